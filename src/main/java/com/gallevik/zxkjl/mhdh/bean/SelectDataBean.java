/*
 * Carries one brand record as ten string fields, each with a plain getter and setter. Nothing is
 * validated or converted, so flags, counts, times and sort positions all stay as text.
 */
package com.gallevik.zxkjl.mhdh.bean;

/**
 * 用户筛选条件选择的品牌内容
 */

public class SelectDataBean {

    private String brand_id;
    private String brand_name;
    private String brand_ename;
    /**
     * Kept separate from brand_ename; no code here derives one from the other, so callers must set
     * both.
     */
    private String ename_index;
    private String brand_logo;
    private String brand_desc;
    /**
     * Held as a string rather than a boolean, so callers compare its text themselves.
     */
    private String is_show;
    /**
     * A count stored as text; a missing value stays null rather than becoming zero.
     */
    private String product_num;
    private String create_time;
    /**
     * Sort position is also text, so sorting on it as a string would put "10" before "9"; parse it
     * to order numerically.
     */
    private String sort_order;

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public String getBrand_id() {
        return brand_id;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_ename(String brand_ename) {
        this.brand_ename = brand_ename;
    }

    public String getBrand_ename() {
        return brand_ename;
    }

    public void setEname_index(String ename_index) {
        this.ename_index = ename_index;
    }

    public String getEname_index() {
        return ename_index;
    }

    public void setBrand_logo(String brand_logo) {
        this.brand_logo = brand_logo;
    }

    public String getBrand_logo() {
        return brand_logo;
    }

    public void setBrand_desc(String brand_desc) {
        this.brand_desc = brand_desc;
    }

    public String getBrand_desc() {
        return brand_desc;
    }

    public void setIs_show(String is_show) {
        this.is_show = is_show;
    }

    public String getIs_show() {
        return is_show;
    }

    public void setProduct_num(String product_num) {
        this.product_num = product_num;
    }

    public String getProduct_num() {
        return product_num;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setSort_order(String sort_order) {
        this.sort_order = sort_order;
    }

    public String getSort_order() {
        return sort_order;
    }
}
