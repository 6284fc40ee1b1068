/*
 * Shows the signed-in user's orders as a paged list with pull-to-refresh. From each row the user
 * can pay, cancel, call customer service, or open the goods and logistics screen.
 * requestAllOrderData is the only fetch path. Pull-down, EventBus events 115/116, a non-empty
 * search value and a successful cancel all reset nextPage to FIRST_PAGE, clear dataBeanList and
 * ask for page 1; pull-up advances nextPage instead. dataBeanList is shared state: the response
 * callback fills it and AllOrderAdapter reads it directly. The dial buttons store the row's number
 * in service_phone before asking for CALL_PHONE, and the permission callbacks getYes/getNo read it
 * back.
 */
package com.gallevik.zxkjl.mhdh.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.activity.CommodityInfoActivity;
import com.gallevik.zxkjl.mhdh.activity.LoginActivity;
import com.gallevik.zxkjl.mhdh.activity.OrderDetailActivity;
import com.gallevik.zxkjl.mhdh.activity.PayActivity;
import com.gallevik.zxkjl.mhdh.bean.AllOrderBean;
import com.gallevik.zxkjl.mhdh.bean.AllOrderDataBean;
import com.gallevik.zxkjl.mhdh.bean.CardRechargeBean;
import com.gallevik.zxkjl.mhdh.bean.OrderListDataBean;
import com.gallevik.zxkjl.mhdh.library.PullToRefreshBase;
import com.gallevik.zxkjl.mhdh.library.PullToRefreshListView;
import com.gallevik.zxkjl.mhdh.utils.FirstEvent;
import com.gallevik.zxkjl.mhdh.utils.MyGiftView;
import com.gallevik.zxkjl.mhdh.utils.SharePreUtil;
import com.gallevik.zxkjl.mhdh.utils.Constants;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * A simple {@link Fragment} subclass.
 */
public class FragmentAllOrder extends Fragment {
    /**
     * Page number sent for the first request. onResponse also compares nextPage against it to
     * decide whether to replace the list or append to it.
     */
    private static final int FIRST_PAGE = 1;
    private static final int TAKE_PICTURE=1;
    private View allOrderView;
    private PullToRefreshListView lv_listview;
    private RelativeLayout rl_empty_order;
    /**
     * Read once in initView, with "token" as the default when nothing is stored, and sent with
     * every request.
     */
    private  String token;

    private MyGiftView gif;
    private List<OrderListDataBean> orderListData;
    /**
     * Backing list for AllOrderAdapter. It is created in initData before the first request,
     * because onResponse adds to it. It is cleared whenever loading restarts at page one and grows
     * by one page per successful pull-up.
     */
    private List<AllOrderDataBean> dataBeanList;
    private AllOrderAdapter orderAdapter;
    private View progressBar;
    /**
     * Page most recently requested. Pull-up increments it before requesting, and onError steps it
     * back (never below FIRST_PAGE), so a failed page is asked for again on the next pull-up.
     */
    private int nextPage = 1;
    /**
     * Server's order count as a string from the last successful response. It stays null until
     * then, and onPullUpToRefresh checks for that null.
     */
    private String totalNum;
    /**
     * totalNum divided by 20 with integer division, for example a count of "45" gives 2. It is not
     * recomputed when the count is "0", so it keeps its previous value in that case.
     */
    private int pagerNum;
    /**
     * Search filter sent as order_sns. An event sets it for a single request and resets it to ""
     * right after, so normal reloads go out unfiltered.
     */
    private String order_sns = "";
    /**
     * Overwritten each time a row is bound in getView. The dial actions set it to their row's
     * number before use, and getYes reads it when it runs.
     */
    String service_phone;

    /**
     * Registering here rather than in onCreateView, paired with the unregister in onDestroy, keeps
     * onEventMainThread receiving events for the fragment's whole life, even while its view is
     * detached.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired only once. Later calls return the same view with its
        // list, adapter and data intact, which is why onDestroyView detaches it from its old
        // parent.
        if(allOrderView==null){
            allOrderView = inflater.inflate( R.layout.fragment_all_order, container, false );
            initView();
            initData();
        }
        return allOrderView;
    }

    /**
     * Mode.BOTH enables both pull directions. getLoadingLayoutProxy(false, true) addresses the
     * bottom (pull-up) labels and (true, false) the top (pull-down) labels.
     */
    private void initView(){
        token = SharePreUtil.getString(getActivity(), "token", "token");
        progressBar = allOrderView.findViewById( R.id.include_progress );
        gif = (MyGiftView) allOrderView.findViewById(R.id.gif);
        lv_listview = (PullToRefreshListView) allOrderView.findViewById( R.id.lv_fragment_all_order );
        rl_empty_order = (RelativeLayout) allOrderView.findViewById( R.id.rl_empty_order );
        lv_listview.setMode( PullToRefreshBase.Mode.BOTH );
        lv_listview.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
        lv_listview.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
        lv_listview.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载");
        lv_listview.getLoadingLayoutProxy(true, false).setPullLabel( "下拉刷新" );// 刚下拉时，显示的提示
        lv_listview.getLoadingLayoutProxy(true, false).setRefreshingLabel( "更新中..." );// 刷新时
        lv_listview.getLoadingLayoutProxy(true, false).setReleaseLabel( "松开更新" );// 下来达到一定距离时，显示的提示
    }

    /**
     * Starts the first page load, then attaches the refresh and item-click listeners. A click
     * opens the order detail screen for that row's order_id.
     */
    private void initData() {
        dataBeanList = new ArrayList<>(  );
        requestAllOrderData( FIRST_PAGE );
        setEventListener();
        lv_listview.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Takes the row's bean from the AdapterView's own adapter at the clicked position,
                // not straight from dataBeanList.
                AllOrderDataBean orderDataBean= (AllOrderDataBean) parent.getAdapter().getItem(position);
                String order_id = orderDataBean.getOrder_id();
                OrderDetailActivity.openOrderDetail(getActivity(),order_id);
            }
        } );
    }
    /**
     * OnRefreshListener2 gives separate callbacks for pulling down from the top and pulling up
     * from the bottom.
     */
    private void setEventListener(){
        lv_listview.setOnRefreshListener( new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Formats the current time with abbreviated date and time and shows it as the
                // last-updated label of the pulling layout.
                String label = DateUtils.formatDateTime(
                        getActivity(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                lv_listview.getLoadingLayoutProxy(true, false).setPullLabel( "下拉刷新" );// 刚下拉时，显示的提示
                lv_listview.getLoadingLayoutProxy(true, false).setRefreshingLabel( "更新中..." );// 刷新时
                lv_listview.getLoadingLayoutProxy(true, false).setReleaseLabel( "松开更新" );// 下来达到一定距离时，显示的提示
                // After a 500 ms delay it clears the rows and notifies the adapter so stale orders
                // disappear, then requests page 1. nextPage is reset right after the call; the
                // response arrives later, so onResponse already sees FIRST_PAGE.
                lv_listview.postDelayed( new Runnable() {
                    @Override
                    public void run() {
                        dataBeanList.clear();
                        if (orderAdapter != null) orderAdapter.notifyDataSetChanged();
                        requestAllOrderData(FIRST_PAGE);
                        nextPage = FIRST_PAGE;
                    }
                }, 500 );
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Loads more only when a count is known, exceeds 20, and nextPage has not passed
                // pagerNum. Example: count 45 gives pagerNum 2, so pull-ups request page 2
                // (nextPage 1 ≤ 2) and page 3 (nextPage 2 ≤ 2); at nextPage 3 the else branch
                // runs. totalNum is set only in the success branch that also creates orderAdapter,
                // so the adapter is non-null here.
                if (totalNum != null && nextPage <= pagerNum && Integer.parseInt( totalNum ) > 20) {
                    nextPage = nextPage + 1;
                    requestAllOrderData( nextPage );
                    // Runs before the response arrives. The new rows appear when onResponse calls
                    // notifyDataSetChanged again.
                    orderAdapter.notifyDataSetChanged();
                } else {
                    // Nothing more to load, so no request is sent; the loading footer is just
                    // closed after one second.
                    lv_listview.postDelayed( new Runnable() {
                        @Override
                        public void run() {
                            lv_listview.onRefreshComplete();
                        }
                    }, 1000 );
                }
            }
        } );
    }
    /**
     * EventBus delivers this on the main thread. Two independent triggers are checked. A non-empty
     * value runs one filtered page-1 request. Event codes 115 and 116 run an unfiltered page-1
     * reload. One event can match both, and then two page-1 requests go out.
     */
    public void onEventMainThread(FirstEvent event) {
        String sns=event.getValue();
        if (sns != null && !sns.equals("")){
            order_sns=sns;
            nextPage = FIRST_PAGE;
            dataBeanList.clear();
            if (orderAdapter != null) orderAdapter.notifyDataSetChanged();
            // order_sns is read while this call builds the request, so clearing it on the next
            // line affects only later requests.
            requestAllOrderData( FIRST_PAGE );
            order_sns="";
        }
        // Both codes take the same reset-and-reload path. This fragment is registered on the
        // default bus, so it also handles the 116 it posts itself after a successful cancel.
        switch (event.getEvent()){
            case 115:
                order_sns="";
                nextPage = FIRST_PAGE;
                dataBeanList.clear();
                if (orderAdapter != null) orderAdapter.notifyDataSetChanged();
                requestAllOrderData( FIRST_PAGE );
                break;
            case 116:
                order_sns="";
                nextPage = FIRST_PAGE;
                dataBeanList.clear();
                if (orderAdapter != null) orderAdapter.notifyDataSetChanged();
                requestAllOrderData( FIRST_PAGE );
                break;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Starts the analytics page timer under the same page name that onPause ends, so the two
        // calls must use matching strings.
        MobclickAgent.onPageStart("全部订单页面");
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("全部订单页面");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the cached view from its old container so that onCreateView can return it for
        // the new container.
        if (allOrderView != null) {
            ((ViewGroup) allOrderView.getParent()).removeView(allOrderView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register in onCreate. Without it the bus would keep delivering events to a
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * POSTs token, page, the current order_sns and Constants.PAGER_NUMBER to the order index
     * endpoint. The loading gif shows until either callback hides it. Both callbacks end the
     * pull-to-refresh state before doing anything else.
     */
    private void requestAllOrderData(int page){
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils
                .post()
                .url("https://api.shop.example/fxapp.php?c=order&a=index")
                .addParams("token",token)
                .addParams("page",String.valueOf(page))
                .addParams("order_sns",order_sns)
                .addParams("page_num", Constants.PAGER_NUMBER)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        gif.setVisibility(View.GONE);
                        lv_listview.onRefreshComplete();
                        // Undoes the increment from onPullUpToRefresh, so the page that failed is
                        // the one requested next time.
                        if (nextPage > FIRST_PAGE) {
                            nextPage--;
                        }
                        // The fragment can be detached by the time the callback runs. Without a
                        // host activity there is no context for the toast.
                        if (getActivity() == null) {
                            return;
                        }
                        Toast.makeText(getActivity(),"网络异常",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        gif.setVisibility(View.GONE);
                        lv_listview.onRefreshComplete();
                        // Returning here on detach leaves the list and views untouched.
                        if (getActivity() == null) {
                            return;
                        }
                        // On page one the response replaces the list instead of appending to it,
                        // even if the caller did not clear it first.
                        if (nextPage == FIRST_PAGE){
                            dataBeanList.clear();
                        }
                        Log.d("response",response);
                        Gson gson = new Gson();
                        // The body is parsed twice: first as CardRechargeBean to read the shared
                        // error code, then as AllOrderBean for the order data. Code "0" means
                        // success, "1" shows error_info, and "403" opens LoginActivity. Any other
                        // code leaves the list unchanged.
                        CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                        if (bean.getError().equals("0")){
                            AllOrderBean allOrderBean = gson.fromJson(response, AllOrderBean.class);
                            if (allOrderBean.getError().equals("0")){
                                dataBeanList.addAll(allOrderBean.getData());
                                // Example: count "45" gives pagerNum 2. A count of "0" skips the
                                // division, so pagerNum keeps whatever it held before.
                                totalNum = allOrderBean.getCount();
                                if (!totalNum.equals("0")) {
                                    pagerNum = Integer.parseInt( totalNum ) / 20;
                                }
                                // With zero orders the empty-state layout is shown and the list is
                                // cleared, even if this page returned rows.
                                if (Integer.parseInt(totalNum) == 0){
                                    rl_empty_order.setVisibility(View.VISIBLE);
                                    dataBeanList.clear();
                                }else {
                                    rl_empty_order.setVisibility(View.GONE);
                                }
                                // The adapter is created and attached on the first successful
                                // response only. Later responses just notify it, because it reads
                                // dataBeanList directly.
                                if (orderAdapter == null) {
                                    orderAdapter = new AllOrderAdapter();
                                    lv_listview.setAdapter(orderAdapter);
                                }else {
                                    orderAdapter.notifyDataSetChanged();
                                }
                                // Example: count 15 switches to PULL_FROM_START, so pull-up
                                // disappears. A count of 21 or more restores BOTH so more pages
                                // can be loaded.
                                if (Integer.parseInt( totalNum ) <= 20) {
                                    lv_listview.onRefreshComplete();
                                    lv_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                } else {
                                    lv_listview.onRefreshComplete();
                                    lv_listview.setMode(PullToRefreshBase.Mode.BOTH);
                                }
                            }else if (allOrderBean.getError().equals("1")){
                                Toast.makeText(getActivity(),allOrderBean.getError_info(),Toast.LENGTH_LONG).show();
                            }
                        } else if (bean.getError().equals("1")){
                            Toast.makeText(getActivity(),bean.getError_info(),Toast.LENGTH_LONG).show();
                        }else if(bean.getError().equals("403")){
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        }
                    }
                });
    }
    /**
     * POSTs the order_sn to the cancel endpoint. On success it shows a toast, resets paging and
     * the filter, clears the rows, reloads page 1 and posts FirstEvent(116) on the default bus so
     * registered subscribers refresh too. Error codes "1" and "403" are handled as in
     * requestAllOrderData.
     */
    private void requestOrderCancel(String order_sn){
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils
                .post()
                .url("https://api.shop.example/fxapp.php?c=order&a=cancel")
                .addParams("token",token)
                .addParams("order_sn",order_sn)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        gif.setVisibility(View.GONE);
                        Toast.makeText(getActivity(),"网络异常",Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        gif.setVisibility(View.GONE);
                        Log.d("response",response);
                        Gson gson = new Gson();
                        CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                        if (bean.getError().equals("0")){
                            CardRechargeBean addcarNumBean = gson.fromJson(response, CardRechargeBean.class);
                            if (addcarNumBean.getError().equals("0")){
                                Toast.makeText(getActivity(),"取消成功",Toast.LENGTH_SHORT).show();
                                order_sns="";
                                nextPage = FIRST_PAGE;
                                dataBeanList.clear();
                                // orderAdapter is non-null here because the cancel button exists
                                // only in rows the adapter has drawn.
                                orderAdapter.notifyDataSetChanged();
                                requestAllOrderData(1);
                                EventBus.getDefault().post( new FirstEvent(116));
                            }else {
                                Toast.makeText(getActivity(),addcarNumBean.getError_info(),Toast.LENGTH_LONG).show();
                            }
                        } else if (bean.getError().equals("1")){
                            Toast.makeText(getActivity(),bean.getError_info(),Toast.LENGTH_LONG).show();
                        }else if(bean.getError().equals("403")){
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        }
                    }
                });
    }
    /**
     * Reads dataBeanList directly without copying it, so every change to that list must be
     * followed by notifyDataSetChanged before the ListView redraws. The item id is just the
     * position.
     */
    class AllOrderAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return dataBeanList.size();
        }

        @Override
        public AllOrderDataBean getItem(int position) {
            return dataBeanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        /**
         * Rows are recycled through convertView with a ViewHolder stored as the view's tag. That
         * is why every label and bar visibility is reset or set on each bind: otherwise a recycled
         * row would show the previous order's state.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null){
                viewHolder = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.order_listview_adapter,null);
                viewHolder.iv_order_picture = (ImageView) convertView.findViewById( R.id.iv_order_picture );
                viewHolder.tv_order_serial_word = (TextView) convertView.findViewById( R.id.tv_order_serial_word );
                viewHolder.tv_order_serial = (TextView) convertView.findViewById( R.id.tv_order_serial );
                viewHolder.tv_order_wait_editor = (TextView) convertView.findViewById( R.id.tv_order_wait_editor );
                viewHolder.tv_receive_man = (TextView) convertView.findViewById( R.id.tv_receive_man );
                viewHolder.tv_order_price = (TextView) convertView.findViewById( R.id.tv_order_price );
                viewHolder.tv_order_pay_style = (TextView) convertView.findViewById( R.id.tv_order_pay_style );
                viewHolder.tv_order_commodity_num = (TextView) convertView.findViewById( R.id.tv_order_commodity_num );
                viewHolder.tv_order_pay_time = (TextView) convertView.findViewById( R.id.tv_order_pay_time );
                viewHolder.tv_order_cancel = (TextView) convertView.findViewById( R.id.tv_order_cancel );
                viewHolder.tv_order_to_pay = (TextView) convertView.findViewById( R.id.tv_order_to_pay );
                viewHolder.tv_call_service = (TextView) convertView.findViewById( R.id.tv_call_service );
                viewHolder.tv_check_logistics = (TextView) convertView.findViewById( R.id.tv_check_logistics );
                viewHolder.tv_apply_after_sale = (TextView) convertView.findViewById( R.id.tv_apply_after_sale );
                viewHolder.tv_wait_service = (TextView) convertView.findViewById( R.id.tv_wait_service );
                viewHolder.tv_wait_service_two = (TextView) convertView.findViewById( R.id.tv_wait_service_two );
                viewHolder.rl_order_cancel_or_pay = (RelativeLayout) convertView.findViewById( R.id.rl_order_cancel_or_pay );
                viewHolder.rl_service = (RelativeLayout) convertView.findViewById( R.id.rl_service );
                viewHolder.rl_wait_service = (RelativeLayout) convertView.findViewById( R.id.rl_wait_service );
                convertView.setTag(viewHolder);
            }else {
                viewHolder =(ViewHolder) convertView.getTag();
            }
            // Each click listener below captures the bean and these final fields, so a click acts
            // on the order the row showed when it was last bound.
            final AllOrderDataBean dataBean = dataBeanList.get(position);
            service_phone = dataBean.getService_mobile();
            final String order_sn = dataBean.getOrder_sn();
            viewHolder.tv_order_serial.setText( dataBean.getOrder_sn() );
            final String order_id=dataBean.getOrder_id();
            final String order_product_id=dataBean.getOrder_product_id();
            final String pay_money=dataBean.getOrder_amount();
            final String pay_state=dataBean.getPay_status();
            String order_state=dataBean.getOrder_status();
            final String money_paid=dataBean.getMoney_paid();
            final String not_pay_money=dataBean.getNot_pay_money();
            // The status label and all three action bars are reset first. Status combinations that
            // match no branch below then show an empty label and no actions.
            viewHolder.tv_order_wait_editor.setText("");
            viewHolder.rl_order_cancel_or_pay.setVisibility(View.GONE);
            viewHolder.rl_wait_service.setVisibility(View.GONE);
            viewHolder.rl_service.setVisibility(View.GONE);
            // With order_status "1", pay_status decides the actions. "-1" shows the pay/cancel bar
            // with cancel visible. "1" shows only the wait-service bar. "2" shows the pay bar with
            // cancel hidden, the second service button, and the wait-service bar.
            if (order_state.equals("1")){
                if (pay_state.equals("-1")){
                    viewHolder.tv_order_wait_editor.setText("待付款");
                    //待付款
                    viewHolder.rl_order_cancel_or_pay.setVisibility(View.VISIBLE);
                    viewHolder.tv_wait_service_two.setVisibility(View.GONE);
                    viewHolder.rl_order_cancel_or_pay.findViewById(R.id.tv_order_cancel).setVisibility(View.VISIBLE);
                    viewHolder.rl_service.setVisibility(View.GONE);
                    viewHolder.rl_wait_service.setVisibility(View.GONE);
                }else if (pay_state.equals("1")){
                    //待发货
                    viewHolder.tv_order_wait_editor.setText("待发货");
                    viewHolder.rl_order_cancel_or_pay.setVisibility(View.GONE);
                    viewHolder.rl_wait_service.setVisibility(View.VISIBLE);
                    viewHolder.rl_service.setVisibility(View.GONE);
                }else if (pay_state.equals("2")){
                    viewHolder.tv_order_wait_editor.setText("部分付款");
                    viewHolder.rl_order_cancel_or_pay.setVisibility(View.VISIBLE);
                    viewHolder.tv_wait_service_two.setVisibility(View.VISIBLE);
                    viewHolder.rl_order_cancel_or_pay.findViewById(R.id.tv_order_cancel).setVisibility(View.GONE);
                    viewHolder.rl_service.setVisibility(View.GONE);
                    viewHolder.rl_wait_service.setVisibility(View.VISIBLE);
                }
            }else if (order_state.equals("5")){
                if (pay_state.equals("1")){
                    //已取消
                    viewHolder.tv_order_wait_editor.setText("已取消");
                    viewHolder.rl_order_cancel_or_pay.setVisibility(View.GONE);
                    viewHolder.rl_wait_service.setVisibility(View.GONE);
                    viewHolder.rl_service.setVisibility(View.GONE);
                }
            }
            // A separate if-chain, but order_status holds one value, so at most one branch across
            // both chains matches. Status "3" and "4" show the service bar; status "7" hides every
            // bar.
            if (order_state.equals("3")){
                //已发货
                viewHolder.tv_order_wait_editor.setText("已发货");
                viewHolder.rl_order_cancel_or_pay.setVisibility(View.GONE);
                viewHolder.rl_wait_service.setVisibility(View.GONE);
                viewHolder.rl_service.setVisibility(View.VISIBLE);
            }else if (order_state.equals("4")){
                //部分发货
                viewHolder.tv_order_wait_editor.setText("部分发货");
                viewHolder.rl_order_cancel_or_pay.setVisibility(View.GONE);
                viewHolder.rl_wait_service.setVisibility(View.GONE);
                viewHolder.rl_service.setVisibility(View.VISIBLE);
            }else if (order_state.equals("7")){
                //完成
                viewHolder.tv_order_wait_editor.setText("退货完成");
                viewHolder.rl_order_cancel_or_pay.setVisibility(View.GONE);
                viewHolder.rl_wait_service.setVisibility(View.GONE);
                viewHolder.rl_service.setVisibility(View.GONE);
            }
            String pay_style_id = dataBean.getPay_type_id();
            viewHolder.tv_receive_man.setText( dataBean.getConsignee() );
            viewHolder.tv_order_price.setText( "¥"+dataBean.getOrder_amount() );
            // Three known pay_type_id values get a payment label. Any other id clears the text, so
            // a recycled row does not keep the previous row's label.
            if (pay_style_id.equals("501")){
                viewHolder.tv_order_pay_style.setText("余额支付");
            }else if (pay_style_id.equals("571")){
                viewHolder.tv_order_pay_style.setText("微信支付");
            }else if (pay_style_id.equals("102")){
                viewHolder.tv_order_pay_style.setText("支付宝支付");
            }else {
                viewHolder.tv_order_pay_style.setText("");
            }
            viewHolder.tv_order_pay_time.setText( dataBean.getOrder_time() );
            //付款
            viewHolder.tv_order_to_pay.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the captured ids and amounts to PayActivity, then finishes the host
                    // activity. The host must be attached when this is clicked.
                    PayActivity.openPayActivity(getActivity(),order_id,pay_money,money_paid,not_pay_money,order_sn,"2");
                    getActivity().finish();
                }
            } );
            //取消订单
            viewHolder.tv_order_cancel.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cancel request is sent only from the positive button.
                    // setCancelable(false) means the dialog cannot be dismissed by back or an
                    // outside tap, so the user must choose a button.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("你确定要取消吗?")
                            .setCancelable(false)
                            .setPositiveButton( "确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    requestOrderCancel(order_sn);
                                }
                            })
                            .setNegativeButton( "取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            } );
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            } );
            //联系客服
            viewHolder.tv_call_service.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The number is read again from this row's bean because later getView calls
                    // overwrite service_phone. With CALL_PHONE granted it opens the dialer
                    // directly. Otherwise it requests the permission with code 100, and the result
                    // comes back through onRequestPermissionsResult to getYes or getNo.
                    service_phone = dataBean.getService_mobile();
                    boolean b = AndPermission.hasPermission(getActivity(), Manifest.permission.CALL_PHONE);
                    if (b) {
                        Intent intentPhone = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + service_phone));
                        startActivity(intentPhone);
                    } else {
                        Log.d("打电话权限", "我来申请权限了");
                        AndPermission.with(getActivity())
                                .requestCode(100)
                                .permission(Manifest.permission.CALL_PHONE)
                                .send();
                    }
                }
            } );
            //售后联系客服
            viewHolder.tv_wait_service_two.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same dial flow as the call-service button, for the second service button
                    // shown on partly paid orders.
                    service_phone = dataBean.getService_mobile();
                    boolean b = AndPermission.hasPermission(getActivity(), Manifest.permission.CALL_PHONE);
                    if (b) {
                        Intent intentPhone = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + service_phone));
                        startActivity(intentPhone);
                    } else {
                        Log.d("打电话权限", "我来申请权限了");
                        AndPermission.with(getActivity())
                                .requestCode(100)
                                .permission(Manifest.permission.CALL_PHONE)
                                .send();
                    }
                }
            } );
            //售后联系客服
            viewHolder.tv_wait_service.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same dial flow again, for the button in the wait-service bar.
                    service_phone = dataBean.getService_mobile();
                    boolean b = AndPermission.hasPermission(getActivity(), Manifest.permission.CALL_PHONE);
                    if (b) {
                        Intent intentPhone = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + service_phone));
                        startActivity(intentPhone);
                    } else {
                        Log.d("打电话权限", "我来申请权限了");
                        AndPermission.with(getActivity())
                                .requestCode(100)
                                .permission(Manifest.permission.CALL_PHONE)
                                .send();
                    }
                }
            } );
            //申请售后
            viewHolder.tv_apply_after_sale.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the same screen and order_id as the logistics button below.
                    CommodityInfoActivity.openProductManifest(getActivity(),order_id);
                }
            } );
            //查看物流
            viewHolder.tv_check_logistics.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommodityInfoActivity.openProductManifest(getActivity(),order_id);
                }
            } );
            // The same image is used as placeholder and on load failure, so a recycled row never
            // shows the previous order's picture while the new one loads.
            Picasso.with(getActivity()).load(dataBean.getPic())
                    .placeholder(R.mipmap.danmo_threex)
                    .error(R.mipmap.danmo_threex)
                    .into(viewHolder.iv_order_picture);
            return convertView;
        }
        /**
         * Holds the row's views, looked up once per inflated row and then reused through the
         * view's tag.
         */
        class ViewHolder{
            public ImageView iv_order_picture;
            public TextView tv_order_serial_word;
            public TextView tv_order_serial;
            public TextView tv_order_wait_editor;
            public TextView tv_receive_man;
            public TextView tv_order_price;
            public TextView tv_order_price_word;
            public TextView tv_order_pay_style;
            public TextView tv_order_commodity_num;
            public TextView tv_order_pay_time;
            public TextView tv_order_cancel;
            public TextView tv_order_to_pay;
            public TextView tv_call_service;
            public TextView tv_check_logistics;
            public TextView tv_apply_after_sale;
            public TextView tv_wait_service;
            public TextView tv_wait_service_two;
            public RelativeLayout rl_order_cancel_or_pay;
            public RelativeLayout rl_service;
            public RelativeLayout rl_wait_service;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the system result to AndPermission, which calls the method on this fragment
        // annotated with the matching request code (100 here).
        AndPermission.onRequestPermissionsResult(this,requestCode,permissions,grantResults);
    }

    @PermissionYes(100)
    private void getYes(List<String> grantedPermissions) {
        Intent intentPhone = new Intent( "android.intent.action.DIAL", Uri.parse("tel:"+ service_phone));
        startActivity(intentPhone);
    }

    @PermissionNo(100)
    private void getNo(List<String> deniedPermissions) {
        if(AndPermission.hasAlwaysDeniedPermission(this,deniedPermissions)){
            AndPermission.defaultSettingDialog(this,1).show();
        }
        // 拨号界面不需要权限，拒绝后仍然打开。
        Intent intentPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + service_phone));
        startActivity(intentPhone);
    }
}
