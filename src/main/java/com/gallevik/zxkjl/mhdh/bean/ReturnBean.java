/*
 * Gathers what a return form needs for one order line: the order_product_id and product name, a
 * list of Reason choices, a list of LogisticsCompany entries and a ReturnAddress. It holds all of
 * these by reference, through plain getters and setters, and does nothing else.
 */
package com.gallevik.zxkjl.mhdh.bean;

import java.util.ArrayList;
import java.util.List;

public class ReturnBean {
    public ArrayList<LogisticsCompany> getLogistics_company() {
        return logistics_company;
    }

    /**
     * This setter takes an ArrayList rather than any List, so a caller holding another List type
     * must copy it into an ArrayList first.
     */
    public void setLogistics_company(ArrayList<LogisticsCompany> logistics_company) {
        this.logistics_company = logistics_company;
    }

    private ArrayList<LogisticsCompany> logistics_company;
    private ReturnAddress return_address;

    public ReturnAddress getReturn_address() {
        return return_address;
    }

    public void setReturn_address(ReturnAddress return_address) {
        this.return_address = return_address;
    }

    private String order_product_id;
    private String product_name;
    private List<Reason> reason;

    public void setOrder_product_id(String order_product_id) {
        this.order_product_id = order_product_id;
    }

    public String getOrder_product_id() {
        return order_product_id;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setReason(List<Reason> reason) {
        this.reason = reason;
    }

    public List<Reason> getReason() {
        return reason;
    }

}
