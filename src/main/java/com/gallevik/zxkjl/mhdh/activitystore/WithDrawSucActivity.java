/*
 * Confirms a withdrawal with one of two pairs of texts, chosen from the "type" extra that
 * openWithDrawSucActivity sets. The back arrow and the finish button both only close the screen,
 * and nothing is requested from the network.
 */
package com.gallevik.zxkjl.mhdh.activitystore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.activity.BaseActivity;
import com.gallevik.zxkjl.mhdh.utils.MyApplication;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * 提现成功: shown after a withdrawal was accepted. type "0" went to a bank card, "1" to the
 * account balance.
 */
public class WithDrawSucActivity extends BaseActivity implements View.OnClickListener {

    /**
     * type is stored as a String extra, and only the value "1" selects the balance texts in
     * onCreate.
     */
    public static void openWithDrawSucActivity(Context context, String type) {
        Intent intent = new Intent();
        intent.setClass(context, WithDrawSucActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_suc);
        PushAgent.getInstance(this).onAppStart();
        MyApplication.getInstance().addActivity(this);
        ImageView iv_back_withdraw_suc = (ImageView) findViewById(R.id.iv_back_withdraw_suc);
        iv_back_withdraw_suc.setOnClickListener(this);
        TextView tv_withdraw_finish = (TextView) findViewById(R.id.tv_withdraw_finish);
        tv_withdraw_finish.setOnClickListener(this);
        TextView tv_withdraw_suc = (TextView) findViewById(R.id.tv_withdraw_suc);
        TextView tv_withdraw_hint = (TextView) findViewById(R.id.tv_withdraw_hint);
        // Only "1" picks the balance texts; "0", a missing extra (null) and any other value show
        // the bank-card texts. Calling equals on the literal keeps a null extra from throwing.
        if ("1".equals(getIntent().getStringExtra("type"))) {
            tv_withdraw_suc.setText("已提现到余额");
            tv_withdraw_hint.setText("提现金额已转入您的账户余额");
        } else {
            tv_withdraw_suc.setText("提现申请已提交");
            tv_withdraw_hint.setText("提现金额将转入您选择的银行卡，请耐心等待");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("提现成功页面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("提现成功页面");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_withdraw_suc:
            // Both buttons share one case and just finish, leaving no result for the caller.
            case R.id.tv_withdraw_finish:
                finish();
                break;
        }
    }
}
