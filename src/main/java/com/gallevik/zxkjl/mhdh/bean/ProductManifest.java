/*
 * Holds the name, SKU text, price and picture of one manifest line, all as plain strings.
 */
package com.gallevik.zxkjl.mhdh.bean;

/**
 * One product line of a manifest (ManifestBean.data).
 */
public class ProductManifest {
    private String product_name;
    /**
     * Here a single string, unlike ProductList.sku, which is a list of Product objects.
     */
    private String sku;
    /**
     * Text as received; any arithmetic needs parsing first.
     */
    private String price;
    private String pic;

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
