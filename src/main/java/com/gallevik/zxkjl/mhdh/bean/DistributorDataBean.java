/*
 * Holds the distributor's five text values. Each getter returns exactly what its setter stored,
 * with no trimming or validation, and null when nothing was set.
 */
package com.gallevik.zxkjl.mhdh.bean;

/**
 * Distributor details in DistributorBean.data.
 */
public class DistributorDataBean {
    private String username;
    private String real_name;
    private String mobile;
    private String email;
    /**
     * Kept as the raw reply text; this class maps it to no label, so any display wording is the
     * caller's job.
     */
    private String sex;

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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
