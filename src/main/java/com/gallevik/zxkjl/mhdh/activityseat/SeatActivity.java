/*
 * Hosts three tab fragments in one container, tagged "seat_tab_0" to "seat_tab_2". showTab is the
 * one path that moves both the underline views and the fragments. It is called from onCreate with
 * the tab chosen by the "flag" extra, from the three tab clicks, and from FirstEvent 45 on the
 * EventBus. Fragments are looked up by tag on every switch, so a tab's instance and its state
 * survive while it is hidden. The activity registers with EventBus in onCreate and unregisters in
 * onDestroy, so events reach it only between those two calls.
 */
package com.gallevik.zxkjl.mhdh.activityseat;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.activity.BaseActivity;
import com.gallevik.zxkjl.mhdh.fragmentseat.ActivityListFragment;
import com.gallevik.zxkjl.mhdh.fragmentseat.MySeatFragment;
import com.gallevik.zxkjl.mhdh.fragmentseat.SeatProFragment;
import com.gallevik.zxkjl.mhdh.utils.FirstEvent;
import com.gallevik.zxkjl.mhdh.utils.MyApplication;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import de.greenrobot.event.EventBus;

/**
 * 抢席位: three tabs, the seat activities (活动列表), my seats (我的席位) and my seat products
 * (席位商品). Each fragment is added on its first show and then kept, hidden, while another tab
 * shows.
 */
public class SeatActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These are the underline views under each tab label; showTab leaves exactly one of the three
     * VISIBLE and sets the other two to GONE.
     */
    private View view_seat_activity;
    private View view_seat_mine;
    private View view_seat_pro;

    /**
     * flag "2" opens my seats, "3" the seat products; any other value the activity list.
     */
    public static void openSeatActivity(Context context, String flag) {
        Intent intent = new Intent();
        intent.setClass(context, SeatActivity.class);
        intent.putExtra("flag", flag);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seat);
        PushAgent.getInstance(this).onAppStart();
        MyApplication.getInstance().addActivity(this);
        // This is paired with the unregister in onDestroy; the activity gets event 45 only while
        // it is registered.
        EventBus.getDefault().register(this);
        initView();
        // A missing extra gives null, which matches neither "2" nor "3" and so opens the activity
        // list.
        String flag = getIntent().getStringExtra("flag");
        if ("2".equals(flag)) {
            showTab(1);
        } else if ("3".equals(flag)) {
            showTab(2);
        } else {
            showTab(0);
        }
    }

    private void initView() {
        ImageView iv_back_seat = (ImageView) findViewById(R.id.iv_back_seat);
        iv_back_seat.setOnClickListener(this);
        RelativeLayout rl_seat_activity = (RelativeLayout) findViewById(R.id.rl_seat_activity);
        rl_seat_activity.setOnClickListener(this);
        RelativeLayout rl_seat_mine = (RelativeLayout) findViewById(R.id.rl_seat_mine);
        rl_seat_mine.setOnClickListener(this);
        RelativeLayout rl_seat_pro = (RelativeLayout) findViewById(R.id.rl_seat_pro);
        rl_seat_pro.setOnClickListener(this);
        view_seat_activity = findViewById(R.id.view_seat_activity);
        view_seat_mine = findViewById(R.id.view_seat_mine);
        view_seat_pro = findViewById(R.id.view_seat_pro);
    }

    /**
     * This is called only when no fragment with the tab's tag exists yet. Any number other than 1
     * or 2 gives the activity list.
     */
    private Fragment newTabFragment(int tab) {
        switch (tab) {
            case 1:
                return new MySeatFragment();
            case 2:
                return new SeatProFragment();
            default:
                return new ActivityListFragment();
        }
    }

    /**
     * tab 0 活动列表, 1 我的席位, 2 席位商品.
     */
    private void showTab(int tab) {
        view_seat_activity.setVisibility(tab == 0 ? View.VISIBLE : View.GONE);
        view_seat_mine.setVisibility(tab == 1 ? View.VISIBLE : View.GONE);
        view_seat_pro.setVisibility(tab == 2 ? View.VISIBLE : View.GONE);
        // One transaction covers all three tags, so the old tab hides and the new one appears in
        // the same commit.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Example: switching to tab 1 when only tab 0 was ever shown hides seat_tab_0, adds a new
        // fragment as seat_tab_1, and skips seat_tab_2 because it does not exist.
        for (int i = 0; i < 3; i++) {
            Fragment fragment = getFragmentManager().findFragmentByTag("seat_tab_" + i);
            if (i == tab) {
                if (fragment == null) {
                    ft.add(R.id.fl_seat_container, newTabFragment(i), "seat_tab_" + i);
                } else {
                    ft.show(fragment);
                }
            } else if (fragment != null) {
                ft.hide(fragment);
            }
        }
        // The commit goes through even when it comes after the activity's state was saved; in that
        // case the switch may not be restored later.
        ft.commitAllowingStateLoss();
        // Running the transaction at once makes a newly added fragment findable by tag right away,
        // so a quick second showTab shows it instead of adding a duplicate.
        getFragmentManager().executePendingTransactions();
    }

    /**
     * Event 45 (my seats' "去抢席位") switches to the activity list.
     */
    public void onEventMainThread(FirstEvent event) {
        // Event numbers other than 45 are ignored here.
        switch (event.getEvent()) {
            case 45:
                showTab(0);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_seat:
                finish();
                break;
            case R.id.rl_seat_activity:
                showTab(0);
                break;
            case R.id.rl_seat_mine:
                showTab(1);
                break;
            case R.id.rl_seat_pro:
                showTab(2);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
