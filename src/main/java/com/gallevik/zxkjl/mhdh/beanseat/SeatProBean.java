/*
 * Holds one seat product: id, name, picture, market and discount prices, and two flags, all as
 * strings.
 */
package com.gallevik.zxkjl.mhdh.beanseat;

/**
 * A seat product; is_buy and free_fee are "1" for yes.
 */
public class SeatProBean {
    private String product_id;
    private String product_name;
    private String pic;
    /**
     * Market and discount price are separate texts; neither is computed from the other, so a
     * caller shows or compares both as received.
     */
    private String market_price;
    private String discount_price;
    /**
     * A string flag, so a caller tests it with equals against "1", not as a boolean; any other
     * value, null included, means no.
     */
    private String is_buy;
    /**
     * Same string convention as is_buy.
     */
    private String free_fee;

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

    public String getMarket_price() {
        return market_price;
    }

    public void setMarket_price(String market_price) {
        this.market_price = market_price;
    }

    public String getDiscount_price() {
        return discount_price;
    }

    public void setDiscount_price(String discount_price) {
        this.discount_price = discount_price;
    }

    public String getIs_buy() {
        return is_buy;
    }

    public void setIs_buy(String is_buy) {
        this.is_buy = is_buy;
    }

    public String getFree_fee() {
        return free_fee;
    }

    public void setFree_fee(String free_fee) {
        this.free_fee = free_fee;
    }
}
