/*
 * Holds a balance response: an error code and message, a count, a list of AccountBalanceDataBean
 * entries, and two price strings. Every field starts null and changes only through its setter, and
 * no value is parsed or checked.
 */
package com.gallevik.zxkjl.mhdh.bean;

import java.util.List;

public class AccountBalanceBean {
    /**
     * add_price and total_price are kept as text, so callers must parse them and handle null or
     * non-numeric values themselves.
     */
    private String add_price;
    private String total_price;

    public String getAdd_price() {
        return add_price;
    }

    public void setAdd_price(String add_price) {
        this.add_price = add_price;
    }

    public String getTotal_price() {
        return total_price;
    }

    public void setTotal_price(String total_price) {
        this.total_price = total_price;
    }

    private String error;
    private String error_info;
    private String count;
    private List<AccountBalanceDataBean> data;

    public void setError(String error) {
        this.error = error;
    }

    public String getError() {
        return error;
    }

    public void setError_info(String error_info) {
        this.error_info = error_info;
    }

    public String getError_info() {
        return error_info;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getCount() {
        return count;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show through getData.
     */
    public void setData(List<AccountBalanceDataBean> data) {
        this.data = data;
    }

    public List<AccountBalanceDataBean> getData() {
        return data;
    }


}
