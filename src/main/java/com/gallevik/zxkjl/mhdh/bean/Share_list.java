package com.gallevik.zxkjl.mhdh.bean;

/**
 * Element of ShareDataBean.share_list. No caller reads a member of it.
 */
public class Share_list {
}
