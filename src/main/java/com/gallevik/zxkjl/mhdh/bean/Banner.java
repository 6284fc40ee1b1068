/*
 * Holds one banner entry as eight independent strings, each stored and returned unchanged with no
 * parsing or checks.
 */
package com.gallevik.zxkjl.mhdh.bean;

public class Banner {
    private String img;
    /**
     * size is text, not a number, so callers parse it and must handle null or malformed values.
     */
    private String size;
    /**
     * type, type_name and type_val are three separate strings, and nothing here keeps them
     * consistent with each other.
     */
    private String type;
    private String type_name;
    private String type_val;
    private String banner_title;
    /**
     * banner_price and market_price are both strings, so comparing them numerically requires
     * parsing first; the bean does not relate them.
     */
    private String banner_price;
    private String market_price;

    public String getMarket_price() {
        return market_price;
    }

    public void setMarket_price(String market_price) {
        this.market_price = market_price;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getImg() {
        return img;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getSize() {
        return size;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_val(String type_val) {
        this.type_val = type_val;
    }

    public String getType_val() {
        return type_val;
    }

    public void setBanner_title(String banner_title) {
        this.banner_title = banner_title;
    }

    public String getBanner_title() {
        return banner_title;
    }

    public void setBanner_price(String banner_price) {
        this.banner_price = banner_price;
    }

    public String getBanner_price() {
        return banner_price;
    }
}
