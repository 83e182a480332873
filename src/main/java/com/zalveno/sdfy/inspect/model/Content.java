/*
 * Serializable, read-only row with project, doctor, name, result and unit strings plus the jc, ms
 * and bz strings.
 */
package com.zalveno.sdfy.inspect.model;

import java.io.Serializable;

public class Content implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized forms readable across builds while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String project;
	private String doctor;
	private String name;
	private String jc;
	private String result;
	private String ms;
	private String unit;
	private String bz;

	public String getProject() {
		return project;
	}

	public String getDoctor() {
		return doctor;
	}

	public String getName() {
		return name;
	}

	public String getJc() {
		return jc;
	}

	public String getResult() {
		return result;
	}

	public String getMs() {
		return ms;
	}

	public String getUnit() {
		return unit;
	}

	public String getBz() {
		return bz;
	}
}
