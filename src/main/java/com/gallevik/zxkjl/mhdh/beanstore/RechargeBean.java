/*
 * Wraps a list of RechargeDataBean items with a String count and two error strings. count is
 * stored apart from the list and is never checked against its size.
 */
package com.gallevik.zxkjl.mhdh.beanstore;

import java.util.List;

public class RechargeBean {
    private String count;
    private List<RechargeDataBean> data;
    private String error;
    private String error_info;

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
     * Keeps the passed list reference itself, and null is accepted.
     */
    public void setData(List<RechargeDataBean> data) {
        this.data = data;
    }

    public List<RechargeDataBean> getData() {
        return data;
    }
}
