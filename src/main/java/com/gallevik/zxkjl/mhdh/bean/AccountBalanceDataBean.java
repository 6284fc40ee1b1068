/*
 * Holds one balance entry as nine independent strings: money amounts, contact details, and two
 * pairs of pay URL and support flag. No method reads another field, so each getter returns exactly
 * what its setter last stored, or null.
 */
package com.gallevik.zxkjl.mhdh.bean;

public class AccountBalanceDataBean {
    /**
     * total_money and prepayment are strings and nothing here converts them, so any arithmetic
     * needs parsing by the caller first.
     */
    private String total_money;
    private String prepayment;
    private String about_url;
    private String service_mobile;
    private String qq;
    /**
     * unionpay_support is text rather than a boolean, so each caller decides which values mean
     * supported; the same holds for gf_support below.
     */
    private String unionpay_pay_url;
    private String unionpay_support;

    /**
     * gf_pay_url and gf_support have the same shape as the unionpay pair and are handled the same
     * way.
     */
    private String gf_pay_url;
    private String gf_support;

    public String getGf_pay_url() {
        return gf_pay_url;
    }

    public void setGf_pay_url(String gf_pay_url) {
        this.gf_pay_url = gf_pay_url;
    }

    public String getGf_support() {
        return gf_support;
    }

    public void setGf_support(String gf_support) {
        this.gf_support = gf_support;
    }

    public String getUnionpay_pay_url() {
        return unionpay_pay_url;
    }

    public void setUnionpay_pay_url(String unionpay_pay_url) {
        this.unionpay_pay_url = unionpay_pay_url;
    }

    public String getUnionpay_support() {
        return unionpay_support;
    }

    public void setUnionpay_support(String unionpay_support) {
        this.unionpay_support = unionpay_support;
    }

    public String getPrepayment() {
        return prepayment;
    }

    public void setPrepayment(String prepayment) {
        this.prepayment = prepayment;
    }

    public String getAbout_url() {
        return about_url;
    }

    public void setAbout_url(String about_url) {
        this.about_url = about_url;
    }

    public String getService_mobile() {
        return service_mobile;
    }

    public void setService_mobile(String service_mobile) {
        this.service_mobile = service_mobile;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setTotal_money(String total_money) {
        this.total_money = total_money;
    }

    public String getTotal_money() {
        return total_money;
    }
}
