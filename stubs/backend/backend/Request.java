// Stand-in for the app's servers: one request as the backend stand-in sees it.
package backend;

import java.util.Map;

public class Request {
	public final String method, host, path;
	/** Query parameters, with the fields of a decrypted {@code json} parameter merged in (json wins). */
	public final Map<String, String> params;
	/** Header names in lower case. */
	public final Map<String, String> headers;
	/** The request body (POST), empty when none was sent. */
	public final byte[] body;

	Request(String method, String host, String path, Map<String, String> params, Map<String, String> headers,
			byte[] body) {
		this.method = method;
		this.host = host;
		this.path = path;
		this.params = params;
		this.headers = headers;
		this.body = body;
	}

	public String param(String name) {
		return params.get(name);
	}

	public String header(String name) {
		return headers.get(name.toLowerCase());
	}
}
