/*
 * Envelope of a manifest reply: error and error_info give the outcome, data the product manifests.
 */
package com.gallevik.zxkjl.mhdh.bean;

import java.util.List;

/**
 * Reply of a product manifest request.
 */
public class ManifestBean {
    private String error;
    private String error_info;
    /**
     * May be null or empty, so check it before reading entries.
     */
    private List<ProductManifest> data;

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

    public List<ProductManifest> getData() {
        return data;
    }

    public void setData(List<ProductManifest> data) {
        this.data = data;
    }
}
