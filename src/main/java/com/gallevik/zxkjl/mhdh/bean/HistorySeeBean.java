/*
 * Holds error and error_info strings and a list of HistoryBean entries. Each setter stores its
 * argument as given and each getter returns it, so the list is shared by reference and may be
 * null.
 */
package com.gallevik.zxkjl.mhdh.bean;

import java.util.List;

public class HistorySeeBean {
    private String error;
    private String error_info;
    private List<HistoryBean> data;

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

    public void setData(List<HistoryBean> data) {
        this.data = data;
    }

    public List<HistoryBean> getData() {
        return data;
    }

}
