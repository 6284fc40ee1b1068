package com.gallevik.zxkjl.mhdh.util;

import android.content.Context;

/**
 * Resources of the photo pickers: init(Context), called by the return screen, keeps the
 * application context.
 */
public class Res {

    private static Context context;

    public static void init(Context c) {
        context = c.getApplicationContext();
    }
}
