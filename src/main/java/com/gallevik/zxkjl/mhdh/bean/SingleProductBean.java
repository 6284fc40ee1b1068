/*
 * Holds one product inside a supplier group: its id, the supplier id, a selection flag and its sku
 * list of Product entries.
 */
package com.gallevik.zxkjl.mhdh.bean;

import java.util.List;

/**
 * 同一个供应商商品集合的列表
 */
public class SingleProductBean {
    /**
     * product_id, sku and isSelected have package access, so classes in this package can read or
     * change them without using the accessors.
     */
    String product_id;  // 商品ID
    private String freight_id;   // 供货商ID
    List<Product> sku;   //单个商品下的所有sku列表
    String isSelected; // 商品的全选框是否选中了

    public String getFreight_id() {
        return freight_id;
    }

    public void setFreight_id(String freight_id) {
        this.freight_id = freight_id;
    }

    public List<Product> getSku() {
        return sku;
    }

    public void setSku(List<Product> sku) {
        this.sku = sku;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(String isSelected) {
        this.isSelected = isSelected;
    }
}
