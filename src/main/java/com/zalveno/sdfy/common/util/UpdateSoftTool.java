/*
 * Asks a remote update service for a newer build and, if the user confirms, downloads the APK to
 * external storage with a progress dialog, then hands it to the package installer. compareVersion
 * sends an encrypted request and, on the main looper, compares the local version code with the
 * server's. download builds the target path and starts UpdateTask, which is kept in a static field
 * so the dialog's cancel button and the read loop can reach it. Before the install intent is sent,
 * the archive's package name and signing certificates must match the installed app.
 */
package com.zalveno.sdfy.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.model.VersionInfo;
import com.zhy.base.fileprovider.FileProvider7;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateSoftTool {

	/**
	 * Holds the most recently started download; the cancel button and the loop in doInBackground
	 * both read it, so only one download is tracked at a time.
	 */
	private static UpdateTask task;

	public static void compareVersion(final Activity activity, final boolean isShow) {
		Map<String, Object> map = new HashMap<>();
		map.put("hospital", "1000");
		map.put("app_type", "patient");
		// The request body is the map serialized to JSON and then encrypted. The same map is
		// cleared and reused to carry it as the single json parameter.
		String json = Encrpt.encryptStr(GsonTool.toString(map));
		map.clear();
		map.put("json", json);
		HttpTool httpTool = new HttpTool("http://api.update-service.example:18088/v2/app/update.jsp", map);
		httpTool.get(new Handler(activity.getMainLooper()) {
			public void handleMessage(Message msg) {
				// what 0 is treated as a network failure, and what 1 as a response whose body is
				// in obj. Any other code is ignored.
				if (msg.what == 0) {
					ToastTool.show(activity, R.string.networkerro);
				} else if (msg.what == 1) {
					if (msg.obj != null) {
						JSONObject app = null;
						try {
							// The response must contain an app object. Malformed JSON is logged
							// and leaves app null, so nothing is shown.
							app = new JSONObject(msg.obj.toString()).getJSONObject("app");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (app != null) {
							final VersionInfo info = GsonTool.fromJson(app.toString(), VersionInfo.class);
							if (info != null) {
								// An update is offered only when the server's version code is
								// strictly greater. An equal or lower code shows the up-to-date
								// toast only when isShow is true, so silent checks stay quiet.
								if (Tools.getVersionCode(activity) < info.getVersion_code()) {
									View view = PhoneService.getLayoutInflaterService(activity)
											.inflate(R.layout.update_dialog_view, null, false);
									((TextView) view.findViewById(R.id.version))
											.setText("最新版本 " + info.getVersion());
									((TextView) view.findViewById(R.id.descr_content))
											.setText("更新内容：\n" + info.getDesc());
									new AlertDialog.Builder(activity).setTitle("版本更新")
											.setView(view)
											.setNegativeButton(R.string.cancel, null)
											.setPositiveButton(
													R.string.sure,
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int which) {
															download(activity, info.getVersion(), info.getUrl());
														}
													}).create().show();
								} else if (isShow) {
									ToastTool.show(activity, "软件已是最新版");
								}
							}
						}
					}
				}
			}
		});
	}

	private static void download(Context context, String vesion, String url) {
		// Without mounted external storage the method returns and no download starts; the user
		// gets no message.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// The child path joins "/download" directly to the package name, giving one directory
			// such as downloadcom.example.app under the storage root. mkdir creates only that
			// single level.
			File dir = new File(Environment.getExternalStorageDirectory(), "/download" + context.getPackageName());
			if (!dir.exists())
				dir.mkdir();
			// The file name joins the app name and the server version, for example App and 2.1
			// give App_2.1.apk.
			String saveFile = dir.getAbsolutePath() + "/" + context.getString(R.string.app_name) + "_" + vesion
					+ ".apk";
			task = new UpdateTask(context);
			task.execute(url, saveFile);
		}
	}

	public static class UpdateTask extends AsyncTask<String, Integer, String> {

		private ProgressDialog pd;
		private Context context;

		public UpdateTask(Context context) {
			this.context = context;
		}

		// 进度条显示
		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(context);
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pd.setMax(100);
			pd.setTitle("更新中...");
			pd.setCancelable(false);
			// The dialog cannot be dismissed with Back. This button cancels through the static
			// task, which interrupts the worker and makes the read loop stop.
			pd.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							task.cancel(true);
						}
					});
			pd.show();
		}

		// 下载
		@Override
		protected String doInBackground(String... params) {
			int BUFFER_SIZE = 2048;
			InputStream in = null;
			FileOutputStream out = null;
			try {
				URL url = new URL(params[0]);
				HttpURLConnection httpcon = (HttpURLConnection) url.openConnection();
				httpcon.setRequestMethod("GET");
				httpcon.setConnectTimeout(5 * 1000);
				int length = httpcon.getContentLength();
				in = httpcon.getInputStream();
				out = new FileOutputStream(params[1]);
				byte[] buffer = new byte[BUFFER_SIZE];
				int sum = 0;
				int progress = 0;
				int count = 0;
				while ((count = in.read(buffer)) > 0) {
					sum += count;
					// Progress is the percentage received so far: 512000 of 1024000 bytes gives
					// 50, matching the dialog maximum of 100.
					progress = (int) ((float) sum / length * 100);
					// On cancel, the loop stops before the chunk just read is written. AsyncTask
					// then calls onCancelled instead of onPostExecute, so the partial file is
					// never installed.
					if (task.isCancelled())
						break;
					publishProgress(progress);
					out.write(buffer, 0, count);
				}
				// The finally block closes both streams before this path reaches onPostExecute.
				return params[1];
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure dismisses the dialog here and falls through to return null, which
				// onPostExecute reports as a failed download.
				pd.dismiss();
			} finally {
				try {
					if (out != null)
						out.close();
					if (in != null)
						in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		protected void onProgressUpdate(Integer... progress) {
			try {
				pd.setProgress(progress[0]);
			} catch (Exception e) {
				ToastTool.show(context, "下载失败");
			}
		}

		protected void onPostExecute(String result) {
			try {
				if (result != null) {
					ToastTool.show(context, "下载成功");
					pd.dismiss();
					installApk(result);
				} else {
					ToastTool.show(context, "下载失败");
					pd.dismiss();
				}
			} catch (Exception e) {
				ToastTool.show(context, "下载失败");
			}

		}

		private void installApk(String path) {
			File file = new File(path);
			if (file.exists()) {
				// A file whose package name or signer set differs from the installed app is
				// deleted and reported as a failure instead of being installed.
				if (!hasSameSigner(path)) {
					file.delete();
					ToastTool.show(context, "下载失败");
					return;
				}
				Intent intent = new Intent(Intent.ACTION_VIEW);
				FileProvider7.setIntentDataAndType(context, intent, "application/vnd.android.package-archive", file,
						true);
				context.startActivity(intent);
			}
		}

		@SuppressWarnings("deprecation")
		private boolean hasSameSigner(String path) {
			PackageManager pm = context.getPackageManager();
			// Reads the downloaded archive's package name and signatures without installing it. A
			// null result means the file could not be parsed as a package.
			PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !context.getPackageName().equals(archive.packageName)) {
				return false;
			}
			try {
				PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
				// The signatures are compared as sets, so their order does not matter, but both
				// sides must hold exactly the same certificates.
				return installed.signatures != null && new HashSet<>(Arrays.asList(installed.signatures))
						.equals(new HashSet<>(Arrays.asList(archive.signatures)));
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}

	}
}
