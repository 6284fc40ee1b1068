package com.gallevik.zxkjl.mhdh.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

/**
 * Counts the app's launches and decides the launch mode the splash screen routes by:
 * 1 = first launch, 2 = first launch after a version change (both show the guide pages),
 * 3 = any other launch (auto-login or the login page).
 */
public class StoredData {

    private static final String PREFS = "stored_data";
    private static final String KEY_OPEN_COUNT = "open_count";
    private static final String KEY_VERSION_CODE = "version_code";

    private static final StoredData instance = new StoredData();

    private int launchMode = 3;

    private StoredData() {
    }

    public static StoredData getThis() {
        return instance;
    }

    /**
     * Called once per process start: counts this launch, works out its mode and remembers the
     * running version for the next launch.
     */
    public void markOpenApp(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        int openCount = sp.getInt(KEY_OPEN_COUNT, 0) + 1;
        int storedVersion = sp.getInt(KEY_VERSION_CODE, -1);
        int currentVersion = 0;
        try {
            currentVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (openCount == 1) {
            launchMode = 1;
        } else if (storedVersion != currentVersion) {
            launchMode = 2;
        } else {
            launchMode = 3;
        }
        sp.edit().putInt(KEY_OPEN_COUNT, openCount).putInt(KEY_VERSION_CODE, currentVersion).commit();
    }

    /** The mode of this launch: 1, 2 or 3 (see the class comment). */
    public int getLaunchMode() {
        return launchMode;
    }
}
