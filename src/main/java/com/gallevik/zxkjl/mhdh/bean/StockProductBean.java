/*
 * Groups one supplier's products: supplier id and name, a selection flag and a list of ProductList
 * entries. Each field is only stored and returned.
 */
package com.gallevik.zxkjl.mhdh.bean;

import java.util.List;

/**
 * 供货商下的商品列表
 */

public class StockProductBean {
    private String freight_id;   // 供货商ID
    private String freight_name;
    /**
     * Package access, unlike its private siblings, so classes in this package can change it
     * without calling setIsSelected.
     */
    String isSelected;   // 供应商是否被选中
    private List<ProductList> product_list;

    public List<ProductList> getProduct_list() {
        return product_list;
    }

    public void setProduct_list(List<ProductList> product_list) {
        this.product_list = product_list;
    }

    public String getFreight_name() {
        return freight_name;
    }

    public void setFreight_name(String freight_name) {
        this.freight_name = freight_name;
    }

    public String getFreight_id() {
        return freight_id;
    }

    public void setFreight_id(String freight_id) {
        this.freight_id = freight_id;
    }

    public String getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(String isSelected) {
        this.isSelected = isSelected;
    }
}
