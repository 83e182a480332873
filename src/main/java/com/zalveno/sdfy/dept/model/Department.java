/*
 * A department name with its list of Content entries; both are read-only here.
 */
package com.zalveno.sdfy.dept.model;

import java.util.List;

public class Department {

	private String kName;
	private List<Content> json;

	public String getkName() {
		return kName;
	}

	public List<Content> getJson() {
		return json;
	}
}
