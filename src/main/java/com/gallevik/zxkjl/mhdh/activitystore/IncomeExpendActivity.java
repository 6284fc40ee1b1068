/*
 * Shows account records, paged, in a pull-to-refresh list filtered by one of five tabs. onCreate
 * binds the views, labels the list and requests page 1 for the default type. Tab clicks, pull-down
 * refresh and pull-up paging all go through requestIncomeExpend, which posts token, type and page,
 * then appends the parsed rows to one list behind one adapter. nextPage, type, totalNum and
 * pagerNum are shared across these callbacks: nextPage names the page in flight, type the selected
 * tab, and the server's count decides whether pull-up stays enabled.
 */
package com.gallevik.zxkjl.mhdh.activitystore;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.activity.BaseActivity;
import com.gallevik.zxkjl.mhdh.activity.LoginActivity;
import com.gallevik.zxkjl.mhdh.adapter.IncomeExpendAdapter;
import com.gallevik.zxkjl.mhdh.bean.CardRechargeBean;
import com.gallevik.zxkjl.mhdh.beanstore.DetailBean;
import com.gallevik.zxkjl.mhdh.beanstore.DetailDataBean;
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
 * 店铺端收支明细
 */
public class IncomeExpendActivity extends BaseActivity {

    @BindView(R.id.iv_income_expend)
    ImageView ivIncomeExpend;
    @BindView(R.id.tv_all_record)
    TextView tvAllRecord;
    @BindView(R.id.view_all_record)
    View viewAllRecord;
    @BindView(R.id.rl_all_record)
    RelativeLayout rlAllRecord;
    @BindView(R.id.tv_commission)
    TextView tvCommission;
    @BindView(R.id.view_commission)
    View viewCommission;
    @BindView(R.id.rl_commission)
    RelativeLayout rlCommission;
    @BindView(R.id.tv_buy)
    TextView tvBuy;
    @BindView(R.id.view_buy)
    View viewBuy;
    @BindView(R.id.rl_buy)
    RelativeLayout rlBuy;
    @BindView(R.id.tv_get_money)
    TextView tvGetMoney;
    @BindView(R.id.view_get_money)
    View viewGetMoney;
    @BindView(R.id.rl_get_money)
    RelativeLayout rlGetMoney;
    @BindView(R.id.tv_recharge)
    TextView tvRecharge;
    @BindView(R.id.view_recharge)
    View viewRecharge;
    @BindView(R.id.rl_recharge)
    RelativeLayout rlRecharge;
    @BindView(R.id.ll_income_expend)
    LinearLayout llIncomeExpend;
    @BindView(R.id.view_bottom)
    View viewBottom;
    @BindView(R.id.lv_income_expend)
    PullToRefreshListView lvIncomeExpend;
    @BindView(R.id.rl_no_data)
    RelativeLayout rlNoData;
    @BindView(R.id.rl_no_net)
    RelativeLayout rlNoNet;

    /**
     * Read once in initView and sent unchanged with every request.
     */
    private String token;
    /**
     * Created on the first successful response and reused afterwards; it is null until then, which
     * is why every notify call checks it.
     */
    private IncomeExpendAdapter adapter;
    /**
     * Single backing list shared with the adapter: rows are cleared and appended in place and the
     * field is assigned only in initData, so the adapter always sees the same list.
     */
    private List<DetailDataBean> dataBeanList;
    /**
     * Page number of the latest request; when it equals FIRST_PAGE, onResponse drops the old rows
     * before appending.
     */
    private int nextPage = 1;
    /**
     * Record count from the last successful response, kept as the server's string and parsed
     * wherever it is compared.
     */
    private String totalNum;
    /**
     * Count divided by 20 with integer division; a count of 45 gives 2.
     */
    private int pagerNum;
    /**
     * account_type sent to the server, "0" to "4" by tab; "0" matches the all-records tab painted
     * as selected at start.
     */
    private String type = "0";
    private static final int FIRST_PAGE = 1;
    private View progressBar;
    private MyGiftView gif;

    /**
     * setContentView must come before ButterKnife.bind so the ids exist, and binding must come
     * before initView, which uses the bound fields; initData runs last because the request shows
     * gif, found in initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_expend);
        PushAgent.getInstance(this).onAppStart();
        ButterKnife.bind(this);
        MyApplication.getInstance().addActivity(this);
        initView();
        initData();
    }

    private void initView() {
        token = SharePreUtil.getString(IncomeExpendActivity.this, "token", "token");

        progressBar = findViewById(R.id.include_progress);
        gif = (MyGiftView) findViewById(R.id.gif);

        // Paints the all-records tab as selected to match the initial type "0".
        showAccountRecord();
        // BOTH enables pull-down and pull-up until the first response narrows it. The proxy for
        // (false, true) labels the footer and the one for (true, false) labels the header.
        lvIncomeExpend.setMode(PullToRefreshBase.Mode.BOTH);
        lvIncomeExpend.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
        lvIncomeExpend.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
        lvIncomeExpend.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载");
        //头部
        lvIncomeExpend.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        lvIncomeExpend.getLoadingLayoutProxy(true, false).setRefreshingLabel("更新中...");
        lvIncomeExpend.getLoadingLayoutProxy(true, false).setReleaseLabel("松开更新");
    }

    private void initData() {
        dataBeanList = new ArrayList<>();
        // The list is created before the request because onResponse appends to it.
        requestIncomeExpend(FIRST_PAGE);//请求数据
        setEventListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name must match the onPageEnd call in onPause so the analytics calls pair up.
        MobclickAgent.onPageStart("收支明细页面"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("收支明细页面");
        MobclickAgent.onPause(this);
    }

    /**
     * Shows the gif spinner and posts the request. page is only sent; onResponse uses nextPage to
     * choose between replacing and appending rows, so every caller sets nextPage before calling.
     */
    private void requestIncomeExpend(final int page) {
        gif.setVisibility(View.VISIBLE);
        // Snapshot of the tab at send time; onResponse compares it with the current type to drop
        // replies for a tab the user has since left.
        final String requestType = type;

        OkHttpUtils.post().url("https://shop.example/fxapp.php?c=v14&a=accountlist")
                .addParams("token", token)
                .addParams("account_type", type)
                .addParams("page", String.valueOf(page))
                .addParams("page_num", Constants.PAGER_NUMBER)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On failure a toast is shown, the spinner hidden and the refresh ended; a failed
                // later page is asked for again by the next pull-up. Rows and list mode are left
                // as they were.
                Toast.makeText(IncomeExpendActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                gif.setVisibility(View.GONE);
                // Steps back only when no later call has moved nextPage past the failed page: if
                // page 3 fails while nextPage is 3, nextPage becomes 2.
                if (nextPage == page && page > FIRST_PAGE) {
                    nextPage = page - 1;
                }
                lvIncomeExpend.onRefreshComplete();
            }

            @Override
            public void onResponse(String response, int id) {
                // A stale reply returns before touching the spinner or the refresh state; the
                // reply for the current tab handles both when it arrives.
                if (!requestType.equals(type)) {
                    return;
                }
                gif.setVisibility(View.GONE);
                lvIncomeExpend.onRefreshComplete();
                // On a first-page reply the old rows are dropped before parsing, so an error reply
                // for page 1 still leaves the list empty.
                if (nextPage == FIRST_PAGE) {
                    dataBeanList.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                Log.d("response", response);
                Gson gson = new Gson();
                // The reply is parsed once only to read its error field and again as DetailBean
                // for the rows. "0" is success, "1" shows error_info, "403" opens LoginActivity,
                // and any other value only ends the loading state set above.
                CardRechargeBean cardRechargeBean = gson.fromJson(response, CardRechargeBean.class);
                if (cardRechargeBean.getError().equals("0")) {
                    DetailBean detailBean = gson.fromJson(response, DetailBean.class);
                    if (detailBean.getError().equals("0")) {
                        dataBeanList.addAll(detailBean.getData());
                        totalNum = detailBean.getCount();
                        if (!totalNum.equals("0")) {
                            // pagerNum bounds pull-up paging: a count of 45 gives 2, so pull-ups
                            // from page 1 request pages 2 and 3, and the next one only closes the
                            // footer.
                            pagerNum = Integer.parseInt(totalNum) / 20;
                        }
                        // A zero count shows the no-data view and empties the list, even if rows
                        // were appended just above.
                        if (Integer.parseInt(totalNum) == 0) {
                            rlNoData.setVisibility(View.VISIBLE);
                            dataBeanList.clear();
                        } else {
                            rlNoData.setVisibility(View.GONE);
                        }
                        if (adapter == null) {
                            adapter = new IncomeExpendAdapter(IncomeExpendActivity.this, dataBeanList);
                            lvIncomeExpend.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        // Up to 20 records leaves only pull-down enabled. More than 20 sets BOTH
                        // again, because an earlier tab may have left PULL_FROM_START in place.
                        if (Integer.parseInt(totalNum) <= 20) {
                            lvIncomeExpend.onRefreshComplete();
                            lvIncomeExpend.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            lvIncomeExpend.onRefreshComplete();
                            lvIncomeExpend.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                    } else if (detailBean.getError().equals("1")) {
                        //获取数据错误
                        Toast.makeText(IncomeExpendActivity.this, detailBean.getError_info(), Toast.LENGTH_LONG).show();
                    }
                } else if (cardRechargeBean.getError().equals("1")) {
                    Toast.makeText(IncomeExpendActivity.this, cardRechargeBean.getError_info(), Toast.LENGTH_LONG).show();
                } else if (cardRechargeBean.getError().equals("403")) {
                    startActivity(new Intent(IncomeExpendActivity.this, LoginActivity.class));
                }
            }
        });
    }

    /**
     * One listener covers both ends of the list: the header reloads from page 1 and the footer
     * loads the next page.
     */
    private void setEventListener() {
        lvIncomeExpend.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // The header's last-updated label shows the current date and time, abbreviated.
                String label = DateUtils.formatDateTime(IncomeExpendActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                lvIncomeExpend.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
                lvIncomeExpend.getLoadingLayoutProxy(true, false).setRefreshingLabel("更新中...");
                lvIncomeExpend.getLoadingLayoutProxy(true, false).setReleaseLabel("松开更新");
                // After a 500 ms delay the list is emptied and nextPage reset, then page 1 is
                // requested. nextPage must be FIRST_PAGE before the call so onResponse replaces
                // the rows rather than appending.
                lvIncomeExpend.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dataBeanList.clear();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        nextPage = FIRST_PAGE;
                        requestIncomeExpend(nextPage);
                    }
                }, 500);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Both checks must pass: more than 20 records in total, and nextPage not yet past
                // pagerNum. nextPage is raised before the request so onResponse appends and
                // onError can step it back.
                if (nextPage <= pagerNum && Integer.parseInt(totalNum) > 20) {
                    nextPage = nextPage + 1;
                    requestIncomeExpend(nextPage);
                } else {
                    // When no page is left, no request is sent and the footer spinner is closed
                    // after 1000 ms.
                    lvIncomeExpend.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lvIncomeExpend.onRefreshComplete();
                        }
                    }, 1000);
                }
            }
        });
    }

    /**
     * The back image finishes the activity. Each tab paints itself as selected, sets type before
     * the request so both the sent account_type and the stale-reply check use the new tab, and
     * asks for page 1. rl_no_data and rl_no_net have no case, so a tap there only resets nextPage.
     */
    @OnClick({R.id.iv_income_expend, R.id.rl_all_record, R.id.rl_commission, R.id.rl_buy, R.id.rl_get_money, R.id.rl_recharge
            , R.id.rl_no_data, R.id.rl_no_net})
    public void onClick(View view) {
        // a tab switch starts again from the first page
        nextPage = FIRST_PAGE;
        switch (view.getId()) {
            case R.id.iv_income_expend://返回
                finish();
                break;
            case R.id.rl_all_record://全部记录
                showAccountRecord();
                type = "0";
                requestIncomeExpend(FIRST_PAGE);
                break;
            case R.id.rl_commission://佣金
                showCommission();
                type = "1";
                requestIncomeExpend(FIRST_PAGE);
                break;
            case R.id.rl_buy://购物
                showBuy();
                type = "2";
                requestIncomeExpend(FIRST_PAGE);
                break;
            case R.id.rl_get_money://提现
                showGetMoney();
                type = "3";
                requestIncomeExpend(FIRST_PAGE);
                break;
            case R.id.rl_recharge://充值
                showRecharge();
                type = "4";
                requestIncomeExpend(FIRST_PAGE);
                break;
        }
    }

    /**
     * Marks one tab as selected: its label turns color_EA3C18 with its underline shown, and the
     * other four labels turn color_9b9b9b with their underlines gone.
     */
    private void showAccountRecord() {
        tvAllRecord.setTextColor(getResources().getColor(R.color.color_EA3C18));
        viewAllRecord.setVisibility(View.VISIBLE);
        tvCommission.setTextColor(getResources().getColor(R.color.color_9b9b9b));
        viewCommission.setVisibility(View.GONE);
        tvBuy.setTextColor(getResources().getColor(R.color.color_9b9b9b));
        viewBuy.setVisibility(View.GONE);
        tvGetMoney.setTextColor(getResources().getColor(R.color.color_9b9b9b));
        viewGetMoney.setVisibility(View.GONE);
        tvRecharge.setTextColor(getResources().getColor(R.color.color_9b9b9b));
        viewRecharge.setVisibility(View.GONE);
    }

    /**
     * Selects the commission tab with the same pattern as showAccountRecord.
     */
    private void showCommission() {
        tvAllRecord.setTextColor(getResources().getColor(R.color.color_9b9b9b));
        viewAllRecord.setVisibility(View.GONE);
        tvCommission.setTextColor(getResources().getColor(R.color.color_EA3C18));
        viewCommission.setVisibility(View.VISIBLE);
        tvBuy.setTextColor(getResources().getColor(R.color.color_9b9b9b));
        viewBuy.setVisibility(View.GONE);
        tvGetMoney.setTextColor(getResources().getColor(R.color.color_9b9b9b));
        viewGetMoney.setVisibility(View.GONE);
        tvRecharge.setTextColor(getResources().getColor(R.color.color_9b9b9b));
        viewRecharge.setVisibility(View.GONE);
    }

    /**
     * Selects the buy tab with the same pattern as showAccountRecord.
     */
    private void showBuy() {
        tvAllRecord.setTextColor(getResources().getColor(R.color.color_9b9b9b));
        viewAllRecord.setVisibility(View.GONE);
        tvCommission.setTextColor(getResources().getColor(R.color.color_9b9b9b));
        viewCommission.setVisibility(View.GONE);
        tvBuy.setTextColor(getResources().getColor(R.color.color_EA3C18));
        viewBuy.setVisibility(View.VISIBLE);
        tvGetMoney.setTextColor(getResources().getColor(R.color.color_9b9b9b));
        viewGetMoney.setVisibility(View.GONE);
        tvRecharge.setTextColor(getResources().getColor(R.color.color_9b9b9b));
        viewRecharge.setVisibility(View.GONE);
    }

    /**
     * Selects the get-money tab with the same pattern as showAccountRecord.
     */
    private void showGetMoney() {
        tvAllRecord.setTextColor(getResources().getColor(R.color.color_9b9b9b));
        viewAllRecord.setVisibility(View.GONE);
        tvCommission.setTextColor(getResources().getColor(R.color.color_9b9b9b));
        viewCommission.setVisibility(View.GONE);
        tvBuy.setTextColor(getResources().getColor(R.color.color_9b9b9b));
        viewBuy.setVisibility(View.GONE);
        tvGetMoney.setTextColor(getResources().getColor(R.color.color_EA3C18));
        viewGetMoney.setVisibility(View.VISIBLE);
        tvRecharge.setTextColor(getResources().getColor(R.color.color_9b9b9b));
        viewRecharge.setVisibility(View.GONE);
    }

    /**
     * Selects the recharge tab with the same pattern as showAccountRecord.
     */
    private void showRecharge() {
        tvAllRecord.setTextColor(getResources().getColor(R.color.color_9b9b9b));
        viewAllRecord.setVisibility(View.GONE);
        tvCommission.setTextColor(getResources().getColor(R.color.color_9b9b9b));
        viewCommission.setVisibility(View.GONE);
        tvBuy.setTextColor(getResources().getColor(R.color.color_9b9b9b));
        viewBuy.setVisibility(View.GONE);
        tvGetMoney.setTextColor(getResources().getColor(R.color.color_9b9b9b));
        viewGetMoney.setVisibility(View.GONE);
        tvRecharge.setTextColor(getResources().getColor(R.color.color_EA3C18));
        viewRecharge.setVisibility(View.VISIBLE);
    }
}
