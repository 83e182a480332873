/*
 * Extends BaseParam with a max_id string that can only be set.
 */
package com.zalveno.sdfy.news.model;

import com.zalveno.sdfy.common.model.BaseParam;

public class NewsURL extends BaseParam {

	private String max_id;

	public void setMax_id(String max_id) {
		this.max_id = max_id;
	}
}
