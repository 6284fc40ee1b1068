/*
 * Holds error and error_info strings and a list of FreightModelDataBean entries, each of which
 * carries only a freight_id. The list is stored and returned by reference and may be null.
 */
package com.gallevik.zxkjl.mhdh.bean;

import java.util.List;

public class FreightModelBean {
    private String error;
    private String error_info;
    private List<FreightModelDataBean> data;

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

    public void setData(List<FreightModelDataBean> data) {
        this.data = data;
    }

    public List<FreightModelDataBean> getData() {
        return data;
    }

}
