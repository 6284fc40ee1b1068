/*
 * Holds two phone-number strings, stored and returned unchanged.
 */
package com.gallevik.zxkjl.mhdh.bean;

public class AdminTelDataBean {
    /**
     * Both fields have package-private access, so code in this package can read or write them
     * without the accessors.
     */
    String check_mobile;
    String service_mobile;

    public String getCheck_mobile() {
        return check_mobile;
    }

    public void setCheck_mobile(String check_mobile) {
        this.check_mobile = check_mobile;
    }

    public String getService_mobile() {
        return service_mobile;
    }

    public void setService_mobile(String service_mobile) {
        this.service_mobile = service_mobile;
    }
}
