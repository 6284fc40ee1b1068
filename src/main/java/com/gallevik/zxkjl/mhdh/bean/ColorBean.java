/*
 * Pairs a colour with its quantity, both as text; the quantity must be parsed before any
 * arithmetic and may be null.
 */
package com.gallevik.zxkjl.mhdh.bean;

/**
 * Colour and quantity pair shown by GVCommodityColorAdapter.
 */
public class ColorBean {
    private String color;
    private String number;

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
