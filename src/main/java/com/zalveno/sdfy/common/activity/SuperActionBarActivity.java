/*
 * Base activity that, in onCreate, registers itself in the application's activity list, reads the
 * incoming bundle map and classType, replaces the action bar with a custom title layout, builds a
 * main-thread handler and then sets the content view. Subclasses supply getLayoutId; a value of -1
 * makes onCreate call the empty createView() for the subclass to build its own view. The handler
 * dismisses pb, then treats message what 0 as a network error toast and what 1 as a result passed
 * to handleResult, and otherwise navigates back. The back key and the back title view share one
 * click path, and onDestroy undoes the registration and cancels httpTool.
 */
package com.zalveno.sdfy.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.dialog.ProgressBar;
import com.zalveno.sdfy.common.model.BundleParam;
import com.zalveno.sdfy.common.model.CustomApplication;
import com.zalveno.sdfy.common.util.HttpTool;
import com.zalveno.sdfy.common.util.InputManagerTool;
import com.zalveno.sdfy.common.util.RedirectActivity;
import com.zalveno.sdfy.common.util.ToastTool;

import java.util.HashMap;
import java.util.Map;

/**
 * 上下文
 * Activity
 *
 */
public abstract class SuperActionBarActivity extends ActionBarActivity implements View.OnClickListener
{
	private CustomApplication cApp;

	public CustomApplication getcApp()
	{
		return cApp;
	}

	protected TextView back;
	protected TextView title;
	protected TextView rightpress;
	protected ActionBar ab;
	protected Handler handler;
	protected HttpTool httpTool;
	protected ProgressBar pb;
	protected Map<String, Object> map;
	protected Intent intent;
	protected Class<?> classType;
	protected Map<String, Object> param = new HashMap<String, Object>();

	// 是否为返回操作
	protected boolean isBack = false;
	// 判断是否需要返回
	protected boolean needBack = true;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		cApp = (CustomApplication) getApplication();
		// Added before super.onCreate and removed again in onDestroy, so the list holds this
		// activity for its whole lifetime.
		cApp.getmList().add(this);
		super.onCreate(savedInstanceState);
		// Runs before the view is built, so map and classType are already filled when createView
		// or setActionBar run in a subclass.
		getBundle();
		setActionBar();
		initHandler();
		// getLayoutId is called here and again for createView(int), so it should return the same
		// value each time.
		if (isInitView())
			createView();
		else
			createView(getLayoutId());

	}

	public Bundle getBundle()
	{
		Bundle bundle = getIntent().getBundleExtra("com.zalveno.sdfy.bundle");
		if (bundle != null)
		{
			BundleParam para = (BundleParam) bundle.getSerializable("com.zalveno.sdfy.serializable");
			// With no bundle extra, map and classType keep their earlier values, which are null on
			// a fresh activity.
			map = para.getMap();
			classType = (Class<?>) map.get("com.zalveno.sdfy.common.model.constant.classType");
		}
		return bundle;
	}

	public Intent setBundle(Map<String, Object> param)
	{
		// Uses the intent field, which this class never assigns, so a subclass must set it before
		// calling this overload.
		return setBundle(intent, param);
	}

	public Intent setBundle(Intent intent, Map<String, Object> param)
	{
		Bundle bundle = new Bundle();
		bundle.putSerializable("com.zalveno.sdfy.serializable", new BundleParam().convert(param));
		intent.putExtra("com.zalveno.sdfy.bundle", bundle);
		return intent;
	}

	// 布局id为-1时由子类自行创建视图
	private boolean isInitView()
	{
		return getLayoutId() == -1;
	}

	public void createView(int layoutId)
	{
		this.setContentView(layoutId);
	}

	public void createView()
	{

	};

	public abstract int getLayoutId();

	protected void initHandler()
	{
		// Trace: what 0 shows the error toast; if needBack is false it is reset to true and the
		// activity stays, otherwise back() runs. For what 1, handleResult returning true keeps the
		// activity. Any other what value goes straight to back().
		handler = new Handler(getMainLooper())
		{
			public void handleMessage(Message msg)
			{
				if (pb != null)
					pb.getProgressDialog().dismiss();
				if (msg.what == 0)
				{
					ToastTool.show(SuperActionBarActivity.this, R.string.networkerro);
					// needBack therefore suppresses the back navigation for a single error message
					// only.
					if (needBack == false)
					{
						needBack = true;
						return;
					}
				}
				else if (msg.what == 1)
				{
					if (handleResult(msg.obj.toString()))
						return;

				}
				back();
			};
		};
	}

	public void setActionBar()
	{
		ab = getSupportActionBar();// 隐藏标题
		ab.setDisplayShowHomeEnabled(false);
		ab.setDisplayShowTitleEnabled(false);
		ab.setDisplayHomeAsUpEnabled(false);
		ab.setDisplayUseLogoEnabled(false);
		setTitleView();
	}

	public void setTitleView()
	{
		ab.setDisplayShowCustomEnabled(true);// 显示自定义标题
		ab.setCustomView(R.layout.title);
		// Looked up after setCustomView, so these ids come from the title layout placed in the
		// action bar.
		back = (TextView) findViewById(R.id.back_font);
		back.setCompoundDrawablePadding(16);
		back.setOnClickListener(this);

		title = (TextView) findViewById(R.id.title);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Routing the key through the click runs the same keyboard hiding and redirect as a
			// tap; returning true stops the system's default back handling.
			back.performClick();
			return true;
		}
		else
			return super.onKeyDown(keyCode, event);

	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.back_font)
		{
			InputManagerTool.hideInputSoft(this, getCurrentFocus());
			RedirectActivity.back(this, classType);
			isBack = true;
		}
		else
			isBack = false;
	}

	public boolean handleResult(Object obj)
	{
		// Returning true keeps the activity open after a what 1 message; returning false lets the
		// handler call back().
		return true;
	}

	public void back()
	{
		RedirectActivity.back_2(this, classType);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Guarded because onDestroy can run without cApp having been set.
		if (cApp != null)
			cApp.getmList().remove(this);
		if (httpTool != null){
			httpTool.cancel();
		}
	}

}
