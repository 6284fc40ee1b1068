/*
 * Holds ten String fields with plain accessors; every field is null until set, and no arithmetic,
 * parsing or cross-field check is done. The fields match FreightTotalBean's except that this class
 * has address_id where that one has con, and no code here converts one into the other.
 */
package com.gallevik.zxkjl.mhdh.bean;

public class FreightDataBean {

    /**
     * total_free, total_price, price and cut_price are separate strings. total_price is not
     * computed from price and cut_price here, so a caller must not assume they add up.
     */
    private String total_free;
    private String total_price;
    private String delivery_type_id;
    private String address_id;
    /**
     * The four coupon fields (coupon_member_id, coupon_number, coupon_discount_money and coupon)
     * are set one by one, and nothing requires them to be filled together.
     */
    private String coupon_member_id;
    private String coupon_number;
    private String coupon_discount_money;
    private String coupon;
    private String price;
    private String cut_price;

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

    public void setAddress_id(String address_id) {
        this.address_id = address_id;
    }

    public String getAddress_id() {
        return address_id;
    }

}
