/*
 * Wraps a search response: an error code and message, a count, and a list of ProSearchDataBean
 * entries, each exposed through a getter and setter.
 */
package com.gallevik.zxkjl.mhdh.bean;

import java.util.List;

/**
 * 订单查询信息的实体类
 */
public class ProductSearchBean {

    private String error;
    private String error_info;
    /**
     * count is text kept apart from data, so it can differ from data.size(). data is null until
     * setData is called.
     */
    private String count;
    private List<ProSearchDataBean> data;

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

    public void setData(List<ProSearchDataBean> data) {
        this.data = data;
    }

    public List<ProSearchDataBean> getData() {
        return data;
    }
}
