/*
 * Holds a single brandClassify string, returned exactly as last set, or null.
 */
package com.gallevik.zxkjl.mhdh.bean;

public class BrandClassifyDataBean {
    private String brandClassify;
    public String getBrandClassify() {
        return brandClassify;
    }
    public void setBrandClassify(String brandClassify) {
        this.brandClassify = brandClassify;
    }
}
