/*
 * Groups one supplier's cart entry: supplier totals and a selection flag as strings, plus the
 * SingleProductBean items under that supplier. The bean does no totalling, so s_num and s_price
 * change only when a caller sets them after changing the list.
 */
package com.gallevik.zxkjl.mhdh.bean;

import java.util.List;

/**
 * 购物车列表展示的数据内容
 */
public class ShoppingCarProductBean {
    private String freight_id;   // 供货商ID
    private String s_num;   // 供货商合计的所有数量
    private String s_price;   // 供货商合计的所有价格
    /**
     * The selection state is a string, so checks compare text rather than reading a boolean.
     */
    private String isSelected;   // 供应商是否被选中
    private String prices;   // 商品的总金额
    private String product_num;   // 商品总计的数量
    /**
     * Each SingleProductBean also carries its own freight_id; nothing here keeps it equal to this
     * bean's freight_id.
     */
    private List<SingleProductBean> list;  // 单个供货商下的所有商品

    public String getFreight_id() {
        return freight_id;
    }

    public void setFreight_id(String freight_id) {
        this.freight_id = freight_id;
    }

    public String getS_num() {
        return s_num;
    }

    public void setS_num(String s_num) {
        this.s_num = s_num;
    }

    public String getS_price() {
        return s_price;
    }

    public void setS_price(String s_price) {
        this.s_price = s_price;
    }

    public String getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(String isSelected) {
        this.isSelected = isSelected;
    }

    public String getPrices() {
        return prices;
    }

    public void setPrices(String prices) {
        this.prices = prices;
    }

    public List<SingleProductBean> getList() {
        return list;
    }

    public void setList(List<SingleProductBean> list) {
        this.list = list;
    }

    public String getProduct_num() {
        return product_num;
    }

    public void setProduct_num(String product_num) {
        this.product_num = product_num;
    }
}
