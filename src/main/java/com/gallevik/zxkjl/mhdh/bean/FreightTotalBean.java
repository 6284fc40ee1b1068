/*
 * Holds ten String fields with plain accessors and serves as the single data object of Freight.
 * Nothing is parsed, validated or computed, and every field is null until set. It mirrors
 * FreightDataBean except that it carries con instead of address_id, so code moving values between
 * the two must handle those fields itself.
 */
package com.gallevik.zxkjl.mhdh.bean;

public class FreightTotalBean {


    /**
     * con has no counterpart in FreightDataBean. Like every field here, it is only read and
     * written through its own getter and setter.
     */
    private String con;
    private String coupon;
    private String coupon_discount_money;
    private String coupon_member_id;
    private String coupon_number;
    /**
     * price, cut_price, total_free and total_price are stored independently, and this class
     * derives no total from the other amounts.
     */
    private String price;
    private String cut_price;
    private String total_free;
    private String total_price;
    private String delivery_type_id;

    public String getCoupon_number() {
        return coupon_number;
    }

    public void setCoupon_number(String coupon_number) {
        this.coupon_number = coupon_number;
    }

    public String getCoupon() {
        return coupon;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public String getCoupon_discount_money() {
        return coupon_discount_money;
    }

    public void setCoupon_discount_money(String coupon_discount_money) {
        this.coupon_discount_money = coupon_discount_money;
    }

    public String getCoupon_member_id() {
        return coupon_member_id;
    }

    public void setCoupon_member_id(String coupon_member_id) {
        this.coupon_member_id = coupon_member_id;
    }

    public String getCon() {
        return con;
    }

    public void setCon(String con) {
        this.con = con;
    }

    public String getCut_price() {
        return cut_price;
    }

    public void setCut_price(String cut_price) {
        this.cut_price = cut_price;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setTotal_free(String total_free) {
        this.total_free = total_free;
    }

    public String getTotal_free() {
        return total_free;
    }

    public void setTotal_price(String total_price) {
        this.total_price = total_price;
    }

    public String getTotal_price() {
        return total_price;
    }

    public void setDelivery_type_id(String delivery_type_id) {
        this.delivery_type_id = delivery_type_id;
    }

    public String getDelivery_type_id() {
        return delivery_type_id;
    }

}
