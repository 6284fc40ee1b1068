/*
 * Groups an error string, an error_info string and a list of DefaultAddressDataBean entries, each
 * behind a plain getter and setter. The list is kept by reference, no field is checked against
 * another, and all fields start null.
 */
package com.gallevik.zxkjl.mhdh.bean;

import java.util.List;

public class DefaultAddressBean {
    private String error;
    private String error_info;
    private List<DefaultAddressDataBean> data;

    public void setError(String error) {
        this.error = error;
    }

    public String getError() {
        return error;
    }

    public void setError_info(String error_info) {
        this.error_info = error_info;
    }

    public String getError_info() {
        return error_info;
    }

    public void setData(List<DefaultAddressDataBean> data) {
        this.data = data;
    }

    public List<DefaultAddressDataBean> getData() {
        return data;
    }

}
