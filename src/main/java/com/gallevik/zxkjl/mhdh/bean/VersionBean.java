/*
 * Wraps a status in error and error_info and the version entries in data. The error code is
 * compared as text.
 */
package com.gallevik.zxkjl.mhdh.bean;

import java.util.List;

/**
 * Reply of the version check.
 */
public class VersionBean {
    private String error;
    private String error_info;
    /**
     * A list, so a caller reads the newest version from an element rather than directly from the
     * reply.
     */
    private List<VersionUpdateBean> data;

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

    public List<VersionUpdateBean> getData() {
        return data;
    }

    public void setData(List<VersionUpdateBean> data) {
        this.data = data;
    }
}
