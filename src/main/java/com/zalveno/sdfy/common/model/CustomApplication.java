package com.zalveno.sdfy.common.model;

import android.app.Activity;
import android.app.Application;
import android.os.Process;

import com.zalveno.sdfy.common.util.Encrpt;
import com.zalveno.sdfy.common.util.GsonTool;
import com.zalveno.sdfy.common.util.ImageCache;
import com.zalveno.sdfy.common.util.ImageLoaderTool;
import com.zalveno.sdfy.common.util.SharedPreferencesTool;
import com.zalveno.sdfy.user.model.User;

import java.util.LinkedList;
import java.util.List;

/**
 * Holds process-wide state and starts the image loader when the app is created. The login flag,
 * exit time and user info are backed by SharedPreferences and reread on each getter call. The
 * cookie and the run, register and loadOnce flags live only in memory. Other code adds activities
 * to mList through getmList, so that clear and onTerminate can finish them.
 */
public class CustomApplication extends Application {

	private boolean isLogin = false;
	
	private User user;
	
	private String Cookie;
	
	private boolean isRun = false;
	
	private boolean loadOnce = true;
	
	private boolean isRegister = false;
	
	private List<Activity> mList = new LinkedList<Activity>();
	
	private long overTime = 0;//应用退出时间
	
	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoaderTool.initImageLoader(this);
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		ImageCache.clearImageCache();
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
		ImageCache.clearImageCache();
		// Finishes every tracked activity, then kills the process outright, so nothing runs after
		// these calls.
		for (Activity activity : mList) {
			activity.finish();
		}
		Process.killProcess(Process.myPid());
		System.exit(0);
	}
	
	public boolean isLoadOnce() {
		return loadOnce;
	}

	public void setLoadOnce(boolean loadOnce) {
		this.loadOnce = loadOnce;
	}

	public long getOverTime() {
		overTime = SharedPreferencesTool.getSharedPreferences(this).getLong(Constant.OVERTIME, 0);
		return overTime;
	}

	public void setOverTime(long overTime) {
		this.overTime = overTime;
		// commit writes synchronously before returning, so a following getOverTime reads the new
		// value back.
		SharedPreferencesTool.getEditor(this).putLong(Constant.OVERTIME,overTime).commit();
	}

	public String getCookie() {
		return Cookie;
	}

	public void setCookie(String cookie) {
		Cookie = cookie;
	}

	public boolean isLogin() {
		isLogin = SharedPreferencesTool.getSharedPreferences(this).getBoolean(Constant.ISLOGIN, false);
		return isLogin;
	}

	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
		SharedPreferencesTool.getEditor(this).putBoolean(Constant.ISLOGIN, isLogin).commit();
	}

	/**
	 * Rereads the preference on each call. Returns null when nothing is stored, and also when
	 * GsonTool cannot parse the decrypted text, since it returns null on failure.
	 */
	public User getUser_2() {
		user = null;
		String json = SharedPreferencesTool.getSharedPreferences(this).getString(Constant.LOGININFO, null);
		if (json != null) {
			json = Encrpt.decryptStr(json);
			user = GsonTool.fromJson(json, User.class);
		}
		return user;
	}

	public boolean isRun() {
		return isRun;
	}

	public void setRun(boolean isRun) {
		this.isRun = isRun;
	}

	public boolean isRegister() {
		return isRegister;
	}

	public void setRegister(boolean isRegister) {
		this.isRegister = isRegister;
	}

	public List<Activity> getmList() {
		return mList;
	}

	/**
	 * Finishes the tracked activities but leaves them in mList, so the list still holds the
	 * finished ones afterwards.
	 */
	public void  clear() {
		for (Activity activity : mList) {
			activity.finish();
		}
	}
}
