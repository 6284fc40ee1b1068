/*
 * Describes one stock entry for a SKU: supplier, warehouse id and name, sales_way_id, three size
 * fields, barcode, discount, agent price and usable quantity. All twelve fields are unchecked
 * strings, so callers must parse quantities and prices themselves.
 */
package com.gallevik.zxkjl.mhdh.bean;

/*
 * 现货预购信息对象
 */

public class StockInfo {

    /**
     * The class has no equals or hashCode, so two entries with the same sku_id still compare
     * unequal.
     */
    private String sku_id;
    private String supplier_id;
    private String warehouse_id;
    private String warehouse_name;
    private String sales_way_id;
    /**
     * true_size, show_size and size are three independent fields; no code here derives any of them
     * from another.
     */
    private String true_size;
    private String show_size;
    private String size;
    private String bar_code;
    /**
     * Discount is text with no stated scale, so nothing here tells a caller how to apply it to
     * agent_price.
     */
    private String discount;
    private String agent_price;
    /**
     * Usable quantity as a string; since nothing sets a default, null and "0" remain distinct
     * states.
     */
    private String usable_qty;

    public String getSku_id() {
        return sku_id;
    }

    public void setSku_id(String sku_id) {
        this.sku_id = sku_id;
    }

    public String getWarehouse_id() {
        return warehouse_id;
    }

    public void setWarehouse_id(String warehouse_id) {
        this.warehouse_id = warehouse_id;
    }

    public String getSupplier_id() {
        return supplier_id;
    }

    public void setSupplier_id(String supplier_id) {
        this.supplier_id = supplier_id;
    }

    public void setWarehouse_name(String warehouse_name) {
        this.warehouse_name = warehouse_name;
    }

    public String getWarehouse_name() {
        return warehouse_name;
    }

    public void setSales_way_id(String sales_way_id) {
        this.sales_way_id = sales_way_id;
    }

    public String getSales_way_id() {
        return sales_way_id;
    }

    public void setTrue_size(String true_size) {
        this.true_size = true_size;
    }

    public String getTrue_size() {
        return true_size;
    }

    public void setShow_size(String show_size) {
        this.show_size = show_size;
    }

    public String getShow_size() {
        return show_size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getSize() {
        return size;
    }

    public void setBar_code(String bar_code) {
        this.bar_code = bar_code;
    }

    public String getBar_code() {
        return bar_code;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getDiscount() {
        return discount;
    }

    public void setAgent_price(String agent_price) {
        this.agent_price = agent_price;
    }

    public String getAgent_price() {
        return agent_price;
    }

    public void setUsable_qty(String usable_qty) {
        this.usable_qty = usable_qty;
    }

    public String getUsable_qty() {
        return usable_qty;
    }
}
