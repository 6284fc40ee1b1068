/*
 * Loads the store's invitation (title, description, image, link and QR code) from the store-home
 * endpoint, shows the title, description and QR code, and keeps all four share fields for sharing.
 * The share button builds a StoreShareDialog. The label of the chosen item selects the route:
 * WeChat friends or Moments and QQ friends or Qzone go through shareTo after a check that the app
 * is installed, SMS sends the title and link as text, and copy puts the link on the clipboard.
 * ShareSDK reports results to this activity's PlatformActionListener methods, which post a message
 * code to the handler so the toast is shown on the main thread.
 */
package com.gallevik.zxkjl.mhdh.activitystore;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.Gson;
import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.activity.BaseActivity;
import com.gallevik.zxkjl.mhdh.activity.LoginActivity;
import com.gallevik.zxkjl.mhdh.bean.CardRechargeBean;
import com.gallevik.zxkjl.mhdh.beanstore.HomeDataBean;
import com.gallevik.zxkjl.mhdh.beanstore.StoreHomeBean;
import com.gallevik.zxkjl.mhdh.utils.AppHelper;
import com.gallevik.zxkjl.mhdh.utils.Constants;
import com.gallevik.zxkjl.mhdh.utils.MyApplication;
import com.gallevik.zxkjl.mhdh.utils.MyGiftView;
import com.gallevik.zxkjl.mhdh.utils.SharePreUtil;
import com.gallevik.zxkjl.mhdh.utils.StoreShareDialog;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

/**
 * 邀请合作商: shows the store's invitation (share title, text and QR code from c=v14&a=shopindex)
 * and shares it through the store share sheet.
 */
public class InvitePartnerActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener {

    /**
     * Login token read in initView and sent with the invitation request.
     */
    private String token;
    private View progressBar;
    private MyGiftView gif;
    private TextView tv_invite_title;
    private TextView tv_invite_desc;
    private ImageView iv_invite_qrcode;
    private StoreShareDialog shareDialog;
    /**
     * The four share fields are set only in a successful response and are read by showShareWindow
     * and shareTo.
     */
    private String share_title;
    private String share_text;
    private String share_img;
    private String share_url;

    /**
     * Share results arrive on the platform's thread; the toasts are shown through this handler.
     * 1 success, 5 cancel, 6 failure with the error text in obj.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(getApplicationContext(), "分享成功", Toast.LENGTH_LONG).show();
                    break;
                case 5:
                    Toast.makeText(getApplicationContext(), "取消分享", Toast.LENGTH_LONG).show();
                    break;
                case 6:
                    // msg.obj holds the error text set in onError and is appended directly after
                    // "分享失败".
                    Toast.makeText(getApplicationContext(), "分享失败" + msg.obj, Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_partner);
        PushAgent.getInstance(this).onAppStart();
        MyApplication.getInstance().addActivity(this);
        // ShareSDK is initialised before any platform is fetched in shareTo or in the SMS branch.
        ShareSDK.initSDK(this);
        initView();
        // initView runs first because the response callback writes into the text views and QR
        // image it looks up.
        requestInviteInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("邀请合作商页面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("邀请合作商页面");
        MobclickAgent.onPause(this);
    }

    private void initView() {
        token = SharePreUtil.getString(this, "token", "token");
        progressBar = findViewById(R.id.include_progress);
        gif = (MyGiftView) findViewById(R.id.gif);
        ImageView iv_back_invite_partner = (ImageView) findViewById(R.id.iv_back_invite_partner);
        iv_back_invite_partner.setOnClickListener(this);
        tv_invite_title = (TextView) findViewById(R.id.tv_invite_title);
        tv_invite_desc = (TextView) findViewById(R.id.tv_invite_desc);
        iv_invite_qrcode = (ImageView) findViewById(R.id.iv_invite_qrcode);
        TextView tv_share_invite = (TextView) findViewById(R.id.tv_share_invite);
        tv_share_invite.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_invite_partner:
                finish();
                break;
            case R.id.tv_share_invite:
                // Nothing to share before the invitation has been loaded.
                if (share_url == null) {
                    return;
                }
                showShareWindow();
                break;
        }
    }

    /**
     * 获取店铺的邀请信息
     */
    private void requestInviteInfo() {
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils.post().url(Constants.URL_STORE_HOME_INFO)
                .addParams("token", token)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(InvitePartnerActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                gif.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response, int id) {
                gif.setVisibility(View.GONE);
                Gson gson = new Gson();
                CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                if (bean.getError().equals("0")) {
                    StoreHomeBean storeHomeBean = gson.fromJson(response, StoreHomeBean.class);
                    if (storeHomeBean.getError().equals("0")) {
                        HomeDataBean dataBean = storeHomeBean.getData();
                        share_title = dataBean.getShare_title();
                        share_text = dataBean.getShare_desc();
                        share_img = dataBean.getShare_img();
                        share_url = dataBean.getShare_url();
                        tv_invite_title.setText(share_title);
                        tv_invite_desc.setText(share_text);
                        String qrcode_url = dataBean.getQrcode_url();
                        // The QR image is loaded only for a non-empty URL; Picasso fetches it
                        // asynchronously into the ImageView.
                        if (qrcode_url != null && !qrcode_url.equals("")) {
                            Picasso.with(InvitePartnerActivity.this).load(qrcode_url).into(iv_invite_qrcode);
                        }
                    } else {
                        Toast.makeText(InvitePartnerActivity.this, storeHomeBean.getError_info(), Toast.LENGTH_LONG).show();
                    }
                } else if (bean.getError().equals("1")) {
                    Toast.makeText(InvitePartnerActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                } else if (bean.getError().equals("403")) {
                    // Error "403" sends the user to the login screen; codes other than 0, 1 and
                    // 403 only hide the loading animation.
                    startActivity(new Intent(InvitePartnerActivity.this, LoginActivity.class));
                }
            }
        });
    }

    private void showShareWindow() {
        // A new dialog is built on each tap; the field keeps the latest one so the listeners below
        // can dismiss it.
        shareDialog = new StoreShareDialog(this, "邀请合作商");
        shareDialog.setCancelButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareDialog.dismiss();
            }
        });
        shareDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each dialog item is a map whose "ItemText" entry holds the visible label, and
                // the branches below compare that label.
                HashMap<String, Object> item = (HashMap<String, Object>) parent.getItemAtPosition(position);
                Object text = item.get("ItemText");
                if (text.equals("微信好友") || text.equals("朋友圈")) {
                    if (AppHelper.isWXAppInstalledAndSupported(InvitePartnerActivity.this)) {
                        // The same label picks the platform: "微信好友" gives Wechat.NAME, and "朋友圈"
                        // gives WechatMoments.NAME.
                        shareTo(text.equals("微信好友") ? Wechat.NAME : WechatMoments.NAME);
                    } else {
                        Toast.makeText(InvitePartnerActivity.this, "请先安装微信", Toast.LENGTH_LONG).show();
                    }
                } else if (text.equals("QQ好友") || text.equals("QQ空间")) {
                    // QQ is detected by its package name; the label then chooses QQ.NAME for
                    // "QQ好友" or QZone.NAME for "QQ空间".
                    if (AppHelper.isSpecialApplInstalled(InvitePartnerActivity.this, "com.tencent.mobileqq")) {
                        shareTo(text.equals("QQ好友") ? QQ.NAME : QZone.NAME);
                    } else {
                        Toast.makeText(InvitePartnerActivity.this, "请先安装手机QQ", Toast.LENGTH_LONG).show();
                    }
                } else if (text.equals("短信")) {
                    Platform.ShareParams sp = new Platform.ShareParams();
                    // SMS carries plain text only: a title "A" and link "B" become the message "A
                    // B".
                    sp.setText(share_title + " " + share_url);
                    Platform platform = ShareSDK.getPlatform(ShortMessage.NAME);
                    platform.setPlatformActionListener(InvitePartnerActivity.this);
                    platform.share(sp);
                } else if (text.equals("复制链接")) {
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // Only the link goes on the clipboard, under the clip label "url".
                    cm.setPrimaryClip(ClipData.newPlainText("url", share_url));
                    Toast.makeText(InvitePartnerActivity.this, "已复制到剪切板", Toast.LENGTH_LONG).show();
                }
                // 二维码: the code is already on this page.
                shareDialog.dismiss();
            }
        });
    }

    /**
     * Shares the invitation as a web page; the QQ platforms also take the title link.
     */
    private void shareTo(String platformName) {
        // The webpage type makes the platform show the title, text and image as a card that opens
        // share_url.
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(share_title);
        sp.setText(share_text);
        sp.setImageUrl(share_img);
        sp.setUrl(share_url);
        sp.setTitleUrl(share_url);
        Platform platform = ShareSDK.getPlatform(platformName);
        // Results go to onComplete, onError or onCancel of this activity, which turn them into
        // handler messages.
        platform.setPlatformActionListener(this);
        platform.share(sp);
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // This callback may run off the main thread, so it only posts code 1 instead of showing a
        // toast itself.
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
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
