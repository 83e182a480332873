/*
 * Read-only entry with id, title, name, time and href strings, each exposed by a getter and none
 * settable from outside.
 */
package com.zalveno.sdfy.healthrecord.model;

public class HealthRecord {
	private String id;
	private String title;
	private String name;
	private String time;
	private String href;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getName() {
		return name;
	}

	public String getTime() {
		return time;
	}

	public String getHref() {
		return href;
	}
}
