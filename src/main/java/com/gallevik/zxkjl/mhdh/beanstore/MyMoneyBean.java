/*
 * Wraps a status in error and error_info and a single MyMoneyDataBean with the wallet figures in
 * data.
 */
package com.gallevik.zxkjl.mhdh.beanstore;

/**
 * Reply of the store wallet request.
 */
public class MyMoneyBean {
    private String error;
    private String error_info;
    /**
     * One object, not a list.
     */
    private MyMoneyDataBean data;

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

    public MyMoneyDataBean getData() {
        return data;
    }

    public void setData(MyMoneyDataBean data) {
        this.data = data;
    }
}
