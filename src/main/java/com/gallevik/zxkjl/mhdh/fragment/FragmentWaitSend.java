/*
 * Shows the user's confirmed and paid orders in a pull-to-refresh list that is fetched from the
 * server page by page, with 20 treated as the page size. onCreateView inflates the layout once,
 * then calls initView and initData; onResume and a pull down reload page 1, and a pull up moves
 * nextPage forward and appends. requestWaitSendOrderData is the only fetch path: its callback
 * clears the list when nextPage is 1, appends the returned orders, recomputes totalNum and
 * pagerNum and sets the pull mode, while failures go through onRequestFailed. The inner adapter
 * draws each order with rows chosen by its status, and its call buttons share service_phonetwo
 * with the permission callbacks getYes and getNo.
 */
package com.gallevik.zxkjl.mhdh.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import com.gallevik.zxkjl.mhdh.activity.PayOrderActivity;
import com.gallevik.zxkjl.mhdh.bean.AllOrderBean;
import com.gallevik.zxkjl.mhdh.bean.AllOrderDataBean;
import com.gallevik.zxkjl.mhdh.bean.CardRechargeBean;
import com.gallevik.zxkjl.mhdh.bean.OrderListDataBean;
import com.gallevik.zxkjl.mhdh.library.PullToRefreshBase;
import com.gallevik.zxkjl.mhdh.library.PullToRefreshListView;
import com.gallevik.zxkjl.mhdh.utils.MyGiftView;
import com.gallevik.zxkjl.mhdh.utils.SharePreUtil;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class FragmentWaitSend extends Fragment {
    /**
     * Root view cached across onCreateView calls so the layout is inflated, and the list set up,
     * only once per fragment instance.
     */
    private View waitSendView;
    private static final int FIRST_PAGE = 1;
    /**
     * Backing list shared with the adapter by reference, so clearing or appending here and calling
     * notifyDataSetChanged updates the visible rows.
     */
    private List<AllOrderDataBean> waitSendList;
    private OrderListNormalItemAdapter normalItemAdapter;
    private PullToRefreshListView lv_fragment_wait_send;
    /**
     * Order count string from the last successful response; it stays null until one arrives and is
     * parsed again at each use.
     */
    private String totalNum;
    /**
     * Page most recently requested or shown; it starts at FIRST_PAGE, is raised by a pull up and
     * lowered again by onRequestFailed.
     */
    private int nextPage = 1;
    /**
     * Whole pages in totalNum, by integer division by 20; for example 45 orders give 2.
     */
    private int pagerNum;
    /**
     * Read once in initView; every order request sends this copy rather than reading preferences
     * again.
     */
    private String token;
    private List<OrderListDataBean> orderListData;
    private RelativeLayout rl_empty_order;
    private MyGiftView gif;
    private View progressBar;
    private String service_phonetwo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On later calls the cached view is returned as is; onDestroyView has already detached it
        // from its old container.
        if (waitSendView == null) {
            waitSendView = inflater.inflate(R.layout.fragment_wait_send, container, false);
            initView();
            initData();
        }
        return waitSendView;
    }

    private void initView() {
        token = SharePreUtil.getString(getActivity(), "token", "token");
        progressBar = waitSendView.findViewById(R.id.include_progress);
        gif = (MyGiftView)waitSendView.findViewById(R.id.gif);
        lv_fragment_wait_send = (PullToRefreshListView) waitSendView.findViewById(R.id.lv_fragment_wait_send);
        rl_empty_order = (RelativeLayout)waitSendView.findViewById(R.id.rl_empty_order);
        // Both pull directions start enabled; each successful response narrows the mode according
        // to the order count.
        lv_fragment_wait_send.setMode(PullToRefreshBase.Mode.BOTH);

        // The (false, true) proxy sets the footer labels used when pulling up; the (true, false)
        // calls below set the header labels for pulling down.
        lv_fragment_wait_send.getLoadingLayoutProxy(false, true).setPullLabel("加载更多"); // 刚下拉时，显示的提示
        lv_fragment_wait_send.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中..."); // 刷新时
        lv_fragment_wait_send.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载"); // 下来达到一定距离时，显示的提示
        lv_fragment_wait_send.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新"); // 刚下拉时，显示的提示
        lv_fragment_wait_send.getLoadingLayoutProxy(true, false).setRefreshingLabel("更新中..."); // 刷新时
        lv_fragment_wait_send.getLoadingLayoutProxy(true, false).setReleaseLabel("松开更新"); // 下来达到一定距离时，显示的提示
    }

    private void initData() {
        waitSendList = new ArrayList<>();
        // Starts the first fetch; the click and refresh listeners are set up right after, before
        // the response arrives on the main thread.
        requestWaitSendOrderData(1);
        setEventListener();
        lv_fragment_wait_send.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read through the parent's adapter, not waitSendList, so the position
                // is resolved by whichever adapter the list view holds.
                AllOrderDataBean orderDataBean = (AllOrderDataBean) parent.getAdapter().getItem(position);
                String order_id = orderDataBean.getOrder_id();
                OrderDetailActivity.openOrderDetail(getActivity(), order_id);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("待发货页面");
        // Reset before the request so onResponse sees the first page and clears the list instead
        // of appending the same orders again.
        nextPage = FIRST_PAGE;
        requestWaitSendOrderData(1);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("待发货页面");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //要在这里移除view
        if (waitSendView != null) {
            ((ViewGroup) waitSendView.getParent()).removeView(waitSendView);
        }
    }

    private void setEventListener() {
        lv_fragment_wait_send.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                //下拉刷新的时候要刷新数据，加载第一页数据
                //设置listview上次刷新时间
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
                // Shows the time of this refresh in the header, formatted with an abbreviated date
                // and time for the current locale.
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                lv_fragment_wait_send.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新"); // 刚下拉时，显示的提示
                lv_fragment_wait_send.getLoadingLayoutProxy(true, false).setRefreshingLabel("更新中..."); // 刷新时
                lv_fragment_wait_send.getLoadingLayoutProxy(true, false).setReleaseLabel("松开更新"); // 下来达到一定距离时，显示的提示
                // After a 500 ms delay, the old rows are cleared and page 1 is requested.
                lv_fragment_wait_send.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing and notifying right away empties the screen while the new page
                        // loads.
                        waitSendList.clear();
                        if (normalItemAdapter != null) {
                            normalItemAdapter.notifyDataSetChanged();
                        }
                        requestWaitSendOrderData(1);

                        // 自动调用刷新方法，来刷新列表数据，这里一般刷新的第一页，也就是调用请求数据的第一页
                        // 为了区分是刷新，如果是上拉加载那么nextPage要自增++
                        nextPage = FIRST_PAGE;
                    }
                }, 500);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {

                // Example with totalNum 45 and pagerNum 2: nextPage 1 fetches page 2, nextPage 2
                // fetches page 3, and nextPage 3 stops, so 20+20+5 orders load; a count of 20 or
                // less never pages.
                if (nextPage <= pagerNum && Integer.parseInt(totalNum) > 20) {//如果nextpage小于等于pagernum说明还有数据可以上拉加载
                    // 显示下一页，自增
                    nextPage++;
                    requestWaitSendOrderData(nextPage);
                } else {
                    // 如果已经没有下一页了，那么直接让他刷新结束

                    lv_fragment_wait_send.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lv_fragment_wait_send.onRefreshComplete();
                        }
                    }, 1000);

                }

            }
        });
    }

    //网络请求已经处于待发货的订单数据
    private void requestWaitSendOrderData(int page) {
        // The loading animation is hidden again in both callbacks before any other handling.
        gif.setVisibility(View.VISIBLE);
        // Each callback reads nextPage as it stands when the reply arrives, not the page argument
        // sent with this request.
        OkHttpUtils.post().url("https://www.shop.example/fxapp.php?c=order&a=index")
                .addParams("token", token)
                .addParams("page", String.valueOf(page))
                .addParams("order_status", "1")//1表示已确认的订单
                .addParams("pay_status", "1")//1表示已付款，-1表示未付款
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Network failure: the spinner is stopped and a pull up that raised nextPage is
                // undone, so the same page is retried next time.
                gif.setVisibility(View.GONE);
                onRequestFailed();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                // The fragment is detached, so no view is touched; the loading animation and
                // nextPage are left as they are.
                if (getActivity() == null) {
                    return;
                }
                //网络请求成功后，如果当前是第一页，要先清空集合中的数据
                gif.setVisibility(View.GONE);
                // A first-page reply replaces the list, and any later page is appended to it.
                if (nextPage == FIRST_PAGE) {
                    waitSendList.clear();
                }
                Log.d("response", response);
                Gson gson = new Gson();
                //首先判断是否是token值过期，如果是的话，就跳入登录界面
                CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                // A code of "0" loads the orders, "1" shows the server's message and "403" opens
                // LoginActivity; any other code changes nothing beyond hiding the loading
                // animation.
                if (bean.getError().equals("0")) {
                    AllOrderBean allOrderBean = gson.fromJson(response, AllOrderBean.class);
                    if (allOrderBean.getError().equals("0")) {
                        waitSendList.addAll(allOrderBean.getData());
                        totalNum = allOrderBean.getCount();
                        // Integer division, so 45 gives 2 and 20 gives 1; onPullUpToRefresh
                        // compares nextPage against this value.
                        pagerNum = Integer.parseInt(totalNum) / 20; //向下取整
                        // The empty-order layout is shown only when the server reports zero orders
                        // in total.
                        if(Integer.parseInt(totalNum)==0){
                            rl_empty_order.setVisibility(View.VISIBLE);
                        }else {
                            rl_empty_order.setVisibility(View.GONE);
                        }
                        // The adapter is built on the first successful reply and given the shared
                        // list; later replies only refresh it.
                        if (normalItemAdapter == null) {
                            normalItemAdapter = new OrderListNormalItemAdapter(getActivity(), waitSendList);
                            lv_fragment_wait_send.setAdapter(normalItemAdapter);
                        } else {
                            normalItemAdapter.notifyDataSetChanged();
                        }
                        if(Integer.parseInt(totalNum)==0){
                            lv_fragment_wait_send.setMode(PullToRefreshBase.Mode.DISABLED);
                        }
                        // A count from 1 to 20 fits in one page, so only pull-down is left; a count
                        // of 0 keeps the DISABLED mode set above. Every branch calls
                        // onRefreshComplete so a running header or footer spinner stops.
                        if(Integer.parseInt(totalNum)<=20&&Integer.parseInt(totalNum)>0){
                            lv_fragment_wait_send.onRefreshComplete();
                            lv_fragment_wait_send.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }else if(Integer.parseInt(totalNum)>20){
                            lv_fragment_wait_send.onRefreshComplete();
                            lv_fragment_wait_send.setMode(PullToRefreshBase.Mode.BOTH);
                        }

                    } else if (allOrderBean.getError().equals("1")) {
                        // The second parse can also report "1"; it is handled like a top-level
                        // "1": the refresh is ended, nextPage rolled back and the message shown.
                        onRequestFailed();
                        Toast.makeText(getActivity(), allOrderBean.getError_info(), Toast.LENGTH_LONG).show();
                    }
                } else if (bean.getError().equals("1")) {
                    onRequestFailed();
                    Toast.makeText(getActivity(), bean.getError_info(), Toast.LENGTH_LONG).show();
                } else if (bean.getError().equals("403")) {
                    onRequestFailed();
                    // A "403" code ends the refresh, rolls back nextPage and opens the login
                    // screen on top of this page.
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });
    }

    /**
     * Ends the header or footer spinner and undoes a failed pull up; for example, a failed page 3
     * sets nextPage back to 2, so the next pull up asks for 3 again. It never goes below
     * FIRST_PAGE.
     */
    private void onRequestFailed() {
        lv_fragment_wait_send.onRefreshComplete();
        if (nextPage > FIRST_PAGE) {
            nextPage--;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the result to AndPermission, which calls the method annotated with the matching
        // request code, here getYes or getNo for 100.
        AndPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Request code 100 is the same one that both call buttons in the adapter send.
     */
    @PermissionYes(100)
    private void getYes(List<String> grantedPermissions) {
        // This dials the number stored when a call button was tapped.
        Intent intentPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + service_phonetwo));
        startActivity(intentPhone);
    }

    @PermissionNo(100)
    private void getNo(List<String> deniedPermissions) {
        // The settings dialog is shown only when the user has denied the permission permanently.
        if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
            AndPermission.defaultSettingDialog(this, 1).show();
        }
        // 拨号界面不需要权限，拒绝后仍然打开。
        Intent intentPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + service_phonetwo));
        startActivity(intentPhone);
    }


    //正常的订单listview的适配器
    class OrderListNormalItemAdapter extends BaseAdapter {
        private Activity context;
        /**
         * Holds the fragment's waitSendList itself, so addMore, refreshData and clearAllData
         * change the fragment's list too.
         */
        private List<AllOrderDataBean> data;
        private LayoutInflater inflater;

        public OrderListNormalItemAdapter(Activity context, List<AllOrderDataBean> data) {
            this.context = context;
            this.data = data;
        }

        /**
         * Appends to the shared list and redraws.
         */
        public void addMore(List<AllOrderDataBean> data) {
            this.data.addAll(data);
            notifyDataSetChanged();
        }

        /**
         * Replaces the contents of the shared list, keeping the same list object, and redraws.
         */
        public void refreshData(List<AllOrderDataBean> data) {
            this.data.clear();
            this.data.addAll(data);
            notifyDataSetChanged();
        }

        public void clearAllData() {
            data.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public AllOrderDataBean getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // A row's id is simply its position; no stable order id is used.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // 要在getview中优化,这里根据convertView是否为空判断是否为第一次加载，如果第一次加载要实例化视图
            ViewHolder viewHolder;

            // A new row view is inflated and its subviews looked up once; recycled views reuse the
            // holder stored in their tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(context, R.layout.order_listview_adapter, null);
                viewHolder.iv_order_picture = (ImageView) convertView.findViewById(R.id.iv_order_picture);
                viewHolder.tv_order_serial_word = (TextView) convertView.findViewById(R.id.tv_order_serial_word);
                viewHolder.tv_order_serial = (TextView) convertView.findViewById(R.id.tv_order_serial);
                viewHolder.tv_order_wait_editor = (TextView) convertView.findViewById(R.id.tv_order_wait_editor);
                viewHolder.tv_receive_man = (TextView) convertView.findViewById(R.id.tv_receive_man);
                viewHolder.tv_order_price = (TextView) convertView.findViewById(R.id.tv_order_price);
                viewHolder.tv_order_pay_style = (TextView) convertView.findViewById(R.id.tv_order_pay_style);
                viewHolder.tv_order_commodity_num = (TextView) convertView.findViewById(R.id.tv_order_commodity_num);
                viewHolder.tv_order_pay_time = (TextView) convertView.findViewById(R.id.tv_order_pay_time);
                viewHolder.tv_order_cancel = (TextView) convertView.findViewById(R.id.tv_order_cancel);
                viewHolder.tv_order_to_pay = (TextView) convertView.findViewById(R.id.tv_order_to_pay);
                viewHolder.tv_call_service = (TextView) convertView.findViewById(R.id.tv_call_service);
                viewHolder.tv_check_logistics = (TextView) convertView.findViewById(R.id.tv_check_logistics);
                viewHolder.tv_apply_after_sale = (TextView) convertView.findViewById(R.id.tv_apply_after_sale);
                viewHolder.tv_wait_service = (TextView) convertView.findViewById(R.id.tv_wait_service);
                viewHolder.rl_service = (RelativeLayout) convertView.findViewById(R.id.rl_service);
                viewHolder.rl_wait_service = (RelativeLayout) convertView.findViewById(R.id.rl_wait_service);
                viewHolder.rl_order_cancel_or_pay = (RelativeLayout) convertView.findViewById(R.id.rl_order_cancel_or_pay);
                //把新的viewholder对象放到view对象中去
                convertView.setTag(viewHolder);
            } else {
                //取得缓存过的viewholder对象，这是优化listview的关键
                viewHolder = (ViewHolder) convertView.getTag();
            }
            AllOrderDataBean dataBean = data.get(position);
            // Captured per row, so each row's call buttons dial that order's own service number.
            final String service_phone = dataBean.getService_mobile();
            // service_phonetwo is set when a call button is tapped, and getYes dials that value
            // when the permission is granted.
            final String order_sn = dataBean.getOrder_sn();
            viewHolder.tv_order_serial.setText(dataBean.getOrder_sn());
            final String order_id = dataBean.getOrder_id();
            final String pay_money = dataBean.getOrder_amount();
            final String pay_state = dataBean.getPay_status();
            final String order_state = dataBean.getOrder_status();
            // Order status "1" shows the pay-or-cancel row when payment is "-1" and the
            // waiting-service row when payment is "1"; status "5" with payment "1" hides all three
            // rows. A pair matched by no branch keeps the text and rows left on the recycled view.
            if (order_state.equals("1")) {
                if (pay_state.equals("-1")) {
                    viewHolder.tv_order_wait_editor.setText("待付款");
                    viewHolder.rl_order_cancel_or_pay.setVisibility(View.VISIBLE);
                    viewHolder.rl_service.setVisibility(View.GONE);
                    viewHolder.rl_wait_service.setVisibility(View.GONE);
                } else if (pay_state.equals("1")) {
                    viewHolder.tv_order_wait_editor.setText("待发货");
                    viewHolder.rl_order_cancel_or_pay.setVisibility(View.GONE);
                    viewHolder.rl_wait_service.setVisibility(View.VISIBLE);
                    viewHolder.rl_service.setVisibility(View.GONE);
                }
            } else if (order_state.equals("5")) {
                if (pay_state.equals("1")) {
                    viewHolder.tv_order_wait_editor.setText("已取消");
                    viewHolder.rl_order_cancel_or_pay.setVisibility(View.GONE);
                    viewHolder.rl_wait_service.setVisibility(View.GONE);
                    viewHolder.rl_service.setVisibility(View.GONE);
                }
            }
            // A separate chain checked after the first; it sets the label and rows for statuses
            // "3" and "4" (service row shown) and "7" (all rows hidden).
            if (order_state.equals("3")) {
                viewHolder.tv_order_wait_editor.setText("已发货");
                viewHolder.rl_order_cancel_or_pay.setVisibility(View.GONE);
                viewHolder.rl_wait_service.setVisibility(View.GONE);
                viewHolder.rl_service.setVisibility(View.VISIBLE);
            } else if (order_state.equals("4")) {
                viewHolder.tv_order_wait_editor.setText("部分发货");
                viewHolder.rl_order_cancel_or_pay.setVisibility(View.GONE);
                viewHolder.rl_wait_service.setVisibility(View.GONE);
                viewHolder.rl_service.setVisibility(View.VISIBLE);
            } else if (order_state.equals("7")) {
                viewHolder.tv_order_wait_editor.setText("退货完成");
                viewHolder.rl_order_cancel_or_pay.setVisibility(View.GONE);
                viewHolder.rl_wait_service.setVisibility(View.GONE);
                viewHolder.rl_service.setVisibility(View.GONE);
            }

            // The three listed ids each map to a label; any other id clears the text so a recycled
            // row does not keep an old label.
            String pay_style_id = dataBean.getPay_type_id();

            viewHolder.tv_receive_man.setText(dataBean.getConsignee());
            viewHolder.tv_order_price.setText("¥" + dataBean.getOrder_amount());
            if (pay_style_id.equals("501")) {
                viewHolder.tv_order_pay_style.setText("余额支付");
            } else if (pay_style_id.equals("571")) {
                viewHolder.tv_order_pay_style.setText("微信支付");
            } else if (pay_style_id.equals("102")) {
                viewHolder.tv_order_pay_style.setText("支付宝支付");
            } else {
                viewHolder.tv_order_pay_style.setText("");
            }
            viewHolder.tv_order_pay_time.setText(dataBean.getOrder_time());
            // Listeners are set again on every bind, replacing the ones from the order this
            // recycled view showed before.
            viewHolder.tv_order_to_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the payment screen with the id, amount and serial number captured from
                    // this row.
                    PayOrderActivity.openPayOrder(context,order_id,pay_money,order_sn);
                }
            });
            //点击了取消按钮的逻辑
            viewHolder.tv_order_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A confirmation dialog that back or outside taps cannot close; only the
                    // positive button sends the cancel request.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("你确定要删除吗?")
                            .setCancelable(false)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                // Uses the serial number captured when this row was bound.
                                public void onClick(DialogInterface dialog, int id) {
                                    //请求服务器取消订单
                                    requestOrderCancel(order_sn);
                                }

                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            });
            viewHolder.tv_call_service.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // With CALL_PHONE already granted the dialer opens at once; otherwise the
                    // number is stored and permission is requested, and the fragment's permission
                    // callbacks open the dialer.
                    boolean b = AndPermission.hasPermission(context, Manifest.permission.CALL_PHONE);
                    if (b) {
                        // 有权限
                        Intent intentPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + service_phone));
                        context.startActivity(intentPhone);
                    } else {
                        // 没权限 申请权限
                        Log.d("打电话权限", "我来申请权限了");
                        service_phonetwo = service_phone;
                        // Request code 100 routes the result to getYes or getNo.
                        AndPermission.with(context)
                                .requestCode(100)
                                .permission(Manifest.permission.CALL_PHONE)
                                .send();
                    }
                }
            });
            // Same flow as the service call button, for the row shown while an order waits to
            // ship.
            viewHolder.tv_wait_service.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    boolean b = AndPermission.hasPermission(context, Manifest.permission.CALL_PHONE);
                    if (b) {
                        // 有权限
                        Intent intentPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + service_phone));
                        context.startActivity(intentPhone);
                    } else {
                        // 没权限 申请权限
                        Log.d("打电话权限", "我来申请权限了");
                        service_phonetwo = service_phone;
                        AndPermission.with(context)
                                .requestCode(100)
                                .permission(Manifest.permission.CALL_PHONE)
                                .send();
                    }
                }
            });
            // The after-sale and logistics buttons both open the same product screen for this
            // order.
            viewHolder.tv_apply_after_sale.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommodityInfoActivity.openProductManifest(context, order_id);

                }
            });
            viewHolder.tv_check_logistics.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommodityInfoActivity.openProductManifest(context, order_id);
                }
            });
            // Loads the order picture into the reused image view, with one drawable as both
            // placeholder and error image; Picasso drops any earlier load aimed at that view.
            Picasso.with(context).load(dataBean.getPic()).placeholder(R.mipmap.danmo_threex).error(R.mipmap.danmo_threex).into(viewHolder.iv_order_picture);
            return convertView;
        }

        class ViewHolder {
            public ImageView iv_order_picture;
            public TextView tv_order_serial_word;
            public TextView tv_order_serial;
            public TextView tv_order_wait_editor;
            public TextView tv_receive_man;
            public TextView tv_order_price_word;
            public TextView tv_order_price;
            public TextView tv_order_pay_style;
            public TextView tv_order_commodity_num;
            public TextView tv_order_pay_time;
            public TextView tv_order_cancel;
            public TextView tv_order_to_pay;
            public TextView tv_call_service;
            public TextView tv_check_logistics;
            public TextView tv_apply_after_sale;
            public TextView tv_wait_service;
            public RelativeLayout rl_service;
            public RelativeLayout rl_wait_service;
            public RelativeLayout rl_order_cancel_or_pay;
        }

        /**
         * Reads the token from preferences on each call, unlike the fragment's cached token, and
         * sends the order serial number.
         */
        private void requestOrderCancel(final String order_sn) {
            OkHttpUtils.post().url("https://www.shop.example/fxapp.php?c=order&a=cancel")
                    .addParams("token", SharePreUtil.getString(context, "token", "token"))
                    .addParams("order_sn", order_sn)
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(String response, int id) {
                    Log.d("response", response);
                    CardRechargeBean bean = new Gson().fromJson(response, CardRechargeBean.class);
                    // Any code other than "0" shows the server's message and stops there.
                    if (!bean.getError().equals("0")) {
                        Toast.makeText(context, bean.getError_info(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Toast.makeText(context, "取消成功", Toast.LENGTH_SHORT).show();
                    // Only redraws from the unchanged list, so the order stays on screen until the
                    // list is fetched again.
                    notifyDataSetChanged();
                }
            });
        }

    }

}
