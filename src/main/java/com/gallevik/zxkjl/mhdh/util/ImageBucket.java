/*
 * Groups image items under a bucket name; count is kept separately from the list.
 */
package com.gallevik.zxkjl.mhdh.util;

import java.util.List;

/**
 * 图片文件夹
 */
public class ImageBucket {
    public int count = 0;
    public List<ImageItem> imageList;
    public String bucketName;
}
