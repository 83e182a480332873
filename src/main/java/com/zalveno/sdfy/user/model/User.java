/*
 * User data as returned for login and registration, also stored as a local account: status code
 * and messages, a token with two expiry fields, profile strings and a nested detail record. The
 * outer class has getters for every field, but code, desc, description, expires_in, uid, suda and
 * recJson have no setter. The nested RecJson holds the detailed profile and can be changed through
 * setters for every field except password and idType.
 */
package com.zalveno.sdfy.user.model;

/**
 * 登录/注册返回的用户信息，也用于本地账号表
 */
public class User {
	private String code;
	/**
	 * desc and description are separate fields with separate getters.
	 */
	private String desc;
	private String description;
	private String token;
	/**
	 * expiresIn and expires_in are two fields: setExpiresIn writes only the camel-case one, and
	 * getExpires_in reads only the underscore one.
	 */
	private String expiresIn;
	private String expires_in;
	private String uid;
	private String city;
	private String avatar;
	private String suda;
	private String username;
	private String password;
	private String nickName;
	/**
	 * Has no setter, so it stays null unless something other than these methods fills it; callers
	 * of getRecJson must allow for null.
	 */
	private RecJson recJson;

	public String getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}

	public String getDescription() {
		return description;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getExpiresIn() {
		return expiresIn;
	}

	public void setExpiresIn(String expiresIn) {
		this.expiresIn = expiresIn;
	}

	public String getExpires_in() {
		return expires_in;
	}

	public String getUid() {
		return uid;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getSuda() {
		return suda;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public RecJson getRecJson() {
		return recJson;
	}

	/**
	 * 用户详细资料
	 */
	public static class RecJson {
		/**
		 * password and idType have getters but no setters, unlike the other detail fields.
		 */
		private String userName;
		private String password;
		private String idType;
		private String idCard;
		private String nickName;
		private String phone;
		private String yb;
		private String ybNumber;
		/**
		 * gender and birthDay are plain strings; no format or allowed values are checked.
		 */
		private String gender;
		private String birthDay;

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public String getPassword() {
			return password;
		}

		public String getIdType() {
			return idType;
		}

		public String getIdCard() {
			return idCard;
		}

		public void setIdCard(String idCard) {
			this.idCard = idCard;
		}

		public String getNickName() {
			return nickName;
		}

		public void setNickName(String nickName) {
			this.nickName = nickName;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public String getYb() {
			return yb;
		}

		public void setYb(String yb) {
			this.yb = yb;
		}

		public String getYbNumber() {
			return ybNumber;
		}

		public void setYbNumber(String ybNumber) {
			this.ybNumber = ybNumber;
		}

		public String getGender() {
			return gender;
		}

		public void setGender(String gender) {
			this.gender = gender;
		}

		public String getBirthDay() {
			return birthDay;
		}

		public void setBirthDay(String birthDay) {
			this.birthDay = birthDay;
		}
	}
}
