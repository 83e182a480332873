/*
 * Read-only id and name pair, used as an entry in FormModel's innerName list.
 */
package com.zalveno.sdfy.healthrecord.model;

public class InnerName {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
