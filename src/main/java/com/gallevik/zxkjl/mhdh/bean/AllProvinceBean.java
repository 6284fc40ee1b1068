package com.gallevik.zxkjl.mhdh.bean;

import java.util.List;

/**
 * A province of AllAddressBean.data with its cities; the picker shows its name.
 */
public class AllProvinceBean {
    private String name;
    private List<CityBean> city;

    public List<CityBean> getCity() {
        return city;
    }

    public void setCity(List<CityBean> city) {
        this.city = city;
    }

    public String getPickerViewText() {
        return name;
    }
}
