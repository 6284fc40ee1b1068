/*
 * Registration screen: the user enters a mobile number, asks for an SMS code, then submits the
 * code and two password entries. Both the code button and the submit button first check that the
 * number is non-empty and passes StringUtils.isMobileNO, and they copy the inputs into fields that
 * the request methods then read. A successful code request starts TimerCountUtil on the code
 * button. A successful registration opens HintActivity and closes this screen. Each reply is
 * parsed once for its error code and again into the specific bean; "1" is shown as a toast and
 * "403" opens LoginActivity.
 */
package com.gallevik.zxkjl.mhdh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.bean.CardRechargeBean;
import com.gallevik.zxkjl.mhdh.bean.VerifyBean;
import com.gallevik.zxkjl.mhdh.bean.VerifyInfoBean;
import com.gallevik.zxkjl.mhdh.utils.MyApplication;
import com.gallevik.zxkjl.mhdh.utils.MyGiftView;
import com.gallevik.zxkjl.mhdh.utils.SharePreUtil;
import com.gallevik.zxkjl.mhdh.utils.StringUtils;
import com.gallevik.zxkjl.mhdh.utils.TimerCountUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private View progressBar;
    private MyGiftView gif;
    private String token;
    private EditText et_phone;
    private EditText et_security_code;
    private TextView tv_get_code;
    private EditText et_login_psd;
    private EditText et_sure_psd;
    private TextView tv_protocol;
    private TextView bt_register_commit;
    private String phone;
    /**
     * Result of the last isMobileNO check, recomputed on each button click.
     */
    private Boolean isPhone;
    private String security_code;
    private String login_psd;
    private String sure_psd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        PushAgent.getInstance(this).onAppStart();
        MyApplication.getInstance().addActivity(this);
        initView();
        initData();
    }

    //统计页面(每个页面)
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("注册账户页面");
        MobclickAgent.onResume(this);
    }

    //统计页面(每个页面)
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("注册账户页面");
        MobclickAgent.onPause(this);
    }

    private void initView() {
        token = SharePreUtil.getString(RegisterActivity.this, "token", "token");
        progressBar = findViewById(R.id.include_progress);
        ImageView iv_back_register = (ImageView) findViewById(R.id.iv_back_register);
        iv_back_register.setOnClickListener(this);
        bt_register_commit = (TextView) findViewById(R.id.bt_register_commit);
        gif = (MyGiftView) findViewById(R.id.gif);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_security_code = (EditText) findViewById(R.id.et_security_code);
        tv_get_code = (TextView) findViewById(R.id.tv_get_code);
        tv_get_code.setOnClickListener(this);
        tv_protocol = (TextView) findViewById(R.id.tv_protocol);
        tv_protocol.setOnClickListener(this);
        et_login_psd = (EditText) findViewById(R.id.et_login_psd);
        et_sure_psd = (EditText) findViewById(R.id.et_sure_psd);
    }

    private void initData() {
        bt_register_commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_code:
                phone = et_phone.getText().toString();
                // The validity check runs before the empty check, but its result is only used once
                // the number is known to be non-empty.
                isPhone = StringUtils.isMobileNO(phone);
                if (phone != null && !phone.equals("")) {
                    if (isPhone) {
                        requestMsgVerify();
                    } else {
                        Toast.makeText(RegisterActivity.this, "手机号不合法!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(RegisterActivity.this, "手机号不能为空!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_back_register:
                finish();
                break;
            case R.id.bt_register_commit:
                // All four inputs are read fresh on each submit, so requestRegisterData posts what
                // is on screen at that moment. Only the number is checked locally; the code and
                // both passwords are sent exactly as typed.
                security_code = et_security_code.getText().toString();
                login_psd = et_login_psd.getText().toString();
                sure_psd = et_sure_psd.getText().toString();
                phone = et_phone.getText().toString();
                isPhone = StringUtils.isMobileNO(phone);
                if (phone != null && !phone.equals("")) {
                    if (isPhone) {
                        requestRegisterData();
                    } else {
                        Toast.makeText(RegisterActivity.this, "手机号不合法!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(RegisterActivity.this, "手机号不能为空!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_protocol:
                startActivity(new Intent(RegisterActivity.this, MeiHeActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Posts the mobile number, the code, the password and the confirmation password. On error code
     * "0" it goes to HintActivity and closes this screen, on "1" it shows the server's message,
     * and on "403" it opens LoginActivity. Any other code only hides the gif.
     */
    private void requestRegisterData() {
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils
                .post()
                .url("https://www.shop.example/fxapp.php?c=register&a=index")
                .addParams("mobile", phone)
                .addParams("register_code", security_code)
                .addParams("password", login_psd)
                .addParams("c_password", sure_psd)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(RegisterActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        gif.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        gif.setVisibility(View.GONE);
                        Gson gson = new Gson();
                        CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                        // The reply is parsed again only after this first parse reports "0". The
                        // inner branch then checks the same code a second time before moving on.
                        if (bean.getError().equals("0")) {
                            CardRechargeBean rechargeBean = gson.fromJson(response, CardRechargeBean.class);
                            if (rechargeBean.getError().equals("0")) {
                                startActivity(new Intent(RegisterActivity.this, HintActivity.class));
                                finish();
                            } else {
                                Toast toast = Toast.makeText(RegisterActivity.this, rechargeBean.getError_info(), Toast.LENGTH_LONG);
                                toast.show();
                            }
                        } else if (bean.getError().equals("1")) {
                            Toast toast = Toast.makeText(RegisterActivity.this, bean.getError_info(), Toast.LENGTH_LONG);
                            toast.show();
                        } else if (bean.getError().equals("403")) {
                            //需要重新登录
                            startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
                        }
                    }
                });
    }

    /**
     * Asks the server for an SMS code for phone, posting msg_type "1". On error code "0" it starts
     * the countdown and toasts success, on "1" it shows the server's message, and on "403" it
     * opens LoginActivity.
     */
    private void requestMsgVerify() {
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils
                .post()
                .url("https://www.shop.example/fxapp.php?c=msg&a=index")
                .addParams("mobile", phone)
                .addParams("msg_type", "1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(RegisterActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        gif.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        gif.setVisibility(View.GONE);
                        Gson gson = new Gson();
                        CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                        if (bean.getError().equals("0")) {
                            VerifyInfoBean infoBean = gson.fromJson(response, VerifyInfoBean.class);
                            if (infoBean.getError().equals("0")) {
                                // The timer is started only after the server confirms, so a failed
                                // request leaves the button as it was. It is given tv_get_code, a
                                // total of 60000 ms and a 1000 ms interval, so it ticks 60 times.
                                TimerCountUtil mCountDownTimerUtils = new TimerCountUtil(tv_get_code, 60000L, 1000L);
                                mCountDownTimerUtils.start();
                                List<VerifyBean> verifyBeenList = infoBean.getData();
                                // Reads the first entry of data, so a success reply must carry at
                                // least one VerifyBean.
                                VerifyBean verifyBean = verifyBeenList.get(0);
                                verifyBean.getRegister_code();
                                Toast.makeText(RegisterActivity.this, "获取验证码成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast toast = Toast.makeText(RegisterActivity.this, infoBean.getError_info(), Toast.LENGTH_LONG);
                                toast.show();
                            }
                        } else if (bean.getError().equals("1")) {
                            Toast toast = Toast.makeText(RegisterActivity.this, bean.getError_info(), Toast.LENGTH_LONG);
                            toast.show();
                        } else if (bean.getError().equals("403")) {
                            //需要重新登录
                            startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
                        }
                    }
                });
    }
}
