/*
 * Holds one account detail row as eight plain strings with a getter and setter each; no method
 * reads another field or converts a value.
 */
package com.gallevik.zxkjl.mhdh.bean;

public class AccountDetailDataBean {
    private String account_type;
    private String agent_account_id;
    private String account;
    private String order_sn;
    private String option_desc;
    /**
     * update_date is kept as raw text with no date parsing or format check, so sorting or display
     * must parse it first.
     */
    private String update_date;
    /**
     * balance is a string, so an empty or non-numeric value passes through unchanged and fails
     * only when a caller parses it.
     */
    private String balance;
    private String seat_title;

    /**
     * seat_title's accessors come before the others but behave the same way, storing and returning
     * the value with no trimming or validation.
     */
    public String getSeat_title() {
        return seat_title;
    }

    public void setSeat_title(String seat_title) {
        this.seat_title = seat_title;
    }

    public void setAccount_type(String account_type) {
        this.account_type = account_type;
    }

    public String getAccount_type() {
        return account_type;
    }

    public void setAgent_account_id(String agent_account_id) {
        this.agent_account_id = agent_account_id;
    }

    public String getAgent_account_id() {
        return agent_account_id;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAccount() {
        return account;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOption_desc(String option_desc) {
        this.option_desc = option_desc;
    }

    public String getOption_desc() {
        return option_desc;
    }

    public void setUpdate_date(String update_date) {
        this.update_date = update_date;
    }

    public String getUpdate_date() {
        return update_date;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getBalance() {
        return balance;
    }

}
