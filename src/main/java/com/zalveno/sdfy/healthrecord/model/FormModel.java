/*
 * Describes one form item by id, name, type and value, with a list of InnerName entries; value is
 * the only field with a setter, so it is the part callers fill in.
 */
package com.zalveno.sdfy.healthrecord.model;

import java.util.List;

public class FormModel {
	private String id;
	private String name;
	private String type;
	private String value;
	private List<InnerName> innerName;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public List<InnerName> getInnerName() {
		return innerName;
	}
}
