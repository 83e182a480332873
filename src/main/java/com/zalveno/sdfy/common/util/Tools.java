/*
 * General helpers used across the app. They cover URL and MD5 encoding, reading streams,
 * reflecting objects into maps, login-expiry and network checks, input validation, time
 * formatting, version lookup, and an avatar upload. For requests, json flattens parameters with
 * BaseParam.toMap, serializes them with GsonTool and encrypts them with Encrpt. For responses,
 * uploadImage decrypts the body with Encrpt before GsonTool parses it. Several checks read stored
 * values through SharedPreferencesTool.
 */
package com.zalveno.sdfy.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zalveno.sdfy.common.model.BaseParam;
import com.zalveno.sdfy.common.model.Constant;
import com.zalveno.sdfy.common.model.CustomApplication;
import com.zalveno.sdfy.user.model.User;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

public class Tools {

	public static String encode(String str) {
		try {
			// Constant.ENCODE names the charset; if it is unsupported, the raw string is returned.
			return URLEncoder.encode(str, Constant.ENCODE);
		} catch (IOException e) {
			return str;
		}
	}

	public static String streamToString(InputStream in, String encode) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		// The stream is closed here, so callers must not read from it afterwards.
		in.close();
		return out.toString(encode);
	}

	// 参数整体加密后只发送json
	public static BaseParam json(BaseParam param) {
		// Order matters: the map is built before clear wipes the fields, and json is set last, so
		// a later toMap returns json as its only entry.
		String json = Encrpt.encryptStr(GsonTool.toString(param.toMap()));
		param.clear();
		param.setJson(json);
		return param;
	}

	// MD5 十六进制小写，charset 为空时用 utf-8
	public static String getMD5(String str, String charset) {
		try {
			byte[] digest = java.security.MessageDigest.getInstance("MD5")
					.digest(str.getBytes(charset == null ? Constant.ENCODE : charset));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff stops sign extension, so byte -1 prints as ff rather than
				// ffffffff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// 字段名与字段值，null对象得到空map
	public static HashMap<String, Object> toMap(Object obj) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		if (obj == null)
			return map;
		// Only fields declared on the object's own class are read, so inherited fields are
		// missing, unlike BaseParam.toMap; null values are kept.
		for (Field field : obj.getClass().getDeclaredFields()) {
			if (Modifier.isStatic(field.getModifiers()))
				continue;
			try {
				field.setAccessible(true);
				map.put(field.getName(), field.get(obj));
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	// 登录是否已过期，未登录过视为过期
	public static boolean isOverTime(long now, Context context) {
		// A missing OVERTIME entry defaults to 0, so any non-negative now counts as expired.
		return now >= SharedPreferencesTool.getSharedPreferences(context).getLong(Constant.OVERTIME, 0);
	}

	public static boolean checkChinese(String str) {
		// Requires two or more characters from the CJK range 4e00 to 9fa5 or the middle dot; null
		// fails.
		return str != null && str.matches("[\\u4e00-\\u9fa5·]{2,}");
	}

	// 市区医保个人编号为10位数字
	public static boolean check_YBId(String ybno, String ybcode) {
		// Only ybcode "P" requires exactly ten digits; any other code, including null, passes.
		return !"P".equals(ybcode) || ybno.matches("\\d{10}");
	}

	// 号源时间 HHmm 或 HH:mm:ss 显示为 HH:mm
	public static String formatDate(String time) {
		if (time == null)
			return "";
		// "0830" becomes "08:30", "08:30:00" is cut to "08:30", and strings of five characters or
		// fewer pass unchanged.
		if (time.matches("\\d{4}"))
			return time.substring(0, 2) + ":" + time.substring(2);
		return time.length() > 5 ? time.substring(0, 5) : time;
	}

	// 0 移动网络，1 WiFi，-1 无网络
	public static int getNetWorkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected())
			return -1;
		// Any connected type other than WiFi, not just mobile data, yields 0.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 0;
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// 0 is returned if the package cannot be found.
			return 0;
		}
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An empty string is returned if the package cannot be found.
			return "";
		}
	}

	// 消息通知开关
	public static boolean isNeedPush(Context context) {
		return SharedPreferencesTool.getSharedPreferences(context).getBoolean("IsOk", false);
	}

	// 本版本未接入推送服务
	public static void startPush(Context context, CustomApplication app) {
	}

	// 上传头像，返回图片地址，失败返回null
	public static String uploadImage(String path, CustomApplication app) throws IOException {
		User user = app.getUser_2();
		// uid and token are URL-encoded into the query string; without a user, an empty uid is
		// sent.
		String token = SharedPreferencesTool.getSharedPreferences(app).getString(Constant.TOKEN, "");
		HttpURLConnection conn = (HttpURLConnection) new URL(Constant.AVATAR + "?uid="
				+ encode(user == null ? "" : String.valueOf(user.getUid())) + "&token=" + encode(token)).openConnection();
		try {
			conn.setConnectTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			// The Cookie header is added only when the application holds a cookie.
			if (app.getCookie() != null)
				conn.setRequestProperty("Cookie", app.getCookie());
			OutputStream out = conn.getOutputStream();
			InputStream in = new FileInputStream(new File(path));
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			out.close();
			// A non-200 status returns null without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			// The body is Base64 ciphertext; it is decrypted, parsed as a User, and the avatar is
			// returned only when the code is "10000".
			User result = GsonTool.fromJson(Encrpt.decryptStr(streamToString(conn.getInputStream(), Constant.ENCODE)), User.class);
			return result != null && "10000".equals(result.getCode()) ? result.getAvatar() : null;
		} finally {
			// disconnect runs on both normal return and exception.
			conn.disconnect();
		}
	}
}
