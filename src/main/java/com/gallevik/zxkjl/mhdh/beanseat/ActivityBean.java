/*
 * Wraps a status in error and error_info, the total number of activities in count, a header banner
 * picture and its link in pic_url and url, and the current batch of activities in data.
 */
package com.gallevik.zxkjl.mhdh.beanseat;

import java.util.List;

/**
 * Reply of a seat activity list: count is the total, pic_url and url the header banner and its link.
 */
public class ActivityBean {
    private String error;
    private String error_info;
    /**
     * Count is the server's total and can exceed the length of data when the list arrives in
     * pages.
     */
    private String count;
    /**
     * Banner fields sit beside the list, not inside an element, so they belong to the whole page.
     */
    private String pic_url;
    private String url;
    /**
     * Only the activities of this reply, not necessarily all of them.
     */
    private List<SeatListBean> data;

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

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<SeatListBean> getData() {
        return data;
    }

    public void setData(List<SeatListBean> data) {
        this.data = data;
    }
}
