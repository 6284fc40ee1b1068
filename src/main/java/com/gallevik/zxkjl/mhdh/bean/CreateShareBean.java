/*
 * Carries an error string, an error_info string and a list of CreateDataBean entries. Each setter
 * stores its argument unchanged and each getter returns it, so the list is shared by reference and
 * may be null.
 */
package com.gallevik.zxkjl.mhdh.bean;

import java.util.List;

public class CreateShareBean {

    private String error;
    private String error_info;
    private List<CreateDataBean> data;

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

    public void setData(List<CreateDataBean> data) {
        this.data = data;
    }

    public List<CreateDataBean> getData() {
        return data;
    }

}
