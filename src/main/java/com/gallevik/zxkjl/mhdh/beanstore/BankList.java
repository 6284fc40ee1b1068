/*
 * Holds one bank card's id, holder name, bank, account number and bank icon, all as strings.
 */
package com.gallevik.zxkjl.mhdh.beanstore;

import java.io.Serializable;

/**
 * One bank card of the store owner. Serializable: the picked card goes back as extra "bank_list".
 */
public class BankList implements Serializable {
    private String id;
    private String name;
    private String bank;
    /**
     * The account number is kept as text, which also preserves any leading zeros.
     */
    private String account;
    private String img;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
