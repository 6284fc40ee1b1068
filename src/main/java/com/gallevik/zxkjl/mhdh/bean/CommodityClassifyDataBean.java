/*
 * Holds one category entry as id, name, parent id and brand strings.
 */
package com.gallevik.zxkjl.mhdh.bean;

public class CommodityClassifyDataBean {
    private String id;
    private String cat_name;
    /**
     * parentid is plain text, and nothing here checks that it matches the id of another entry, so
     * any tree built from these entries is assembled by callers.
     */
    private String parentid;
    private String brand;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    public String getCat_name() {
        return cat_name;
    }

    public void setParentid(String parentid) {
        this.parentid = parentid;
    }

    public String getParentid() {
        return parentid;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getBrand() {
        return brand;
    }

}
