/*
 * Holds two strings, brandColor and brandversion, each stored and returned unchanged.
 */
package com.gallevik.zxkjl.mhdh.bean;

public class CommodityColorDataBean {
    private String brandColor;
    /**
     * brandversion uses a lowercase v unlike brandColor, so its accessors are getBrandversion and
     * setBrandversion.
     */
    private String brandversion;

    public String getBrandColor() {
        return brandColor;
    }

    public void setBrandColor(String brandColor) {
        this.brandColor = brandColor;
    }

    public String getBrandversion() {
        return brandversion;
    }

    public void setBrandversion(String brandversion) {
        this.brandversion = brandversion;
    }
}
