/*
 * Envelope of the product detail reply, with error and error_info carrying the outcome.
 */
package com.gallevik.zxkjl.mhdh.bean;

import java.util.List;

/**
 * Reply of a product detail request: data holds the product.
 */
public class CommodityDetailBean {
    private String error;
    private String error_info;
    /**
     * Typed as a list, so a reader of the single product must check that it is non-null and
     * non-empty before taking an element.
     */
    private List<CommodityDetailDataBean> data;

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

    public List<CommodityDetailDataBean> getData() {
        return data;
    }

    public void setData(List<CommodityDetailDataBean> data) {
        this.data = data;
    }
}
