/*
 * Shows the user's orders that still await payment, loaded page by page from the server with the
 * saved token and the filters pay_status -1 and order_status 1. dataBeanList holds the rows of
 * every loaded page and backs WaitPayOrderAdapter, while nextPage, totalNum and pagerNum decide
 * whether a pull at the bottom fetches another page. Pulling at the top, resuming, a successful
 * cancel, and EventBus event 116 each reload page 1, which replaces the list. Row buttons open
 * payment, cancel after confirmation, or dial service through service_phone, which carries the
 * tapped row's number to the permission callbacks.
 */
package com.gallevik.zxkjl.mhdh.fragment;

import android.Manifest;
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
 * 待付款fragment
 */

public class FragmentWaitPay extends Fragment{
    /**
     * Root view inflated once and kept for the fragment's life, so the list, its listeners and
     * loaded rows survive view recreation.
     */
    private View waitPayView;
    /**
     * Pages are numbered from 1, and a response for this page replaces the rows instead of
     * appending them.
     */
    private static final int FIRST_PAGE=1;
    /**
     * Highest page asked for by load-more; raised before the request, lowered again on failure,
     * and reset to 1 by any page-1 load.
     */
    private int nextPage=1;
    private List<OrderListDataBean> orderListData;
    private PullToRefreshListView lv_listview;
    /**
     * Rows shown by the adapter, across all loaded pages; page-1 responses clear it and later
     * pages append to it.
     */
    private List<AllOrderDataBean> dataBeanList;
    private WaitPayOrderAdapter payOrderAdapter;
    /**
     * Read once in initView, falling back to the string "token" when none is saved; sent with both
     * the list and cancel requests.
     */
    private String token;
    private View progressBar;
    /**
     * Loading indicator made visible when a request starts and hidden in both its error and
     * response callbacks.
     */
    private MyGiftView gif;
    private RelativeLayout rl_empty_order;
    /**
     * Server's total order count as a string from the latest successful list response; it is
     * parsed to an int wherever paging or empty-state checks need it.
     */
    private String totalNum;
    /**
     * totalNum divided by 20 with integer division, so a count of 45 gives 2 and a count of 19
     * gives 0.
     */
    private int pagerNum;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy rather than in the view callbacks, so
        // events keep arriving while the view is detached.
        EventBus.getDefault().register(this);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call builds the view, finds widgets and starts the first load; later
        // calls return the same cached view without re-running initView or initData.
        if (waitPayView == null) {
            waitPayView = inflater.inflate(R.layout.fragment_wait_pay, container, false);
            initView();
            initData();
        }
        return waitPayView;
    }

    private void initView() {
        // The token is read once here, so a token saved later is not picked up until the fragment
        // is recreated.
        token = SharePreUtil.getString(getActivity(), "token","token");
        progressBar=waitPayView.findViewById(R.id.include_progress);
        gif = (MyGiftView) waitPayView.findViewById(R.id.gif);
        lv_listview= (PullToRefreshListView) waitPayView.findViewById(R.id.lv_fragment_wait_pay);
        rl_empty_order= (RelativeLayout) waitPayView.findViewById(R.id.rl_empty_order);
        // BOTH allows a pull from the top and a pull from the bottom; the list response later
        // narrows this to PULL_FROM_START when every order fits on one page.
        lv_listview.setMode(PullToRefreshBase.Mode.BOTH);
        // The (false, true) proxy sets the bottom load-more labels, while the (true, false) proxy
        // below sets the top refresh labels.
        lv_listview.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");// 刚下拉时，显示的提示
        lv_listview.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");// 刷新时
        lv_listview.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载");// 下来达到一定距离时，显示的提示

        lv_listview.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");// 刚下拉时，显示的提示
        lv_listview.getLoadingLayoutProxy(true, false).setRefreshingLabel("更新中...");// 刷新时
        lv_listview.getLoadingLayoutProxy(true, false).setReleaseLabel("松开更新");// 下来达到一定距离时，显示的提示
    }

    private void initData() {
        // The list must exist before the first request, because its response clears it and adds to
        // it.
        dataBeanList=new ArrayList<>();
        // onResume also asks for page 1 right after this; each page-1 response clears the list
        // before adding, so the rows end up as one copy of the latest result.
        requestWaitPayOrderData(FIRST_PAGE);
        setEventListener();
        lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is read through the list view's own adapter rather than by indexing
                // dataBeanList, and only its order id is passed to the detail screen.
                AllOrderDataBean orderDataBean = (AllOrderDataBean) parent.getAdapter().getItem(position);
                String order_id = orderDataBean.getOrder_id();
                OrderDetailActivity.openOrderDetail(getActivity(), order_id);
            }
        });
    }

    private void setEventListener() {
        lv_listview .setOnRefreshListener(new PullToRefreshBase .OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {// 下拉刷新
                // Current time, formatted with abbreviated date and time, shown as the
                // last-updated text under the pull header.
                String text = DateUtils.formatDateTime(getActivity(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(text);
                lv_listview.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");// 刚下拉时，显示的提示
                lv_listview.getLoadingLayoutProxy(true, false).setRefreshingLabel("更新中...");// 刷新时
                lv_listview.getLoadingLayoutProxy(true, false).setReleaseLabel("松开更新");// 下来达到一定距离时，显示的提示
                // After a 500 ms delay the rows are emptied and page 1 is requested; notifying
                // right after the clear empties the visible list before new data arrives.
                lv_listview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dataBeanList.clear();
                        // The adapter is created only by the first successful response, so it can
                        // still be null here.
                        if (payOrderAdapter != null) payOrderAdapter.notifyDataSetChanged();
                        requestWaitPayOrderData(FIRST_PAGE);
                        // Paging restarts from the first page; the page-1 response resets nextPage
                        // as well.
                        nextPage = FIRST_PAGE;
                    }
                }, 500);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {// 加载更多
                // With 45 orders pagerNum is 2: pulls request page 2, then page 3, and the third
                // pull finds 3 <= 2 false and fetches nothing. Counts of 20 or less never fetch
                // more.
                if (nextPage <= pagerNum&&Integer.parseInt(totalNum)>20) {
                    nextPage++;
                    requestWaitPayOrderData(nextPage);
                } else {
                    // When nothing is left to load the footer spinner must still be stopped, which
                    // happens here after a one-second delay.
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
     * EventBus delivers events on the main thread to a method with this name; only code 116 is
     * handled, and it reloads the first page.
     */
    public void onEventMainThread(FirstEvent event) {
        switch (event.getEvent()) {
            case 116:
                requestWaitPayOrderData(FIRST_PAGE);
            break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so the analytics library times each visit to this page.
        MobclickAgent.onPageStart("待付款页面");
        // Every resume, including the first one after the view is built, reloads page 1 and so
        // replaces the list.
        requestWaitPayOrderData(1);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("待付款页面");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached view still belongs to the old container; removing it lets the next
        // onCreateView return it into a new container, since Android rejects adding a view that
        // already has a parent.
        if (waitPayView!=null){
            ((ViewGroup)waitPayView.getParent()).removeView(waitPayView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the registration in onCreate, so no events reach the fragment after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
    /**
     * Reads the outer dataBeanList directly; every change to that list must be followed by
     * notifyDataSetChanged before the list view draws again.
     */
    class WaitPayOrderAdapter extends BaseAdapter {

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
            // The position doubles as the id because rows carry no numeric key of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row view is inflated and its widgets looked up once, then the holder is stored
            // as the view's tag for reuse.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.order_listview_adapter, null);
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
                viewHolder.tv_wait_service_two = (TextView) convertView.findViewById(R.id.tv_wait_service_two);
                viewHolder.rl_order_cancel_or_pay = (RelativeLayout) convertView.findViewById(R.id.rl_order_cancel_or_pay);
                viewHolder.rl_service = (RelativeLayout) convertView.findViewById(R.id.rl_service);
                viewHolder.rl_wait_service = (RelativeLayout) convertView.findViewById(R.id.rl_wait_service);
                convertView.setTag(viewHolder);//把viewholder存到view中
            } else {
                viewHolder = (ViewHolder) convertView.getTag();//第二次封装好了直接取出用
            }
            // The order fields are captured as final locals so each click listener below acts on
            // the order this row was last bound to.
            AllOrderDataBean dataBean = dataBeanList.get(position);
            final String order_sn = dataBean.getOrder_sn();
            viewHolder.tv_order_serial.setText(dataBean.getOrder_sn());
            final String order_id=dataBean.getOrder_id();
            // Held per row; a tap copies it into service_phone so getYes can dial it after the
            // permission is granted.
            final String service_mobile=dataBean.getService_mobile();
            final String pay_state=dataBean.getPay_status();
            final String order_state = dataBean.getOrder_status();
            final String pay_money =dataBean.getOrder_amount();
            final String money_paid=dataBean.getMoney_paid();
            final String not_pay_money=dataBean.getNot_pay_money();
            // For order_status "1" the pay status picks the label and buttons: "-1" shows cancel
            // and pay, "1" shows only the waiting-service area, and "2" hides cancel but shows the
            // second service button next to pay.
            if (order_state.equals("1")) {
                if (pay_state.equals("-1")) {
                    viewHolder.tv_order_wait_editor.setText("待付款");
                    viewHolder.rl_order_cancel_or_pay.setVisibility(View.VISIBLE);
                    viewHolder.tv_wait_service_two.setVisibility(View.GONE);
                    viewHolder.rl_order_cancel_or_pay.findViewById(R.id.tv_order_cancel).setVisibility(View.VISIBLE);
                    viewHolder.rl_service.setVisibility(View.GONE);
                    viewHolder.rl_wait_service.setVisibility(View.GONE);

                } else if (pay_state.equals("1")) {
                    viewHolder.tv_order_wait_editor.setText("待发货");
                    viewHolder.rl_order_cancel_or_pay.setVisibility(View.GONE);
                    viewHolder.rl_wait_service.setVisibility(View.VISIBLE);
                    viewHolder.rl_service.setVisibility(View.GONE);
                } else if (pay_state.equals("2")) {
                    viewHolder.tv_order_wait_editor.setText("部分付款");
                    viewHolder.rl_order_cancel_or_pay.setVisibility(View.VISIBLE);
                    viewHolder.tv_wait_service_two.setVisibility(View.VISIBLE);
                    viewHolder.rl_order_cancel_or_pay.findViewById(R.id.tv_order_cancel).setVisibility(View.GONE);
                    viewHolder.rl_service.setVisibility(View.GONE);
                    viewHolder.rl_wait_service.setVisibility(View.GONE);
                }
            } else if (order_state.equals("5")) {
                if (pay_state.equals("1")) {
                    viewHolder.tv_order_wait_editor.setText("已取消");
                    viewHolder.rl_order_cancel_or_pay.setVisibility(View.GONE);
                    viewHolder.rl_wait_service.setVisibility(View.GONE);
                    viewHolder.rl_service.setVisibility(View.GONE);
                }

            }
            // This is a separate chain, but its values 3, 4 and 7 never equal 1 or 5, so at most
            // one chain sets a given row's label.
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
            // Known pay type ids map to a label; any other id clears the text so a reused row does
            // not keep the previous label.
            final String pay_style_id = dataBean.getPay_type_id();
            viewHolder.tv_receive_man.setText(dataBean.getConsignee());
            viewHolder.tv_order_price.setText("¥"+dataBean.getOrder_amount());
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
            // Listeners are reattached on every bind, so a reused row view always acts on its
            // current order.
            viewHolder.tv_order_to_pay.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // Passes the order's total, paid and unpaid amounts plus the flag "2" to the
                    // payment screen, then finishes the hosting activity.
                    PayActivity.openPayActivity(getActivity(),order_id,pay_money,money_paid,not_pay_money,order_sn,"2");
                   getActivity().finish();
                }
            });//去支付
            viewHolder.tv_order_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The dialog cannot be dismissed by back or outside taps; only the confirm
                    // button sends the cancel request for this order number.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("你确定要取消吗?")
                            .setCancelable(false)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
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
            // The row's number goes into the shared service_phone first, so getYes and getNo can
            // dial it after the asynchronous permission request; if CALL_PHONE is already held the
            // dialer opens at once.
            viewHolder.tv_wait_service_two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    service_phone = service_mobile;
                    boolean b = AndPermission.hasPermission(getActivity(), Manifest.permission.CALL_PHONE);
                    if (b){
                        Intent intentPhone = new Intent(Intent.ACTION_DIAL,
                                Uri.parse("tel:"+service_phone));
                        getActivity().startActivity(intentPhone);
                    }else {
                        Log.d("打电话权限","我来申请权限了");
                        AndPermission.with(getActivity())
                                .requestCode(100)
                                .permission(Manifest.permission.CALL_PHONE)
                                .send();
                    }

                }
            });//联系客服
            // Same dial flow as above, for the service button in rl_service, which is shown for
            // shipped and partly shipped rows.
            viewHolder.tv_call_service.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    service_phone = service_mobile;
                    boolean b = AndPermission.hasPermission(getActivity(), Manifest.permission.CALL_PHONE);
                    if (b){
                        Intent intentPhone = new Intent(Intent.ACTION_DIAL,
                                Uri.parse("tel:"+service_phone));
                        getActivity().startActivity(intentPhone);
                    }else {
                        Log.d("打电话权限","我来申请权限了");
                        AndPermission.with(getActivity())
                                .requestCode(100)
                                .permission(Manifest.permission.CALL_PHONE)
                                .send();
                    }
                }
            });//联系客服
            // Same dial flow again, for the button in rl_wait_service, which is shown when an
            // order is paid and awaits shipping.
            viewHolder.tv_wait_service.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    service_phone = service_mobile;
                    boolean b = AndPermission.hasPermission(getActivity(), Manifest.permission.CALL_PHONE);
                    if (b){
                        Intent intentPhone = new Intent(Intent.ACTION_DIAL,
                                Uri.parse("tel:"+service_phone));
                        getActivity().startActivity(intentPhone);
                    }else {
                        Log.d("打电话权限","我来申请权限了");
                        AndPermission.with(getActivity())
                                .requestCode(100)
                                .permission(Manifest.permission.CALL_PHONE)
                                .send();
                    }
                }
            });//联系客服
            // After-sale and logistics both open the same product-list screen with this order's
            // id.
            viewHolder.tv_apply_after_sale.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommodityInfoActivity.openProductManifest(getActivity(), order_id);
                }
            });//申请售后
            viewHolder.tv_check_logistics.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommodityInfoActivity.openProductManifest(getActivity(), order_id);
                }
            });//查找物流
            // The same drawable serves as placeholder while loading and as fallback when the image
            // fails.
            Picasso.with(getActivity()).load(dataBean.getPic()).placeholder(R.mipmap.danmo_threex).error(R.mipmap.danmo_threex).into(viewHolder.iv_order_picture);//填充网络图片
            return convertView;
        }

        /**
         * Caches each row's widgets so getView looks them up once per inflated view instead of on
         * every bind.
         */
        class ViewHolder {
            public TextView tv_wait_service_two;
            public TextView tv_wait_service;
            public ImageView iv_order_picture;//图片
            public TextView tv_order_serial_word;//订单序列号字
            public TextView tv_order_serial;//订单序列号
            public TextView tv_order_wait_editor;//待付款，待收货，待编辑
            public TextView tv_order_price_word;//合计
            public TextView tv_receive_man;//收货人
            public TextView tv_order_price;//价格
            public TextView tv_order_pay_style;//支付方式
            public TextView tv_order_pay_time;//支付时间
            public TextView tv_order_commodity_num;//商品件数
            public TextView tv_order_cancel;//取消订单
            public TextView tv_order_to_pay;//去支付
            public TextView tv_check_logistics;//查看物流
            public TextView tv_apply_after_sale;//申请售后
            public TextView tv_call_service;//联系客服
            public RelativeLayout rl_order_cancel_or_pay;
            public RelativeLayout rl_service;
            public RelativeLayout rl_wait_service;
        }
    }

    /**
     * 请求待付款订单数据
     */
    private void requestWaitPayOrderData(final int page) {
        // The indicator stays visible until either callback hides it.
        gif.setVisibility(View.VISIBLE);
        String orderListUrl = "https://shop.example/fxapp.php?c=order&a=index";
        OkHttpUtils.post()
                .url(orderListUrl)//请求的网络地址
                .addParams("token", token )//查询订单列表
                .addParams("page",String.valueOf(page))
                .addParams("pay_status","-1")
                .addParams("order_status","1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The fragment may already be detached when the callback runs, and a Toast
                        // needs a live context.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                        }
                        gif.setVisibility(View.GONE);
                        lv_listview.onRefreshComplete();
                        // Rolls paging back so the same page is retried: if page 3 fails while
                        // nextPage is 3, nextPage becomes 2 and the next pull asks for page 3
                        // again. It is skipped if a newer request has already changed nextPage.
                        if (page > FIRST_PAGE && nextPage == page) {
                            nextPage--;
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        gif.setVisibility(View.GONE);
                        lv_listview.onRefreshComplete();
                        // The indicator and refresh state are reset before this check so they
                        // never stay stuck, while list and toast work needs an attached activity.
                        if (getActivity() == null) return;
                        // 第一页的结果替换整个列表，并重置分页
                        if (page==FIRST_PAGE){
                            nextPage = FIRST_PAGE;
                            dataBeanList.clear();
                        }
                        Log.d("response", response);
                        Gson gson = new Gson();
                        // The body is parsed first for its error code alone: "0" goes on to the
                        // full order parse, "1" shows the server message, "403" opens the login
                        // screen, and any other code is ignored.
                        CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                        if (bean.getError().equals("0")) {
                            AllOrderBean allOrderBean = gson.fromJson(response, AllOrderBean.class);
                            if (allOrderBean.getError().equals("0")) {
                                dataBeanList.addAll(allOrderBean.getData());
                                // The count is the total across all pages, not the size of this
                                // page, so paging and the empty view depend on it.
                                totalNum = allOrderBean.getCount();
                                pagerNum = Integer.parseInt(totalNum) / 20;
                                // A total of zero shows the empty-orders layout; any other total
                                // hides it.
                                if (Integer.parseInt(totalNum)==0){
                                    rl_empty_order.setVisibility(View.VISIBLE);
                                }else {
                                    rl_empty_order.setVisibility(View.GONE);
                                }
                              // The adapter is created and attached on the first successful
                              // response; later responses reuse it and only notify it.
                              if ( payOrderAdapter==null){
                                  payOrderAdapter = new WaitPayOrderAdapter();
                                  lv_listview.setAdapter(payOrderAdapter);
                              } else {
                                  payOrderAdapter.notifyDataSetChanged();
                              }
                                // Counts of 20 or less fit on page one, so load-more is disabled
                                // by allowing pulls from the top only; for example 15 gives top
                                // only and 45 restores BOTH.
                                if (Integer.parseInt(totalNum)<=20){
                                    lv_listview.onRefreshComplete();
                                    lv_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                }else {
                                    lv_listview.onRefreshComplete();
                                    lv_listview.setMode(PullToRefreshBase.Mode.BOTH);
                                }
                            } else if (allOrderBean.getError().equals("1")) {
                                Toast.makeText(getActivity(), allOrderBean.getError_info(), Toast.LENGTH_LONG).show();
                            }
                        } else if (bean.getError().equals("1")) {
                            Toast.makeText(getActivity(), bean.getError_info(), Toast.LENGTH_LONG).show();
                        } else if (bean.getError().equals("403")) {
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        }
                    }

                });
    }

    /**
     * 取消订单
     */
    private void requestOrderCancel(String order_sn) {
        // Shown until either callback of the cancel request hides it.
        gif.setVisibility(View.VISIBLE);
        String url = "https://shop.example/fxapp.php?c=order&a=cancel";
        OkHttpUtils.post()
                .url(url)//请求的网络地址
                .addParams("token",token )
                .addParams("order_sn",order_sn )
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        gif.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        gif.setVisibility(View.GONE);
                        Log.d("response", response);
                        Gson gson = new Gson();
                        CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                        // Error codes are handled the same way as in the list request: "0" is
                        // success, "1" shows the server message, and "403" opens the login screen.
                        if (bean.getError().equals("0")) {
                            CardRechargeBean addcarNumBean = gson.fromJson(response, CardRechargeBean.class);
                            if (addcarNumBean.getError().equals("0")) {
                                Toast.makeText(getActivity(), "取消成功", Toast.LENGTH_SHORT).show();
                                // Event 115 is for other subscribers, since this fragment's own
                                // handler ignores it; the page-1 reload then drops the cancelled
                                // order from this list.
                                EventBus.getDefault().post(new FirstEvent(115, ""));
                                requestWaitPayOrderData(FIRST_PAGE);
                            } else {
                                Toast.makeText(getActivity(), addcarNumBean.getError_info(), Toast.LENGTH_LONG).show();
                            }
                        } else if (bean.getError().equals("1")) {
                            Toast.makeText(getActivity(), bean.getError_info(), Toast.LENGTH_LONG).show();
                        } else if (bean.getError().equals("403")) {
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        }
                    }
                });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // AndPermission routes the result to the methods below that are annotated with the
        // matching request code.
        AndPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);

    }
    /**
     * One number shared by all rows: each service tap overwrites it, so the permission callbacks
     * dial whichever row was tapped last.
     */
    String service_phone;
    /**
     * Runs after CALL_PHONE is granted for code 100. It dials service_phone as last set by
     * a tapped row.
     */
    @PermissionYes(100)
    private void getYes(List<String> grantedPermissions) {
        Intent intentPhone = new Intent(Intent.ACTION_DIAL,
                Uri.parse("tel:"+service_phone));

        startActivity(intentPhone);
    }

    @PermissionNo(100)
    private void getNo(List<String> deniedPermissions) {
        // 权限申请失败回调。
        if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
            // If the user has blocked further prompts, AndPermission's default dialog is shown
            // with request code 1 to offer the system settings.
            AndPermission.defaultSettingDialog(this,1).show();
        }
        // 拨号界面不需要权限，拒绝后仍然打开。
        Intent intentPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + service_phone));
        startActivity(intentPhone);
    }
}
