/*
 * Holds error and error_info strings plus a list of FreightDataBean entries, each stored and
 * returned unchanged. Unlike in Freight, data here is a list, which may be null and is shared by
 * reference.
 */
package com.gallevik.zxkjl.mhdh.bean;

import java.util.List;

public class FreightBean {
    private String error;
    private String error_info;
    private List<FreightDataBean> data;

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

    public void setData(List<FreightDataBean> data) {
        this.data = data;
    }

    public List<FreightDataBean> getData() {
        return data;
    }

}
