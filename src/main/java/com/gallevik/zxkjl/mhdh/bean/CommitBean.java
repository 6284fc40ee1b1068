/*
 * Holds one committed order's id, order number and four money amounts, all as strings stored and
 * returned unchanged.
 */
package com.gallevik.zxkjl.mhdh.bean;

public class CommitBean {
    /**
     * order_id and order_sn are both kept as text and are not checked against each other.
     */
    private String order_id;
    private String order_sn;
    /**
     * selling_prices, express_fee, order_amount and cut_money are separate strings; the bean does
     * not compute order_amount from the others or check how they relate.
     */
    private String selling_prices;
    private String express_fee;
    private String order_amount;
    private String cut_money;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getSelling_prices() {
        return selling_prices;
    }

    public void setSelling_prices(String selling_prices) {
        this.selling_prices = selling_prices;
    }

    public String getExpress_fee() {
        return express_fee;
    }

    public void setExpress_fee(String express_fee) {
        this.express_fee = express_fee;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    public void setOrder_amount(String order_amount) {
        this.order_amount = order_amount;
    }

    public String getCut_money() {
        return cut_money;
    }

    public void setCut_money(String cut_money) {
        this.cut_money = cut_money;
    }
}
