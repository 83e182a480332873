package com.zalveno.sdfy.serviceprice.model;

/**
 * One label/value row (project, content), read by field name for the simple adapter.
 */
public class ServiceAdapterModel {
    private String project;
    private Object content;

    public ServiceAdapterModel(String project, Object content) {
        this.project = project;
        this.content = content;
    }
}
