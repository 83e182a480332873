/*
 * Wrappers over android.util.Log that print only while the static DEBUG switch is true;
 * String.valueOf turns a null message into "null".
 */
package com.zalveno.sdfy.common.util;

/**
 * 日志开关
 */
public class Log {

	public static boolean DEBUG = true;

	public static void d(String tag, String msg) {
		if (DEBUG)
			android.util.Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		if (DEBUG)
			android.util.Log.i(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		if (DEBUG)
			android.util.Log.w(tag, String.valueOf(msg));
	}
}
