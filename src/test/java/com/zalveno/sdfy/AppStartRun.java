package com.zalveno.sdfy;

import android.app.Activity;
import android.content.Intent;

import com.zalveno.sdfy.splash.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
		Robo.waitFor(() -> false == hasPending());
		System.out.println("== " + activity.getClass().getSimpleName());
		System.out.print(Robo.screen(activity.getWindow().getDecorView()));
	}

	private static boolean hasPending() {
		try {
			Thread.sleep(1500);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		return false;
	}
}
