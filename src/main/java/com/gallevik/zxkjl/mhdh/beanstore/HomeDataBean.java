/*
 * Holds a flat set of String values for one home view: share texts and links, a QR code link,
 * image and shop fields, a parent user id and three numbered help ids. A parallel b2b group has
 * its own share texts, link, QR code link and an is_open_b2b flag. Nothing is parsed or checked:
 * each setter stores its argument, each getter returns it, and values are null until set. The b2b
 * fields and the plain share fields are independent, so setting one group never fills the other.
 */
package com.gallevik.zxkjl.mhdh.beanstore;

public class HomeDataBean {
    private String share_title;
    private String share_desc;
    private String share_img;
    private String share_url;
    private String qrcode_url;
    /**
     * img, rebate_money, preview_url, shop_name and img_bg have package-private access. Other
     * classes in this package can read and change them directly without going through the setters.
     */
    String img;
    String rebate_money;
    String preview_url;
    private String parent_user_id;
    /**
     * help_id_1 to help_id_3 are three fixed slots rather than a list, so a fourth value needs a
     * new field and accessor pair.
     */
    private String help_id_1;
    private String help_id_2;
    private String help_id_3;
    String shop_name;
    String img_bg;
    private String b2b_url;
    /**
     * Kept as a String that the class does not interpret, so callers decide which text means the
     * b2b group is enabled.
     */
    private String is_open_b2b;
    private String b2b_share_title;
    private String b2b_share_desc;
    private String b2b_share_img;
    private String b2b_share_url;

    public String getParent_user_id() {
        return parent_user_id;
    }

    public void setParent_user_id(String parent_user_id) {
        this.parent_user_id = parent_user_id;
    }

    public String getB2b_share_title() {
        return b2b_share_title;
    }

    public void setB2b_share_title(String b2b_share_title) {
        this.b2b_share_title = b2b_share_title;
    }

    public String getB2b_share_desc() {
        return b2b_share_desc;
    }

    public void setB2b_share_desc(String b2b_share_desc) {
        this.b2b_share_desc = b2b_share_desc;
    }

    public String getB2b_share_img() {
        return b2b_share_img;
    }

    public void setB2b_share_img(String b2b_share_img) {
        this.b2b_share_img = b2b_share_img;
    }

    public String getB2b_share_url() {
        return b2b_share_url;
    }

    public void setB2b_share_url(String b2b_share_url) {
        this.b2b_share_url = b2b_share_url;
    }

    /**
     * Reads b2b_qrcode_url, which is declared further down. Java resolves fields regardless of
     * declaration order, so this works as an ordinary accessor.
     */
    public String getB2b_qrcode_url() {
        return b2b_qrcode_url;
    }

    public void setB2b_qrcode_url(String b2b_qrcode_url) {
        this.b2b_qrcode_url = b2b_qrcode_url;
    }

    /**
     * Private field placed after its accessors. Like every other field, it starts as null.
     */
    private String b2b_qrcode_url;

    public String getIs_open_b2b() {
        return is_open_b2b;
    }

    public void setIs_open_b2b(String is_open_b2b) {
        this.is_open_b2b = is_open_b2b;
    }

    public String getB2b_url() {
        return b2b_url;
    }

    public void setB2b_url(String b2b_url) {
        this.b2b_url = b2b_url;
    }

    public String getImg_bg() {
        return img_bg;
    }

    public void setImg_bg(String img_bg) {
        this.img_bg = img_bg;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getHelp_id_1() {
        return help_id_1;
    }

    public void setHelp_id_1(String help_id_1) {
        this.help_id_1 = help_id_1;
    }

    public String getHelp_id_2() {
        return help_id_2;
    }

    public void setHelp_id_2(String help_id_2) {
        this.help_id_2 = help_id_2;
    }

    public String getHelp_id_3() {
        return help_id_3;
    }

    public void setHelp_id_3(String help_id_3) {
        this.help_id_3 = help_id_3;
    }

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

    public String getQrcode_url() {
        return qrcode_url;
    }

    public void setQrcode_url(String qrcode_url) {
        this.qrcode_url = qrcode_url;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getRebate_money() {
        return rebate_money;
    }

    public void setRebate_money(String rebate_money) {
        this.rebate_money = rebate_money;
    }

    public String getPreview_url() {
        return preview_url;
    }

    public void setPreview_url(String preview_url) {
        this.preview_url = preview_url;
    }


}
