/*
 * Pairs a ksmc string with a list of Expert records, both exposed read-only.
 */
package com.zalveno.sdfy.expert.model;

import java.util.List;

public class Section {

	private String ksmc;
	private List<Expert> expert;

	public String getKsmc() {
		return ksmc;
	}

	public List<Expert> getExpert() {
		return expert;
	}
}
