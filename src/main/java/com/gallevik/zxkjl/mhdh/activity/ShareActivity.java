/*
 * Shows a web page whose URL arrives in the catId extra and lets the user share a link to WeChat
 * friends, WeChat Moments, QQ or the clipboard. During setup, the page_code is cut out of that URL
 * and posted with the token to the special/index action. The first entry in the reply's data list
 * fills the title, text, image and link used by the share dialog. The dialog opens from the share
 * icon or from page script through the "native" bridge. ShareSDK results come back through the
 * PlatformActionListener methods and are posted to a Handler that shows one toast per outcome.
 * Links to the page's own host, or to hosts ending in ".example", stay in the WebView; all other
 * links go to an outside ACTION_VIEW.
 */
package com.gallevik.zxkjl.mhdh.activity;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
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
import com.gallevik.zxkjl.mhdh.bean.CardRechargeBean;
import com.gallevik.zxkjl.mhdh.bean.CreateDataBean;
import com.gallevik.zxkjl.mhdh.bean.CreateShareBean;
import com.gallevik.zxkjl.mhdh.utils.AppHelper;
import com.gallevik.zxkjl.mhdh.utils.HomeShareDialog;
import com.gallevik.zxkjl.mhdh.utils.MyApplication;
import com.gallevik.zxkjl.mhdh.utils.MyGiftView;
import com.gallevik.zxkjl.mhdh.utils.SharePreUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class ShareActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener {

    private MyGiftView gif;
    private ImageView iv_share;
    private WebView webview_share;
    /**
     * Built again on every showShareWindow call. Its listeners refer to this field in order to
     * dismiss it.
     */
    HomeShareDialog shareDialog;
    private TextView tv_share_title;
    /**
     * Together with the next three fields, this is set only by a successful requestShareUrl reply.
     * Until then all four are null, and sharing earlier passes nulls to the dialog and to
     * ShareSDK.
     */
    private String pro_title;
    private String image_url;
    private String pro_url;
    private String pro_text;
    /**
     * shareUrl is the page that gets loaded. url_behind is the text after the first "&a=" and
     * before any second one, and url_two_behind is that text up to the next "&". For example,
     * "...?c=x&a=abc&id=2" gives url_behind "abc&id=2" and a page_code of "abc".
     */
    private String shareUrl;
    private String url_behind;
    private String url_two_behind;
    private View progressBar;
    private String token;
    private IWXAPI msgApi;

    public static void openShareUrlActivity(Context context, String catId) {
        Intent intent = new Intent();
        intent.setClass(context, ShareActivity.class);
        intent.putExtra("catId", catId);
        context.startActivity(intent);
    }

    /**
     * Created with the no-argument constructor during field initialisation, so it is bound to the
     * looper of the thread that builds the activity. The ShareSDK callbacks post to it so that
     * toasts show from its thread. Codes: 1 WeChat friend, 3 Moments, 4 QQ, 5 cancelled, 6 error
     * with the message in obj.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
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
                    // msg.obj holds throwable.getMessage(), so a throwable with no message shows
                    // the text "null" after the prefix.
                    Toast.makeText(getApplicationContext(), "分享失败啊" + msg.obj, Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        PushAgent.getInstance(this).onAppStart();
        MyApplication.getInstance().addActivity(this);
        msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        //将应用的appId注册到微信
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        // The page URL is passed under the extra name "catId", as set by openShareUrlActivity.
        shareUrl = getIntent().getStringExtra("catId");
        // ShareSDK is initialised here, before showShareWindow can call ShareSDK.getPlatform.
        ShareSDK.initSDK(this);
        initView();
        initData();
    }

    //    统计时长
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("分享h5页面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("分享h5页面");
        MobclickAgent.onPause(this);
    }

    private void initView() {
        token = SharePreUtil.getString(this, "token", "token");
        progressBar = findViewById(R.id.include_progress);
        ImageView iv_back_share = (ImageView) findViewById(R.id.iv_back_share);
        iv_back_share.setOnClickListener(this);
        gif = (MyGiftView) findViewById(R.id.gif);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_share.setOnClickListener(this);
        webview_share = (WebView) findViewById(R.id.webview_share);
        tv_share_title = (TextView) findViewById(R.id.tv_share_title);
    }

    private void initData() {
        // page_code is the part between "&a=" and the next "&"
        String[] url_one_array = shareUrl.split("&a=");
        // Precondition: shareUrl must be non-null and contain "&a=". Otherwise split returns a
        // single element and index 1 throws ArrayIndexOutOfBoundsException.
        url_behind = url_one_array[1];
        String[] url_two_array = url_behind.split("&");
        url_two_behind = url_two_array[0];
        gif.setVisibility(View.VISIBLE);
        // Only the toolbar icon is hidden here. The page can still open the dialog through the
        // bridge's share method.
        if (shareUrl.contains("share_banned")) {
            iv_share.setVisibility(View.GONE);
        } else {
            iv_share.setVisibility(View.VISIBLE);
        }
        webview_share.loadUrl(shareUrl);
        webview_share.setWebViewClient(new WebViewClient() {
            // 当点击链接时,希望覆盖而不是打开新窗口
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every branch returns true, so the WebView never navigates on its own, and in-app
                // hosts are loaded explicitly with view.loadUrl. The host equality test ignores
                // case, but endsWith does not. With a page on m.shop.example, a link to
                // a.shop.example stays inside, while one to other.org is handed to the system. A
                // URL with no host, such as mailto:, takes the outside branch; if no app can
                // handle it, the exception is only logged.
                Uri target = Uri.parse(url);
                String host = target.getHost();
                // 只在本页面内打开分享页所在的主机和商城自己的主机(*.example)
                if (host != null && (host.equalsIgnoreCase(Uri.parse(shareUrl).getHost()) || host.endsWith(".example"))) {
                    view.loadUrl(url); // 重新载入数据
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, target));
                    } catch (ActivityNotFoundException e) {
                        Log.d("Exception", "Exception =" + e.toString());
                    }
                }
                return true;
            }

            //加载完成以后调用
            @Override
            public void onPageFinished(WebView view, String url) {
                // The same loading view is also hidden by the requestShareUrl callbacks, so
                // whichever of the page load and the request ends first hides it.
                gif.setVisibility(View.GONE);
                super.onPageFinished(view, url);

            }

        });
        webview_share.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page's own title becomes the screen header each time a new title is
                // received.
                tv_share_title.setText(title);
            }
        });

        WebSettings webSettings = webview_share.getSettings();
        //设置支持JavaScript脚本
        webSettings.setJavaScriptEnabled(true);
        //添加一个对象, 让JS可以访问该对象的方法, 参数二: 是JS中的对象名称
        webview_share.addJavascriptInterface(new JavaScriptObject(), "native");

        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不加载缓存内容
        // 设置出现缩放工具 是否使用WebView内置的缩放组件, 由浮动在窗口上的缩放控制和手势缩放控制组成, 默认false
        webSettings.setBuiltInZoomControls(true);
        // 开启缩放功能
        webSettings.setSupportZoom(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
//自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        // The share-data request runs alongside the page load. The two do not wait for each other.
        requestShareUrl();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_share:
                // The dialog receives the field values as they stand at tap time, which may still
                // be null if the request has not yet succeeded.
                showShareWindow(pro_title, pro_text, image_url, pro_url);
                break;
            case R.id.iv_back_share:
                finish();
                break;
        }
    }

    private void requestShareUrl() {
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils.post().url("https://www.shop.example/fxapp.php?c=special&a=index")
                .addParams("token", token)
                .addParams("page_code", url_two_behind)
                .build().execute(new StringCallback() {
            @Override
            public void onError(final Call call, Exception e, int id) {
                Log.d("Exception", "Exception =" + e.toString());
                Toast.makeText(ShareActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                gif.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response, int id) {
                gif.setVisibility(View.GONE);
                Gson gson = new Gson();
                CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                // The reply is parsed twice: first as CardRechargeBean to read the error code,
                // then as CreateShareBean to get the data list.
                if (bean.getError().equals("0")) {
                    CreateShareBean createShareBean = gson.fromJson(response, CreateShareBean.class);
                    if (createShareBean.getError().equals("0")) {
                        List<CreateDataBean> beanList = createShareBean.getData();
                        // Only the first entry is used. An empty data list throws
                        // IndexOutOfBoundsException here.
                        CreateDataBean dataBean = beanList.get(0);
                        pro_title = dataBean.getTitle();
                        image_url = dataBean.getImages();
                        pro_url = dataBean.getUrl();
                        pro_text = dataBean.getText();
                    } else if (!createShareBean.getError().equals("0")) {
                        Toast.makeText(ShareActivity.this, createShareBean.getError_info(), Toast.LENGTH_SHORT).show();
                    }
                } else if (bean.getError().equals("1")) {
                    Toast.makeText(ShareActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                } else if (bean.getError().equals("403")) {
                    startActivity(new Intent(ShareActivity.this, LoginActivity.class));
                }
            }

        });
    }

    /**
     * The parameters are final so the anonymous listeners can capture them. The dialog is
     * dismissed after any item is tapped, including when the needed app is missing.
     */
    private void showShareWindow(final String share_title, final String share_text, final String share_image, final String share_url) {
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
                // Each dialog item is a HashMap, and the branch is chosen by the exact label
                // string stored under "ItemText". A label matching none of the four branches only
                // dismisses the dialog.
                @SuppressWarnings("unchecked")
                HashMap<String, Object> item = (HashMap<String, Object>) parent
                        .getItemAtPosition(position);
                if (item.get("ItemText").equals("微信好友")) {
                    Boolean isInstallWX = AppHelper.isWXAppInstalledAndSupported(ShareActivity.this);
                    if (isInstallWX) {
                        Platform.ShareParams sp = new Platform.ShareParams();
                        // The WeChat friend and Moments branches set SHARE_WEBPAGE. The QQ branch
                        // sets no share type and adds a title URL instead.
                        sp.setShareType(Platform.SHARE_WEBPAGE);  // 非常重要：一定要设置分享属性
                        sp.setTitle(share_title);  //分享标题
                        sp.setText(share_text);   //分享文本
                        sp.setImageUrl(share_image);//网络图片rul
                        sp.setUrl(share_url);   //网友点进链接后，可以看到分享的详细内容
                        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                        wechat.setPlatformActionListener(ShareActivity.this); // 设置分享事件回调
                        // 执行图文分享
                        wechat.share(sp);
                    }
                    else {
                        Toast.makeText(ShareActivity.this,"请先安装微信",Toast.LENGTH_LONG).show();
                    }

                }
                else if (item.get("ItemText").equals("朋友圈")) {
                    Boolean isInstallWX = AppHelper.isWXAppInstalledAndSupported(ShareActivity.this);
                    if (isInstallWX) {
                        Platform.ShareParams sp = new Platform.ShareParams();
                        sp.setShareType(Platform.SHARE_WEBPAGE);  // 非常重要：一定要设置分享属性
                        sp.setTitle(share_title);  //分享标题
                        sp.setText(share_text);   //分享文本
                        sp.setImageUrl(share_image);//网络图片rul
                        sp.setUrl(share_url);   //网友点进链接后，可以看到分享的详细内容
                        Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
                        wechatMoments.setPlatformActionListener(ShareActivity.this); // 设置分享事件回调
                        // 执行图文分享
                        wechatMoments.share(sp);
                    }
                    else {
                        Toast.makeText(ShareActivity.this,"请先安装微信",Toast.LENGTH_LONG).show();
                    }
                } else if (item.get("ItemText").equals("QQ好友")) {
                    // QQ is detected by its package name, whereas WeChat is checked through
                    // AppHelper.isWXAppInstalledAndSupported.
                    Boolean IsInstallQQ = AppHelper.isSpecialApplInstalled(ShareActivity.this, "com.tencent.mobileqq");
                    if (IsInstallQQ) {
                        final Platform.ShareParams sp = new Platform.ShareParams();
                        sp.setTitle(share_title);  //分享标题
                        sp.setText(share_text);   //分享文本
                        sp.setImageUrl(share_image);//netword picture's url
                        sp.setUrl(share_url);   //网友点进链接后，可以看到分享的详细内容
                        sp.setTitleUrl(share_url); // 标题的超链接
                        Platform qq = ShareSDK.getPlatform(QQ.NAME);
                        qq.setPlatformActionListener(ShareActivity.this); // 设置分享事件回调
                        // 执行图文分享
                        qq.share(sp);
                    }
                    else {
                        Toast.makeText(ShareActivity.this,"请先安装手机QQ",Toast.LENGTH_LONG).show();
                    }

                } else if (item.get("ItemText").equals("复制链接")) {
                    ClipboardManager cm = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                    // Only share_url is copied, under the clip label "url". If it is still null, a
                    // clip with null text is created.
                    ClipData mClipData = ClipData.newPlainText("url", share_url);
                    cm.setPrimaryClip(mClipData);
                    Toast.makeText(getApplicationContext(),"已复制到剪切板",Toast.LENGTH_LONG).show();
                }
                shareDialog.dismiss();
            }
        });
    }

    /**
     * The platform name selects the Handler code. Success from any other platform posts nothing,
     * and the int argument and result map are ignored.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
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
        // The error text travels in obj so that the Handler can append it to the failure toast.
        Message msg = new Message();
        msg.what = 6;
        msg.obj = throwable.getMessage();
        handler.sendMessage(msg);

    }

    @Override
    public void onCancel(Platform platform, int i) {
        // Every cancellation maps to code 5, whichever platform reported it.
        handler.sendEmptyMessage(5);
    }

    public class JavaScriptObject {

        @JavascriptInterface
        public void ceshi(final String name) {  //这里没有回调  有回调需重写webView，这样写只能同步
            Toast.makeText(ShareActivity.this, name, Toast.LENGTH_LONG).show();

        }

        @JavascriptInterface
        public void shareTitlePicContentUrl(final String title, final String pic, final String content, final String url) {

        }

        @JavascriptInterface
        public void share() {
            // Ignores any page data and shares the values filled by requestShareUrl.
            showShareWindow(pro_title, pro_text, image_url, pro_url);
        }

        @JavascriptInterface
        public void detailProductid(final String product_id) {
            // Opens the product detail screen for the id supplied by the page, always passing "1"
            // as the third argument.
            CommodityDetailActivity.openCommodityDetail(ShareActivity.this,product_id,"1");
        }

    }

}
