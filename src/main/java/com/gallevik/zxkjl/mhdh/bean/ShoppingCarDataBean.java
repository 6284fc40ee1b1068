package com.gallevik.zxkjl.mhdh.bean;

/**
 * Element type of unused cart list fields. No caller reads a member of it.
 */
public class ShoppingCarDataBean {
}
