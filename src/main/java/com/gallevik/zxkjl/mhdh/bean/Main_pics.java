/*
 * Wraps a single picture path string, which is null until setPic_path is called.
 */
package com.gallevik.zxkjl.mhdh.bean;

public class Main_pics {
    private String pic_path;

    public void setPic_path(String pic_path) {
        this.pic_path = pic_path;
    }
    public String getPic_path() {
        return pic_path;
    }
}
