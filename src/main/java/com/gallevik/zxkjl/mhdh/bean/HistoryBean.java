/*
 * Holds one product row of the history or suggestions list as six text values, read by the list
 * for display and by taps for the product id.
 */
package com.gallevik.zxkjl.mhdh.bean;

/**
 * One product of the browsing history / suggestions list.
 */
public class HistoryBean {
    private String product_id;
    private String product_name;
    /**
     * Both prices stay as text, so showing them needs no conversion, but any discount or
     * difference between agent and market price needs both parsed first.
     */
    private String agent_price;
    private String market_price;
    /**
     * The sales count is text too; parse it before comparing or summing.
     */
    private String sale_num;
    private String img;

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getAgent_price() {
        return agent_price;
    }

    public void setAgent_price(String agent_price) {
        this.agent_price = agent_price;
    }

    public String getMarket_price() {
        return market_price;
    }

    public void setMarket_price(String market_price) {
        this.market_price = market_price;
    }

    public String getSale_num() {
        return sale_num;
    }

    public void setSale_num(String sale_num) {
        this.sale_num = sale_num;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
