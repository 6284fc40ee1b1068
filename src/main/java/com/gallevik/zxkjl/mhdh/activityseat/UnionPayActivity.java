package com.gallevik.zxkjl.mhdh.activityseat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.activity.BaseActivity;
import com.gallevik.zxkjl.mhdh.utils.MyApplication;
import com.gallevik.zxkjl.mhdh.utils.MyGiftView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * 银行卡支付: shows the bank's payment page (UnionPay or GF bank). The URL is the
 * unionpay_pay_url / gf_pay_url that c=balance&a=total returned to PayActivity; the payment
 * itself happens on that page.
 */
public class UnionPayActivity extends BaseActivity implements View.OnClickListener {

    private WebView webview_union_pay;
    private MyGiftView gif;
    private String url;

    public static void openUnionPayActivity(Context context, String url) {
        Intent intent = new Intent();
        intent.setClass(context, UnionPayActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_union_pay);
        PushAgent.getInstance(this).onAppStart();
        MyApplication.getInstance().addActivity(this);
        url = getIntent().getStringExtra("url");
        initView();
        initData();
    }

    private void initView() {
        ImageView iv_back_union_pay = (ImageView) findViewById(R.id.iv_back_union_pay);
        iv_back_union_pay.setOnClickListener(this);
        gif = (MyGiftView) findViewById(R.id.gif);
        webview_union_pay = (WebView) findViewById(R.id.webview_union_pay);
    }

    private void initData() {
        WebSettings settings = webview_union_pay.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The bank's pages open in this WebView; the loading ring shows while a page loads.
        webview_union_pay.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                gif.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                gif.setVisibility(View.GONE);
            }
        });
        if (url != null && !url.equals("")) {
            webview_union_pay.loadUrl(url);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("银行卡支付页面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("银行卡支付页面");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_union_pay:
                finish();
                break;
        }
    }
}
