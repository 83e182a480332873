/*
 * Mutable holder of one body part's name.
 */
package com.zalveno.sdfy.triage.model;

public class Body {
	private String partname;

	public String getPartname() {
		return partname;
	}

	public void setPartname(String partname) {
		this.partname = partname;
	}
}
