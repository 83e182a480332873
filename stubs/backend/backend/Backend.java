// Stand-in for the app's servers: an in-process HTTP proxy + HTTPS (CONNECT) server answering by path, reached via JVM proxy settings.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalveno.sdfy.common.util.Encrpt;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class Backend {

	public interface Handler {
		Response handle(Request r) throws Exception;
	}

	/** Every https host the app uses: all are named in the certificate. */
	static final List<String> HTTPS_HOSTS = Arrays.asList("api.example", "api.medrecords.example",
			"api.records.example", "api.sdfy-service.example", "api.service.example", "restapi.amap.com",
			"api.app.example", "api.health-records.example", "api.healthrecords.example",
			"api.records-service.example", "api.sample-host.example");
	static final String PASS = "changeit";
	public static final Gson GSON = new Gson();
	private static final Map<String, Handler> ROUTES = new ConcurrentHashMap<>();
	private static ServerSocket server;
	private static SSLContext tls;
	private static File trustStore;

	static {
		route("/img/", r -> Response.bytes(png(r.path.hashCode() | 0x808080), "image/png"));
		ShellRoutes.register();
		AccountRoutes.register();
		BookingRoutes.register();
		InfoRoutes.register();
		QaRoutes.register();
		RecordRoutes.register();
		PriceRoutes.register();
		MapRoutes.register();
	}

	/** Path "/a/b" matches exactly; a key ending in "/" matches every path under it. Returns the handler it replaces. */
	public static Handler route(String path, Handler h) {
		return ROUTES.put(path, h);
	}

	/** Prefix for image URLs handed out by handlers: baseUrl() + "/img/x.png" reaches the /img/ route. */
	public static String baseUrl() {
		return "http://img.backend.example";
	}

	/**
	 * Starts the server once and points the JVM's proxy and trust-store settings at it. Call it before the JVM's
	 * first TLS use (the trust store is read once); calling it again (e.g. before each test) is cheap.
	 */
	public static synchronized void install() {
		try {
			if (server == null) {
				File dir = new File("target/backend-tls/" + Integer.toHexString(HTTPS_HOSTS.hashCode()));
				File keyStore = new File(dir, "server.p12");
				trustStore = new File(dir, "trust.p12");
				if (!trustStore.exists()) makeStores(dir);
				KeyStore ks = KeyStore.getInstance("PKCS12");
				try (InputStream in = new FileInputStream(keyStore)) {
					ks.load(in, PASS.toCharArray());
				}
				KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				kmf.init(ks, PASS.toCharArray());
				tls = SSLContext.getInstance("TLS");
				tls.init(kmf.getKeyManagers(), new javax.net.ssl.TrustManager[0], null);
				server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
				daemon(Backend::accept);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		String port = String.valueOf(server.getLocalPort());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", port);
		System.setProperty("http.nonProxyHosts", "");
		System.setProperty("javax.net.ssl.trustStore", trustStore.getAbsolutePath());
		System.setProperty("javax.net.ssl.trustStorePassword", PASS);
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		// Contexts made with default trust managers (the AMap SDK's) then read the trust store too; Conscrypt's have no roots.
		java.security.Security.setProperty("ssl.TrustManagerFactory.algorithm", "SunX509");
	}

	/** Seed data file backend/&lt;name&gt; from the test class path. */
	public static String data(String name) {
		try (InputStream in = Backend.class.getClassLoader().getResourceAsStream("backend/" + name)) {
			if (in == null) throw new IllegalArgumentException("no seed data " + name);
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Seed data parsed with Gson, e.g. data("x.json", new TypeToken&lt;List&lt;Map&lt;String, String&gt;&gt;&gt;(){}.getType()). */
	public static <T> T data(String name, Type type) {
		return GSON.fromJson(data(name), type);
	}

	private static void makeStores(File dir) throws Exception {
		File tmp = new File(dir.getPath() + ".tmp" + ProcessHandle.current().pid());
		tmp.mkdirs();
		keytool(tmp, "-genkeypair", "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048", "-validity", "36500",
				"-dname", "CN=backend stand-in", "-ext", "SAN=dns:" + String.join(",dns:", HTTPS_HOSTS),
				"-storetype", "PKCS12", "-keystore", "server.p12", "-storepass", PASS, "-keypass", PASS);
		keytool(tmp, "-exportcert", "-rfc", "-alias", "backend", "-file", "cert.pem", "-keystore", "server.p12",
				"-storepass", PASS);
		keytool(tmp, "-importcert", "-noprompt", "-alias", "backend", "-file", "cert.pem", "-storetype", "PKCS12",
				"-keystore", "trust.p12", "-storepass", PASS);
		dir.getParentFile().mkdirs();
		if (!tmp.renameTo(dir) && !new File(dir, "trust.p12").exists()) throw new IOException("cannot create " + dir);
	}

	private static void keytool(File dir, String... args) throws Exception {
		List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/keytool"));
		cmd.addAll(Arrays.asList(args));
		Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r, "backend");
		t.setDaemon(true);
		t.start();
	}

	private static void accept() {
		while (true) {
			try {
				Socket s = server.accept();
				daemon(() -> serve(s));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private static void serve(Socket s) {
		try (Socket sock = s) {
			InputStream in = sock.getInputStream();
			OutputStream out = sock.getOutputStream();
			String[] line = readLine(in).split(" ");
			Map<String, String> headers = readHeaders(in);
			String host = null;
			if (line[0].equals("CONNECT")) {
				host = line[1];
				out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				out.flush();
				SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(sock, null, sock.getPort(), true);
				ssl.setUseClientMode(false);
				ssl.startHandshake();
				in = ssl.getInputStream();
				out = ssl.getOutputStream();
				line = readLine(in).split(" ");
				headers = readHeaders(in);
			}
			String target = line[1], query = null;
			int abs = target.indexOf("://");
			if (abs > 0) {
				int end = abs + 3;
				while (end < target.length() && target.charAt(end) != '/' && target.charAt(end) != '?') end++;
				host = target.substring(abs + 3, end);
				target = target.substring(end);
			} else if (host == null) {
				host = headers.get("host");
			}
			int q = target.indexOf('?');
			if (q >= 0) {
				query = target.substring(q + 1);
				target = target.substring(0, q);
			}
			byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
			write(out, answer(line[0], host == null ? null : host.replaceFirst(":\\d+$", ""),
					URLDecoder.decode(target.isEmpty() ? "/" : target, StandardCharsets.UTF_8), query, headers, body));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static Response answer(String method, String host, String path, String query, Map<String, String> headers,
			byte[] body) {
		try {
			Request req = new Request(method, host, path, params(query), headers, body);
			Handler h = ROUTES.get(path);
			if (h == null) {
				String best = null;
				for (String k : ROUTES.keySet())
					if (k.endsWith("/") && path.startsWith(k) && (best == null || k.length() > best.length())) best = k;
				if (best == null) return new Response(404, "text/plain", ("no route " + path).getBytes(StandardCharsets.UTF_8));
				h = ROUTES.get(best);
			}
			return h.handle(req);
		} catch (Exception e) {
			System.err.println("backend: " + host + path + "?" + query);
			e.printStackTrace();
			return new Response(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	static Map<String, String> params(String query) {
		Map<String, String> p = new LinkedHashMap<>();
		if (query == null) return p;
		for (String kv : query.split("&")) {
			if (kv.isEmpty()) continue;
			int i = kv.indexOf('=');
			p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
					i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
		String json = p.remove("json");
		if (json != null) {
			JsonObject o = GSON.fromJson(Encrpt.decryptStr(json), JsonObject.class);
			for (Map.Entry<String, JsonElement> e : o.entrySet())
				p.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
		}
		return p;
	}

	private static void write(OutputStream out, Response r) throws IOException {
		StringBuilder head = new StringBuilder("HTTP/1.1 ").append(r.status).append(r.status == 200 ? " OK" : " Error")
				.append("\r\nContent-Type: ").append(r.contentType).append("\r\nContent-Length: ").append(r.body.length)
				.append("\r\nConnection: close\r\n");
		r.headers.forEach((k, v) -> head.append(k).append(": ").append(v).append("\r\n"));
		out.write(head.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
		out.write(r.body);
		out.flush();
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int c; (c = in.read()) != '\n'; ) {
			if (c < 0) throw new IOException("connection closed");
			if (c != '\r') b.write(c);
		}
		return b.toString(StandardCharsets.UTF_8);
	}

	private static Map<String, String> readHeaders(InputStream in) throws IOException {
		Map<String, String> h = new LinkedHashMap<>();
		for (String l; !(l = readLine(in)).isEmpty(); ) {
			int i = l.indexOf(':');
			if (i > 0) h.put(l.substring(0, i).trim().toLowerCase(), l.substring(i + 1).trim());
		}
		return h;
	}

	private static byte[] png(int rgb) throws IOException {
		System.setProperty("java.awt.headless", "true");
		BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 48; y++)
			for (int x = 0; x < 48; x++) img.setRGB(x, y, rgb);
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ImageIO.write(img, "png", b);
		return b.toByteArray();
	}
}
