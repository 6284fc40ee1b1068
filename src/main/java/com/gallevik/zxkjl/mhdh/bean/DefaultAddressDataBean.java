/*
 * Holds one delivery address as eight text fields. Because all of them are Strings, the object
 * serializes as it is when passed in the extra. Getters return null for anything not filled.
 */
package com.gallevik.zxkjl.mhdh.bean;

import java.io.Serializable;

/**
 * One delivery address (DefaultAddressBean.data). Serializable: it is passed back to the order
 * screen as extra "address_data".
 */
public class DefaultAddressDataBean implements Serializable {
    /**
     * Nothing here checks that it is set, so a bean built by hand may carry a null id.
     */
    private String id;
    private String consignee;
    private String mobile;
    /**
     * Province, city and district are separate fields, so showing a full address means joining
     * them with detail_address in the caller.
     */
    private String province;
    private String city;
    private String district;
    private String detail_address;
    /**
     * The default flag is text, not a boolean, so a check must compare strings and treat null as a
     * case of its own.
     */
    private String is_def;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getDetail_address() {
        return detail_address;
    }

    public void setDetail_address(String detail_address) {
        this.detail_address = detail_address;
    }

    public String getIs_def() {
        return is_def;
    }

    public void setIs_def(String is_def) {
        this.is_def = is_def;
    }
}
