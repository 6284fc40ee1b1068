package com.gallevik.zxkjl.mhdh.activitystore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.activity.BaseActivity;
import com.gallevik.zxkjl.mhdh.utils.MyApplication;
import com.gallevik.zxkjl.mhdh.utils.MyGiftView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * Shows a store page in a web view: flag "1" the personal store (preview_url), "2" the B2B
 * platform (b2b_url).
 */
public class PreviewStoreActivity extends BaseActivity implements View.OnClickListener {

    private View progressBar;
    private MyGiftView gif;
    private WebView wv_preview_store;

    public static void openPreviewStore(Context context, String url, String flag) {
        Intent intent = new Intent();
        intent.setClass(context, PreviewStoreActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("flag", flag);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_store);
        PushAgent.getInstance(this).onAppStart();
        MyApplication.getInstance().addActivity(this);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("店铺预览页面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("店铺预览页面");
        MobclickAgent.onPause(this);
    }

    private void initView() {
        progressBar = findViewById(R.id.include_progress);
        gif = (MyGiftView) findViewById(R.id.gif);
        ImageView iv_back_preview_store = (ImageView) findViewById(R.id.iv_back_preview_store);
        iv_back_preview_store.setOnClickListener(this);
        TextView tv_title = (TextView) findViewById(R.id.tv_preview_store_title);
        if ("2".equals(getIntent().getStringExtra("flag"))) {
            tv_title.setText("B2B平台");
        } else {
            tv_title.setText("个人店铺");
        }
        wv_preview_store = (WebView) findViewById(R.id.wv_preview_store);
    }

    private void initData() {
        String url = getIntent().getStringExtra("url");
        // The store home passes null until its first reply has arrived.
        if (url == null) {
            return;
        }
        WebSettings webSettings = wv_preview_store.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        wv_preview_store.setWebViewClient(new WebViewClient() {
            // 链接在本页面内打开
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                gif.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }
        });
        gif.setVisibility(View.VISIBLE);
        wv_preview_store.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_preview_store:
                finish();
                break;
        }
    }
}
