/*
 * Extends BaseParam with settable suda, branch and sectionId strings; it shares suda and branch
 * with the expert UrlParam but has sectionId in place of doctorName.
 */
package com.zalveno.sdfy.register.model;

import com.zalveno.sdfy.common.model.BaseParam;

public class Hospital extends BaseParam {

	private String suda;
	private String branch;
	private String sectionId;

	public void setSuda(String suda) {
		this.suda = suda;
	}

	public void setBranch(String branch) {
		this.branch = branch;
	}

	public void setSectionId(String sectionId) {
		this.sectionId = sectionId;
	}
}
