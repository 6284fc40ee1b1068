/*
 * Shows the user's seat entries in a pull-to-refresh list, loaded page by page from a server POST
 * that carries the stored token. Pulling down clears the list and requests page 1. Pulling up
 * moves nextPage forward and requests that page, but only while the count-based limits allow it.
 * The response handler reads the error code, appends the returned items to dataBeanList, which is
 * shared with the adapter, then updates the empty view and the pull mode. Views must be bound
 * before initView and initData run, because both touch them.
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
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.activity.LoginActivity;
import com.gallevik.zxkjl.mhdh.activityseat.ActivityDetailActivity;
import com.gallevik.zxkjl.mhdh.adapterstore.ActivitySeatAdapter;
import com.gallevik.zxkjl.mhdh.bean.CardRechargeBean;
import com.gallevik.zxkjl.mhdh.beanseat.ActivityBean;
import com.gallevik.zxkjl.mhdh.beanseat.SeatListBean;
import com.gallevik.zxkjl.mhdh.library.PullToRefreshBase;
import com.gallevik.zxkjl.mhdh.library.PullToRefreshListView;
import com.gallevik.zxkjl.mhdh.utils.Constants;
import com.gallevik.zxkjl.mhdh.utils.FirstEvent;
import com.gallevik.zxkjl.mhdh.utils.MyGiftView;
import com.gallevik.zxkjl.mhdh.utils.SharePreUtil;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MySeatFragment extends Fragment {
    @BindView(R.id.lv_my_seat)
    PullToRefreshListView lvMySeat;
    @BindView(R.id.rl_empty_seat)
    RelativeLayout rlEmptySeat;
    @BindView(R.id.gif)
    MyGiftView gif;
    @BindView(R.id.tv_go_rob)
    TextView tvGoRob;

    private View mySeatView;
    private String token;
    /**
     * Holds the last page requested; a failed load-more sets it back. onResponse clears the list
     * only while this equals FIRST_PAGE, so it decides whether a response replaces or extends the
     * list.
     */
    private int nextPage = 1;  //请求数据的page ,第几页
    /**
     * nextPage is compared with this to tell a fresh load from a load-more.
     */
    private static final int FIRST_PAGE = 1;
    /**
     * Set to the server count divided by 20 with integer division. A count of "45" gives 2.
     */
    private int pagerNum;
    /**
     * The adapter holds this same list, so each clear or addAll here is followed by
     * notifyDataSetChanged.
     */
    private List<SeatListBean> dataBeanList;
    /**
     * The item count as a string from the last successful response. It is parsed again wherever
     * limits are checked.
     */
    private String totalNum;
    /**
     * Created on the first successful response and reused after that.
     */
    private ActivitySeatAdapter seatAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mySeatView = inflater.inflate(R.layout.fragment_my_seat, container, false);
        // Bind first, because initView reads lvMySeat and the other fields this call fills.
        ButterKnife.bind(this, mySeatView);
        initView();
        initData();
        return mySeatView;
    }

    private void initView() {
        //得到登录之后的用户token
        token = SharePreUtil.getString(getActivity(), "token", "token");
        // Both ends start enabled. Each successful response resets this based on the count.
        lvMySeat.setMode(PullToRefreshBase.Mode.BOTH);
        // The (false, true) proxy targets the footer labels used for loading more. The (true,
        // false) proxy below targets the header labels.
        lvMySeat.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
        lvMySeat.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
        lvMySeat.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载");

        lvMySeat.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        lvMySeat.getLoadingLayoutProxy(true, false).setRefreshingLabel("更新中...");
        lvMySeat.getLoadingLayoutProxy(true, false).setReleaseLabel("松开更新");

    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("提现页面"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("提现页面");
    }

    private void initData() {
        dataBeanList = new ArrayList<>();

        // The first load starts here at creation. The listeners set up next handle every later
        // load.
        requestMySeatData(FIRST_PAGE);
        setEventListener();
        lvMySeat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read through the parent's adapter, so the position stays aligned
                // with any header rows the list view adds.
                SeatListBean seatListBean = (SeatListBean) parent.getAdapter().getItem(position);
                //当点击某一项时，直接跳转详情
                ActivityDetailActivity.openActivityDetail(getActivity(), seatListBean.getSeat_id());
            }
        });
    }

    private void setEventListener() {
        lvMySeat.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // 更新显示的label
                refreshView.getLoadingLayoutProxy()
                        .setLastUpdatedLabel(label);
                lvMySeat.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
                lvMySeat.getLoadingLayoutProxy(true, false).setRefreshingLabel("更新中...");
                lvMySeat.getLoadingLayoutProxy(true, false).setReleaseLabel("松开更新");

                // 下拉刷新
                lvMySeat.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dataBeanList.clear();
                        if (seatAdapter != null) {
                            seatAdapter.notifyDataSetChanged();
                        }
                        requestMySeatData(FIRST_PAGE);
                        // Resetting nextPage makes onResponse treat the reply as a first page and
                        // clear the list before adding to it.
                        nextPage = FIRST_PAGE;
                    }
                }, 500);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // With count "45", pagerNum is 2. The first pull-up goes 1 to 2 and requests page
                // 2, the next goes 2 to 3, and the one after that fails the check.
                if (nextPage <= pagerNum && Integer.parseInt(totalNum) > 20) {
                    nextPage++;
                    requestMySeatData(nextPage);
                    seatAdapter.notifyDataSetChanged();
                } else {
                    // When there is nothing more to load, this branch only dismisses the refresh
                    // indicator after one second.
                    lvMySeat.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lvMySeat.onRefreshComplete();
                        }
                    }, 1000);
                }
            }
        });
    }


    /**
     * 请求数据，获取数据
     */
    private void requestMySeatData(int page) {
        // The gif acts as a loading indicator. Both callbacks hide it again.
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils.post()
                .url("https://www.app-host.example/fxapp.php?c=seat&a=get_myseat_list")
                .addParams("token", token)
                .addParams("page", String.valueOf(page))
                .addParams("page_num", Constants.PAGER_NUMBER)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // getActivity is null once the fragment is detached, so the callback
                        // returns before touching views or showing a toast.
                        if (getActivity() == null) {
                            return;
                        }
                        Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                        gif.setVisibility(View.GONE);
                        // A failed load-more rolls nextPage back so the next pull retries the same
                        // page. nextPage never drops below FIRST_PAGE here.
                        if (nextPage > FIRST_PAGE) {
                            nextPage--;
                        }
                        lvMySeat.onRefreshComplete();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (getActivity() == null) {
                            return;
                        }
                        gif.setVisibility(View.GONE);
                        lvMySeat.onRefreshComplete();

                        // Only a first-page reply replaces the list. Later pages are appended.
                        if (nextPage == FIRST_PAGE) {
                            dataBeanList.clear();
                        }

                        Log.d("response", response);
                        Gson gson = new Gson();
                        // The response is parsed twice. CardRechargeBean supplies the error code:
                        // "0" means success, "1" shows error_info, "403" opens LoginActivity, and
                        // any other code only ends the loading state.
                        CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                        if (bean.getError().equals("0")) {
                            // The second parse, as ActivityBean, supplies the item list and the
                            // total count.
                            ActivityBean activityBean = gson.fromJson(response, ActivityBean.class);
                            if (activityBean.getError().equals("0")) {
                                dataBeanList.addAll(activityBean.getData());
                                totalNum = activityBean.getCount();
                                //动态设置
                                if (!totalNum.equals("0")) {
                                    pagerNum = Integer.parseInt(totalNum) / 20; //20代表每页显示的条数
                                }
                                // A count of zero shows the empty layout and drops any items that
                                // were just added.
                                if (Integer.parseInt(totalNum) == 0) {
                                    rlEmptySeat.setVisibility(View.VISIBLE);
                                    dataBeanList.clear();
                                } else {
                                    rlEmptySeat.setVisibility(View.GONE);
                                }
                                // The adapter is bound to dataBeanList once. Later responses only
                                // notify it.
                                if (seatAdapter == null) {
                                    seatAdapter = new ActivitySeatAdapter(getActivity(), dataBeanList);
                                    lvMySeat.setAdapter(seatAdapter);
                                } else {
                                    seatAdapter.notifyDataSetChanged();
                                }
                                // A count of 20 or less disables pull-up, so only refresh remains.
                                // A count of "45" keeps both ends enabled.
                                if (Integer.parseInt(totalNum) <= 20) {
                                    lvMySeat.setMode(PullToRefreshBase.Mode.PULL_FROM_START); //显示头部
                                } else {
                                    lvMySeat.setMode(PullToRefreshBase.Mode.BOTH);//既显示头部，也显示尾部
                                }
                            } else if (activityBean.getError().equals("1")) {
                                Toast.makeText(getActivity(), activityBean.getError_info(), Toast.LENGTH_LONG).show();
                            }

                        } else if (bean.getError().equals("1")) {
                            Toast.makeText(getActivity(), bean.getError_info(), Toast.LENGTH_LONG).show();
                        } else if (bean.getError().equals("403")) {
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        }
                    }
                });
    }
    //跳转到 我要抢位
    @OnClick(R.id.tv_go_rob)
    public void onClick() {
        // Posts FirstEvent(45) on the default EventBus. Any subscriber to that event carries out
        // the action, and this fragment does nothing else on the click.
        EventBus.getDefault().post(new FirstEvent(45));
    }
}
