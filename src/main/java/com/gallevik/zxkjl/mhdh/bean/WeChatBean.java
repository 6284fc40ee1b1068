/*
 * Wraps a status in error and error_info and the pay parameters in data. The error code is a
 * string.
 */
package com.gallevik.zxkjl.mhdh.bean;

/**
 * Reply of a WeChat pay order request.
 */
public class WeChatBean {
    private String error;
    private String error_info;
    /**
     * A single WeChatPayBean, not a list, because one pay order yields one set of parameters.
     */
    private WeChatPayBean data;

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

    public WeChatPayBean getData() {
        return data;
    }

    public void setData(WeChatPayBean data) {
        this.data = data;
    }
}
