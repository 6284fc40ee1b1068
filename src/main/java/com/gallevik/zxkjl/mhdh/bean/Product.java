/*
 * Holds one SKU line as fifteen text fields. Every field is a String, so a list of these
 * serializes without custom code. All quantities, prices and ids stay text; callers parse them for
 * arithmetic and must expect null for anything the source did not supply.
 */
package com.gallevik.zxkjl.mhdh.bean;

import java.io.Serializable;

/**
 * One SKU line: parsed from the cart (ProductList.sku) or built from a chosen SKU. Serializable: a list of
 * these goes to the order screens as extra "productList". isSelected is "1" when the line is selected.
 */
public class Product implements Serializable {
    private String product_id;
    private String sku_id;
    private String name;
    /**
     * The picture is stored as one string as received.
     */
    private String pic;
    private String color;
    /**
     * size and true_size are two separate fields; setting one leaves the other unchanged.
     */
    private String size;
    private String true_size;
    /**
     * num and usable_qty are both text. A check that an ordered amount fits what is usable needs
     * both parsed, for example num "3" against usable_qty "2" exceeds it.
     */
    private String num;
    private String usable_qty;
    /**
     * The price is text, so a line total needs it parsed and multiplied by the parsed num, for
     * example "12.50" times "2" gives 25.00.
     */
    private String selling_price;
    /**
     * Warehouse, supplier and freight ids are kept as received and are not checked against each
     * other here.
     */
    private String warehouse_id;
    private String warehouse_name;
    private String supplier_id;
    private String freight_id;
    /**
     * Only the text "1" means selected; any other value, including null, counts as not selected.
     */
    private String isSelected;

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getSku_id() {
        return sku_id;
    }

    public void setSku_id(String sku_id) {
        this.sku_id = sku_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getTrue_size() {
        return true_size;
    }

    public void setTrue_size(String true_size) {
        this.true_size = true_size;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getUsable_qty() {
        return usable_qty;
    }

    public void setUsable_qty(String usable_qty) {
        this.usable_qty = usable_qty;
    }

    public String getSelling_price() {
        return selling_price;
    }

    public void setSelling_price(String selling_price) {
        this.selling_price = selling_price;
    }

    public String getWarehouse_id() {
        return warehouse_id;
    }

    public void setWarehouse_id(String warehouse_id) {
        this.warehouse_id = warehouse_id;
    }

    public String getWarehouse_name() {
        return warehouse_name;
    }

    public void setWarehouse_name(String warehouse_name) {
        this.warehouse_name = warehouse_name;
    }

    public String getSupplier_id() {
        return supplier_id;
    }

    public void setSupplier_id(String supplier_id) {
        this.supplier_id = supplier_id;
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
