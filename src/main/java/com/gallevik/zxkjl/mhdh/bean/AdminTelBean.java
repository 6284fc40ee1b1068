/*
 * Wraps a response carrying error, error_info and a list of AdminTelDataBean; unlike the account
 * wrappers it has no count field.
 */
package com.gallevik.zxkjl.mhdh.bean;

import java.util.List;

public class AdminTelBean {
    private String error;
    private String error_info;
    private List<AdminTelDataBean> data;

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

    public void setData(List<AdminTelDataBean> data) {
        this.data = data;
    }

    /**
     * Returns null until setData is called.
     */
    public List<AdminTelDataBean> getData() {
        return data;
    }
}
