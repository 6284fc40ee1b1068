/*
 * Envelope of one product list page: error and error_info give the outcome, count the overall
 * total, data the page itself.
 */
package com.gallevik.zxkjl.mhdh.bean;

import java.util.List;

/**
 * Reply of a product list page: count is the total number of products, data the page.
 */
public class CommodityListBean {
    private String error;
    private String error_info;
    /**
     * This is the overall total, not the page length; comparing it with how many products have
     * been loaded, for example 20 loaded against a count of "45", shows that more pages remain.
     */
    private String count;
    private List<CommodityListDataBean> data;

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

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public List<CommodityListDataBean> getData() {
        return data;
    }

    public void setData(List<CommodityListDataBean> data) {
        this.data = data;
    }
}
