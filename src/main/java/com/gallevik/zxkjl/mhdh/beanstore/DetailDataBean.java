/*
 * Holds one account entry: its type, amount text, description and update time, all as strings.
 */
package com.gallevik.zxkjl.mhdh.beanstore;

/**
 * One income or expense entry of the store account (DetailBean.data).
 */
public class DetailDataBean {
    /**
     * A string code, not an enum, so callers compare it with equals to tell the kinds of entry
     * apart.
     */
    private String account_type;
    private String account;
    private String option_desc;
    /**
     * A date string as received; nothing here parses it.
     */
    private String update_date;

    public String getAccount_type() {
        return account_type;
    }

    public void setAccount_type(String account_type) {
        this.account_type = account_type;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getOption_desc() {
        return option_desc;
    }

    public void setOption_desc(String option_desc) {
        this.option_desc = option_desc;
    }

    public String getUpdate_date() {
        return update_date;
    }

    public void setUpdate_date(String update_date) {
        this.update_date = update_date;
    }
}
