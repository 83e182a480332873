/*
 * Runs the launch screen. It shows a full-screen splash image, and if the launching intent carries
 * an "m_sign" extra, it sends that sign to an authorize request and may then log in with the
 * returned credentials before TabActivity opens. Three main-looper handlers chain these steps:
 * chandler reads the authorize reply, loginhandler saves a login reply to shared preferences, and
 * handler calls start() when the timer fires. The screen is left only through initTimer, so a path
 * that skips it, such as the 10022 branch opening EnrollActivity, leaves the splash in place.
 */
package com.zalveno.sdfy.splash.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.model.Constant;
import com.zalveno.sdfy.common.model.CustomApplication;
import com.zalveno.sdfy.common.util.AnimationTool;
import com.zalveno.sdfy.common.util.Encrpt;
import com.zalveno.sdfy.common.util.GsonTool;
import com.zalveno.sdfy.common.util.HttpTool;
import com.zalveno.sdfy.common.util.ImageCache;
import com.zalveno.sdfy.common.util.SharedPreferencesTool;
import com.zalveno.sdfy.common.util.ToastTool;
import com.zalveno.sdfy.common.util.Tools;
import com.zalveno.sdfy.main.activity.TabActivity;
import com.zalveno.sdfy.main.model.Authorize;
import com.zalveno.sdfy.user.activity.EnrollActivity;
import com.zalveno.sdfy.user.model.UrlParam;
import com.zalveno.sdfy.user.model.User;

import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends Activity
{
	private ImageView iv_splash;
	private String m_sign;
	private Timer timer;

	private HttpTool httptool;

	private CustomApplication cApp;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The application's activity list is cleared, and then this activity is added, so it
		// begins as the only tracked entry; onDestroy removes it again.
		cApp = (CustomApplication) getApplication();
		cApp.clear();
		cApp.getmList().add(this);
		super.onCreate(savedInstanceState);
		// The handlers must exist before onResume runs, because loaddata sends the authorize reply
		// to chandler or starts the timer that posts to handler.
		initHandler();
		createView();

	}

	public void initHandler()
	{
	    loginhandler = new Handler(getMainLooper()){

            @Override
            public void handleMessage(Message msg) {
                User user;
                if(msg != null){
                    try {
                        // The raw reply text is parsed as User; on code 10000 that same raw text,
                        // passed through Encrpt.encryptStr, becomes the stored login info.
                        user = GsonTool.fromJson(msg.obj.toString(),User.class);
                        if("10000".equals(user.getCode())){
                            String json = Encrpt.encryptStr(msg.obj.toString());
                            SharedPreferencesTool.getEditor(SplashActivity.this).putString("com.zalveno.sdfy.common.model.constant.loginifo", json);
                            SharedPreferencesTool.getEditor(SplashActivity.this).putBoolean("com.zalveno.sdfy.common.model.constant.islogin", true);
                            // The expiry is stored as absolute milliseconds. For example,
                            // expiresIn "7200" at time T stores T + 7,200,000; a non-numeric
                            // expiresIn throws here and is caught below.
                            SharedPreferencesTool.getEditor(SplashActivity.this).putLong("com.zalveno.sdfy.common.model.constant.overtime", new Date().getTime() + Long.parseLong(user.getExpiresIn()) * 1000);
                            SharedPreferencesTool.getEditor(SplashActivity.this).putString("com.zalveno.sdfy.common.model.constant.username", user.getRecJson().getUserName());
                            SharedPreferencesTool.getEditor(SplashActivity.this).putString("com.zalveno.sdfy.common.model.constant.password", Encrpt.encryptStr(user.getRecJson().getPassword()));
                            SharedPreferencesTool.getEditor(SplashActivity.this).putBoolean("com.zalveno.sdfy.common.model.constant.hellosuda", false).putString("token", user.getToken());
                            SharedPreferencesTool.getEditor(SplashActivity.this).commit();
                            cApp.setLogin(true);
                            cApp.setCookie(Constant.COOKIE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Runs after success, after any other code and after an exception, so every login
                // reply ends by moving on to TabActivity.
                initTimer();
                super.handleMessage(msg);
            }
	    };
		chandler = new Handler(getMainLooper()){
		    
		    private Authorize authorize;

            @Override
            public void handleMessage(Message msg) {
		        if(msg != null){
                    try {
                        // If parsing throws, authorize keeps its earlier value, which is null on
                        // the first reply, and the getCode call below then throws into the catch
                        // that starts the timer.
                        authorize = GsonTool.fromJson(msg.obj.toString(), Authorize.class);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    try{
                        // Code 10022 saves the cloud user's real name and id number, marks the
                        // user as logged out and opens EnrollActivity. No timer starts here, so
                        // this activity is not finished on this branch.
                        if("10022".equals(authorize.getCode())){
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString("type", "1");
                            SharedPreferencesTool.getEditor(SplashActivity.this).putBoolean("com.zalveno.sdfy.common.model.constant.hellosuda", true);
                            SharedPreferencesTool.getEditor(SplashActivity.this).putString("com.zalveno.sdfy.common.model.constant.helloname", authorize.getCloudUser().getRealName());
                            SharedPreferencesTool.getEditor(SplashActivity.this).putString("com.zalveno.sdfy.common.model.constant.hellonum", authorize.getCloudUser().getIdsNo());
                            SharedPreferencesTool.getEditor(SplashActivity.this).commit();
                            cApp.setLogin(false);
                            ((CustomApplication) getApplication()).setRun(true);
                            intent.setClass(SplashActivity.this, EnrollActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                        else if("10000".equals(authorize.getCode())) {
                            // The same reply body is parsed again as User to take the user name
                            // and password from recJson for the login request.
                            User user = GsonTool.fromJson(msg.obj.toString(),User.class);
                            UrlParam param = new UrlParam();
                            param.setUserName(user.getRecJson().getUserName());
                            param.setPassword(user.getRecJson().getPassword());
                            // A local HttpTool is used here, not the httptool field; its reply is
                            // handled by loginhandler.
                            HttpTool httptool = new HttpTool("https://api.healthrecords.example/v2/user/login",Tools.json(param).toMap());
                            httptool.get(loginhandler);
                        }
                        else{
                            // Any other code still starts the timer, so the app proceeds to
                            // TabActivity after showing the network toast.
                            initTimer();
                            ToastTool.show(SplashActivity.this,"请连接网络");
                        }
                    }catch(Exception e) {
                        e.printStackTrace();
                        initTimer();
                    }
                    
		        }
		        else{
		            initTimer();
		        }
		        super.handleMessage(msg);
		    }
		};
		handler = new Handler(getMainLooper())
		{

			@Override
			public void handleMessage(Message msg)
			{
				// isFinishing stops a message that was already queued when back was pressed, so
				// TabActivity is not started from a closing splash.
				if (!isFinishing())
					start();
			}

		};
	}

    public void createView()
	{
		iv_splash = new ImageView(this);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		iv_splash.setLayoutParams(lp);
        ImageCache.setImageBackgroundDrawable(this, R.drawable.splash, iv_splash, true);
		setContentView(iv_splash);
		// Push setup starts with the application context and object; the if statement after it has
		// an empty body.
		Tools.startPush(getApplicationContext(), (CustomApplication) getApplication());
        if(Tools.isNeedPush(this)){
        }
	}

	private void initTimer()
	{
		// Each call makes a new Timer; only the latest is kept in timer, where onDestroy and the
		// back key cancel it.
		timer = new Timer();
		TimerTask task = new TimerTask()
		{
			@Override
			public void run()
			{
				// The TimerTask runs on the Timer's own thread, so it posts to handler to bring
				// start() onto the main thread.
				handler.sendEmptyMessage(0);
			}
		};
		// The delay depends on the application's run flag: 0 ms once start() has set it, otherwise
		// 1000 ms, so only the first pass shows the splash for a second.
		if (((CustomApplication) getApplication()).isRun())
			timer.schedule(task, 0);
		else
			timer.schedule(task, 1000);
	}

	private void start()
	{
		((CustomApplication) getApplication()).setRun(true);
		Intent intent = new Intent(this, TabActivity.class);
		intent.putExtra("m_sign", m_sign);
		// suda is true exactly when an m_sign extra was present, and TabActivity receives the sign
		// itself alongside it.
		intent.putExtra("suda", m_sign != null ? true : false);
		startActivity(intent);
		AnimationTool.enter(this);
		// The splash finishes after launching, so back from TabActivity does not return to it.
		finish();
	}

	private Handler handler;
	private Handler chandler;
	private Handler loginhandler;

	@Override
	protected void onResume()
	{
		super.onResume();
		// The extra is read on every resume, so returning from EnrollActivity repeats the
		// authorize request; onNewIntent makes this read the latest intent.
		m_sign = this.getIntent().getStringExtra("m_sign");
		loaddata(m_sign);
	}

	private void loaddata(String sign)
	{
		if (sign != null)
		{
			SharedPreferencesTool.getEditor(this).putBoolean("com.zalveno.sdfy.common.model.constant.sudastudent", true);
			SharedPreferencesTool.getEditor(this).commit();
			// The map first carries hospital, act and sign, which are serialized to JSON and
			// passed through Encrpt.encryptStr. It is then cleared and refilled with that result
			// as its only "json" entry.
			HashMap<String,Object> values = new HashMap<String, Object>();
			values.put("hospital", "1000");
			values.put("act", "validate");
			values.put("sign", sign);
			String json = Encrpt.encryptStr(GsonTool.toString(values));
			values.clear();
			values.put("json", json);
			httptool = new HttpTool("https://api.healthrecords.example/hospital/1000/user/authorize.jsp", values);
			httptool.get(chandler);
		}else{
			initTimer();
		} 
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Replacing the stored intent lets the onResume that follows read the new m_sign instead
		// of the one from the first launch.
		this.setIntent(intent);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Cancelling here stops a pending task from posting to handler after the activity is gone.
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
		((CustomApplication) getApplication()).getmList().remove(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean handled = false;
		switch (keyCode)
		{
			// Back cancels the timer before finishing, so a splash that is closed early never
			// opens TabActivity.
			case KeyEvent.KEYCODE_BACK:
				if (timer != null)
				{
					timer.cancel();
					timer = null;
				}
				SplashActivity.this.finish();
				handled = true;
				break;
			default:
				handled = super.onKeyDown(keyCode, event);
				break;
		}
		return handled;
	}
}
