/*
 * Holds one product of a cart freight group: its id, name, picture, prices, freight group id,
 * selection flag and its SKU lines in sku. Every scalar value is kept as a string, exactly as the
 * reply carries it.
 */
package com.gallevik.zxkjl.mhdh.bean;

import java.util.List;

/**
 * One product of a cart freight group (StockProductBean.product_list) with its SKU lines.
 */
public class ProductList {
    private String product_id;
    private String product_name;
    private String pic;
    /**
     * Kept as text, so a caller must parse it before adding or comparing amounts.
     */
    private String price;
    /**
     * Also text, and separate from price, so the two can be shown side by side without either
     * being derived from the other.
     */
    private String market_price;
    private String freight_id;
    /**
     * A string rather than a boolean, so callers test it with equals on a value, never with a
     * truth check.
     */
    private String isSelected;
    /**
     * Stays null until setSku is called or a JSON mapper fills it, so readers must handle a
     * missing list.
     */
    private List<Product> sku;

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getMarket_price() {
        return market_price;
    }

    public void setMarket_price(String market_price) {
        this.market_price = market_price;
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

    public List<Product> getSku() {
        return sku;
    }

    public void setSku(List<Product> sku) {
        this.sku = sku;
    }
}
