package com.gallevik.zxkjl.mhdh.activityseat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gallevik.zxkjl.mhdh.R;

/**
 * 银行卡支付: shows the bank's payment page (UnionPay or GF bank) on ADActivity's screen. The URL is the
 * unionpay_pay_url / gf_pay_url that c=balance&a=total returned to PayActivity; the payment
 * itself happens on that page.
 */
public class UnionPayActivity extends ADActivity {

    public static void openUnionPayActivity(Context context, String url) {
        Intent intent = new Intent();
        intent.setClass(context, UnionPayActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.title_union_pay);
    }

    @Override
    protected String getPageName() {
        return "银行卡支付页面";
    }

    @Override
    protected void initData() {
        WebSettings settings = wv_ad.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The bank's pages open in this WebView; the loading ring shows while a page loads.
        wv_ad.setWebViewClient(new WebViewClient() {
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
            wv_ad.loadUrl(url);
        }
    }
}
