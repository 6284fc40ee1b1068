/*
 * Pairs an error code and message with an ArrayList of VerifyBean results. Because data is typed
 * ArrayList rather than List, setData rejects other List kinds at compile time.
 */
package com.gallevik.zxkjl.mhdh.bean;

import java.util.ArrayList;

/*
 * 验证码获取，是否注册成功
 */

public class VerifyInfoBean {

    private String error;
    private String error_info;
    private ArrayList<VerifyBean> data;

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

    public void setData(ArrayList<VerifyBean> data) {
        this.data = data;
    }

    public ArrayList<VerifyBean> getData() {
        return data;
    }
}
