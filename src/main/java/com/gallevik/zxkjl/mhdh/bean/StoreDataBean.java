/*
 * Holds what sharing one product needs: a title and body text, a link, the commission figure, an
 * images string and a list of main pictures.
 */
package com.gallevik.zxkjl.mhdh.bean;

import java.util.List;

/**
 * Share content of a product (StoreShareBean.data): text, link, commission and pictures.
 */
public class StoreDataBean {
    private String title;
    private String text;
    /**
     * A single string, kept apart from the structured main_pics list; nothing here splits it.
     */
    private String images;
    private String url;
    /**
     * Commission stays text, so it can be shown as received and must be parsed before any
     * calculation.
     */
    private String commission;
    /**
     * Null until set or filled by a mapper, so a reader must check it before iterating.
     */
    private List<Main_pics> main_pics;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public List<Main_pics> getMain_pics() {
        return main_pics;
    }

    public void setMain_pics(List<Main_pics> main_pics) {
        this.main_pics = main_pics;
    }
}
