package com.zalveno.sdfy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import backend.Backend;

/** Test helpers: the backend stand-in, waiting for network replies, following started intents. */
public final class Robo {

	private Robo() {
	}

	public static void backend() {
		Backend.install();
	}

	/** Runs the main looper (and its delayed messages) until the condition holds; AsyncTasks and timers run on real threads. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits for the next started activity intent of the application. */
	public static Intent nextStarted() {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		Intent[] found = new Intent[1];
		waitFor(() -> (found[0] = app.getNextStartedActivity()) != null);
		return found[0];
	}

	/** Launches the activity an intent names, through its whole start. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T launch(Intent intent) {
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the steps while the stand-in answers the path with the handler, then gives the path back to its own. */
	public static void answering(String path, Backend.Handler h, Runnable steps) {
		Backend.Handler own = Backend.route(path, h);
		try {
			steps.run();
		} finally {
			Backend.route(path, own);
		}
	}

	/** The visible view tree, one line a view: class, id name and text, indented by depth. */
	public static String screen(View view) {
		StringBuilder sb = new StringBuilder();
		dump(view, 0, sb);
		return sb.toString();
	}

	private static void dump(View view, int depth, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		sb.append("  ".repeat(depth)).append(view.getClass().getSimpleName());
		if (view.getId() != View.NO_ID) {
			try {
				sb.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
			} catch (RuntimeException e) {
				sb.append(" #").append(view.getId());
			}
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			sb.append(" \"").append(((TextView) view).getText()).append('"');
		sb.append('\n');
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				dump(group.getChildAt(i), depth + 1, sb);
		}
	}
}
