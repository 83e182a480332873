/*
 * Sends HTTP GET requests and hands the body to an Android Handler. A caller builds an instance
 * with a path, optional query parameters and an optional cookie. It then calls get to run
 * getResult on an AsyncTask, or getData to run it on the calling thread. Both send message 0 on
 * failure, or message 1 carrying the body, decrypted through Encrpt when asked. getResult also
 * stores the response cookie in the global Constant.COOKIE.
 */
package com.zalveno.sdfy.common.util;

import android.os.AsyncTask;
import android.os.Handler;

import com.zalveno.sdfy.common.model.Constant;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Map.Entry;

public class HttpTool {

	public static final String TAG = HttpTool.class.getSimpleName();

	private static final int STATUS_CODE_SUCCESS = 200;
	// 请求路径
	private String path;
	// 请求参数
	private Map<String, Object> params;
	// 编码类型
	private String encode = Constant.ENCODE;
	// 连接
	private HttpURLConnection conn = null;

	private String cookie;

	private NetWorkTask task;

	public HttpTool() {

	}

	public HttpTool(String path, Map<String, Object> params) {
		this(path, params, null);
	}
	
	public HttpTool(String path, String cookie) {
		this(path, null, cookie);
	}

	public HttpTool(String path, Map<String, Object> params, String cookie) {
		this.path = path;
		this.params = params;
		this.cookie = cookie;
	}

	public HttpTool(String path) {
		this(path,null,null);
	}

	public HttpURLConnection getConn() {
		return conn;
	}

	public String getEncode() {
		return encode;
	}

	public void setEncode(String encode) {
		this.encode = encode;
	}

	/**
	 * Cancels only the task started by the latest get; getData starts no task, so this does not
	 * affect it.
	 */
	public void cancel() {
		if (task != null) {
			task.cancel(true);
			task = null;
		}
	}

	public void get(boolean isDecrypt, Handler handler) {
		task = new NetWorkTask(handler, isDecrypt);
		task.execute(path);
	}
	
	public void getData(boolean isDecrypt, Handler handler){
		String json = getResult(path);
		if (json.equals(Constant.ERROR)) {
			handler.sendMessage(handler.obtainMessage(0));
		} else {
			if (isDecrypt) {
				// Unlike onPostExecute, a decrypt failure here is not caught and reaches the
				// caller.
				json = Encrpt.decryptStr(json);
			}

			Log.d("", json);
			handler.sendMessage(handler.obtainMessage(1, json));
		}
	}

	// 开启子线程从网络获取数据
	public void get(Handler handler) {
		get(true, handler);
	}

	// 异步任务
	private class NetWorkTask extends AsyncTask<String, Void, String> {

		private Handler handler;
		private boolean isDecrypt;

		public NetWorkTask(Handler handler, boolean isDecrypt) {
			this.handler = handler;
			this.isDecrypt = isDecrypt;
		}

		@Override
		protected String doInBackground(String... params) {
			return getResult(params[0]);
		}

		@Override
		protected void onPostExecute(String json) {
			// Runs on the main thread: message what 0 means failure, and what 1 carries the body
			// in obj.
			if (json.equals(Constant.ERROR)) {
				handler.sendMessage(handler.obtainMessage(0));
			} else {
				if (isDecrypt) {
					try {
						// If decryption throws, the raw body is sent on unchanged.
						json = Encrpt.decryptStr(json);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				handler.sendMessage(handler.obtainMessage(1, json));
			}
		}

	}

	private String getResult(String address) {

		StringBuilder sb = new StringBuilder(address);
		// Each value must be non-null, since toString is called outside the try block. For params
		// {a=1, b=2} the loop builds path?a=1&b=2& and the trailing & is deleted; pair order
		// follows the map's iteration order.
		if (params != null && !params.isEmpty()) {
			sb.append("?");
			for (Entry<String, Object> entry : params.entrySet()) {
				sb.append(entry.getKey()).append("=")
						.append(Tools.encode(entry.getValue().toString()))
						.append("&");
			}
			address = sb.deleteCharAt(sb.length() - 1).toString();
		}
		try {
			URL url = new URL(address);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(10000);
			conn.setDoInput(true);
			conn.setRequestMethod("GET");
			if (cookie != null) {
				conn.setRequestProperty("Cookie", cookie);
			}
			int responseCode = conn.getResponseCode();
			// Any other status, including a redirect or another 2xx code, falls through to return
			// ERROR.
			if (responseCode == STATUS_CODE_SUCCESS) {
				// Written on every success, so a response without set-cookie resets the shared
				// value to null.
				Constant.COOKIE = conn.getHeaderField("set-cookie");
				InputStream inStream = conn.getInputStream();
				return Tools.streamToString(inStream, encode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return Constant.ERROR;
	}
	
	/**
	 * Builds the same URL as getResult from the stored path without sending a request; with no
	 * params it returns path unchanged.
	 */
	public String assembleURL(){
		StringBuilder sb = new StringBuilder(path);
		String address = null;
		if (params != null && !params.isEmpty()) {
			sb.append("?");
			for (Entry<String, Object> entry : params.entrySet()) {
				sb.append(entry.getKey()).append("=")
						.append(Tools.encode(entry.getValue().toString()))
						.append("&");
			}
			address = sb.deleteCharAt(sb.length() - 1).toString();
		}else {
			address = path;
		}
		return address;
	}
}
