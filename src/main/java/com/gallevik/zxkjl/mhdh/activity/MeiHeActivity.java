/*
 * Shows the registration agreement laid out in activity_mei_he. On creation it starts the push
 * agent and adds itself to MyApplication's activity list. Its page time is reported to Umeng
 * analytics between resume and pause.
 */
package com.gallevik.zxkjl.mhdh.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.utils.MyApplication;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * 用户注册协议
 * Opened from the agreement link of RegisterActivity. Shows the agreement text of the layout;
 * the back arrow returns to registration.
 */
public class MeiHeActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mei_he);
        PushAgent.getInstance(this).onAppStart();
        MyApplication.getInstance().addActivity(this);
        initView();
    }

    /**
     * The back arrow is the only view given a click listener, and onClick handles only its id.
     */
    private void initView() {
        ImageView iv_back_mei_he = (ImageView) findViewById(R.id.iv_back_mei_he);
        iv_back_mei_he.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same page name is passed to onPageEnd in onPause, so Umeng can pair the start and
        // end of each visit.
        MobclickAgent.onPageStart("用户注册协议页面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("用户注册协议页面");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_mei_he:
                // Closing the screen shows whatever activity is beneath it on the back stack.
                finish();
                break;
        }
    }
}
