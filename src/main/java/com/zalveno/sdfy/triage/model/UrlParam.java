/*
 * Holds the triage query values (page number, gender, body part and symptoms) as strings, on top
 * of whatever BaseParam supplies.
 */
package com.zalveno.sdfy.triage.model;

import com.zalveno.sdfy.common.model.BaseParam;

public class UrlParam extends BaseParam {
	/**
	 * All four fields are plain strings set without checks, so the page number is stored as text
	 * rather than as a number.
	 */
	private String pageNum; // 页码
	private String gender; // 性别
	private String bodypart; // 部位
	private String symptoms; // 症状

	public String getPageNum() {
		return pageNum;
	}

	public void setPageNum(String pageNum) {
		this.pageNum = pageNum;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getBodypart() {
		return bodypart;
	}

	public void setBodypart(String bodypart) {
		this.bodypart = bodypart;
	}

	public String getSymptoms() {
		return symptoms;
	}

	public void setSymptoms(String symptoms) {
		this.symptoms = symptoms;
	}

}
