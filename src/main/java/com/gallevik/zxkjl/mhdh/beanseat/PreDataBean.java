/*
 * Holds three amounts of a seat order as strings: money already paid, amount still due and the
 * prepayment.
 */
package com.gallevik.zxkjl.mhdh.beanseat;

/**
 * Amounts of a seat order in PrePayBean.data.
 */
public class PreDataBean {
    /**
     * Text amounts; a caller must parse them before adding or subtracting.
     */
    private String money_paid;
    private String need_pay;
    private String prepayment;

    public String getMoney_paid() {
        return money_paid;
    }

    public void setMoney_paid(String money_paid) {
        this.money_paid = money_paid;
    }

    public String getNeed_pay() {
        return need_pay;
    }

    public void setNeed_pay(String need_pay) {
        this.need_pay = need_pay;
    }

    public String getPrepayment() {
        return prepayment;
    }

    public void setPrepayment(String prepayment) {
        this.prepayment = prepayment;
    }
}
