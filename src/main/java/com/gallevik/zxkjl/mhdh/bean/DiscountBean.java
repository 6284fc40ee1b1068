/*
 * Pairs one price with its quantity text num_str. num_str is shown as received, while the price
 * needs parsing before any arithmetic.
 */
package com.gallevik.zxkjl.mhdh.bean;

/**
 * One quantity price step of a product (CommodityDetailDataBean.product_price).
 */
public class DiscountBean {
    private String price;
    private String num_str;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getNum_str() {
        return num_str;
    }

    public void setNum_str(String num_str) {
        this.num_str = num_str;
    }
}
