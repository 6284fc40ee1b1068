/*
 * Shows a paged list of balance records for one account, chosen by the flag extra, with three tabs
 * that each send a different account_type to the server. Every reload clears dataBeanList, posts
 * page 1 and resets nextPage through setEventListener. Pulling down reloads page 1, and pulling up
 * asks for the next page until the count from the server says there are no more. Replies whose
 * account_type no longer matches the current tab are ignored. Retry and empty-list panels are
 * shown or hidden from the reply.
 */
package com.gallevik.zxkjl.mhdh.activityseat;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.activity.BaseActivity;
import com.gallevik.zxkjl.mhdh.activity.LoginActivity;
import com.gallevik.zxkjl.mhdh.adapter.AccountMoneyAdapter;
import com.gallevik.zxkjl.mhdh.bean.AccountDetailBean;
import com.gallevik.zxkjl.mhdh.bean.AccountDetailDataBean;
import com.gallevik.zxkjl.mhdh.bean.CardRechargeBean;
import com.gallevik.zxkjl.mhdh.library.PullToRefreshBase;
import com.gallevik.zxkjl.mhdh.library.PullToRefreshListView;
import com.gallevik.zxkjl.mhdh.utils.MyApplication;
import com.gallevik.zxkjl.mhdh.utils.MyGiftView;
import com.gallevik.zxkjl.mhdh.utils.SharePreUtil;
import com.gallevik.zxkjl.mhdh.utils.Constants;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 *  账户余额界面
 */

public class AccountSeatActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created on the first successful reply. Later replies only notify it, so dataBeanList is
     * cleared and appended to but never replaced.
     */
    private AccountMoneyAdapter moneyAdapter;

    private String token;
    /**
     * Page to ask for on the next pull-up. Every reload of page 1 resets it to FIRST_PAGE.
     */
    private int nextPage = 1; //加载下一页数据
    private static final int FIRST_PAGE = 1;
    private List<AccountDetailDataBean> dataBeanList;
    private RelativeLayout rl_account_expend;
    private RelativeLayout rl_no_data;
    private RelativeLayout rl_no_net;
    private List<AccountDetailDataBean> incomeList;
    private PullToRefreshListView lv_listview;
    private RelativeLayout rl_account_income;
    private RelativeLayout rl_account_all;
    private MyGiftView gif;
    private View view_account_all;
    private View view_account_income;
    private View view_account_expend;
    private Dialog mDialog;
    private Dialog mWeiboDialog;
    /**
     * totalNum / 20 with integer division, set from each successful reply and used as the upper
     * bound for pull-up paging.
     */
    private int pagerNum;
    private String totalNum;
    private View progressBar;
    private TextView tv_go_recharge;
    /**
     * "1" or "2". It picks the title and the account_type for each tab, and it must be supplied,
     * because initData and onClick call equals on it.
     */
    private String flag;
    private TextView tv_account_seat;

    /**
     * Value sent as the account_type parameter. Each tab click overwrites it, and a reply is used
     * only while it still equals the value captured for that request.
     */
    String account_type="";

    public static void openAccountSeat(Context context,String flag,String account_type) {
         Intent intent = new Intent();
         intent.setClass(context, AccountSeatActivity.class);
         intent.putExtra("flag", flag);
         intent.putExtra("account_type", account_type);
         context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_seat);
        // Tells the Umeng push SDK that the app has started.
        PushAgent.getInstance(this).onAppStart();
        MyApplication.getInstance().addActivity(this);
        // account_type starts as the value the caller passed in, which matches the "all" tab
        // selected by showAccountMoneyAll.
        flag = getIntent().getStringExtra("flag");
        account_type = getIntent().getStringExtra("account_type");
        initView();
        initData();
    }


    private void initView() {
        token = SharePreUtil.getString(this, "token", "token");
        progressBar = findViewById(R.id.include_progress);
        ImageView iv_back_account_money = (ImageView) findViewById(R.id.iv_back_account_money);
        iv_back_account_money.setOnClickListener(this);
        rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
        rl_no_net = (RelativeLayout) findViewById(R.id.rl_no_net);
        rl_account_all = (RelativeLayout) findViewById(R.id.rl_account_all);
        rl_account_all.setOnClickListener(this);
        rl_account_income = (RelativeLayout) findViewById(R.id.rl_account_income);
        rl_account_income.setOnClickListener(this);
        rl_account_expend = (RelativeLayout) findViewById(R.id.rl_account_expend);
        rl_account_expend.setOnClickListener(this);
        lv_listview = (PullToRefreshListView) findViewById(R.id.lv_account_money);
        gif = (MyGiftView) findViewById(R.id.gif);
        tv_account_seat = (TextView) findViewById(R.id.tv_account_seat);

        // Both pull directions start enabled. The first reply switches to start-only when there
        // are 20 rows or fewer. The (false, true) proxies label the bottom pull-up loader and the
        // (true, false) proxies the top pull-down loader.
        lv_listview.setMode(PullToRefreshBase.Mode.BOTH);
        lv_listview.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
        lv_listview.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
        lv_listview.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载");
        lv_listview.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        lv_listview.getLoadingLayoutProxy(true, false).setRefreshingLabel("更新中...");
        lv_listview.getLoadingLayoutProxy(true, false).setReleaseLabel("松开更新");

        view_account_all = findViewById(R.id.view_account_all);
        view_account_income = findViewById(R.id.view_account_income);
        view_account_expend = findViewById(R.id.view_account_expend);
        showAccountMoneyAll();
    }


    /**
     * Exactly one of the three indicator views is visible at a time. The retry handler in onClick
     * reads this to know which tab to reload.
     */
    private void showAccountMoneyAll() {
        view_account_all.setVisibility(View.VISIBLE);
        view_account_income.setVisibility(View.GONE);
        view_account_expend.setVisibility(View.GONE);
    }

    private void initData() {

            // Any flag other than "1" gets the prepayment title.
            if(flag.equals("1")){
                tv_account_seat.setText("保证金账户");
            }else{
                tv_account_seat.setText("预付款账户");
            }


        dataBeanList = new ArrayList<>();

        // The request is sent before setEventListener resets nextPage. This is safe because
        // nothing reads nextPage until the user pulls up.
        requestAccountBalance(FIRST_PAGE);

        setEventListener();

        rl_no_net.setOnClickListener(this);
    }

    private void setEventListener() {
        // Runs after every reload of page 1 (start, tab switch, retry), so paging starts over.
        nextPage = FIRST_PAGE;
        lv_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Shows the refresh time as an abbreviated date and time on the top loader.
                String label = DateUtils.formatDateTime(AccountSeatActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                lv_listview.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
                lv_listview.getLoadingLayoutProxy(true, false).setRefreshingLabel("更新中...");
                lv_listview.getLoadingLayoutProxy(true, false).setReleaseLabel("松开更新");
                // Do work to refresh the list here.
                lv_listview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dataBeanList.clear();
                        requestAccountBalance(FIRST_PAGE);
                        nextPage = FIRST_PAGE;
                    }
                }, 500);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Example: a count of "45" gives pagerNum 2. Pull-ups then load pages 2 and 3,
                // since nextPage 1 and 2 are each ≤ 2. The next pull-up finds 3 > 2 and only stops
                // the spinner. With a count of "20" or fewer the pull-up mode is already off.
                if (nextPage <= pagerNum && Integer.parseInt(totalNum) > 20) {
                    nextPage++;
                    requestAccountBalance(nextPage);
                } else {
                    // With no page left to load, the pull-up spinner still has to be stopped, here
                    // after one second.
                    lv_listview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lv_listview.onRefreshComplete();
                        }
                    }, 1000);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng analytics counts time on this screen under a fixed page name, ended by the
        // matching calls in onPause.
        MobclickAgent.onPageStart("账户余额页面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("账户余额页面");
        MobclickAgent.onPause(this);
    }

    private void requestAccountBalance(int page) {
        // Refresh, tab switch and retry empty dataBeanList just before this; the adapter is told
        // at once, so the list does not scroll into rows that are gone while the request runs.
        if (moneyAdapter != null) {
            moneyAdapter.notifyDataSetChanged();
        }
        // A reply for a tab the user has since left is dropped, so it does not fill the new tab.
        final String type = account_type;
        // The loading animation stays visible until onResponse or onError hides it.
        gif.setVisibility(View.VISIBLE);
        // page_num must stay Constants.PAGER_NUMBER (20). The paging checks in onResponse and
        // onPullUpToRefresh assume 20 rows per page.
        OkHttpUtils
                .post()
                .url("https://www.shop.example/fxapp.php?c=balance&a=index")
                .addParams("token", token)
                .addParams("account_type", account_type)
                .addParams("page", String.valueOf(page))
                .addParams("page_num", Constants.PAGER_NUMBER)
                .build()
                .execute(new StringCallback() {
                    // On failure the list is emptied and the retry panel shown. Tapping that panel
                    // repeats the request for the visible tab.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (!type.equals(account_type)) {
                            return;
                        }
                        Toast.makeText(AccountSeatActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        rl_no_net.setVisibility(View.VISIBLE);
                        gif.setVisibility(View.GONE);
                        dataBeanList.clear();
                        if (moneyAdapter != null) {
                            moneyAdapter.notifyDataSetChanged();
                        }
                        lv_listview.onRefreshComplete();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (!type.equals(account_type)) {
                            return;
                        }
                        gif.setVisibility(View.GONE);
                        rl_no_net.setVisibility(View.GONE);
                        // The refresh spinner is stopped before parsing, so it ends even when the
                        // server reports an error.
                        lv_listview.onRefreshComplete();
                        Log.d("response", response);
                        Gson gson = new Gson();
                        // The reply is parsed once only to read the error code. Only when the code
                        // is "0" is it parsed again as AccountDetailBean to get the rows and
                        // count.
                        CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                        if (bean.getError().equals("0")) {
                            AccountDetailBean detailBean = gson.fromJson(response, AccountDetailBean.class);
                            if (detailBean.getError().equals("0")) {
                                // Rows are appended. Page 1 still replaces the old rows because
                                // every caller that requests page 1 has cleared the list first.
                                dataBeanList.addAll(detailBean.getData());
                                //判断有无数据
                                if (dataBeanList.size() == 0) {
                                    // The no-data panel depends on the whole accumulated list, so
                                    // an empty later page does not show it.
                                    rl_no_data.setVisibility(View.VISIBLE);

                                } else {
                                    rl_no_data.setVisibility(View.GONE);
                                }
                                totalNum = detailBean.getCount();
                                // For example, a count of "45" gives pagerNum 2 and "20" gives 1.
                                // The value feeds the bound check in onPullUpToRefresh.
                                pagerNum = Integer.parseInt(totalNum) / 20;
                                if (moneyAdapter == null) {
                                    moneyAdapter = new AccountMoneyAdapter(AccountSeatActivity.this, dataBeanList);
                                    lv_listview.setAdapter(moneyAdapter);
                                } else {
                                    moneyAdapter.notifyDataSetChanged();
                                }

                                //刷新
                                if (Integer.parseInt(totalNum) <= 20) {
                                    lv_listview.onRefreshComplete();
                                    // With at most 20 rows there is only one page, so pull-up is
                                    // turned off. The else branch turns it back on for a tab with
                                    // more rows.
                                    lv_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                } else {
                                    lv_listview.onRefreshComplete();
                                    lv_listview.setMode(PullToRefreshBase.Mode.BOTH);
                                }

                            } else if (detailBean.getError().equals("1")) {
                                // With error "1" only the server message is shown. The list and
                                // the panels are left as they were.
                                Toast.makeText(AccountSeatActivity.this, detailBean.getError_info(), Toast.LENGTH_LONG).show();

                            }
                        } else if (bean.getError().equals("1")) {
                            Toast.makeText(AccountSeatActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();

                        } else if (bean.getError().equals("403")) {
                            // With error "403" the login screen is opened on top, and this screen
                            // stays in the back stack.
                            startActivity(new Intent(AccountSeatActivity.this, LoginActivity.class));
                        }
                    }
                });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_back_account_money:
                finish();
                break;

            // Each tab clears the rows, sets account_type from flag ("1" gives 3/4/5, "2" gives
            // 6/7/8 for all/income/expense), reloads page 1 and resets paging. If flag is neither
            // "1" nor "2", account_type keeps its previous value.
            case R.id.rl_account_all:
                view_account_all.setVisibility(View.VISIBLE);
                view_account_income.setVisibility(View.GONE);
                view_account_expend.setVisibility(View.GONE);
                dataBeanList.clear();
                if(flag.equals("1")){
                    account_type="3";
                }else if(flag.equals("2")){
                    account_type = "6";
                }
                requestAccountBalance(FIRST_PAGE);
                setEventListener();

                break;

            case R.id.rl_account_income:
                dataBeanList.clear();
                view_account_all.setVisibility(View.GONE);
                view_account_income.setVisibility(View.VISIBLE);
                view_account_expend.setVisibility(View.GONE);
                dataBeanList.clear();
                if(flag.equals("1")){
                    account_type="4";
                }else if(flag.equals("2")){
                    account_type = "7";
                }
                requestAccountBalance(FIRST_PAGE);
                setEventListener();
                break;

            case R.id.rl_account_expend:
                dataBeanList.clear();
                view_account_all.setVisibility(View.GONE);
                view_account_income.setVisibility(View.GONE);
                view_account_expend.setVisibility(View.VISIBLE);
                dataBeanList.clear();
                if(flag.equals("1")){
                    account_type="5";
                }else if(flag.equals("2")){
                    account_type = "8";
                }
                requestAccountBalance(FIRST_PAGE);
                setEventListener();
                break;

            case R.id.rl_no_net:  // 网络请求失败
                // The retry picks the tab from whichever indicator is visible and repeats that
                // tab's reload. If none is visible, nothing is requested.
                if (view_account_all.getVisibility() == View.VISIBLE) {
                    dataBeanList.clear();
                    if(flag.equals("1")){
                        account_type="3";
                    }else if(flag.equals("2")){
                        account_type = "6";
                    }
                    requestAccountBalance(FIRST_PAGE);
                    setEventListener();
                } else if (view_account_income.getVisibility() == View.VISIBLE) {
                    dataBeanList.clear();
                    if(flag.equals("1")){
                        account_type="4";
                    }else if(flag.equals("2")){
                        account_type = "7";
                    }
                    requestAccountBalance(FIRST_PAGE);
                    setEventListener();

                } else if (view_account_expend.getVisibility() == View.VISIBLE) {
                    dataBeanList.clear();
                    if(flag.equals("1")){
                        account_type="5";
                    }else if(flag.equals("2")){
                        account_type = "8";
                    }
                    requestAccountBalance(FIRST_PAGE);
                    setEventListener();
                }

            // The retry case has no break, so it falls into this default, which does nothing.
            default:
                break;

        }
    }

}
