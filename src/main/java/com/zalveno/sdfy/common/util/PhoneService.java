/*
 * Fetches the LayoutInflater system service from a context and casts the Object that
 * getSystemService returns.
 */
package com.zalveno.sdfy.common.util;

import android.content.Context;
import android.view.LayoutInflater;

public class PhoneService {

	public static LayoutInflater getLayoutInflaterService(Context context) {
		return (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
}
