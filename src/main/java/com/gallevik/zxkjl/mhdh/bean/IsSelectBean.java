/*
 * Holds content and is_error strings with plain accessors.
 */
package com.gallevik.zxkjl.mhdh.bean;

public class IsSelectBean {
    /**
     * Both fields have no access modifier, so other classes in this package can read or write them
     * directly without the accessors.
     */
    String content;
    String is_error;

    public String getIs_error() {
        return is_error;
    }

    public void setIs_error(String is_error) {
        this.is_error = is_error;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
