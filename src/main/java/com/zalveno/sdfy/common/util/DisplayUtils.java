/*
 * Screen width and height are read from the resources' DisplayMetrics, alongside the on-screen top
 * of an activity's content view and a dip-to-pixel conversion.
 */
package com.zalveno.sdfy.common.util;

import android.app.Activity;
import android.content.Context;
import android.view.Window;

public class DisplayUtils {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	// 内容区域顶部在屏幕中的位置（状态栏与标题栏之下）
	public static int getContentTop(Activity activity) {
		int[] location = new int[2];
		// The content view lies below the status and title bars, so its screen y equals their
		// combined height.
		activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getLocationOnScreen(location);
		return location[1];
	}

	public static int dip2px(Context context, float dip) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dip at density 1.5 is 4.5,
		// plus 0.5 gives 5.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
