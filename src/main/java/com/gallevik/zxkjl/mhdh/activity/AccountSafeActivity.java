/*
 * Shows the account security options and labels the pay-password row by whether a pay password is
 * set, according to a server query made with the stored token. The query runs at creation and
 * again on every restart, and stores the returned pay_code in a field. onClick reads that field to
 * choose which screen the pay-password row opens. Until a response sets pay_code, tapping that row
 * does nothing.
 */
package com.gallevik.zxkjl.mhdh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.bean.CardRechargeBean;
import com.gallevik.zxkjl.mhdh.bean.IsSetPayPsdBean;
import com.gallevik.zxkjl.mhdh.bean.IsSetPsdDataBean;
import com.gallevik.zxkjl.mhdh.utils.MyApplication;
import com.gallevik.zxkjl.mhdh.utils.MyGiftView;
import com.gallevik.zxkjl.mhdh.utils.SharePreUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 账户安全的页面
 */
public class AccountSafeActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_pay_password_modificate;
    private String token;
    private MyGiftView gif;
    private View progressBar;
    /**
     * Holds "0" when no pay password is set and "1" when one is, matching the labels; it is null
     * until a successful response.
     */
    private String pay_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_safe);
        //友盟推送
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
        MyApplication.getInstance().addActivity(this);
        initView();
        initData();
    }

    private void initView() {
        // Reads the saved token, using the string "token" when none is stored.
        token= SharePreUtil.getString(AccountSafeActivity.this,"token","token");
        progressBar = findViewById(R.id.include_progress);
        gif = (MyGiftView) findViewById(R.id.gif);
        ImageView iv_back_account_safe = (ImageView) findViewById(R.id.iv_back_account_safe);
        iv_back_account_safe.setOnClickListener(this);
        tv_pay_password_modificate = (TextView) findViewById(R.id.tv_pay_password_modificate);

        RelativeLayout rl_login_password = (RelativeLayout) findViewById(R.id.rl_login_password);
        rl_login_password.setOnClickListener(this);
        RelativeLayout rl_pay_password = (RelativeLayout) findViewById(R.id.rl_pay_password);
        rl_pay_password.setOnClickListener(this);
    }

    private void initData() {
        // The request runs in onCreate and again in onRestart, so the label reflects the state
        // after returning from another screen.
        requestIsSetPayPsd();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs when this stopped screen comes back, for example after a password has been set on a
        // screen opened from here.
        requestIsSetPayPsd();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Starts page and duration analytics, which onPause ends.
        MobclickAgent.onPageStart("账户安全页面"); //手动统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("账户安全页面");
        MobclickAgent.onPause(this);
    }

    /**
     * 请求是否设置支付密码
     */
    private void requestIsSetPayPsd() {
       gif.setVisibility(View.VISIBLE);
        OkHttpUtils.post()
                .url("https://www.shop.example/fxapp.php?c=user&a=pay_password_info")
                .addParams("token", token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(AccountSafeActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        gif.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                       gif.setVisibility(View.GONE);

                        Gson gson = new Gson();
                        // Parses the body once for the error code and message; the pay-password
                        // bean is parsed only when that code is "0".
                        CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                        if (bean.getError().equals("0")) {
                            IsSetPayPsdBean payPsdBean = gson.fromJson(response, IsSetPayPsdBean.class);
                            if (payPsdBean.getError().equals("0")) {
                                // Reads only the first data element. A pay_code other than "0" or
                                // "1" is still stored but leaves the label unchanged.
                                IsSetPsdDataBean dataBean = payPsdBean.getData().get(0);
                                pay_code = dataBean.getPay_code();
                                if (pay_code.equals("0")) {
                                    tv_pay_password_modificate.setText("未设置");
                                } else if (pay_code.equals("1")) {
                                    tv_pay_password_modificate.setText("修改");
                                }
                            } else {
                                // Shows the server message for any nonzero code in the second
                                // parse.
                                Toast.makeText(AccountSafeActivity.this, payPsdBean.getError_info(), Toast.LENGTH_LONG).show();
                            }
                        } else if (bean.getError().equals("1")) {
                            Toast.makeText(AccountSafeActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                        } else if (bean.getError().equals("403")) {
                            // Opens login on "403" without finishing this screen.
                            startActivity(new Intent(AccountSafeActivity.this, LoginActivity.class));
                        }

                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_account_safe://返回
                finish();
                break;
            case R.id.rl_login_password://登录密码
                // Always opens the login-password change screen, whatever pay_code holds.
                startActivity(new Intent(AccountSafeActivity.this, ModificateLoginActivity.class));
                break;
            case R.id.rl_pay_password://支付密码
                // Opens nothing before a successful response; "0" goes to phone verification to
                // set a pay password, and "1" goes to the change screen.
                if (pay_code != null) {
                    if (pay_code.equals("0")) {
                        startActivity(new Intent(AccountSafeActivity.this, PhoneVerifyPayPsdActivity.class));
                    } else if (pay_code.equals("1")) {
                        startActivity(new Intent(AccountSafeActivity.this, ModificatePayPswActivity.class));
                    }
                }
                break;
        }

    }

}
