/*
 * Validates Chinese resident ID numbers and extracts their birth date and gender. An 18-character
 * number must be 17 digits followed by a digit or X, pass the weighted mod-11 check, and contain a
 * real birth date. A 15-digit number needs only the date check.
 */
package com.zalveno.sdfy.common.util;

/**
 * 身份证号校验：18位（末位校验码）或15位
 */
public class IdcardTool {

	private static final int[] WEIGHT = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final char[] CHECK = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };

	public static boolean validateCard(String idCard) {
		if (idCard == null)
			return false;
		idCard = idCard.trim().toUpperCase();
		// The date passes when format_2 manages to reformat it, which is detected by the dash in
		// its output.
		if (idCard.matches("\\d{15}"))
			return FormatDate.format_2(getBirthByIdCard(idCard)).contains("-");
		if (!idCard.matches("\\d{17}[\\dX]"))
			return false;
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			// Each digit is multiplied by its WEIGHT; the remainder r of the sum mod 11 selects
			// CHECK[r], so r = 2 requires a final X.
			sum += (idCard.charAt(i) - '0') * WEIGHT[i];
		}
		return CHECK[sum % 11] == idCard.charAt(17) && FormatDate.format_2(getBirthByIdCard(idCard)).contains("-");
	}

	// 出生日期 yyyyMMdd
	public static String getBirthByIdCard(String idCard) {
		idCard = idCard.trim();
		// A 15-digit number stores a two-digit year at positions 6 to 11, so "19" is prefixed,
		// turning yyMMdd into 19yyMMdd.
		if (idCard.length() == 15)
			return "19" + idCard.substring(6, 12);
		return idCard.length() >= 14 ? idCard.substring(6, 14) : idCard;
	}

	// 性别 M 男 F 女
	public static String getGenderByIdCard(String idCard) {
		idCard = idCard.trim();
		// The gender digit is the 15th character of a 15-digit number and the 17th otherwise; odd
		// gives M, even gives F, and a missing or non-digit character gives N.
		int index = idCard.length() == 15 ? 14 : 16;
		if (idCard.length() <= index || !Character.isDigit(idCard.charAt(index)))
			return "N";
		return (idCard.charAt(index) - '0') % 2 == 1 ? "M" : "F";
	}
}
