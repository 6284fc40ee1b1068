package com.gallevik.zxkjl.mhdh.bean;

import java.util.List;

/**
 * A city of AllProvinceBean.city with its districts; the picker shows its name.
 */
public class CityBean {
    private String name;
    private List<DistrictBean> district;

    public List<DistrictBean> getDistrict() {
        return district;
    }

    public void setDistrict(List<DistrictBean> district) {
        this.district = district;
    }

    public String getPickerViewText() {
        return name;
    }
}
