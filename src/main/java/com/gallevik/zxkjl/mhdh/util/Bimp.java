package com.gallevik.zxkjl.mhdh.util;

import java.util.ArrayList;

/**
 * The photos chosen for a return request, shared between the return screen and the photo pickers.
 */
public class Bimp {
    /** Counter the return screen's photo grid moves up towards tempSelectBitmap.size(). */
    public static int max = 0;
    public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<>();
}
