/*
 * Holds one entry of a product listing as twelve String fields, each with a plain getter and
 * setter. No value is parsed, checked or derived from another, and every field starts null until
 * its setter runs. Several field names match CommodityDetailDataBean, but the two classes have no
 * link in code, so any copying between them is the caller's job.
 */
package com.gallevik.zxkjl.mhdh.bean;

public class CommodityListDataBean {
    private String goods_code;
    /**
     * market_price, discount_price, retail_price and rebate_money are all text and independent of
     * each other. No discount is computed from two prices here; it is only whatever discount_price
     * was set to.
     */
    private String market_price;
    private String discount_price;
    private String sale_num;
    private String pic;
    private String  product_id;
    private String product_name;
    private String retail_price;
    private String rebate_money;
    /**
     * usable_qty stays a String, so a caller must parse it before any numeric comparison. Null
     * means it was never set.
     */
    private String usable_qty;
    private String agent_status;
    private String free_fee;

    public String getFree_fee() {
        return free_fee;
    }

    public void setFree_fee(String free_fee) {
        this.free_fee = free_fee;
    }

    public String getAgent_status() {
        return agent_status;
    }

    public void setAgent_status(String agent_status) {
        this.agent_status = agent_status;
    }

    public String getUsable_qty() {
        return usable_qty;
    }

    public void setUsable_qty(String usable_qty) {
        this.usable_qty = usable_qty;
    }

    public String getRetail_price() {
        return retail_price;
    }

    public void setRetail_price(String retail_price) {
        this.retail_price = retail_price;
    }

    public String getRebate_money() {
        return rebate_money;
    }

    public void setRebate_money(String rebate_money) {
        this.rebate_money = rebate_money;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getGoods_code() {
        return goods_code;
    }

    public void setGoods_code(String goods_code) {
        this.goods_code = goods_code;
    }

    public String getMarket_price() {
        return market_price;
    }

    public void setMarket_price(String market_price) {
        this.market_price = market_price;
    }

    public String getDiscount_price() {
        return discount_price;
    }

    public void setDiscount_price(String discount_price) {
        this.discount_price = discount_price;
    }

    public String getSale_num() {
        return sale_num;
    }

    public void setSale_num(String sale_num) {
        this.sale_num = sale_num;
    }
}
