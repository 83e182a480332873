/*
 * Date-string helpers. They zero-pad numbers, append a Chinese weekday to yyyy-MM-dd, convert
 * yyyyMMdd to yyyy-MM-dd, and parse yyyy-MM-dd into a Date, returning null on failure.
 */
package com.zalveno.sdfy.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FormatDate {

	private static final String[] WEEK = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	// 两位数补零
	public static String format(int value) {
		// Pads single digits, so 7 becomes "07" and 12 stays "12".
		return value < 10 ? "0" + value : String.valueOf(value);
	}

	// yyyy-MM-dd 加上星期
	public static String format(String date) {
		Date d = formatyyyy_MM_dd(date);
		if (d == null)
			return date;
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(d);
		// DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting 1 indexes WEEK directly.
		return date + " " + WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}

	// yyyyMMdd 转为 yyyy-MM-dd，无法解析时原样返回
	public static String format_2(String date) {
		try {
			SimpleDateFormat in = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
			// Strict parsing rejects impossible values such as month 13 or day 32 instead of
			// rolling them over.
			in.setLenient(false);
			return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(in.parse(date));
		} catch (Exception e) {
			// On failure the input comes back unchanged, or "" for null, so the result then
			// carries no dash unless the input did.
			return date == null ? "" : date;
		}
	}

	public static Date formatyyyy_MM_dd(String date) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date);
		} catch (ParseException e) {
			return null;
		} catch (NullPointerException e) {
			return null;
		}
	}
}
