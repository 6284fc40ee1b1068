/*
 * Shows the web page whose address comes in the "url" extra and prepares share data for it.
 * initData sets up the WebView, loads the page and, at the same time, requests the share data. A
 * successful response stores the title, image, url and text in fields, which the share icon later
 * hands to the dialog. Picking a platform in the dialog shares through ShareSDK with this activity
 * as the listener. The listener methods post codes to the handler, which shows the result toast.
 * If the icon is tapped before the response arrives, the dialog gets those fields still null.
 */
package com.gallevik.zxkjl.mhdh.activitystore;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.Gson;
import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.activity.BaseActivity;
import com.gallevik.zxkjl.mhdh.activity.LoginActivity;
import com.gallevik.zxkjl.mhdh.bean.CardRechargeBean;
import com.gallevik.zxkjl.mhdh.bean.CreateDataBean;
import com.gallevik.zxkjl.mhdh.bean.CreateShareBean;
import com.gallevik.zxkjl.mhdh.utils.AppHelper;
import com.gallevik.zxkjl.mhdh.utils.Constants;
import com.gallevik.zxkjl.mhdh.utils.HomeShareDialog;
import com.gallevik.zxkjl.mhdh.utils.MyApplication;
import com.gallevik.zxkjl.mhdh.utils.MyGiftView;
import com.gallevik.zxkjl.mhdh.utils.SharePreUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 关于页面
 * Shows the about page whose address the caller passes (HomeBean.url_about from the home page,
 * AccountBalanceDataBean.about_url from the My page). Its share data (title, image, url, text)
 * come from c=v14&a=aboutshare; the share icon offers them to WeChat, Moments, QQ or the clipboard.
 */
public class AboutMHWActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener {

    private MyGiftView gif;
    private View progressBar;
    private WebView wv_about_mhw;
    private TextView tv_about_title;
    private HomeShareDialog shareDialog;
    private String aboutUrl;
    private String token;
    /**
     * The four share fields are filled only by a successful share response and stay null until
     * then.
     */
    private String share_title;
    private String share_image;
    private String share_url;
    private String share_text;

    public static void openAboutMHWActivity(Context context, String url) {
        Intent intent = new Intent();
        intent.setClass(context, AboutMHWActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * The message codes are 1 for WeChat done, 3 for Moments done, 4 for QQ done, 5 for cancelled
     * and 6 for failed, with the error text in obj. The handler is created along with the
     * activity, so it handles messages on the thread that built the activity.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(getApplicationContext(), "微信分享成功", Toast.LENGTH_LONG).show();
                    break;
                case 3:
                    Toast.makeText(getApplicationContext(), "朋友圈分享成功", Toast.LENGTH_LONG).show();
                    break;
                case 4:
                    Toast.makeText(getApplicationContext(), "QQ分享成功", Toast.LENGTH_LONG).show();
                    break;
                case 5:
                    Toast.makeText(getApplicationContext(), "取消分享", Toast.LENGTH_LONG).show();
                    break;
                case 6:
                    Toast.makeText(getApplicationContext(), "分享失败" + msg.obj, Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_mhw);
        PushAgent.getInstance(this).onAppStart();
        MyApplication.getInstance().addActivity(this);
        aboutUrl = getIntent().getStringExtra("url");
        // ShareSDK is set up before the dialog can start any share.
        ShareSDK.initSDK(this);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("关于页面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("关于页面");
        MobclickAgent.onPause(this);
    }

    private void initView() {
        // The token read here is used by requestAboutShare, which is why initView runs before
        // initData.
        token = SharePreUtil.getString(this, "token", "token");
        progressBar = findViewById(R.id.include_progress);
        gif = (MyGiftView) findViewById(R.id.gif);
        ImageView iv_back_about_mhw = (ImageView) findViewById(R.id.iv_back_about_mhw);
        iv_back_about_mhw.setOnClickListener(this);
        ImageView iv_about_share = (ImageView) findViewById(R.id.iv_about_share);
        iv_about_share.setOnClickListener(this);
        tv_about_title = (TextView) findViewById(R.id.tv_about_title);
        wv_about_mhw = (WebView) findViewById(R.id.wv_about_mhw);
    }

    private void initData() {
        // The ring stays visible until onPageFinished hides it; the share request does not touch
        // it.
        gif.setVisibility(View.VISIBLE);
        WebSettings webSettings = wv_about_mhw.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Overview mode together with the wide viewport fits the page's width to the screen.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        wv_about_mhw.setWebViewClient(new WebViewClient() {
            // 链接在本页面内打开
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            //加载完成以后调用
            @Override
            public void onPageFinished(WebView view, String url) {
                gif.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }
        });
        wv_about_mhw.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The bar title follows the page's own title each time the page reports one.
                tv_about_title.setText(title);
            }
        });
        wv_about_mhw.loadUrl(aboutUrl);

        // The share request runs while the page is still loading, and neither result depends on
        // the other.
        requestAboutShare();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_about_mhw:
                finish();
                break;
            case R.id.iv_about_share:
                // The dialog gets the share fields as they are at the moment of the tap.
                showShareWindow(share_title, share_text, share_image, share_url);
                break;
        }
    }

    /**
     * Same envelope as every request: "0" keeps the first entry's share data, "1" shows the
     * server message and "403" opens login.
     */
    private void requestAboutShare() {
        // Only the token is sent; the share data does not depend on which page is shown.
        OkHttpUtils.post().url(Constants.URL_ABOUT_MHW_INFO)
                .addParams("token", token)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d("Exception", "Exception =" + e.toString());
                Toast.makeText(AboutMHWActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson = new Gson();
                CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                if (bean.getError().equals("0")) {
                    CreateShareBean createShareBean = gson.fromJson(response, CreateShareBean.class);
                    if (createShareBean.getError().equals("0")) {
                        // Only the first entry is read, so the data list must hold at least one
                        // entry.
                        List<CreateDataBean> beanList = createShareBean.getData();
                        CreateDataBean dataBean = beanList.get(0);
                        share_title = dataBean.getTitle();
                        share_image = dataBean.getImages();
                        share_url = dataBean.getUrl();
                        share_text = dataBean.getText();
                    } else {
                        Toast.makeText(AboutMHWActivity.this, createShareBean.getError_info(), Toast.LENGTH_SHORT).show();
                    }
                } else if (bean.getError().equals("1")) {
                    Toast.makeText(AboutMHWActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                } else if (bean.getError().equals("403")) {
                    startActivity(new Intent(AboutMHWActivity.this, LoginActivity.class));
                }
            }
        });
    }

    private void showShareWindow(final String share_title, final String share_text, final String share_image, final String share_url) {
        // A new dialog is built on every tap. The field keeps the latest one so the listeners
        // below can dismiss it.
        shareDialog = new HomeShareDialog(this);
        shareDialog.setCancelButtonOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        });
        shareDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                @SuppressWarnings("unchecked")
                HashMap<String, Object> item = (HashMap<String, Object>) parent.getItemAtPosition(position);
                // Items are matched by their label text. The WeChat and QQ items first check that
                // the app is installed; the copy item needs no check.
                if (item.get("ItemText").equals("微信好友")) {
                    if (AppHelper.isWXAppInstalledAndSupported(AboutMHWActivity.this)) {
                        shareTo(Wechat.NAME, share_title, share_text, share_image, share_url);
                    } else {
                        Toast.makeText(AboutMHWActivity.this, "请先安装微信", Toast.LENGTH_LONG).show();
                    }
                } else if (item.get("ItemText").equals("朋友圈")) {
                    if (AppHelper.isWXAppInstalledAndSupported(AboutMHWActivity.this)) {
                        shareTo(WechatMoments.NAME, share_title, share_text, share_image, share_url);
                    } else {
                        Toast.makeText(AboutMHWActivity.this, "请先安装微信", Toast.LENGTH_LONG).show();
                    }
                } else if (item.get("ItemText").equals("QQ好友")) {
                    // QQ is detected by its package name rather than through the WeChat helper.
                    if (AppHelper.isSpecialApplInstalled(AboutMHWActivity.this, "com.tencent.mobileqq")) {
                        shareTo(QQ.NAME, share_title, share_text, share_image, share_url);
                    } else {
                        Toast.makeText(AboutMHWActivity.this, "请先安装手机QQ", Toast.LENGTH_LONG).show();
                    }
                } else if (item.get("ItemText").equals("复制链接")) {
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // This copies the share link from the response, not the address of the page
                    // being shown.
                    ClipData mClipData = ClipData.newPlainText("url", share_url);
                    cm.setPrimaryClip(mClipData);
                    Toast.makeText(getApplicationContext(), "已复制到剪切板", Toast.LENGTH_LONG).show();
                }
                // The dialog closes after any item, including when the chosen app is missing.
                shareDialog.dismiss();
            }
        });
    }

    /**
     * Shares the page as a web page; QQ also needs the title link.
     */
    private void shareTo(String platformName, String share_title, String share_text, String share_image, String share_url) {
        Platform.ShareParams sp = new Platform.ShareParams();
        // QQ gets no share type and is the only platform that also gets the title link.
        if (!platformName.equals(QQ.NAME)) {
            sp.setShareType(Platform.SHARE_WEBPAGE);
        }
        sp.setTitle(share_title);
        sp.setText(share_text);
        sp.setImageUrl(share_image);
        sp.setUrl(share_url);
        if (platformName.equals(QQ.NAME)) {
            sp.setTitleUrl(share_url);
        }
        // This activity is the listener, so results return through onComplete, onError and
        // onCancel.
        Platform platform = ShareSDK.getPlatform(platformName);
        platform.setPlatformActionListener(AboutMHWActivity.this);
        platform.share(sp);
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // Only these three platforms produce a toast on success. Copying a link never passes
        // through here.
        if (platform.getName().equals(Wechat.NAME)) {
            handler.sendEmptyMessage(1);
        } else if (platform.getName().equals(WechatMoments.NAME)) {
            handler.sendEmptyMessage(3);
        } else if (platform.getName().equals(QQ.NAME)) {
            handler.sendEmptyMessage(4);
        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        throwable.printStackTrace();
        // The error text rides in obj, and the handler appends it to the failure toast.
        Message msg = new Message();
        msg.what = 6;
        msg.obj = throwable.getMessage();
        handler.sendMessage(msg);
    }

    @Override
    public void onCancel(Platform platform, int i) {
        handler.sendEmptyMessage(5);
    }
}
