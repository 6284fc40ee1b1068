/*
 * Shows a paged, searchable list of seat products from a server, with pull-down to reload and
 * pull-up to load the next page. onCreateView binds the views, sets the pull labels, then sends
 * the first-page request and installs the refresh listener. requestMyActivityData posts the token,
 * page and search text. Its callback adds parsed items to dataBeanList, a list the adapter shares,
 * and updates totalNum, pagerNum and which pull directions are allowed. nextPage tracks the latest
 * page requested: a failed later page steps it back, and a search resets it to the first page.
 */
package com.gallevik.zxkjl.mhdh.fragmentseat;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.activity.LoginActivity;
import com.gallevik.zxkjl.mhdh.adapterstore.SeatProAdapter;
import com.gallevik.zxkjl.mhdh.bean.CardRechargeBean;
import com.gallevik.zxkjl.mhdh.beanseat.MySeatListBean;
import com.gallevik.zxkjl.mhdh.beanseat.SeatProBean;
import com.gallevik.zxkjl.mhdh.library.PullToRefreshBase;
import com.gallevik.zxkjl.mhdh.library.PullToRefreshListView;
import com.gallevik.zxkjl.mhdh.utils.MyGiftView;
import com.gallevik.zxkjl.mhdh.utils.SharePreUtil;
import com.gallevik.zxkjl.mhdh.utils.Constants;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class SeatProFragment extends Fragment {

    /**
     * Page numbers sent to the server start at 1, and this value also marks a
     * replace-rather-than-append load.
     */
    private static final int FIRST_PAGE = 1;
    @BindView(R.id.lv_seat_pro)
    PullToRefreshListView lvSeatPro;
    @BindView(R.id.gif)
    MyGiftView gif;
    @BindView(R.id.rl_empty_seat)
    RelativeLayout rlEmptySeat;
    @BindView(R.id.et_commodity_search)
    EditText etCommoditySearch;
    @BindView(R.id.iv_commodity_search)
    ImageView ivCommoditySearch;
    /**
     * The adapter holds this same list, so adding or clearing here and then calling
     * notifyDataSetChanged is how the screen updates.
     */
    private List<SeatProBean> dataBeanList;
    private int nextPage = 1;
    private String token;
    private View seatProView;
    /**
     * Item count as the server sends it. It stays null until the first successful response, which
     * keeps pull-up from loading more.
     */
    private String totalNum;
    private SeatProAdapter seatProAdapter;
    /**
     * totalNum divided by 20 with integer division, so a count of 45 gives 2. Pull-up compares
     * nextPage against it.
     */
    private int pagerNum;
    /**
     * Search text sent with each request. It starts empty and only onClick replaces it.
     */
    private String pro_name = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        seatProView = inflater.inflate(R.layout.fragment_seat_pro, container,false);
        ButterKnife.bind(this,seatProView);
        initView();
        initData();
        return seatProView;
    }

    private void initView() {
        // Reads the saved token, falling back to the literal "token" when none is stored.
        token = SharePreUtil.getString(getActivity(), "token", "token");
        // BOTH allows pull from start (refresh) and from end (load more). The response handler
        // narrows this to PULL_FROM_START when the count is 20 or less.
        lvSeatPro.setMode(PullToRefreshBase.Mode.BOTH);
        // getLoadingLayoutProxy(false, true) targets the end (footer) layout. The (true, false)
        // calls below target the start (header).
        lvSeatPro.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");// 刚下拉时，显示的提示
        lvSeatPro.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载");// 下来达到一定距离时，显示的提示
        lvSeatPro.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");// 刚下拉时，显示的提示
        lvSeatPro.getLoadingLayoutProxy(true, false).setRefreshingLabel("更新中...");// 刷新时
        lvSeatPro.getLoadingLayoutProxy(true, false).setReleaseLabel("松开更新");// 下来达到一定距离时，显示的提示
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("席位商品页面");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("席位商品页面");
    }

    private void initData() {

        // The list must exist before the first request, because the callback adds to it.
        dataBeanList = new ArrayList<SeatProBean>();
        requestMyActivityData(FIRST_PAGE);
        setEventListener();

    }

    private void setEventListener() {
        lvSeatPro.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            /**
             * 下拉刷新
             */
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {

                // The time of this refresh becomes the header's last-updated label, with the date
                // and time abbreviated.
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                lvSeatPro.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");// 刚下拉时，显示的提示
                lvSeatPro.getLoadingLayoutProxy(true, false).setRefreshingLabel("更新中...");// 刷新时
                lvSeatPro.getLoadingLayoutProxy(true, false).setReleaseLabel("松开更新");// 下来达到一定距离时，显示的提示
                lvSeatPro.postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        // Clearing and notifying first empties the visible list at once, before
                        // the new page arrives.
                        dataBeanList.clear();
                        if (seatProAdapter != null) {
                            seatProAdapter.notifyDataSetChanged();
                        }
                        requestMyActivityData(FIRST_PAGE);
                        // This is set after the call but before the asynchronous response runs, so
                        // onResponse sees FIRST_PAGE and replaces the list instead of appending.
                        nextPage = FIRST_PAGE;
                    }
                }, 500);

            }

            /**
             * 上拉加载更多
             */
            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {


                // More is loaded only once totalNum is set, the count is above 20 and nextPage has
                // not passed pagerNum. For example, a count of 45 gives pagerNum 2, so pulls at
                // nextPage 1 and 2 request pages 2 and 3, and a third pull stops.
                if (totalNum != null && nextPage <= pagerNum && Integer.parseInt(totalNum) > 20) {
                    // nextPage is raised before the request, so a failure can match page ==
                    // nextPage and roll it back.
                    nextPage++;
                    requestMyActivityData(nextPage);
                    seatProAdapter.notifyDataSetChanged();

                } else {
                    // With nothing more to load, the footer is closed after 1 s so the pull
                    // animation still ends.
                    lvSeatPro.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            lvSeatPro.onRefreshComplete();
                        }
                    }, 1000);
                }


            }
        });
    }
    private void requestMyActivityData(final int page) {

        // The gif shows while loading. Each callback hides it again, but only if the fragment is
        // still attached.
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils
                .post()
                .url("https://www.shop.example/fxapp.php?c=seat&a=myseat_pro_list")
                .addParams("token", token)
                .addParams("page", String.valueOf(page))
                .addParams("pro_name", pro_name)
                .addParams("per_num", Constants.PAGER_NUMBER)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A response can arrive after the fragment has detached. getActivity is
                        // then null, so the toast and view updates are skipped.
                        if (getActivity() == null) {
                            return;
                        }
                        Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                        gif.setVisibility(View.GONE);
                        // nextPage steps back only if this failed page is still the latest one
                        // requested, so the next pull-up retries it. For example, nextPage 3 and a
                        // failed page 3 leave nextPage at 2.
                        if (page > FIRST_PAGE && page == nextPage) {
                            nextPage = page - 1;
                        }
                        lvSeatPro.onRefreshComplete();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (getActivity() == null) {
                            return;
                        }
                        gif.setVisibility(View.GONE);
                        // A first-page load replaces the items, so refresh and search results do
                        // not pile onto old ones.
                        if (nextPage == FIRST_PAGE) {
                            dataBeanList.clear();
                        }
                        Log.d("response", response);
                        Gson gson = new Gson();
                        // The first parse only reads the error fields. The full list is parsed
                        // only when error is "0", and codes other than "0", "1" and "403" take no
                        // action.
                        CardRechargeBean cardRechargeBean = gson.fromJson(response, CardRechargeBean.class);
                        if (cardRechargeBean.getError().equals("0")) {
                            MySeatListBean myFightActivityBean = gson.fromJson(response, MySeatListBean.class);
                            if (myFightActivityBean.getError().equals("0")) {
                                dataBeanList.addAll(myFightActivityBean.getData());
                                totalNum = myFightActivityBean.getCount();
                                // pagerNum keeps its earlier value when the count is "0".
                                if (!totalNum.equals("0")) {
                                    pagerNum = Integer.parseInt(totalNum) / 20;
                                }
                                // A zero count shows the empty-state layout and empties the list.
                                if (Integer.parseInt(totalNum) == 0) {

                                    rlEmptySeat.setVisibility(View.VISIBLE);
                                    dataBeanList.clear();

                                } else {
                                    rlEmptySeat.setVisibility(View.GONE);
                                }
                                // The adapter is made once, over dataBeanList, and later responses
                                // only notify it.
                                if (seatProAdapter == null) {
                                    seatProAdapter = new SeatProAdapter(getActivity(), dataBeanList);
                                    lvSeatPro.setAdapter(seatProAdapter);
                                } else {
                                    seatProAdapter.notifyDataSetChanged();
                                }

                                // A count of 20 or less turns pull-up off by allowing only pull
                                // from start. A larger count turns both directions back on.
                                if (Integer.parseInt(totalNum) <= 20) {
                                    lvSeatPro.onRefreshComplete();
                                    lvSeatPro.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

                                } else {
                                    lvSeatPro.onRefreshComplete();
                                    lvSeatPro.setMode(PullToRefreshBase.Mode.BOTH);
                                }

                            } else if (myFightActivityBean.getError().equals("1")) {
                                // Error "1" shows the server's error_info text.
                                Toast.makeText(getActivity(), myFightActivityBean.getError_info(), Toast.LENGTH_LONG).show();
                                if (page > FIRST_PAGE && page == nextPage) {
                                    nextPage = page - 1;
                                }
                                lvSeatPro.onRefreshComplete();
                            }
                        } else if (cardRechargeBean.getError().equals("1")) {
                            Toast.makeText(getActivity(), cardRechargeBean.getError_info(), Toast.LENGTH_LONG).show();
                            if (page > FIRST_PAGE && page == nextPage) {
                                nextPage = page - 1;
                            }
                            lvSeatPro.onRefreshComplete();
                        } else if (cardRechargeBean.getError().equals("403")) {

                            if (page > FIRST_PAGE && page == nextPage) {
                                nextPage = page - 1;
                            }
                            lvSeatPro.onRefreshComplete();
                            // Error "403" ends the refresh and opens LoginActivity without a
                            // toast.
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        }

                    }

                });

    }


    @OnClick(R.id.iv_commodity_search)
    public void onClick() {
        // The text is kept in pro_name, so later refreshes and page loads keep the same filter.
        pro_name = etCommoditySearch.getText().toString();
        // Resetting nextPage before the request makes the response clear old results instead of
        // appending to them.
        nextPage = FIRST_PAGE;
        requestMyActivityData(FIRST_PAGE);
    }
}
