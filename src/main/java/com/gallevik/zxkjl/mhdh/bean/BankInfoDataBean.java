/*
 * Holds one company bank account as three text values; none of them is checked or formatted here.
 */
package com.gallevik.zxkjl.mhdh.bean;

/**
 * One company bank account in BankInfoBean.data, offered in the account wheel.
 */
public class BankInfoDataBean {
    private String id;
    private String bank;
    /**
     * Because the number is kept as a String, an account number with leading zeros stays intact.
     */
    private String number;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
