/*
 * Wraps a money response with error, error_info, count and a list whose element type is
 * AccountBalanceDataBean, the same entry class that AccountBalanceBean uses.
 */
package com.gallevik.zxkjl.mhdh.bean;

import java.util.List;

public class AccountMoneyBean {
    private String error;
    private String error_info;
    private String count;
    private List<AccountBalanceDataBean> data;

    public void setError(String error) {
        this.error = error;
    }

    public String getError() {
        return error;
    }

    public void setError_info(String error_info) {
        this.error_info = error_info;
    }

    public String getError_info() {
        return error_info;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getCount() {
        return count;
    }

    /**
     * Keeps the given list by reference; passing null leaves getData returning null.
     */
    public void setData(List<AccountBalanceDataBean> data) {
        this.data = data;
    }

    public List<AccountBalanceDataBean> getData() {
        return data;
    }
}
