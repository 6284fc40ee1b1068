/*
 * Wraps a status in error and error_info and one HomeDataBean with the store home data in data.
 */
package com.gallevik.zxkjl.mhdh.beanstore;

/**
 * Reply of the store home request.
 */
public class StoreHomeBean {
    private String error;
    private String error_info;
    /**
     * A single object holding the whole home page.
     */
    private HomeDataBean data;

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

    public HomeDataBean getData() {
        return data;
    }

    public void setData(HomeDataBean data) {
        this.data = data;
    }
}
