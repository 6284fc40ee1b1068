package com.gallevik.zxkjl.mhdh.bean;

/**
 * Brand object of CommodityDetailDataBean.brand. No caller reads a member of it.
 */
public class Brand {
}
