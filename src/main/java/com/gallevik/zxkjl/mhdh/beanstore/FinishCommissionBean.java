/*
 * Wraps a list of FinishDataBean items together with a String count and two error strings. Nothing
 * ties count to the list's size.
 */
package com.gallevik.zxkjl.mhdh.beanstore;

import java.util.List;

public class FinishCommissionBean {
    private String count;
    private List<FinishDataBean> data;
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
     * Keeps the caller's list itself, so later edits to it are visible through getData. Null is
     * allowed.
     */
    public void setData(List<FinishDataBean> data) {
        this.data = data;
    }

    public List<FinishDataBean> getData() {
        return data;
    }

}
