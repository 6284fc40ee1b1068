/*
 * Holds the Strings for a product share card: product name and retail price, share title,
 * description, image and link, a QR code link, a picture, a product link, and the shop image and
 * name. Each setter stores its argument and each getter returns it, with no parsing, formatting or
 * checks. Every field is null until set.
 */
package com.gallevik.zxkjl.mhdh.beanstore;

public class QRCodeDataBean {
    private String product_name;
    /**
     * retail_price is text that the class neither parses nor formats, so any currency display or
     * arithmetic happens in the caller.
     */
    private String retail_price;
    private String share_title;
    private String share_desc;
    private String share_img;
    private String share_url;
    /**
     * qrcode_url, share_url and product_url are separate fields, and nothing here builds one from
     * another.
     */
    private String qrcode_url;
    private String pic;
    private String product_url;
    private String shop_img;
    private String shop_name;

    public String getShare_title() {
        return share_title;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public String getShare_desc() {
        return share_desc;
    }

    public void setShare_desc(String share_desc) {
        this.share_desc = share_desc;
    }

    public String getShare_img() {
        return share_img;
    }

    public void setShare_img(String share_img) {
        this.share_img = share_img;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public void setQrcode_url(String qrcode_url) {
        this.qrcode_url = qrcode_url;
    }

    public String getQrcode_url() {
        return qrcode_url;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setRetail_price(String retail_price) {
        this.retail_price = retail_price;
    }

    public String getRetail_price() {
        return retail_price;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPic() {
        return pic;
    }

    public void setProduct_url(String product_url) {
        this.product_url = product_url;
    }

    public String getProduct_url() {
        return product_url;
    }

    public void setShop_img(String shop_img) {
        this.shop_img = shop_img;
    }

    public String getShop_img() {
        return shop_img;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getShop_name() {
        return shop_name;
    }

}
