/*
 * Wraps an account record response as error code, error message, count and a list of
 * AccountDataBean entries, each set and read as given.
 */
package com.gallevik.zxkjl.mhdh.bean;

import java.util.List;

public class AccountRecordBean {
    private String error;
    private String error_info;
    private String count;
    /**
     * The list starts null, so callers must check getData before iterating.
     */
    private List<AccountDataBean> data;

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

    public void setCount(String count) {
        this.count = count;
    }

    public String getCount() {
        return count;
    }

    public void setData(List<AccountDataBean> data) {
        this.data = data;
    }

    public List<AccountDataBean> getData() {
        return data;
    }
}
