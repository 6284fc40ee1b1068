/*
 * Wraps a commit response with error, error_info and a list of CommitDataBean groups, each field
 * null until set.
 */
package com.gallevik.zxkjl.mhdh.bean;

import java.util.List;

public class CommitOrderBean {
    private String error;
    private String error_info;
    private List<CommitDataBean> data;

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

    /**
     * Keeps the list reference as passed, without copying.
     */
    public void setData(List<CommitDataBean> data) {
        this.data = data;
    }

    public List<CommitDataBean> getData() {
        return data;
    }
}
