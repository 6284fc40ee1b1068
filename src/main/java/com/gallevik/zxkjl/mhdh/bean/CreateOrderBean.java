/*
 * Holds an error string, an error_info string and a list of CreateOrderDataBean entries. The three
 * fields are set independently, so nothing here ties the presence of the list to any particular
 * error value.
 */
package com.gallevik.zxkjl.mhdh.bean;

import java.util.List;

public class CreateOrderBean {

    private String error;
    private String error_info;
    private List<CreateOrderDataBean> data;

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

    public void setData(List<CreateOrderDataBean> data) {
        this.data = data;
    }

    public List<CreateOrderDataBean> getData() {
        return data;
    }

}
