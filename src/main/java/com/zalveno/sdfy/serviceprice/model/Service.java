/*
 * Read-only holder of one service's code, name and price, all kept as strings.
 */
package com.zalveno.sdfy.serviceprice.model;

public class Service {
    private String Code;
    private String ServiceName;
    private String Price;

    public String getCode() {
        return Code;
    }

    public String getServiceName() {
        return ServiceName;
    }

    public String getPrice() {
        return Price;
    }
}
