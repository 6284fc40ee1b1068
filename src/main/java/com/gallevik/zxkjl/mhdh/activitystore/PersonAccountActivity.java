/*
 * Hosts GetMoneyFragment in fl_person_account and passes it the amount that openGetMoneyFragment
 * put in the intent. The fragment is added only on a first creation, and the back arrow closes the
 * screen.
 */
package com.gallevik.zxkjl.mhdh.activitystore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.activity.BaseActivity;
import com.gallevik.zxkjl.mhdh.fragmentstore.GetMoneyFragment;
import com.gallevik.zxkjl.mhdh.utils.MyApplication;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * 提现: hosts GetMoneyFragment with the withdrawable amount that the wallet passes. The root view
 * rl_money anchors the fragment's pay-password popup.
 */
public class PersonAccountActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The key "withdraw_money" is read back in onCreate, so both places must keep the same key.
     */
    public static void openGetMoneyFragment(Context context, String withdraw_money) {
        Intent intent = new Intent();
        intent.setClass(context, PersonAccountActivity.class);
        intent.putExtra("withdraw_money", withdraw_money);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_account);
        PushAgent.getInstance(this).onAppStart();
        MyApplication.getInstance().addActivity(this);
        ImageView iv_back_person_account = (ImageView) findViewById(R.id.iv_back_person_account);
        iv_back_person_account.setOnClickListener(this);
        // After a recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            // The extra goes to the fragment unchanged; if the caller left it out, newInstance
            // receives null.
            getFragmentManager().beginTransaction()
                    .add(R.id.fl_person_account, GetMoneyFragment.newInstance(getIntent().getStringExtra("withdraw_money")))
                    .commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the Umeng session is tracked here, with no page name; the hosted fragment is not
        // logged as a separate page in this file.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_person_account:
                finish();
                break;
        }
    }
}
