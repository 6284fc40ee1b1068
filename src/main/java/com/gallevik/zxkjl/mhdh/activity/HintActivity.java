/*
 * Displays a fixed screen with two actions. The back icon finishes the activity, and
 * tv_back_register starts LoginActivity. On create it registers with the push agent and the app's
 * activity list, reads the stored token, and wires both click listeners; initData does nothing.
 * onResume and onPause mark the screen for Umeng analytics under one page name.
 */
package com.gallevik.zxkjl.mhdh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.bean.AdminTelBean;
import com.gallevik.zxkjl.mhdh.bean.AdminTelDataBean;
import com.gallevik.zxkjl.mhdh.utils.MyApplication;
import com.gallevik.zxkjl.mhdh.utils.SharePreUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class HintActivity extends BaseActivity implements View.OnClickListener {
    private String token;

    private String hint;
    private String phone;
    private TextView tv_consult;
    private TextView tv_back_register;

    private View progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hint);
        PushAgent.getInstance(this).onAppStart();
        MyApplication.getInstance().addActivity(this);
        // initView attaches the click listeners, so the two taps handled in onClick only work
        // after this call.
        initView();
        initData();
    }


    private void initView() {
        token = SharePreUtil.getString(this, "token", "token");
        progressBar = findViewById(R.id.include_progress);
        ImageView iv_back_hint = (ImageView) findViewById(R.id.iv_back_hint);
        iv_back_hint.setOnClickListener(this);
        tv_back_register = (TextView) findViewById(R.id.tv_back_register);
        tv_back_register.setOnClickListener(this);
    }

    private void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPageEnd in onPause uses the same page name, so the analytics library can pair the
        // start and end of each visit.
        MobclickAgent.onPageStart("注册成功页面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("注册成功页面");
        MobclickAgent.onPause(this);
    }

    private void requestServicePhone() {
        progressBar.setVisibility(View.VISIBLE);
        OkHttpUtils.post()
                .url("https://api.shop.example/fxapp.php?c=admintel&a=index")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(HintActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        progressBar.setVisibility(View.GONE);
                        Gson gson = new Gson();
                        AdminTelBean telBean = gson.fromJson(response, AdminTelBean.class);
                        if (telBean.getError().equals("0")) {
                            AdminTelDataBean telDataBean = telBean.getData().get(0);
                            phone = telDataBean.getService_mobile();
                            String hint_phone = hint + phone;
                            tv_consult.setText(hint_phone);
                            // Highlight the trailing 11-digit phone number
                            SpannableString spannableString = new SpannableString(tv_consult.getText().toString());
                            ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.color_007aff));
                            spannableString.setSpan(span, tv_consult.getText().toString().length() - 11, tv_consult.getText().toString().length(), Spanned
                                    .SPAN_INCLUSIVE_EXCLUSIVE);
                            tv_consult.setText(spannableString);
                        } else {
                            Toast.makeText(HintActivity.this, telBean.getError_info(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_hint:
                finish();
                break;
            case R.id.tv_back_register:
                // LoginActivity opens on top without finishing this screen, so pressing back from
                // login returns here.
                startActivity(new Intent(HintActivity.this, LoginActivity.class));
                break;
        }
    }
}
