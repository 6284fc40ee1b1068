/*
 * Reads the picture list, start page and URL prefix from the intent, fills in empty defaults, and
 * pages through the pictures with a ViewPager. Each page is a fresh full-screen ImageView loaded
 * by Picasso from prefix plus path. The indicator text is kept in step through onPageSelected plus
 * one direct call for the start page.
 */
package com.gallevik.zxkjl.mhdh.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.utils.MyApplication;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

/**
 * 大图浏览: pages through the full-size pictures, starting at the one tapped. Callers put
 * "image_urls" (an ArrayList of picture paths), "image_index" (the start page) and
 * "image_base_url" (a prefix joined to every path with no separator added; "" when the paths
 * are full URLs). Tapping a picture closes the browser.
 */
public class ImagePagerActivity extends BaseActivity {

    private ArrayList<String> urls;
    private String image_base_url;
    private int image_index;
    private ViewPager vp_image_pager;
    private TextView tv_image_indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        PushAgent.getInstance(this).onAppStart();
        MyApplication.getInstance().addActivity(this);
        // Unchecked cast; a missing extra gives null, which initData replaces with an empty list.
        urls = (ArrayList<String>) getIntent().getSerializableExtra("image_urls");
        image_index = getIntent().getIntExtra("image_index", 0);
        image_base_url = getIntent().getStringExtra("image_base_url");
        initView();
        initData();
    }

    private void initView() {
        vp_image_pager = (ViewPager) findViewById(R.id.vp_image_pager);
        tv_image_indicator = (TextView) findViewById(R.id.tv_image_indicator);
    }

    private void initData() {
        // Both defaults are applied before the adapter is set, since the adapter reads urls and
        // image_base_url.
        if (urls == null) {
            urls = new ArrayList<>();
        }
        if (image_base_url == null) {
            image_base_url = "";
        }
        vp_image_pager.setAdapter(new ImagePagerAdapter());
        vp_image_pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        // An index outside the list is ignored and the pager stays on page 0.
        if (image_index >= 0 && image_index < urls.size()) {
            vp_image_pager.setCurrentItem(image_index);
        }
        // Set directly so the label is right before any page change, including when the index was
        // ignored or the list is empty.
        showIndicator(vp_image_pager.getCurrentItem());
    }

    // "2/5" under the picture; nothing when there are no pictures.
    private void showIndicator(int position) {
        if (urls.size() == 0) {
            tv_image_indicator.setText("");
        } else {
            // Position is zero-based: position 1 in a list of 5 shows "2/5".
            tv_image_indicator.setText((position + 1) + "/" + urls.size());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("大图浏览页面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("大图浏览页面");
        MobclickAgent.onPause(this);
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new view per page; destroyItem removes it, so pages that scroll away are rebuilt
            // and loaded again when shown.
            ImageView imageView = new ImageView(ImagePagerActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // A missing path shows the placeholder (Picasso refuses an empty path).
            String path = urls.get(position);
            String url = null;
            if (path != null && !path.equals("")) {
                // Plain concatenation: prefix "img/" and path "a.jpg" give "img/a.jpg", while
                // prefix "img" would give "imga.jpg".
                url = image_base_url + path;
            }
            // The same image serves as placeholder while loading and as the fallback when loading
            // fails.
            Picasso.with(ImagePagerActivity.this)
                    .load(url)
                    .placeholder(R.mipmap.xiangmo_big_twox)
                    .error(R.mipmap.xiangmo_big_twox)
                    .into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping any picture closes the whole browser, not just that page.
                    finish();
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
