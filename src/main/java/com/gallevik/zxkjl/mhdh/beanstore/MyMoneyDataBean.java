/*
 * Holds four money amounts as Strings: withdrawn and not withdrawn, rebate and not rebate. No sum
 * or difference is computed here. Any total must be parsed and calculated by the caller, who also
 * has to handle null or non-numeric values.
 */
package com.gallevik.zxkjl.mhdh.beanstore;

public class MyMoneyDataBean {
    private String withdraw_money;
    private String not_withdraw_money;
    private String rebate_money;
    private String not_rebate_money;

    public void setWithdraw_money(String withdraw_money) {
        this.withdraw_money = withdraw_money;
    }

    public String getWithdraw_money() {
        return withdraw_money;
    }

    public void setNot_withdraw_money(String not_withdraw_money) {
        this.not_withdraw_money = not_withdraw_money;
    }

    public String getNot_withdraw_money() {
        return not_withdraw_money;
    }

    public void setRebate_money(String rebate_money) {
        this.rebate_money = rebate_money;
    }

    public String getRebate_money() {
        return rebate_money;
    }

    public void setNot_rebate_money(String not_rebate_money) {
        this.not_rebate_money = not_rebate_money;
    }

    public String getNot_rebate_money() {
        return not_rebate_money;
    }
}
