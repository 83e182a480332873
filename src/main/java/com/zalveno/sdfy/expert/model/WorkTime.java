/*
 * Serializable schedule entry with date, half, section, sectionName, doctor and chargeType as
 * read-only strings, plus an empty flag that is the only field callers can change.
 */
package com.zalveno.sdfy.expert.model;

import java.io.Serializable;

public class WorkTime implements Serializable {

	private String date;
	private String half;
	private String section;
	private String sectionName;
	private String doctor;
	private String chargeType;
	/**
	 * Stays false until setEmpty is called.
	 */
	private boolean empty;

	public String getDate() {
		return date;
	}

	public String getHalf() {
		return half;
	}

	public String getSection() {
		return section;
	}

	public String getSectionName() {
		return sectionName;
	}

	public String getDoctor() {
		return doctor;
	}

	public String getChargeType() {
		return chargeType;
	}

	public boolean isEmpty() {
		return empty;
	}

	public void setEmpty(boolean empty) {
		this.empty = empty;
	}
}
