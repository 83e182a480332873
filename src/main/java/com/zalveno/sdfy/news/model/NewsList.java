/*
 * Read-only list entry with id, title, timeStr and img strings, all exposed by getters.
 */
package com.zalveno.sdfy.news.model;

public class NewsList {

	private String id;
	private String title;
	private String timeStr;
	private String img;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getTimeStr() {
		return timeStr;
	}

	public String getImg() {
		return img;
	}
}
