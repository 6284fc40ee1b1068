/*
 * Holds a single freight_id string, which is null until setFreight_id runs.
 */
package com.gallevik.zxkjl.mhdh.bean;

public class FreightModelDataBean {

    private String freight_id;

    public String getFreight_id() {
        return freight_id;
    }

    public void setFreight_id(String freight_id) {
        this.freight_id = freight_id;
    }

}
