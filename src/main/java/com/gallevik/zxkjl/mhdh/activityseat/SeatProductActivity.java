/*
 * Lists the products of the seat whose id comes in the "seat_id" extra. requestSeatProduct posts
 * token, seat_id, page and per_num to the product URL. Its callback reads the error code first,
 * and on success updates the shared fields dataBeanList, nextPage, totalNum and pagerNum. The pull
 * listener reads those same fields to decide whether another page is due. Each response also
 * switches the list between pull-down only and both directions, based on the total count. initView
 * must run before initData, because the first request and the listener use the token and list view
 * read there.
 */
package com.gallevik.zxkjl.mhdh.activityseat;

import android.content.Context;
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
import com.gallevik.zxkjl.mhdh.activity.BaseActivity;
import com.gallevik.zxkjl.mhdh.activity.LoginActivity;
import com.gallevik.zxkjl.mhdh.adapterstore.SeatProAdapter;
import com.gallevik.zxkjl.mhdh.bean.CardRechargeBean;
import com.gallevik.zxkjl.mhdh.beanseat.MySeatListBean;
import com.gallevik.zxkjl.mhdh.beanseat.SeatProBean;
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
 * 席位商品: the products of one seat activity, 20 a page. Pulling down reloads page 1, pulling up
 * appends the next page.
 */
public class SeatProductActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Page numbers start at 1. A response for this page clears the list before adding items.
     */
    private static final int FIRST_PAGE = 1;
    private PullToRefreshListView lv_seat_product;
    private RelativeLayout rl_empty_seat;
    private MyGiftView gif;
    private View progressBar;
    /**
     * The adapter holds this same list object. Responses change it in place and then notify the
     * adapter, so the adapter is built only once.
     */
    private List<SeatProBean> dataBeanList;
    private SeatProAdapter seatProAdapter;
    private String token;
    private String seat_id;
    /**
     * This holds the last page that loaded successfully, and a pull-down resets it to FIRST_PAGE.
     * A pull-up asks for nextPage + 1.
     */
    private int nextPage = 1;
    /**
     * This is the item count from the last successful response, kept as a string. It stays null
     * until a page loads, and while it is null pull-up fetches nothing.
     */
    private String totalNum;
    /**
     * This is totalNum / 20 in integer division: a count of 45 gives 2, and a count of 40 also
     * gives 2.
     */
    private int pagerNum;

    public static void openSeatProduct(Context context, String seat_id) {
        Intent intent = new Intent();
        intent.setClass(context, SeatProductActivity.class);
        intent.putExtra("seat_id", seat_id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seat_product);
        PushAgent.getInstance(this).onAppStart();
        MyApplication.getInstance().addActivity(this);
        seat_id = getIntent().getStringExtra("seat_id");
        initView();
        initData();
    }

    private void initView() {
        token = SharePreUtil.getString(this, "token", "token");
        progressBar = findViewById(R.id.include_progress);
        gif = (MyGiftView) findViewById(R.id.gif);
        ImageView iv_back_seat_product = (ImageView) findViewById(R.id.iv_back_seat_product);
        iv_back_seat_product.setOnClickListener(this);
        rl_empty_seat = (RelativeLayout) findViewById(R.id.rl_empty_seat);
        lv_seat_product = (PullToRefreshListView) findViewById(R.id.lv_seat_product);
        // Both directions are allowed until the first response, which may narrow this to pull-down
        // only.
        lv_seat_product.setMode(PullToRefreshBase.Mode.BOTH);
        // (false, true) selects the bottom pull-up header and (true, false) the top pull-down
        // header, so each direction gets its own labels.
        lv_seat_product.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
        lv_seat_product.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
        lv_seat_product.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载");
        lv_seat_product.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        lv_seat_product.getLoadingLayoutProxy(true, false).setRefreshingLabel("更新中...");
        lv_seat_product.getLoadingLayoutProxy(true, false).setReleaseLabel("松开更新");
    }

    private void initData() {
        dataBeanList = new ArrayList<>();
        // The first page is requested before the listener is attached, so the list loads without
        // any pull.
        requestSeatProduct(FIRST_PAGE);
        lv_seat_product.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                String label = DateUtils.formatDateTime(SeatProductActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // The reload starts half a second after the pull. nextPage goes back to the first
                // page so that later pull-ups continue from page 2.
                lv_seat_product.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        nextPage = FIRST_PAGE;
                        requestSeatProduct(FIRST_PAGE);
                    }
                }, 500);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Pages of 20: a count of 45 gives pagerNum 2, so pages 2 and 3 are fetched.
                if (totalNum != null && nextPage <= pagerNum && Integer.parseInt(totalNum) > 20) {
                    requestSeatProduct(nextPage + 1);
                } else {
                    // When no further page is due, the pull-up header is closed after a second,
                    // because no request will run to close it.
                    lv_seat_product.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lv_seat_product.onRefreshComplete();
                        }
                    }, 1000);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("活动商品页面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("活动商品页面");
        MobclickAgent.onPause(this);
    }

    private void requestSeatProduct(final int page) {
        // The loading ring is shown for every request and hidden in both callbacks.
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils
                .post()
                .url(Constants.URL_ACTIVITY_PRODUCT_INFO)
                .addParams("token", token)
                .addParams("seat_id", seat_id)
                .addParams("page", String.valueOf(page))
                .addParams("per_num", Constants.PAGER_NUMBER)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(SeatProductActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        gif.setVisibility(View.GONE);
                        // Completing the refresh on error too keeps the pull header from spinning
                        // after a failed request.
                        lv_seat_product.onRefreshComplete();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        gif.setVisibility(View.GONE);
                        lv_seat_product.onRefreshComplete();
                        Log.d("response", response);
                        Gson gson = new Gson();
                        // The first parse reads only the shared error envelope. The list type is
                        // parsed only when the code is "0".
                        CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                        if (bean.getError().equals("0")) {
                            MySeatListBean seatListBean = gson.fromJson(response, MySeatListBean.class);
                            if (seatListBean.getError().equals("0")) {
                                // The first page replaces the list; later pages are appended.
                                if (page == FIRST_PAGE) {
                                    dataBeanList.clear();
                                }
                                // nextPage is set only after a success, so a page that failed is
                                // requested again on the next pull-up.
                                nextPage = page;
                                dataBeanList.addAll(seatListBean.getData());
                                totalNum = seatListBean.getCount();
                                pagerNum = Integer.parseInt(totalNum) / 20;
                                // The empty view depends on the whole list, not on this page; an
                                // empty later page leaves the products already shown in place.
                                if (dataBeanList.size() == 0) {
                                    rl_empty_seat.setVisibility(View.VISIBLE);
                                } else {
                                    rl_empty_seat.setVisibility(View.GONE);
                                }
                                // The first success creates the adapter over dataBeanList. Later
                                // successes only notify it, because the same list object was
                                // changed.
                                if (seatProAdapter == null) {
                                    seatProAdapter = new SeatProAdapter(SeatProductActivity.this, dataBeanList);
                                    lv_seat_product.setAdapter(seatProAdapter);
                                } else {
                                    seatProAdapter.notifyDataSetChanged();
                                }
                                lv_seat_product.onRefreshComplete();
                                // A count of 20 or fewer fits in one page, so pull-up is turned
                                // off; a count of 15, for example, leaves pull-down only.
                                if (Integer.parseInt(totalNum) <= 20) {
                                    lv_seat_product.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                } else {
                                    lv_seat_product.setMode(PullToRefreshBase.Mode.BOTH);
                                }
                            } else if (seatListBean.getError().equals("1")) {
                                Toast.makeText(SeatProductActivity.this, seatListBean.getError_info(), Toast.LENGTH_LONG).show();
                            }
                        } else if (bean.getError().equals("1")) {
                            Toast.makeText(SeatProductActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                        } else if (bean.getError().equals("403")) {
                            // Login opens on top of this screen and this screen stays open. Error
                            // codes other than "0", "1" and "403" have no visible effect beyond
                            // the ring being hidden.
                            startActivity(new Intent(SeatProductActivity.this, LoginActivity.class));
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_seat_product:
                finish();
                break;
        }
    }
}
