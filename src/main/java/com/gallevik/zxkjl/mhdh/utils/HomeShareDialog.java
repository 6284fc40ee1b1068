package com.gallevik.zxkjl.mhdh.utils;

import android.content.Context;

/**
 * The share sheet of the share page and of a seat activity: four targets, no commission line.
 * It shows itself when built.
 */
public class HomeShareDialog extends ShareDialog {

    private static final String[] ITEMS = {"微信好友", "朋友圈", "QQ好友", "复制链接"};

    public HomeShareDialog(Context context) {
        super(context, null, ITEMS);
    }
}
