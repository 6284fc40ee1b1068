/*
 * Loads the URL from the "url" extra into a WebView with JavaScript enabled and the page scaled to
 * the screen width. Links are followed inside the view, and a loading gif shows until a page
 * finishes. The title bar shows either a subclass's fixed title or, when getTitleText returns
 * null, each page's own title as it arrives. Subclasses change the title, the analytics page name
 * and the loading through the protected hooks and fields.
 */
package com.gallevik.zxkjl.mhdh.activityseat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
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
 * Shows the page at the given URL (the seat list's banner link, the seat protocol), titled by the
 * page's own title. The other web screens (activitystore.PreviewStoreActivity, UnionPayActivity) are this
 * screen with a fixed title: they override the hooks below.
 */
public class ADActivity extends BaseActivity implements View.OnClickListener {
    protected MyGiftView gif;
    private View progressBar;
    protected WebView wv_ad;
    protected TextView tv_ad_title;
    protected String url;

    public static void openADActivity(Context context, String url) {
        Intent intent = new Intent();
        intent.setClass(context, ADActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /** The fixed title; null: the page's own title. */
    protected String getTitleText() {
        return null;
    }

    /** The Umeng page name. */
    protected String getPageName() {
        return "广告页面";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        PushAgent.getInstance(this).onAppStart();
        MyApplication.getInstance().addActivity(this);
        url = getIntent().getStringExtra("url");
        initView();
        initData();
    }

    private void initView() {
        progressBar = findViewById(R.id.include_progress);
        gif = (MyGiftView) findViewById(R.id.gif);
        ImageView iv_back_ad = (ImageView) findViewById(R.id.iv_back_ad);
        iv_back_ad.setOnClickListener(this);
        tv_ad_title = (TextView) findViewById(R.id.tv_ad_title);
        // The fixed title is set once here. With a fixed title, no WebChromeClient is installed
        // below, so page titles never overwrite it.
        if (getTitleText() != null) {
            tv_ad_title.setText(getTitleText());
        }
        wv_ad = (WebView) findViewById(R.id.wv_ad);
    }

    /**
     * initData is protected so a subclass can change how the page is loaded; initView runs before
     * it, so wv_ad and gif are already found.
     */
    protected void initData() {
        WebSettings webSettings = wv_ad.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Wide viewport together with overview mode zooms the page out to fit the screen width.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        wv_ad.setWebViewClient(new WebViewClient() {
            // Links open inside this page rather than in a browser.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the link in this view keeps the navigation here
                // instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // This runs on every page load, including followed links, while the gif is shown
                // only before the first load.
                gif.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }
        });
        if (getTitleText() == null) {
            wv_ad.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    tv_ad_title.setText(title);
                }
            });
        }
        gif.setVisibility(View.VISIBLE);
        wv_ad.loadUrl(url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Calling getPageName here lets each subclass report its own page name to Umeng.
        MobclickAgent.onPageStart(getPageName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getPageName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_ad:
                finish();
                break;
        }
    }
}
