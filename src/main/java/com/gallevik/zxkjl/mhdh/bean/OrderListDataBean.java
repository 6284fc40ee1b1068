/*
 * Holds the seven display texts of one order row. Every value is a String set by the code that
 * builds the row, and no value is derived from another, so updating one field never changes the
 * rest.
 */
package com.gallevik.zxkjl.mhdh.bean;

/**
 * A local order row model (built in code, not parsed) for OrderListStateItemAdapter.
 */
public class OrderListDataBean {
    private String orderSerial;
    private String orderState;
    private String receiver;
    /**
     * The price is display text; any arithmetic needs it parsed first.
     */
    private String orderPrice;
    private String payStyle;
    /**
     * The commodity count is text too, shown as set.
     */
    private String commodityNum;
    /**
     * The pay time is whatever string the builder supplied; nothing here formats it.
     */
    private String payTime;

    public String getOrderSerial() {
        return orderSerial;
    }

    public void setOrderSerial(String orderSerial) {
        this.orderSerial = orderSerial;
    }

    public String getOrderState() {
        return orderState;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(String orderPrice) {
        this.orderPrice = orderPrice;
    }

    public String getPayStyle() {
        return payStyle;
    }

    public void setPayStyle(String payStyle) {
        this.payStyle = payStyle;
    }

    public String getCommodityNum() {
        return commodityNum;
    }

    public void setCommodityNum(String commodityNum) {
        this.commodityNum = commodityNum;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }
}
