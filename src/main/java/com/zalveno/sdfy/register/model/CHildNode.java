/*
 * Serializable, read-only pair of id and name strings, listed under the register package's Expert.
 */
package com.zalveno.sdfy.register.model;

import java.io.Serializable;

public class CHildNode implements Serializable {

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
