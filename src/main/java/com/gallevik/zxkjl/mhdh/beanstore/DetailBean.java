/*
 * Wraps a list of DetailDataBean items with a count and two error strings. count is a separate
 * String and is never compared with the list size.
 */
package com.gallevik.zxkjl.mhdh.beanstore;

import java.util.List;

public class DetailBean {
    private String count;
    private List<DetailDataBean> data;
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
     * Stores the given list reference, not a copy, and null is accepted.
     */
    public void setData(List<DetailDataBean> data) {
        this.data = data;
    }

    public List<DetailDataBean> getData() {
        return data;
    }

}
