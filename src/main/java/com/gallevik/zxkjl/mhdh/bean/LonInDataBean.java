/*
 * Holds the logged-in user's seven text values. Nothing here stores them anywhere else or checks
 * them, so whatever the reply carries, including null, is exactly what the getters return.
 */
package com.gallevik.zxkjl.mhdh.bean;

/**
 * The logged-in user in LogInBean.data.
 */
public class LonInDataBean {
    /**
     * The token is kept as plain text in this bean; it is never validated or changed here.
     */
    private String token;
    private String user_id;
    private String username;
    private String real_name;
    private String mobile;
    /**
     * Both flags are text rather than booleans, so a test must compare string values and treat
     * null separately.
     */
    private String in_cotisation;
    private String in_whitelist;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getIn_cotisation() {
        return in_cotisation;
    }

    public void setIn_cotisation(String in_cotisation) {
        this.in_cotisation = in_cotisation;
    }

    public String getIn_whitelist() {
        return in_whitelist;
    }

    public void setIn_whitelist(String in_whitelist) {
        this.in_whitelist = in_whitelist;
    }
}
