/*
 * Shows the orders the server reports as shipped (order_status 3) in a pull-to-refresh list that
 * loads 20 orders per page and opens an order's detail screen on tap. requestAlreadySendData posts
 * the page request and merges the reply into dataBeanList, which is the same list object the inner
 * adapter renders, so a refresh only has to change that list and notify the adapter. The pull
 * listeners move the nextPage field forward or reset it, and the response handler reads nextPage
 * to decide whether to replace or append rows. Row buttons can pay, cancel, call customer service
 * or view an order's items. A call-phone permission request stores the number in service_phonetwo,
 * which getYes and getNo then dial.
 */
package com.gallevik.zxkjl.mhdh.fragment;

import android.Manifest;
import android.app.Activity;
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

/**
 * 已发货状态fragment
 */

public class FragmentAlreadySend extends Fragment {
    /**
     * Root view inflated once and reused across onCreateView calls, so the list, adapter and
     * loaded rows survive the fragment's view being detached and re-attached.
     */
    private View alreadySendView;
    private static final int FIRST_PAGE = 1;
    /**
     * Page number of the most recent request. It is raised on pull-up, reset to 1 on pull-down,
     * and stepped back by one when a request fails.
     */
    private int nextPage = FIRST_PAGE;
    private PullToRefreshListView lv_listview;
    private String token;
    private View progressBar;
    private MyGiftView gif;
    private RelativeLayout rl_empty_order;
    private List<OrderListDataBean> orderListData;

    private OrderListNormalItemAdapter normalItemAdapter;
    /**
     * Total order count as the server's string. It decides the empty view, the page limit and
     * which pull directions stay enabled.
     */
    private String totalNum;
    /**
     * The adapter keeps this exact list, so addAll and clear here change what the ListView shows
     * once notifyDataSetChanged runs.
     */
    private List<AllOrderDataBean> dataBeanList;
    /**
     * Whole pages of 20 in totalNum, using integer division. For example, a count of 45 gives 2,
     * and pull-up is allowed while nextPage is at most 2.
     */
    private int pagerNum;
    /**
     * Holds the phone number of the row whose call button asked for permission. It lives on the
     * fragment because the annotated permission callbacks receive only the permission list.
     */
    public String service_phonetwo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate and load only the first time. Later calls return the cached view without a new
        // request, and onDestroyView detaches it from its old parent so it can be added again.
        if (alreadySendView == null) {
            alreadySendView = inflater.inflate(R.layout.fragment_already_send, container, false);
            initView();
            initData();
        }
        return alreadySendView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name passed here must match the one in onPause so the analytics library can
        // pair the start and end of the visit.
        MobclickAgent.onPageStart("已发货页面");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("已发货页面");
    }


    private void initView() {
        // The token comes from shared preferences. When none is saved, the literal default "token"
        // is sent with requests.
        token = SharePreUtil.getString(getActivity(), "token", "token");
        progressBar = alreadySendView.findViewById(R.id.include_progress);
        gif = (MyGiftView) alreadySendView.findViewById(R.id.gif);
        lv_listview = (PullToRefreshListView) alreadySendView.findViewById(R.id.lv_fragment_already_send);
        rl_empty_order = (RelativeLayout) alreadySendView.findViewById(R.id.rl_empty_order);

        // Both pull directions start enabled. The first successful response narrows this to what
        // the order count allows.
        lv_listview.setMode(PullToRefreshBase.Mode.BOTH);

        // 设置手拉刷新文本
        lv_listview.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
        lv_listview.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
        lv_listview.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载");
        // The (true, false) proxy is the pull-down header, and the (false, true) calls above label
        // the pull-up footer.
        lv_listview.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        lv_listview.getLoadingLayoutProxy(true, false).setRefreshingLabel("更新中...");
        lv_listview.getLoadingLayoutProxy(true, false).setReleaseLabel("松开更新");
    }

    private void initData() {
        dataBeanList = new ArrayList<>();
        // Only the first page is requested here. Later pages come from the pull-up listener set up
        // next.
        requestAlreadySendData(FIRST_PAGE);
        setEventListener();
        lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped row's bean supplies the order id that is handed to the detail screen.
                AllOrderDataBean orderDataBean = (AllOrderDataBean) adapterView.getAdapter().getItem(i);
                String order_id = orderDataBean.getOrder_id();
                OrderDetailActivity.openOrderDetail(getActivity(),order_id);
            }
        });
    }

    //fragment被重复显示时从父布局移除已缓存的视图
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (alreadySendView != null) {
            ((ViewGroup) alreadySendView.getParent()).removeView(alreadySendView);
        }
    }

    private void setEventListener() {
        // 上拉、下拉刷新监听
        lv_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // 更新时间
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // 显示最后更新的时间
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // The header labels are set again on every pull-down, to the same text that
                // initView sets.
                lv_listview.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
                lv_listview.getLoadingLayoutProxy(true, false).setRefreshingLabel("更新中...");
                lv_listview.getLoadingLayoutProxy(true, false).setReleaseLabel("松开更新");
                lv_listview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing the shared list and notifying empties the rows at once, before
                        // the first page is fetched again.
                        dataBeanList.clear();
                        if (normalItemAdapter != null) {
                            normalItemAdapter.notifyDataSetChanged();
                        }
                        requestAlreadySendData(FIRST_PAGE);
                        // The request is asynchronous, so this reset happens before the reply
                        // arrives. The response handler then sees page 1 and replaces the list
                        // instead of appending to it.
                        nextPage = FIRST_PAGE;
                    }
                }, 500);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // A further page is fetched only when the count exceeds 20 and nextPage has not
                // passed pagerNum. With 45 orders, pagerNum is 2, pulls request pages 2 and 3, and
                // the next pull stops once nextPage is 3.
                if (nextPage <= pagerNum && Integer.parseInt(totalNum)>20) {
                    nextPage = nextPage + 1;
                    requestAlreadySendData(nextPage);
                } else {
                    // With no page left to load, the pull-up indicator is ended after one second
                    // so the footer closes without a request.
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
     * The parameter is the page to send. The callbacks read and change the field of the same name
     * through FragmentAlreadySend.this.
     */
    private void requestAlreadySendData(int nextPage) {
        // The loading animation shows while the request runs and is hidden in both the error and
        // the success callback.
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils
                .post()
                .url("https://www.shop.example/fxapp.php?c=order&a=index")
                .addParams("token", token)
                .addParams("page", String.valueOf(nextPage))
                .addParams("order_status", "3")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                        }
                        gif.setVisibility(View.GONE);
                        lv_listview.onRefreshComplete();
                        // Undoes the increment made by pull-up, so the failed page is asked for
                        // again next time. For example, a failure while loading page 3 puts
                        // nextPage back to 2. Page 1 is never lowered below FIRST_PAGE.
                        if (FragmentAlreadySend.this.nextPage > FIRST_PAGE) {
                            FragmentAlreadySend.this.nextPage--;
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Once the fragment is detached, the reply is dropped before any view or
                        // toast is touched.
                        if (getActivity() == null) {
                            return;
                        }
                        gif.setVisibility(View.GONE);
                        lv_listview.onRefreshComplete();
                        // Only a first-page reply replaces the rows. Replies for later pages are
                        // appended below the existing ones.
                        if (FragmentAlreadySend.this.nextPage == FIRST_PAGE) {
                            dataBeanList.clear();
                        }
                        Log.d("response", response);
                        Gson gson = new Gson();
                        // This first pass parses only the error code. The full order list is
                        // parsed only for "0". "1" shows the server message, "403" opens the login
                        // screen, and any other code does nothing.
                        CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                        if (bean.getError().equals("0")) {
                            AllOrderBean allOrderBean = gson.fromJson(response, AllOrderBean.class);
                            if (allOrderBean.getError().equals("0")) {
                                // New orders are appended before the count is read, so the rows
                                // and the paging limit come from the same reply.
                                dataBeanList.addAll(allOrderBean.getData());
                                totalNum = allOrderBean.getCount();
                                // With 20 orders per page, a count of 20 gives 1 and a count of 7
                                // gives 0.
                                pagerNum = Integer.parseInt(totalNum) / 20;
                                if (Integer.parseInt(totalNum) == 0) {
                                    rl_empty_order.setVisibility(View.VISIBLE);
                                } else {
                                    rl_empty_order.setVisibility(View.GONE);
                                }
                                // The adapter is built on the first successful reply and bound to
                                // the shared list. Later replies only notify it.
                                if (normalItemAdapter == null) {
                                    normalItemAdapter = new OrderListNormalItemAdapter(getActivity(), dataBeanList);
                                    lv_listview.setAdapter(normalItemAdapter);
                                } else {
                                    normalItemAdapter.notifyDataSetChanged();
                                }
                                // With no orders, both pull directions are switched off, so the
                                // empty view stays without a way to refresh.
                                if (Integer.parseInt(totalNum)==0) {
                                    lv_listview.setMode(PullToRefreshBase.Mode.DISABLED);
                                }
                                // From 1 to 20 orders fit on one page, so only pull-down stays
                                // enabled. With more than 20, pull-up is turned on for further
                                // pages. A count of 0 keeps the DISABLED mode set above.
                                if (Integer.parseInt(totalNum) <= 20 && Integer.parseInt(totalNum) > 0) {
                                    lv_listview.onRefreshComplete();
                                    lv_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                } else if (Integer.parseInt(totalNum) > 20) {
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
     * Renders AllOrderDataBean rows for this list and wires each row's buttons to the order it
     * shows. Its data field is the fragment's dataBeanList, so the fragment and these helper
     * methods edit the same list.
     */
    class OrderListNormalItemAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Activity context;
        private List<AllOrderDataBean> data;

        //自定义一个带数据的构造函数，完成数据初始化
        public OrderListNormalItemAdapter(Activity context, List<AllOrderDataBean> data) {
            this.context = context;
            // The list is stored as passed in, not copied, so changes the fragment makes to
            // dataBeanList show up here.
            this.data = data;
        }


        //加载更多时添加数据
        public void addMore(List<AllOrderDataBean> data) {
            // Appends to the shared list, so dataBeanList grows as well.
            this.data.addAll(data);
            notifyDataSetChanged();
        }

        //刷新数据
        public void refreshData(List<AllOrderDataBean> data) {
            // Clears first so the shared list ends up holding only the new items.
            this.data.clear();
            this.data.addAll(data);
            notifyDataSetChanged();
        }

        //清除所有的数据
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
            // The position doubles as the id, so ids follow the row order and change when rows are
            // added or removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused: a new layout is inflated only when convertView is null, and its
            // child views are cached in a ViewHolder kept in the view's tag.
            ViewHolder viewHolder = null;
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
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The values used by the click listeners are copied into final locals so each listener
            // acts on the order this row shows, even after the view is reused for another
            // position.
            AllOrderDataBean dataBean = data.get(position);
            final String service_phone = dataBean.getService_mobile();
            final String order_sn = dataBean.getOrder_sn();
            viewHolder.tv_order_serial.setText(dataBean.getOrder_sn());
            final String order_id = dataBean.getOrder_id();
            final String pay_money = dataBean.getOrder_amount();
            String pay_state = dataBean.getPay_status();
            String order_state = dataBean.getOrder_status();

            // Each state sets the status text and shows at most one of three panels. Unpaid new
            // orders (state 1, pay -1) get pay/cancel, paid new orders get the wait-for-service
            // call button, shipped (3) and partly shipped (4) get the service panel, and cancelled
            // (5) and returned (7) get none.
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
            // This is a separate chain from the one above, but it tests different state values, so
            // only one of the two can apply to a row.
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
            String pay_style_id = dataBean.getPay_type_id();
            viewHolder.tv_receive_man.setText(dataBean.getConsignee());
            viewHolder.tv_order_price.setText("¥"+dataBean.getOrder_amount());
            // Maps the pay type id to a label. Any other id clears the text, so a reused row does
            // not keep the previous order's label.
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
            // Listeners are attached on every bind, replacing the ones from the row's previous
            // order.
            viewHolder.tv_order_to_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PayOrderActivity.openPayOrder(context, order_id, pay_money, order_sn);
                }
            });
            // Asks for confirmation before posting the cancel. setCancelable(false) means the
            // dialog closes only through one of its two buttons.
            viewHolder.tv_order_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 1. 实例化AlertDialog.Builder对象
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    // 2. 设置属性
                    builder.setMessage("你确定要删除吗?")
                            .setCancelable(false)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    requestOrderCancel(order_sn);
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    //取消
                                    dialog.cancel();
                                }
                            });
                    // 3. 创建并显示对话框
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            });
            viewHolder.tv_call_service.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With the permission already held, the dialer opens at once. Otherwise the
                    // number is saved and a permission request with code 100 is sent.
                    boolean b = AndPermission.hasPermission(context, Manifest.permission.CALL_PHONE);
                    if (b) {
                        Intent intentPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + service_phone));
                        context.startActivity(intentPhone);
                    }else{
                        // getYes dials this value after the permission is granted.
                        service_phonetwo = service_phone;
                        Log.d("打电话权限","我来申请权限了");
                        AndPermission.with(context)
                                .requestCode(100)
                                .permission(Manifest.permission.CALL_PHONE)
                                .send();
                    }

                }
            });
            viewHolder.tv_wait_service.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same flow as the call button above, for the button on the paid-but-unshipped
                    // panel.
                    boolean b = AndPermission.hasPermission(context, Manifest.permission.CALL_PHONE);
                    if (b) {
                        Intent intentPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + service_phone));
                        context.startActivity(intentPhone);
                    }else{
                        service_phonetwo = service_phone;
                        Log.d("打电话权限","我来申请权限了");
                        AndPermission.with(context)
                                .requestCode(100)
                                .permission(Manifest.permission.CALL_PHONE)
                                .send();
                    }
                }
            });
            // After-sale and logistics both open the item list for this order id.
            viewHolder.tv_apply_after_sale.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommodityInfoActivity.openProductManifest(context, order_id);
                }
            });
            viewHolder.tv_check_logistics.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommodityInfoActivity.openProductManifest(context, order_id);
                }
            });
            // The same drawable serves as the placeholder while loading and as the image when
            // loading fails.
            Picasso.with(context).load(dataBean.getPic()).placeholder(R.mipmap.danmo_threex).error(R.mipmap.danmo_threex).into(viewHolder.iv_order_picture);
            return convertView;
        }

        /**
         * Posts the cancel for one order number. A non-zero error code shows error_info; success
         * shows the success toast and redraws the current rows, which are not removed from the list.
         */
        private void requestOrderCancel(String order_sn) {
            OkHttpUtils
                    .post()
                    .url("https://www.shop.example/fxapp.php?c=order&a=cancel")
                    .addParams("token", SharePreUtil.getString(context, "token", "token"))
                    .addParams("order_sn", order_sn)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.d("response", response);
                            CardRechargeBean bean = new Gson().fromJson(response, CardRechargeBean.class);
                            if (!bean.getError().equals("0")) {
                                Toast.makeText(context, bean.getError_info(), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            Toast.makeText(context, "取消成功", Toast.LENGTH_SHORT).show();
                            notifyDataSetChanged();
                        }
                    });
        }

        /**
         * Holds the child views of one inflated row so later binds skip the findViewById lookups.
         */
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
            public RelativeLayout rl_service;

            public TextView tv_wait_service;
            public RelativeLayout rl_wait_service;
            public RelativeLayout rl_order_cancel_or_pay;

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passing the results to AndPermission with this fragment lets it call the method
        // annotated with the matching request code, which here is getYes or getNo for 100.
        AndPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
    // 成功回调的方法，用注解即可，里面的数字是请求时的requestCode

    @PermissionYes(100)
    private void getYes(List<String> grantedPermissions) {
        // Dials the number that the most recent call-button press stored before asking for the
        // permission.
        Intent intentPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + service_phonetwo));
        startActivity(intentPhone);
    }

    // 失败回调的方法，用注解即可，里面的数字是请求时的requestCode

    @PermissionNo(100)
    private void getNo(List<String> deniedPermissions) {
        // The settings dialog is shown only when the user has denied the permission permanently.
        if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
            // 用AndPermission默认的提示语
            AndPermission.defaultSettingDialog(this, 1).show();
        }
        // 拨号界面不需要权限，拒绝后仍然打开。
        Intent intentPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + service_phonetwo));
        startActivity(intentPhone);
    }

}
