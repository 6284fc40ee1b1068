/*
 * Wraps a status in error and error_info and the owner's cards in data, each a serializable
 * BankList.
 */
package com.gallevik.zxkjl.mhdh.beanstore;

import java.util.List;

/**
 * Reply of the bank card list (c=v14&a=mybanklist): the store owner's cards.
 */
public class MyBankBean {
    private String error;
    private String error_info;
    /**
     * Null until set or filled, so a caller checks it before listing cards.
     */
    private List<BankList> data;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getError_info() {
        return error_info;
    }

    public void setError_info(String error_info) {
        this.error_info = error_info;
    }

    public List<BankList> getData() {
        return data;
    }

    public void setData(List<BankList> data) {
        this.data = data;
    }
}
