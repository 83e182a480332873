/*
 * Mutable holder that adds three string values, rtid, riid and title, to whatever BaseParam
 * carries, set and read only through plain getters and setters.
 */
package com.zalveno.sdfy.healthrecord.model;

import com.zalveno.sdfy.common.model.BaseParam;

public class UrlParam extends BaseParam { 
	private String rtid;
	private String riid;
	private String title;
	
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getRtid() {
		return rtid;
	}
	public void setRtid(String rtid) {
		this.rtid = rtid;
	}
	public String getRiid() {
		return riid;
	}
	public void setRiid(String riid) {
		this.riid = riid;
	}
	
	
	 
}
