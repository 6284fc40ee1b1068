/*
 * Redeems a recharge card for the logged-in account. onCreate registers the screen with push and
 * the app's activity list, then initView and initData route the back arrow, the Taobao link and
 * the submit button to the one onClick switch. Submit sends both fields with the stored token only
 * when neither is empty. The gif loading view covers the request and is hidden again in both
 * callbacks. The reply is parsed with the common envelope, and its error code alone decides what
 * follows.
 */
package com.gallevik.zxkjl.mhdh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.bean.CardRechargeBean;
import com.gallevik.zxkjl.mhdh.utils.Constants;
import com.gallevik.zxkjl.mhdh.utils.MyApplication;
import com.gallevik.zxkjl.mhdh.utils.MyGiftView;
import com.gallevik.zxkjl.mhdh.utils.SharePreUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 充值卡充值
 * Opened from the "充值卡充值" row of FragmentMy. The card number and card password are sent to
 * c=user&a=cardrecharge, which tops up the account balance; the Taobao link opens the Taobao
 * order recharge.
 */
public class CardRechargeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read once in initView and never refreshed, so a login done while this screen stays open is
     * not sent until the screen is created again.
     */
    private String token;
    private EditText et_card_number;
    private EditText et_card_password;
    private TextView bt_card_recharge_commit;
    private View progressBar;
    private MyGiftView gif;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_recharge);
        PushAgent.getInstance(this).onAppStart();
        MyApplication.getInstance().addActivity(this);
        initView();
        initData();
    }

    private void initView() {
        //取出sp里存储的token
        token = SharePreUtil.getString(this, "token", "token");
        progressBar = findViewById(R.id.include_progress);
        gif = (MyGiftView) findViewById(R.id.gif);
        ImageView iv_back_card_recharge = (ImageView) findViewById(R.id.iv_back_card_recharge);
        iv_back_card_recharge.setOnClickListener(this);
        et_card_number = (EditText) findViewById(R.id.et_card_number);
        et_card_password = (EditText) findViewById(R.id.et_card_password);
        bt_card_recharge_commit = (TextView) findViewById(R.id.bt_card_recharge_commit);
        TextView tv_taobao_recharge = (TextView) findViewById(R.id.tv_taobao_recharge);
        tv_taobao_recharge.setOnClickListener(this);
    }

    private void initData() {
        bt_card_recharge_commit.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name must match the one passed to onPageEnd in onPause so the analytics library
        // can pair the start and end of this page's visit.
        MobclickAgent.onPageStart("充值卡充值页面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("充值卡充值页面");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_card_recharge://销毁activity
                finish();
                break;
            case R.id.tv_taobao_recharge://淘宝订单充值
                startActivity(new Intent(CardRechargeActivity.this, TaobaoRechargeActivity.class));
                break;
            case R.id.bt_card_recharge_commit:
                String card_number = et_card_number.getText().toString();
                String card_password = et_card_password.getText().toString();
                // Only fully empty fields are rejected; text made of spaces passes and is sent
                // exactly as typed, with no trimming.
                if (card_number.equals("") || card_password.equals("")) {
                    Toast.makeText(CardRechargeActivity.this, "卡号或密码不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    requestCardRecharge(card_number, card_password);
                }
                break;
        }
    }

    /**
     * "0" shows success and closes the page (the balance on the My page is requested again when
     * the home screen resumes), "1" shows the server message and "403" opens login.
     */
    private void requestCardRecharge(String card_number, String card_password) {
        // Shown before the post is queued and hidden by whichever callback runs, error or
        // response.
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils.post()
                .url(Constants.URL_CARD_RECHARGE_INFO)
                .addParams("token", token)
                .addParams("card_number", card_number)
                .addParams("card_password", card_password)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed network call only logs and toasts; the fields keep their text
                        // so the user can submit again.
                        Log.d("Exception", "Exception =" + e.toString());
                        Toast.makeText(CardRechargeActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        gif.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Hidden before parsing, so the loading view is gone whatever the reply
                        // holds.
                        gif.setVisibility(View.GONE);
                        Gson gson = new Gson();
                        // Only error and error_info are read; any other fields of the reply are
                        // dropped by Gson.
                        CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                        if (bean.getError().equals("0")) {
                            Toast.makeText(CardRechargeActivity.this, "充值成功", Toast.LENGTH_LONG).show();
                            finish();
                        } else if (bean.getError().equals("1")) {
                            Toast.makeText(CardRechargeActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                        } else if (bean.getError().equals("403")) {
                            startActivity(new Intent(CardRechargeActivity.this, LoginActivity.class));
                        }
                    }
                });
    }
}
