/*
 * Shows a checkout screen for a seat and takes payment for it from the account balance, Alipay or
 * WeChat. openRobSeatActivity packs the seat id, prices, rules, picture, protocol link and title
 * into an Intent. onCreate reads them back, then initView and initData fill the views and fetch
 * the balance. The pay button stays inert until the protocol checkbox is ticked, and onClick then
 * acts on the checked radio button. Each payment posts to the same seatpay endpoint with a
 * different pay_type. Alipay and balance success open RobSuccessActivity and finish; WeChat hands
 * a PayReq to the WeChat app.
 */
package com.gallevik.zxkjl.mhdh.activityseat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.activity.BaseActivity;
import com.gallevik.zxkjl.mhdh.activity.LoginActivity;
import com.gallevik.zxkjl.mhdh.activity.PaySuccessActivity;
import com.gallevik.zxkjl.mhdh.activity.PhoneVerifyPayPsdActivity;
import com.gallevik.zxkjl.mhdh.alipay.PayResult;
import com.gallevik.zxkjl.mhdh.bean.AccountBalanceBean;
import com.gallevik.zxkjl.mhdh.bean.AccountBalanceDataBean;
import com.gallevik.zxkjl.mhdh.bean.AlipayBean;
import com.gallevik.zxkjl.mhdh.bean.CardRechargeBean;
import com.gallevik.zxkjl.mhdh.bean.WeChatBean;
import com.gallevik.zxkjl.mhdh.bean.WeChatPayBean;
import com.gallevik.zxkjl.mhdh.utils.MyApplication;
import com.gallevik.zxkjl.mhdh.utils.MyGiftView;
import com.gallevik.zxkjl.mhdh.utils.SharePreUtil;
import com.squareup.picasso.Picasso;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.message.PushAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class RobSeatActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These fields are filled by ButterKnife.bind in onCreate through the view binder, and they
     * stay null before that call.
     */
    @BindView(R.id.iv_back_rob_seat)
    ImageView ivBackRobSeat;
    @BindView(R.id.iv_seat_pic)
    ImageView ivSeatPic;
    @BindView(R.id.tv_rob_seat_rule)
    TextView tvRobSeatRule;
    @BindView(R.id.tv_bail)
    TextView tvBail;
    @BindView(R.id.tv_activity_title)
    TextView tvActivityTitle;
    @BindView(R.id.tv_advance)
    TextView tvAdvance;
    @BindView(R.id.tv_total)
    TextView tvTotal;
    @BindView(R.id.rb_balance)
    RadioButton rbBalance;
    @BindView(R.id.tv_balance)
    TextView tvBalance;
    @BindView(R.id.rb_alipay)
    RadioButton rbAlipay;
    @BindView(R.id.rb_wechat)
    RadioButton rbWechat;
    @BindView(R.id.cb_protocol)
    CheckBox cbProtocol;
    @BindView(R.id.tv_advance_protocol)
    TextView tvAdvanceProtocol;
    @BindView(R.id.tv_agree_pay)
    TextView tvAgreePay;
    @BindView(R.id.gif)
    MyGiftView gif;
    @BindView(R.id.rl_pay_rob)
    RelativeLayout rlPayRob;

    /**
     * Prices arrive as strings from the Intent and are shown as given; sum_money is parsed as a
     * double only when the user pays from the balance.
     */
    private String margin;
    private String prepay;
    private String sum_money;
    private String seat_id;
    /**
     * Created and registered in onCreate; used only to send the WeChat PayReq in
     * requestWeChatData.
     */
    private IWXAPI msgApi;
    private String token;
    /**
     * Stays null until the balance request succeeds with a non-null total_money; onClick treats
     * null as too little balance.
     */
    private String account_balance;
    private ArrayList<String> seat_rules;
    private String pic;
    private String protocol_url;
    private String title;
    /**
     * This field and balanceGif belong to the balance password popup. showBalancePay sets them
     * each time it runs, and requestPayOrderData uses both.
     */
    private PopupWindow payPopupWindow;
    private MyGiftView balanceGif;
    private String not_pay_money;
    private String pay_money;
    /**
     * Tag for the Alipay result message, so mHandler can recognise it.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Every argument travels as an Intent extra. seat_rules must not be null, because initData
     * walks it without a check.
     */
    public static void openRobSeatActivity(Context context, String seat_id, String margin, String prepay, String sum_money, ArrayList<String> seat_rules, String pic, String protocol_url, String title) {
        Intent intent = new Intent();
        intent.setClass(context, RobSeatActivity.class);
        intent.putExtra("margin", margin);
        intent.putExtra("prepay", prepay);
        intent.putExtra("sum_money", sum_money);
        intent.putExtra("seat_id", seat_id);
        intent.putExtra("pic", pic);
        intent.putExtra("protocol_url", protocol_url);
        intent.putExtra("title", title);
        intent.putStringArrayListExtra("seat_rules", seat_rules);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rob_seat);
        PushAgent.getInstance(this).onAppStart();
        MyApplication.getInstance().addActivity(this);
        // Binding must follow setContentView so the views exist, and must precede initView and
        // initData, which touch them.
        ButterKnife.bind(this);
        msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        // A missing string extra comes back as null, and the TextViews show null as empty text.
        margin = getIntent().getStringExtra("margin");
        prepay = getIntent().getStringExtra("prepay");
        sum_money = getIntent().getStringExtra("sum_money");
        seat_id = getIntent().getStringExtra("seat_id");
        pic = getIntent().getStringExtra("pic");
        seat_rules = getIntent().getStringArrayListExtra("seat_rules");
        protocol_url = getIntent().getStringExtra("protocol_url");
        title = getIntent().getStringExtra("title");
        // initView runs first so that token is set before initData starts the balance request.
        initView();
        initData();
    }

    private void initView() {
        token = SharePreUtil.getString(RobSeatActivity.this, "token", "token");
        // ORs the underline flag into the existing paint flags, so the protocol text is underlined
        // like a link without losing its other paint settings.
        tvAdvanceProtocol.getPaint().setFlags(tvAdvanceProtocol.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Removes the click listener the binder has just attached, so paying is impossible until
        // the checkbox listener in initData sets this activity as the listener again.
        tvAgreePay.setOnClickListener(null);
    }

    protected void initData() {
        tvBail.setText(margin);
        tvAdvance.setText(prepay);
        tvTotal.setText(sum_money);
        tvActivityTitle.setText(title);
        Picasso.with(this).load(pic).placeholder(R.mipmap.coupon_defx).error(R.mipmap.coupon_defx).into(ivSeatPic);
        StringBuilder builder = new StringBuilder();
        // Joins the rules with a newline between entries and none after the last one:
        // ["A","B","C"] gives "A\nB\nC". An empty list leaves the text empty.
        for (int i = 0; i < seat_rules.size(); i++) {
            if (i < seat_rules.size() - 1) {
                builder.append(seat_rules.get(i) + "\n");
            } else {
                builder.append(seat_rules.get(i));
            }
        }
        tvRobSeatRule.setText(builder);

        requestAccountBalance();
        // Checking the box gives the pay button white text, a red background and this activity as
        // listener. Unchecking greys it out and removes the listener again.
        cbProtocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tvAgreePay.setTextColor(getResources().getColor(R.color.color_ffffff));
                    tvAgreePay.setBackgroundResource(R.color.color_EA3C18);
                    tvAgreePay.setOnClickListener(RobSeatActivity.this);
                } else {
                    tvAgreePay.setTextColor(getResources().getColor(R.color.color_999999));
                    tvAgreePay.setBackgroundResource(R.color.color_cccccc);
                    tvAgreePay.setOnClickListener(null);
                }
            }
        });
    }


    private boolean isWXAppInstalledAndSupported() {
        // Uses a separate API instance from msgApi. Both conditions must hold, so an installed
        // WeChat that does not support the API counts as unavailable.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        boolean sIsWXAppInstalledAndSupported = msgApi.isWXAppInstalled() && msgApi.isWXAppSupportAPI();
        return sIsWXAppInstalledAndSupported;
    }

    private void requestAccountBalance() {
        // The loading animation stays visible until one of the two callbacks hides it.
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils
                .post()
                .url("https://api.shop.example/fxapp.php?c=balance&a=total")
                .addParams("token", token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(RobSeatActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        gif.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        gif.setVisibility(View.GONE);
                        Log.d("response", response);
                        Gson gson = new Gson();
                        // The response is first read as CardRechargeBean only to check the shared
                        // error field. "0" goes on, "1" shows error_info, "403" opens
                        // LoginActivity, and any other code only hides the animation.
                        CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                        if (bean.getError().equals("0")) {
                            AccountBalanceBean balanceBean = gson.fromJson(response, AccountBalanceBean.class);
                            if (balanceBean.getError().equals("0")) {
                                List<AccountBalanceDataBean> dataBeanList = balanceBean.getData();
                                // Each entry overwrites account_balance, so the last entry's
                                // total_money wins. An empty list leaves the previous value and
                                // label untouched.
                                for (int i = 0; i < dataBeanList.size(); i++) {
                                    AccountBalanceDataBean balanceDataBean = dataBeanList.get(i);
                                    account_balance = balanceDataBean.getTotal_money();
                                    if (account_balance == null) {
                                        tvBalance.setText("¥0.00");
                                    } else {
                                        tvBalance.setText("¥" + account_balance);
                                    }
                                }
                            } else if (balanceBean.getError().equals("1")) {
                                Toast.makeText(RobSeatActivity.this, balanceBean.getError_info(), Toast.LENGTH_LONG).show();
                            }
                        } else if (bean.getError().equals("1")) {
                            Toast.makeText(RobSeatActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                        } else if (bean.getError().equals("403")) {
                            startActivity(new Intent(RobSeatActivity.this, LoginActivity.class));
                        }
                    }
                });
    }

    @OnClick({R.id.iv_back_rob_seat, R.id.tv_advance_protocol, R.id.tv_agree_pay})
    @Override
    public void onClick(View view) {
        // Dispatches on the id of the clicked view: the back view, the protocol link or the pay
        // button.
        switch (view.getId()) {
            case R.id.iv_back_rob_seat:
                finish();
                break;
            case R.id.tv_advance_protocol:
                ADActivity.openADActivity(this, protocol_url);
                break;
            case R.id.tv_agree_pay:
                // The three payment checks are separate ifs, each acting only when its own radio
                // button is checked.
                if (rbBalance.isChecked()) {
                    // 余额未加载或为空时按余额不足处理
                    if (account_balance == null || Double.parseDouble(sum_money) > Double.parseDouble(account_balance)) {
                        Toast.makeText(this, "余额不足", Toast.LENGTH_SHORT).show();
                    } else {
                        // Example: sum_money "100" against a balance of "120.5" gives 100.0 >
                        // 120.5, which is false, so the password popup opens; a balance of "80"
                        // shows the toast instead.
                        showBalancePay();
                    }
                }
                if (rbAlipay.isChecked()) {
                    requestAlipayData();
                }
                if (rbWechat.isChecked()) {
                    boolean isWxInstall = isWXAppInstalledAndSupported();
                    if (isWxInstall) {
                        // The string "3" is saved under "pay_type" before the order request;
                        // nothing in this class reads it back.
                        SharePreUtil.putString(this, "pay_type", "pay_type", "3");
                        requestWeChatData();
                    } else {
                        Toast.makeText(this, "请先安装微信", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * Posts pay_type "1" with the token and seat id. On success the response data is the order
     * string that is handed to payV2.
     */
    private void requestAlipayData() {
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils
                .post()
                .url("https://api.shop.example/fxapp.php?c=seatpay&a=index")
                .addParams("token", token)
                .addParams("seat_id", seat_id)
                .addParams("pay_type", "1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("Exception", "Exception =" + e.toString());
                        Toast.makeText(RobSeatActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        gif.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        gif.setVisibility(View.GONE);
                        Gson gson = new Gson();
                        CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                        if (bean.getError().equals("0")) {
                            // The same response is parsed again as AlipayBean to reach its data
                            // string. Any error value other than "0" at this level is shown as a
                            // toast.
                            AlipayBean alipayBean = gson.fromJson(response, AlipayBean.class);
                            if (alipayBean.getError().equals("0")) {
                                String order_info = alipayBean.getData();
                                payV2(order_info);
                            } else {
                                Toast.makeText(RobSeatActivity.this, alipayBean.getError_info(), Toast.LENGTH_SHORT).show();
                            }
                        } else if (bean.getError().equals("1")) {
                            Toast.makeText(RobSeatActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                        } else if (bean.getError().equals("403")) {
                            startActivity(new Intent(RobSeatActivity.this, LoginActivity.class));
                        }
                    }
                });

    }

    /**
     * 在子线程调起支付宝支付，结果通过 mHandler 返回
     */
    public void payV2(final String orderInfo) {
        // PayTask.payV2 blocks while the Alipay flow runs, so it is called on a new thread, and
        // the result map goes back to the main thread through mHandler.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(RobSeatActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(RobSeatActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(RobSeatActivity.this, RobSuccessActivity.class));
                        // Calling finish removes this checkout, so pressing back from
                        // RobSuccessActivity does not return to a seat that has already been paid
                        // for.
                        finish();
                    } else {
                        Toast.makeText(RobSeatActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Same endpoint with pay_type "2"; the response data carries the fields of a WeChat payment
     * request.
     */
    private void requestWeChatData() {
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils
                .post()
                .url("https://api.shop.example/fxapp.php?c=seatpay&a=index")
                .addParams("token", token)
                .addParams("seat_id", seat_id)
                .addParams("pay_type", "2")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("Exception", "Exception =" + e.toString());
                        Toast.makeText(RobSeatActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        gif.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        gif.setVisibility(View.GONE);
                        Gson gson = new Gson();
                        CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                        if (bean.getError().equals("0")) {
                            WeChatBean weChatBean = gson.fromJson(response, WeChatBean.class);
                            if (weChatBean.getError().equals("0")) {
                                WeChatPayBean chatPayBean = weChatBean.getData();
                                String appid = chatPayBean.getAppid();
                                String partnerid = chatPayBean.getPartnerid();
                                String nonce_str = chatPayBean.getNoncestr();
                                String prepay_id = chatPayBean.getPrepayid();
                                String sign = chatPayBean.getSign();
                                String timeStamp = chatPayBean.getTimestamp();
                                // The PayReq is built from the server's values as they arrive; no
                                // signature is computed here, and the server-provided sign is sent
                                // unchanged.
                                PayReq request = new PayReq();
                                request.appId = appid;
                                request.partnerId = partnerid;
                                request.prepayId = prepay_id;
                                request.packageValue = "Sign=WXPay";
                                request.nonceStr = nonce_str;
                                request.timeStamp = timeStamp;
                                request.sign = sign;
                                // sendReq only hands the request to the WeChat app. This activity
                                // stays open and receives no result here.
                                msgApi.sendReq(request);
                            } else {
                                Toast.makeText(RobSeatActivity.this, weChatBean.getError_info(), Toast.LENGTH_SHORT).show();
                            }
                        } else if (bean.getError().equals("1")) {
                            Toast.makeText(RobSeatActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                        } else if (bean.getError().equals("403")) {
                            startActivity(new Intent(RobSeatActivity.this, LoginActivity.class));
                        }
                    }
                });
    }

    private void showBalancePay() {
        // Inflated without a parent because the PopupWindow created below owns the view.
        View payView = getLayoutInflater().inflate(R.layout.balance_pay, null, false);
        ImageView iv_cancel_pay = (ImageView) payView.findViewById(R.id.iv_cancel_pay);
        TextView tv_sure_pay = (TextView) payView.findViewById(R.id.tv_sure_pay);
        TextView tv_forget_pay_psd = (TextView) payView.findViewById(R.id.tv_forget_pay_psd);
        // This is the popup's own animation, separate from the page's gif, so requestPayOrderData
        // shows progress inside the popup.
        balanceGif = (MyGiftView) payView.findViewById(R.id.gif);
        tv_forget_pay_psd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RobSeatActivity.this,PhoneVerifyPayPsdActivity.class));
            }
        });
        final EditText et_pay_psd = (EditText) payView.findViewById(R.id.et_pay_psd);
        // Focusing the field and toggling the soft input bring the keyboard up for the password as
        // soon as the popup opens.
        et_pay_psd.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) et_pay_psd.getContext().getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        // The last constructor argument makes the popup focusable, so the EditText can receive
        // typing.
        payPopupWindow = new PopupWindow(payView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        payPopupWindow.setTouchable(true);
        payPopupWindow.setOutsideTouchable(true);
        payPopupWindow.setFocusable(true);
        payPopupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        //键盘沉浸。
        payPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // A non-null background, even one wrapping a null bitmap, lets outside touches and the
        // back key dismiss the popup.
        payPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        iv_cancel_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payPopupWindow.dismiss();
            }
        });
        //找到当前页面的根布局，用来设置弹出窗口显示的位置;
        payPopupWindow.showAtLocation((View) findViewById(R.id.rl_pay_rob), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        tv_sure_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pay_password = et_pay_psd.getText().toString();
                // getText().toString() does not return null here, so the empty-string test is what
                // blocks an empty password.
                if (pay_password == null || pay_password.equals("")) {
                    Toast.makeText(RobSeatActivity.this, "请先输入支付密码！", Toast.LENGTH_LONG).show();
                } else {
                    // The balance is compared again before posting, with the same greater-than
                    // rule as onClick.
                    if (Double.parseDouble(sum_money) > Double.parseDouble(account_balance)) {
                        Toast.makeText(RobSeatActivity.this, "余额不足！", Toast.LENGTH_LONG).show();
                    } else {
                        requestPayOrderData(pay_password);
                    }
                }
            }
        });
        // Dims the activity window to 0.7 alpha while the popup is shown. The dismiss listener
        // sets it back to 1, so every way of closing the popup undoes the dimming.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f; //0.0-1.0
        getWindow().setAttributes(lp);
        payPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });

    }

    private void requestPayOrderData(String pay_password) {
        // Posts pay_type "3" with the token, seat id and typed password; it is reached only after
        // the popup's empty-password and balance checks pass.
        balanceGif.setVisibility(View.VISIBLE);
        OkHttpUtils
                .post()
                .url("https://api.shop.example/fxapp.php?c=seatpay&a=index")
                .addParams("token", token)
                .addParams("pay_type", "3")
                .addParams("seat_id", seat_id)
                .addParams("pay_password", pay_password)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(RobSeatActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        balanceGif.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        balanceGif.setVisibility(View.GONE);
                        Gson gson = new Gson();
                        CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                        if (bean.getError().equals("0")) {
                            CardRechargeBean addcarNumBean = gson.fromJson(response, CardRechargeBean.class);
                            if (addcarNumBean.getError().equals("0")) {
                                Toast.makeText(RobSeatActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                                Log.d("response", response);
                                // Balance success opens RobSuccessActivity, as Alipay and WeChat
                                // success do.
                                payPopupWindow.dismiss();
                                startActivity(new Intent(RobSeatActivity.this, RobSuccessActivity.class));
                                // Dismissing the popup first restores the window alpha through its
                                // dismiss listener, and finish then closes the checkout behind the
                                // success screen.
                                finish();
                            } else {
                                Toast.makeText(RobSeatActivity.this, addcarNumBean.getError_info(), Toast.LENGTH_SHORT).show();
                            }
                        } else if (bean.getError().equals("1")) {
                            Toast.makeText(RobSeatActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                        } else if (bean.getError().equals("403")) {
                            // A "403" code opens login without finishing this screen, so the
                            // checkout stays on the back stack underneath it.
                            startActivity(new Intent(RobSeatActivity.this, LoginActivity.class));
                        }
                    }
                });
    }
}
