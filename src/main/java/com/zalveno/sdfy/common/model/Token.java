/*
 * Read-only holder of a token string and its expiry, both kept as strings.
 */
package com.zalveno.sdfy.common.model;

/**
 * 刷新令牌的返回结果
 */
public class Token {
	private String token;
	private String expiresIn;

	public String getToken() {
		return token;
	}

	public String getExpiresIn() {
		return expiresIn;
	}
}
