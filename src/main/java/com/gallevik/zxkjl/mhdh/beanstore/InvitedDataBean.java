/*
 * Holds one invited partner: real name, avatar path, total purchase amount, number of products and
 * join time, all as strings. StoreInviteFragment fills a list of these that its adapter shows.
 */
package com.gallevik.zxkjl.mhdh.beanstore;

/**
 * One invited partner (InvitedBean.data).
 */
public class InvitedDataBean {
    private String real_name;
    private String img_path;
    /**
     * Total stays text, so it is shown as received.
     */
    private String total_price;
    /**
     * A count kept as a string; parse it before any arithmetic.
     */
    private String product_num;
    private String created_at;

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getImg_path() {
        return img_path;
    }

    public void setImg_path(String img_path) {
        this.img_path = img_path;
    }

    public String getTotal_price() {
        return total_price;
    }

    public void setTotal_price(String total_price) {
        this.total_price = total_price;
    }

    public String getProduct_num() {
        return product_num;
    }

    public void setProduct_num(String product_num) {
        this.product_num = product_num;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
