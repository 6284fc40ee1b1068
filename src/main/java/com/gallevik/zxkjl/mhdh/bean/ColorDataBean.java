/*
 * Holds one colour option of a product as three text values: a product id, an image and a selected
 * flag.
 */
package com.gallevik.zxkjl.mhdh.bean;

/**
 * One colour of a product (CommodityDetailDataBean.color_data): selected is "1" for the product shown.
 */
public class ColorDataBean {
    private String product_id;
    private String img;
    /**
     * Only the text "1" marks the product being shown; any other value, including null, means this
     * colour is not that product.
     */
    private String selected;

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }
}
