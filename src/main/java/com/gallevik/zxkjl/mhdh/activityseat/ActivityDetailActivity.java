/*
 * Shows one seat-grabbing activity, fetched by seat_id. onCreate binds views, registers with
 * EventBus and the share SDKs, and then requestActivityDetail posts the token and seat_id and
 * fills the screen from the JSON reply. The reply's state code picks the main button's text, its
 * colour and whether taps on it reach onClick. The reply's remaining seconds drive a Couterdown
 * whose onFinish fetches the details again. Values saved from the reply (rules, prices, share and
 * protocol data) are read later by onClick and showShareWindow, and ShareSDK results come back
 * through the PlatformActionListener methods, which handler turns into toasts.
 */
package com.gallevik.zxkjl.mhdh.activityseat;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.Gson;
import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.activity.BaseActivity;
import com.gallevik.zxkjl.mhdh.activity.CommodityDetailActivity;
import com.gallevik.zxkjl.mhdh.activity.LoginActivity;
import com.gallevik.zxkjl.mhdh.activitystore.StoreDetailActivity;
import com.gallevik.zxkjl.mhdh.bean.CardRechargeBean;
import com.gallevik.zxkjl.mhdh.beanseat.ActivityDetailBean;
import com.gallevik.zxkjl.mhdh.beanseat.DetailDataBean;
import com.gallevik.zxkjl.mhdh.beanseat.SeatProBean;
import com.gallevik.zxkjl.mhdh.usefulutils.Couterdown;
import com.gallevik.zxkjl.mhdh.utils.AppHelper;
import com.gallevik.zxkjl.mhdh.utils.FirstEvent;
import com.gallevik.zxkjl.mhdh.utils.HomeShareDialog;
import com.gallevik.zxkjl.mhdh.utils.MyApplication;
import com.gallevik.zxkjl.mhdh.utils.MyGiftView;
import com.gallevik.zxkjl.mhdh.utils.SharePreUtil;
import com.squareup.picasso.Picasso;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * The activity is both the click listener that onResponse installs directly on tv_rob_seat and the
 * result callback for shares started from the share dialog.
 */
public class ActivityDetailActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener {
    @BindView(R.id.iv_back_activity_detail)
    ImageView ivBackActivityDetail;
    @BindView(R.id.iv_activity_share)
    ImageView ivActivityShare;
    @BindView(R.id.iv_seat_pic)
    ImageView ivSeatPic;
    @BindView(R.id.tv_target_seat)
    TextView tvTargetSeat;
    @BindView(R.id.tv_exist_seat)
    TextView tvExistSeat;
    @BindView(R.id.tv_start)
    TextView tvStart;
    @BindView(R.id.tv_hour)
    TextView tvHour;
    @BindView(R.id.tv_minute)
    TextView tvMinute;
    @BindView(R.id.tv_second)
    TextView tvSecond;
    @BindView(R.id.tv_millsecond)
    TextView tvMillsecond;
    @BindView(R.id.tv_brand_introduce)
    TextView tvBrandIntroduce;
    @BindView(R.id.iv_commodity_picture)
    ImageView ivCommodityPicture;
    @BindView(R.id.tv_commodity_title)
    TextView tvCommodityTitle;
    @BindView(R.id.tv_commodity_market_price)
    TextView tvCommodityMarketPrice;
    @BindView(R.id.tv_commodity)
    TextView tvCommodity;
    @BindView(R.id.tv_sale_price)
    TextView tvSalePrice;
    @BindView(R.id.tv_go_buy)
    TextView tvGoBuy;
    @BindView(R.id.ll_commodity_item)
    LinearLayout llCommodityItem;
    @BindView(R.id.rl_pro_list)
    RelativeLayout rlProList;
    @BindView(R.id.wv_seat)
    WebView wvSeat;
    @BindView(R.id.tv_rob_seat)
    TextView tvRobSeat;
    @BindView(R.id.tv_no_start_seat)
    TextView tvNoStartSeat;
    @BindView(R.id.gif)
    MyGiftView gif;
    /**
     * Read once in initView and sent with every detail request, including the reload triggered
     * when a countdown ends.
     */
    private String token;
    /**
     * Starts as an empty string but is overwritten in onCreate from the launching intent, and it
     * becomes null if that extra was never set.
     */
    private String seat_id = "";
    private long time_current;
    /**
     * Product id of the attached product. It stays empty when the reply has no seat_pro.
     */
    private String pro_id = "";
    private String prepay;
    private String pic;
    private String title;
    /**
     * The rules, margin, prepay, sum_money, pic, title and protocol_url values come from the
     * latest reply and are passed on to RobSeatActivity when the seat button is tapped.
     */
    private ArrayList<String> seat_rules;
    private String margin;
    /**
     * These share fields are filled from the reply and handed to showShareWindow when the share
     * icon is tapped. They are null until a reply has been parsed.
     */
    private String share_title;
    private String share_img;
    private String share_desc;
    private String share_url;
    private String protocol_url;
    private String sum_money;
    /**
     * Sale flag of the attached product: "1" labels it for purchase and "0" as not yet on sale.
     * The same flag decides which detail screen onClick opens.
     */
    private String is_buy;
    /**
     * Shown as received after the "already grabbed" label, with no arithmetic applied here.
     */
    private String percent;
    private IWXAPI msgApi;
    private Couterdown couterdown;
    /**
     * Rebuilt on every showShareWindow call and kept in a field so that its own listeners can
     * dismiss it.
     */
    HomeShareDialog shareDialog;

    /**
     * Entry point for other screens. The seat_id extra is the only input this screen reads from
     * its intent.
     */
    public static void openActivityDetail(Context context, String seat_id) {
        Intent intent = new Intent();
        intent.setClass(context, ActivityDetailActivity.class);
        intent.putExtra("seat_id", seat_id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_detail);
        MyApplication.getInstance().addActivity(this);
        // Registers with the WeChat SDK and initialises ShareSDK before any share can be started
        // from the dialog.
        msgApi= WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        ShareSDK.initSDK(this);
        // Binding must follow setContentView, because the generated binder looks up each required
        // view in the inflated layout and fails if one is missing.
        ButterKnife.bind(this);
        // Pairs with the unregister in onDestroy. While registered, onEventMainThread receives
        // FirstEvent posts.
        EventBus.getDefault().register(this);
        // Read before initData so that the first request carries the id.
        seat_id = getIntent().getStringExtra("seat_id");
        initView();
        initData();
    }

    private void initView() {
        token = SharePreUtil.getString(this, "token", "token");
    }

    private void initData() {
        // The loading animation stays visible until the request's onResponse or onError hides it.
        gif.setVisibility(View.VISIBLE);
        requestActivityDetail();
    }

    private void requestActivityDetail() {
        // The form parameters are token and seat_id. The callbacks below update views directly,
        // and a reply with an unknown error code leaves the screen as it was.
        OkHttpUtils.post().url("https://api.seatshop.example/fxapp.php?c=seat&a=seat_details").addParams("token", token).addParams("seat_id", seat_id).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A transport failure only shows a network-error toast and hides the spinner. The
                // screen keeps whatever it showed before.
                Toast.makeText(ActivityDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                gif.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response, int id) {
                gif.setVisibility(View.GONE);
                Log.d("response", response);
                Gson gson = new Gson();
                // The reply is parsed twice: first for its error code alone, then, on "0", into
                // ActivityDetailBean for the data. Error "1" shows the server's message and "403"
                // opens LoginActivity.
                CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                if (bean.getError().equals("0")) {
                    ActivityDetailBean detailBean = gson.fromJson(response, ActivityDetailBean.class);
                    if (detailBean.getError().equals("0")) {
                        DetailDataBean dataBean = detailBean.getData();
                        title = dataBean.getTitle();
                        pic = dataBean.getPic_path();
                        String rob_num = dataBean.getHold_num();
                        // Hold and total counts must be integer strings. parseInt throws
                        // NumberFormatException otherwise, which ends this callback before any
                        // view is filled.
                        int rob = Integer.parseInt(rob_num);
                        String total_num = dataBean.getNum();
                        int total = Integer.parseInt(total_num);
                        String brand_info = dataBean.getBrand_info();
                        seat_rules = dataBean.getRules();
                        margin = dataBean.getMargin();
                        prepay = dataBean.getPrepayment();
                        sum_money = dataBean.getSum_money();
                        share_title = dataBean.getShare_title();
                        share_img = dataBean.getShare_img();
                        share_desc = dataBean.getShare_desc();
                        share_url = dataBean.getShare_url();
                        protocol_url = dataBean.getProtocol_url();
                        percent = dataBean.getHold_percentage();

                        // The total is shown as the raw string, not the parsed int.
                        tvTargetSeat.setText("仅有" + total_num + "席尊享特权");
                        tvExistSeat.setText("已抢占" + percent);
                        tvBrandIntroduce.setText("      " + brand_info);

                        String state = dataBean.getState();
                        String second = dataBean.getSecond();
                        // The remaining time must parse as a long. It is scaled to milliseconds at
                        // each setCountDown call, so "90" becomes 90000 ms.
                        long count_down = Long.parseLong(second);//之传了秒数，没传毫秒数
                        time_current = System.currentTimeMillis();
                        // 根据活动状态设置按钮文字、样式和倒计时
                        if (state.equals("0")) {
                            // Before the start, the timer counts down to the opening. When it
                            // ends, onFinish requests the details again, so the next reply's state
                            // redraws the button.
                            tvStart.setText("距离开始");
                            tvRobSeat.setText("未开始");
                            tvRobSeat.setTextColor(getResources().getColor(R.color.color_999999));
                            tvRobSeat.setBackgroundResource(R.color.color_f8f8f8);
                            // Setting a null listener replaces the one the binder installed, so
                            // taps on the button do nothing in this state. Each branch either does
                            // this or installs the activity itself, and a state outside "0" to
                            // "12" changes nothing, leaving the binder's listener in place.
                            tvRobSeat.setOnClickListener(null);
                            // A zero or negative count starts no timer, so the digit views keep
                            // whatever they already showed.
                            if (count_down > 0) {//有倒计时
                                setCountDown(1000 * count_down);
                            }
                        } else if (state.equals("1")) {
                            tvStart.setText("抢占剩余时间");
                            tvRobSeat.setText("活动失败,等待退款");
                            // States "1", "2", "7", "8", "11" and "12" start no timer and set the
                            // clock to zero directly. The tenths view gets a single "0", matching
                            // its one digit.
                            tvHour.setText("00");
                            tvMinute.setText("00");
                            tvSecond.setText("00");
                            tvMillsecond.setText("0");
                            tvRobSeat.setTextColor(getResources().getColor(R.color.color_999999));
                            tvRobSeat.setBackgroundResource(R.color.color_f8f8f8);
                            tvRobSeat.setOnClickListener(null);
                        } else if (state.equals("2")) {
                            tvStart.setText("抢占剩余时间");
                            tvRobSeat.setText("活动失败,退款已完成");
                            tvHour.setText("00");
                            tvMinute.setText("00");
                            tvSecond.setText("00");
                            tvMillsecond.setText("0");
                            tvRobSeat.setTextColor(getResources().getColor(R.color.color_999999));
                            tvRobSeat.setBackgroundResource(R.color.color_f8f8f8);
                            tvRobSeat.setOnClickListener(null);
                        } else if (state.equals("3")) {
                            tvStart.setText("抢占剩余时间");
                            tvRobSeat.setText("已占席");
                            tvRobSeat.setTextColor(getResources().getColor(R.color.color_999999));
                            tvRobSeat.setBackgroundResource(R.color.color_f8f8f8);
                            tvRobSeat.setOnClickListener(null);
                            if (count_down > 0) {//有倒计时
                                setCountDown(1000 * count_down);
                            }
                        } else if (state.equals("4")) {
                            tvStart.setText("抢占剩余时间");
                            tvRobSeat.setText("立即抢占席位");
                            tvRobSeat.setTextColor(getResources().getColor(R.color.color_ffffff));
                            tvRobSeat.setBackgroundResource(R.color.color_EA3C18);
                            // Only states "4" and "6" make the button active, with white text on
                            // the highlight colour. Because the activity is installed directly,
                            // these taps reach onClick without the binder's debouncing.
                            tvRobSeat.setOnClickListener(ActivityDetailActivity.this);
                            if (count_down > 0) {//有倒计时
                                setCountDown(1000 * count_down);
                            }
                        } else if (state.equals("5")) {
                            tvStart.setText("抢占剩余时间");
                            tvRobSeat.setText("席位已满");
                            tvRobSeat.setTextColor(getResources().getColor(R.color.color_999999));
                            tvRobSeat.setBackgroundResource(R.color.color_f8f8f8);
                            tvRobSeat.setOnClickListener(null);
                            if (count_down > 0) {//有倒计时
                                setCountDown(1000 * count_down);
                            }
                        } else if (state.equals("6")) {
                            tvStart.setText("抢占剩余时间");
                            tvRobSeat.setText("立即抢占席位");
                            tvRobSeat.setTextColor(getResources().getColor(R.color.color_ffffff));
                            tvRobSeat.setBackgroundResource(R.color.color_EA3C18);
                            tvRobSeat.setOnClickListener(ActivityDetailActivity.this);
                            if (count_down > 0) {//有倒计时
                                setCountDown(1000 * count_down);
                            }
                        } else if (state.equals("7")) {
                            tvStart.setText("抢占剩余时间");
                            tvRobSeat.setText("已占席");
                            tvHour.setText("00");
                            tvMinute.setText("00");
                            tvSecond.setText("00");
                            tvMillsecond.setText("0");
                            tvRobSeat.setTextColor(getResources().getColor(R.color.color_999999));
                            tvRobSeat.setBackgroundResource(R.color.color_f8f8f8);
                            tvRobSeat.setOnClickListener(null);
                        } else if (state.equals("8")) {
                            tvStart.setText("抢占剩余时间");
                            tvRobSeat.setText("席位已满");
                            tvHour.setText("00");
                            tvMinute.setText("00");
                            tvSecond.setText("00");
                            tvMillsecond.setText("0");
                            tvRobSeat.setTextColor(getResources().getColor(R.color.color_999999));
                            tvRobSeat.setBackgroundResource(R.color.color_f8f8f8);
                            tvRobSeat.setOnClickListener(null);
                        } else if (state.equals("9")) {
                            tvStart.setText("抢占剩余时间");
                            tvRobSeat.setText("被移除,待退款");
                            tvRobSeat.setTextColor(getResources().getColor(R.color.color_999999));
                            tvRobSeat.setBackgroundResource(R.color.color_f8f8f8);
                            tvRobSeat.setOnClickListener(null);
                            if (count_down > 0) {//有倒计时
                                setCountDown(1000 * count_down);
                            }
                        } else if (state.equals("10")) {
                            tvStart.setText("抢占剩余时间");
                            tvRobSeat.setText("被移除,已退款");
                            tvRobSeat.setTextColor(getResources().getColor(R.color.color_999999));
                            tvRobSeat.setBackgroundResource(R.color.color_f8f8f8);
                            tvRobSeat.setOnClickListener(null);
                            if (count_down > 0) {//有倒计时
                                setCountDown(1000 * count_down);
                            }
                        } else if (state.equals("11")) {
                            tvStart.setText("抢占剩余时间");
                            tvRobSeat.setText("被移除,待退款");
                            tvHour.setText("00");
                            tvMinute.setText("00");
                            tvSecond.setText("00");
                            tvMillsecond.setText("0");
                            tvRobSeat.setTextColor(getResources().getColor(R.color.color_999999));
                            tvRobSeat.setBackgroundResource(R.color.color_f8f8f8);
                            tvRobSeat.setOnClickListener(null);
                        } else if (state.equals("12")) {
                            tvStart.setText("抢占剩余时间");
                            tvRobSeat.setText("被移除,已退款");
                            tvHour.setText("00");
                            tvMinute.setText("00");
                            tvSecond.setText("00");
                            tvMillsecond.setText("0");
                            tvRobSeat.setTextColor(getResources().getColor(R.color.color_999999));
                            tvRobSeat.setBackgroundResource(R.color.color_f8f8f8);
                            tvRobSeat.setOnClickListener(null);
                        }

                        // The same placeholder image stands in while pic loads and if loading
                        // fails.
                        Picasso.with(ActivityDetailActivity.this)
                                .load(pic)
                                .placeholder(R.mipmap.coupon_defx)
                                .error(R.mipmap.coupon_defx)
                                .into(ivSeatPic);
                        //商品数据展示
                        SeatProBean seatProBean = dataBean.getSeat_pro();
                        // Without seat_pro, the single-product card is hidden and the product-list
                        // entry is shown; with it, the reverse. pro_id and is_buy are only set in
                        // the second case.
                        if (seatProBean == null) {//没数据
                            llCommodityItem.setVisibility(View.GONE);
                            rlProList.setVisibility(View.VISIBLE);
                        } else {//有数据
                            llCommodityItem.setVisibility(View.VISIBLE);
                            rlProList.setVisibility(View.GONE);
                            String pic_pro = seatProBean.getPic();
                            pro_id = seatProBean.getProduct_id();
                            String pro_name = seatProBean.getProduct_name();
                            String market_price = seatProBean.getMarket_price();
                            String real_price = seatProBean.getDiscount_price();
                            is_buy = seatProBean.getIs_buy();

                            tvCommodityTitle.setText(pro_name);
                            tvCommodityMarketPrice.setText("参考价: " + market_price);
                            tvSalePrice.setText(real_price);
                            // An is_buy value other than "1" or "0" leaves the buy label as the
                            // layout defines it.
                            if (is_buy.equals("1")) {
                                tvGoBuy.setText("去购买");
                                tvGoBuy.setTextColor(getResources().getColor(R.color.color_ffffff));
                                tvGoBuy.setBackgroundResource(R.drawable.shape_together_bg);
                            } else if (is_buy.equals("0")) {
                                tvGoBuy.setText("未开售");
                                tvGoBuy.setTextColor(getResources().getColor(R.color.color_999999));
                                tvGoBuy.setBackgroundResource(R.drawable.shape_seat_finish_bg);
                            }

                            Picasso.with(ActivityDetailActivity.this)
                                    .load(pic_pro)
                                    .placeholder(R.mipmap.danmo_threex)
                                    .error(R.mipmap.danmo_threex)
                                    .into(ivCommodityPicture);
                        }
                        //加载网页

                        String activity_info = dataBean.getActivity_info();
                        // activity_info is loaded as a URL. The client set next keeps link taps
                        // inside this WebView by loading them itself and returning true.
                        wvSeat.loadUrl(activity_info);
                        wvSeat.setWebViewClient(new WebViewClient() {
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                view.loadUrl(url);
                                return true;
                            }

                            @Override
                            public void onPageFinished(WebView view, String url) {
                                super.onPageFinished(view, url);
                            }

                        });
                        //webview缓存配置（达到动态刷新效果）
                        WebSettings settings = wvSeat.getSettings();
                        settings.setJavaScriptEnabled(true);//js网页可用
                        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
                        settings.setBuiltInZoomControls(true);//设置显示缩放按钮

                        // 支持缩放
                        settings.setSupportZoom(true);
                        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                        settings.setLoadWithOverviewMode(true);
                        settings.setUseWideViewPort(true);
                    } else if (detailBean.getError().equals("1")) {
                        // Error "1" from the detail parse shows the server's message, and any
                        // other code here does nothing.
                        Toast.makeText(ActivityDetailActivity.this, detailBean.getError_info(), Toast.LENGTH_LONG).show();
                    }
                } else if (bean.getError().equals("1")) {
                    Toast.makeText(ActivityDetailActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                } else if (bean.getError().equals("403")) {
                    startActivity(new Intent(ActivityDetailActivity.this, LoginActivity.class));
                }

            }
        });

    }

    /**
     * Ticks every 100 ms, so tvMillsecond can show tenths of a second. toClock's list is read as
     * hour, minute, second, tenth, in that order. Each call builds a new Couterdown that is held
     * in a field so it can be cancelled in onDestroy.
     */
    private void setCountDown(long count_down) {

        // count_down arrives in milliseconds. A 90-second reply gives 90000 ms, or about 900 ticks
        // before onFinish.
        couterdown = new Couterdown(count_down, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                List<String> timeList = toClock(millisUntilFinished);
                tvHour.setText(timeList.get(0));
                tvMinute.setText(timeList.get(1));
                tvSecond.setText(timeList.get(2));
                tvMillsecond.setText(timeList.get(3));
            }

            @Override
            public List<String> toClock(long millisUntilFinished) {
                return super.toClock(millisUntilFinished);
            }

            // When the timer ends, the screen reloads from the server rather than changing state
            // locally, so the next reply decides the button and whether a new countdown starts.
            @Override
            public void onFinish() {
                //抢占结束后倒计时，刷新页面
                requestActivityDetail();
            }
        };
        couterdown.start();
    }

    //activity接收eventbus发过来的事件
    public void onEventMainThread(FirstEvent event) {
        // Event 47 closes this screen and any other event code is ignored. The back button here
        // posts 46, not 47, before it finishes.
        switch (event.getEvent()) {
            case 47: {
                ActivityDetailActivity.this.finish();
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks, which would otherwise keep writing to this screen's
        // views and, on finish, send another request.
        if (couterdown != null) {
            couterdown.cancel();
        }
        EventBus.getDefault().unregister(this);//注销EventBus
    }

    /**
     * The listed ids match the six views the generated binder wires. tv_rob_seat also gets the
     * activity as its listener once a reply makes the button active.
     */
    @OnClick({R.id.iv_back_activity_detail, R.id.iv_activity_share, R.id.tv_rob_seat, R.id.tv_no_start_seat, R.id.rl_pro_list, R.id.ll_commodity_item})
    public void onClick(View view) {
        switch (view.getId()) {
            //返回发现页面
            case R.id.iv_back_activity_detail:
                // Posts event 46 for any registered receiver before this screen closes.
                EventBus.getDefault().post(new FirstEvent(46));
                finish();
                break;
            case R.id.iv_activity_share:
                //分享
                showShareWindow(share_title, share_desc, share_img, share_url);
                break;
            //跳转商品详情
            case R.id.ll_commodity_item:
                // is_buy "0" opens StoreDetailActivity and "1" opens CommodityDetailActivity, both
                // with pro_id and "2". is_buy is only set when the reply had seat_pro, which is
                // also the only case in which this card is shown.
                if (is_buy.equals("0")) {
                    StoreDetailActivity.openCommodityDetail(this, pro_id, "2");
                } else if (is_buy.equals("1")) {
                    CommodityDetailActivity.openCommodityDetail(this, pro_id, "2");
                }
                break;
            case R.id.rl_pro_list:
                //跳转商品列表
                SeatProductActivity.openSeatProduct(this, seat_id);
                break;
            case R.id.tv_rob_seat:
                //跳转到活动报名页面
                RobSeatActivity.openRobSeatActivity(ActivityDetailActivity.this, seat_id, margin, prepay, sum_money, seat_rules, pic, protocol_url, title);
                break;
            case R.id.tv_no_start_seat:
                // Taps on tv_no_start_seat are accepted and ignored.
                break;

        }
    }

    /**
     * Builds a new dialog on every call and attaches a cancel handler and an item handler. The
     * item handler acts on the chosen entry and then dismisses the dialog.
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
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Each item is a HashMap whose "ItemText" entry is matched against fixed labels
                // for WeChat friends, Moments, QQ friends and copy link. An unmatched label only
                // dismisses the dialog.
                HashMap<String, Object> item = (HashMap<String, Object>) parent
                        .getItemAtPosition(position);
                //分享功能
                if (item.get("ItemText").equals("微信好友")) {
                    // Both WeChat targets first check that the client is installed, then share a
                    // web page with title, text, image and link. Results arrive through this
                    // activity's onComplete, onError or onCancel.
                    Boolean isInstallWX = AppHelper.isWXAppInstalledAndSupported(ActivityDetailActivity.this);
                    if (isInstallWX) {
                        Platform.ShareParams sp = new Platform.ShareParams();
                        sp.setShareType(Platform.SHARE_WEBPAGE);
                        sp.setTitle(share_title);
                        sp.setText(share_text);
                        sp.setImageUrl(share_image);
                        sp.setUrl(share_url);
                        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                        wechat.setPlatformActionListener(ActivityDetailActivity.this); // 设置分享事件回调
                        wechat.share(sp);
                    } else {
                        Toast.makeText(ActivityDetailActivity.this, "请先安装微信", Toast.LENGTH_LONG).show();
                    }

                } else if (item.get("ItemText").equals("朋友圈")) {
                    Boolean isInstallWX = AppHelper.isWXAppInstalledAndSupported(ActivityDetailActivity.this);
                    if (isInstallWX) {
                        Platform.ShareParams sp = new Platform.ShareParams();
                        sp.setShareType(Platform.SHARE_WEBPAGE);
                        sp.setTitle(share_title);
                        sp.setText(share_text);
                        sp.setImageUrl(share_image);
                        sp.setUrl(share_url);
                        Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
                        wechatMoments.setPlatformActionListener(ActivityDetailActivity.this); // 设置分享事件回调
                        wechatMoments.share(sp);
                    } else {
                        Toast.makeText(ActivityDetailActivity.this, "请先安装微信", Toast.LENGTH_LONG).show();
                    }

                } else if (item.get("ItemText").equals("QQ好友")) {
                    Boolean isInstallQQ = AppHelper.isSpecialApplInstalled(ActivityDetailActivity.this, "com.tencent.mobileqq");
                    if (isInstallQQ) {
                        Platform.ShareParams sp = new Platform.ShareParams();
                        sp.setTitle(share_title);
                        sp.setText(share_text);
                        sp.setImageUrl(share_image);
                        sp.setUrl(share_url);
                        // QQ gets no share type, and the link is set twice: as the content url and
                        // as the title link.
                        sp.setTitleUrl(share_url);
                        Platform qq = ShareSDK.getPlatform(QQ.NAME);
                        qq.setPlatformActionListener(ActivityDetailActivity.this); // 设置分享事件回调
                        qq.share(sp);
                    } else {
                        Toast.makeText(ActivityDetailActivity.this, "请先安装手机QQ", Toast.LENGTH_LONG).show();
                    }
                } else if (item.get("ItemText").equals("复制链接")) {
                    // Copies share_url as plain text labelled "url" and confirms with a toast
                    // through the application context.
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setPrimaryClip(ClipData.newPlainText("url", share_url));
                    Toast.makeText(ActivityDetailActivity.this.getApplicationContext(), "已复制到剪切板", Toast.LENGTH_LONG).show();
                }
                // 点击一个选项，推出分享面板
                shareDialog.dismiss();
            }
        });
    }

    // 主要用来对分享的不同回调进行处理，分别对应不同的提示内容
    Handler handler = new Handler() {
        // what codes: 1 is WeChat success, 3 Moments, 4 QQ, 5 cancel, and 6 failure with its
        // message in obj. This Handler is created on the activity's main thread, so the toasts run
        // there whatever thread the share callback used.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    Toast.makeText(getApplicationContext(), "微信分享成功", Toast.LENGTH_LONG).show();
                }
                break;
                case 3: {
                    Toast.makeText(getApplicationContext(), "朋友圈分享成功", Toast.LENGTH_LONG).show();
                }
                break;
                case 4: {
                    Toast.makeText(getApplicationContext(), "QQ分享成功", Toast.LENGTH_LONG).show();
                }
                break;
                case 5: {
                    Toast.makeText(getApplicationContext(), "取消分享", Toast.LENGTH_LONG).show();
                }
                break;
                case 6: {
                    Toast.makeText(getApplicationContext(), "分享失败啊" + msg.obj, Toast.LENGTH_LONG).show();
                }
                break;
            }

        }
    };


    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // Success is matched by platform name. Any other platform sends no message and shows no
        // toast.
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

        // The error text travels in obj and is appended to the failure toast.
        Message msg = new Message();
        msg.what = 6;
        msg.obj = throwable.getMessage();//异常信息
        handler.sendMessage(msg);
    }

    @Override
    public void onCancel(Platform platform, int i) {
        // A cancelled share gives the same toast whatever the platform.
        handler.sendEmptyMessage(5);

    }

}
