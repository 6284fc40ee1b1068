/*
 * Holds a pack id, its title and an ids string, all stored as given with no parsing.
 */
package com.gallevik.zxkjl.mhdh.bean;

public class PicBeanData {

    private String pack_id;
    /**
     * Kept as one String; the bean does no splitting or checking of its contents.
     */
    private String ids;
    private String pack_title;

    public String getPack_id() {
        return pack_id;
    }

    public void setPack_id(String pack_id) {
        this.pack_id = pack_id;
    }

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public String getPack_title() {
        return pack_title;
    }

    public void setPack_title(String pack_title) {
        this.pack_title = pack_title;
    }
}
