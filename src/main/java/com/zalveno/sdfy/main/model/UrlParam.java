/*
 * Request parameters that extend BaseParam with one extra max_id string, set and read through its
 * accessor pair.
 */
package com.zalveno.sdfy.main.model;

import com.zalveno.sdfy.common.model.BaseParam;

public class UrlParam extends BaseParam {
	private String max_id;

	public String getMax_id() {
		return max_id;
	}

	public void setMax_id(String max_id) {
		this.max_id = max_id;
	}
	

}
