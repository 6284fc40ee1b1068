/*
 * Wraps a response made of an error value, its message text and a list of order detail records.
 */
package com.gallevik.zxkjl.mhdh.bean;

import java.util.List;

public class OrderDetailBean {

    private String error;
    private String error_info;
    /**
     * This is a list, not one record. It is null while unset, and on an empty list get(0) throws
     * IndexOutOfBoundsException.
     */
    private List<OrderDetailDataBean> data;

    public void setError(String error) {
        this.error = error;
    }
    public String getError() {
        return error;
    }

    public void setError_info(String error_info) {
        this.error_info = error_info;
    }
    public String getError_info() { return error_info; }

    public void setData(List<OrderDetailDataBean> data) {
        this.data = data;
    }
    public List<OrderDetailDataBean> getData() {
        return data;
    }

}
