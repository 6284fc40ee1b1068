/*
 * Shows one photo from the shared Bimp.tempSelectBitmap and can remove it from that list. The
 * index comes from the intent and is bounds-checked both when showing and when deleting, so a
 * missing or out-of-range index leaves the view empty and delete just closes the screen.
 */
package com.gallevik.zxkjl.mhdh.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.util.Bimp;
import com.gallevik.zxkjl.mhdh.utils.MyApplication;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * 预览: one photo chosen for a return request (extra "ID", its index in Bimp.tempSelectBitmap),
 * which can be deleted from the choice.
 */
public class GalleryActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Defaults to 0 when the extra is missing.
     */
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        PushAgent.getInstance(this).onAppStart();
        MyApplication.getInstance().addActivity(this);
        index = getIntent().getIntExtra("ID", 0);
        initView();
    }

    private void initView() {
        ImageView iv_back_gallery = (ImageView) findViewById(R.id.iv_back_gallery);
        iv_back_gallery.setOnClickListener(this);
        TextView tv_gallery_delete = (TextView) findViewById(R.id.tv_gallery_delete);
        tv_gallery_delete.setOnClickListener(this);
        ImageView iv_gallery = (ImageView) findViewById(R.id.iv_gallery);
        if (index >= 0 && index < Bimp.tempSelectBitmap.size()) {
            iv_gallery.setImageBitmap(Bimp.tempSelectBitmap.get(index).getBitmap());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("图片预览页面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("图片预览页面");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_gallery:
                finish();
                break;
            case R.id.tv_gallery_delete:
                // The return form redraws its photo grid when it comes back (onRestart).
                if (index >= 0 && index < Bimp.tempSelectBitmap.size()) {
                    // index is an int, so this is List.remove(int), dropping by position; later
                    // photos shift down by one.
                    Bimp.tempSelectBitmap.remove(index);
                }
                finish();
                break;
        }
    }
}
