package com.gallevik.zxkjl.mhdh.bean;

import java.util.List;

/**
 * Store fee data in StorePic.data: the header image and the packages to choose from.
 */
public class PicBean {
    private String img_url;
    private List<PicBeanData> bigpackage;

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public List<PicBeanData> getBigpackage() {
        return bigpackage;
    }

    public void setBigpackage(List<PicBeanData> bigpackage) {
        this.bigpackage = bigpackage;
    }
}
