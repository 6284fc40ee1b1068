/*
 * Wraps a status in error and error_info and the cart contents in data. The error code is text,
 * compared with equals.
 */
package com.gallevik.zxkjl.mhdh.bean;

import java.util.List;

/**
 * Reply of the cart request.
 */
public class StockCarBean {
    private String error;
    private String error_info;
    /**
     * One StockCarProductBean per entry of the cart reply.
     */
    private List<StockCarProductBean> data;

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

    public List<StockCarProductBean> getData() {
        return data;
    }

    public void setData(List<StockCarProductBean> data) {
        this.data = data;
    }
}
