/*
 * Holds one shipment record as six text fields, filled through setters and read back through
 * getters, with no validation and no derived values.
 */
package com.gallevik.zxkjl.mhdh.bean;

/**
 * Every field starts as null and stays null until its setter runs. equals is not overridden, so
 * two beans with identical values still compare unequal.
 */
public class LogisticsDataBean {

    private String delivery_name;
    private String delivery_time;
    /**
     * Company name, code and id are stored independently, so nothing keeps them pointing at the
     * same company.
     */
    private String logistics_company;
    private String logistics_company_code;
    private String logistics_company_id;
    private String logistics_order;

    public void setLogistics_company_id(String logistics_company_id) {
        this.logistics_company_id = logistics_company_id;
    }
    public String getLogistics_company_id() {
        return logistics_company_id;
    }

    public void setLogistics_company_code(String logistics_company_code) {
        this.logistics_company_code = logistics_company_code;
    }
    public String getLogistics_company_code() {
        return logistics_company_code;
    }

    public void setLogistics_company(String logistics_company) {
        this.logistics_company = logistics_company;
    }
    public String getLogistics_company() {
        return logistics_company;
    }

    public void setLogistics_order(String logistics_order) {
        this.logistics_order = logistics_order;
    }
    public String getLogistics_order() {
        return logistics_order;
    }

    public void setDelivery_name(String delivery_name) {
        this.delivery_name = delivery_name;
    }
    public String getDelivery_name() {
        return delivery_name;
    }

    public void setDelivery_time(String delivery_time) {
        this.delivery_time = delivery_time;
    }
    public String getDelivery_time() {
        return delivery_time;
    }

}
