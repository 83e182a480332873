/*
 * Hides the soft keyboard using the given view's window token; a null view does nothing.
 */
package com.zalveno.sdfy.common.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class InputManagerTool {

	// 隐藏软键盘
	public static void hideInputSoft(Context context, View view) {
		if (view == null)
			return;
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flag 0 hides the keyboard whether it was shown implicitly or explicitly.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
