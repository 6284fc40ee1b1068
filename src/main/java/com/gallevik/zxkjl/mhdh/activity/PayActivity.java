/*
 * Shows an order's amounts and lets the user settle it by account balance, prepayment, Alipay,
 * WeChat, or one of two web-page payment routes. onCreate reads the order fields from the Intent
 * built by openPayActivity, binds the views, then initData fills in the prices and calls
 * requestAccountBalance, whose response sets the balance, the prepayment, and the URLs and support
 * flags that decide which payment rows are visible. onClick sends the pay button to a flow based
 * on the checked radio button, and the password routes go through the showBalancePay popup before
 * their request runs. Every server response is parsed twice with Gson: first as CardRechargeBean
 * to read the error code ("0", "1" or "403"), then as the specific bean. Alipay runs on a worker
 * thread and reports back through mHandler.
 */
package com.gallevik.zxkjl.mhdh.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.activityseat.UnionPayActivity;
import com.gallevik.zxkjl.mhdh.alipay.PayResult;
import com.gallevik.zxkjl.mhdh.bean.AccountBalanceBean;
import com.gallevik.zxkjl.mhdh.bean.AccountBalanceDataBean;
import com.gallevik.zxkjl.mhdh.bean.AlipayBean;
import com.gallevik.zxkjl.mhdh.bean.CardRechargeBean;
import com.gallevik.zxkjl.mhdh.bean.WeChatBean;
import com.gallevik.zxkjl.mhdh.bean.WeChatPayBean;
import com.gallevik.zxkjl.mhdh.beanseat.PreDataBean;
import com.gallevik.zxkjl.mhdh.beanseat.PrePayBean;
import com.gallevik.zxkjl.mhdh.utils.MyApplication;
import com.gallevik.zxkjl.mhdh.utils.MyGiftView;
import com.gallevik.zxkjl.mhdh.utils.MyRadioGroup;
import com.gallevik.zxkjl.mhdh.utils.SharePreUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 支付页面;请求当前账户余额;开始支付;密码验证；提交成功；
 */
public class PayActivity extends BaseActivity implements View.OnClickListener {

    // 商户PID
    public static final String PID = "";
    // 商户收款账号
    public static final String TARGET_ID = "";
    // 商户私钥
    public static final String RSA_PRIVATE = "";
    /**
     * Message code shared by payV2's worker thread and mHandler, so the handler can recognise an
     * Alipay result.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Prepayment amount as text. It is set from the balance response and replaced after a
     * prepayment payment. A null value counts as zero, which hides the prepayment row.
     */
    private String prepay;
    private String total;
    private PopupWindow payPopupWindow;
    /**
     * Balance from the last data item of the balance response. While it is null the balance shows
     * ¥0.00 and balance payment is refused.
     */
    private String account_balance;
    private MyGiftView gif;
    /**
     * Loading indicator inside the password popup. It is only assigned in showBalancePay, so the
     * two password requests that use it run after the popup has been built.
     */
    private MyGiftView balanceGif;
    private String token;
    private String money_paid;
    /**
     * Amount still owed, first taken from the Intent and later replaced by the prepayment
     * response. It is compared with the balance and sent as pay_money in requestPayOrderData.
     */
    private String not_pay_money;
    private String order_sn;
    /**
     * "1" shows the batch-order label and makes "pay later" ask for cancellation. "2" shows
     * order_sn and "pay later" goes straight to the order list.
     */
    private String flag;
    private String order_id;
    private String poundage;
    private String pay_money;
    private TextView tv_order_number;
    private TextView tv_pay_price;
    private TextView tv_poundage;
    private TextView tv_total;
    private TextView tv_later_on_pay;
    private TextView tv_at_once_pay;
    private MyRadioGroup rg_pay;
    private RadioButton rb_wechat;
    private RadioButton rb_balance;
    private RadioButton rb_alipay;
    private TextView tv_balance;
    private TextView tv_pre_pay_money;
    private IWXAPI msgApi;
    private RelativeLayout rl_pre_pay;
    private RelativeLayout rl_guangfa_pay;
    private RelativeLayout rl_union_pay;
    private RadioButton rb_unionpay;
    private RadioButton rb_guangfa;
    /**
     * The payment URLs and the "1"/other support flags for the two web routes all come from the
     * balance response. The URLs stay null until that response arrives.
     */
    private String unionpay_pay_url;
    private String gf_pay_url;
    private String unionpay_support;
    private String gf_support;
    public static final String APPID = "";

    /**
     * The handler is created with the activity on the main thread, so handleMessage runs on the UI
     * thread. That lets the Alipay result from the worker thread show toasts and finish the
     * activity.
     */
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
                        Toast.makeText(PayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // The success screen is opened and this activity finished, so the paid
                        // order cannot be paid again from the back stack.
                        PaySuccessActivity.openPaySuccess(PayActivity.this, order_sn);
                        finish();
                    } else {
                        Toast.makeText(PayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Starts this screen with six string extras. The key names must match the getStringExtra calls
     * in onCreate, and flag must be non-null because initData and onClick call equals on it.
     */
    public static void openPayActivity(Context context, String order_id, String pay_money,
                                       String money_paid, String not_pay_money, String order_sn, String flag) {
        Intent intent = new Intent();
        intent.setClass(context, PayActivity.class);
        intent.putExtra("order_id", order_id);
        intent.putExtra("pay_money", pay_money);
        intent.putExtra("money_paid", money_paid);
        intent.putExtra("not_pay_money", not_pay_money);
        intent.putExtra("order_sn", order_sn);
        intent.putExtra("flag", flag);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        PushAgent.getInstance(this).onAppStart();
        MyApplication.getInstance().addActivity(this);
        // The app is registered with WeChat here so that msgApi.sendReq in requestWeChatData can
        // launch the payment.
        msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        // The extras are read before initView and initData, because initData prints these amounts
        // and branches on flag.
        order_sn = getIntent().getStringExtra("order_sn");
        pay_money = getIntent().getStringExtra("pay_money");
        money_paid = getIntent().getStringExtra("money_paid");
        not_pay_money = getIntent().getStringExtra("not_pay_money");
        order_id = getIntent().getStringExtra("order_id");
        flag = getIntent().getStringExtra("flag");

        // initView must run first: initData writes into the views it binds and starts the balance
        // request that shows gif.
        initView();

        initData();
    }
        /**
         * Builds a separate API instance for the check. It returns true only when WeChat is
         * installed and also supports the API, and onClick refuses WeChat payment otherwise.
         */
        private boolean isWXAppInstalledAndSupported() {
            IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
            msgApi.registerApp("YOUR_WECHAT_APP_ID");
    
            return msgApi.isWXAppInstalled() && msgApi.isWXAppSupportAPI();
        }

    private void initView() {
        // The login token from shared preferences, sent with every request in this class. A server
        // reply of "403" sends the user to LoginActivity.
        token = SharePreUtil.getString(this, "token", "token");
        rl_guangfa_pay = findViewById(R.id.rl_guangfa_pay);
        rl_union_pay = findViewById(R.id.rl_union_pay);
        rl_pre_pay = findViewById(R.id.rl_pre_pay);
        // onClick tells targets apart by view id. The radio buttons get no listener; their checked
        // state is read when the pay button is pressed.
        rl_pre_pay.setOnClickListener(this);
        gif = (MyGiftView) findViewById(R.id.gif);
        tv_order_number = findViewById(R.id.tv_order_number);
        tv_pre_pay_money = findViewById(R.id.tv_pre_pay_money);
        tv_pay_price = findViewById(R.id.tv_pay_price);
        tv_balance = findViewById(R.id.tv_balance);
        tv_poundage = findViewById(R.id.tv_poundage);
        tv_total = findViewById(R.id.tv_total);
        tv_later_on_pay = findViewById(R.id.tv_later_on_pay);
        tv_later_on_pay.setOnClickListener(this);
        tv_at_once_pay = findViewById(R.id.tv_at_once_pay);
        tv_at_once_pay.setOnClickListener(this);


        rg_pay = findViewById(R.id.rg_pay);
        rb_wechat = findViewById(R.id.rb_wechat);
        rb_balance = findViewById(R.id.rb_balance);
        rb_alipay = findViewById(R.id.rb_alipay);
        rb_unionpay = findViewById(R.id.rb_unionpay);
        rb_guangfa = findViewById(R.id.rb_guangfa);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking paired with the onPageEnd and onPause calls in onPause.
        MobclickAgent.onPageStart("支付订单页面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("支付订单页面");
        MobclickAgent.onPause(this);
    }

    private void initData() {
        // Any flag other than "1" or "2" leaves the order-number text at its layout default.
        if (flag.equals("1")){
            tv_order_number.setText("批量下单");
        }else if (flag.equals("2")){
            tv_order_number.setText(order_sn);
        }
        tv_pay_price.setText("¥"+pay_money);
        // The poundage view shows money_paid and the total view shows not_pay_money.
        // requestPrePayData updates both views after a prepayment.
        tv_poundage.setText("¥"+money_paid);
        tv_total.setText("¥"+not_pay_money);

        requestAccountBalance();
    }

    /**
     * Posts the token, price and order number, then hides gif on either outcome. On error code "0"
     * it stores the balance data, toggles the union, bank and prepayment rows, and prints the
     * balance.
     */
    private void requestAccountBalance() {
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils
                .post()
                .url("https://www.shop.example/fxapp.php?c=balance&a=total")
                .addParams("token", token)
                .addParams("price", pay_money)
                .addParams("order_sn", order_sn)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(PayActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        gif.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        gif.setVisibility(View.GONE);
                        Log.d("response", response);
                        Gson gson = new Gson();

                        // This first parse only reads the shared error code. The same JSON is
                        // parsed again as AccountBalanceBean for its data.
                        CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                        if (bean.getError().equals("0")){

                            AccountBalanceBean balanceBean = gson.fromJson(response, AccountBalanceBean.class);
                            if (balanceBean.getError().equals("0")){
                                List<AccountBalanceDataBean> dataBeanList = balanceBean.getData();
                                total = balanceBean.getTotal_price();
                                poundage = balanceBean.getAdd_price();

                                // Each item overwrites the same fields, so the last item's values
                                // win. An empty list leaves the fields as they were (null on first
                                // load) and the rows untouched.
                                for (int i = 0; i < dataBeanList.size(); i++) {
                                    AccountBalanceDataBean balanceDataBean = dataBeanList.get(i);
                                    prepay = balanceDataBean.getPrepayment();
                                    account_balance = balanceDataBean.getTotal_money();
                                    unionpay_pay_url = balanceDataBean.getUnionpay_pay_url();
                                    gf_pay_url = balanceDataBean.getGf_pay_url();
                                    unionpay_support = balanceDataBean.getUnionpay_support();
                                    gf_support = balanceDataBean.getGf_support();

                                    //如果支持银联支付显示银联支付，不支持则不显示
                                    if (unionpay_support.equals("1")){
                                        rl_union_pay.setVisibility(View.VISIBLE);
                                    }else {
                                        rl_union_pay.setVisibility(View.GONE);
                                    }

                                    //如果支持广发支付显示广发支付，不支持则不显示
                                    if (gf_support.equals("1")){
                                        rl_guangfa_pay.setVisibility(View.VISIBLE);
                                    }else {
                                        rl_guangfa_pay.setVisibility(View.GONE);
                                    }
                                    if (account_balance==null){
                                        tv_balance.setText("¥0.00");
                                    }else {
                                        tv_balance.setText("¥"+account_balance);
                                    }
                                }
                                tv_total.setText("¥"+not_pay_money);
                                // A null prepay counts as 0. For example, "12.50" parses to 12.5 >
                                // 0, which shows the row with "可抵扣¥12.50", while "0" hides it.
                                Double pre_seat = prepay == null ? 0 : Double.parseDouble(prepay);
                                if (pre_seat>0){
                                    rl_pre_pay.setVisibility(View.VISIBLE);
                                    tv_pre_pay_money.setText("可抵扣¥"+prepay);
                                }else {
                                    rl_pre_pay.setVisibility(View.GONE);
                                }
                            }else if (balanceBean.getError().equals("1")){
                                Toast.makeText(PayActivity.this, balanceBean.getError_info(), Toast.LENGTH_LONG).show();
                            }
                        }else if (bean.getError().equals("1")){
                            Toast.makeText(PayActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                        }else if (bean.getError().equals("403")) {
                            // Opens the login screen without finishing this one.
                            startActivity(new Intent(PayActivity.this,LoginActivity.class));
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回页面
            case R.id.iv_back_pay_order:
                finish();
                break;
            //预付款支付
            case R.id.rl_pre_pay:
                // "1" selects prepayment mode in showBalancePay and in its submit handler.
                String pre_pay_money = "1";
                showBalancePay(pre_pay_money);
                break;
            //稍后支付
            case R.id.tv_later_on_pay:
                // A batch order is cancelled on the server only after confirmation, and
                // requestOrderCancel then opens the order list. Any other flag opens the order
                // list immediately and leaves this screen.
                if (flag.equals("1")){
                    AlertDialog.Builder builder = new AlertDialog.Builder(PayActivity.this);
                    builder.setMessage("稍后支付,订单将取消,确认操作?")
                            .setCancelable(false)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    requestOrderCancel();
                                }
                            })
                            .setNegativeButton("再想想", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    dialog.cancel();
                                }
                            });
                    final AlertDialog alert = builder.create();
                    alert.show();
                }else {
                    OrderActivity.openDifferentOrder(PayActivity.this, 0, 0);
                    finish();
                }

                break;
            //立即支付
            case R.id.tv_at_once_pay:
                // "2" selects balance mode in showBalancePay.
                String balance = "2";
                //余额支付
                if (rb_balance.isChecked()) {
                    // A null balance, or an owed amount above the balance, refuses payment. For
                    // example, owing "120.00" against a balance of "100.00" gives 120.0 > 100.0,
                    // so the toast shows. Both strings must parse as numbers.
                    if (account_balance == null || Double.parseDouble(not_pay_money)>Double.parseDouble(account_balance)){
                        Toast.makeText(this, "余额不足", Toast.LENGTH_SHORT).show();
                    }else {
                        showBalancePay(balance);
                    }
                }
                //支付宝支付
                if (rb_alipay.isChecked()) {
                    requestAlipayData();
                }
                //微信支付
                if (rb_wechat.isChecked()) {
                    if (isWXAppInstalledAndSupported()){
                        // The current order number is saved in shared preferences under "pay_type"
                        // before the WeChat request is sent.
                        SharePreUtil.putString(this, "pay_type", "pay_type", order_sn);
                        requestWeChatData();
                    }else {
                        Toast.makeText(this, "请先安装微信", Toast.LENGTH_SHORT).show();
                    }

                }
                //银联支付
                if (rb_unionpay.isChecked()){
                    // Passes the URL from the last balance response. Before that response arrives
                    // the field is still null.
                    UnionPayActivity.openUnionPayActivity(this,unionpay_pay_url);
                }
                //广发支付
                if (rb_guangfa.isChecked()){
                    UnionPayActivity.openUnionPayActivity(this,gf_pay_url);
                }
                break;

        }

    }

    /**
     * Asks the server to cancel the order. On error code "0" it opens the order list and finishes.
     * Codes "1" and "403" show the message or open login, and any other code does nothing.
     */
    private void requestOrderCancel() {
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils
                .post()
                .url("https://www.shop.example/fxapp.php?c=order&a=cancel")
                .addParams("token", token)
                .addParams("order_sn", order_sn)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        gif.setVisibility(View.GONE);
                        Toast.makeText(PayActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        gif.setVisibility(View.GONE);
                        Log.d("response", response);
                        Gson gson = new Gson();
                        CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                        // The second parse reads the same type again. Its else branch only shows
                        // the server message, because the outer chain already handles "1" and
                        // "403".
                        if (bean.getError().equals("0")){
                            CardRechargeBean addcarNumBean = gson.fromJson(response, CardRechargeBean.class);
                            if (addcarNumBean.getError().equals("0")){
                                OrderActivity.openDifferentOrder(PayActivity.this, 0, 0);
                                finish();
                            }else {
                                Toast.makeText(PayActivity.this, addcarNumBean.getError_info(), Toast.LENGTH_LONG).show();
                            }
                        }else if (bean.getError().equals("1")){
                            Toast.makeText(PayActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                        }else if (bean.getError().equals("403")) {
                            startActivity(new Intent(PayActivity.this,LoginActivity.class));
                        }
                    }
                });
    }

    /**
     * Fetches the order string for the Alipay SDK from the server and, on error code "0", hands
     * the data field to payV2. The loading gif is hidden before the result is checked.
     */
    private void requestAlipayData() {
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils
                .post()
                .url("https://www.shop.example/fxapp.php?c=alipaystr&a=index")
                .addParams("token", token)
                .addParams("order_sn", order_sn)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("Exception","Exception ="+e.toString());
                        Toast.makeText(PayActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        gif.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        gif.setVisibility(View.GONE);
                        Gson gson = new Gson();
                        CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                        if (bean.getError().equals("0")){
                            AlipayBean alipayBean = gson.fromJson(response, AlipayBean.class);
                            if (alipayBean.getError().equals("0")){
                                String order_info = alipayBean.getData();
                                payV2(order_info);
                            }else {
                                Toast.makeText(PayActivity.this, alipayBean.getError_info(), Toast.LENGTH_SHORT).show();
                            }
                        }else if (bean.getError().equals("1")){
                            Toast.makeText(PayActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                        }else if (bean.getError().equals("403")) {
                            startActivity(new Intent(PayActivity.this,LoginActivity.class));
                        }
                    }
                });
    }

    /**
     * PayTask.payV2 blocks while the Alipay flow runs, so it must not run on the UI thread. A new
     * thread calls it and posts the result map back through mHandler.
     */
    public void payV2(final String order_info) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(PayActivity.this);
                Map<String, String> result = alipay.payV2(order_info, true);
                Log.i("msp", result.toString());
                // Tagging the message with SDK_PAY_FLAG sends it to the success/failure branch in
                // handleMessage. Any other code would be ignored there.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Gets the WeChat prepay parameters from the server and sends them through msgApi. The payment
     * result is not delivered to any method shown here, so this activity stays open after sendReq.
     */
    private void requestWeChatData() {
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils
                .post()
                .url("https://www.shop.example/fxapp.php?c=wxpaystr&a=index")
                .addParams("token", token)
                .addParams("order_sn", order_sn)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("Exception","Exception ="+e.toString());
                        Toast.makeText(PayActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        gif.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        gif.setVisibility(View.GONE);
                        Gson gson = new Gson();
                        CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                        if (bean.getError().equals("0")){
                            WeChatBean weChatBean = gson.fromJson(response, WeChatBean.class);
                            if (weChatBean.getError().equals("0")){
                                WeChatPayBean chatPayBean = weChatBean.getData();
                                String appid = chatPayBean.getAppid();
                                String partnerid = chatPayBean.getPartnerid();
                                String nonce_str = chatPayBean.getNoncestr();
                                String prepay_id = chatPayBean.getPrepayid();
                                String sign = chatPayBean.getSign();
                                String timeStamp = chatPayBean.getTimestamp();

                                // Every field except packageValue is copied as-is from the server
                                // data, which also supplies the signature. packageValue is the
                                // fixed "Sign=WXPay" value the WeChat SDK expects for app
                                // payments.
                                PayReq request = new PayReq();
                                request.appId = appid;
                                request.partnerId = partnerid;
                                request.prepayId= prepay_id;
                                request.packageValue = "Sign=WXPay";
                                request.nonceStr= nonce_str;
                                request.timeStamp= timeStamp;
                                request.sign= sign;
                                msgApi.sendReq(request);
                            }else {
                                Toast.makeText(PayActivity.this, weChatBean.getError_info(), Toast.LENGTH_SHORT).show();
                            }
                        }else if (bean.getError().equals("1")){
                            Toast.makeText(PayActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                        }else if (bean.getError().equals("403")) {
                            startActivity(new Intent(PayActivity.this,LoginActivity.class));
                        }
                    }
                });
    }

    /**
     * Opens the password popup for prepayment ("1") or balance ("2") payment. It focuses the
     * password field, shows the keyboard, and dims the window to 0.7 until the popup is dismissed.
     * Submitting routes the password to requestPrePayData or requestPayOrderData.
     */
    private void showBalancePay(final String pay) {
        View payView = getLayoutInflater().inflate(R.layout.balance_pay, null, false);
        ImageView iv_cancel_pay = payView.findViewById(R.id.iv_cancel_pay);
        TextView tv_pay_pro = payView.findViewById(R.id.tv_pay_pro);
        final TextView tv_sure_pay = payView.findViewById(R.id.tv_sure_pay);
        TextView tv_forget_pay_psd = payView.findViewById(R.id.tv_forget_pay_psd);
        // Rebound every time the popup is built, so the request methods always control the
        // indicator of the popup currently shown.
        balanceGif = (MyGiftView) payView.findViewById(R.id.gif);

        if (pay.equals("1")) {
            tv_pay_pro.setText("预付款支付");
        } else if (pay.equals("2")) {
            tv_pay_pro.setText("余额支付");
        }

        tv_forget_pay_psd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PayActivity.this, PhoneVerifyPayPsdActivity.class));
            }
        });

        final EditText et_pay_psd = (EditText) payView.findViewById(R.id.et_pay_psd);
        // The field takes focus before the keyboard is toggled, so the typed input goes into the
        // password box.
        et_pay_psd.requestFocus();
        //打开软键盘
        InputMethodManager inputMethodManager = (InputMethodManager) et_pay_psd.getContext().getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        // The final true makes the popup focusable, which the EditText needs to receive keyboard
        // input.
        payPopupWindow = new PopupWindow(payView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        payPopupWindow.setTouchable(true);
        payPopupWindow.setOutsideTouchable(true); //设置了它用户touch其他区域能够使PopupWindow dismiss
        payPopupWindow.setFocusable(true);
        payPopupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        payPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // The window needs a non-null background drawable for outside touches to dismiss it on
        // older Android versions, even though the drawable's bitmap is null.
        payPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        iv_cancel_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payPopupWindow.dismiss();
            }
        });
        // Anchored to the page's root layout, so the popup slides in from the bottom across the
        // full width.
        payPopupWindow.showAtLocation((View) findViewById(R.id.rl_pay_all), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        tv_sure_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pay_password = et_pay_psd.getText().toString();

                if (pay.equals("1")) {
                    // An empty password is refused locally and no request is sent.
                    if (pay_password == null || pay_password.equals("")) {
                        Toast.makeText(PayActivity.this, "请先输入支付密码！", Toast.LENGTH_LONG).show();
                    } else {
                        requestPrePayData(pay_password);
                    }
                } else if (pay.equals("2")) {
                    if (pay_password == null || pay_password.equals("")) {
                        Toast.makeText(PayActivity.this, "请先输入支付密码！", Toast.LENGTH_LONG).show();
                    } else {
                        // Balance mode only opens after onClick has found account_balance
                        // non-null. This second check repeats the comparison at submit time, so
                        // owing 80.00 against a balance of 50.00 is still refused here.
                        if (Double.parseDouble(not_pay_money)>Double.parseDouble(account_balance)){
                            Toast.makeText(PayActivity.this, "余额不足！", Toast.LENGTH_LONG).show();
                        }else {
                            requestPayOrderData(pay_password);
                        }
                    }
                }
            }
        });

        // The dimming is undone in the dismiss listener below, which runs whether the popup closes
        // by the cancel icon, an outside touch, or a server response.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;//在 0.0f 到 1.0f范围内设置透明度
        getWindow().setAttributes(lp);

        payPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;//在 0.0f 到 1.0f范围内设置透明度
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Pays with the prepayment. The response carries the new paid amount, the amount still owed
     * and the remaining prepayment, and these replace the fields and labels. The screen only moves
     * on when nothing is owed; otherwise the user must pay the rest another way.
     */
    private void requestPrePayData(String pay_password) {
        balanceGif.setVisibility(View.VISIBLE);
        OkHttpUtils
                .post()
                .url("https://www.shop.example/fxapp.php?c=seatpay&a=prepayment_pay")
                .addParams("token", token)
                .addParams("order_sn", order_sn)
                .addParams("pay_password", pay_password)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(PayActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        balanceGif.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        balanceGif.setVisibility(View.GONE);
                        // The popup closes on any server reply, before the error code is checked,
                        // so a wrong password means opening it again. On a network error the popup
                        // stays open.
                        payPopupWindow.dismiss();
                        Gson gson = new Gson();
                        CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                        if (bean.getError().equals("0")){
                            PrePayBean prePayBean = gson.fromJson(response, PrePayBean.class);
                            if (prePayBean.getError().equals("0")){
                                Toast.makeText(PayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                                PreDataBean preDataBean = prePayBean.getData();
                                money_paid = preDataBean.getMoney_paid();
                                not_pay_money = preDataBean.getNeed_pay();
                                Double balance_money = Double.parseDouble(not_pay_money);
                                prepay = preDataBean.getPrepayment();

                                tv_poundage.setText("¥"+money_paid);
                                tv_total.setText("¥"+not_pay_money);
                                tv_pre_pay_money.setText("¥"+prepay);
                                // need_pay "0.00" parses to 0.0 and completes the order. "30.00"
                                // keeps the user here with the lower total shown.
                                if (balance_money==0) {
                                    PaySuccessActivity.openPaySuccess(PayActivity.this, order_sn);
                                    finish();
                                }
                            }else {
                                Toast.makeText(PayActivity.this, prePayBean.getError_info(), Toast.LENGTH_SHORT).show();
                            }
                        }else if (bean.getError().equals("1")){
                            Toast.makeText(PayActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                        }else if (bean.getError().equals("403")) {
                            startActivity(new Intent(PayActivity.this,LoginActivity.class));
                        }
                    }
                });
    }

    /**
     * Pays from the account balance, sending the current not_pay_money as the amount along with
     * the password. On error code "0" it opens the success screen and finishes.
     */
    private void requestPayOrderData(String pay_password) {
        balanceGif.setVisibility(View.VISIBLE);
        OkHttpUtils
                .post()
                .url("https://www.shop.example/fxapp.php?c=order&a=pay")
                .addParams("token", token)
                .addParams("order_sn", order_sn)
                .addParams("order_id", order_id)
                .addParams("pay_money", not_pay_money)
                .addParams("password", pay_password)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(PayActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        balanceGif.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        balanceGif.setVisibility(View.GONE);
                        payPopupWindow.dismiss();
                        Gson gson = new Gson();
                        CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                        if (bean.getError().equals("0")){
                            CardRechargeBean addcarNumBean = gson.fromJson(response, CardRechargeBean.class);
                            if (addcarNumBean.getError().equals("0")){
                                Toast.makeText(PayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                                Log.d("response", response);
                                PaySuccessActivity.openPaySuccess(PayActivity.this, order_sn);
                                finish();
                            }else {
                                Toast.makeText(PayActivity.this, addcarNumBean.getError_info(), Toast.LENGTH_SHORT).show();
                            }
                        }else if (bean.getError().equals("1")){
                            Toast.makeText(PayActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                        }else if (bean.getError().equals("403")) {
                            startActivity(new Intent(PayActivity.this,LoginActivity.class));
                        }
                    }
                });
    }

    /**
     * The back key is consumed by returning true, so this screen is left through pay later, a
     * finished payment, or the login redirect. All other keys keep the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
