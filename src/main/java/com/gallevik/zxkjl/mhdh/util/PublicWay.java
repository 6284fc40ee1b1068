/*
 * Holds app-wide mutable statics: two image-count limits and one shared list of Activity objects.
 */
package com.gallevik.zxkjl.mhdh.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 公共静态数据
 */
public class PublicWay {
    public static int num = 3;//规定图片数量
    public static int nums = 1;//规定图片数量
    public static List<Activity> activityList = new ArrayList<>();
}
