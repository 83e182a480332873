/*
 * Wraps a read-only list of the register package's Expert groups.
 */
package com.zalveno.sdfy.register.model;

import java.util.List;

public class DepartmentChoose {

	private List<Expert> expert;

	public List<Expert> getExpert() {
		return expert;
	}
}
