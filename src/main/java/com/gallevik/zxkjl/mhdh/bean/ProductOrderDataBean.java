/*
 * Holds one order line's data as plain text: product, SKU and size details, prices and discounts,
 * stock and purchase records, logistics and delivery progress, and return and lock information.
 * Every field is a private String reached through a public getter and setter pair. The class has
 * only the implicit no-argument constructor, so a caller creates an empty instance and fills it
 * one field at a time. No method reads one field to compute another, so related values such as the
 * several prices or the several sizes can disagree unless whoever fills the bean keeps them
 * aligned. Any field that was never set reads back as null.
 */
package com.gallevik.zxkjl.mhdh.bean;

/**
 * 订单实体类
 */
public class ProductOrderDataBean {

    /**
     * Kept apart from discount, sale_discount and the price fields further down. No setter
     * recomputes it when those change, so it holds only what was last passed to setAfter_discount.
     */
    private String after_discount;
    private String brand_id;
    private String goods_code;
    private String true_size;
    /**
     * size, true_size, show_size and sku_size are four independent strings, and writing one leaves
     * the others untouched. Code that displays a size has to choose which one to read.
     */
    private String size;
    private String bar_code;
    private String show_size;
    private String brand_name;
    /**
     * The logistics company code and name here are separate from logistics_company_id, which is
     * declared below, and none of the three is filled from another.
     */
    private String logistics_company_code;
    private String logistics_company_name;
    private String city_name;
    private String pic;
    private String color;

    /**
     * These accessors sit above the is_return declaration. Java resolves instance fields anywhere
     * in the class body, so moving the field does not change behaviour.
     */
    public String getIs_return() {
        return is_return;
    }

    public void setIs_return(String is_return) {
        this.is_return = is_return;
    }

    /**
     * A flag kept as text. The bean does no parsing, so callers compare the string themselves and
     * must allow for null when it was never set.
     */
    private String is_return;
    /**
     * order_sn, order_product_id, order_id and the porder_sn field further down are each stored
     * separately. The bean does not tie an order line id to its order id or serial number.
     */
    private String order_sn;
    private String order_product_id;
    private String other_product_id;
    private String order_id;
    private String other_ext_order_id;
    private String product_id;
    private String product_name;
    private String product_color;
    private String sku_id;
    /**
     * The quantity is kept as text: after setNum("3"), getNum() returns "3". A caller that needs
     * arithmetic must parse it, for example with Integer.parseInt, which throws
     * NumberFormatException on null, empty or non-numeric input.
     */
    private String num;
    private String sku_size;
    private String supplier_id;
    private String warehouse_id;
    private String sales_way_id;
    private String locate;
    private String inner_code;
    private String stock_item_id;
    /**
     * From discount to sale_discount, the money and rate fields are all Strings, so precision and
     * formatting are whatever the source of the value used. The bean does no rounding, comparing
     * or summing.
     */
    private String discount;
    private String purchase_price;
    private String cut_price;
    private String express_fee;
    private String selling_price;
    private String is_coldedselling;
    private String market_price;
    private String sale_discount;
    /**
     * compensation and compensation_info are set independently, and nothing checks that a
     * description exists when an amount does.
     */
    private String compensation;
    private String compensation_info;
    private String weight;
    private String stock_status;
    private String purchase_sn;
    /**
     * Date and time fields such as purchase_date, delivery_time, lack_date and update_date have no
     * enforced format. Sorting or comparing them as strings only works if every producer uses the
     * same layout.
     */
    private String purchase_date;
    private String return_completed_time;
    private String logistics_company_id;
    private String logistics_order;
    private String delivery_name;
    private String delivery_time;
    private String delivery_status;
    private String lack_reason;
    private String lack_date;
    private String return_id;
    /**
     * is_add, is_print and is_virtual, like is_coldedselling above, are flags held as strings, and
     * this class defines no true or false value for them.
     */
    private String is_add;
    private String product_status;
    private String cancel_product_pay_type;
    private String stock_channels_id;
    private String stock_user_id;
    private String is_print;
    private String actual_price;
    private String lock_sn;
    private String actual_additional_fee;
    /**
     * version, lock_sn and lock_status are plain values here. The bean neither increments version
     * nor compares it, so any check on these fields has to be done by the caller.
     */
    private String version;
    private String lock_status;
    private String update_date;
    private String pick_order_status;
    private String is_virtual;

    public String getAfter_discount() {
        return after_discount;
    }

    public void setAfter_discount(String after_discount) {
        this.after_discount = after_discount;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }


    /**
     * Setters like this one store the given reference directly, with no trimming or validation. A
     * null or empty string is kept as it is and returned unchanged by the matching getter.
     */
    public void setOrder_product_id(String order_product_id) {
        this.order_product_id = order_product_id;
    }

    public String getOrder_product_id() {
        return order_product_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    /**
     * porder_sn is declared below its accessors. It is a separate value from order_sn and is not
     * derived from it.
     */
    public void setPorder_sn(String porder_sn) {
        this.porder_sn = porder_sn;
    }

    public String getPorder_sn() {
        return porder_sn;
    }

    private String porder_sn;

    public void setOther_product_id(String other_product_id) {
        this.other_product_id = other_product_id;
    }

    public String getOther_product_id() {
        return other_product_id;
    }

    public void setOther_ext_order_id(String other_ext_order_id) {
        this.other_ext_order_id = other_ext_order_id;
    }

    public String getOther_ext_order_id() {
        return other_ext_order_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_color(String product_color) {
        this.product_color = product_color;
    }

    public String getProduct_color() {
        return product_color;
    }

    public void setSku_id(String sku_id) {
        this.sku_id = sku_id;
    }

    public String getSku_id() {
        return sku_id;
    }

    public void setSku_size(String sku_size) {
        this.sku_size = sku_size;
    }

    public String getSku_size() {
        return sku_size;
    }

    public void setSupplier_id(String supplier_id) {
        this.supplier_id = supplier_id;
    }

    public String getSupplier_id() {
        return supplier_id;
    }

    public void setWarehouse_id(String warehouse_id) {
        this.warehouse_id = warehouse_id;
    }

    public String getWarehouse_id() {
        return warehouse_id;
    }

    public void setSales_way_id(String sales_way_id) {
        this.sales_way_id = sales_way_id;
    }

    public String getSales_way_id() {
        return sales_way_id;
    }

    public void setLocate(String locate) {
        this.locate = locate;
    }

    public String getLocate() {
        return locate;
    }

    public void setInner_code(String inner_code) {
        this.inner_code = inner_code;
    }

    public String getInner_code() {
        return inner_code;
    }

    public void setStock_item_id(String stock_item_id) {
        this.stock_item_id = stock_item_id;
    }

    public String getStock_item_id() {
        return stock_item_id;
    }

    /**
     * Accepts any text, with no range or format check, so non-numeric or out-of-range values are
     * stored as given.
     */
    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getDiscount() {
        return discount;
    }

    public void setPurchase_price(String purchase_price) {
        this.purchase_price = purchase_price;
    }

    public String getPurchase_price() {
        return purchase_price;
    }

    public void setCut_price(String cut_price) {
        this.cut_price = cut_price;
    }

    public String getCut_price() {
        return cut_price;
    }

    public void setExpress_fee(String express_fee) {
        this.express_fee = express_fee;
    }

    public String getExpress_fee() {
        return express_fee;
    }

    public void setSelling_price(String selling_price) {
        this.selling_price = selling_price;
    }

    public String getSelling_price() {
        return selling_price;
    }

    public void setIs_coldedselling(String is_coldedselling) {
        this.is_coldedselling = is_coldedselling;
    }

    public String getIs_coldedselling() {
        return is_coldedselling;
    }

    public void setMarket_price(String market_price) {
        this.market_price = market_price;
    }

    public String getMarket_price() {
        return market_price;
    }

    public void setSale_discount(String sale_discount) {
        this.sale_discount = sale_discount;
    }

    public String getSale_discount() {
        return sale_discount;
    }

    public void setCompensation(String compensation) {
        this.compensation = compensation;
    }

    public String getCompensation() {
        return compensation;
    }

    /**
     * Weight is kept as text with no unit attached, so the unit is whatever the source of the
     * value used.
     */
    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getWeight() {
        return weight;
    }

    public void setCompensation_info(String compensation_info) {
        this.compensation_info = compensation_info;
    }

    public String getCompensation_info() {
        return compensation_info;
    }

    public void setStock_status(String stock_status) {
        this.stock_status = stock_status;
    }

    public String getStock_status() {
        return stock_status;
    }

    public void setPurchase_sn(String purchase_sn) {
        this.purchase_sn = purchase_sn;
    }

    public String getPurchase_sn() {
        return purchase_sn;
    }

    public void setPurchase_date(String purchase_date) {
        this.purchase_date = purchase_date;
    }

    public String getPurchase_date() {
        return purchase_date;
    }

    public void setReturn_completed_time(String return_completed_time) {
        this.return_completed_time = return_completed_time;
    }

    public String getReturn_completed_time() {
        return return_completed_time;
    }

    public void setLogistics_company_id(String logistics_company_id) {
        this.logistics_company_id = logistics_company_id;
    }

    public String getLogistics_company_id() {
        return logistics_company_id;
    }

    public void setLogistics_order(String logistics_order) {
        this.logistics_order = logistics_order;
    }

    public String getLogistics_order() {
        return logistics_order;
    }

    public void setDelivery_name(String delivery_name) {
        this.delivery_name = delivery_name;
    }

    public String getDelivery_name() {
        return delivery_name;
    }

    /**
     * delivery_time, delivery_name and delivery_status are written one at a time and no method
     * sets them together. A status can therefore be present while the time is still null.
     */
    public void setDelivery_time(String delivery_time) {
        this.delivery_time = delivery_time;
    }

    public String getDelivery_time() {
        return delivery_time;
    }

    public void setDelivery_status(String delivery_status) {
        this.delivery_status = delivery_status;
    }

    public String getDelivery_status() {
        return delivery_status;
    }

    public void setLack_reason(String lack_reason) {
        this.lack_reason = lack_reason;
    }

    public String getLack_reason() {
        return lack_reason;
    }

    public void setLack_date(String lack_date) {
        this.lack_date = lack_date;
    }

    public String getLack_date() {
        return lack_date;
    }

    public void setReturn_id(String return_id) {
        this.return_id = return_id;
    }

    public String getReturn_id() {
        return return_id;
    }

    public void setIs_add(String is_add) {
        this.is_add = is_add;
    }

    public String getIs_add() {
        return is_add;
    }

    public void setProduct_status(String product_status) {
        this.product_status = product_status;
    }

    public String getProduct_status() {
        return product_status;
    }

    public void setCancel_product_pay_type(String cancel_product_pay_type) {
        this.cancel_product_pay_type = cancel_product_pay_type;
    }

    public String getCancel_product_pay_type() {
        return cancel_product_pay_type;
    }

    public void setStock_channels_id(String stock_channels_id) {
        this.stock_channels_id = stock_channels_id;
    }

    public String getStock_channels_id() {
        return stock_channels_id;
    }

    public void setStock_user_id(String stock_user_id) {
        this.stock_user_id = stock_user_id;
    }

    public String getStock_user_id() {
        return stock_user_id;
    }

    /**
     * lock_sn is independent of lock_status, and setting one does not clear or update the other.
     */
    public void setLock_sn(String lock_sn) {
        this.lock_sn = lock_sn;
    }

    public String getLock_sn() {
        return lock_sn;
    }

    public void setIs_print(String is_print) {
        this.is_print = is_print;
    }

    public String getIs_print() {
        return is_print;
    }

    public void setActual_price(String actual_price) {
        this.actual_price = actual_price;
    }

    public String getActual_price() {
        return actual_price;
    }

    public void setActual_additional_fee(String actual_additional_fee) {
        this.actual_additional_fee = actual_additional_fee;
    }

    public String getActual_additional_fee() {
        return actual_additional_fee;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    public void setLock_status(String lock_status) {
        this.lock_status = lock_status;
    }

    public String getLock_status() {
        return lock_status;
    }

    public void setUpdate_date(String update_date) {
        this.update_date = update_date;
    }

    public String getUpdate_date() {
        return update_date;
    }

    /**
     * pick_order_status is one more independent status string, alongside stock_status,
     * delivery_status, product_status and lock_status. The bean enforces no rule about which
     * combinations are allowed.
     */
    public void setPick_order_status(String pick_order_status) {
        this.pick_order_status = pick_order_status;
    }

    public String getPick_order_status() {
        return pick_order_status;
    }

    public void setIs_virtual(String is_virtual) {
        this.is_virtual = is_virtual;
    }

    public String getIs_virtual() {
        return is_virtual;
    }





    /**
     * Setting brand_id does not look up or change brand_name; the two are filled separately.
     */
    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public String getBrand_id() {
        return brand_id;
    }

    public void setGoods_code(String goods_code) {
        this.goods_code = goods_code;
    }

    public String getGoods_code() {
        return goods_code;
    }

    public void setTrue_size(String true_size) {
        this.true_size = true_size;
    }

    public String getTrue_size() {
        return true_size;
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

    public void setShow_size(String show_size) {
        this.show_size = show_size;
    }

    public String getShow_size() {
        return show_size;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setLogistics_company_code(String logistics_company_code) {
        this.logistics_company_code = logistics_company_code;
    }

    public String getLogistics_company_code() {
        return logistics_company_code;
    }

    public void setLogistics_company_name(String logistics_company_name) {
        this.logistics_company_name = logistics_company_name;
    }

    public String getLogistics_company_name() {
        return logistics_company_name;
    }

    /**
     * warehouse_name is declared just below these accessors and has no link in code to
     * warehouse_id. The two can describe different warehouses if they are filled inconsistently.
     */
    public void setWarehouse_name(String warehouse_name) {
        this.warehouse_name = warehouse_name;
    }

    public String getWarehouse_name() {
        return warehouse_name;
    }


    private String warehouse_name;

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPic() {
        return pic;
    }

    /**
     * color is a separate field from product_color, so a caller reading one gets null if only the
     * other was set.
     */
    public void setColor(String color) {
        this.color = color;
    }

    public String getColor() {
        return color;
    }

}
