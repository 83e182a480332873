/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, using the class's KEY and
 * IV bytes. Ciphertext travels as Base64. encryptStr and decryptStr are inverses, and both get a
 * freshly initialised Cipher from cipher().
 */
package com.zalveno.sdfy.common.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 与服务器约定的加解密：AES/CBC/PKCS5Padding，结果用Base64传输。
 */
public class Encrpt {

	private static final byte[] KEY = "sdfy1000patientk".getBytes(StandardCharsets.UTF_8);
	private static final byte[] IV = "1000sdfypatienti".getBytes(StandardCharsets.UTF_8);

	public static String encryptStr(String str) {
		try {
			return Base64.getEncoder().encodeToString(
					cipher(Cipher.ENCRYPT_MODE).doFinal(str.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			// Any failure is rethrown unchecked, so callers need no try block.
			throw new IllegalStateException(e);
		}
	}

	public static String decryptStr(String str) {
		try {
			// The input is trimmed and then decoded with the MIME decoder, which skips line
			// breaks, so wrapped Base64 still decodes.
			return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getMimeDecoder().decode(str.trim())),
					StandardCharsets.UTF_8);
		} catch (Exception e) {
			// Bad Base64 or bad padding surfaces as IllegalArgumentException.
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Cipher objects are stateful, so building one per call keeps concurrent callers from sharing
	 * state.
	 */
	private static Cipher cipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
		return cipher;
	}
}
