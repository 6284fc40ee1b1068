/*
 * Shows a paged, pull-to-refresh list of bank arrival records, fetched by POST from the server
 * with the stored token. onCreate builds the views and requests page 1. Pulling down clears the
 * shared list and reloads page 1, while pulling up asks for the next page. Each successful
 * response appends to dataBeanList, which the adapter reads directly, and recomputes pagerNum from
 * the reported count, which then decides whether pull-up may load more. The nextPage and pagerNum
 * counters are shared by the callbacks, so they must stay in step with what has been loaded.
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
import com.gallevik.zxkjl.mhdh.adapter.AccountRecordAdapter;
import com.gallevik.zxkjl.mhdh.bean.AccountDataBean;
import com.gallevik.zxkjl.mhdh.bean.AccountRecordBean;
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
 *银行到账记录的页面
 */

public class AccountRecordActivity extends BaseActivity implements View.OnClickListener {

    private PullToRefreshListView lv_listview;
    /**
     * Holds every loaded row and is the same list the adapter was built on; responses append to it
     * and pull-down clears it, so the adapter must be notified after each change.
     */
    private List<AccountDataBean> dataBeanList;
    /**
     * Holds the record count exactly as the server sent it; it is parsed with Integer.parseInt and
     * stays null until the first successful response.
     */
    private String totalNum;
    /**
     * Holds the count divided by 20 with integer division, so a count of 45 gives 2; pull-up
     * requests another page only while nextPage is at most this value.
     */
    private int pagerNum;
    private static final int FIRST_PAGE = 1;
    /**
     * Holds the page last requested by pull-up; it is raised before each pull-up request and reset
     * to the first page on pull-down.
     */
    private int nextPage = FIRST_PAGE;
    private RelativeLayout rl_no_data;
    private AccountRecordAdapter accountAdapter;
    private View progressBar;
    private MyGiftView gif;
    private String token;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_record);
        //友盟推送
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
        MyApplication.getInstance().addActivity(this);
        initView();
        initData();
    }

    private void initView() {
        // Reads the saved token, falling back to the string "token" when none is stored; it is
        // sent with every request.
        token= SharePreUtil.getString(AccountRecordActivity.this,"token","token");
        progressBar = findViewById(R.id.include_progress);
        gif = (MyGiftView) findViewById(R.id.gif);
        ImageView iv_back_account_record = (ImageView) findViewById(R.id.iv_back_account_record);
        iv_back_account_record.setOnClickListener(this);
        rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
        //下拉刷新,上拉加载更多
        lv_listview = (PullToRefreshListView) findViewById(R.id.lv_bank_record);
        // Enables both directions at first; the first successful response may narrow this to
        // pull-down only. The (false, true) proxy sets the footer labels and (true, false) sets
        // the header labels.
        lv_listview.setMode(PullToRefreshBase.Mode.BOTH);
        lv_listview.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
        lv_listview.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
        lv_listview.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载");
        lv_listview.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        lv_listview.getLoadingLayoutProxy(true, false).setRefreshingLabel("更新中...");
        lv_listview.getLoadingLayoutProxy(true, false).setReleaseLabel("松开更新");
    }

    private void initData() {
        dataBeanList = new ArrayList<>();
        // Sends the first request before the refresh listener is attached, so the initial load
        // does not pass through the pull handlers.
        requestAccountRecord(FIRST_PAGE);
        setEventListener();
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("银行到账记录页面"); //手动统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("银行到账记录页面");
        MobclickAgent.onPause(this);
    }

    /**
     * 请求银行到账记录列表
     */
    private void requestAccountRecord(final int page) {
         // Shows the spinner for each request; both callbacks hide it again.
         gif .setVisibility(View.VISIBLE);
        OkHttpUtils
                .post()
                .url("https://www.shop.example/fxapp.php?c=publicaccount&a=notice_list")
                .addParams("token", token)
                .addParams("page", String.valueOf(page))
                .addParams("page_num", Constants.PAGER_NUMBER)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(AccountRecordActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        // Undoes the increment made by pull-up so the same page is asked for next
                        // time, but only for the latest requested page beyond the first; a failed
                        // request for page 3 while nextPage is 3 sets nextPage back to 2.
                        if (page == nextPage && page > FIRST_PAGE) nextPage--;
                        gif.setVisibility(View.GONE);
                        lv_listview.onRefreshComplete();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        gif.setVisibility(View.GONE);
                        lv_listview.onRefreshComplete();
                        Log.d("response",response);
                        Gson gson = new Gson();
                        // Parses the body once to read only the error code and message; the full
                        // record bean is parsed only when that code is "0".
                        CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                        // Error "0" shows data, "1" shows the server message and "403" opens
                        // login. Any other code changes nothing but the spinner and refresh indicator.
                        if (bean.getError().equals("0")) {
                            AccountRecordBean recordBean = gson.fromJson(response, AccountRecordBean.class);
                            if (recordBean.getError().equals("0")) {
                                // Appends rather than replaces; page 1 shows fresh content only
                                // because pull-down cleared the list first.
                                dataBeanList.addAll(recordBean.getData());
                                // Shows the empty-state layout only when the list is still empty
                                // after appending.
                                if (dataBeanList.size() == 0) {
                                    rl_no_data.setVisibility(View.VISIBLE);
                                } else {
                                    rl_no_data.setVisibility(View.GONE);
                                }

                                totalNum = recordBean.getCount();
                                pagerNum = Integer.parseInt(totalNum) / 20;
                                // Creates the adapter on the first data and reuses it afterwards,
                                // because it holds the same list reference.
                                if (accountAdapter == null) {
                                    accountAdapter = new AccountRecordAdapter(AccountRecordActivity.this, dataBeanList);
                                    lv_listview.setAdapter(accountAdapter);
                                } else {
                                    accountAdapter.notifyDataSetChanged();
                                }
                                // Disables the footer when there are 20 or fewer records; a count
                                // of "15" leaves pull-down only, while "45" keeps both directions.
                                if (Integer.parseInt(totalNum) <= 20) {
                                    lv_listview.onRefreshComplete();
                                    lv_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                } else {
                                    lv_listview.onRefreshComplete();
                                    lv_listview.setMode(PullToRefreshBase.Mode.BOTH);
                                }
                            } else if (recordBean.getError().equals("1")) {
                                Toast.makeText(AccountRecordActivity.this, recordBean.getError_info(), Toast.LENGTH_LONG).show();
                            }
                        } else if (bean.getError().equals("1")) {
                            Toast.makeText(AccountRecordActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                        } else if (bean.getError().equals("403")) {
                            startActivity(new Intent(AccountRecordActivity.this, LoginActivity.class));
                        }
                    }
                });

    }


    /**
     * 监听滑动
     */
    private void setEventListener() {
        lv_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Builds a date-and-time label for the moment of the pull and shows it as the
                // last-updated text.
                String label = DateUtils.formatDateTime(AccountRecordActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                lv_listview.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
                lv_listview.getLoadingLayoutProxy(true, false).setRefreshingLabel("更新中...");
                lv_listview.getLoadingLayoutProxy(true, false).setReleaseLabel("松开更新");
                // Posts the reload 500 ms later. It clears the rows and notifies the adapter
                // before requesting, so stale rows disappear while page 1 loads.
                lv_listview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dataBeanList.clear();
                        if (accountAdapter != null) accountAdapter.notifyDataSetChanged();
                        requestAccountRecord(FIRST_PAGE);
                        // Resets nextPage after the call. The request is asynchronous, so its
                        // callbacks already see the first page value.
                        nextPage = FIRST_PAGE;
                    }
                }, 500);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Requires a prior successful response, because totalNum is parsed here. With a
                // count of 45, pagerNum is 2, so pages 2 and 3 load; at nextPage 3 the check
                // fails.
                if (nextPage <= pagerNum && Integer.parseInt(totalNum) > 20) {
                    nextPage = nextPage + 1;
                    requestAccountRecord(nextPage);
                    // Notifies right away, though the new rows only arrive later in onResponse,
                    // which notifies again.
                    accountAdapter.notifyDataSetChanged();
                } else {
                    // Closes the footer indicator after one second when no page is left, so it
                    // does not stay in its loading state.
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
    public void onClick(View v) {
        switch (v.getId()) {
            // Closes this screen when the back icon is tapped.
            case R.id.iv_back_account_record://返回
                finish();
                break;
        }
    }
}
