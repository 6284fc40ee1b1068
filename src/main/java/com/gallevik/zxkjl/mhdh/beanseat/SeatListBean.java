/*
 * Holds one row of seat listing data as Strings: title, picture, counts, status, a second value,
 * ids and two start date fields. No value is parsed, checked or derived. Each setter stores what
 * it receives and each getter returns it, and every value is null until set.
 */
package com.gallevik.zxkjl.mhdh.beanseat;

public class SeatListBean {
    /**
     * Kept as text like num and hold_num, and nothing here computes it from them.
     */
    private String hold_percentage;
    private String title;
    private String pic_path;
    private String num;
    private String hold_num;
    private String status;
    private String second;
    private String seat_agent_id;
    private String start_date;
    /**
     * start_date and start_dates are two independent fields, so setting one leaves the other
     * unchanged.
     */
    private String start_dates;

    public String getHold_percentage() {
        return hold_percentage;
    }

    public void setHold_percentage(String hold_percentage) {
        this.hold_percentage = hold_percentage;
    }

    /**
     * Declared between accessor methods, but it is still an ordinary private field with its own
     * getter and setter below. Field order has no effect on behaviour here.
     */
    private String seat_id;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSecond() {
        return second;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public String getSeat_agent_id() {
        return seat_agent_id;
    }

    public void setSeat_agent_id(String seat_agent_id) {
        this.seat_agent_id = seat_agent_id;
    }

    public String getSeat_id() {
        return seat_id;
    }

    public void setSeat_id(String seat_id) {
        this.seat_id = seat_id;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getStart_dates() {
        return start_dates;
    }

    public void setStart_dates(String start_dates) {
        this.start_dates = start_dates;
    }
}
