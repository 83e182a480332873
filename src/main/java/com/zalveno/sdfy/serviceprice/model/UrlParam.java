/*
 * Adds five string properties to the fields inherited from BaseParam. Each has a plain getter and
 * setter with no checks, so null and empty values pass through unchanged.
 */
package com.zalveno.sdfy.serviceprice.model;

import com.zalveno.sdfy.common.model.BaseParam;

public class UrlParam extends BaseParam{
    
    private String Code;
    
    /**
     * newapi is stored and returned as given; nothing here reads or interprets it.
     */
    private String newapi;
    
    private String mtid;
    
    private String mtids;
    
    private String ServiceName;

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }
    
    public String getNewapi() {
        return newapi;
    }

    public void setNewapi(String newapi) {
        this.newapi = newapi;
    }

    public String getMtid() {
        return mtid;
    }

    public void setMtid(String mtid) {
        this.mtid = mtid;
    }

    public String getMtids() {
        return mtids;
    }

    public void setMtids(String mtids) {
        this.mtids = mtids;
    }

    public String getServiceName() {
        return ServiceName;
    }

    public void setServiceName(String serviceName) {
        ServiceName = serviceName;
    }
}
