/*
 * Holds a named service type with two id strings, and implements Serializable so instances can be
 * passed whole, for example as Intent extras.
 */
package com.zalveno.sdfy.serviceprice.model;

import java.io.Serializable;

public class ServiceType implements Serializable{

    /**
     * The serialVersionUID is fixed at 1L, so serialized forms stay readable while the class's
     * fields remain compatible.
     */
    private static final long serialVersionUID = 1L;
    
    private String mtId;
    
    private String mtIds;
    
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMtId() {
        return mtId;
    }

    public void setMtId(String mtId) {
        this.mtId = mtId;
    }

    public String getMtIds() {
        return mtIds;
    }

    public void setMtIds(String mtIds) {
        this.mtIds = mtIds;
    }
}
