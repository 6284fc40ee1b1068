/*
 * Declares no fields or methods, so instances carry no data.
 */
package com.gallevik.zxkjl.mhdh.bean;

public class CommodityAttribute {
}
