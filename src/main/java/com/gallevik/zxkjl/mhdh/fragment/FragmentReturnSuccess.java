/*
 * Shows a paged, pull-to-refresh list of orders requested with status code 7, the code getView
 * labels as a completed return, and lets each row open details, pay, cancel, call a service number
 * or open the product manifest. onCreateView inflates the layout once, then initView wires the
 * list and initData fetches page 1 and installs the refresh and click listeners.
 * requestReturnSuccessData posts the token and page number, adds the parsed orders to dataBeanList
 * and picks the pull mode from the total count. The inner adapter shares dataBeanList by
 * reference, and its call buttons pass the row's number through service_phonetwo to the permission
 * callbacks getYes and getNo.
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

public class FragmentReturnSuccess extends Fragment {

    private View returnSuccessView;
    private PullToRefreshListView lv_listview;
    private String token;
    /**
     * Backing list for the adapter, which holds this same reference; page 1 responses and
     * pull-down clear it, later pages append to it.
     */
    private List<AllOrderDataBean> dataBeanList;
    private OrderListNormalItemAdapter normalItemAdapter;
    private RelativeLayout rl_empty_order;
    /**
     * Total order count as the server's string; it is parsed with Integer.parseInt in several
     * places, so a non-numeric value throws NumberFormatException there.
     */
    private String totalNum;
    /**
     * Page numbering starts at 1; comparing nextPage with this constant decides whether a response
     * replaces or extends the list.
     */
    private static final int FIRST_PAGE = 1;
    /**
     * Page last requested by pull-up, starting at 1; onError steps it back when that page fails so
     * the next pull-up asks for it again.
     */
    private int nextPage = FIRST_PAGE;
    private List<OrderListDataBean> orderListData;
    /**
     * Count divided by 20 with integer division, e.g. 45 orders give 2; pull-up keeps requesting
     * while nextPage is at most this value.
     */
    private int pagerNum;
    /**
     * Holds a service number. getView sets it for each bound row, and the call buttons set it to
     * their own row's number before asking for permission. getYes dials this value.
     */
    private String service_phonetwo;
    private View progressBar;
    /**
     * Loading animation made visible at the start of each request and hidden in both callbacks.
     */
    private MyGiftView gif;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only once per fragment instance; when the fragment's view is
        // re-created the cached view is returned, so initView and initData, and with them the
        // first request, are not repeated.
        if(returnSuccessView == null){
            returnSuccessView = inflater.inflate(R.layout.fragment_return_success,container,false);
            initView();
            initData();
        }
        return returnSuccessView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page start and end are paired in onResume and onPause under the same page
        // name, so time is counted only while the page is visible.
        MobclickAgent.onPageStart("退货成功页面");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("退货成功页面");
    }

    /**
     * Must run before initData, which uses lv_listview and gif as soon as the first request is
     * sent.
     */
    private void initView() {
        // The token is read once here and reused for every list request of this instance;
        // requestOrderCancel reads it again on its own.
        token = SharePreUtil.getString(getActivity(), "token", "token");
        progressBar = returnSuccessView.findViewById(R.id.include_progress);
        gif = (MyGiftView) returnSuccessView.findViewById(R.id.gif);
        lv_listview = (PullToRefreshListView) returnSuccessView.findViewById(R.id.lv_fragment_return_success);
        rl_empty_order = (RelativeLayout) returnSuccessView.findViewById(R.id.rl_empty_order);

        // BOTH enables pulling from the top to refresh and from the bottom to load more;
        // requestReturnSuccessData later narrows the mode according to the order count.
        lv_listview.setMode(PullToRefreshBase.Mode.BOTH);
        // The first group sets the texts of the bottom, load-more indicator, the second those of
        // the top, refresh indicator.
        lv_listview.getLoadingLayoutProxy(false,true).setPullLabel("加载更多");
        lv_listview.getLoadingLayoutProxy(false,true).setRefreshingLabel("加载中...");
        lv_listview.getLoadingLayoutProxy(false,true).setReleaseLabel("松开加载");

        lv_listview.getLoadingLayoutProxy(true,false).setPullLabel("下拉刷新");
        lv_listview.getLoadingLayoutProxy(true,false).setRefreshingLabel("更新中...");
        lv_listview.getLoadingLayoutProxy(true,false).setReleaseLabel("松开更新");

    }

    private void initData() {
        // The list must exist before the first request, since onResponse adds to it and the
        // adapter is built on it.
        dataBeanList = new ArrayList<>();
        requestReturnSuccessData(FIRST_PAGE);
        setEventListener();

        lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is looked up through the adapter the list view itself holds, so position
                // is resolved in the list view's own numbering instead of by indexing dataBeanList
                // directly.
                AllOrderDataBean orderDataBean = (AllOrderDataBean) parent.getAdapter().getItem(position);
                String order_id = orderDataBean.getOrder_id();
                OrderDetailActivity.openOrderDetail(getActivity(),order_id);

            }
        });


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Because the same view is returned again by onCreateView, it is removed from its old
        // parent here; adding a view that still has a parent to another ViewGroup makes Android
        // throw IllegalStateException.
        if(returnSuccessView != null){
            ((ViewGroup)returnSuccessView.getParent()).removeView(returnSuccessView);
        }
    }

    /**
     * OnRefreshListener2 gives separate callbacks for the top pull and the bottom pull.
     */
    private void setEventListener() {
        lv_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // The current date and time become the last-updated label of the refresh
                // indicator.
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                lv_listview.getLoadingLayoutProxy(true,false).setPullLabel("下拉刷新");
                lv_listview.getLoadingLayoutProxy(true,false).setRefreshingLabel("更新中...");
                lv_listview.getLoadingLayoutProxy(true,false).setReleaseLabel("松开更新");
                // After 500 ms the list is emptied and redrawn at once, page 1 is requested and
                // nextPage is reset; the response arrives later and, seeing nextPage at 1, clears
                // the list once more before adding the fresh rows.
                lv_listview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dataBeanList.clear();
                        if (normalItemAdapter != null) {
                            normalItemAdapter.notifyDataSetChanged();
                        }
                        requestReturnSuccessData(FIRST_PAGE);
                        nextPage = FIRST_PAGE;
                    }
                },500);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Example with a count of 45: pagerNum is 2, so pulls request page 2 (nextPage 1
                // to 2) and page 3 (2 to 3); on the next pull 3 exceeds 2 and only the indicator
                // is closed. Counts of 20 or less never load more here.
                if(nextPage <= pagerNum && totalNum != null && Integer.parseInt(totalNum) > 20){
                    nextPage ++;
                    requestReturnSuccessData(nextPage);
                }else{
                    // With nothing more to load, the indicator is closed after one second.
                    lv_listview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lv_listview.onRefreshComplete();
                        }
                    },1000);

                }

            }
        });

    }

    /**
     * page is final because both callbacks read it after the request returns; the page size is
     * taken as 20 throughout this class.
     */
    private void requestReturnSuccessData(final int page) {
        gif.setVisibility(View.VISIBLE);
        // The request asks for orders with status 7 on the given page, sending the token read in
        // initView.
        OkHttpUtils.post()
                .url("https://www.shop.example/fxapp.php?c=order&a=index")
                .addParams("token", token)
                .addParams("page", String.valueOf(page))
                .addParams("order_status","7")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The toast is skipped when the fragment is no longer attached, since
                        // getActivity then returns null; the animation and refresh indicator are
                        // reset either way.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                        }
                        gif.setVisibility(View.GONE);
                        lv_listview.onRefreshComplete();
                        // Only a failed later page that is still the current nextPage is undone,
                        // e.g. page 3 failing turns nextPage from 3 back to 2, so the next pull-up
                        // retries page 3; a failed page 1 changes nothing.
                        if(page > FIRST_PAGE && nextPage == page){
                            nextPage--;
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // A response that arrives after the fragment is detached is dropped before
                        // any view or data is touched.
                        if (getActivity() == null) {
                            return;
                        }
                        gif.setVisibility(View.GONE);
                        lv_listview.onRefreshComplete();
                        // When page 1 was the last request the old rows are dropped, so they are
                        // replaced rather than duplicated.
                        if(nextPage == FIRST_PAGE){
                            dataBeanList.clear();
                        }
                        Log.d("response",response);
                        Gson gson = new Gson();
                        // The body is parsed first as CardRechargeBean only to read error and
                        // error_info, then again as AllOrderBean for the order data. Codes other
                        // than 0, 1 and 403 do nothing beyond hiding the loading state.
                        CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                        if (bean.getError().equals("0")) {
                            AllOrderBean allOrderBean = gson.fromJson(response, AllOrderBean.class);
                            if (allOrderBean.getError().equals("0")) {
                                dataBeanList.addAll(allOrderBean.getData());
                                // count is the total across all pages, not the size of this page,
                                // which is why it drives pagerNum and the pull mode.
                                totalNum = allOrderBean.getCount();
                                pagerNum = Integer.parseInt(totalNum)/20;
                                if(Integer.parseInt(totalNum) == 0){//如果等于0说明没有信息
                                    rl_empty_order.setVisibility(View.VISIBLE);
                                }else{
                                    rl_empty_order.setVisibility(View.GONE);
                                }

                                // The adapter is created on the first successful response and from
                                // then on only told that the shared list changed.
                                if (normalItemAdapter == null) {
                                    normalItemAdapter = new OrderListNormalItemAdapter(getActivity(),
                                            dataBeanList);
                                    lv_listview.setAdapter(normalItemAdapter);
                                } else {
                                    normalItemAdapter.notifyDataSetChanged();
                                }

                                if(Integer.parseInt(totalNum) == 0){//如果等于0说明没有信息
                                    lv_listview.setMode(PullToRefreshBase.Mode.DISABLED);
                                }


                                // From 1 to 20 orders everything fits in one page, so only
                                // pull-down stays enabled. A count of 0 keeps the DISABLED mode
                                // set above.
                                if(Integer.parseInt(totalNum) <= 20 && Integer.parseInt(totalNum) > 0){//如果信息不超过20，上拉加载更多不显示
                                    lv_listview.onRefreshComplete();
                                    lv_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                }else if(Integer.parseInt(totalNum) > 20){
                                    // Above 20 orders both directions are enabled so pull-up can
                                    // request the following pages.
                                    lv_listview.onRefreshComplete();
                                    lv_listview.setMode(PullToRefreshBase.Mode.BOTH);
                                }

                            } else if (allOrderBean.getError().equals("1")) {
                                Toast.makeText(getActivity(), allOrderBean.getError_info(), Toast.LENGTH_LONG).show();
                            }
                        } else if (bean.getError().equals("1")) {
                            Toast.makeText(getActivity(), bean.getError_info(), Toast.LENGTH_LONG).show();
                        } else if(bean.getError().equals("403")){
                            // Error 403 opens the login screen and leaves the list as it was.
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        }
                    }
                });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the system result to AndPermission, which calls the method of this class
        // annotated with the matching request code, here getYes or getNo for code 100.
        AndPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionYes(100)
    private void getYes(List<String> grantedPermissions) {
        // ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
        Intent intentPhone = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+ service_phonetwo));
        startActivity(intentPhone);
    }

    @PermissionNo(100)
    private void getNo(List<String> deniedPermissions) {
        // The settings dialog is offered only when the user has chosen never to be asked again.
        if(AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)){
            AndPermission.defaultSettingDialog(this, 1).show();
        }
        // 拨号界面不需要权限，拒绝后仍然打开。
        Intent intentPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + service_phonetwo));
        startActivity(intentPhone);
    }


    /**
     * Binds each order to a row and owns the per-row actions; its data field is the fragment's
     * dataBeanList, so changes made on either side appear after notifyDataSetChanged.
     */
    class OrderListNormalItemAdapter extends BaseAdapter {

        private Activity context;
        private LayoutInflater inflater;
        private List<AllOrderDataBean> data;

        public OrderListNormalItemAdapter(Activity context, List<AllOrderDataBean> data) {
            this.context = context;
            this.data = data;
        }

        /**
         * addMore, refreshData and clearAllData change the shared list in place and redraw, so
         * they change dataBeanList too. refreshData clears before copying, so passing it the very
         * list it holds leaves it empty.
         */
        public void addMore(List<AllOrderDataBean> data){
            this.data.addAll(data);
            notifyDataSetChanged();
        }

        public void refreshData(List<AllOrderDataBean> data){
            this.data.clear();
            this.data.addAll(data);
            notifyDataSetChanged();
        }

        public void clearAllData(){
            this.data.clear();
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
            // Ids are positions, so a row's id changes when rows before it are added or removed.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Views come back recycled, so lookups are done only when a row is first inflated and
            // the holder is kept in the view's tag; every value set below is set again on each
            // bind so a recycled row shows the current order.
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

            // The row's values are copied into final locals so each listener set below acts on the
            // order bound now, not on whatever order the recycled view showed before.
            final AllOrderDataBean dataBean = data.get(position);
            final String service_phone = dataBean.getService_mobile();
            service_phonetwo = service_phone;
            final String order_sn = dataBean.getOrder_sn();
            viewHolder.tv_order_serial.setText(dataBean.getOrder_sn());
            final String order_id = dataBean.getOrder_id();
            final String pay_money = dataBean.getOrder_amount();
            String pay_state = dataBean.getPay_status();
            String order_state = dataBean.getOrder_status();
            // Status text and visible button row come from order_status and pay_status: 1 with pay
            // -1 shows the cancel/pay row, 1 with pay 1 the wait-service row, 5 with pay 1 none, 3
            // and 4 the service row, and 7 none.
            if (order_state.equals("1")) {//文字信息
                if (pay_state.equals("-1")) {
                    viewHolder.tv_order_wait_editor.setText("待付款");
                    viewHolder.rl_order_cancel_or_pay.setVisibility(View.VISIBLE);
                    viewHolder.rl_service.setVisibility(View.GONE);
                    viewHolder.rl_wait_service.setVisibility(View.GONE);
                }else if(pay_state.equals("1")){
                    viewHolder.tv_order_wait_editor.setText("待发货");
                    viewHolder.rl_order_cancel_or_pay.setVisibility(View.GONE);
                    viewHolder.rl_wait_service.setVisibility(View.VISIBLE);
                    viewHolder.rl_service.setVisibility(View.GONE);
                }
            }else if(order_state.equals("5")){//订单关闭
                if(pay_state.equals("1")){
                    viewHolder.tv_order_wait_editor.setText("已取消");
                    viewHolder.rl_order_cancel_or_pay.setVisibility(View.GONE);
                    viewHolder.rl_wait_service.setVisibility(View.GONE);
                    viewHolder.rl_service.setVisibility(View.GONE);
                }

            }

            if(order_state.equals("3")){//文字信息
                viewHolder.tv_order_wait_editor.setText("已发货");
                viewHolder.rl_order_cancel_or_pay.setVisibility(View.GONE);
                viewHolder.rl_wait_service.setVisibility(View.GONE);
                viewHolder.rl_service.setVisibility(View.VISIBLE);
            }else if(order_state.equals("4")){
                viewHolder.tv_order_wait_editor.setText("部分发货");
                viewHolder.rl_order_cancel_or_pay.setVisibility(View.GONE);
                viewHolder.rl_wait_service.setVisibility(View.GONE);
                viewHolder.rl_service.setVisibility(View.VISIBLE);
            }else if(order_state.equals("7")){
                viewHolder.tv_order_wait_editor.setText("退货完成");
                viewHolder.rl_order_cancel_or_pay.setVisibility(View.GONE);
                viewHolder.rl_wait_service.setVisibility(View.GONE);
                viewHolder.rl_service.setVisibility(View.GONE);
            }

            String pay_style_id = dataBean.getPay_type_id();
            viewHolder.tv_receive_man.setText(dataBean.getConsignee());
            // The amount is shown as received from the server, prefixed with the yuan sign.
            viewHolder.tv_order_price.setText("¥"+dataBean.getOrder_amount());
            // Any other pay type id clears the text left from the reused view.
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

            // The pay button opens the payment screen with this row's id, amount and serial
            // number.
            viewHolder.tv_order_to_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PayOrderActivity.openPayOrder(context,order_id,pay_money,order_sn);
                }
            });

            viewHolder.tv_order_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is built on the adapter's Activity and cannot be dismissed except
                    // by its buttons; only the confirm button sends the cancel request, for this
                    // row's order serial.
                    AlertDialog.Builder builder = new AlertDialog.Builder(OrderListNormalItemAdapter.this.context);
                    builder.setMessage("你确定要删除吗?")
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

            viewHolder.tv_call_service.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //检测是否有打电话的权限
                    boolean b = AndPermission.hasPermission(OrderListNormalItemAdapter.this.context,
                            Manifest.permission.CALL_PHONE);
                    if(b){
                        Intent intentPhone = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+ service_phone));
                        context.startActivity(intentPhone);

                    }else{
                        Log.d("打电话权限","我来申请权限了");
                        service_phonetwo = service_phone;
                        AndPermission.with(OrderListNormalItemAdapter.this.context)
                                .requestCode(100)
                                .permission(Manifest.permission.CALL_PHONE)
                                .send();
                    }

                }
            });

            viewHolder.tv_wait_service.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //检测是否有打电话的权限
                    boolean b = AndPermission.hasPermission(OrderListNormalItemAdapter.this.context,
                            Manifest.permission.CALL_PHONE);
                    if(b){
                        Intent intentPhone = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+ service_phone));
                        context.startActivity(intentPhone);

                    }else{
                        Log.d("打电话权限","我来申请权限了");
                        service_phonetwo = service_phone;
                        AndPermission.with(OrderListNormalItemAdapter.this.context)
                                .requestCode(100)
                                .permission(Manifest.permission.CALL_PHONE)
                                .send();
                    }

                }
            });

            // The after-sale and logistics buttons both open the product manifest for this row's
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


            // Picasso shows the placeholder while loading and the same image on failure; loading
            // into a recycled ImageView replaces the request made for its earlier row.
            Picasso.with(context)
                    .load(dataBean.getPic())
                    .placeholder(R.mipmap.danmo_threex)
                    .error(R.mipmap.danmo_threex)
                    .into(viewHolder.iv_order_picture);

            return convertView;
        }

        /**
         * Sends the order serial with the stored token; the confirm button of the cancel dialog is
         * its only caller.
         */
        private void requestOrderCancel(String order_sn) {
            OkHttpUtils.post()
                    .url("https://www.shop.example/fxapp.php?c=order&a=cancel")
                    .addParams("token", SharePreUtil.getString(OrderListNormalItemAdapter.this.context, "token", "token"))
                    .addParams("order_sn",order_sn)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // A failed request only shows a network-error toast; the list is left
                            // as it is.
                            Toast.makeText(OrderListNormalItemAdapter.this.context, "网络异常", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // Only the error code of the response is read. A non-zero code shows
                            // error_info, and the list data is not changed here, only redrawn.
                            Log.d("response",response);
                            CardRechargeBean bean = new Gson().fromJson(response, CardRechargeBean.class);
                            if (!bean.getError().equals("0")) {
                                Toast.makeText(OrderListNormalItemAdapter.this.context, bean.getError_info(), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            Toast.makeText(OrderListNormalItemAdapter.this.context, "取消成功", Toast.LENGTH_SHORT).show();
                            notifyDataSetChanged();
                        }
                    });

        }

        /**
         * Holds the row's looked-up views so getView does not search the layout on every bind.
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
            public TextView tv_wait_service;
            public RelativeLayout rl_service;
            public RelativeLayout rl_wait_service;
            public RelativeLayout rl_order_cancel_or_pay;

        }
    }
}
