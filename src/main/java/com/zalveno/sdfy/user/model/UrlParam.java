/*
 * Write-only set of request fields for the user endpoints, built on the shared base parameter
 * type; every field is a String with its own setter and none has a getter in this class.
 */
package com.zalveno.sdfy.user.model;

import com.zalveno.sdfy.common.model.BaseParam;

/**
 * 用户相关接口的请求参数
 */
public class UrlParam extends BaseParam {
	private String userName;
	/**
	 * Stored exactly as given; nothing here hashes or encodes it.
	 */
	private String password;
	/**
	 * Kept apart from password; this class never compares the two.
	 */
	private String rePassword;
	private String nickName;
	private String question;
	private String answer;
	/**
	 * Free-form string; no date format is enforced here.
	 */
	private String birthDay;
	private String city;
	private String gender;
	private String idType;
	private String idCard;
	private String phone;
	private String yb;
	private String ybNumber;
	/**
	 * Set as given; this class computes no digest itself.
	 */
	private String md5;
	private String uid;
	private String token;
	private String grbh;
	private String userId;
	private String branch;
	private String ybType;
	private String socialld;

	/**
	 * Each setter stores its argument unchanged, null included, with no trimming or validation.
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setRePassword(String rePassword) {
		this.rePassword = rePassword;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public void setBirthDay(String birthDay) {
		this.birthDay = birthDay;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setIdType(String idType) {
		this.idType = idType;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setYb(String yb) {
		this.yb = yb;
	}

	public void setYbNumber(String ybNumber) {
		this.ybNumber = ybNumber;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setGrbh(String grbh) {
		this.grbh = grbh;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setBranch(String branch) {
		this.branch = branch;
	}

	public void setYbType(String ybType) {
		this.ybType = ybType;
	}

	public void setSocialld(String socialld) {
		this.socialld = socialld;
	}
}
