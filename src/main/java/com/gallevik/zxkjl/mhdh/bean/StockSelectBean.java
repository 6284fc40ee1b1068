/*
 * Wraps a status in error and error_info and a single IsSelectBean in data. It carries the cart
 * state after a selection or quantity change.
 */
package com.gallevik.zxkjl.mhdh.bean;

/**
 * Reply of a cart selection or quantity change.
 */
public class StockSelectBean {
    private String error;
    private String error_info;
    /**
     * A single object, not a list, unlike most replies of this package.
     */
    private IsSelectBean data;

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

    public IsSelectBean getData() {
        return data;
    }

    public void setData(IsSelectBean data) {
        this.data = data;
    }
}
