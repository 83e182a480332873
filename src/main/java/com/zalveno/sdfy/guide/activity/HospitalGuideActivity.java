/*
 * Shows the hospital guide web page in a WebView that is built in code and set as the whole
 * content view. Every page start shows a spinner dialog and schedules a 5-second Timer task. That
 * task posts an empty message to a main-looper handler, which dismisses the dialog. onPageFinished
 * dismisses it sooner when the page loads in time. The back key steps through WebView history
 * before it falls back to the action bar back button.
 */
package com.zalveno.sdfy.guide.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.activity.SuperActionBarActivity;
import com.zalveno.sdfy.common.dialog.ProgressBar;

import java.util.Timer;
import java.util.TimerTask;

public class HospitalGuideActivity extends SuperActionBarActivity implements
		View.OnClickListener {
	private WebView mWebView;
	private ProgressBar pb;
	private Timer timer;

	/** 处理回退键 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed here, whether it moves back in page history or clicks
		// the back button once no history is left.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mWebView.canGoBack())
				mWebView.goBack();// 后退
			else
				back.performClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void initHandler() {
		// Bound to the main looper because the Timer task runs on the Timer's own thread, and the
		// dialog must be dismissed on the UI thread.
		handler = new Handler(getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				pb.getProgressDialog().dismiss();
			}
		};
	}

	@Override
	public int getLayoutId() {
		return -1;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void createView() {
		mWebView = new WebView(this);
		setContentView(mWebView);
		back.setOnClickListener(this);
		title.setText(R.string.hospital_guide);
		mWebView.getSettings().setDefaultTextEncodingName("UTF-8");// 设置编码
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Every load goes to the network instead of reusing cached pages.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links open inside this WebView rather than in another app; returning true marks
				// the URL as handled.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// A redirect or link starts a page before the last one finished: its dialog and timer go.
				if (pb != null) pb.getProgressDialog().dismiss();
				if (timer != null) timer.cancel();
				pb = new ProgressBar(HospitalGuideActivity.this, ProgressDialog.STYLE_SPINNER);
				pb.getProgressDialog().show();
				timer = new Timer();
				// This is a fallback: after 5000 ms the handler dismisses the dialog even if the
				// page never finishes.
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						handler.sendEmptyMessage(0);
					}
				}, 5000);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				pb.getProgressDialog().dismiss();
			}

		});
		mWebView.loadUrl("http://hosdata.example/hostest/desc/1000/jiuzhenzhinan.html");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer stops a pending task from posting after destroy; dismissing the
		// dialog keeps it from outliving its window.
		if (timer != null) timer.cancel();
		if (pb != null) pb.getProgressDialog().dismiss();
	}

}
