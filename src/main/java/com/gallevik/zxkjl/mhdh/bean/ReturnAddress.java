/*
 * Holds the return destination's id, consignee, mobile number and address, each as a string.
 */
package com.gallevik.zxkjl.mhdh.bean;

/**
 * The address that returned goods go to (ReturnBean.return_address).
 */
public class ReturnAddress {
    private String id;
    private String consignee;
    private String mobile;
    /**
     * The whole address is one string and is not split into province, city or street parts.
     */
    private String address;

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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
