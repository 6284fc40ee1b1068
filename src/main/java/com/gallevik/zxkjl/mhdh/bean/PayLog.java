/*
 * Holds one payment entry of an order as four text values: the pay type name, the other pay
 * serial, the amount and the time.
 */
package com.gallevik.zxkjl.mhdh.bean;

/**
 * One payment of an order (OrderDetailDataBean.pay_log).
 */
public class PayLog {
    private String pay_type_name;
    private String other_pay_sn;
    /**
     * The amount stays text, so totalling several payments needs each one parsed, with null
     * handled.
     */
    private String pay_money;
    private String pay_time;

    public String getPay_type_name() {
        return pay_type_name;
    }

    public void setPay_type_name(String pay_type_name) {
        this.pay_type_name = pay_type_name;
    }

    public String getOther_pay_sn() {
        return other_pay_sn;
    }

    public void setOther_pay_sn(String other_pay_sn) {
        this.other_pay_sn = other_pay_sn;
    }

    public String getPay_money() {
        return pay_money;
    }

    public void setPay_money(String pay_money) {
        this.pay_money = pay_money;
    }

    public String getPay_time() {
        return pay_time;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }
}
