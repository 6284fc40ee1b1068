/*
 * Wraps a list response: an error value, an error message, a count and the product order records.
 */
package com.gallevik.zxkjl.mhdh.bean;

import java.util.List;

public class ProductOrderBean {

    private String error;
    private String error_info;
    /**
     * count is text set separately from data, so it need not equal data.size(). Parse it before
     * using it as a number.
     */
    private String count;
    private List<ProductOrderDataBean> data;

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

    public void setData(List<ProductOrderDataBean> data) {
        this.data = data;
    }
    public List<ProductOrderDataBean> getData() {
        return data;
    }

}
