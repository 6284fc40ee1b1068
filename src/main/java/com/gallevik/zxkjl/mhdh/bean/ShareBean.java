/*
 * Pairs an error code and message with a list of ShareDataBean items. setData keeps the given list
 * itself and getData hands back that same list, so a caller's edits show up in the bean.
 */
package com.gallevik.zxkjl.mhdh.bean;

import java.util.List;

public class ShareBean {

    private String error;
    private String error_info;
    private List<ShareDataBean> data;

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

    public void setData(List<ShareDataBean> data) {
        this.data = data;
    }

    public List<ShareDataBean> getData() {
        return data;
    }
}
