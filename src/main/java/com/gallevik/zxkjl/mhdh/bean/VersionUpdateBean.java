/*
 * Holds a version string and the url to download it from.
 */
package com.gallevik.zxkjl.mhdh.bean;

/**
 * The newest app version and its download url.
 */
public class VersionUpdateBean {
    /**
     * Text, so comparing it with the installed version needs parsing rather than string order.
     */
    private String version;
    private String url;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
