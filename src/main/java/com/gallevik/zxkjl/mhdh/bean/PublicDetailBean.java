/*
 * Wraps a status code in error, a message in error_info and the notices in data. One type serves
 * both the list and the detail request, so even a single notice arrives as a list.
 */
package com.gallevik.zxkjl.mhdh.bean;

import java.util.List;

/**
 * Reply of the notice list and notice detail requests.
 */
public class PublicDetailBean {
    private String error;
    private String error_info;
    /**
     * For a detail reply, this list normally holds the one notice asked for.
     */
    private List<PublicDetailDataBean> data;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getError_info() {
        return error_info;
    }

    public void setError_info(String error_info) {
        this.error_info = error_info;
    }

    public List<PublicDetailDataBean> getData() {
        return data;
    }

    public void setData(List<PublicDetailDataBean> data) {
        this.data = data;
    }
}
