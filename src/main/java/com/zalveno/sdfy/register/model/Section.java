/*
 * An ExpertDetail with one more read-only string, dept.
 */
package com.zalveno.sdfy.register.model;

public class Section extends ExpertDetail {

	private String dept;

	public String getDept() {
		return dept;
	}
}
