package com.gallevik.zxkjl.mhdh.bean;

import java.util.List;

/**
 * One section of the home page (HomeBean.data): its name and its banners.
 */
public class HomeDataBean {
    private String position_name;
    private List<Banner> banner_list;

    public String getPosition_name() {
        return position_name;
    }

    public void setPosition_name(String position_name) {
        this.position_name = position_name;
    }

    public List<Banner> getBanner_list() {
        return banner_list;
    }

    public void setBanner_list(List<Banner> banner_list) {
        this.banner_list = banner_list;
    }
}
