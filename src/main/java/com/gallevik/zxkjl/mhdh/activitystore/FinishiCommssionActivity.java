/*
 * Shows a commission total handed in by the caller and loads the matching list of per-product
 * commissions from the server into a ListView. onCreate builds the views through initView, then
 * requestCommission posts the stored token and the is_completed flag. The response callback
 * refills dataBeanList, the list the CommissionAdapter was built on, and switches the empty-state
 * layout. The extra key, flag, title and analytics page name all come from the four protected
 * hooks, which initView, requestCommission, onResume and onPause read rather than using literals.
 */
package com.gallevik.zxkjl.mhdh.activitystore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.activity.BaseActivity;
import com.gallevik.zxkjl.mhdh.activity.LoginActivity;
import com.gallevik.zxkjl.mhdh.adapter.CommissionAdapter;
import com.gallevik.zxkjl.mhdh.bean.CardRechargeBean;
import com.gallevik.zxkjl.mhdh.beanstore.FinishCommissionBean;
import com.gallevik.zxkjl.mhdh.beanstore.FinishDataBean;
import com.gallevik.zxkjl.mhdh.utils.Constants;
import com.gallevik.zxkjl.mhdh.utils.MyApplication;
import com.gallevik.zxkjl.mhdh.utils.MyGiftView;
import com.gallevik.zxkjl.mhdh.utils.SharePreUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 已结佣金: the settled commission total from the wallet and the settled commission of each sold product
 * (c=v14&a=rebatelist, is_completed "1"). NoCommssionActivity is the same screen for the unsettled
 * commission: it overrides the hooks below.
 */
public class FinishiCommssionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Login token read once in initView and sent with the list request.
     */
    private String token;
    private View progressBar;
    /**
     * Loading animation: shown when the request starts and hidden on both error and response.
     */
    private MyGiftView gif;
    private ListView lv_commission;
    private RelativeLayout rl_no_data;
    /**
     * The one list instance the adapter displays; the response refills it in place instead of
     * replacing it.
     */
    private List<FinishDataBean> dataBeanList;
    private CommissionAdapter adapter;

    /**
     * The extra key written here has to match the value getMoneyExtra returns, or initView finds
     * no total.
     */
    public static void openFinishCommission(Context context, String rebate_money) {
        Intent intent = new Intent();
        intent.setClass(context, FinishiCommssionActivity.class);
        intent.putExtra("rebate_money", rebate_money);
        context.startActivity(intent);
    }

    /** The intent extra holding the total shown at the top. */
    protected String getMoneyExtra() {
        return "rebate_money";
    }

    /** is_completed of c=v14&a=rebatelist: "1" the settled commission. */
    protected String getIsCompleted() {
        return "1";
    }

    /** The title, also the label of the total. */
    protected String getTitleText() {
        return "已结佣金";
    }

    /** The Umeng page name. */
    protected String getPageName() {
        return "已结佣金页面";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish_commission);
        PushAgent.getInstance(this).onAppStart();
        MyApplication.getInstance().addActivity(this);
        // initView must run first: the request callback uses gif, dataBeanList, adapter and
        // rl_no_data, which initView creates.
        initView();
        requestCommission();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name comes from the hook so each subclass is logged as its own page; onPause
        // ends the same name.
        MobclickAgent.onPageStart(getPageName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getPageName());
        MobclickAgent.onPause(this);
    }

    private void initView() {
        token = SharePreUtil.getString(this, "token", "token");
        progressBar = findViewById(R.id.include_progress);
        gif = (MyGiftView) findViewById(R.id.gif);
        ImageView iv_back_finish_commission = (ImageView) findViewById(R.id.iv_back_finish_commission);
        iv_back_finish_commission.setOnClickListener(this);
        TextView tv_commission_title = (TextView) findViewById(R.id.tv_commission_title);
        tv_commission_title.setText(getTitleText());
        TextView tv_commission_total_label = (TextView) findViewById(R.id.tv_commission_total_label);
        // For example, "已结佣金" gives the label "已结佣金(元)".
        tv_commission_total_label.setText(getTitleText() + "(元)");
        TextView tv_commission_total = (TextView) findViewById(R.id.tv_commission_total);
        // The wallet passes null while its own request has not succeeded yet.
        String money = getIntent().getStringExtra(getMoneyExtra());
        if (money != null) {
            // For example, an extra of "12.50" is shown as "¥12.50"; with no extra, the layout's
            // own text stays.
            tv_commission_total.setText("¥" + money);
        }
        rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
        lv_commission = (ListView) findViewById(R.id.lv_commission);
        dataBeanList = new ArrayList<>();
        adapter = new CommissionAdapter(this, dataBeanList);
        lv_commission.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_finish_commission:
                finish();
                break;
        }
    }

    /**
     * 获取已结/未结佣金列表
     */
    private void requestCommission() {
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils.post().url(Constants.URL_FINISH_COMMISSION_INFO)
                .addParams("token", token)
                .addParams("is_completed", getIsCompleted())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On a network failure the list keeps its previous contents and no empty-state
                // view is changed.
                Toast.makeText(FinishiCommssionActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                gif.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response, int id) {
                gif.setVisibility(View.GONE);
                Gson gson = new Gson();
                // The reply is parsed first into the general bean only to read error; it is parsed
                // into the full bean only when error is "0".
                CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                if (bean.getError().equals("0")) {
                    FinishCommissionBean commissionBean = gson.fromJson(response, FinishCommissionBean.class);
                    if (commissionBean.getError().equals("0")) {
                        // Clearing and adding into the same list keeps the adapter's reference
                        // valid before notifyDataSetChanged redraws it.
                        dataBeanList.clear();
                        dataBeanList.addAll(commissionBean.getData());
                        adapter.notifyDataSetChanged();
                        // An empty data array shows rl_no_data over the list; any rows hide it
                        // again.
                        if (dataBeanList.size() == 0) {
                            rl_no_data.setVisibility(View.VISIBLE);
                        } else {
                            rl_no_data.setVisibility(View.GONE);
                        }
                    } else {
                        Toast.makeText(FinishiCommssionActivity.this, commissionBean.getError_info(), Toast.LENGTH_LONG).show();
                    }
                } else if (bean.getError().equals("1")) {
                    Toast.makeText(FinishiCommssionActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                } else if (bean.getError().equals("403")) {
                    // Error "403" opens the login screen and leaves this screen on the stack;
                    // codes other than 0, 1 and 403 only hide the loading animation.
                    startActivity(new Intent(FinishiCommssionActivity.this, LoginActivity.class));
                }
            }
        });
    }
}
