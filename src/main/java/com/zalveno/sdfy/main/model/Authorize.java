/*
 * Read-only result holding a code and a CloudUser, a static nested class that carries realName and
 * idsNo.
 */
package com.zalveno.sdfy.main.model;

/**
 * 第三方签名验证的返回结果
 */
public class Authorize {
	private String code;
	private CloudUser cloudUser;

	public String getCode() {
		return code;
	}

	public CloudUser getCloudUser() {
		return cloudUser;
	}

	public static class CloudUser {
		private String realName;
		private String idsNo;

		public String getRealName() {
			return realName;
		}

		public String getIdsNo() {
			return idsNo;
		}
	}
}
