/*
 * Describes one delivery option: id, name, pay flag, status and sort position. Each is a string
 * with a plain getter and setter and no checks.
 */
package com.gallevik.zxkjl.mhdh.bean;

/**
 * 配送方式内容
 */

public class SendTypeDataBean {

    private String delivery_type_id;
    private String delivery_type_name;
    /**
     * Flag kept as text; no code here maps it to a boolean.
     */
    private String is_topay;
    private String status;
    /**
     * As a string, "10" sorts before "2" unless it is parsed to a number first.
     */
    private String sort_order;

    public void setDelivery_type_id(String delivery_type_id) {
        this.delivery_type_id = delivery_type_id;
    }

    public String getDelivery_type_id() {
        return delivery_type_id;
    }

    public void setDelivery_type_name(String delivery_type_name) {
        this.delivery_type_name = delivery_type_name;
    }

    public String getDelivery_type_name() {
        return delivery_type_name;
    }

    public void setIs_topay(String is_topay) {
        this.is_topay = is_topay;
    }

    public String getIs_topay() {
        return is_topay;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setSort_order(String sort_order) {
        this.sort_order = sort_order;
    }

    public String getSort_order() {
        return sort_order;
    }
}
