/*
 * Data holder for a communication post: response code and description, author avatar and name,
 * creation time, title, content, and its list of replies. Of these, only the reply list has a
 * setter.
 */
package com.zalveno.sdfy.communication.model;

import java.util.List;

public class CommunicationDetail {
	private String code;
	private String desc;
	private String avatar;
	private String created_at;
	private String name;
	private String title;
	private String content;
	private List<Reply> reply;

	public String getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getCreated_at() {
		return created_at;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public List<Reply> getReply() {
		return reply;
	}

	public void setReply(List<Reply> reply) {
		this.reply = reply;
	}
}
