/*
 * Wraps a category response with error, error_info and a list of CommodityClassifyDataBean
 * entries; it has no count field.
 */
package com.gallevik.zxkjl.mhdh.bean;

import java.util.List;

public class CommodityClassifyBean {
    private String error;
    private String error_info;
    private List<CommodityClassifyDataBean> data;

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

    public void setData(List<CommodityClassifyDataBean> data) {
        this.data = data;
    }

    /**
     * Returns the stored list reference, or null if setData was never called.
     */
    public List<CommodityClassifyDataBean> getData() {
        return data;
    }
}
