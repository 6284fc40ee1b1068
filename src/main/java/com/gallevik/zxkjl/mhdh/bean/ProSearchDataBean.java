/*
 * Holds one keyword that Gson fills by field name, so renaming keyword breaks parsing.
 */
package com.gallevik.zxkjl.mhdh.bean;

/**
 * One search keyword in ProductSearchBean.data.
 */
public class ProSearchDataBean {
    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
