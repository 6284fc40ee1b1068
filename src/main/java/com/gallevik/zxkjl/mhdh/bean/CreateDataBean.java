/*
 * Holds the share content as four text values: title, text, an images string and a url.
 */
package com.gallevik.zxkjl.mhdh.bean;

/**
 * Share content in CreateShareBean.data.
 */
public class CreateDataBean {
    private String title;
    private String text;
    /**
     * A single string rather than a list; if it names several images, splitting them is up to the
     * caller.
     */
    private String images;
    private String url;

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
}
