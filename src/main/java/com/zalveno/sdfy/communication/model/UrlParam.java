/*
 * BaseParam subclass that adds uid, since_id, token, title and content. As String fields, they are
 * included by BaseParam.toMap and clear alongside act, json and id, and only non-null ones appear
 * in the map.
 */
package com.zalveno.sdfy.communication.model;

import com.zalveno.sdfy.common.model.BaseParam;

public class UrlParam extends BaseParam {
	private String uid;
	private String since_id;
	private String token;
	private String title;
	private String content;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getSince_id() {
		return since_id;
	}

	public void setSince_id(String since_id) {
		this.since_id = since_id;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
