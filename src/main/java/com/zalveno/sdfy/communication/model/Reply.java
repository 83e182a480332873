/*
 * Read-only holder for one reply: author avatar and name, creation time, a separate time string,
 * the reply text and a detail string.
 */
package com.zalveno.sdfy.communication.model;

public class Reply {
	private String avatar;
	private String name;
	private String created_at;
	private String time;
	private String replyContent;
	private String detail;

	public String getAvatar() {
		return avatar;
	}

	public String getName() {
		return name;
	}

	public String getCreated_at() {
		return created_at;
	}

	public String getTime() {
		return time;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public String getDetail() {
		return detail;
	}
}
