/*
 * Groups several CommitBean entries under msg together with four sum strings. The sums are stored
 * as given and never recomputed from msg, so they match the entries only if whatever fills this
 * bean makes them match.
 */
package com.gallevik.zxkjl.mhdh.bean;

import java.util.List;

public class CommitDataBean {
    private String selling_prices_sum;
    private String express_fee_sum;
    private String order_amount_sum;
    private String cut_money_sum;
    /**
     * msg starts null, and getMsg hands back the same list reference that setMsg stored.
     */
    private List<CommitBean> msg;

    public String getSelling_prices_sum() {
        return selling_prices_sum;
    }

    public void setSelling_prices_sum(String selling_prices_sum) {
        this.selling_prices_sum = selling_prices_sum;
    }

    public String getExpress_fee_sum() {
        return express_fee_sum;
    }

    public void setExpress_fee_sum(String express_fee_sum) {
        this.express_fee_sum = express_fee_sum;
    }

    public String getOrder_amount_sum() {
        return order_amount_sum;
    }

    public void setOrder_amount_sum(String order_amount_sum) {
        this.order_amount_sum = order_amount_sum;
    }

    public String getCut_money_sum() {
        return cut_money_sum;
    }

    public void setCut_money_sum(String cut_money_sum) {
        this.cut_money_sum = cut_money_sum;
    }

    public List<CommitBean> getMsg() {
        return msg;
    }

    public void setMsg(List<CommitBean> msg) {
        this.msg = msg;
    }
}
