package com.gallevik.zxkjl.mhdh.bean;

/**
 * Row type of MoreSelectItemAdapter. No caller reads a member of it.
 */
public class MoreSelectDataBean {
}
