/*
 * Sends an order number typed by the user, together with the stored token, to a recharge endpoint
 * and reports the outcome. A tap on the submit button shows the loading animation and posts the
 * request. The callback hides the animation, then either closes the screen on success, shows the
 * server's message, or opens login for code "403".
 */
package com.gallevik.zxkjl.mhdh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.bean.CardRechargeBean;
import com.gallevik.zxkjl.mhdh.utils.MyApplication;
import com.gallevik.zxkjl.mhdh.utils.MyGiftView;
import com.gallevik.zxkjl.mhdh.utils.SharePreUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 淘宝充值
 */
public class TaobaoRechargeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read once in initView from stored preferences, falling back to the literal "token" when
     * nothing is stored.
     */
    private String token;
    /**
     * Despite its tv_ prefix this is an EditText, and its text is sent as the tid parameter.
     */
    private EditText tv_taobao_order_id;
    private Button bt_taobao_recharge_commit;
    private View progressBar;
    private MyGiftView gif;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taobao_recharge);
        //开始统计数据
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
        ImageView iv_back_taobao_recharge = (ImageView) findViewById(R.id.iv_back_taobao_recharge);
        iv_back_taobao_recharge.setOnClickListener(this);
        tv_taobao_order_id = (EditText) findViewById(R.id.tv_taobao_order_id);
        bt_taobao_recharge_commit = (Button) findViewById(R.id.bt_taobao_recharge_commit);
        bt_taobao_recharge_commit.setOnClickListener(this);
    }

    private void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    @Override
    public void onClick(View v) {
        // Only the back icon and the submit button are registered, so only these two ids reach
        // this switch.
        switch (v.getId()) {
            case R.id.iv_back_taobao_recharge://销毁activity
                finish();
                break;
            case R.id.bt_taobao_recharge_commit:
                requestTaoBaoOrder();
                break;
        }
    }

    /**
     * Posts the field text exactly as typed, without trimming, and an empty field is sent as an
     * empty tid. A new request is sent on every tap.
     */
    private void requestTaoBaoOrder() {
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils.post()
                .url("https://api.shop.example/fxapp.php?c=user&a=taobao_recharge")
                .addParams("token", token)
                .addParams("tid", tv_taobao_order_id.getText().toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("Exception", "Exception =" + e.toString());
                        Toast.makeText(TaobaoRechargeActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        gif.setVisibility(View.GONE);
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        gif.setVisibility(View.GONE);
                        //解析Gson
                        Gson gson = new Gson();
                        CardRechargeBean bean;
                        // Malformed JSON, a null bean or a missing error field ends the callback
                        // silently. The loading animation has already been hidden above, so the
                        // screen stays usable.
                        try {
                            bean = gson.fromJson(response, CardRechargeBean.class);
                        } catch (JsonParseException e) {
                            return;
                        }
                        if (bean == null || bean.getError() == null) {
                            return;
                        }
                        if (bean.getError().equals("0")) {
                            CardRechargeBean rechargeBean = gson.fromJson(response,CardRechargeBean.class);
                            if (rechargeBean.getError().equals("0")) {
                                Toast.makeText(TaobaoRechargeActivity.this, "充值成功",Toast.LENGTH_LONG).show();
                                // Only a success closes the screen. The "1" branch shows the
                                // server's message and keeps the entered number.
                                finish();
                            } else {
                                Toast.makeText(TaobaoRechargeActivity.this, rechargeBean.getError_info(),Toast.LENGTH_LONG).show();
                            }
                        } else if (bean.getError().equals("1")) {
                            //错误提示
                            Toast.makeText(TaobaoRechargeActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                        } else if (bean.getError().equals("403")) {
                            // Opens login for a "403" code while this screen stays on the back
                            // stack. Any other code shows nothing.
                            startActivity(new Intent(TaobaoRechargeActivity.this, LoginActivity.class));
                        }
                    }
                });
    }
}
