/*
 * Holds one sales summary row: a name with its summed sale price, profit and order count. All four
 * are strings, so any arithmetic needs the caller to parse them first.
 */
package com.gallevik.zxkjl.mhdh.bean;

public class SaleInfoDataBean {

    private String name;
    /**
     * Unlike its siblings, this field starts with a capital letter, so its setter assigns it
     * without this.
     */
    private String SumSaleprice;
    private String sumprofit;
    private String sumorders;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSumSaleprice() {
        return SumSaleprice;
    }

    public void setSumSaleprice(String sumSaleprice) {
        SumSaleprice = sumSaleprice;
    }

    public String getSumprofit() {
        return sumprofit;
    }

    public void setSumprofit(String sumprofit) {
        this.sumprofit = sumprofit;
    }

    public String getSumorders() {
        return sumorders;
    }

    public void setSumorders(String sumorders) {
        this.sumorders = sumorders;
    }
}
