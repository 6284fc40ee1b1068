/*
 * Wraps a response with an error code, an error message and a list of ReturnBean entries. data
 * stays null until it is set, and getData returns that same list.
 */
package com.gallevik.zxkjl.mhdh.bean;

import java.util.List;

public class ReturnProBean {

    private String error;
    private String error_info;
    private List<ReturnBean> data;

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

    public void setData(List<ReturnBean> data) {
        this.data = data;
    }

    public List<ReturnBean> getData() {
        return data;
    }
}
