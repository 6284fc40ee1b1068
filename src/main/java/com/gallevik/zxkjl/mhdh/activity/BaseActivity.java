package com.gallevik.zxkjl.mhdh.activity;

import android.support.v4.app.FragmentActivity;

/**
 * Common base of the app's screens. Subclasses do their own push start, activity registration and
 * analytics, so nothing is added here. It is a support FragmentActivity (not the AppCompat one of
 * this support version), which keeps the generic findViewById of the platform visible.
 */
public class BaseActivity extends FragmentActivity {
}
