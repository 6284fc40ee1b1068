/*
 * Wraps a list of GetDataBean entries with a String count and two error strings. The count is
 * stored independently of the list and is never checked against it.
 */
package com.gallevik.zxkjl.mhdh.beanstore;

import java.util.List;

public class GetMoneyBean {
    private String count;
    private List<GetDataBean> data;
    private String error;
    private String error_info;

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

    /**
     * Stores the passed list reference unchanged, and null is accepted.
     */
    public void setData(List<GetDataBean> data) {
        this.data = data;
    }

    public List<GetDataBean> getData() {
        return data;
    }

}
