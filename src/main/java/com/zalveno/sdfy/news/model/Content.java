/*
 * Holds a single string c, readable through getC, with no setter.
 */
package com.zalveno.sdfy.news.model;

public class Content {

	private String c;

	public String getC() {
		return c;
	}
}
