/*
 * Holds one entry of three Strings: a completion time, a description and a money value, stored and
 * returned as given. Its fields mirror GetDataBean, but the two classes share no type.
 */
package com.gallevik.zxkjl.mhdh.beanstore;

public class RechargeDataBean {
    private String complete_time;
    private String desc;
    private String money_data;

    public String getMoney_data() {
        return money_data;
    }

    public void setMoney_data(String money_data) {
        this.money_data = money_data;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getComplete_time() {
        return complete_time;
    }

    public void setComplete_time(String complete_time) {
        this.complete_time = complete_time;
    }

}
