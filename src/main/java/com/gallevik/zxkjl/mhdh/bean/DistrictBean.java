package com.gallevik.zxkjl.mhdh.bean;

/**
 * A district of CityBean.district; the picker shows its name.
 */
public class DistrictBean {
    private String name;

    public String getPickerViewText() {
        return name;
    }
}
