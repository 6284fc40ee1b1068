/*
 * Holds error and error_info strings with a list of DistributorDataBean entries. Setters store
 * values as given and getters return them, so callers share the same list object, which may be
 * null.
 */
package com.gallevik.zxkjl.mhdh.bean;

import java.util.List;

public class DistributorBean {
    private String error;
    private String error_info;
    private List<DistributorDataBean> data;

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

    public void setData(List<DistributorDataBean> data) {
        this.data = data;
    }

    public List<DistributorDataBean> getData() {
        return data;
    }

}
