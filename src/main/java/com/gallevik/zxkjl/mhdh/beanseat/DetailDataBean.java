/*
 * Carries the detail fields for one seat entry: identifiers, title and picture path, counts and
 * money amounts, share texts and links, a list of rule strings, a protocol link and a nested
 * SeatProBean. Every scalar is kept as a String exactly as set, so counts, percentages and amounts
 * are never parsed or checked here. ActivityDetailBean holds one instance of it in its data field.
 * Fields start as null and change only through the setters.
 */
package com.gallevik.zxkjl.mhdh.beanseat;

import java.util.ArrayList;

public class DetailDataBean {
    private String seat_id;
    private String title;
    private String pic_path;
    /**
     * num, hold_num and hold_percentage are separate strings. Nothing here keeps hold_percentage
     * consistent with hold_num over num, so callers must not assume one can be derived from the
     * others.
     */
    private String num;
    private String hold_num;
    private String brand_info;
    private String activity_info;
    private String state;
    private String second;
    /**
     * prepayment, margin and sum_money are text. A caller doing arithmetic must parse them and
     * handle null or non-numeric values itself.
     */
    private String prepayment;
    private String margin;
    private String sum_money;
    private String share_url;
    private String share_desc;
    private String share_img;
    private String share_title;
    /**
     * Declared as ArrayList rather than List, so setRules accepts only an ArrayList or a subclass
     * of it.
     */
    private ArrayList<String> rules;
    private String protocol_url;
    private String hold_percentage;
    private SeatProBean seat_pro;

    public String getHold_percentage() {
        return hold_percentage;
    }

    public void setHold_percentage(String hold_percentage) {
        this.hold_percentage = hold_percentage;
    }

    public String getProtocol_url() {
        return protocol_url;
    }

    public void setProtocol_url(String protocol_url) {
        this.protocol_url = protocol_url;
    }

    public ArrayList<String> getRules() {
        return rules;
    }

    /**
     * Keeps the caller's list reference itself, so later changes to that list show through
     * getRules. Null is accepted.
     */
    public void setRules(ArrayList<String> rules) {
        this.rules = rules;
    }

    public String getShare_title() {
        return share_title;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public String getShare_img() {
        return share_img;
    }

    public void setShare_img(String share_img) {
        this.share_img = share_img;
    }

    public String getShare_desc() {
        return share_desc;
    }

    public void setShare_desc(String share_desc) {
        this.share_desc = share_desc;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getSum_money() {
        return sum_money;
    }

    public void setSum_money(String sum_money) {
        this.sum_money = sum_money;
    }

    public String getMargin() {
        return margin;
    }

    public void setMargin(String margin) {
        this.margin = margin;
    }

    public String getPrepayment() {
        return prepayment;
    }

    public void setPrepayment(String prepayment) {
        this.prepayment = prepayment;
    }

    public String getSecond() {
        return second;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public String getSeat_id() {
        return seat_id;
    }

    public void setSeat_id(String seat_id) {
        this.seat_id = seat_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic_path() {
        return pic_path;
    }

    public void setPic_path(String pic_path) {
        this.pic_path = pic_path;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getHold_num() {
        return hold_num;
    }

    public void setHold_num(String hold_num) {
        this.hold_num = hold_num;
    }

    public String getBrand_info() {
        return brand_info;
    }

    public void setBrand_info(String brand_info) {
        this.brand_info = brand_info;
    }

    public String getActivity_info() {
        return activity_info;
    }

    public void setActivity_info(String activity_info) {
        this.activity_info = activity_info;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public SeatProBean getSeat_pro() {
        return seat_pro;
    }

    /**
     * Stores the nested object as given, possibly null, and getSeat_pro returns that same
     * instance.
     */
    public void setSeat_pro(SeatProBean seat_pro) {
        this.seat_pro = seat_pro;
    }


}
