/*
 * Pairs a logistics company id with its name.
 */
package com.gallevik.zxkjl.mhdh.bean;

/**
 * A logistics company offered for a return (ReturnBean.logistics_company).
 */
public class LogisticsCompany {
    /**
     * A choice made by name needs this id kept with it, so keep the two together when building a
     * list.
     */
    private String logistics_company_id;
    private String name;

    public String getLogistics_company_id() {
        return logistics_company_id;
    }

    public void setLogistics_company_id(String logistics_company_id) {
        this.logistics_company_id = logistics_company_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
