/*
 * Holds error and error_info strings plus a single FreightTotalBean in data, not a list as in
 * FreightBean. data stays null until setData is called.
 */
package com.gallevik.zxkjl.mhdh.bean;

public class Freight {

    private String error;
    private String error_info;
    private FreightTotalBean data;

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

    public FreightTotalBean getData() {
        return data;
    }

    public void setData(FreightTotalBean data) {
        this.data = data;
    }
}
