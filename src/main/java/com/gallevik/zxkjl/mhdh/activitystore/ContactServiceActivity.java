/*
 * Shows a contact screen in which part of one text view is recolored, and the back icon closes the
 * screen. onCreate sets the layout, binds views, registers with the application, then runs
 * initView and initData in that order. initData must come after binding because it reads and
 * rewrites tvMeiheNet. onResume and onPause report to MobclickAgent with no page name.
 */
package com.gallevik.zxkjl.mhdh.activitystore;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.activity.BaseActivity;
import com.gallevik.zxkjl.mhdh.utils.MyApplication;
import com.gallevik.zxkjl.mhdh.utils.MyGiftView;
import com.gallevik.zxkjl.mhdh.utils.SharePreUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class ContactServiceActivity extends BaseActivity {

    @BindView(R.id.iv_back_contact_service)
    ImageView ivBackContactService;
    @BindView(R.id.tv_hot_line)
    TextView tvHotLine;
    @BindView(R.id.tv_meihe_net)
    TextView tvMeiheNet;
    @BindView(R.id.iv_erweima)
    ImageView ivErweima;
    @BindView(R.id.rl_wechat_service)
    RelativeLayout rlWechatService;

    private String token;
    private View progressBar;
    private MyGiftView gif;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_service);
        PushAgent.getInstance(this).onAppStart();
        ButterKnife.bind(this);
        MyApplication.getInstance().addActivity(this);
        initView();
        initData();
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

    private void initView() {
        // Returns the literal "token" when nothing is stored under that key.
        token = SharePreUtil.getString(this, "token", "token");
        progressBar = findViewById(R.id.include_progress);
        gif = (MyGiftView) findViewById(R.id.gif);
    }

    private void initData() {
        // Colors the eight characters that end six characters before the end of the text
        SpannableString spannableString = new SpannableString(tvMeiheNet.getText().toString());
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_EA3C18));
        // For text of length 20, the span runs from index 6 up to index 14, exclusive. The text
        // needs at least 14 characters, or the start goes negative and setSpan throws.
        spannableString.setSpan(colorSpan, tvMeiheNet.getText().toString().length() - 14, tvMeiheNet.getText().toString().length() - 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // The plain text is replaced by the styled copy, which carries the color span.
        tvMeiheNet.setText(spannableString);
    }

    /**
     * Only the back icon is bound to this handler, so it simply closes the screen.
     */
    @OnClick(R.id.iv_back_contact_service)
    public void onClick() {
        finish();

    }
}
