/*
 * Serializable, read-only record of doctorName, title, avatar, name and branch; Section extends it
 * and adds dept, so a Section can stand wherever an ExpertDetail is expected.
 */
package com.zalveno.sdfy.register.model;

import java.io.Serializable;

public class ExpertDetail implements Serializable {

	private String doctorName;
	private String title;
	private String avatar;
	private String name;
	private String branch;

	public String getDoctorName() {
		return doctorName;
	}

	public String getTitle() {
		return title;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getName() {
		return name;
	}

	public String getBranch() {
		return branch;
	}
}
