/*
 * Static helpers that start activities and pair each transition with AnimationTool's enter or exit
 * animation. back returns to an activity of the given class by clearing the activities above it,
 * and back_2 does the same after a half-second pause run on an AsyncTask, so the UI thread is not
 * blocked.
 */
package com.zalveno.sdfy.common.util;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

public class RedirectActivity {

	public static void goForResult(Activity activity, Intent intent, int requestCode) {
		activity.startActivityForResult(intent, requestCode);
		AnimationTool.enter(activity);
	}
	
	/**
	 * A null intent is ignored, so neither the activity start nor the animation happens.
	 */
	public static void go(Activity activity, Intent intent) {
		if (intent != null) {
			activity.startActivity(intent);
			AnimationTool.enter(activity);
		}
	}

	public static void back(Activity activity, Class<?> classType) {
		Intent intent = new Intent(activity, classType);
		// With CLEAR_TOP, if the target activity is already in the task, the activities above it
		// are finished instead of another copy being stacked.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		AnimationTool.exit(activity);
	}

	public static void back_2(Activity activity, Class<?> classType) {
		// BackToParentTask is an inner, non-static class, so an enclosing instance is created just
		// to build it. That instance has no fields of its own.
		new RedirectActivity().new BackToParentTask(activity, classType).execute();
	}

	private class BackToParentTask extends AsyncTask<Void, Void, Void> {

		private Activity activity;
		private Class<?> classType;

		public BackToParentTask(Activity activity, Class<?> classType) {
			this.activity = activity;
			this.classType = classType;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// This runs on a worker thread. onPostExecute then calls back on the UI thread once
			// the 500 ms pause is over.
			RedirectActivity.this.sleep(500);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			back(activity, classType);
		}
	}

	private void sleep(long millseconds) {
		try {
			Thread.sleep(millseconds);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

}
