/*
 * Holds one picture record for a product as text fields: its own id, the pro_id it belongs to, a
 * size id, the path, a description, status, ordering and tag data. It is a plain holder with a
 * getter and setter per field and no logic, so any unset field reads as null.
 */
package com.gallevik.zxkjl.mhdh.bean;

/**
 * 图片实体类
 */
public class ProductPicData {

    private String id;
    private String pro_id;
    private String pic_size_id;
    private String pic_path;
    private String intro;
    private String status;
    /**
     * sort_order is a String, so comparing it as text puts "10" before "9"; ordering by number
     * requires parsing first.
     */
    private String sort_order;
    private String pic_tag;
    private String is_pic;
    private String type;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setPro_id(String pro_id) {
        this.pro_id = pro_id;
    }

    public String getPro_id() {
        return pro_id;
    }

    public void setPic_size_id(String pic_size_id) {
        this.pic_size_id = pic_size_id;
    }

    public String getPic_size_id() {
        return pic_size_id;
    }

    /**
     * pic_path is stored exactly as given, and the bean does not check whether it points to
     * anything.
     */
    public void setPic_path(String pic_path) {
        this.pic_path = pic_path;
    }

    public String getPic_path() {
        return pic_path;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getIntro() {
        return intro;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setSort_order(String sort_order) {
        this.sort_order = sort_order;
    }

    public String getSort_order() {
        return sort_order;
    }

    public void setPic_tag(String pic_tag) {
        this.pic_tag = pic_tag;
    }

    public String getPic_tag() {
        return pic_tag;
    }

    public void setIs_pic(String is_pic) {
        this.is_pic = is_pic;
    }

    public String getIs_pic() {
        return is_pic;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
