package com.gallevik.zxkjl.mhdh.activitystore;

import android.content.Context;
import android.content.Intent;

/**
 * 未结佣金: the screen of FinishiCommssionActivity for the unsettled commission: the unsettled total from
 * the wallet and the commission still to be settled for each sold product (c=v14&a=rebatelist,
 * is_completed "0").
 */
public class NoCommssionActivity extends FinishiCommssionActivity {

    public static void openNoFinishCommission(Context context, String not_rebate_money) {
        Intent intent = new Intent();
        intent.setClass(context, NoCommssionActivity.class);
        intent.putExtra("not_rebate_money", not_rebate_money);
        context.startActivity(intent);
    }

    @Override
    protected String getMoneyExtra() {
        return "not_rebate_money";
    }

    @Override
    protected String getIsCompleted() {
        return "0";
    }

    @Override
    protected String getTitleText() {
        return "未结佣金";
    }

    @Override
    protected String getPageName() {
        return "未结佣金页面";
    }
}
