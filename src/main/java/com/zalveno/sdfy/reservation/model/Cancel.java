/*
 * Read-only holder of a code and its description text.
 */
package com.zalveno.sdfy.reservation.model;

public class Cancel {

	private String code;
	private String desc;

	public String getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}
}
