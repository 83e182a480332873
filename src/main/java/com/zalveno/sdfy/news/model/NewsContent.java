/*
 * Read-only title and author with a list of Content pieces, each holding one string.
 */
package com.zalveno.sdfy.news.model;

import java.util.List;

public class NewsContent {

	private String title;
	private String author;
	private List<Content> content;

	public String getTitle() {
		return title;
	}

	public String getAuthor() {
		return author;
	}

	public List<Content> getContent() {
		return content;
	}
}
