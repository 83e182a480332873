/*
 * Read-only response of a code string and a list of ExpertType groups.
 */
package com.zalveno.sdfy.register.model;

import java.util.List;

public class GeneralChoose {

	private String code;
	private List<ExpertType> json;

	public String getCode() {
		return code;
	}

	public List<ExpertType> getJson() {
		return json;
	}
}
