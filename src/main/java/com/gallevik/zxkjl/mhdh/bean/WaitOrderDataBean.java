/*
 * Holds three order counts as strings and a list of Notoice entries. Each accessor only stores or
 * returns its field, so the counts are never derived from any list.
 */
package com.gallevik.zxkjl.mhdh.bean;

import java.util.List;

/**
 * 所有订单的各类型订单数量
 */
public class WaitOrderDataBean {
    /*等待付款*/
    private String need_pay_num;
    /*等待收货*/
    private String need_delivery_num;
    /*等待发货*/
    private String delivery_num;
    /*我的心愿发货通知*/
    private List<Notoice> notice;

    /**
     * Returns the stored list itself, which is null until setNotice runs because the field has no
     * initial value.
     */
    public List<Notoice> getNotice() {
        return notice;
    }

    public void setNotice(List<Notoice> notice) {
        this.notice = notice;
    }

    public String getNeed_pay_num() {
        return need_pay_num;
    }

    public void setNeed_pay_num(String need_pay_num) {
        this.need_pay_num = need_pay_num;
    }

    public String getNeed_delivery_num() {
        return need_delivery_num;
    }

    public void setNeed_delivery_num(String need_delivery_num) {
        this.need_delivery_num = need_delivery_num;
    }

    public String getDelivery_num() {
        return delivery_num;
    }

    public void setDelivery_num(String delivery_num) {
        this.delivery_num = delivery_num;
    }
}
