/*
 * Plain holder for the six text values of one transfer record; each getter returns whatever the
 * matching setter stored, and null before any setter has run.
 */
package com.gallevik.zxkjl.mhdh.bean;

/**
 * One transfer record in AccountRecordBean.data.
 */
public class AccountDataBean {
    private String bank;
    private String bank_number;
    private String hk_time;
    /**
     * The amount is kept as text, so any sum or comparison needs the caller to parse it and handle
     * null or non-numeric values.
     */
    private String money;
    private String message;
    /**
     * Status is stored as received; this class gives no meaning to its values.
     */
    private String status;

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getBank_number() {
        return bank_number;
    }

    public void setBank_number(String bank_number) {
        this.bank_number = bank_number;
    }

    public String getHk_time() {
        return hk_time;
    }

    public void setHk_time(String hk_time) {
        this.hk_time = hk_time;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
