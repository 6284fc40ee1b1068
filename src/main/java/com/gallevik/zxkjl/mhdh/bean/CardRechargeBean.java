package com.gallevik.zxkjl.mhdh.bean;

/**
 * Common reply envelope: every caller parses a reply with it first and reads only error ("0" success,
 * "1" failure with error_info, "403" login needed) and error_info. Any data in the reply is ignored here.
 */
public class CardRechargeBean {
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
}
