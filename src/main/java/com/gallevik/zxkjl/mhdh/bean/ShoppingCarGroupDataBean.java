package com.gallevik.zxkjl.mhdh.bean;

/**
 * Element type of an unused cart list field. No caller reads a member of it.
 */
public class ShoppingCarGroupDataBean {
}
