package com.zalveno.sdfy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.zalveno.sdfy.splash.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Started by {@link AppStart}: splash, then the screen it opens, printed as a view tree. */
@RunWith(RobolectricTestRunner.class)
public class AppStartRun {

	@Test
	public void start() {
		Robo.backend();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
		String sign = System.getProperty("sdfy.m_sign");
		if (sign != null)
			intent.putExtra("m_sign", sign);
		Robolectric.buildActivity(SplashActivity.class, intent).setup();
		Intent next = Robo.nextStarted();
		Activity activity = Robo.launch(next);
		// the screen's own requests (AsyncTasks on real threads) settle within a few seconds
		long settled = System.currentTimeMillis() + 3000;
		Robo.waitFor(() -> System.currentTimeMillis() > settled);
		System.out.println("== " + activity.getClass().getSimpleName());
		System.out.print(Robo.screen(activity.getWindow().getDecorView()));
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog");
			System.out.print(Robo.screen(dialog.getWindow().getDecorView()));
		}
	}
}
