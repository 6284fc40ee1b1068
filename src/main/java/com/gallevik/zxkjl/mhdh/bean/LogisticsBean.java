/*
 * Envelope of a logistics reply: error and error_info give the outcome, data the logistics
 * entries.
 */
package com.gallevik.zxkjl.mhdh.bean;

import java.util.List;

/**
 * Reply of a logistics request.
 */
public class LogisticsBean {
    private String error;
    private String error_info;
    /**
     * May be null when nothing is returned; check it before iterating or indexing.
     */
    private List<LogisticsDataBean> data;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getError_info() {
        return error_info;
    }

    public void setError_info(String error_info) {
        this.error_info = error_info;
    }

    public List<LogisticsDataBean> getData() {
        return data;
    }

    public void setData(List<LogisticsDataBean> data) {
        this.data = data;
    }
}
