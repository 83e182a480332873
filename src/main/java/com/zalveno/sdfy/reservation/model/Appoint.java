/*
 * Read-only response of a code string and a list of Detail entries.
 */
package com.zalveno.sdfy.reservation.model;

import java.util.List;

public class Appoint {

	private String code;
	private List<Detail> json;

	public String getCode() {
		return code;
	}

	public List<Detail> getJson() {
		return json;
	}
}
