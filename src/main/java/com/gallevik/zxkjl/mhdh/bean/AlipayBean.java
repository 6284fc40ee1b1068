package com.gallevik.zxkjl.mhdh.bean;

/**
 * Reply of an Alipay order request: data is the signed order string handed to PayTask.
 */
public class AlipayBean {
    private String error;
    private String error_info;
    private String data;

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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
