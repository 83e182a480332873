/*
 * A DatePickerDialog whose title shows the initial date in Chinese year-month-day form.
 */
package com.zalveno.sdfy.common.dialog;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * 日期选择对话框，标题显示初始日期
 */
public class CustomDatePickerDialog extends DatePickerDialog {

	public CustomDatePickerDialog(Context context, OnDateSetListener listener, int year, int monthOfYear,
			int dayOfMonth) {
		super(context, listener, year, monthOfYear, dayOfMonth);
		// monthOfYear is zero-based, so 0 is shown as 1月.
		setTitle(year + "年" + (monthOfYear + 1) + "月" + dayOfMonth + "日");
	}
}
