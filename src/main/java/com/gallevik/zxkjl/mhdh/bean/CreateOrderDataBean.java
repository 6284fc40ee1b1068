/*
 * Holds six String fields with plain accessors, all null until set.
 */
package com.gallevik.zxkjl.mhdh.bean;

public class CreateOrderDataBean {

    /**
     * order_id and order_sn are separate values; neither is derived from the other.
     */
    private String order_id;
    private String order_sn;
    /**
     * selling_prices, express_fee, order_amount and cut_money are held as text and never combined
     * here, so no relation between order_amount and the others is checked.
     */
    private String selling_prices;
    private String express_fee;
    private String order_amount;
    private String cut_money;

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setSelling_prices(String selling_prices) {
        this.selling_prices = selling_prices;
    }

    public String getSelling_prices() {
        return selling_prices;
    }

    public void setExpress_fee(String express_fee) {
        this.express_fee = express_fee;
    }

    public String getExpress_fee() {
        return express_fee;
    }

    public void setOrder_amount(String order_amount) {
        this.order_amount = order_amount;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    public void setCut_money(String cut_money) {
        this.cut_money = cut_money;
    }

    public String getCut_money() {
        return cut_money;
    }

}
