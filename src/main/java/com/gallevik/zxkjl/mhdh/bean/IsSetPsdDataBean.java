/*
 * Holds a single text value, pay_code, which stays null until a reply or a setter fills it.
 */
package com.gallevik.zxkjl.mhdh.bean;

/**
 * Pay password state in IsSetPayPsdBean.data.
 */
public class IsSetPsdDataBean {
    private String pay_code;

    public String getPay_code() {
        return pay_code;
    }

    public void setPay_code(String pay_code) {
        this.pay_code = pay_code;
    }
}
