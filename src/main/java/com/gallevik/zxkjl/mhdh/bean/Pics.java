/*
 * Wraps one picture string, which is null until setPic stores it.
 */
package com.gallevik.zxkjl.mhdh.bean;

public class Pics {
    private String pic;

    public void setPic(String pic) {
        this.pic = pic;
    }
    public String getPic() {
        return pic;
    }
}
