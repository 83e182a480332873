// Stand-in for the app's servers: an answer of the backend stand-in.
package backend;

import com.zalveno.sdfy.common.util.Encrpt;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class Response {
	final int status;
	final String contentType;
	final byte[] body;
	final Map<String, String> headers = new LinkedHashMap<>();

	Response(int status, String contentType, byte[] body) {
		this.status = status;
		this.contentType = contentType;
		this.body = body;
	}

	/** Body encrypted with the app's Encrpt, for calls the app decrypts. */
	public static Response encrypted(String json) {
		return text(Encrpt.encryptStr(json), "text/plain; charset=utf-8");
	}

	public static Response plain(String json) {
		return text(json, "application/json; charset=utf-8");
	}

	public static Response bytes(byte[] data, String contentType) {
		return new Response(200, contentType, data);
	}

	static Response text(String s, String contentType) {
		return new Response(200, contentType, s.getBytes(StandardCharsets.UTF_8));
	}

	/** Adds a header, e.g. header("Set-Cookie", "sid=1"). */
	public Response header(String name, String value) {
		headers.put(name, value);
		return this;
	}
}
