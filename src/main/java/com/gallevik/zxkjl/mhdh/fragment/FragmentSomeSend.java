/*
 * Shows the user's orders whose status is "4", the code the adapter labels 部分发货, in a
 * pull-to-refresh list. onCreateView builds the view once and calls initView and then initData,
 * which sends the first-page request and sets up the refresh and item-click listeners. Each
 * response is parsed with Gson and written into dataBeanList, which the inner adapter holds as its
 * own list; the returned count decides the empty view and which pull directions stay on. Row
 * buttons open payment, cancel an order, open the manifest or dial the service phone, and
 * service_phonetwo carries the number across the CALL_PHONE permission request to getYes or getNo.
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

//部分发货的fragment里面的内容
public class FragmentSomeSend extends Fragment {

    /**
     * Root view, cached for the fragment's lifetime. A non-null value means the layout, listeners
     * and first request already exist, so onCreateView returns it as is.
     */
    private View someSendView;
    private View progressBar;
    private PullToRefreshListView lv_listview;
    /**
     * Page of the latest request. Pull-up raises it, a failed request lowers it by one but never
     * below 1, and pull-down resets it to 1. onResponse clears the list only while it equals
     * FIRST_PAGE.
     */
    private int nextPage =1;
    private static final int FIRST_PAGE = 1;
    /**
     * Count divided by 20 with integer division, for example 45 orders give 2. Only the pull-up
     * check reads it.
     */
    private int pagerNum;
    private RelativeLayout rl_empty_order;
    /**
     * Created once in initData. The adapter is built over this same list object, so rows added or
     * cleared here appear after notifyDataSetChanged.
     */
    private List<AllOrderDataBean> dataBeanList;
    /**
     * Stays null until the first successful response builds it and attaches it to the list.
     */
    private OrderListNormalItemAdapter normalItemAdapter;
    private List<OrderListDataBean> orderListData;
    /**
     * Order count string from the last successful response, null before that. Every use parses it
     * with Integer.parseInt, so a non-numeric count throws NumberFormatException.
     */
    private String totalNum;
    /**
     * Loading animation. It is shown before each request, and both callbacks hide it again.
     */
    private MyGiftView gif;
    private String token;
    /**
     * Number that getYes and getNo dial. Every getView call overwrites it, and so does every call
     * button before it asks for the permission.
     */
    private String service_phonetwo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On a later onCreateView, after onDestroyView has detached the view, the cached view and
        // its rows come back without a new request.
        if (someSendView == null) {
            someSendView = inflater.inflate(R.layout.fragment_some_send, container, false);
            initView();
            initData();
        }
        return someSendView;
    }

    private void initView() {
        //token请求数据用到
        token = SharePreUtil.getString(getActivity(), "token", "token");
        progressBar = someSendView.findViewById(R.id.include_progress);
        gif = (MyGiftView) someSendView.findViewById(R.id.gif);
        lv_listview = (PullToRefreshListView) someSendView.findViewById(R.id.lv_fragment_some_send);
        rl_empty_order = (RelativeLayout) someSendView.findViewById(R.id.rl_empty_order);
        // Starts with both directions enabled. The first successful response then narrows this to
        // match the order count.
        lv_listview.setMode(PullToRefreshBase.Mode.BOTH);
        // The (false, true) proxy reaches only the pull-up footer and the (true, false) proxy only
        // the pull-down header, so each pair of calls sets labels for one end.
        lv_listview.getLoadingLayoutProxy(false,true).setPullLabel("加载更多");
        lv_listview.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
        lv_listview.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载");
        lv_listview.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        lv_listview.getLoadingLayoutProxy(true, false).setRefreshingLabel("更新中...");
        lv_listview.getLoadingLayoutProxy(true, false).setReleaseLabel("松开更新");
    }

    private void initData() {
        // The list has to exist before any response arrives, because onResponse adds to it and the
        // adapter is later built over it.
        dataBeanList = new ArrayList<>();
        //请求数据
        requestSomeSendData(FIRST_PAGE);
        setEventListener();
        //进入订单详情页面,传过去一个orderid，根据那个id查,订单详情的数据
        lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the row from the list view's own adapter, so the clicked position is
                // resolved against the adapter that is showing the rows.
                AllOrderDataBean orderDataBean = (AllOrderDataBean) parent.getAdapter().getItem(position);
                String order_id = orderDataBean.getOrder_id();
                OrderDetailActivity.openOrderDetail(getActivity(), order_id);
            }
        });

    }

    private void setEventListener() {
        //下拉刷新和加载更多
        lv_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Stamps the header with the current date and time as the last-updated text before
                // the reload starts.
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                lv_listview.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
                lv_listview.getLoadingLayoutProxy(true, false).setRefreshingLabel("更新中...");
                lv_listview.getLoadingLayoutProxy(true, false).setReleaseLabel("松开更新");
                // The reload starts 500 ms after the pull rather than immediately.
                lv_listview.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Clears the shared list and redraws before the request goes out, so the
                        // old rows disappear at once. When no adapter exists yet, there is nothing
                        // to redraw.
                        dataBeanList.clear();
                        if (normalItemAdapter != null) {
                            normalItemAdapter.notifyDataSetChanged();
                        }
                        requestSomeSendData(FIRST_PAGE);
                        // The reset happens after the request is sent but before its asynchronous
                        // callback runs. onResponse therefore sees page 1 and replaces the list
                        // instead of appending to it.
                        nextPage = FIRST_PAGE;
                    }
                }, 500);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Loads a further page only after a count is known and only when there are more
                // than 20 orders. For example, with 45 orders pagerNum is 2: nextPage 1 becomes 2
                // and requests page 2, nextPage 2 becomes 3 and requests page 3, and nextPage 3 is
                // already past pagerNum and falls through to the else branch.
                if (totalNum != null && nextPage <= pagerNum && Integer.parseInt(totalNum) > 20) {
                    nextPage++;
                    requestSomeSendData(nextPage);
                } else {
                    // No request is sent here, so the footer spinner is closed after one second
                    // instead of waiting for a callback.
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
    public void onResume() {
        super.onResume();
        // Starts page tracking under this name. onPause ends it with the same name, so the two
        // calls form a pair for each visible period.
        MobclickAgent.onPageStart("部分发货页面");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("部分发货页面");
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached root is detached from its old container. The next onCreateView returns it and
        // it gets added again, and Android throws IllegalStateException when a view that still has
        // a parent is added.
        if (someSendView != null) {
            ((ViewGroup) someSendView.getParent()).removeView(someSendView);
        }

    }

    //请求数据
    private void requestSomeSendData(int page) {
        // Makes the loading animation visible. Both callbacks below hide it again, whether the
        // request succeeds or fails.
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils
                .post()
                .url("https://www.shop.example/fxapp.php?c=order&a=index")
                .addParams("token", token)
                .addParams("page", String.valueOf(page))
                .addParams("order_status", "4")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The toast is shown only while the fragment is attached. The animation,
                        // the refresh state and the page counter are still updated when it is not.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                        }
                        gif.setVisibility(View.GONE);
                        lv_listview.onRefreshComplete();
                        // Undoes the increment from pull-up, so the next pull asks for the same
                        // page again. On page 1 the counter stays at 1.
                        if (nextPage > FIRST_PAGE) {
                            nextPage--;
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // If the fragment is detached, the response is dropped before any view or
                        // list is touched. The refresh animation is then not stopped here.
                        if (getActivity() == null) {
                            return;
                        }
                        gif.setVisibility(View.GONE);
                        lv_listview.onRefreshComplete();
                        // A first-page response replaces the list, and any later page is appended
                        // to it.
                        if (nextPage == FIRST_PAGE) {
                            dataBeanList.clear();
                        }
                        Log.d("response", response);
                        Gson gson = new Gson();
                        // The body is parsed twice: first into CardRechargeBean to read only the
                        // error code, then into AllOrderBean for the rows. "0" is success, "1"
                        // shows error_info and "403" opens login. Any other code changes nothing
                        // except the hidden animation. A body that is not valid JSON makes
                        // fromJson throw.
                        CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                        if (bean.getError().equals("0")) {
                            AllOrderBean allOrderBean = gson.fromJson(response, AllOrderBean.class);
                            if (allOrderBean.getError().equals("0")) {
                                // Appends this page's rows. Because the adapter holds the same
                                // list, notifyDataSetChanged below is enough to show them.
                                dataBeanList.addAll(allOrderBean.getData());
                                totalNum = allOrderBean.getCount();
                                // For example, a count of "45" gives pagerNum 2, and a count of
                                // "20" gives 1.
                                pagerNum = Integer.parseInt(totalNum) / 20;
                                // The empty-order view is shown only for a count of 0 and is
                                // hidden for any other count.
                                if (Integer.parseInt(totalNum) == 0) {
                                    rl_empty_order.setVisibility(View.VISIBLE);
                                } else {
                                    rl_empty_order.setVisibility(View.GONE);
                                }
                                // The first successful response creates the adapter over
                                // dataBeanList and attaches it. Later responses only redraw.
                                if (normalItemAdapter == null) {
                                    normalItemAdapter = new OrderListNormalItemAdapter(getActivity(), dataBeanList);
                                    lv_listview.setAdapter(normalItemAdapter);
                                } else {
                                    normalItemAdapter.notifyDataSetChanged();
                                }
                                // A count of 0 turns off both pull directions.
                                if (Integer.parseInt(totalNum) == 0) {
                                    //刷新和加载更多都关闭
                                    lv_listview.setMode(PullToRefreshBase.Mode.DISABLED);
                                }
                                // With 1 to 20 orders everything fits on one page, so only
                                // pull-down refresh is offered. A count of 0 matches neither branch
                                // below, so the DISABLED mode set above stays.
                                if (Integer.parseInt(totalNum) <= 20 && Integer.parseInt(totalNum) > 0) {
                                    //刷新
                                    lv_listview.onRefreshComplete();
                                    lv_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                } else if (Integer.parseInt(totalNum) > 20) {
                                    //全开
                                    lv_listview.onRefreshComplete();
                                    // More than 20 orders brings pull-up back, so further pages
                                    // can be loaded.
                                    lv_listview.setMode(PullToRefreshBase.Mode.BOTH);
                                }

                            } else if (allOrderBean.getError().equals("1")) {
                                Toast.makeText(getActivity(), allOrderBean.getError_info(), Toast.LENGTH_LONG).show();
                            }
                        }  else if (bean.getError().equals("1")) {
                            Toast.makeText(getActivity(), bean.getError_info(), Toast.LENGTH_LONG).show();
                        }else if (bean.getError().equals("403")) {
                            // A 403 code opens the login screen. The list, the animation state and
                            // the pull mode stay as they were.
                            startActivity(new Intent(getActivity(),LoginActivity.class));
                        }
                    }
                });
    }


    //订单的listview里面的item数据
    class OrderListNormalItemAdapter extends BaseAdapter {
        /**
         * Activity used to inflate rows, build dialogs, show toasts, load images and start other
         * screens.
         */
        private Activity context;
        /**
         * The same list object the fragment passes in, not a copy. Changes made here or in the
         * fragment are seen by both sides.
         */
        private List<AllOrderDataBean> data;
        private LayoutInflater inflater;

        public OrderListNormalItemAdapter(Activity context, List<AllOrderDataBean> data) {
            this.context = context;
            this.data = data;
        }
        /**
         * Appends to the shared list, which is the fragment's dataBeanList, and redraws the rows.
         */
        public void addMore(List<AllOrderDataBean> data) {
            this.data.addAll(data);
            notifyDataSetChanged();

        }

        /**
         * Clears the list before copying. Passing in the adapter's own list would therefore leave
         * it empty.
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
            // The row position is used as the item id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A recycled row reuses the views cached in its tag, so the findViewById lookups run
            // only when a row is first created.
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
            final AllOrderDataBean dataBean = data.get(position);
            final String service_phone = dataBean.getService_mobile();
            // The call buttons below store their own row's phone here again before requesting the
            // permission, so getYes dials the number of the row that was tapped.
            service_phonetwo = service_phone;
            final String order_sn = dataBean.getOrder_sn();
            viewHolder.tv_order_serial.setText(dataBean.getOrder_sn());
            final String order_id = dataBean.getOrder_id();
            final String pay_money = dataBean.getOrder_amount();
            String pay_state = dataBean.getPay_status();
            String order_state = dataBean.getOrder_status();
            // Sets the status text and shows one button group. For example, order "1" with pay
            // "-1" shows 待付款 with cancel and pay, order "1" with pay "1" shows 待发货 with the
            // wait-service group, and order "5" with pay "1" shows 已取消 with no group. Any other
            // pay value leaves the text and visibility from the row this recycled view showed
            // before.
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
            // A separate chain, so only statuses "3", "4" and "7" are handled here. Shipped and
            // partly shipped rows show the service group, and 退货完成 hides all groups.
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
            // Known pay-type ids are mapped to labels. Any other id clears the text, so a recycled
            // row does not keep the previous label.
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
            // Listeners are set again on every bind, so each one captures this row's final
            // order_id, pay_money and order_sn.
            viewHolder.tv_order_to_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens payment with the order id, the amount and the order number.
                    PayOrderActivity.openPayOrder(context, order_id, pay_money, order_sn);
                }
            });
            //取消订单
            viewHolder.tv_order_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    // setCancelable(false) stops the back key from closing the dialog, so only the
                    // two buttons can dismiss it.
                    builder.setMessage("你确定要删除吗?")
                            .setCancelable(false)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Sends the cancel request with this row's order number.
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
                    //获得权限了后打电话
                    boolean b = AndPermission.hasPermission(context, Manifest.permission.CALL_PHONE);
                    // With the permission already granted, it dials at once. Otherwise it requests
                    // CALL_PHONE with code 100, the code the @PermissionYes and @PermissionNo
                    // handlers below are annotated with.
                    if (b) {
                        Intent intentPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + service_phone));
                        context.startActivity(intentPhone);
                    } else {
                        // 申请权限。
                        Log.d("打电话权限","我来申请权限了");
                        service_phonetwo = service_phone;
                        //执行请求获得权限，根据请求码获得权限结果
                        AndPermission.with(context)
                                .requestCode(100)
                                .permission(Manifest.permission.CALL_PHONE)
                                .send();
                    }

                }
            });
            // Same dialing flow as the service button, here for the wait-service button that 待发货
            // rows show.
            viewHolder.tv_wait_service.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //获得权限了后打电话
                    boolean b = AndPermission.hasPermission(context, Manifest.permission.CALL_PHONE);
                    if (b) {
                        Intent intentPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + service_phone));
                        context.startActivity(intentPhone);
                    } else {
                        // 申请权限。
                        Log.d("打电话权限","我来申请权限了");
                        service_phonetwo = service_phone;
                        //执行请求获得权限，根据请求码获得权限结果
                        AndPermission.with(context)
                                .requestCode(100)
                                .permission(Manifest.permission.CALL_PHONE)
                                .send();
                    }

                }
            });
            viewHolder.tv_apply_after_sale.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both after-sale and logistics open the product manifest for this order id.
                    CommodityInfoActivity.openProductManifest(context, order_id);
                }
            });
            viewHolder.tv_check_logistics.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommodityInfoActivity.openProductManifest(context, order_id);
                }
            });
            // The same drawable is shown while the picture loads and when loading fails.
            Picasso.with(context)
                    .load(dataBean.getPic())
                    .placeholder(R.mipmap.danmo_threex)
                    .error(R.mipmap.danmo_threex)
                    .into(viewHolder.iv_order_picture);
            return convertView;
        }

        /**
         * Cancels an order by its number. The token is read again from preferences rather than
         * taken from the fragment's field.
         */
        private void requestOrderCancel(String order_sn) {
            OkHttpUtils
                    .post()
                    .url("https://www.shop.example/fxapp.php?c=order&a=cancel")
                    .addParams("token", SharePreUtil.getString(context,"token","token"))
                    .addParams("order_sn", order_sn)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // On failure a toast is the only feedback, and nothing is retried.
                            Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.d("response", response);
                            // A non-zero error code shows error_info. On success the toast and the
                            // list refresh run, and the row stays in the list.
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


        class ViewHolder {
            public ImageView iv_order_picture;

            public TextView
                    tv_order_commodity_num, tv_order_serial_word, tv_order_serial, tv_order_wait_editor, tv_receive_man,
                    tv_order_price, tv_order_price_word, tv_order_pay_style, tv_order_pay_time, tv_order_cancel, tv_order_to_pay,
                    tv_call_service, tv_check_logistics, tv_apply_after_sale, tv_wait_service;

            public RelativeLayout rl_order_cancel_or_pay,rl_service,rl_wait_service;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 这里的requestCode就是申请时设置的requestCode。
        // 和onActivityResult()不同的是，这里直接传递了权限的申请结果回来了（permissions, grantResults）。
        // 最后我们再把结果交给AndPermission.
        AndPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
    // 成功回调的方法，用注解即可，里面的数字是请求时的requestCode。
    @PermissionYes(100)
    private void getYes(List<String> grantedPermissions) {
        // This dials service_phonetwo, the phone of the row whose call button was tapped.
        Intent intentPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + service_phonetwo));
        startActivity(intentPhone);
    }
    // 失败回调的方法，用注解即可，里面的数字是请求时的requestCode。
    @PermissionNo(100)
    private void getNo(List<String> deniedPermissions) {
        // The settings dialog is shown only when the user has denied the permission permanently.
        if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
            // 用默认的提示语。
            AndPermission.defaultSettingDialog(this, 1).show();
        }
        // 拨号界面不需要权限，拒绝后仍然打开。
        Intent intentPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + service_phonetwo));
        startActivity(intentPhone);
    }
}
