package com.gallevik.zxkjl.mhdh.activityseat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.activity.BaseActivity;
import com.gallevik.zxkjl.mhdh.activity.HomeActivity;
import com.gallevik.zxkjl.mhdh.utils.MyApplication;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * 支付成功: the store fee is paid and the store is open. Goes on to the home screen, as login does
 * for a paid user, leaving no login screen underneath.
 */
public class StoreSuccessActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_success);
        PushAgent.getInstance(this).onAppStart();
        MyApplication.getInstance().addActivity(this);
        TextView tv_go_home = (TextView) findViewById(R.id.tv_go_home);
        tv_go_home.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("店铺开通成功页面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("店铺开通成功页面");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_go_home:
                // The extra is HomeActivity.openHomeFragment's "login" = "1"; the flags drop the
                // login screen that opened the fee page.
                Intent intent = new Intent(this, HomeActivity.class);
                intent.putExtra("login", "1");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                break;
        }
    }
}
