/*
 * Shows a store's home screen: once the layout is bound it posts the saved token to the store home
 * endpoint, then fills the commission, background, logo and feature tiles from the reply. Links,
 * help ids and share texts from that reply are kept in fields and read later, when a tile is
 * tapped or a share target is picked, so before a reply with error "0" they are still null. An
 * EventBus event with code 115 repeats the request. The share dialog hands those same fields to
 * ShareSDK platforms, whose callbacks report back through a Handler that turns each message code
 * into a toast.
 */
package com.gallevik.zxkjl.mhdh.fragmentstore;

import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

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
import com.gallevik.zxkjl.mhdh.activity.LoginActivity;
import com.gallevik.zxkjl.mhdh.activity.PublicDetailActivity;
import com.gallevik.zxkjl.mhdh.activitystore.InvitePartnerActivity;
import com.gallevik.zxkjl.mhdh.activitystore.PreviewStoreActivity;
import com.gallevik.zxkjl.mhdh.activitystore.StoreManageActivity;
import com.gallevik.zxkjl.mhdh.activitystore.StoreProductActivity;
import com.gallevik.zxkjl.mhdh.bean.CardRechargeBean;
import com.gallevik.zxkjl.mhdh.beanstore.HomeDataBean;
import com.gallevik.zxkjl.mhdh.beanstore.StoreHomeBean;
import com.gallevik.zxkjl.mhdh.utils.AppHelper;
import com.gallevik.zxkjl.mhdh.utils.CircleTransform;
import com.gallevik.zxkjl.mhdh.utils.FirstEvent;
import com.gallevik.zxkjl.mhdh.utils.MyGiftView;
import com.gallevik.zxkjl.mhdh.utils.PicassoTransFormation;
import com.gallevik.zxkjl.mhdh.utils.SharePreUtil;
import com.gallevik.zxkjl.mhdh.utils.StoreShareDialog;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import okhttp3.Call;

public class StoreHomeFragment extends Fragment implements View.OnClickListener {
    /**
     * These view fields are set by the view binder during ButterKnife.bind in onCreateView and
     * nulled by its unbind; they are null before onCreateView runs.
     */
    @BindView(R.id.iv_store_bg)
    ImageView ivStoreBg;
    @BindView(R.id.iv_store_logo)
    ImageView ivStoreLogo;
    @BindView(R.id.tv_total_commission)
    TextView tvTotalCommission;
    @BindView(R.id.rl_knowabout_makemoney)
    RelativeLayout rlKnowaboutMakemoney;
    @BindView(R.id.rl_knowabout_rule)
    RelativeLayout rlKnowaboutRule;
    @BindView(R.id.rl_invite_friend)
    RelativeLayout rlInviteFriend;
    @BindView(R.id.rl_fragment_store_home)
    RelativeLayout rlFragmentStoreHome;
    @BindView(R.id.tv_store_state)
    TextView tvStoreState;
    @BindView(R.id.rl_commpany_store)
    RelativeLayout rlCommpanyStore;
    @BindView(R.id.rl_decorate_store)
    RelativeLayout rlDecorateStore;
    @BindView(R.id.rl_store_product)
    RelativeLayout rlStoreProduct;
    @BindView(R.id.rl_person_store)
    RelativeLayout rlPersonStore;
    @BindView(R.id.iv_commpany_store)
    ImageView ivCommpanyStore;
    @BindView(R.id.tv_commpany_store)
    TextView tvCommpanyStore;
    @BindView(R.id.iv_person_store)
    ImageView ivPersonStore;
    @BindView(R.id.tv_person_store)
    TextView tvPersonStore;
    @BindView(R.id.ll_store_above)
    LinearLayout llStoreAbove;
    @BindView(R.id.iv_decorate_store)
    ImageView ivDecorateStore;
    @BindView(R.id.tv_decorate_store)
    TextView tvDecorateStore;
    @BindView(R.id.iv_store_product)
    ImageView ivStoreProduct;
    @BindView(R.id.tv_store_product)
    TextView tvStoreProduct;
    @BindView(R.id.ll_store_down)
    LinearLayout llStoreDown;
    @BindView(R.id.rl_store)
    RelativeLayout rlStore;
    @BindView(R.id.rl_open_strategy)
    RelativeLayout rlOpenStrategy;
    @BindView(R.id.iv_invite_partner)
    ImageView ivInvitePartner;
    @BindView(R.id.tv_invite)
    TextView tvInvite;
    @BindView(R.id.tv_invite_partner)
    TextView tvInvitePartner;
    @BindView(R.id.rl_invite_partner)
    RelativeLayout rlInvitePartner;
    @BindView(R.id.rl_hope)
    RelativeLayout rlHope;

    /**
     * Built from ivStoreBg in initData, so it depends on binding having already run.
     */
    private Transformation transformation;
    /**
     * Root of the inflated layout; initView looks up the progress include and the GIF view inside
     * it.
     */
    private View storeHomeView;
    /**
     * Read from preferences in initView and posted unchanged with every store home request.
     */
    private String token;
    private View progressBar;
    /**
     * Both URLs are read when a tile is tapped, not when the listener is set, so a later reply
     * changes where the next tap goes.
     */
    private String commpany_url;
    private String preview_url;
    private StoreShareDialog shareDialog;
    /**
     * The share fields are overwritten by each successful reply; the share dialog treats a null
     * share_title as "no reply yet" and does nothing.
     */
    private String share_title;
    private String share_text;
    private String share_makemoney;
    private String know_commission;
    private String introduce;
    private IWXAPI msgApi;
    private String share_img;
    private String share_url;
    private String qrcode_url;
    /**
     * Loading indicator: shown when a request starts and hidden when the request ends in either
     * error or response.
     */
    private MyGiftView gif;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // EventBus is registered here and unregistered in onDestroy, so refresh events reach the
        // fragment for its whole lifetime, not just while its view exists.
        super.onCreate(savedInstanceState);
        //注册EventBus
        EventBus.getDefault().register(this);
        // The same app id is given to createWXAPI and registerApp so the WeChat client accepts
        // calls made through msgApi.
        msgApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it; the fragment manager attaches the returned
        // view to container itself.
        storeHomeView = inflater.inflate(R.layout.fragment_store_home, container, false);
        // ShareSDK must be set up before any platform is fetched in the share dialog.
        ShareSDK.initSDK(getActivity());
        // Binding comes before initView and initData because both read bound fields such as
        // ivStoreBg.
        ButterKnife.bind(this, storeHomeView);
        // initView has to run before initData: the request that initData starts needs the token
        // and the gif view set here.
        initView();
        initData();
        return storeHomeView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking needs the same page name in onPageStart and onPageEnd, so the two strings
        // here and in onPause must stay identical.
        MobclickAgent.onPageStart("店铺首页"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("店铺首页");
    }

    private void initView() {
        // The token is read once per view creation, so a token saved later is only used after the
        // view is built again.
        token = SharePreUtil.getString(getActivity(), "token", "token");
        progressBar = storeHomeView.findViewById(R.id.include_progress);
        gif = (MyGiftView) storeHomeView.findViewById(R.id.gif);
    }

    /**
     * Builds its own WeChat API instance on each call and is true only when the client is
     * installed and also supports the open API.
     */
    private boolean isWXAppInstalledAndSupported() {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(getActivity(), null);
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        //判断是否安装微信客户端
        boolean sIsWXAppInstalledAndSupported = msgApi.isWXAppInstalled() && msgApi.isWXAppSupportAPI();
        return sIsWXAppInstalledAndSupported;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; without it EventBus would keep delivering to a
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus主线程执行
     */
    public void onEventMainThread(FirstEvent event) {
        switch (event.getEvent()) {
            case 115:
                requestStoreHome();
                break;
        }
    }

    private void initData() {
        transformation = PicassoTransFormation.getTransFormation(ivStoreBg);
        requestStoreHome();
    }

    private void requestStoreHome() {
        // Shown before the request is sent; both callbacks below hide it again.
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils
                .post()
                .url("https://www.store-api.example/fxapp.php?c=v14&a=shopindex")
                .addParams("token", token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A null activity means the fragment has been detached while the request
                        // was in flight, so nothing is touched.
                        if (getActivity() == null) {
                            return;
                        }
                        Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                        gif.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (getActivity() == null) {
                            return;
                        }
                        // Hidden before parsing, so the indicator also goes away for replies with
                        // a non-zero error code.
                        gif.setVisibility(View.GONE);
                        Gson gson = new Gson();
                        //先按照最外层解析
                        CardRechargeBean cardRecharge = gson.fromJson(response, CardRechargeBean.class);
                        if (cardRecharge.getError().equals("0")) {
                            StoreHomeBean storeHomeBean = gson.fromJson(response, StoreHomeBean.class);
                            if (storeHomeBean.getError().equals("0")) {
                                HomeDataBean storeDataBean = storeHomeBean.getData();
                                final String store_logo = storeDataBean.getImg();
                                String parent_user_id = storeDataBean.getParent_user_id();
                                String store_bg = storeDataBean.getImg_bg();
                                String is_commpany_store = storeDataBean.getIs_open_b2b();
                                commpany_url = storeDataBean.getB2b_url();
                                String total_commission = storeDataBean.getRebate_money();
                                share_makemoney = storeDataBean.getHelp_id_1();
                                know_commission = storeDataBean.getHelp_id_2();
                                introduce = storeDataBean.getHelp_id_3();
                                share_title = storeDataBean.getShare_title();
                                share_text = storeDataBean.getShare_desc();
                                share_img = storeDataBean.getShare_img();
                                share_url = storeDataBean.getShare_url();
                                qrcode_url = storeDataBean.getQrcode_url();
                                // The amount is shown as sent with a yuan sign in front, for
                                // example "12.50" becomes "¥12.50".
                                tvTotalCommission.setText("¥" + total_commission);
                                preview_url = storeDataBean.getPreview_url();
                                //没有上级
                                if (parent_user_id.equals("0")) {
                                    tvInvite.setVisibility(View.GONE);
                                    tvInvitePartner.setTextColor(getResources().getColor(R.color.color_555555));
                                    Picasso.with(getActivity()).load(R.mipmap.yes_invitex).into(ivInvitePartner);
                                    //邀请合作商
                                    rlInvitePartner.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            startActivity(new Intent(getActivity(), InvitePartnerActivity.class));
                                        }
                                    });
                                } else {//有上级
                                    tvInvite.setVisibility(View.VISIBLE);
                                    tvInvite.setTextColor(getResources().getColor(R.color.color_999999));
                                    tvInvitePartner.setTextColor(getResources().getColor(R.color.color_999999));
                                    Picasso.with(getActivity()).load(R.mipmap.no_invitex).into(ivInvitePartner);
                                    //邀请合作商
                                    rlInvitePartner.setOnClickListener(null);
                                }
                                //是否开通B2B
                                if (is_commpany_store.equals("1")) {
                                    tvStoreState.setVisibility(View.GONE);
                                    tvCommpanyStore.setTextColor(getResources().getColor(R.color.color_555555));
                                    Picasso.with(getActivity()).load(R.mipmap.company_store_yesx).into(ivCommpanyStore);
                                    //这里请求网址,跳转界面就可以直接展示网址
                                    rlCommpanyStore.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Reads commpany_url when tapped; "2" marks the
                                            // company store in the preview screen, where the
                                            // personal store uses "1".
                                            PreviewStoreActivity.openPreviewStore(getActivity(), commpany_url, "2");
                                        }
                                    });
                                } else {
                                    tvStoreState.setVisibility(View.VISIBLE);
                                    tvCommpanyStore.setTextColor(getResources().getColor(R.color.color_999999));
                                    Picasso.with(getActivity()).load(R.mipmap.company_store_nox).into(ivCommpanyStore);
                                    rlCommpanyStore.setOnClickListener(null);
                                }
                                //加载商店背景
                                if (store_bg != null && !store_bg.equals("")) {
                                    Picasso.with(getActivity()).load(store_bg).resize(1080, 540).into(ivStoreBg);
                                } else {
                                    Picasso.with(getActivity()).load(R.mipmap.seat_head_defx).into(ivStoreBg);
                                }
                                //加载商店logo
                                if (store_logo != null && !store_logo.equals("")) {
                                    // The logo is cropped to a circle and shows the bundled
                                    // empty-store image while loading and on load failure.
                                    Picasso.with(getActivity()).load(store_logo).transform(new CircleTransform())
                                            .placeholder(R.mipmap.dianpu_empty_threex).error(R.mipmap.dianpu_empty_threex)
                                            .into(ivStoreLogo);
                                } else {
                                    Picasso.with(getActivity()).load(R.mipmap.dianpu_empty_threex).transform(new CircleTransform())
                                            .placeholder(R.mipmap.dianpu_empty_threex).error(R.mipmap.dianpu_empty_threex)
                                            .into(ivStoreLogo);
                                }
                            } else {//店铺首页请求错误
                                // The outer code was "0" but the full parse reports an error, so
                                // its message is shown.
                                Toast.makeText(getActivity(), storeHomeBean.getError_info(), Toast.LENGTH_LONG).show();
                            }
                        } else if (cardRecharge.getError().equals("1")) {//出现异常
                            Toast.makeText(getActivity(), cardRecharge.getError_info(), Toast.LENGTH_LONG).show();
                        } else if (cardRecharge.getError().equals("403")) {
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        }
                    }
                });
    }

    /**
     * Runs for the nine listed ids through the view binder's listeners; after a reply, the invite
     * partner and company store tiles may use the listeners set in requestStoreHome instead.
     */
    @OnClick({R.id.iv_store_logo, R.id.rl_store_product, R.id.rl_decorate_store, R.id.rl_commpany_store, R.id.rl_person_store, R.id.rl_invite_partner, R.id.rl_knowabout_makemoney, R.id.rl_knowabout_rule, R.id.rl_invite_friend})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_store_logo:
                startActivity(new Intent(getActivity(), StoreManageActivity.class));
                break;
            case R.id.rl_store_product://商品
                startActivity(new Intent(getActivity(), StoreProductActivity.class));
                break;
            case R.id.rl_decorate_store://装修店铺
                startActivity(new Intent(getActivity(), StoreManageActivity.class));
                break;
            case R.id.rl_person_store://个人店铺
                // Opens the personal store preview with preview_url, which is null until a
                // successful reply has arrived.
                PreviewStoreActivity.openPreviewStore(getActivity(), preview_url, "1");
                break;
            case R.id.rl_commpany_store://B2B平台
                //这里请求网址,跳转界面就可以直接展示网址
                PreviewStoreActivity.openPreviewStore(getActivity(), commpany_url, "2");
                break;
            case R.id.rl_invite_partner://邀请合作商
                startActivity(new Intent(getActivity(), InvitePartnerActivity.class));
                break;
            case R.id.rl_knowabout_makemoney://了解赚钱方式
                // The three help tiles pass the help ids from the last reply to the same detail
                // screen.
                PublicDetailActivity.openPublicDetail(getActivity(), share_makemoney);
                break;
            case R.id.rl_knowabout_rule://了解提佣机制
                PublicDetailActivity.openPublicDetail(getActivity(), know_commission);
                break;
            case R.id.rl_invite_friend://邀请好友
                PublicDetailActivity.openPublicDetail(getActivity(), introduce);
                break;
        }
    }

    /**
     * Builds the share dialog and its listeners; it decides per picked item what to share and
     * through which platform.
     */
    private void showShareWindow() {
        // The commission shown in the dialog title is a fixed text, not the value from the reply.
        shareDialog = new StoreShareDialog(getActivity(), "赚佣金:¥" + "300");
        //监听取消
        shareDialog.setCancelButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareDialog.dismiss();
            }
        });
        // Each branch matches the picked item's "ItemText" label; the dialog is dismissed at the
        // end unless a branch returned early.
        shareDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //获取每个item的值
                HashMap<String, Object> item = (HashMap<String, Object>) parent.getItemAtPosition(position);
                if (item.get("ItemText").equals("微信好友")) {
                    boolean wxAppInstalledAndSupported = isWXAppInstalledAndSupported();
                    if (wxAppInstalledAndSupported) {
                        // No reply yet: returns before dismiss, so the dialog stays open.
                        if (share_title == null) return;
                        // An empty title or text stops the share with a hint, again leaving the
                        // dialog open.
                        if (share_title.equals("") || share_text.equals("")) {
                            Toast.makeText(getActivity(), "分享标题或内容不能为空,请先去装修店铺", Toast.LENGTH_LONG).show();
                            return;
                        }
                        Platform.ShareParams sp = new Platform.ShareParams();
                        // WeChat targets share as a web page, which uses the title, text, image
                        // and URL set below.
                        sp.setShareType(Platform.SHARE_WEBPAGE);
                        sp.setTitle(share_title);
                        sp.setText(share_text);
                        sp.setImageUrl(share_img);
                        sp.setUrl(share_url);
                        Platform weChat = ShareSDK.getPlatform(Wechat.NAME);
                        // Platform callbacks only post codes to the handler, which shows the toast
                        // on its own thread.
                        weChat.setPlatformActionListener(new PlatformActionListener() {
                            @Override
                            public void onComplete(Platform platform, int action, HashMap<String, Object> stringObjectHashMap) {
                                // Code 1 means a WeChat friend share succeeded.
                                handler.sendEmptyMessage(1);
                            }

                            @Override
                            public void onError(Platform platform, int action, Throwable throwable) {
                                throwable.printStackTrace();
                                // Failures from every platform share code 6 and carry the error
                                // text in obj for the toast.
                                Message msg = new Message();
                                msg.what = 6;
                                msg.obj = throwable.getMessage();
                                handler.sendMessage(msg);
                            }

                            @Override
                            public void onCancel(Platform platform, int action) {
                                // Cancels from every platform share code 5.
                                handler.sendEmptyMessage(5);
                            }
                        });
                        weChat.share(sp);
                    } else {
                        Toast.makeText(getActivity(), "请先安装微信", Toast.LENGTH_LONG).show();
                    }
                } else if (item.get("ItemText").equals("朋友圈")) {
                    // Unlike the friend branch, the null title check here comes before the install
                    // check.
                    if (share_title == null) return;
                    boolean wxAppInstalledAndSupported = isWXAppInstalledAndSupported();
                    if (wxAppInstalledAndSupported) {
                        if (share_title.equals("") || share_text.equals("")) {
                            Toast.makeText(getActivity(), "分享标题或内容不能为空,请先去装修店铺", Toast.LENGTH_LONG).show();
                            return;
                        }
                        Platform.ShareParams sp = new Platform.ShareParams();
                        sp.setShareType(Platform.SHARE_WEBPAGE);
                        sp.setTitle(share_title);
                        sp.setText(share_text);
                        sp.setImageUrl(share_img);
                        sp.setUrl(share_url);
                        Platform weChatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
                        weChatMoments.setPlatformActionListener(new PlatformActionListener() {
                            @Override
                            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                // Code 3 means a Moments share succeeded.
                                handler.sendEmptyMessage(3);
                            }

                            @Override
                            public void onError(Platform platform, int i, Throwable throwable) {
                                throwable.printStackTrace();
                                Message msg = new Message();
                                msg.what = 6;
                                msg.obj = throwable.getMessage();
                                handler.sendMessage(msg);
                            }

                            @Override
                            public void onCancel(Platform platform, int i) {
                                handler.sendEmptyMessage(5);
                            }
                        });
                        weChatMoments.share(sp);
                    } else {
                        Toast.makeText(getActivity(), "请先安装微信", Toast.LENGTH_LONG).show();
                    }
                } else if (item.get("ItemText").equals("QQ好友")) {
                    // QQ is detected by its package name; QQ and QZone both need it installed.
                    Boolean installQQ = AppHelper.isSpecialApplInstalled(getActivity(), "com.tencent.mobileqq");
                    if (share_title == null) return;
                    if (installQQ) {
                        if (share_title.equals("") || share_text.equals("")) {
                            Toast.makeText(getActivity(), "分享标题或内容不能为空,请先去装修店铺", Toast.LENGTH_LONG).show();
                            return;
                        }
                        Platform.ShareParams sp = new Platform.ShareParams();
                        sp.setTitle(share_title);
                        sp.setText(share_text);
                        sp.setImageUrl(share_img);
                        sp.setUrl(share_url);
                        // QQ shares also set the title link, so the title opens share_url.
                        sp.setTitleUrl(share_url); // 标题的超链接
                        Platform qzone = ShareSDK.getPlatform(QQ.NAME);
                        qzone.setPlatformActionListener(new PlatformActionListener() {
                            @Override
                            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                // Code 4 means a QQ friend share succeeded.
                                handler.sendEmptyMessage(4);
                            }

                            @Override
                            public void onError(Platform platform, int i, Throwable throwable) {
                                throwable.printStackTrace();
                                Message msg = new Message();
                                msg.what = 6;
                                msg.obj = throwable.getMessage();
                                handler.sendMessage(msg);
                            }

                            @Override
                            public void onCancel(Platform platform, int i) {
                                handler.sendEmptyMessage(5);
                            }
                        });
                        qzone.share(sp);
                    } else {
                        Toast.makeText(getActivity(), "请先安装手机QQ", Toast.LENGTH_LONG).show();
                    }
                } else if (item.get("ItemText").equals("复制链接")) {
                    // Puts share_url on the clipboard with the label "url"; no title check is done
                    // here, so a null URL is copied as is.
                    ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    // 将文本内容放到系统剪贴板里。
                    cm.setPrimaryClip(ClipData.newPlainText("url", share_url));
                    Toast.makeText(getActivity(), "已复制到剪切板", Toast.LENGTH_LONG).show();
                } else if (item.get("ItemText").equals("QQ空间")) {
                    // QZone skips the title checks and shares whatever the fields hold.
                    Boolean installQQ1 = AppHelper.isSpecialApplInstalled(getActivity(), "com.tencent.mobileqq");
                    if (installQQ1) {
                        cn.sharesdk.framework.Platform.ShareParams sp = new cn.sharesdk.framework.Platform.ShareParams();
                        sp.setTitle(share_title);
                        sp.setText(share_text);
                        sp.setImageUrl(share_img);
                        sp.setUrl(share_url);
                        sp.setTitleUrl(share_url); // 标题的超链接
                        Platform qzone1 = ShareSDK.getPlatform(QZone.NAME);
                        qzone1.setPlatformActionListener(new PlatformActionListener() {
                            @Override
                            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                // Code 2 means a QZone share succeeded.
                                handler.sendEmptyMessage(2);
                            }

                            @Override
                            public void onError(Platform platform, int i, Throwable throwable) {
                                throwable.printStackTrace();
                                Message msg = new Message();
                                msg.what = 6;
                                msg.obj = throwable.getMessage();
                                handler.sendMessage(msg);
                            }

                            @Override
                            public void onCancel(Platform platform, int i) {
                                handler.sendEmptyMessage(5);
                            }
                        });
                        qzone1.share(sp);
                    } else {
                        Toast.makeText(getActivity(), "请先安装手机QQ", Toast.LENGTH_LONG).show();
                    }
                } else if (item.get("ItemText").equals("短信")) {
                    cn.sharesdk.framework.Platform.ShareParams sp=new cn.sharesdk.framework.Platform.ShareParams();
                    // SMS sends one text of title, a space and the URL, for example "My shop" and
                    // U give "My shop U".
                    sp.setText(share_title + " " + share_url);
                    Platform qzone2 = ShareSDK.getPlatform(ShortMessage.NAME);
                    qzone2.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                            // Code 7 means an SMS share succeeded.
                            handler.sendEmptyMessage(7);
                        }

                        @Override
                        public void onError(Platform platform, int i, Throwable throwable) {
                            throwable.printStackTrace();
                            Message msg = new Message();
                            msg.what = 6;
                            msg.obj = throwable.getMessage();
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onCancel(Platform platform, int i) {
                            handler.sendEmptyMessage(5);
                        }
                    });
                    qzone2.share(sp);
                } else if (item.get("ItemText").equals("二维码")) {

                }
                // Reached by every branch that did not return early.
                shareDialog.dismiss();
            }
        });
    }

    /**
     * Bound to the same tile as onClick(View); the view binder calls both on each tap, and this
     * one has no body, so the tap's effect comes from onClick(View) alone.
     */
    @OnClick(R.id.rl_invite_partner)
    public void onClick() {
    }

    /**
     * Created when the fragment is constructed, so it is tied to that thread's looper; it turns
     * the share result codes 1 to 7 into toasts.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    //微信
                    Toast.makeText(getActivity(), "微信分享成功", Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    //qq空间
                    Toast.makeText(getActivity(), "QQ空间分享成功", Toast.LENGTH_LONG).show();
                    break;
                case 3:
                    //朋友圈
                    Toast.makeText(getActivity(), "朋友圈分享成功", Toast.LENGTH_LONG).show();
                    break;
                case 4:
                    //qq
                    Toast.makeText(getActivity(), "QQ分享成功", Toast.LENGTH_LONG).show();
                    break;
                case 5:
                    //取消
                    Toast.makeText(getActivity(), "取消分享", Toast.LENGTH_LONG).show();
                    break;
                case 6:
                    //失败
                    Toast.makeText(getActivity(), "分享失败啊" + message.obj, Toast.LENGTH_LONG).show();
                    break;
                case 7:
                    Toast.makeText(getActivity(), "短信分享成功", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };
}
