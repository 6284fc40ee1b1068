/*
 * Holds thirteen text fields of one coupon. Every field is a String, and String is Serializable,
 * so the whole object can go into the "coupon_data" extra without custom serialization. Getters
 * return null for any field the reply or a setter has not filled.
 */
package com.gallevik.zxkjl.mhdh.bean;

import java.io.Serializable;

/**
 * One coupon. Serializable: the picked coupon goes back to the order screens as extra "coupon_data".
 */
public class CouponDataBean implements Serializable {
    private String coupon_member_id;
    private String title;
    private String activity_desc;
    /**
     * Begin and over times are kept exactly as received; nothing here parses them or checks their
     * order, so any date comparison needs the caller to parse both.
     */
    private String begin_time;
    private String over_time;
    /**
     * status and state are two separate fields filled independently; neither setter touches the
     * other.
     */
    private String status;
    private String state;
    /**
     * Denomination and much are kept as text, so any arithmetic or comparison with them needs
     * parsing first, with null handled.
     */
    private String denomination;
    private String much;
    private String type;
    /**
     * goodslimit, goods_id and ids are each stored as one string; if one of them carries several
     * values, splitting them is left to the caller.
     */
    private String goodslimit;
    private String goods_id;
    private String ids;

    public String getCoupon_member_id() {
        return coupon_member_id;
    }

    public void setCoupon_member_id(String coupon_member_id) {
        this.coupon_member_id = coupon_member_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getActivity_desc() {
        return activity_desc;
    }

    public void setActivity_desc(String activity_desc) {
        this.activity_desc = activity_desc;
    }

    public String getBegin_time() {
        return begin_time;
    }

    public void setBegin_time(String begin_time) {
        this.begin_time = begin_time;
    }

    public String getOver_time() {
        return over_time;
    }

    public void setOver_time(String over_time) {
        this.over_time = over_time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getDenomination() {
        return denomination;
    }

    public void setDenomination(String denomination) {
        this.denomination = denomination;
    }

    public String getMuch() {
        return much;
    }

    public void setMuch(String much) {
        this.much = much;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getGoodslimit() {
        return goodslimit;
    }

    public void setGoodslimit(String goodslimit) {
        this.goodslimit = goodslimit;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }
}
