/*
 * Holds a single content string, with a getter and no setter.
 */
package com.zalveno.sdfy.dept.model;

public class Content {

	private String content;

	public String getContent() {
		return content;
	}
}
