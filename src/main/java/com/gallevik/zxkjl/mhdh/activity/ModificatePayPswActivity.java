/*
 * Changes the payment password. It posts the stored token with the typed current and new payment
 * passwords, and the error code in the JSON reply picks the feedback. initView must run before
 * clicks so the token and input fields are in place. The back view closes the screen and the
 * forget link opens PhoneVerifyPayPsdActivity. Unlike the login-password screen, success leaves
 * stored credentials and auto-login untouched and simply closes this screen.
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
import com.gallevik.zxkjl.mhdh.bean.FreightBean;
import com.gallevik.zxkjl.mhdh.utils.MyApplication;
import com.gallevik.zxkjl.mhdh.utils.MyGiftView;
import com.gallevik.zxkjl.mhdh.utils.SharePreUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class ModificatePayPswActivity extends BaseActivity implements View.OnClickListener {

    private View progressBar;
    private MyGiftView gif;
    /**
     * Read once in initView and sent unchanged with every payment-password request from this
     * screen.
     */
    private String token;

    private EditText et_original_pay_pswd;
    private EditText et_new_pay_pswd;
    private TextView bt_modificate_pay_commit;
    private TextView tv_forget_pay_psd;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modificate_pay_psw);
        PushAgent.getInstance(this).onAppStart();
        MyApplication.getInstance().addActivity(this);
        initView();
        initData();

    }

    private void initView() {
        token = SharePreUtil.getString(this, "token", "token");

        progressBar = findViewById(R.id.include_progress);
        gif = ( MyGiftView ) findViewById(R.id.gif);

        final ImageView iv_back_modificate_pay_pswd = ( ImageView ) findViewById(R.id.iv_back_modificate_pay_pswd);
        iv_back_modificate_pay_pswd.setOnClickListener(this);

        tv_forget_pay_psd = ( TextView ) findViewById(R.id.tv_forget_pay_psd);
        // The forget link starts PhoneVerifyPayPsdActivity without finishing this screen, so going
        // back from there returns here with the typed text still in the fields.
        tv_forget_pay_psd.setOnClickListener(this);


        et_original_pay_pswd = ( EditText ) findViewById(R.id.et_original_pay_pswd);
        et_new_pay_pswd = ( EditText ) findViewById(R.id.et_new_pay_pswd);
        bt_modificate_pay_commit = ( TextView ) findViewById(R.id.bt_modificate_pay_commit);
        bt_modificate_pay_commit.setOnClickListener(this);

    }

    private void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("修改支付密码页面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("修改支付密码页面");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_modificate_pay_pswd:
                finish();
                break;
            case R.id.tv_forget_pay_psd:
                startActivity(new Intent(ModificatePayPswActivity.this, PhoneVerifyPayPsdActivity.class));
                break;
            case R.id.bt_modificate_pay_commit:
                requestPayPsd();
                break;
        }
    }

    private void requestPayPsd() {
        // Shown before the request and hidden first thing in both callbacks, so it clears on
        // network failure, on every handled code and on codes no branch matches.
        gif.setVisibility(View.VISIBLE);
        // Field contents are taken at the moment of the click; nothing is checked locally, so
        // empty or identical passwords are left for the server to judge.
        OkHttpUtils
                .post()
                .url("https://www.app.example/fxapp.php?c=user&a=set_pay_password")
                .addParams("token", token)
                .addParams("password", et_original_pay_pswd.getText().toString())
                .addParams("new_password", et_new_pay_pswd.getText().toString())
                .build().
                execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(ModificatePayPswActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        gif.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        gif.setVisibility(View.GONE);
                        Log.d("response", response);
                        Gson gson = new Gson();

                        // Two parses of the same text: CardRechargeBean supplies the top-level
                        // code, and only for "0" is FreightBean read to get the nested code and
                        // its message. For example, outer "0" with nested "1" shows the server
                        // message and keeps the screen open so the user can retype.
                        CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                        if (bean.getError().equals("0")) {
                            FreightBean freightBean = gson.fromJson(response, FreightBean.class);
                            if (freightBean.getError().equals("0")) {
                                Toast.makeText(ModificatePayPswActivity.this, freightBean.getError_info(), Toast.LENGTH_SHORT).show();
                                // The screen closes only when both the outer and nested codes are
                                // "0", returning the user to whatever screen opened this one.
                                finish();

                            } else if (freightBean.getError().equals("1")) {
                                Toast.makeText(ModificatePayPswActivity.this, freightBean.getError_info(), Toast.LENGTH_SHORT).show();
                            }
                        } else if (bean.getError().equals("1")) {
                            Toast.makeText(ModificatePayPswActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                        } else if (bean.getError().equals("403")) {
                            // Code 403 sends the user to LoginActivity but does not finish this
                            // screen or clear the token.
                            startActivity(new Intent(ModificatePayPswActivity.this, LoginActivity.class));
                        }


                    }
                });
    }
}
