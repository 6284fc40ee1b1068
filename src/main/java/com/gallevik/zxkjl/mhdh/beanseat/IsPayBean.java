package com.gallevik.zxkjl.mhdh.beanseat;

/**
 * Reply of the store fee check: data tells whether the fee is paid.
 */
public class IsPayBean {
    private String error;
    private String error_info;
    private IsPayStore data;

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

    public IsPayStore getData() {
        return data;
    }

    public void setData(IsPayStore data) {
        this.data = data;
    }
}
