/*
 * Shows short toasts from either text or a string resource id. An Integer argument is resolved
 * through Context.getString, and anything else through toString.
 */
package com.zalveno.sdfy.common.util;

import android.content.Context;
import android.widget.Toast;

public class ToastTool {

	public static Toast getToast(Context context, String msg) {
		return Toast.makeText(context, msg, Toast.LENGTH_SHORT);
	}
	
	public static void show(Context context, Object obj) {
		getToast(context, Object2String(context, obj)).show();
	}

	public static String Object2String(Context context, Object obj) {
		// Only a boxed Integer counts as a resource id: show(ctx, R.string.cancel) shows the
		// resource text, while show(ctx, 5L) shows "5". A null obj throws on getClass.
		return obj.getClass() == Integer.class ? context.getString(Integer.parseInt(String.valueOf(obj))) : obj.toString();
	}
}
