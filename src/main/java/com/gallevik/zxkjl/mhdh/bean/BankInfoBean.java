/*
 * Wraps a bank info response with error, error_info and a list of BankInfoDataBean entries.
 */
package com.gallevik.zxkjl.mhdh.bean;

import java.util.ArrayList;

public class BankInfoBean {
    private String error;
    private String error_info;
    /**
     * The list is typed as ArrayList rather than List, so setData accepts only an ArrayList or a
     * subclass of it.
     */
    private ArrayList<BankInfoDataBean> data;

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

    public void setData(ArrayList<BankInfoDataBean> data) {
        this.data = data;
    }

    public ArrayList<BankInfoDataBean> getData() {
        return data;
    }
}
