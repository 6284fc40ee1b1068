/*
 * Describes one product: name, prices, brand, picture, color and a validity flag, plus a nested
 * share_list of Share_list entries. Every scalar is a string, and every accessor simply stores or
 * returns its field.
 */
package com.gallevik.zxkjl.mhdh.bean;

import java.util.List;

/**
 * 求转的内容
 */

public class ShareDataBean {

    private String product_id;
    private String product_name;
    /**
     * market_price and agent_price are separate text fields; nothing here compares or converts
     * them, so a price difference needs both parsed.
     */
    private String market_price;
    private String brand_name;
    private String main_pic;
    private String color;
    /**
     * Validity flag as text with no default, so it reads null until set.
     */
    private String is_valid;
    private String agent_price;
    /**
     * The list reference is stored as passed, not copied. A null list stays null, so callers
     * should check before iterating.
     */
    private List<Share_list> share_list;

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setMarket_price(String market_price) {
        this.market_price = market_price;
    }

    public String getMarket_price() {
        return market_price;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setMain_pic(String main_pic) {
        this.main_pic = main_pic;
    }

    public String getMain_pic() {
        return main_pic;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getColor() {
        return color;
    }

    public void setIs_valid(String is_valid) {
        this.is_valid = is_valid;
    }

    public String getIs_valid() {
        return is_valid;
    }

    public void setAgent_price(String agent_price) {
        this.agent_price = agent_price;
    }

    public String getAgent_price() {
        return agent_price;
    }

    public void setShare_list(List<Share_list> share_list) {
        this.share_list = share_list;
    }

    public List<Share_list> getShare_list() {
        return share_list;
    }
}
