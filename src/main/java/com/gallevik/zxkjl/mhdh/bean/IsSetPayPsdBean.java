/*
 * Holds error and error_info strings, a count string and a list of IsSetPsdDataBean entries, each
 * with a plain getter and setter.
 */
package com.gallevik.zxkjl.mhdh.bean;

import java.util.List;

public class IsSetPayPsdBean {

    private String error;
    private String error_info;
    /**
     * count is stored apart from data and is never compared with the list's size, so the two can
     * disagree.
     */
    private String count;
    private List<IsSetPsdDataBean> data;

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

    public void setData(List<IsSetPsdDataBean> data) {
        this.data = data;
    }

    public List<IsSetPsdDataBean> getData() {
        return data;
    }

}
