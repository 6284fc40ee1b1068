/*
 * Finishes adding a bank card by proving ownership of a phone number. The card number, holder
 * name, id card number and bank arrive as extras through openVerifyPhone and are kept unchanged.
 * Tapping the code button checks the typed number and requests an SMS code. Only when that request
 * succeeds are the number recorded, the countdown started and the next-step button given its
 * listener. The next step then posts the card fields, the recorded number and the typed code, and
 * finishes on success. Error "1" shows the server's message, and "403" opens the login screen.
 */
package com.gallevik.zxkjl.mhdh.activitystore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.activity.BaseActivity;
import com.gallevik.zxkjl.mhdh.activity.LoginActivity;
import com.gallevik.zxkjl.mhdh.bean.CardRechargeBean;
import com.gallevik.zxkjl.mhdh.utils.Constants;
import com.gallevik.zxkjl.mhdh.utils.MyApplication;
import com.gallevik.zxkjl.mhdh.utils.MyGiftView;
import com.gallevik.zxkjl.mhdh.utils.SharePreUtil;
import com.gallevik.zxkjl.mhdh.utils.StringUtils;
import com.gallevik.zxkjl.mhdh.utils.TimerCountUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 验证手机号: the last step of adding a bank card. It sends an SMS code (c=msg&a=index) and then adds
 * the card that AddBankActivity collected, together with the phone and the code (c=v14&a=addbank).
 */
public class VerifyPhoneActivity extends BaseActivity implements View.OnClickListener {

    private String token;
    private View progressBar;
    private MyGiftView gif;
    private EditText et_phone;
    private EditText et_security_code;
    private TextView tv_get_code;
    private TextView bt_next_step;
    /**
     * The phone box's text at the last tap on the code button, valid or not; it is read only when
     * a code request starts.
     */
    private String mobile;
    /**
     * The number a code was actually sent to, set only in a successful send reply. The add-bank
     * request uses this value rather than the box, so editing the box after a send does not change
     * what is submitted.
     */
    private String sentMobile;
    /**
     * account, user_name, idcard and bank are read once from the intent in onCreate and sent
     * unchanged with the add-bank request.
     */
    private String account;
    private String user_name;
    private String idcard;
    private String bank;

    /**
     * Passes the four card fields collected earlier as String extras under their own names, the
     * keys onCreate reads back.
     */
    public static void openVerifyPhone(Context context, String account, String user_name, String idcard, String bank) {
        Intent intent = new Intent();
        intent.setClass(context, VerifyPhoneActivity.class);
        intent.putExtra("account", account);
        intent.putExtra("user_name", user_name);
        intent.putExtra("idcard", idcard);
        intent.putExtra("bank", bank);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_phone);
        PushAgent.getInstance(this).onAppStart();
        MyApplication.getInstance().addActivity(this);
        account = getIntent().getStringExtra("account");
        user_name = getIntent().getStringExtra("user_name");
        idcard = getIntent().getStringExtra("idcard");
        bank = getIntent().getStringExtra("bank");
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("添加银行卡验证手机号页面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("添加银行卡验证手机号页面");
        MobclickAgent.onPause(this);
    }

    /**
     * bt_next_step gets its listener only after a code has been sent.
     */
    private void initView() {
        // The token is posted with both the SMS request and the add-bank request.
        token = SharePreUtil.getString(this, "token", "token");
        progressBar = findViewById(R.id.include_progress);
        gif = (MyGiftView) findViewById(R.id.gif);
        ImageView iv_back_verify_phone = (ImageView) findViewById(R.id.iv_back_verify_phone);
        iv_back_verify_phone.setOnClickListener(this);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_security_code = (EditText) findViewById(R.id.et_security_code);
        tv_get_code = (TextView) findViewById(R.id.tv_get_code);
        tv_get_code.setOnClickListener(this);
        // No listener is set here, so tapping the next-step button does nothing until a code has
        // been sent successfully.
        bt_next_step = (TextView) findViewById(R.id.bt_next_step);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_verify_phone:
                finish();
                break;
            case R.id.tv_get_code:
                // An empty number and one that fails StringUtils.isMobileNO are stopped here with
                // a message, and no request is made.
                mobile = et_phone.getText().toString();
                if (mobile.equals("")) {
                    Toast.makeText(this, "手机号不能为空!", Toast.LENGTH_SHORT).show();
                } else if (!StringUtils.isMobileNO(mobile)) {
                    Toast.makeText(this, "手机号不合法!", Toast.LENGTH_SHORT).show();
                } else {
                    requestMsgVerify();
                }
                break;
            case R.id.bt_next_step:
                // Only emptiness is checked; whether the code is correct is left to the server.
                String security_code = et_security_code.getText().toString();
                if (security_code.equals("")) {
                    Toast.makeText(this, "验证码不能为空!", Toast.LENGTH_SHORT).show();
                } else {
                    requestAddBank(security_code);
                }
                break;
        }
    }

    /**
     * 获取短信验证码
     */
    private void requestMsgVerify() {
        // The number is copied into a final local so the reply records the number that was
        // actually sent, even if mobile changes through another tap before the reply arrives.
        final String requestMobile = mobile;
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils.post().url(Constants.URL_MSG_VERIFY_INFO)
                .addParams("token", token)
                .addParams("mobile", requestMobile)
                .addParams("msg_type", "2")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(VerifyPhoneActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                gif.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response, int id) {
                gif.setVisibility(View.GONE);
                Gson gson = new Gson();
                CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                // On "0" the send counts as done; on "1" or "403" neither sentMobile nor the
                // next-step listener is set.
                if (bean.getError().equals("0")) {
                    // 验证码发送成功,开启读秒
                    sentMobile = requestMobile;
                    // The countdown is handed tv_get_code with 60000 ms in total and 1000 ms
                    // steps, and each successful send starts a new one.
                    new TimerCountUtil(tv_get_code, 60000L, 1000L).start();
                    Toast.makeText(VerifyPhoneActivity.this, "获取验证码成功", Toast.LENGTH_SHORT).show();
                    // Only now can the next step be tapped, which keeps requestAddBank from
                    // running before sentMobile has a value.
                    bt_next_step.setOnClickListener(VerifyPhoneActivity.this);
                } else if (bean.getError().equals("1")) {
                    Toast.makeText(VerifyPhoneActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                } else if (bean.getError().equals("403")) {
                    startActivity(new Intent(VerifyPhoneActivity.this, LoginActivity.class));
                }
            }
        });
    }

    /**
     * 添加银行卡: the mobile is the one the code was sent to.
     */
    private void requestAddBank(String security_code) {
        gif.setVisibility(View.VISIBLE);
        // The card fields come from the extras, while mobile is sentMobile and register_code is
        // the typed code.
        OkHttpUtils.post().url(Constants.URL_ADD_BANK_INFO)
                .addParams("token", token)
                .addParams("account", account)
                .addParams("user_name", user_name)
                .addParams("idcard", idcard)
                .addParams("bank", bank)
                .addParams("mobile", sentMobile)
                .addParams("register_code", security_code)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(VerifyPhoneActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                gif.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response, int id) {
                gif.setVisibility(View.GONE);
                Gson gson = new Gson();
                CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                // On success only this screen finishes, and the outcome is reported as a toast.
                if (bean.getError().equals("0")) {
                    Toast.makeText(VerifyPhoneActivity.this, "添加银行卡成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else if (bean.getError().equals("1")) {
                    Toast.makeText(VerifyPhoneActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                } else if (bean.getError().equals("403")) {
                    // Opens login on top; this screen stays, and the typed code remains for
                    // another try.
                    startActivity(new Intent(VerifyPhoneActivity.this, LoginActivity.class));
                }
            }
        });
    }
}
