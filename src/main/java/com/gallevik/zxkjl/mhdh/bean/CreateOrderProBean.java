package com.gallevik.zxkjl.mhdh.bean;

/**
 * One selected cart SKU for an order. Gson turns a list of these into a request parameter, so the
 * field names are the keys the server receives.
 */
public class CreateOrderProBean {
    private String pro_id;
    private String sku_id;
    private String num;

    public String getPro_id() {
        return pro_id;
    }

    public void setPro_id(String pro_id) {
        this.pro_id = pro_id;
    }

    public String getSku_id() {
        return sku_id;
    }

    public void setSku_id(String sku_id) {
        this.sku_id = sku_id;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
