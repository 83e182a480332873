/*
 * Read-only entry with id, name, created_at, title, detail and avatar strings; created_at keeps
 * its underscore, so its getter is getCreated_at.
 */
package com.zalveno.sdfy.main.model;

/**
 * 问答列表中的一条提问
 */
public class Communication {
	private String id;
	private String name;
	private String created_at;
	private String title;
	private String detail;
	private String avatar;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCreated_at() {
		return created_at;
	}

	public String getTitle() {
		return title;
	}

	public String getDetail() {
		return detail;
	}

	public String getAvatar() {
		return avatar;
	}
}
