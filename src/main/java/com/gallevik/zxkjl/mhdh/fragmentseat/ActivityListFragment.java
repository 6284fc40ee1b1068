/*
 * Shows a paged list of seat activities from a POST endpoint, with a tappable banner header,
 * pull-down reload and pull-up load-more. onCreateView binds the views, sets up the list and
 * header, and requests page 1. Each reply goes through requestSeatData's callbacks, which append
 * or replace rows in dataBeanList and either create SeatListAdapter or refresh it. After a
 * successful reply, a Handler tick redraws the list once a second so each row's countdown moves.
 * Every new request first clears that tick, and the reply restarts it. nextPage, pagerNum and
 * totalNum are shared between the refresh listener and the callbacks and decide whether more pages
 * may be loaded.
 */
package com.gallevik.zxkjl.mhdh.fragmentseat;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.activity.LoginActivity;
import com.gallevik.zxkjl.mhdh.activityseat.ADActivity;
import com.gallevik.zxkjl.mhdh.activityseat.ActivityDetailActivity;
import com.gallevik.zxkjl.mhdh.bean.CardRechargeBean;
import com.gallevik.zxkjl.mhdh.beanseat.ActivityBean;
import com.gallevik.zxkjl.mhdh.beanseat.SeatListBean;
import com.gallevik.zxkjl.mhdh.library.PullToRefreshBase;
import com.gallevik.zxkjl.mhdh.library.PullToRefreshListView;
import com.gallevik.zxkjl.mhdh.utils.Constants;
import com.gallevik.zxkjl.mhdh.utils.FirstEvent;
import com.gallevik.zxkjl.mhdh.utils.MyGiftView;
import com.gallevik.zxkjl.mhdh.utils.SharePreUtil;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

public class ActivityListFragment extends Fragment {
    /**
     * Page number sent for the first request; nextPage equal to it also tells onResponse to
     * replace the list rather than append to it.
     */
    private static final int FIRST_PAGE = 1;
    @BindView(R.id.lv_activity_list)
    PullToRefreshListView lvActivityList;
    @BindView(R.id.rl_empty_seat)
    RelativeLayout rlEmptySeat;
    @BindView(R.id.gif)
    MyGiftView gif;
    private View activityListView;
    private String token;
    private List<Date> listData;
    private SeatListAdapter seatAdapter;
    private List<SeatListBean> dataBeanList;
    /**
     * Raised before a load-more request, lowered again by onError when that request fails, and set
     * back to the first page on pull-down.
     */
    private int nextPage = 1;//表示当前加载的页码
    /**
     * Derived as totalNum / 20 with integer division, and compared with nextPage before more is
     * loaded.
     */
    private int pagerNum;//总共有多个页
    /**
     * Item count as the server sends it, kept as a string; it stays null until the first
     * successful reply.
     */
    private String totalNum;
    /**
     * Reset to the current clock in getView for each row drawn, and advanced by 1000 on each
     * handler tick.
     */
    private long time_current;
    private ImageView iv_seat_head;
    private String pic_url, url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events reach onEventMainThread for the
        // whole fragment lifetime.
        EventBus.getDefault().register(this);
    }

    /**
     * EventBus delivers FirstEvent here on the main thread; the switch has only a default branch,
     * so every event is ignored.
     */
    public void onEventMainThread(FirstEvent event) {
        switch (event.getEvent()) {
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activityListView = inflater.inflate(R.layout.fragment_activity_list, container, false);
        // Must run before initView and initData, which use lvActivityList, gif and rlEmptySeat.
        ButterKnife.bind(this, activityListView);
        initView();
        initData();
        return activityListView;
    }

    private void initView() {
        // The stored token is sent with every list request; when none is stored, the literal
        // "token" is used.
        token = SharePreUtil.getString(getActivity(), "token", "token");
        // 加载数据时显示
        lvActivityList.setMode(PullToRefreshBase.Mode.BOTH);
        // Starts in BOTH mode with labels for the footer (false, true) and the header (true,
        // false); onResponse narrows the mode once the total count is known.
        lvActivityList.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
        lvActivityList.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
        lvActivityList.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载");
        // 下载放手刷新
        lvActivityList.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        lvActivityList.getLoadingLayoutProxy(true, false).setRefreshingLabel("更新中...");
        lvActivityList.getLoadingLayoutProxy(true, false).setReleaseLabel("松开更新");

        //添加 图片头条
        View headerView = initHeaderView();
        // The banner is added to the inner ListView once, so it stays above the rows across
        // refreshes; only its image and link change with each reply.
        ListView lv_head = lvActivityList.getRefreshableView();
        lv_head.addHeaderView(headerView);
    }

    private View initHeaderView() {
        View headerView = View.inflate(getActivity(), R.layout.seat_head, null);
        iv_seat_head = (ImageView) headerView.findViewById(R.id.iv_seat_head);
        return headerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The start and end calls use the same page name, so the analytics library can pair them
        // into one visit.
        MobclickAgent.onPageStart("活动列表页面");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("活动列表页面");
    }

    private void initData() {

        // Both lists exist before the first request, because the callbacks and the adapter read
        // dataBeanList.
        dataBeanList = new ArrayList<SeatListBean>();

        listData = new ArrayList<Date>();

        requestSeatData(FIRST_PAGE);//请求第一页数据；
        Log.d("当前时间为= ", String.valueOf(time_current));
        setEventListener();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the one-second redraw loop so no tick reaches the adapter after the fragment is
        // gone.
        handler_timeCurrent.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    private void setEventListener() {
        lvActivityList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                /** 刷新效果 */
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // 下载放手刷新
                lvActivityList.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
                lvActivityList.getLoadingLayoutProxy(true, false).setRefreshingLabel("更新中...");
                lvActivityList.getLoadingLayoutProxy(true, false).setReleaseLabel("松开更新");

                // The reload is deferred by 500 ms; the refreshing header stays shown until the
                // reply or the failure calls onRefreshComplete.
                lvActivityList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The tick is cleared and the rows emptied before the reload, so the list
                        // shows empty while the request runs and no tick redraws stale rows.
                        handler_timeCurrent.removeCallbacksAndMessages(null);
                        dataBeanList.clear();
                        if (seatAdapter != null) {
                            seatAdapter.notifyDataSetChanged();
                        }
                        requestSeatData(FIRST_PAGE);
                        // The request is asynchronous, so its reply arrives after nextPage is back
                        // to the first page, and onResponse then clears the list before adding
                        // page 1.
                        nextPage = FIRST_PAGE;
                    }
                }, 500);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Example: a count of 45 gives pagerNum 2, so pulls from nextPage 1 and 2 both
                // request pages 2 and 3; with a count of 20 or fewer nothing more is requested.
                if (nextPage <= pagerNum && Integer.parseInt(totalNum) > 20) {
                    // The tick stays off while the page loads; both callbacks start it again.
                    handler_timeCurrent.removeCallbacksAndMessages(null);
                    nextPage++;
                    requestSeatData(nextPage);
                    seatAdapter.notifyDataSetChanged();
                } else {
                    // With nothing more to load, the footer still has to be closed; it is closed
                    // after one second so the pull animation can finish.
                    lvActivityList.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lvActivityList.onRefreshComplete();
                        }
                    }, 1000);
                }

            }
        });

    }

    private void requestSeatData(int firstPage) {
        // The gif is the loading indicator; both callbacks hide it again.
        gif.setVisibility(View.VISIBLE);
        // Sends the token, the requested page and the page size from Constants.PAGER_NUMBER; the
        // page count below is worked out with a fixed size of 20.
        OkHttpUtils
                .post()
                .url("https://seat.example/fxapp.php?c=seat&a=seat_list")
                .addParams("token", token)
                .addParams("page", String.valueOf(firstPage))
                .addParams("per_num", Constants.PAGER_NUMBER)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A reply that arrives after the fragment has left its activity is
                        // dropped.
                        if (getActivity() == null) {
                            return;
                        }
                        Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                        gif.setVisibility(View.GONE);
                        // Rolls back the load-more increment, so the next pull asks for the same
                        // page again.
                        if (nextPage > FIRST_PAGE) {
                            nextPage--;
                        }
                        lvActivityList.onRefreshComplete();
                        // Restarts the tick loop the request cleared, so shown countdowns go on.
                        if (seatAdapter != null)
                            handler_timeCurrent.sendEmptyMessageDelayed(0, 1000);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (getActivity() == null) {
                            return;
                        }
                        gif.setVisibility(View.GONE);
                        lvActivityList.onRefreshComplete();
                        // A first-page reply replaces the rows, while later pages are appended
                        // after the existing ones.
                        if (nextPage == FIRST_PAGE) {
                            dataBeanList.clear();
                        }

                        Log.d("response", response);
                        Gson gson = new Gson();
                        // The first parse reads only the error code; the full ActivityBean is
                        // parsed only when that code is "0". Code "1" shows the server's message,
                        // "403" opens the login screen, and any other code changes nothing beyond
                        // closing the refresh header.
                        CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);

                        if (bean.getError().equals("0")) {
                            ActivityBean activityBean = gson.fromJson(response, ActivityBean.class);

                            if (activityBean.getError().equals("0")) {

                                dataBeanList.addAll(activityBean.getData());
                                totalNum = activityBean.getCount();//总条数

                                // Example: a count of 45 gives 45 / 20 = 2; a count of "0" leaves
                                // pagerNum as it was.
                                if (!totalNum.equals("0"))
                                    pagerNum = Integer.parseInt(totalNum) / 20;//总页数
                                // For a zero count the rows just added are dropped and the
                                // empty-state layout is shown instead of the list.
                                if (Integer.parseInt(totalNum) == 0) {//判断暂无数据
                                    rlEmptySeat.setVisibility(View.VISIBLE);
                                    dataBeanList.clear();
                                } else
                                    rlEmptySeat.setVisibility(View.GONE);

                                pic_url = activityBean.getPic_url();
                                // The banner image is reloaded on every successful reply, with the
                                // same drawable as placeholder and on error.
                                Picasso.with(getActivity()).load(pic_url).placeholder(R.mipmap.seat_head_defx).error(R.mipmap.seat_head_defx).into(iv_seat_head);
                                url = activityBean.getUrl();
                                // The listener reads the url field when tapped, so it always opens
                                // the link from the latest reply.
                                iv_seat_head.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ADActivity.openADActivity(getActivity(), url);
                                    }
                                });

                                // The adapter is set only once; later replies just refresh it.
                                if (seatAdapter == null) {
                                    seatAdapter = new SeatListAdapter();
                                    lvActivityList.setAdapter(seatAdapter);
                                } else {
                                    seatAdapter.notifyDataSetChanged();
                                }


                                // Restarts the redraw loop; since every request clears pending
                                // ticks first, only one loop runs at a time.
                                handler_timeCurrent.sendEmptyMessageDelayed(0, 1000);//每隔1秒刷新一次

                                // Load-more is offered only when the server reports more than 20
                                // items; otherwise only pull-down refresh stays enabled.
                                if (Integer.parseInt(totalNum) <= 20) {
                                    // 下拉刷新
                                    lvActivityList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                } else {
                                    // Example: a count of 45 enables both directions, while 20 or
                                    // fewer leaves only pull-down reload.
                                    lvActivityList.setMode(PullToRefreshBase.Mode.BOTH);
                                }

                            } else if (activityBean.getError().equals("1")) {
                                Toast.makeText(getActivity(), activityBean.getError_info(), Toast.LENGTH_LONG).show();
                            }
                        } else if (bean.getError().equals("1"))
                            Toast.makeText(getActivity(), bean.getError_info(), Toast.LENGTH_LONG).show();
                        else if (bean.getError().equals("403"))
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                });

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Rows are built from dataBeanList by position; getItem returns null and getItemId returns 0
     * for every row.
     */
    class SeatListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Recycled rows keep their ViewHolder in the tag, so the child views are looked up
            // only once per inflated row.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.activty_seat_adapter, null);
                viewHolder.iv_seat_pic = (ImageView) convertView.findViewById(R.id.iv_seat_pic);//背景图片
                viewHolder.tv_seat_pro_name = (TextView) convertView.findViewById(R.id.tv_seat_pro_name);//名字
                viewHolder.tv_distance_start = (TextView) convertView.findViewById(R.id.tv_distance_start);//开始倒计时
                viewHolder.tv_rob_seat = (TextView) convertView.findViewById(R.id.tv_rob_seat);
                viewHolder.tv_target_seat = (TextView) convertView.findViewById(R.id.tv_target_seat);//限定的座位
                viewHolder.tv_exist_seat = (TextView) convertView.findViewById(R.id.tv_exist_seat);
                viewHolder.rl_begin = (RelativeLayout) convertView.findViewById(R.id.rl_begin);
                viewHolder.rl_progressbar = (RelativeLayout) convertView.findViewById(R.id.rl_progressbar);
                viewHolder.rl_seat_list = (RelativeLayout) convertView.findViewById(R.id.rl_seat_list);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final SeatListBean seatListBean = dataBeanList.get(position);
            String status = seatListBean.getStatus();
            // The start date is compared directly with System.currentTimeMillis below, so it is
            // read as milliseconds.
            Long finish_date = Long.parseLong(seatListBean.getStart_date());
            final String seat_id = seatListBean.getSeat_id();
            String title = seatListBean.getTitle();
            String pic = seatListBean.getPic_path();
            String rob_num = seatListBean.getHold_num();//抢到人数
            String percent = seatListBean.getHold_percentage();
            Integer.parseInt(rob_num);
            String total_num = seatListBean.getNum();//总人数
            Integer.parseInt(total_num);

            viewHolder.tv_target_seat.setText("仅有" + total_num + "席尊享特权");
            viewHolder.tv_exist_seat.setText("已抢占" + percent);
            viewHolder.tv_seat_pro_name.setText(title);
            // Every redraw resets time_current to the clock, so each countdown is worked out again
            // from the real time rather than from the handler's increments.
            time_current = System.currentTimeMillis();
            // Status "0" is not yet started and shows the countdown, "1" is open and "2" is full;
            // each branch sets the visibility and button style, because a recycled row may still
            // show another status.
            if (status.equals("0")) {//未开始
                viewHolder.rl_begin.setVisibility(View.VISIBLE);
                viewHolder.rl_progressbar.setVisibility(View.GONE);

                viewHolder.tv_rob_seat.setText("抢席位");
                viewHolder.tv_rob_seat.setTextColor(getResources().getColor(R.color.color_999999));
                viewHolder.tv_rob_seat.setBackgroundResource(R.drawable.shape_seat_finish_bg);

                updateTextView(finish_date - time_current, viewHolder);
            } else if (status.equals("1")) {//正常
                viewHolder.rl_begin.setVisibility(View.GONE);
                viewHolder.rl_progressbar.setVisibility(View.VISIBLE);

                viewHolder.tv_rob_seat.setText("抢席位");
                viewHolder.tv_rob_seat.setTextColor(getResources().getColor(R.color.color_ffffff));
                viewHolder.tv_rob_seat.setBackgroundResource(R.drawable.shape_together_bg);

            } else if (status.equals("2")) {//已满
                viewHolder.rl_begin.setVisibility(View.GONE);
                viewHolder.rl_progressbar.setVisibility(View.VISIBLE);

                viewHolder.tv_rob_seat.setText("席位已满");
                viewHolder.tv_rob_seat.setTextColor(getResources().getColor(R.color.color_999999));
                viewHolder.tv_rob_seat.setBackgroundResource(R.drawable.shape_seat_finish_bg);
            }
            // seat_id is final so the click listener opens the detail screen for this row's seat,
            // even after the view is reused.
            viewHolder.rl_seat_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityDetailActivity.openActivityDetail(getActivity(), seat_id);
                }
            });

            Picasso.with(getActivity()).load(pic).placeholder(R.mipmap.coupon_defx).error(R.mipmap.coupon_defx).into(viewHolder.iv_seat_pic);
            return convertView;
        }

        /**
         * Formats the remaining milliseconds as hh:mm:ss, or switches the row to its started look
         * once no time is left.
         */
        public void updateTextView(long times_remain, ViewHolder hoder) {
            long time_second, time_hour, time_minute, time_temp;
            String str_hour, str_minute, str_second;
            // At zero or below, the row is shown as started even though its status is still "0",
            // until a reload brings the new status.
            if (times_remain <= 0) {
                hoder.tv_distance_start.setText("00:00:00");
                hoder.rl_begin.setVisibility(View.GONE);
                hoder.rl_progressbar.setVisibility(View.VISIBLE);

                hoder.tv_rob_seat.setText("抢席位");
                hoder.tv_rob_seat.setTextColor(getResources().getColor(R.color.color_ffffff));
                hoder.tv_rob_seat.setBackgroundResource(R.drawable.shape_together_bg);

            } else {

                // Example: 3,725,000 ms gives 3725 s, so second = 5, then (3725 - 5) / 60 = 62
                // minutes, so minute = 2, and (62 - 2) / 60 = 1 hour, which prints "01:02:05".
                time_second = times_remain / 1000 % 60; // cal second
                if (time_second < 10)
                    str_second = "0" + time_second;
                else
                    str_second = time_second + "";

                time_temp = times_remain / 1000;

                time_temp = (time_temp - time_second) / 60;
                time_minute = time_temp % 60; // cal minute
                if (time_minute < 10)
                    str_minute = "0" + time_minute;
                else
                    str_minute = time_minute + "";
                time_temp = (time_temp - time_minute) / 60;
                // Hours are not wrapped at 24, so 90,000 s prints "25:00:00".
                time_hour = time_temp;
                if (time_hour < 10)
                    str_hour = "0" + time_hour;
                else
                    str_hour = time_hour + "";
                hoder.tv_distance_start.setText(str_hour + ":" + str_minute + ":" + str_second);
            }

        }

        /**
         * Holds the child views of one inflated row, stored in that row's tag.
         */
        class ViewHolder {
            private ImageView iv_seat_pic;
            private TextView tv_rob_seat, tv_target_seat, tv_exist_seat, tv_distance_start, tv_seat_pro_name;
            private RelativeLayout rl_begin, rl_progressbar, rl_seat_list;
        }
    }

    /**
     * The no-argument Handler uses the Looper of the thread that creates the fragment. Each
     * message redraws the list and schedules the next one a second later, so the loop runs until a
     * request or onDestroy clears it.
     */
    private Handler handler_timeCurrent = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            time_current += 1000;

            // The redraw calls getView for the visible rows, which recomputes each countdown.
            seatAdapter.notifyDataSetChanged();
            handler_timeCurrent.sendEmptyMessageDelayed(0, 1000);
        }

    };
}
