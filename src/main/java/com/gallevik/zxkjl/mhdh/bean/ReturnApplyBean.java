/*
 * Wraps a response listing return or exchange records: an error code and text, a count, and a list
 * of ReturnProDataBean items.
 */
package com.gallevik.zxkjl.mhdh.bean;

import java.util.List;

public class ReturnApplyBean {

    private String error;
    private String error_info;
    private String count;
    /**
     * getData returns this same list object, so a caller's changes to it show through the bean. It
     * is null until set.
     */
    private List<ReturnProDataBean> data;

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

    public void setData(List<ReturnProDataBean> data) {
        this.data = data;
    }

    public List<ReturnProDataBean> getData() {
        return data;
    }
}
