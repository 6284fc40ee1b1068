/*
 * Wraps a status in error and error_info and the return details in data. The error code is text,
 * so a caller compares it with equals.
 */
package com.gallevik.zxkjl.mhdh.bean;

import java.util.List;

/**
 * Reply of a return detail request.
 */
public class ReturnDetailBean {
    private String error;
    private String error_info;
    /**
     * Detail entries arrive as a list even for a single return.
     */
    private List<ReturnDetailDataBean> data;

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

    public List<ReturnDetailDataBean> getData() {
        return data;
    }

    public void setData(List<ReturnDetailDataBean> data) {
        this.data = data;
    }
}
