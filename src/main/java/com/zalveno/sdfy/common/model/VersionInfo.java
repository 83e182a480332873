/*
 * Read-only holder for the latest version details: numeric code, version name, description and
 * url. The class has no setters.
 */
package com.zalveno.sdfy.common.model;

/**
 * 最新版本信息
 */
public class VersionInfo {
	private int version_code;
	private String version;
	private String desc;
	private String url;

	public int getVersion_code() {
		return version_code;
	}

	public String getVersion() {
		return version;
	}

	public String getDesc() {
		return desc;
	}

	public String getUrl() {
		return url;
	}
}
