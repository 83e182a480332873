/*
 * Holds the details of one service as plain string properties, each with a getter and setter that
 * store or return the value unchanged, with no checks.
 */
package com.zalveno.sdfy.serviceprice.model;

public class ServiceDetail {
    private String Code;
    private String ServiceName;
    /**
     * Price is held as text, not a number, so whatever string is set is returned exactly,
     * including empty or null.
     */
    private String Price;
    /**
     * Until is stored and returned as given, with no parsing or validation.
     */
    private String Until;
    private String ServiceBody;
    private String ServiceContent;
    private String Note;
    
    public String getCode() {
        return Code;
    }
    
    public void setCode(String code) {
        Code = code;
    }
    
    public String getServiceName() {
        return ServiceName;
    }
    
    public void setServiceName(String serviceName) {
        ServiceName = serviceName;
    }
    
    public String getPrice() {
        return Price;
    }
    
    public void setPrice(String price) {
        Price = price;
    }
    
    public String getUntil() {
        return Until;
    }
    
    public void setUntil(String until) {
        Until = until;
    }
    
    public String getServiceBody() {
        return ServiceBody;
    }
    
    public void setServiceBody(String serviceBody) {
        ServiceBody = serviceBody;
    }
    
    public String getServiceContent() {
        return ServiceContent;
    }
    
    public void setServiceContent(String serviceContent) {
        ServiceContent = serviceContent;
    }
    
    public String getNote() {
        return Note;
    }
    
    public void setNote(String note) {
        Note = note;
    }
    
    
}
