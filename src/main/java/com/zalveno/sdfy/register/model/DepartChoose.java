/*
 * Read-only response of a code string and a list of Json entries.
 */
package com.zalveno.sdfy.register.model;

import java.util.List;

public class DepartChoose {

	private String code;
	private List<Json> json;

	public String getCode() {
		return code;
	}

	public List<Json> getJson() {
		return json;
	}
}
