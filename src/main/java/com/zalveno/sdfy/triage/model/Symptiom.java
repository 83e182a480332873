/*
 * Read-only holder of one symptom record: id, name, descr, bodypart and department, all strings.
 */
package com.zalveno.sdfy.triage.model;

public class Symptiom {
	private String id;
	private String name;
	private String descr;
	private String bodypart;
	private String department;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescr() {
		return descr;
	}

	public String getBodypart() {
		return bodypart;
	}

	public String getDepartment() {
		return department;
	}
}
