/*
 * Pairs a picture base path string with a list of ProductPicData entries. Both are stored and
 * returned as given, so the list is shared by reference and either one may be null.
 */
package com.gallevik.zxkjl.mhdh.bean;

import java.util.List;

public class CommodityPicArray {

    private String pic_base_path;
    private List<ProductPicData> data;

    public void setPic_base_path(String pic_base_path) {
        this.pic_base_path = pic_base_path;
    }

    public String getPic_base_path() {
        return pic_base_path;
    }


    public  List<ProductPicData> getData() {
        return data;
    }

    public void setData( List<ProductPicData> data) {
        this.data = data;
    }
}
