/*
 * Wraps a status in error and error_info and a single PreDataBean with the order amounts in data.
 */
package com.gallevik.zxkjl.mhdh.beanseat;

/**
 * Reply of a seat prepayment request.
 */
public class PrePayBean {
    private String error;
    private String error_info;
    /**
     * One object holding all three amounts.
     */
    private PreDataBean data;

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

    public PreDataBean getData() {
        return data;
    }

    public void setData(PreDataBean data) {
        this.data = data;
    }
}
