/*
 * Wraps a read-only list of ExpertDetail records in its expert field.
 */
package com.zalveno.sdfy.register.model;

import java.util.List;

public class ExpertType {

	private List<ExpertDetail> expert;

	public List<ExpertDetail> getExpert() {
		return expert;
	}
}
