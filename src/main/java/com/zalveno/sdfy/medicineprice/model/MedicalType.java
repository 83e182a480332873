/*
 * Serializable, mutable holder of a name plus the mtid and mtids strings, with a getter and setter
 * for each; the fixed serialVersionUID keeps it readable when passed between activities.
 */
package com.zalveno.sdfy.medicineprice.model;

import java.io.Serializable;

public class MedicalType implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	private String mtid;

	private String mtids;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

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
}
