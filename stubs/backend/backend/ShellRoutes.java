// Stand-in for the app's servers: the version check and the download of the file it names (seeded from shell.json).
package backend;

import com.google.gson.JsonObject;

import java.net.URI;

public class ShellRoutes {

	private static final JsonObject SEED = Backend.data("shell.json", JsonObject.class);
	private static volatile Integer versionCode;

	/** Makes the stand-in report this version code (e.g. the app's own); null reports the seed's newer one. */
	public static void setVersionCode(Integer code) {
		versionCode = code;
	}

	static void register() {
		JsonObject app = SEED.getAsJsonObject("app");
		Backend.route("/v2/app/update.jsp", r -> {
			if (!"1000".equals(r.param("hospital")) || !"patient".equals(r.param("app_type")))
				return Response.encrypted("{}");
			JsonObject a = app.deepCopy();
			if (versionCode != null)
				a.addProperty("version_code", versionCode);
			JsonObject body = new JsonObject();
			body.add("app", a);
			return Response.encrypted(body.toString());
		});
		String file = URI.create(app.get("url").getAsString()).getPath();
		Backend.route(file, r -> {
			byte[] data = new byte[SEED.get("size").getAsInt()];
			for (int i = 0; i < data.length; i++)
				data[i] = (byte) i;
			return Response.bytes(data, "application/vnd.android.package-archive");
		});
	}
}
