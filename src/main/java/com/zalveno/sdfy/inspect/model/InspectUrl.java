/*
 * Adds a date string, with getter and setter, to BaseParam.
 */
package com.zalveno.sdfy.inspect.model;

import com.zalveno.sdfy.common.model.BaseParam;

public class InspectUrl extends BaseParam {
	private String date;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
