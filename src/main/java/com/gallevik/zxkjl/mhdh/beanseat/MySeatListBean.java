/*
 * Wraps a status in error and error_info, a total count as text and a list of seat products in
 * data.
 */
package com.gallevik.zxkjl.mhdh.beanseat;

import java.util.List;

/**
 * Reply of a seat product list: count is the total.
 */
public class MySeatListBean {
    private String error;
    private String error_info;
    /**
     * The server's total, which may differ from data's size when results come in pages.
     */
    private String count;
    /**
     * Each SeatProBean carries its own purchase and fee flags.
     */
    private List<SeatProBean> data;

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

    public List<SeatProBean> getData() {
        return data;
    }

    public void setData(List<SeatProBean> data) {
        this.data = data;
    }
}
