/*
 * Wraps a list of InvitedDataBean items with a String count and two error strings. count is kept
 * separately, and nothing keeps it equal to the list size.
 */
package com.gallevik.zxkjl.mhdh.beanstore;

import java.util.List;

public class InvitedBean {
    private String count;
    private List<InvitedDataBean> data;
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
     * Stores the list reference as given, not a copy, and null is allowed.
     */
    public void setData(List<InvitedDataBean> data) {
        this.data = data;
    }

    public List<InvitedDataBean> getData() {
        return data;
    }

}
