/*
 * Holds one search history entry: a medical number and a time, both strings, mapped by xUtils
 * annotations to columns of the InspectSearchHistory table, together with an int id.
 */
package com.zalveno.sdfy.inspect.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "InspectSearchHistory")
public class InspectSearchHistory {
	@Column(column = "medicalNume")
	private String medicalNume;
	@Column(column = "time")
	private String time;
	private int id;
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getMedicalNume() {
		return medicalNume;
	}
	public void setMedicalNume(String medicalNume) {
		this.medicalNume = medicalNume;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
}
