package com.gallevik.zxkjl.mhdh.activitystore;

import android.content.Context;
import android.content.Intent;

import com.gallevik.zxkjl.mhdh.activityseat.ADActivity;

/**
 * Shows a store page in a web view (ADActivity's screen with a fixed title): flag "1" the personal store
 * (preview_url), "2" the B2B platform (b2b_url).
 */
public class PreviewStoreActivity extends ADActivity {

    public static void openPreviewStore(Context context, String url, String flag) {
        Intent intent = new Intent();
        intent.setClass(context, PreviewStoreActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("flag", flag);
        context.startActivity(intent);
    }

    @Override
    protected String getTitleText() {
        if ("2".equals(getIntent().getStringExtra("flag"))) {
            return "B2B平台";
        }
        return "个人店铺";
    }

    @Override
    protected String getPageName() {
        return "店铺预览页面";
    }

    @Override
    protected void initData() {
        // The store home passes null until its first reply has arrived.
        if (url == null) {
            return;
        }
        super.initData();
    }
}
