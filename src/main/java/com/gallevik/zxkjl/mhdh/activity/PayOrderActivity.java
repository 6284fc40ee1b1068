/*
 * Shows an order's number and amount, loads the user's account balance, and submits the payment
 * with a typed password. openPayOrder puts order_id, pay_money and order_sn into the intent, and
 * onCreate reads them back before initView and initData run. initView has to come first because it
 * loads the token and finds the views that initData and requestAccountBalance write to. The
 * balance response sets account_balance, which onClick compares with pay_money before
 * requestPayOrderData posts the payment. On success the order list opens and this screen closes.
 */
package com.gallevik.zxkjl.mhdh.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.bean.AccountBalanceBean;
import com.gallevik.zxkjl.mhdh.bean.AccountBalanceDataBean;
import com.gallevik.zxkjl.mhdh.bean.CardRechargeBean;
import com.gallevik.zxkjl.mhdh.utils.MyApplication;
import com.gallevik.zxkjl.mhdh.utils.SharePreUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

/**
 * Acts as its own click listener; the back arrow and the pay row are told apart by view id in
 * onClick.
 */
public class PayOrderActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_pay_order_number;
    private EditText et_pay_password;
    private TextView tv_pay_leave_money;
    private TextView tv_pay_money;
    private LinearLayout ll_pay_money;
    private ImageView iv_back_pay_order;


    /**
     * One loading indicator shared by both requests: it is shown when a request starts and hidden
     * in both onError and onResponse.
     */
    private View progressBar;
    /**
     * Loaded through SharePreUtil in initView and sent with both requests.
     */
    private String token;
    private String order_id;
    private String order_sn;
    /**
     * Kept as the string from the intent. It is parsed with Double.parseDouble only for the
     * balance check and is posted unchanged to the pay endpoint.
     */
    private String pay_money;
    /**
     * Read from the EditText when the pay row is tapped, so the request sends whatever was typed
     * at that moment.
     */
    private String pay_password;
    /**
     * Stays null until a balance response with data arrives; onClick treats null as "not loaded
     * yet".
     */
    private String account_balance;

    /**
     * Static entry point. The three extras use the same keys that onCreate reads back.
     */
    public static void openPayOrder(Context context, String order_id, String pay_money, String order_sn) {
        Intent intent = new Intent();
        intent.setClass(context, PayOrderActivity.class);
        intent.putExtra("order_id", order_id);
        intent.putExtra("pay_money", pay_money);
        intent.putExtra("order_sn", order_sn);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_order);
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
        MyApplication.getInstance().addActivity(this);
        // The extras must be read before initData, which writes order_sn and pay_money into the
        // views.
        order_id = getIntent().getStringExtra("order_id");
        pay_money = getIntent().getStringExtra("pay_money");
        order_sn = getIntent().getStringExtra("order_sn");
        initView();
        initData();
    }

    private void initView() {
        token = SharePreUtil.getString(this, "token", "token");
        progressBar = findViewById(R.id.include_progress);
        iv_back_pay_order = (ImageView) findViewById(R.id.iv_back_pay_order);
        iv_back_pay_order.setOnClickListener(this);
        et_pay_password = (EditText) findViewById(R.id.et_pay_password);
        tv_pay_order_number = (TextView) findViewById(R.id.tv_pay_order_number);
        tv_pay_leave_money = (TextView) findViewById(R.id.tv_pay_leave_money);
        tv_pay_money = (TextView) findViewById(R.id.tv_pay_money);
        ll_pay_money = (LinearLayout) findViewById(R.id.ll_pay_money);
    }

    private void initData() {
        tv_pay_order_number.setText(order_sn);
        // pay_money is shown as it was passed, with only the yuan sign added in front.
        tv_pay_money.setText("¥"+pay_money);
        // The balance is fetched at once, so it is normally known before the user taps pay.
        requestAccountBalance();
        ll_pay_money.setOnClickListener(this);
    }

    @Override
    public void onResume(){
        super.onResume();
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause(){
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 获取账户余额
     */
    private void requestAccountBalance() {
        progressBar.setVisibility(View.VISIBLE);
        final StringCallback stringCallback = new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(PayOrderActivity.this,"网络异常",Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(final String response, int id) {
                progressBar.setVisibility(View.GONE);
                Log.d("response", response);
                Gson gson = new Gson();
                // First parsed as CardRechargeBean only to read the error code. When that code is
                // "0", the same text is parsed again as AccountBalanceBean to get the data list.
                CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                if (bean.getError().equals("0")) {
                    AccountBalanceBean balanceBean = gson.fromJson(response, AccountBalanceBean.class);
                    if (balanceBean.getError().equals("0")) {
                        List<AccountBalanceDataBean> dataBeanList = balanceBean.getData();
                        // Each entry overwrites account_balance and the label, so with several
                        // entries the last one wins. An empty list leaves account_balance null.
                        for (int i = 0; i < dataBeanList.size(); i++) {
                            AccountBalanceDataBean balanceDataBean = dataBeanList.get(i);
                            //余额
                            account_balance = balanceDataBean.getTotal_money();
                            tv_pay_leave_money.setText("¥"+account_balance + ")");
                        }
                    } else if (balanceBean.getError().equals("1")) {
                        Toast.makeText(PayOrderActivity.this, balanceBean.getError_info(), Toast.LENGTH_LONG).show();
                    }
                } else if (bean.getError().equals("1")) {
                    Toast.makeText(PayOrderActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                } else if (bean.getError().equals("403")) {
                    // On 403 LoginActivity is opened while this activity stays on the stack. Codes
                    // other than 0, 1 and 403 give no feedback.
                    startActivity(new Intent(PayOrderActivity.this, LoginActivity.class));
                }
            }
        };
        OkHttpUtils.post()
                .url("https://www.shop-api.example/fxapp.php?c=balance&a=total")
                .addParams("token", token)
                .build()
                .execute(stringCallback);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_pay_order:
                finish();
                break;
            case R.id.ll_pay_money:
                pay_password = et_pay_password.getText().toString();
                // An empty password stops here with a toast, before the balance is checked.
                if (pay_password == null || pay_password.equals("")) {
                    Toast.makeText(PayOrderActivity.this, "请先输入支付密码！", Toast.LENGTH_LONG).show();
                    return;
                }
                // If the balance is unknown (the first request failed or is still running), this
                // starts a new request and ends the tap, so the user has to tap again to pay.
                if (account_balance == null) {
                    requestAccountBalance();
                    return;
                }
                // Both strings must be numeric, because parseDouble throws on anything else.
                // Example: pay_money "59.90" against balance "50.00" gives 59.9 > 50.0, so the
                // shortage toast appears and nothing is sent. Equal values go on to payment.
                if ((Double.parseDouble(pay_money)) > (Double.parseDouble(account_balance))) {
                    Toast.makeText(PayOrderActivity.this, "余额不足！", Toast.LENGTH_LONG).show();
                    return;
                }
                requestPayOrderData();
                break;
        }

    }

    /**
     * 支付订单
     */
    private void requestPayOrderData() {
        progressBar.setVisibility(View.VISIBLE);
        final StringCallback stringCallback = new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(PayOrderActivity.this,"网络异常",Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(final String response, int id) {
                progressBar.setVisibility(View.GONE);
                Gson gson = new Gson();
                CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                // Same two-step handling as the balance call: the error code decides between
                // success, the server's message, or login.
                if (bean.getError().equals("0")) {
                    CardRechargeBean addcarNumBean = gson.fromJson(response, CardRechargeBean.class);
                    if (addcarNumBean.getError().equals("0")) {
                        Toast.makeText(PayOrderActivity.this,"支付成功",Toast.LENGTH_SHORT).show();
                        Log.d("response", response);
                        // Opens the order list with arguments 0 and 0, then finishes, so going
                        // back does not return to this form.
                        OrderActivity.openDifferentOrder(PayOrderActivity.this,0,0);
                        finish();
                    } else {
                        Toast.makeText(PayOrderActivity.this, addcarNumBean.getError_info(), Toast.LENGTH_SHORT).show();
                    }
                } else if (bean.getError().equals("1")) {
                    Toast.makeText(PayOrderActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                } else if (bean.getError().equals("403")) {
                    startActivity(new Intent(PayOrderActivity.this, LoginActivity.class));
                }
            }
        };
        // Posts the token, both order identifiers, the amount and the typed password as form
        // parameters. The result is handled in the callback above.
        OkHttpUtils.post()
                .url("https://www.shop-api.example/fxapp.php?c=order&a=pay")
                .addParams("token", token)
                .addParams("order_sn", order_sn)
                .addParams("order_id", order_id)
                .addParams("pay_money", pay_money)
                .addParams("password", pay_password)
                .build()
                .execute(stringCallback);
    }
}
