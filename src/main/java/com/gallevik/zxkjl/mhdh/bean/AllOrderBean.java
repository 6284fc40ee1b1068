/*
 * Wraps an order list response: error, error_info, count and a list of AllOrderDataBean rows, each
 * field null until set.
 */
package com.gallevik.zxkjl.mhdh.bean;

import java.util.List;

public class AllOrderBean {
    private String error;
    private String error_info;
    /**
     * count arrives as text and is not tied to the size of data, so paging logic should not assume
     * the two match.
     */
    private String count;
    private List<AllOrderDataBean> data;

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

    public void setData(List<AllOrderDataBean> data) {
        this.data = data;
    }

    public List<AllOrderDataBean> getData() {
        return data;
    }
}
