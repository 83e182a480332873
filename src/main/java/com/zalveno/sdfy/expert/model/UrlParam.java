/*
 * Extends BaseParam with suda, doctorName and branch strings, which can only be set here because
 * the class offers no getters.
 */
package com.zalveno.sdfy.expert.model;

import com.zalveno.sdfy.common.model.BaseParam;

public class UrlParam extends BaseParam {

	private String suda;
	private String doctorName;
	private String branch;

	public void setSuda(String suda) {
		this.suda = suda;
	}

	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}

	public void setBranch(String branch) {
		this.branch = branch;
	}
}
