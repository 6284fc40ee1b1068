/*
 * Envelope of the region reply: error and error_info carry the outcome, and data holds the
 * province tree that goes down through AllProvinceBean and CityBean to DistrictBean.
 */
package com.gallevik.zxkjl.mhdh.bean;

import java.util.List;

/**
 * Reply of the region list (c=address&a=allarea): data holds the provinces.
 */
public class AllAddressBean {
    private String error;
    private String error_info;
    /**
     * May be null when the reply carries no data, so callers must check it before iterating.
     */
    private List<AllProvinceBean> data;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getError_info() {
        return error_info;
    }

    public void setError_info(String error_info) {
        this.error_info = error_info;
    }

    public List<AllProvinceBean> getData() {
        return data;
    }

    public void setData(List<AllProvinceBean> data) {
        this.data = data;
    }
}
