/*
 * Read-only holder of leftNum, startTime, endTime and half, all strings, which callers read
 * through the four getters.
 */
package com.zalveno.sdfy.expert.model;

public class Result {

	private String leftNum;
	private String startTime;
	private String endTime;
	private String half;

	public String getLeftNum() {
		return leftNum;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getHalf() {
		return half;
	}
}
