package com.zalveno.sdfy;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/** The start: runs {@link AppStartRun} under Robolectric; the optional argument is the splash's m_sign. */
public class AppStart {

	public static void main(String[] args) {
		if (args.length > 0)
			System.setProperty("sdfy.m_sign", args[0]);
		Result result = new JUnitCore().run(AppStartRun.class);
		result.getFailures().forEach(f -> System.err.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
