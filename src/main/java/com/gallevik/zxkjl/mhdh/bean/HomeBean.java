/*
 * Holds error and error_info strings, a uid string, a list of HomeDataBean entries and four URL
 * strings. Each sits behind a plain getter and setter, with no checks between fields.
 */
package com.gallevik.zxkjl.mhdh.bean;

import java.util.List;

public class HomeBean {

    private String error;
    private String error_info;
    /**
     * uid is stored apart from error, so it may hold a value whatever error holds.
     */
    private String uid;
    private List<HomeDataBean> data;
    /**
     * url_campus, url_city, url_share and url_about are kept as raw strings. Nothing parses them
     * or checks their form, so a malformed value is stored unchanged.
     */
    private String url_campus;
    private String url_city;
    private String url_share;
    private String url_about;

    public String getUrl_about() {
        return url_about;
    }

    public void setUrl_about(String url_about) {
        this.url_about = url_about;
    }

    public String getUrl_share() {
        return url_share;
    }

    public void setUrl_share(String url_share) {
        this.url_share = url_share;
    }

    public String getUrl_city() {
        return url_city;
    }

    public void setUrl_city(String url_city) {
        this.url_city = url_city;
    }

    public String getUrl_campus() {
        return url_campus;
    }

    public void setUrl_campus(String url_campus) {
        this.url_campus = url_campus;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getError() {
        return error;
    }

    public void setError_info(String error_info) {
        this.error_info = error_info;
    }

    public String getError_info() {
        return error_info;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public void setData(List<HomeDataBean> data) {
        this.data = data;
    }

    public List<HomeDataBean> getData() {
        return data;
    }

}
