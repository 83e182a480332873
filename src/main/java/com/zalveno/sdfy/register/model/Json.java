/*
 * Holds a hospital string together with a list of Expert entries, through plain getters and
 * setters with no checks.
 */
package com.zalveno.sdfy.register.model;

import java.util.List;

public class Json {

	private List<Expert> depts;
	private String hospital;

	public List<Expert> getDepts() {
		return depts;
	}

	public void setDepts(List<Expert> depts) {
		this.depts = depts;
	}

	public String getHospital() {
		return hospital;
	}

	public void setHospital(String hospital) {
		this.hospital = hospital;
	}

}
