/*
 * Caches the app's private preferences file together with one shared Editor. getEditor goes
 * through getSharedPreferences, so the Editor returned belongs to the current preferences
 * instance.
 */
package com.zalveno.sdfy.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用唯一的配置文件；Editor共用一个，调用方可分开put与commit
 */
public class SharedPreferencesTool {

	private static final String NAME = "com.zalveno.sdfy";

	private static SharedPreferences sp;
	private static SharedPreferences.Editor editor;

	public static synchronized SharedPreferences getSharedPreferences(Context context) {
		SharedPreferences now = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
		// A different instance replaces the cached one and gets a fresh Editor; otherwise the
		// existing Editor is kept with its pending edits.
		if (now != sp) {
			sp = now;
			editor = sp.edit();
		}
		return sp;
	}

	public static synchronized SharedPreferences.Editor getEditor(Context context) {
		getSharedPreferences(context);
		return editor;
	}
}
