package com.gallevik.zxkjl.mhdh.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences access. The second argument names the preferences file, the third the key.
 */
public class SharePreUtil {

    private static SharedPreferences prefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Returns the stored value, or the key itself when nothing is stored (callers send the literal
     * "token" when logged out).
     */
    public static String getString(Context context, String name, String key) {
        return prefs(context, name).getString(key, key);
    }

    /** Returns false when nothing is stored. */
    public static boolean getBoolean(Context context, String name, String key) {
        return prefs(context, name).getBoolean(key, false);
    }

    public static void putString(Context context, String name, String key, String value) {
        prefs(context, name).edit().putString(key, value).commit();
    }

    public static void putBoolean(Context context, String name, String key, boolean value) {
        prefs(context, name).edit().putBoolean(key, value).commit();
    }

    public static void removeFromSharedPreferences(Context context, String name, String key) {
        prefs(context, name).edit().remove(key).commit();
    }
}
