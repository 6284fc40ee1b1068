/*
 * Shows the screen after a seat is taken. On creation it joins the app's activity list and posts
 * FirstEvent 47 on the default EventBus, then waits for a tap. The back icon and the "back to
 * seat" text only close it. The "my seat" text opens SeatActivity on its my-seats tab and then
 * closes this screen.
 */
package com.gallevik.zxkjl.mhdh.activityseat;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.activity.BaseActivity;
import com.gallevik.zxkjl.mhdh.utils.FirstEvent;
import com.gallevik.zxkjl.mhdh.utils.MyApplication;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import de.greenrobot.event.EventBus;

/**
 * 抢占成功: the seat was paid for. Posts event 47, which closes the seat detail left behind (it
 * shows the state from before the seat was taken), and leads on to my seats.
 */
public class RobSuccessActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rob_success);
        PushAgent.getInstance(this).onAppStart();
        MyApplication.getInstance().addActivity(this);
        initView();
        // Posted only after the views are set up; the event carries nothing but its number, so
        // subscribers tell it apart by 47 alone.
        EventBus.getDefault().post(new FirstEvent(47));
    }

    private void initView() {
        ImageView iv_back_rob_success = (ImageView) findViewById(R.id.iv_back_rob_success);
        iv_back_rob_success.setOnClickListener(this);
        TextView tv_back_seat = (TextView) findViewById(R.id.tv_back_seat);
        tv_back_seat.setOnClickListener(this);
        TextView tv_look_my_seat = (TextView) findViewById(R.id.tv_look_my_seat);
        tv_look_my_seat.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("抢占成功页面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("抢占成功页面");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_rob_success:
            case R.id.tv_back_seat:
                finish();
                break;
            case R.id.tv_look_my_seat:
                // SeatActivity maps "2" to tab 1. Finishing afterwards keeps this screen out of
                // the back stack behind the seat list.
                SeatActivity.openSeatActivity(this, "2");
                finish();
                break;
        }
    }
}
