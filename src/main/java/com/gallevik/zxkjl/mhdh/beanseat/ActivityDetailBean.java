/*
 * Holds a response-shaped record: a count, one nested DetailDataBean under data, and two error
 * strings. Each field has a plain getter and setter that does no checks or conversion.
 */
package com.gallevik.zxkjl.mhdh.beanseat;

public class ActivityDetailBean {
    private String count;
    /**
     * This is a single object, not a list, and stays null until setData is called.
     */
    private DetailDataBean data;
    private String error;
    private String error_info;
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
    public DetailDataBean getData() {
        return data;
    }
    public void setData(DetailDataBean data) {
        this.data = data;
    }

}
