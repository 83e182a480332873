/*
 * Extends BaseParam with mtid, mtids and cpm strings, each readable and writable; mtid and mtids
 * match the same-named MedicalType fields, so values can be copied across directly.
 */
package com.zalveno.sdfy.medicineprice.model;

import com.zalveno.sdfy.common.model.BaseParam;

public class UrlParam extends BaseParam {

	private String mtid;

	private String mtids;

	private String cpm;

	public String getMtid() {
		return mtid;
	}

	public void setMtid(String mtid) {
		this.mtid = mtid;
	}

	public String getMtids() {
		return mtids;
	}

	public void setMtids(String mtids) {
		this.mtids = mtids;
	}

	public String getCpm() {
		return cpm;
	}

	public void setCpm(String cpm) {
		this.cpm = cpm;
	}
}
