/*
 * Holds one product's detail record as a flat set of String fields plus a few nested objects and
 * lists (brand, pictures, price entries, stock entries, color entries), each reached through its
 * own getter and setter. Nothing is computed, validated or converted. Every setter stores its
 * argument as given, null included, and every getter hands back the stored value, so nested
 * objects and lists are shared by reference with whoever set them. Fields whose names overlap are
 * stored independently and never kept in step: pro_id and product_id, brand_id with brand_name and
 * the brand object, and color with color_code and color_data.
 */
package com.gallevik.zxkjl.mhdh.bean;

import java.util.List;

/**
 * No constructor is declared, so the implicit no-argument one leaves every field null. A getter
 * for a field that was never set returns null, not an empty string or an empty list.
 */
public class CommodityDetailDataBean {

    /**
     * Both prices are kept as text, so a value such as "12.50" stays a string. Comparing or adding
     * prices means parsing them first, and a malformed value is not rejected here.
     */
    private String agent_price;
    private String retail_price;
    private String color;
    /**
     * sale_num is held as a String and never parsed, so "0" and null stay two distinct states for
     * a caller to handle.
     */
    private String sale_num;
    /**
     * pro_id is a separate field from product_id further down; setting one leaves the other
     * unchanged.
     */
    private String pro_id;
    private String goods_code;
    private String style_code;
    private String color_code;
    /**
     * cat_id and parent_catid are stored side by side with no check that they differ or relate.
     * cat_code below is a third, independent value.
     */
    private String cat_id;
    private String parent_catid;
    private String brand_id;
    private String name;
    private String ename;
    /**
     * is_pic is a flag held as a String, like is_specials, is_broken_code and is_new. The class
     * never turns it into a boolean, so whoever reads it decides which text means true.
     */
    private String is_pic;
    private String market_price;
    private String simple_intro;
    private String intro;
    private String long_info;
    private String keyword;
    private String seo_title;
    /**
     * listing_date, up_time, up_date and down_date are plain strings with no parsing or ordering
     * check, so a down_date earlier than up_date is stored as is.
     */
    private String listing_date;
    private String weight;
    private String up_time;
    private String up_date;
    private String down_date;
    private String is_specials;
    private String is_broken_code;
    private String year_age;
    private String season;
    /**
     * currency and foreign_market_price are kept apart from market_price, and this class does no
     * conversion between them.
     */
    private String currency;
    private String foreign_market_price;
    /**
     * status is one of four separate status strings, along with agent_status, step_status and
     * seat_status. Each has its own accessors and none is derived from another.
     */
    private String status;
    private String cat_pic_patch;
    private String size_contrast;
    /**
     * brand_name and brand_ename are stored apart from the brand object below. Setting brand does
     * not fill them, and changing them does not touch brand.
     */
    private String brand_name;
    private String brand_ename;
    private String cat_code;
    private String main_pic;
    private String agent_status;
    private String free_fee;
    private String is_new;
    private Brand brand;
    /**
     * product_pic is a single CommodityPicArray that holds a base path plus its own list; it is
     * not a list itself. A caller must null-check it before reading either part.
     */
    private CommodityPicArray product_pic;
    /**
     * product_price and stock_info hold the caller's list objects directly, with no copy. Null
     * means the list was never set, which is distinct from an empty list.
     */
    private List<DiscountBean> product_price;
    private List<StockInfo> stock_info;
    private String product_id;
    private String step_status;
    private String seat_status;
    private String seat_id;
    private String coupon_str;
    /**
     * color_data is independent of the color and color_code strings above, and nothing keeps the
     * list and those strings consistent.
     */
    private List<ColorDataBean> color_data;
    private String detail_url;

    /**
     * Accessor pairs are not in field order, and some pairs are split apart: getProduct_price and
     * setProduct_price are separated by agent_status's pair. Each method still reads or writes
     * exactly one field.
     */
    public String getCoupon_str() {
        return coupon_str;
    }

    public void setCoupon_str(String coupon_str) {
        this.coupon_str = coupon_str;
    }

    public String getSeat_id() {
        return seat_id;
    }

    public void setSeat_id(String seat_id) {
        this.seat_id = seat_id;
    }

    public String getSeat_status() {
        return seat_status;
    }

    public void setSeat_status(String seat_status) {
        this.seat_status = seat_status;
    }

    public String getStep_status() {
        return step_status;
    }

    public void setStep_status(String step_status) {
        this.step_status = step_status;
    }

    public String getFree_fee() {
        return free_fee;
    }

    public void setFree_fee(String free_fee) {
        this.free_fee = free_fee;
    }

    /**
     * Returns the stored list itself, so edits a caller makes to it are visible to every other
     * holder of this bean.
     */
    public List<ColorDataBean> getColor_data() {
        return color_data;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show
     * through getColor_data. Passing null clears the field.
     */
    public void setColor_data(List<ColorDataBean> color_data) {
        this.color_data = color_data;
    }

    public List<DiscountBean> getProduct_price() {
        return product_price;
    }

    public String getAgent_status() {
        return agent_status;
    }

    public void setAgent_status(String agent_status) {
        this.agent_status = agent_status;
    }

    public void setProduct_price(List<DiscountBean> product_price) {
        this.product_price = product_price;
    }

    public String getDetail_url() {
        return detail_url;
    }

    public void setDetail_url(String detail_url) {
        this.detail_url = detail_url;
    }

    public String getRetail_price() {
        return retail_price;
    }

    public void setRetail_price(String retail_price) {
        this.retail_price = retail_price;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getAgent_price() {
        return agent_price;
    }

    public void setAgent_price(String agent_price) {
        this.agent_price = agent_price;
    }


    public String getSale_num() {
        return sale_num;
    }

    public void setSale_num(String sale_num) {
        this.sale_num = sale_num;
    }

    /**
     * Writes only pro_id; product_id keeps whatever value it had.
     */
    public void setPro_id(String pro_id) {
        this.pro_id = pro_id;
    }

    public String getPro_id() {
        return pro_id;
    }

    public void setGoods_code(String goods_code) {
        this.goods_code = goods_code;
    }

    public String getGoods_code() {
        return goods_code;
    }

    public void setStyle_code(String style_code) {
        this.style_code = style_code;
    }

    public String getStyle_code() {
        return style_code;
    }

    public void setColor_code(String color_code) {
        this.color_code = color_code;
    }

    public String getColor_code() {
        return color_code;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public String getCat_id() {
        return cat_id;
    }

    public void setParent_catid(String parent_catid) {
        this.parent_catid = parent_catid;
    }

    public String getParent_catid() {
        return parent_catid;
    }

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public String getBrand_id() {
        return brand_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setEname(String ename) {
        this.ename = ename;
    }

    public String getEname() {
        return ename;
    }

    public void setIs_pic(String is_pic) {
        this.is_pic = is_pic;
    }

    public String getIs_pic() {
        return is_pic;
    }

    public void setMarket_price(String market_price) {
        this.market_price = market_price;
    }

    public String getMarket_price() {
        return market_price;
    }

    public void setSimple_intro(String simple_intro) {
        this.simple_intro = simple_intro;
    }

    public String getSimple_intro() {
        return simple_intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getIntro() {
        return intro;
    }

    public void setLong_info(String long_info) {
        this.long_info = long_info;
    }

    public String getLong_info() {
        return long_info;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setSeo_title(String seo_title) {
        this.seo_title = seo_title;
    }

    public String getSeo_title() {
        return seo_title;
    }

    public void setListing_date(String listing_date) {
        this.listing_date = listing_date;
    }

    public String getListing_date() {
        return listing_date;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getWeight() {
        return weight;
    }

    public void setUp_time(String up_time) {
        this.up_time = up_time;
    }

    public String getUp_time() {
        return up_time;
    }

    public void setUp_date(String up_date) {
        this.up_date = up_date;
    }

    public String getUp_date() {
        return up_date;
    }

    public void setDown_date(String down_date) {
        this.down_date = down_date;
    }

    public String getDown_date() {
        return down_date;
    }

    public void setIs_new(String is_new) {
        this.is_new = is_new;
    }

    public String getIs_new() {
        return is_new;
    }

    public void setIs_specials(String is_specials) {
        this.is_specials = is_specials;
    }

    public String getIs_specials() {
        return is_specials;
    }

    public void setIs_broken_code(String is_broken_code) {
        this.is_broken_code = is_broken_code;
    }

    public String getIs_broken_code() {
        return is_broken_code;
    }

    public void setYear_age(String year_age) {
        this.year_age = year_age;
    }

    public String getYear_age() {
        return year_age;
    }

    public void setSeason(String season) {
        this.season = season;
    }

    public String getSeason() {
        return season;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCurrency() {
        return currency;
    }

    public void setForeign_market_price(String foreign_market_price) {
        this.foreign_market_price = foreign_market_price;
    }

    public String getForeign_market_price() {
        return foreign_market_price;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setCat_pic_patch(String cat_pic_patch) {
        this.cat_pic_patch = cat_pic_patch;
    }

    public String getCat_pic_patch() {
        return cat_pic_patch;
    }

    public void setSize_contrast(String size_contrast) {
        this.size_contrast = size_contrast;
    }

    public String getSize_contrast() {
        return size_contrast;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_ename(String brand_ename) {
        this.brand_ename = brand_ename;
    }

    public String getBrand_ename() {
        return brand_ename;
    }

    public void setCat_code(String cat_code) {
        this.cat_code = cat_code;
    }

    public String getCat_code() {
        return cat_code;
    }

    public String getProduct_id() {
        return product_id;
    }

    /**
     * Writes only product_id; pro_id is not updated.
     */
    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setMain_pic(String main_pic) {
        this.main_pic = main_pic;
    }

    public String getMain_pic() {
        return main_pic;
    }

    /**
     * Stores the reference only; brand_id, brand_name and brand_ename are left as they were.
     */
    public void setBrand(Brand brand) {
        this.brand = brand;
    }

    public Brand getBrand() {
        return brand;
    }

    public CommodityPicArray getProduct_pic() {
        return product_pic;
    }

    public void setProduct_pic(CommodityPicArray product_pic) {
        this.product_pic = product_pic;
    }

    /**
     * Returns null, not an empty list, when setStock_info was never called or was called with
     * null.
     */
    public List<StockInfo> getStock_info() {
        return stock_info;
    }

    public void setStock_info(List<StockInfo> stock_info) {
        this.stock_info = stock_info;
    }
}
