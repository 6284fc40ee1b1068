/*
 * Shows the signed-in account's profile and saves edits to it. On create it reads the stored token
 * and posts it to the user index endpoint, and the reply fills the name, phone, real-name, email
 * and sex views. The save button copies the two edit fields and the radio state into fields, then
 * posts them with the token to the change_info endpoint, and the screen closes when both parses
 * report code "0". Each reply is parsed twice: first into CardRechargeBean just to read the error
 * code, then into DistributorBean. In both requests code "403" opens LoginActivity, and the
 * loading gif shown before the call is hidden in both callbacks.
 */
package com.gallevik.zxkjl.mhdh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.bean.CardRechargeBean;
import com.gallevik.zxkjl.mhdh.bean.DistributorBean;
import com.gallevik.zxkjl.mhdh.bean.DistributorDataBean;
import com.gallevik.zxkjl.mhdh.utils.MyApplication;
import com.gallevik.zxkjl.mhdh.utils.MyGiftView;
import com.gallevik.zxkjl.mhdh.utils.SharePreUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class DistributorActivity extends BaseActivity implements View.OnClickListener {
    private String token;
    private TextView bt_save_info;
    private TextView tv_distributor_name;
    private TextView tv_distributor_phone;
    private EditText tv_distributor_real_name;
    private EditText tv_distributor_email;
    /**
     * Set in onClick right before requestModifyInfo reads them, so the request always posts the
     * text the fields held at the moment of the tap.
     */
    private String modify_name;
    private String modify_email;
    private MyGiftView gif;
    private View progressBar;
    /**
     * Sent on save as "1" when rb_man is checked and "2" when rb_woman is. If neither radio is
     * checked it keeps its last value, which starts at 0.
     */
    private int sex;
    private RadioButton rb_man;
    private RadioButton rb_woman;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distributor);
        PushAgent.getInstance(this).onAppStart();
        MyApplication.getInstance().addActivity(this);
        // initView must run first, because requestDistributorData uses gif and token, which only
        // initView assigns.
        initView();
        initData();

    }


    private void initView() {
        // Read once here and reused by both requests; a token changed later is not picked up until
        // the screen is recreated.
        token = SharePreUtil.getString(this, "token", "token");
        progressBar = findViewById(R.id.include_progress);
        ImageView iv_back_distributor_info = (ImageView) findViewById(R.id.iv_back_distributor_info);
        iv_back_distributor_info.setOnClickListener(this);
        tv_distributor_name = (TextView) findViewById(R.id.tv_distributor_name);
        tv_distributor_phone = (TextView) findViewById(R.id.tv_distributor_phone);
        tv_distributor_real_name = (EditText) findViewById(R.id.tv_distributor_real_name);
        tv_distributor_email = (EditText) findViewById(R.id.tv_distributor_email);
        gif = (MyGiftView) findViewById(R.id.gif);
        bt_save_info = (TextView) findViewById(R.id.bt_save_info);
        bt_save_info.setOnClickListener(this);
        rb_man = (RadioButton) findViewById(R.id.rb_man);
        rb_woman = (RadioButton) findViewById(R.id.rb_woman);
    }


    private void initData() {
        requestDistributorData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same page name is passed to onPageStart here and to onPageEnd in onPause, so the
        // analytics library can pair the two calls.
        MobclickAgent.onPageStart("分享商账户页面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("分享商账户页面");
        MobclickAgent.onPause(this);
    }

    private void requestDistributorData() {
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils.post()
                .url("https://api.shop.example/fxapp.php?c=user&a=index")
                .addParams("token", token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(DistributorActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        gif.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        gif.setVisibility(View.GONE);
                        Log.d("response", response);
                        Gson gson = new Gson();
                        // This first parse only reads the shared error field. Codes other than
                        // "0", "1" and "403" fall through every branch, so the only visible result
                        // is the hidden gif.
                        CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                        if (bean.getError().equals("0")) {
                            DistributorBean distributorBean = gson.fromJson(response, DistributorBean.class);
                            if (distributorBean.getError().equals("0")) {
                                List<DistributorDataBean> beanList = distributorBean.getData();
                                // Each entry writes into the same views, so with several entries
                                // the last one wins. An empty list leaves the views as they were.
                                for (int i = 0; i < beanList.size(); i++) {
                                    DistributorDataBean distributorDataBean = beanList.get(i);
                                    String username = distributorDataBean.getUsername();
                                    String mobile = distributorDataBean.getMobile();
                                    String real_name = distributorDataBean.getReal_name();
                                    String email = distributorDataBean.getEmail();
                                    String disbutor_sex = distributorDataBean.getSex();
                                    // Only "1" and "2" are mapped. Any other value leaves both
                                    // radios in their current state, so sex is sent unchanged on
                                    // save.
                                    if (disbutor_sex.equals("1")) {
                                        rb_man.setChecked(true);
                                    } else if (disbutor_sex.equals("2")) {
                                        rb_woman.setChecked(true);
                                    }
                                    tv_distributor_name.setText(username);
                                    tv_distributor_phone.setText(mobile);
                                    // A null or empty real name shows a hint instead of text. The
                                    // field then stays empty, and saving without typing posts an
                                    // empty real_name.
                                    if (real_name != null && !real_name.equals("")) {
                                        tv_distributor_real_name.setText(real_name);
                                    } else {
                                        tv_distributor_real_name.setHint("请输入真实姓名");
                                    }
                                    if (email != null && !email.equals("")) {
                                        tv_distributor_email.setText(email);
                                    } else {
                                        tv_distributor_email.setHint("请输入邮箱");
                                    }
                                }
                            } else if (distributorBean.getError().equals("1")) {
                                Toast.makeText(DistributorActivity.this, distributorBean.getError_info(), Toast.LENGTH_LONG).show();
                            }

                        } else if (bean.getError().equals("1")) {
                            Toast.makeText(DistributorActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                        } else if (bean.getError().equals("403")) {
                            // LoginActivity is started on top of this screen without finishing it,
                            // so pressing back returns here.
                            startActivity(new Intent(DistributorActivity.this, LoginActivity.class));
                        }
                    }
                });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_distributor_info:
                finish();
                break;
            case R.id.bt_save_info:
                modify_name = tv_distributor_real_name.getText().toString();
                modify_email = tv_distributor_email.getText().toString();
                // A radio checked in code by requestDistributorData counts the same as one the
                // user tapped.
                if (rb_man.isChecked()) {
                    sex = 1;
                } else if (rb_woman.isChecked()) {
                    sex = 2;
                }
                requestModifyInfo();
                break;
        }
    }

    private void requestModifyInfo() {
        gif.setVisibility(View.VISIBLE);
        // The body carries token, real_name, email and sex as text. For example, sex 2 is sent as
        // "2".
        OkHttpUtils.post()
                .url("https://api.shop.example/fxapp.php?c=user&a=change_info")
                .addParams("token", token)
                .addParams("real_name", modify_name)
                .addParams("email", modify_email)
                .addParams("sex", String.valueOf(sex))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(DistributorActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        gif.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        gif.setVisibility(View.GONE);
                        Log.d("response", response);
                        Gson gson = new Gson();
                        CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                        if (bean.getError().equals("0")) {
                            DistributorBean distributorBean = gson.fromJson(response, DistributorBean.class);
                            if (distributorBean.getError().equals("0")) {
                                Toast.makeText(DistributorActivity.this, "保存成功", Toast.LENGTH_LONG).show();
                                // The screen closes only when both parses report "0". A "1" from
                                // either parse shows that parse's error_info and keeps the form
                                // open for another try.
                                finish();
                            } else if (distributorBean.getError().equals("1")) {
                                Toast.makeText(DistributorActivity.this, distributorBean.getError_info(), Toast.LENGTH_LONG).show();
                            }

                        } else if (bean.getError().equals("1")) {
                            Toast.makeText(DistributorActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                        } else if (bean.getError().equals("403")) {
                            startActivity(new Intent(DistributorActivity.this, LoginActivity.class));
                        }
                    }
                });
    }
}
