package com.zalveno.sdfy;

import com.zalveno.sdfy.common.model.CustomApplication;

/** The app's Application under Robolectric, which terminates it after every test: the real one then exits the JVM. */
public class TestApplication extends CustomApplication {

	@Override
	public void onTerminate() {
	}
}
