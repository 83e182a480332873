/*
 * Holds one expert's name, avatar, the tc, jl, ksmc and src strings and a list of WorkTime
 * entries, all exposed only through getters.
 */
package com.zalveno.sdfy.expert.model;

import java.io.Serializable;
import java.util.List;

public class Expert implements Serializable {

	private String name;
	private String avatar;
	private String tc;
	private String jl;
	private String ksmc;
	private String src;
	/**
	 * WorkTime is Serializable too, so serializing an Expert carries this whole list along with
	 * it.
	 */
	private List<WorkTime> workTime;

	public String getName() {
		return name;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getTc() {
		return tc;
	}

	public String getJl() {
		return jl;
	}

	public String getKsmc() {
		return ksmc;
	}

	public String getSrc() {
		return src;
	}

	public List<WorkTime> getWorkTime() {
		return workTime;
	}
}
