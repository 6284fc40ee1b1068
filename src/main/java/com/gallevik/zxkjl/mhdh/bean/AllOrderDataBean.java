/*
 * Holds one order row as ids, order numbers, consignee, amounts, status codes, time and image,
 * nearly all strings with a getter and setter each. Only is_return is an int, so it defaults to 0
 * while every other field defaults to null. No method reads another field, so amounts such as
 * money_paid, order_amount and not_pay_money are never derived from one another here.
 */
package com.gallevik.zxkjl.mhdh.bean;

public class AllOrderDataBean {
    /**
     * channels_id and other_order_sn sit next to order_sn but are stored independently; nothing
     * here links them.
     */
    private String channels_id;
    private String other_order_sn;
    /*订单ID*/
    private String order_id;
    /*订单号*/
    private String order_sn;
    /*收货人姓名*/
    private String consignee;
    /*订单来源*/
    private String order_from;
    /*售价*/
    private String selling_prices;
    /*收货方式*/
    private String delivery_type_id;
    /*付款状态*/
    private String pay_status;
    /*收款类型*/
    private String pay_type_id;
    /*订单状态*/
    private String order_status;
    /*订单时间*/
    private String order_time;
    /**
     * link_order_sn and user_id are stored as given, and no check ties link_order_sn to order_sn.
     */
    private String link_order_sn;
    private String user_id;
    /*实付金额*/
    private String money_paid;
    /*应收款*/
    private String order_amount;
    /*被扣款*/
    private String colded;
    /**
     * order_type and mark are free text, and any meaning of their values is decided by callers.
     */
    private String order_type;
    private String mark;
    private String order_product_id;
    /**
     * is_return is a primitive int, so a value that was never set reads as 0 and cannot be told
     * apart from an explicit 0.
     */
    private int is_return;
    /**
     * pic holds a string as given; nothing here checks that it is a usable path or address.
     */
    private String pic;
    /**
     * not_pay_money is kept as text next to money_paid and order_amount, and the bean does not
     * check that it and money_paid add up to order_amount.
     */
    private String not_pay_money;

    public String getNot_pay_money() {
        return not_pay_money;
    }

    public void setNot_pay_money(String not_pay_money) {
        this.not_pay_money = not_pay_money;
    }

    /**
     * service_mobile is declared between methods but is an ordinary instance field like the
     * others, null until its setter runs.
     */
    private String service_mobile;
    public String getService_mobile() {
        return service_mobile;
    }

    public void setService_mobile(String service_mobile) {
        this.service_mobile = service_mobile;
    }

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

    public void setLink_order_sn(String link_order_sn) {
        this.link_order_sn = link_order_sn;
    }

    public String getLink_order_sn() {
        return link_order_sn;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setChannels_id(String channels_id) {
        this.channels_id = channels_id;
    }

    public String getChannels_id() {
        return channels_id;
    }

    public void setOther_order_sn(String other_order_sn) {
        this.other_order_sn = other_order_sn;
    }

    public String getOther_order_sn() {
        return other_order_sn;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setOrder_from(String order_from) {
        this.order_from = order_from;
    }

    public String getOrder_from() {
        return order_from;
    }

    public void setSelling_prices(String selling_prices) {
        this.selling_prices = selling_prices;
    }

    public String getSelling_prices() {
        return selling_prices;
    }

    public void setDelivery_type_id(String delivery_type_id) {
        this.delivery_type_id = delivery_type_id;
    }

    public String getDelivery_type_id() {
        return delivery_type_id;
    }

    /**
     * pay_status and order_status are strings, so comparisons must use equals on their text rather
     * than numeric tests.
     */
    public void setPay_status(String pay_status) {
        this.pay_status = pay_status;
    }

    public String getPay_status() {
        return pay_status;
    }

    public void setPay_type_id(String pay_type_id) {
        this.pay_type_id = pay_type_id;
    }

    public String getPay_type_id() {
        return pay_type_id;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public String getOrder_status() {
        return order_status;
    }

    /**
     * order_time is raw text, so ordering rows by it needs parsing by the caller.
     */
    public void setOrder_time(String order_time) {
        this.order_time = order_time;
    }

    public String getOrder_time() {
        return order_time;
    }

    public void setMoney_paid(String money_paid) {
        this.money_paid = money_paid;
    }

    public String getMoney_paid() {
        return money_paid;
    }

    public void setOrder_amount(String order_amount) {
        this.order_amount = order_amount;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    public void setColded(String colded) {
        this.colded = colded;
    }

    public String getColded() {
        return colded;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public String getOrder_type() {
        return order_type;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getMark() {
        return mark;
    }

    public void setOrder_product_id(String order_product_id) {
        this.order_product_id = order_product_id;
    }

    public String getOrder_product_id() {
        return order_product_id;
    }

    /**
     * Stores any int as given, including negatives; no range is enforced.
     */
    public void setIs_return(int is_return) {
        this.is_return = is_return;
    }

    public int getIs_return() {
        return is_return;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPic() {
        return pic;
    }
}
