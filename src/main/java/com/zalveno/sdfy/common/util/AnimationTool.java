/*
 * Wraps overridePendingTransition with fixed animation pairs, one for entering a screen and one
 * for leaving it; call right after startActivity or finish.
 */
package com.zalveno.sdfy.common.util;

import android.app.Activity;

import com.zalveno.sdfy.R;

/**动画工具类，里面的方法是对Activity进入的跳转*/
public class AnimationTool {

	/**调用overridePendingTransition()方法来实现进入的动画效果*/
	public static void enter(Activity activity) {
		activity.overridePendingTransition(R.anim.enter, R.anim.exit);
	}	
	
	/**调用overridePendingTransition()方法来实现退出的动画效果*/
	public static void exit(Activity activity) {
		activity.overridePendingTransition(R.anim.back,R.anim.dispear);
	}
	
}
