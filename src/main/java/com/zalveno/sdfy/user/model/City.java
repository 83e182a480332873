/*
 * Mutable pair of a city name and its code, both null until set.
 */
package com.zalveno.sdfy.user.model;

/**
 * 城市（assets/city.xml 中的 city 节点）
 */
public class City {
	private String name;
	private String code;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
