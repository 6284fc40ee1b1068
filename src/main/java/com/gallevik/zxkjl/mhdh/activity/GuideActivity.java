/*
 * Builds the introduction pages once in initData, one inflated view per entry of GUIDE_TITLES, and
 * shows them in a ViewPager whose adapter hands out those same views. Only the last page gets a
 * visible, clickable start button, and clicking it opens login and closes the guide.
 */
package com.gallevik.zxkjl.mhdh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.utils.MyApplication;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页面
 * Opened by StartActivity on the first launch and on the first launch after a version change
 * (launch modes 1 and 2). The pages are swiped through; the button on the last page opens the
 * login screen and closes this one.
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Parallel to GUIDE_DESCS: page i shows GUIDE_TITLES[i] over GUIDE_DESCS[i], and the loop runs
     * over this array, so GUIDE_DESCS needs at least as many entries.
     */
    private static final String[] GUIDE_TITLES = {"海量好货", "轻松分销", "放心售后"};
    private static final String[] GUIDE_DESCS = {
            "品牌正品，一站式进货",
            "开设店铺，分享商品赚佣金",
            "订单、物流、退换货随时掌握"};

    private ViewPager vp_guide;
    /**
     * Holds the page views for the pager's whole life; the adapter adds and removes these
     * instances rather than creating new ones.
     */
    private List<View> pageList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        PushAgent.getInstance(this).onAppStart();
        MyApplication.getInstance().addActivity(this);
        initView();
        initData();
    }

    private void initView() {
        vp_guide = (ViewPager) findViewById(R.id.vp_guide);
    }

    private void initData() {
        // One page per title; only the last page shows the start button.
        for (int i = 0; i < GUIDE_TITLES.length; i++) {
            View page = View.inflate(this, R.layout.guide_page_item, null);
            TextView tv_guide_title = (TextView) page.findViewById(R.id.tv_guide_title);
            TextView tv_guide_desc = (TextView) page.findViewById(R.id.tv_guide_desc);
            tv_guide_title.setText(GUIDE_TITLES[i]);
            tv_guide_desc.setText(GUIDE_DESCS[i]);
            // With three titles only i == 2 gets the button; the other pages keep the layout's own
            // visibility for it.
            if (i == GUIDE_TITLES.length - 1) {
                TextView tv_guide_start = (TextView) page.findViewById(R.id.tv_guide_start);
                tv_guide_start.setVisibility(View.VISIBLE);
                tv_guide_start.setOnClickListener(this);
            }
            pageList.add(page);
        }
        vp_guide.setAdapter(new GuidePagerAdapter());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("引导页面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("引导页面");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_guide_start:   //立即体验
                startActivity(new Intent(GuideActivity.this, LoginActivity.class));
                // Closing the guide after starting login means back from login does not return
                // here.
                finish();
                break;
        }
    }

    class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The page list is filled once in initData before the adapter is set, so the count
            // does not change afterwards.
            return pageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Returns the view itself as the page key, which isViewFromObject compares by identity.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = pageList.get(position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaching here lets the same view be added again when the user swipes back to it.
            container.removeView((View) object);
        }
    }
}
