/*
 * Holds one appointment record as read from the reservation reply, with a plain getter and setter
 * for each private string field and no checks or conversions. ReservationFragment fills a list of
 * these through GsonTool.fromJson and reads execFlag to order them; the rest are read by code
 * elsewhere.
 */
package com.zalveno.sdfy.reservation.model;

import com.zalveno.sdfy.common.model.BaseParam;

public class Detail extends BaseParam{
	/**
	 * ReservationFragment compares this with "0" to put those records at the top of the list.
	 */
	private String execFlag;
	/**
	 * Fields are filled from the reply by GsonTool, so with name-based mapping the snake_case
	 * names must match the reply keys exactly; renaming one leaves it null after parsing.
	 */
	private String user_name;
	private String id_card;
	private String born;
	private String phone;
	private String doctor;
	private String orderType;
	private String half;
	private String endTime;
	private String startTime;
	private String section;
	private String pre_reqid;// 序号
	private String date;// 出诊日期
	private String sectionName;// 科室名称
	private String chargeType_name;// 自费类型名称
	private String doctorName;// 医生名字
	private String chargeType;// 收费状态

	private String reqOrder;
	private String maxId;
	private String sinceId;
	private String token;
	private String gender;
	private String patientName;
	/**
	 * socialld, idCard, ybType and branch use the same names as the request fields that
	 * ReservationFragment sets on UrlParam.
	 */
	private String socialld;
	private String idCard;
	private String ybType;
	private String branch;
	private String reqid;
	private String request_day;
	private String checkNo;// 预约编号
	private String version1;
	
	
	
	/**
	 * Every accessor returns the stored string as is, so an absent value comes back as null and
	 * callers must handle that.
	 */
	public String getVersion1() {
		return version1;
	}

	public void setVersion1(String version1) {
		this.version1 = version1;
	}

	public String getMaxId() {
		return maxId;
	}

	public void setMaxId(String maxId) {
		this.maxId = maxId;
	}

	public String getSinceId() {
		return sinceId;
	}

	public void setSinceId(String sinceId) {
		this.sinceId = sinceId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getBorn() {
		return born;
	}

	public void setBorn(String born) {
		this.born = born;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getPatientName() {
		return patientName;
	}

	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}

	public String getSocialld() {
		return socialld;
	}

	public void setSocialld(String socialld) {
		this.socialld = socialld;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public String getYbType() {
		return ybType;
	}

	public void setYbType(String ybType) {
		this.ybType = ybType;
	}

	public String getBranch() {
		return branch;
	}

	public void setBranch(String branch) {
		this.branch = branch;
	}

	public String getReqid() {
		return reqid;
	}

	public void setReqid(String reqid) {
		this.reqid = reqid;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getSectionName() {
		return sectionName;
	}

	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}

	public String getDoctorName() {
		return doctorName;
	}

	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}

	public String getChargeType_name() {
		return chargeType_name;
	}

	public void setChargeType_name(String chargeType_name) {
		this.chargeType_name = chargeType_name;
	}

	public String getChargeType() {
		return chargeType;
	}

	public void setChargeType(String chargeType) {
		this.chargeType = chargeType;
	}

	public String getPre_reqid() {
		return pre_reqid;
	}

	public void setPre_reqid(String pre_reqid) {
		this.pre_reqid = pre_reqid;
	}

	public String getHalf() {
		return half;
	}

	public String getCheckNo() {
		return checkNo;
	}

	public void setCheckNo(String checkNo) {
		this.checkNo = checkNo;
	}

	public void setHalf(String half) {
		this.half = half;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	/**
	 * Because the fragment tests "0".equals(getExecFlag()), a null flag never matches and such a
	 * record is placed among the later entries.
	 */
	public String getExecFlag() {
		return execFlag;
	}

	public void setExecFlag(String execFlag) {
		this.execFlag = execFlag;
	}

	/**
	 * id_card and idCard are separate fields; filling one leaves the other untouched.
	 */
	public String getId_card() {
		return id_card;
	}

	public void setId_card(String id_card) {
		this.id_card = id_card;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getSection() {
		return section;
	}

	public String getReqOrder() {
		return reqOrder;
	}

	public void setReqOrder(String reqOrder) {
		this.reqOrder = reqOrder;
	}

	public void setSection(String section) {
		this.section = section;
	}

	public String getRequest_day() {
		return request_day;
	}

	public void setRequest_day(String request_day) {
		this.request_day = request_day;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public String getDoctor() {
		return doctor;
	}

	public void setDoctor(String doctor) {
		this.doctor = doctor;
	}
	
	
}
