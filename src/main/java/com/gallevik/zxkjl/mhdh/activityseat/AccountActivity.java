/*
 * Shows the account-balance home screen. The main balance comes from the launching intent, and
 * three rows open the detailed screens. openAccountActivity passes the balance in, onCreate binds
 * the views and fills the balance text, and onClick handles the back icon and the three rows.
 */
package com.gallevik.zxkjl.mhdh.activityseat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.activity.AccountMoneyActivity;
import com.gallevik.zxkjl.mhdh.activity.BaseActivity;
import com.gallevik.zxkjl.mhdh.utils.MyApplication;
import com.gallevik.zxkjl.mhdh.utils.MyGiftView;
import com.gallevik.zxkjl.mhdh.utils.SharePreUtil;

/**
 * 账户余额首页
 */

public class AccountActivity extends BaseActivity {
    @BindView(R.id.iv_back_account)
    ImageView ivBackAccount;
    @BindView(R.id.tv_account_money)
    TextView tvAccountMoney;//账户余额
    @BindView(R.id.rl_account_money)
    RelativeLayout rlAccountMoney;
    @BindView(R.id.tv_bail_money)
    TextView tvBailMoney;//保证金余额
    @BindView(R.id.rl_bail_money)
    RelativeLayout rlBailMoney;
    @BindView(R.id.tv_pre_money)
    TextView tvPreMoney;//预付款余额
    @BindView(R.id.rl_pre_money)
    RelativeLayout rlPreMoney;

    @BindView(R.id.gif)
    MyGiftView gif;

    private String account_money;
    private String token;

    /**
     * Callers use this launcher so that the "account_money" extra read in onCreate is always
     * present.
     */
    public static void openAccountActivity(Context context,String account_money){
        Intent intent = new Intent();
        intent.setClass(context, AccountActivity.class);
        intent.putExtra("account_money",account_money);
        context.startActivity(intent);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        MyApplication.getInstance().addActivity(this);
        // Binding must follow setContentView, because the views are looked up in the layout that
        // call sets.
        ButterKnife.bind(this);
        account_money = getIntent().getStringExtra("account_money");
        initView();
        initData();

    }

    private void initView() {
        token = SharePreUtil.getString(this, "token", "token");
    }

    private void initData() {
        tvAccountMoney.setText(""+'\u00A5'+account_money);



    }


    /**
     * The bond and prepayment rows open the same detail screen with flag "1" or "2". The
     * account_type sent with each flag ("3" or "6") is the value AccountSeatActivity itself picks
     * for its "all" tab under that flag.
     */
    @OnClick({R.id.iv_back_account, R.id.rl_account_money, R.id.rl_bail_money, R.id.rl_pre_money})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back_account:
                finish();
                break;
            case R.id.rl_account_money:
                startActivity(new Intent(this, AccountMoneyActivity.class));
                break;
            case R.id.rl_bail_money:
                AccountSeatActivity.openAccountSeat(this,"1","3");
                break;
            case R.id.rl_pre_money:
                AccountSeatActivity.openAccountSeat(this,"2","6");
                break;

            default:
                break;

        }

    }

}
