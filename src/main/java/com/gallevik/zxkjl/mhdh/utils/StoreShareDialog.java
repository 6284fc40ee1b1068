package com.gallevik.zxkjl.mhdh.utils;

import android.content.Context;

/**
 * The share sheet of the distributor's store. It shows itself when built.
 */
public class StoreShareDialog extends ShareDialog {

    private static final String[] ITEMS = {"微信好友", "朋友圈", "QQ好友", "QQ空间", "短信", "复制链接", "二维码"};

    /** label: the whole text shown above the grid, e.g. "赚佣金:¥300". */
    public StoreShareDialog(Context context, String label) {
        super(context, label, ITEMS);
    }
}
