/*
 * Shows a paged ledger of account entries in a pull-to-refresh list, with three tabs that each set
 * account_type and reload from page 1. Every load goes through requestAccountList, which posts the
 * token, type and page, then either replaces the list (page 1) or appends to it, and stores the
 * total count from which pagerNum is derived. Pull-down and the no-network view reset nextPage and
 * reload page 1, while pull-up advances nextPage while pages remain. The fields nextPage, totalNum
 * and pagerNum are shared by all these paths, so every tab switch or refresh resets nextPage
 * before it requests.
 */
package com.gallevik.zxkjl.mhdh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.adapter.AccountMoneyAdapter;
import com.gallevik.zxkjl.mhdh.bean.AccountDetailBean;
import com.gallevik.zxkjl.mhdh.bean.AccountDetailDataBean;
import com.gallevik.zxkjl.mhdh.bean.CardRechargeBean;
import com.gallevik.zxkjl.mhdh.library.PullToRefreshBase;
import com.gallevik.zxkjl.mhdh.library.PullToRefreshListView;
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
 * 账户余额: the ledger of the balance account, with 全部 / 收入 / 支出 tabs (account_type "0" / "1" /
 * "2"; the margin and prepayment ledgers of AccountSeatActivity use 3-5 and 6-8), 20 entries a
 * page.
 */
public class AccountMoneyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Page numbers sent to the server start at 1, and both nextPage and the clear-on-first-page
     * check compare against this.
     */
    private static final int FIRST_PAGE = 1;
    private PullToRefreshListView lv_listview;
    private RelativeLayout rl_no_data;
    private RelativeLayout rl_no_net;
    private View view_account_all;
    private View view_account_income;
    private View view_account_expend;
    private MyGiftView gif;
    private View progressBar;
    private AccountMoneyAdapter moneyAdapter;
    private List<AccountDetailDataBean> dataBeanList;
    private String token;
    /**
     * Sent as account_type on every request; showTab changes it before reloading, so a page
     * fetched after a tab switch belongs to the new tab.
     */
    private String account_type = "0";
    /**
     * The last page requested; pull-up increments it before fetching, and a failed fetch of that
     * same page steps it back.
     */
    private int nextPage = FIRST_PAGE;
    /**
     * The server's total entry count as a string, null until the first successful response;
     * pull-up only closes the footer while it is null.
     */
    private String totalNum;
    /**
     * Whole pages of 20 in totalNum, rounded down, set again on each successful response.
     */
    private int pagerNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_money);
        PushAgent.getInstance(this).onAppStart();
        MyApplication.getInstance().addActivity(this);
        initView();
        initData();
    }

    private void initView() {
        // The stored token, or the literal "token" when none was saved; it is sent as is, and a
        // rejected token comes back as error "403".
        token = SharePreUtil.getString(this, "token", "token");
        progressBar = findViewById(R.id.include_progress);
        gif = (MyGiftView) findViewById(R.id.gif);
        ImageView iv_back_account_money = (ImageView) findViewById(R.id.iv_back_account_money);
        iv_back_account_money.setOnClickListener(this);
        rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
        rl_no_net = (RelativeLayout) findViewById(R.id.rl_no_net);
        rl_no_net.setOnClickListener(this);
        RelativeLayout rl_account_all = (RelativeLayout) findViewById(R.id.rl_account_all);
        rl_account_all.setOnClickListener(this);
        RelativeLayout rl_account_income = (RelativeLayout) findViewById(R.id.rl_account_income);
        rl_account_income.setOnClickListener(this);
        RelativeLayout rl_account_expend = (RelativeLayout) findViewById(R.id.rl_account_expend);
        rl_account_expend.setOnClickListener(this);
        view_account_all = findViewById(R.id.view_account_all);
        view_account_income = findViewById(R.id.view_account_income);
        view_account_expend = findViewById(R.id.view_account_expend);
        lv_listview = (PullToRefreshListView) findViewById(R.id.lv_account_money);
        // BOTH allows pull-down refresh and pull-up paging; after each response the mode is
        // narrowed to pull-down only when the count fits in one page.
        lv_listview.setMode(PullToRefreshBase.Mode.BOTH);
        // Proxy (false, true) is the footer shown on pull-up, and (true, false) is the header
        // shown on pull-down.
        lv_listview.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
        lv_listview.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
        lv_listview.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载");
        lv_listview.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        lv_listview.getLoadingLayoutProxy(true, false).setRefreshingLabel("更新中...");
        lv_listview.getLoadingLayoutProxy(true, false).setReleaseLabel("松开更新");
    }

    private void initData() {
        // The adapter is built over this same list, so clearing and appending here and then
        // notifying is how the rows change.
        dataBeanList = new ArrayList<>();
        // Loads page 1 of the 全部 tab at start.
        showTab("0");
        lv_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                String label = DateUtils.formatDateTime(AccountMoneyActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Waits 500 ms, then resets nextPage so later pull-ups count from page 1 again,
                // and reloads page 1.
                lv_listview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        nextPage = FIRST_PAGE;
                        requestAccountList(FIRST_PAGE);
                    }
                }, 500);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Pages of 20: a count of 45 gives pagerNum 2, so pages 2 and 3 are fetched.
                if (totalNum != null && nextPage <= pagerNum && Integer.parseInt(totalNum) > 20) {
                    nextPage++;
                    requestAccountList(nextPage);
                } else {
                    // With no more pages the footer is still closed, after one second, so the list
                    // leaves the refreshing state.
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

    /**
     * Moves the tab line and reloads the first page of that tab's entries.
     */
    private void showTab(String type) {
        account_type = type;
        view_account_all.setVisibility(type.equals("0") ? View.VISIBLE : View.GONE);
        view_account_income.setVisibility(type.equals("1") ? View.VISIBLE : View.GONE);
        view_account_expend.setVisibility(type.equals("2") ? View.VISIBLE : View.GONE);
        nextPage = FIRST_PAGE;
        requestAccountList(FIRST_PAGE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("账户余额页面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("账户余额页面");
        MobclickAgent.onPause(this);
    }

    /**
     * Shows the loading animation and posts one page of the current tab; page is captured so the
     * callbacks know whether they answer page 1 or a later page.
     */
    private void requestAccountList(final int page) {
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils
                .post()
                .url(Constants.URL_ACCOUNT_LIST_INFO)
                .addParams("token", token)
                .addParams("account_type", account_type)
                .addParams("page", String.valueOf(page))
                .addParams("page_num", Constants.PAGER_NUMBER)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(AccountMoneyActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        // Only the newest page request can step nextPage back: a page 1 reload
                        // resets nextPage first, so a late failure of an older page 3 (3 != 1)
                        // changes nothing. After a failed page 3 with nextPage 3, it goes back to
                        // 2 and the next pull-up asks for page 3 again.
                        if (page == nextPage && page > FIRST_PAGE) {
                            nextPage--;
                        }
                        rl_no_net.setVisibility(View.VISIBLE);
                        gif.setVisibility(View.GONE);
                        lv_listview.onRefreshComplete();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        gif.setVisibility(View.GONE);
                        rl_no_net.setVisibility(View.GONE);
                        lv_listview.onRefreshComplete();
                        Log.d("response", response);
                        Gson gson = new Gson();
                        // The response is read first with the generic error bean, and only on "0"
                        // is it parsed again as the detail bean with its data and count. Codes
                        // other than "0", "1" and "403" change nothing beyond hiding the loading
                        // views.
                        CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                        if (bean.getError().equals("0")) {
                            AccountDetailBean detailBean = gson.fromJson(response, AccountDetailBean.class);
                            if (detailBean.getError().equals("0")) {
                                // The first page replaces the list; later pages are appended.
                                if (page == FIRST_PAGE) {
                                    dataBeanList.clear();
                                }
                                dataBeanList.addAll(detailBean.getData());
                                // The empty view follows the whole list, so an empty later page
                                // keeps the rows already shown.
                                if (dataBeanList.size() == 0) {
                                    rl_no_data.setVisibility(View.VISIBLE);
                                } else {
                                    rl_no_data.setVisibility(View.GONE);
                                }
                                totalNum = detailBean.getCount();
                                // Integer division: a count of 45 gives 2, 20 gives 1 and 19 gives
                                // 0. A count that is not a number throws NumberFormatException
                                // here.
                                pagerNum = Integer.parseInt(totalNum) / 20;
                                // The adapter is created on the first success and reused
                                // afterwards, since it holds dataBeanList itself.
                                if (moneyAdapter == null) {
                                    moneyAdapter = new AccountMoneyAdapter(AccountMoneyActivity.this, dataBeanList);
                                    lv_listview.setAdapter(moneyAdapter);
                                } else {
                                    moneyAdapter.notifyDataSetChanged();
                                }
                                lv_listview.onRefreshComplete();
                                // A count of 20 or less turns off pull-up, so no second page is
                                // offered; above 20 both directions are enabled again.
                                if (Integer.parseInt(totalNum) <= 20) {
                                    lv_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                } else {
                                    lv_listview.setMode(PullToRefreshBase.Mode.BOTH);
                                }
                            } else if (detailBean.getError().equals("1")) {
                                Toast.makeText(AccountMoneyActivity.this, detailBean.getError_info(), Toast.LENGTH_LONG).show();
                            }
                        } else if (bean.getError().equals("1")) {
                            Toast.makeText(AccountMoneyActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                        } else if (bean.getError().equals("403")) {
                            // Opens login on top of this screen without closing it.
                            startActivity(new Intent(AccountMoneyActivity.this, LoginActivity.class));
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
            case R.id.rl_account_all:
                showTab("0");
                break;
            case R.id.rl_account_income:
                showTab("1");
                break;
            case R.id.rl_account_expend:
                showTab("2");
                break;
            case R.id.rl_no_net:
                // Retrying from the no-network view reloads page 1 of the tab that was showing.
                showTab(account_type);
                break;
        }
    }
}
