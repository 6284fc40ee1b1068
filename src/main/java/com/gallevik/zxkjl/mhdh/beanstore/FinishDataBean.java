/*
 * Holds one commission entry: product name and picture, rebate amount and time, creation time and
 * a completion flag, all as strings.
 */
package com.gallevik.zxkjl.mhdh.beanstore;

/**
 * One commission entry (FinishCommissionBean.data).
 */
public class FinishDataBean {
    private String product_name;
    private String product_img;
    /**
     * Amount as text; it must be parsed before any sum.
     */
    private String rebate_money;
    /**
     * Rebate time and creation time are separate strings and are never parsed here.
     */
    private String rebate_time;
    private String created_at;
    /**
     * A string flag rather than a boolean, so a caller compares its value with equals.
     */
    private String is_completed;

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_img() {
        return product_img;
    }

    public void setProduct_img(String product_img) {
        this.product_img = product_img;
    }

    public String getRebate_money() {
        return rebate_money;
    }

    public void setRebate_money(String rebate_money) {
        this.rebate_money = rebate_money;
    }

    public String getRebate_time() {
        return rebate_time;
    }

    public void setRebate_time(String rebate_time) {
        this.rebate_time = rebate_time;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getIs_completed() {
        return is_completed;
    }

    public void setIs_completed(String is_completed) {
        this.is_completed = is_completed;
    }
}
