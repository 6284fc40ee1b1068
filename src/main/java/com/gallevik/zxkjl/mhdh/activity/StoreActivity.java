/*
 * Store home screen whose bottom bar of four tabs (home, promotion, invite, my) swaps four
 * fragments that share one container. onCreate binds the views, then initFragment adds each
 * fragment hidden under its class name as tag. The show methods look fragments up by that tag, so
 * they may only run afterwards. The first tab follows the "isMyMoney" extra from
 * openMyMoneyFragment, and taps recolor the bar and show the chosen fragment. The screen closes on
 * a tap of rl_stock or on FirstEvent code 55 received through EventBus.
 */
package com.gallevik.zxkjl.mhdh.activity;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.fragmentstore.StoreHomeFragment;
import com.gallevik.zxkjl.mhdh.fragmentstore.StoreInviteFragment;
import com.gallevik.zxkjl.mhdh.fragmentstore.StoreMoneyFragment;
import com.gallevik.zxkjl.mhdh.fragmentstore.StoreShareFragment;
import com.gallevik.zxkjl.mhdh.utils.FirstEvent;
import com.gallevik.zxkjl.mhdh.utils.MyApplication;
import com.gallevik.zxkjl.mhdh.utils.SharePreUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import de.greenrobot.event.EventBus;

import java.util.Timer;

public class StoreActivity extends BaseActivity implements View.OnClickListener {
    private String token;
    private TextView tv_first_pager; //首页
    private TextView tv_commodity;    //推广
    private TextView tv_book;    //邀请
    private TextView tv_my;    //我的
    private LinearLayout ll_first_pager;  //首页
    private LinearLayout ll_commodity;  //推广
    private LinearLayout ll_book;    //邀请
    private LinearLayout ll_my;  //我的
    private ImageView iv_first_pager;   //首页
    private ImageView iv_commodity;  //推广
    private ImageView iv_book;   //邀请
    private ImageView iv_my;     //我的
    private Timer timer = new Timer();
    private View progressBar;
    private RelativeLayout rl_stock;
    /**
     * Static, so it is shared by every StoreActivity instance and outlives any one of them;
     * onDestroy resets it to false.
     */
    private static Boolean isQuit = false;

    /**
     * Static launcher callable with any Context. Only the string "10" in isMyMoney opens the my
     * tab; any other value, or no extra, opens home.
     */
    public static void openMyMoneyFragment(Context context,String isMyMoney) {
        Intent mIntent = new Intent();
        mIntent.setClass(context, StoreActivity.class);
        mIntent.putExtra("isMyMoney",isMyMoney);
        context.startActivity(mIntent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storehome);
        PushAgent.getInstance(this).onAppStart();
        MyApplication.getInstance().addActivity(this);  // 添加入栈
        // Registered before any event can finish the activity; the matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this);
        initView();
        // Must precede the show calls below, because showHomeFragment and showMyFragment find
        // fragments by tag and rely on them having been added here.
        initFragment();
        String isMyMoney = getIntent().getStringExtra("isMyMoney");
        // Example: openMyMoneyFragment(ctx, "10") lands here and selects the my tab, while "1" or
        // a launch without the extra falls to the home tab.
        if (isMyMoney != null && isMyMoney.equals("10")){
            showMyFragment();
            showBottomMoneyColor();
        } else {
            showHomeFragment();
            showBottomHomeColor();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 统计曝光次数
        MobclickAgent.onPageStart("StoreActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("StoreActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * Highlights only the home label's text, leaving the other labels at their layout colors, and
     * sets all four icons.
     */
    private void showBottomHomeColor() {
        tv_first_pager.setTextColor(getResources().getColor(R.color.color_EA3C18));
        iv_first_pager.setBackgroundResource(R.mipmap.home_store_threex);
        iv_commodity.setBackgroundResource(R.mipmap.zhuanqian_gray_threex);
        iv_book.setBackgroundResource(R.mipmap.yaoqing_gray_threex);
        iv_my.setBackgroundResource(R.mipmap.qianbao_gray_threex);
    }

    /**
     * Counterpart of showBottomHomeColor for the my tab, used when the activity opens on that tab.
     */
    private void showBottomMoneyColor() {
        tv_my.setTextColor(getResources().getColor(R.color.color_EA3C18));
        iv_first_pager.setBackgroundResource(R.mipmap.home_store_grayx);
        iv_commodity.setBackgroundResource(R.mipmap.zhuanqian_gray_threex);
        iv_book.setBackgroundResource(R.mipmap.yaoqing_gray_threex);
        iv_my.setBackgroundResource(R.mipmap.qianbao_red_threex);
    }


    /**
     * Each getter returns the fragment the FragmentManager already holds under its class-name tag,
     * as after a restore, or a new instance. Only fragments not yet added are added and hidden, so
     * restored fragments are never added twice.
     */
    private void initFragment() {
        StoreHomeFragment storeHomeFragment = getStoreHomeFragment();
        StoreShareFragment shareFragment = getStoreShareFragment();
        StoreInviteFragment storeInviteFragment = getStoreInviteFragment();
        StoreMoneyFragment storeMoneyFragment = getstoreMoneyFragment();

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        if(!storeHomeFragment.isAdded()){
            ft.add(R.id.container_activity_store, storeHomeFragment, StoreHomeFragment.class.getName());
            ft.hide(storeHomeFragment);
        }
        if(!shareFragment.isAdded()){
            ft.add(R.id.container_activity_store, shareFragment, StoreShareFragment.class.getName());
            ft.hide(shareFragment);
        }
        if(!storeInviteFragment.isAdded()){
            ft.add(R.id.container_activity_store, storeInviteFragment, StoreInviteFragment.class.getName());
            ft.hide(storeInviteFragment);
        }
        if(!storeMoneyFragment.isAdded()){
            ft.add(R.id.container_activity_store, storeMoneyFragment, StoreMoneyFragment.class.getName());
            ft.hide(storeMoneyFragment);
        }

        // When all four were already added, the transaction is empty and is not committed.
        // executePendingTransactions applies the adds at once, so the tag lookups in the show
        // methods called right after in onCreate find the fragments.
        if(!ft.isEmpty()) {
            ft.commit();
            getFragmentManager().executePendingTransactions();
        }
    }
    /**
     * True only when the fragment exists under its tag and isVisible holds: added, not hidden, and
     * with its view attached and shown. The next three methods apply the same test to the other
     * tabs.
     */
    public boolean isHomeFragmentShow() {
        StoreHomeFragment storeHomeFragment = (StoreHomeFragment)getFragmentManager().findFragmentByTag(StoreHomeFragment.class.getName());
        if (storeHomeFragment != null && storeHomeFragment.isVisible()) {
            return true;
        }
        return false;
    }
    public boolean isShareFragmentShow() {
        StoreShareFragment shareFragment = (StoreShareFragment) getFragmentManager().findFragmentByTag(StoreShareFragment.class.getName());
        if (shareFragment != null && shareFragment.isVisible()) {
            return true;
        }
        return false;
    }

    public boolean isInviteFragmentShow() {
        StoreInviteFragment storeInviteFragment = (StoreInviteFragment)getFragmentManager().findFragmentByTag(StoreInviteFragment.class.getName());
        if (storeInviteFragment != null && storeInviteFragment.isVisible()) {
            return true;
        }
        return false;
    }
    public boolean isMyMoneyFragmentShow() {
        StoreMoneyFragment storeMoneyFragment = (StoreMoneyFragment)getFragmentManager().findFragmentByTag(StoreMoneyFragment.class.getName());
        if (storeMoneyFragment != null && storeMoneyFragment.isVisible()) {
            return true;
        }
        return false;
    }
    /**
     * Shows one fragment and hides the other three in a single transaction, so two tabs are never
     * visible together; the three sibling methods do the same for their tabs.
     * commitAllowingStateLoss does not throw after the state was saved, but such a change may be
     * lost on restore.
     */
    private void showHomeFragment() {// 显示首页
        FragmentTransaction ft = getFragmentManager()
                .beginTransaction();
        ft.show(getFragmentManager().findFragmentByTag(StoreHomeFragment.class.getName()));
        ft.hide(getFragmentManager().findFragmentByTag(StoreShareFragment.class.getName()));
        ft.hide(getFragmentManager().findFragmentByTag(StoreInviteFragment.class.getName()));
        ft.hide(getFragmentManager().findFragmentByTag(StoreMoneyFragment.class.getName()));
        ft.commitAllowingStateLoss();
    }
    private void showShareFragment() {// 显示推广
        FragmentTransaction ft = getFragmentManager()
                .beginTransaction();
        ft.hide(getFragmentManager().findFragmentByTag(StoreHomeFragment.class.getName()));    //传递tag，通过tag找到相应的Fragment，然后隐藏
        ft.show(getFragmentManager().findFragmentByTag(StoreShareFragment.class.getName()));
        ft.hide(getFragmentManager().findFragmentByTag(StoreInviteFragment.class.getName()));
        ft.hide(getFragmentManager().findFragmentByTag(StoreMoneyFragment.class.getName()));
        ft.commitAllowingStateLoss();
    }


    private void showInviteFragment() {// 显示邀请
        FragmentTransaction ft = getFragmentManager()
                .beginTransaction();
        ft.hide(getFragmentManager().findFragmentByTag(StoreHomeFragment.class.getName()));
        ft.show(getFragmentManager().findFragmentByTag(StoreInviteFragment.class.getName()));
        ft.hide(getFragmentManager().findFragmentByTag(StoreShareFragment.class.getName()));
        ft.hide(getFragmentManager().findFragmentByTag(StoreMoneyFragment.class.getName()));
        ft.commitAllowingStateLoss();
    }
    private void showMyFragment() {// 显示我的
        FragmentTransaction ft = getFragmentManager()
                .beginTransaction();
        ft.hide(getFragmentManager().findFragmentByTag(StoreHomeFragment.class.getName()));
        ft.hide(getFragmentManager().findFragmentByTag(StoreInviteFragment.class.getName()));
        ft.hide(getFragmentManager().findFragmentByTag(StoreShareFragment.class.getName()));
        ft.show(getFragmentManager().findFragmentByTag(StoreMoneyFragment.class.getName()));
        ft.commitAllowingStateLoss();
    }

    /**
     * Returns the existing fragment by tag, or a new one that is not yet added and that the caller
     * must add, as initFragment does. The three getters below follow the same pattern.
     */
    public StoreHomeFragment getStoreHomeFragment() {
        StoreHomeFragment f = (StoreHomeFragment) getFragmentManager()
                .findFragmentByTag(StoreHomeFragment.class.getName());
        if (f == null) {
            f = new StoreHomeFragment();

        }
        return f;
    }
    public StoreShareFragment getStoreShareFragment() {
        StoreShareFragment f = (StoreShareFragment) getFragmentManager()
                .findFragmentByTag(StoreShareFragment.class.getName());
        if (f == null) {
            f = new StoreShareFragment();

        }
        return f;
    }

    public StoreInviteFragment getStoreInviteFragment() {
        StoreInviteFragment f = (StoreInviteFragment) getFragmentManager()
                .findFragmentByTag(StoreInviteFragment.class.getName());
        if (f == null) {
            f = new StoreInviteFragment();
        }
        return f;
    }
    public StoreMoneyFragment getstoreMoneyFragment() {
        StoreMoneyFragment f = (StoreMoneyFragment) getFragmentManager()
                .findFragmentByTag(StoreMoneyFragment.class.getName());
        if (f == null) {
            f = new StoreMoneyFragment();

        }
        return f;
    }

    private void initView() {

        token = SharePreUtil.getString(this, "token", "token");
        progressBar = findViewById(R.id.include_progress);
        tv_first_pager = (TextView) findViewById(R.id.tv_first_pager);
        tv_commodity = (TextView) findViewById(R.id.tv_commodity);
        tv_book = (TextView) findViewById(R.id.tv_book);
        tv_my = (TextView) findViewById(R.id.tv_my);
        iv_first_pager = (ImageView) findViewById(R.id.iv_first_pager);
        iv_commodity = (ImageView) findViewById(R.id.iv_commodity);
        iv_book = (ImageView) findViewById(R.id.iv_book);
        iv_my = (ImageView) findViewById(R.id.iv_my);
        ll_first_pager = (LinearLayout) findViewById(R.id.ll_first_home_bottom);
        // All four tab containers and rl_stock share the activity's onClick, which dispatches by
        // view id.
        ll_first_pager.setOnClickListener(this);
        ll_commodity = (LinearLayout) findViewById(R.id.ll_commodity_home_bottom);
        ll_commodity.setOnClickListener(this);
        ll_book = (LinearLayout) findViewById(R.id.ll_book_home_bottom);
        ll_book.setOnClickListener(this);
        ll_my = (LinearLayout) findViewById(R.id.ll_my_home_bottom);
        ll_my.setOnClickListener(this);
        rl_stock = (RelativeLayout) findViewById(R.id.rl_stock);
        rl_stock.setOnClickListener(this);
    }
    /**
     * EventBus calls this on the main thread for each posted FirstEvent; code 55 closes this
     * screen and every other code is ignored.
     */
    public void onEventMainThread(FirstEvent event){
        switch (event.getEvent()){
            case 55:
                finish();
                break;
            default:
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancels the Timer's background thread and resets the shared isQuit flag, so a later
        // instance starts from false.
        timer.cancel();
        isQuit = false;
    }

    @Override
    public void onClick(View v) {

        // Each tab case highlights its own label and icon, greys the other three, and switches
        // fragments only when the chosen one is not visible, so tapping the current tab just
        // repaints the bar.
        switch (v.getId()) {
            case R.id.ll_first_home_bottom:
                tv_first_pager.setTextColor(getResources().getColor(R.color.color_EA3C18));
                iv_first_pager.setBackgroundResource(R.mipmap.home_store_threex);
                tv_commodity.setTextColor(getResources().getColor(R.color.color_A9A9A9));
                iv_commodity.setBackgroundResource(R.mipmap.zhuanqian_gray_threex);
                tv_book.setTextColor(getResources().getColor(R.color.color_A9A9A9));
                iv_book.setBackgroundResource(R.mipmap.yaoqing_gray_threex);
                tv_my.setTextColor(getResources().getColor(R.color.color_A9A9A9));
                iv_my.setBackgroundResource(R.mipmap.qianbao_gray_threex);

                if (!isHomeFragmentShow()){
                    showHomeFragment();
                }

                break;
            case R.id.ll_commodity_home_bottom:

                tv_commodity.setTextColor(getResources().getColor(R.color.color_EA3C18));
                iv_commodity.setBackgroundResource(R.mipmap.zhuanqian_red_threex);
                tv_first_pager.setTextColor(getResources().getColor(R.color.color_A9A9A9));
                iv_first_pager.setBackgroundResource(R.mipmap.home_store_grayx);
                tv_book.setTextColor(getResources().getColor(R.color.color_A9A9A9));
                iv_book.setBackgroundResource(R.mipmap.yaoqing_gray_threex);
                tv_my.setTextColor(getResources().getColor(R.color.color_A9A9A9));
                iv_my.setBackgroundResource(R.mipmap.qianbao_gray_threex);
                if (!isShareFragmentShow()){
                    showShareFragment();
                }

                break;
            case R.id.ll_book_home_bottom:

                tv_book.setTextColor(getResources().getColor(R.color.color_EA3C18));
                iv_book.setBackgroundResource(R.mipmap.yaoqing_red_threex);
                tv_commodity.setTextColor(getResources().getColor(R.color.color_A9A9A9));
                iv_commodity.setBackgroundResource(R.mipmap.zhuanqian_gray_threex);
                tv_first_pager.setTextColor(getResources().getColor(R.color.color_A9A9A9));
                iv_first_pager.setBackgroundResource(R.mipmap.home_store_grayx);
                tv_my.setTextColor(getResources().getColor(R.color.color_A9A9A9));
                iv_my.setBackgroundResource(R.mipmap.qianbao_gray_threex);
                if (!isInviteFragmentShow()){
                    showInviteFragment();
                }
                break;
            case R.id.ll_my_home_bottom:
                tv_my.setTextColor(getResources().getColor(R.color.color_EA3C18));
                iv_my.setBackgroundResource(R.mipmap.qianbao_red_threex);
                tv_book.setTextColor(getResources().getColor(R.color.color_A9A9A9));
                iv_book.setBackgroundResource(R.mipmap.yaoqing_gray_threex);
                tv_commodity.setTextColor(getResources().getColor(R.color.color_A9A9A9));
                iv_commodity.setBackgroundResource(R.mipmap.zhuanqian_gray_threex);
                tv_first_pager.setTextColor(getResources().getColor(R.color.color_A9A9A9));
                iv_first_pager.setBackgroundResource(R.mipmap.home_store_grayx);
                if (!isMyMoneyFragmentShow()){
                    showMyFragment();
                }
                break;
            // Tapping rl_stock closes this screen and returns to whatever activity lies below it
            // in the stack.
            case R.id.rl_stock:
                finish();
                break;
        }
    }
}
