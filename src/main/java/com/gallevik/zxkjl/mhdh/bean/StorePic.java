/*
 * Wraps a status in error and error_info and a single PicBean in data for the store fee page.
 */
package com.gallevik.zxkjl.mhdh.bean;

/**
 * Reply of the store fee page request.
 */
public class StorePic {
    private String error;
    private String error_info;
    /**
     * One object rather than a list.
     */
    private PicBean data;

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

    public PicBean getData() {
        return data;
    }

    public void setData(PicBean data) {
        this.data = data;
    }
}
