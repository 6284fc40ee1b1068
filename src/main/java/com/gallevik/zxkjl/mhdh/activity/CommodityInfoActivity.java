/*
 * Shows the products of one order in a pull-to-refresh list, loads them page by page from a server
 * endpoint, and lets the user cancel a confirmed item, track or return a shipped one, or open an
 * item's detail page. The order id arrives as an intent extra set by openProductManifest. onCreate
 * builds the views, then initData sends the first page request and attaches the refresh and
 * item-click listeners. Each page response is appended to dataBeanList, which the inner adapter
 * reads directly, while nextPage, pagerNum and totalNum decide whether pull-up may fetch more. A
 * successful cancel, a pull-down, or an EventBus event with code 140 reloads page one, and every
 * page-one response clears the list before appending.
 */
package com.gallevik.zxkjl.mhdh.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.format.DateUtils;
import android.util.Log;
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
import com.gallevik.zxkjl.mhdh.bean.CardRechargeBean;
import com.gallevik.zxkjl.mhdh.bean.ProductOrderBean;
import com.gallevik.zxkjl.mhdh.bean.ProductOrderDataBean;
import com.gallevik.zxkjl.mhdh.library.PullToRefreshBase;
import com.gallevik.zxkjl.mhdh.library.PullToRefreshListView;
import com.gallevik.zxkjl.mhdh.utils.FirstEvent;
import com.gallevik.zxkjl.mhdh.utils.MyApplication;
import com.gallevik.zxkjl.mhdh.utils.MyGiftView;
import com.gallevik.zxkjl.mhdh.utils.SharePreUtil;
import com.gallevik.zxkjl.mhdh.utils.Constants;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 商品清单
 */
public class CommodityInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Starts with both pull-down and pull-up gestures; the mode drops to pull-down only once a
     * response reports 20 or fewer items.
     */
    private PullToRefreshListView lv_listview;
    private String token;
    private View progressBar;
    /**
     * Loading animation, made visible at the start of each request and hidden in both callbacks of
     * each request.
     */
    private MyGiftView gif;
    /**
     * Item count string from the last successful response; it is parsed with Integer.parseInt both
     * in the pull-up check and in onResponse.
     */
    private String totalNum;
    /**
     * Number of full 20-item pages, from integer division of totalNum; for example 45 gives 2, so
     * pull-up may advance nextPage up to 3.
     */
    private int pagerNum;
    /**
     * Rows of every page loaded so far, in arrival order; the adapter reads this list directly, so
     * notify the adapter after each change.
     */
    private List<ProductOrderDataBean> dataBeanList;
    private static final int FIRST_PAGE=1;
    /**
     * Last page requested by pull-up; it is reset to FIRST_PAGE on every reload and stepped back
     * in onError when the failing request was that page.
     */
    private int nextPage=FIRST_PAGE;
    /**
     * Created on the first successful response and null until then, which is why every notify call
     * is guarded by a null check.
     */
    private CommodityInfoAdapter infoAdapter;
    /**
     * Id of the order whose products are listed; it is sent with every page request.
     */
    private String order_id="";
    private TextView tv_commodity_info_order_serial;

    /**
     * Starts this screen for one order; the id travels as the order_id extra, which onCreate reads
     * back.
     */
    public static void openProductManifest(Context context, String order_id) {
        Intent intent = new Intent();
        intent.setClass(context, CommodityInfoActivity.class);
        intent.putExtra("order_id",order_id);
        context.startActivity(intent);
    }
    /**
     * Registers with EventBus and reads order_id before initData, because the first request sends
     * order_id; initView must run first since initData uses the list and gif views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_info);
        PushAgent.getInstance(this).onAppStart();
        MyApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
        order_id = getIntent().getStringExtra("order_id");
        //对控件的初始化
        initView();
        //加载数据
        initData();
    }

    private void initView() {
        // The token is read once here, so every request from this screen sends the value stored
        // when the screen was created.
        token= SharePreUtil.getString(this,"token","token");
        progressBar = findViewById(R.id.include_progress);
        ImageView iv_back_comodity_info = (ImageView) findViewById(R.id.iv_back_comodity_info);
        iv_back_comodity_info.setOnClickListener(this);
        tv_commodity_info_order_serial = (TextView) findViewById(R.id.tv_commodity_info_order_serial);

        lv_listview = (PullToRefreshListView) findViewById(R.id.lv_pro_manifest);
        gif = (MyGiftView) findViewById(R.id.gif);
        lv_listview.setMode(PullToRefreshBase.Mode.BOTH);// 设置支持上拉和下拉操作
        //ILoadingLayout代理对象
        lv_listview.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");// 上拉过程中，文本显示
        lv_listview
                .getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");// 刷新过程中，文本显示
        lv_listview
                .getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载");// 上拉到最后，松开时文本显示
        lv_listview
                .getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");// 下拉过程中，文本显示
        lv_listview
                .getLoadingLayoutProxy(true, false).setRefreshingLabel("更新中...");// 刷新过程中，文本显示
        lv_listview
                .getLoadingLayoutProxy(true, false).setReleaseLabel("松开更新");// 下拉到最后，松开时文本显示
    }

    /**
     * Page tracking starts here and ends in onPause under the same page name, so the two names
     * must stay equal.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("商品清单页面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("商品清单页面");
        MobclickAgent.onPause(this);
    }

    /**
     * The list is created before the first request because that request's response appends to it.
     */
    private void initData() {
        dataBeanList = new ArrayList<>();

        //请求数据
        requestProductManifest(FIRST_PAGE);
        //上下拉刷新及ListView点击事件的监听
        setEventListener();
        lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the row through the view's adapter, then opens the detail page with its
                // product id and the literal "1".
                ProductOrderDataBean dataBean = (ProductOrderDataBean) parent.getAdapter().getItem(position);
                String product_id = dataBean.getProduct_id();
                CommodityDetailActivity.openCommodityDetail(CommodityInfoActivity.this,product_id,"1");
            }
        });
    }
    /**
     * EventBus calls this method on the main thread because of its name; only event code 140
     * triggers a reload from page one, and any other code is ignored.
     */
    public void onEventMainThread(FirstEvent event) {
        switch (event.getEvent()) {
            case 140:
                nextPage=FIRST_PAGE;
                requestProductManifest(FIRST_PAGE);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate, so events stop reaching a destroyed screen.
        EventBus.getDefault().unregister(this);
    }

    /**
     * ListView上下拉刷新的数据
     */
    private void setEventListener() {
        // 为PullToRefreshListView设置上下拉的事件监听器
        lv_listview
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

                    // Stamps the last-updated label with the current date and time, restores the
                    // pull-down labels, then after 500 ms clears the rows and reloads page one.
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase refreshView) {

                        String label = DateUtils.formatDateTime(CommodityInfoActivity.this,
                                System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);
                        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                                label);

                        lv_listview
                                .getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");// 下拉过程中，文本显示
                        lv_listview
                                .getLoadingLayoutProxy(true, false).setRefreshingLabel("更新中...");// 刷新过程中，文本显示
                        lv_listview
                                .getLoadingLayoutProxy(true, false).setReleaseLabel("松开更新");// 下拉到最后，松开时文本显示

                        lv_listview.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                // Clearing and notifying here empties the list at once; onResponse
                                // clears again for page one, so the reloaded page still starts
                                // from an empty list.
                                dataBeanList.clear();
                                if (infoAdapter != null) infoAdapter.notifyDataSetChanged();
                                requestProductManifest(FIRST_PAGE);
                                // Resetting nextPage makes the next pull-up continue from page
                                // two.
                                nextPage=FIRST_PAGE;
                            }

                        }, 500);
                    }

                    // Requests another page only while nextPage is at most pagerNum and the total
                    // exceeds 20. With 45 items pagerNum is 2, so two pulls fetch pages 2 and 3,
                    // and a third pull only ends the refresh.
                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase refreshView) {

                        if (nextPage <= pagerNum && Integer.parseInt(totalNum)>20) {
                            nextPage++;
                            requestProductManifest(nextPage);
                        } else {
                            // No request is sent here; the pull-up animation just ends after a 1 s
                            // delay.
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
     * Posts token, order_id, page and page size. Both callbacks hide the gif and end the refresh,
     * and the page number decides whether the response replaces the list or is appended to it.
     */
    private void requestProductManifest(final int page){
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils
                .post()
                .url("https://www.shop.example/fxapp.php?c=order&a=order_product")
                .addParams("token",token)
                .addParams("order_id",order_id)
                .addParams("page", String.valueOf(page))
                .addParams("page_num", Constants.PAGER_NUMBER)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        gif.setVisibility(View.GONE);
                        // Undoes the increment from onPullUpToRefresh only when this failed
                        // request is the latest pull-up page, so the next pull retries it; for
                        // example, a failing nextPage of 3 goes back to 2.
                        if (page == nextPage && page > FIRST_PAGE) nextPage--;
                        lv_listview.onRefreshComplete();
                        Toast.makeText(CommodityInfoActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        gif.setVisibility(View.GONE);
                        lv_listview.onRefreshComplete();
                        // Page one replaces the list: the old rows are cleared before the new ones
                        // are appended.
                        if (page == FIRST_PAGE) {
                            dataBeanList.clear();
                            if (infoAdapter != null) infoAdapter.notifyDataSetChanged();
                        }
                        Log.d("response", response);
                        Gson gson = new Gson();
                        // The response is first read only for its error code. Code "0" leads to
                        // the full parse, "1" shows the server message, "403" opens the login
                        // screen, and any other code shows nothing.
                        CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                        if (bean.getError().equals("0")) {
                            ProductOrderBean productOrderBean = gson.fromJson(response, ProductOrderBean.class);
                            if (productOrderBean.getError().equals("0")) {
                                dataBeanList.addAll(productOrderBean.getData());
                                // The header shows the order_sn of the first row, which after any
                                // page load is still the first row of page one.
                                ProductOrderDataBean dataBean = dataBeanList.get(0);
                                tv_commodity_info_order_serial.setText(dataBean.getOrder_sn());
                                totalNum=productOrderBean.getCount();
                                pagerNum=Integer.parseInt(totalNum)/20;
                                if (infoAdapter == null) {
                                    infoAdapter = new CommodityInfoAdapter();
                                    lv_listview.setAdapter(infoAdapter);
                                } else {
                                    infoAdapter.notifyDataSetChanged();
                                }
                                // With 20 or fewer items everything fits on one page, so pull-up
                                // is turned off; otherwise both directions are re-enabled, which
                                // undoes an earlier narrowing.
                                if (Integer.parseInt(totalNum) <= 20) {
                                    lv_listview.onRefreshComplete();
                                    lv_listview
                                            .setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                } else {
                                    lv_listview.onRefreshComplete();
                                    lv_listview
                                            .setMode(PullToRefreshBase.Mode.BOTH);
                                }
                            } else if (productOrderBean.getError().equals("1")) {
                                Toast.makeText(CommodityInfoActivity.this, productOrderBean.getError_info(), Toast.LENGTH_LONG).show();
                            }
                        }else if(bean.getError().equals("1")){
                            Toast.makeText(CommodityInfoActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                        }else if(bean.getError().equals("403")){
                            startActivity(new Intent(CommodityInfoActivity.this,LoginActivity.class));
                        }
                    }
                });
    }
    /**
     * Cancels by order_sn and, on success, reloads page one so the rows show their new statuses;
     * error codes "1" and "403" are handled as in the page request.
     */
    private void requestOrderCancel(String order_sn){
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils
                .post()
                .url("https://www.shop.example/fxapp.php?c=order&a=cancel")
                .addParams("token",token)
                .addParams("order_sn",order_sn)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        gif.setVisibility(View.GONE);
                        Toast.makeText(CommodityInfoActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        gif.setVisibility(View.GONE);
                        Log.d("response", response);
                        Gson gson = new Gson();
                        CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                        if (bean.getError().equals("0")) {
                            CardRechargeBean addcarNumBean = gson.fromJson(response, CardRechargeBean.class);
                            // Only code "0" from this second parse shows the success toast and
                            // reloads; any other code shows the server's message.
                            if (addcarNumBean.getError().equals("0")) {
                                Toast.makeText(CommodityInfoActivity.this, "取消成功", Toast.LENGTH_SHORT).show();
                                nextPage=FIRST_PAGE;
                                requestProductManifest(FIRST_PAGE);
                            } else {
                                Toast.makeText(CommodityInfoActivity.this, addcarNumBean.getError_info(), Toast.LENGTH_LONG).show();
                            }
                        }else if(bean.getError().equals("1")){
                            Toast.makeText(CommodityInfoActivity.this,bean.getError_info(),Toast.LENGTH_LONG).show();
                        }else if(bean.getError().equals("403")){
                            startActivity(new Intent(CommodityInfoActivity.this,LoginActivity.class));
                        }
                    }
                });
    }
    /**
     * Only the back arrow is handled; it closes this screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //关闭当前页面
            case R.id.iv_back_comodity_info:
                finish();
                break;
        }
    }

    /**
     * Adapter over dataBeanList with no copy of its own, so it reflects changes once notified;
     * item ids are simply positions.
     */
    class CommodityInfoAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return dataBeanList.size();
        }

        @Override
        public ProductOrderDataBean getItem(int position) {
            return dataBeanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            // A row is inflated and its views are cached in a ViewHolder tag only when no recycled
            // view is given; recycled rows reuse the cached views.
            if(convertView==null){
                viewHolder = new ViewHolder();
                convertView= View.inflate(CommodityInfoActivity.this, R.layout.commodity_info_listview_adapter,null);
                viewHolder.iv_commodity_picture = (ImageView) convertView.findViewById(R.id.iv_commodity_info_picture);
                viewHolder.tv_commodity_info_name = (TextView) convertView.findViewById(R.id.tv_commodity_info_name);
                viewHolder.tv_commodity_info_density = (TextView) convertView.findViewById(R.id.tv_commodity_info_density);
                viewHolder.tv_commodity_info_price = (TextView) convertView.findViewById(R.id.tv_commodity_info_price);
                viewHolder.tv_commodity_info_default = (TextView) convertView.findViewById(R.id.tv_commodity_info_default);
                viewHolder.rl_comodity_manifest_info = (RelativeLayout) convertView.findViewById(R.id.rl_comodity_manifest_info);
                viewHolder.tv_see_logistics = (TextView) convertView.findViewById(R.id.tv_see_logistics);
                viewHolder.tv_manifest_return_comm = (TextView) convertView.findViewById(R.id.tv_manifest_return_comm);
                viewHolder.tv_coupon_price = (TextView) convertView.findViewById(R.id.tv_coupon_price);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // These values are captured as finals because the click listeners below run after
            // getView returns.
            ProductOrderDataBean orderDataBean = dataBeanList.get(position);
            final String order_sn = orderDataBean.getOrder_sn();
            final String order_id = orderDataBean.getOrder_id();
            final String order_product_id = orderDataBean.getOrder_product_id();
            final String is_return = orderDataBean.getIs_return();
            final String product_id = orderDataBean.getProduct_id();
            viewHolder.tv_commodity_info_name.setText(orderDataBean.getProduct_name());
            String warehouse_name = orderDataBean.getWarehouse_name();
            String after_discount = orderDataBean.getAfter_discount();
            String color = orderDataBean.getColor();
            viewHolder.tv_coupon_price.setText(after_discount);
            String size = orderDataBean.getSize();
            String true_size = orderDataBean.getTrue_size();
            //判断返回的尺码是不是真实尺码
            if(size.equals(true_size)) {
                if(color==null || color.equals("")) {
                    viewHolder.tv_commodity_info_density.setText(size+", "+warehouse_name);
                }else{
                    viewHolder.tv_commodity_info_density.setText(color + ", " + size+", "+warehouse_name);
                }
            }
            else {
                if(color==null ||color.equals("")) {
                    viewHolder.tv_commodity_info_density.setText(size + "/" + true_size+", "+ warehouse_name);
                }else{
                    viewHolder.tv_commodity_info_density.setText(color + ", " + size + "/" + true_size+", "+ warehouse_name);
                }
            }
            // For example, a selling price of 99 and a quantity of 2 show as "¥99  x2".
            viewHolder.tv_commodity_info_price.setText("¥"+orderDataBean.getSelling_price()+"  x"+orderDataBean.getNum());
            String product_status = orderDataBean.getProduct_status();
            // Each status sets its label and the action row's visibility; because rows are
            // recycled, the branches that show the row also replace its click listeners.
            if(product_status.equals("-1")) {
                viewHolder.tv_commodity_info_default.setText("待处理");
                viewHolder.rl_comodity_manifest_info.setVisibility(View.GONE);
            }else if(product_status.equals("1")) {
                // The action row holds the 取消 button, so it shows with logistics hidden.
                viewHolder.rl_comodity_manifest_info.setVisibility(View.VISIBLE);
                viewHolder.tv_see_logistics.setVisibility(View.GONE);
                viewHolder.tv_commodity_info_default.setText("已确认");
                viewHolder.tv_manifest_return_comm.setText("取消");
                // setCancelable(false) keeps back and outside touches from closing the dialog;
                // only 确定 sends the cancel request for this row's order_sn.
                viewHolder.tv_manifest_return_comm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(CommodityInfoActivity.this);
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
            }else if(product_status.equals("2")) {
                viewHolder.tv_commodity_info_default.setText("配货中");
                viewHolder.rl_comodity_manifest_info.setVisibility(View.GONE);
            }else if(product_status.equals("5")) {
                viewHolder.tv_commodity_info_default.setText("已发货");
                viewHolder.rl_comodity_manifest_info.setVisibility(View.VISIBLE);
                viewHolder.tv_see_logistics.setVisibility(View.VISIBLE);
                viewHolder.tv_manifest_return_comm.setText("退货");
                // The logistics screen receives this row's order id, order product id and product
                // id.
                viewHolder.tv_see_logistics.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogisticsInfoActivity.openLogisticsInfo(CommodityInfoActivity.this,order_id,order_product_id,product_id);
                    }
                });
                viewHolder.tv_manifest_return_comm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When is_return is "1" only the 已申请 toast shows; any other value opens
                        // the return form for this order product id.
                        if(is_return.equals("1")){
                            Toast.makeText(CommodityInfoActivity.this,"已申请",Toast.LENGTH_SHORT).show();
                        }else {
                            ReturnProductActivity.openReturnPro(CommodityInfoActivity.this, order_product_id);
                        }
                    }
                });
            }else if(product_status.equals("4")) {
                viewHolder.tv_commodity_info_default.setText("用户取消");
                viewHolder.rl_comodity_manifest_info.setVisibility(View.GONE);
            }else if(product_status.equals("6")) {
                viewHolder.tv_commodity_info_default.setText("退货中");
                viewHolder.rl_comodity_manifest_info.setVisibility(View.GONE);
            }else if(product_status.equals("7")) {
                viewHolder.tv_commodity_info_default.setText("退货完成");
                viewHolder.rl_comodity_manifest_info.setVisibility(View.GONE);
            }else if(product_status.equals("8")) {
                viewHolder.tv_commodity_info_default.setText("客户确认收货");
                viewHolder.rl_comodity_manifest_info.setVisibility(View.GONE);
            }
            // Picasso shows the same drawable while loading and on failure, and loading into a
            // recycled row's ImageView replaces any load still pending for it.
            Picasso.with(CommodityInfoActivity.this)
                    .load(orderDataBean.getPic())
                    .placeholder(R.mipmap.danmo_threex)
                    .error(R.mipmap.danmo_threex)
                    .into(viewHolder.iv_commodity_picture);
            return convertView;
        }
    }
    /**
     * Per-row cache of the views found once at inflation, stored as the row view's tag.
     */
    class ViewHolder{
        public ImageView iv_commodity_picture;
        public TextView tv_commodity_info_name;
        public TextView tv_commodity_info_density;
        public TextView tv_commodity_info_price;
        public TextView tv_commodity_info_default;
        public RelativeLayout rl_comodity_manifest_info;
        public TextView tv_see_logistics;
        public TextView tv_manifest_return_comm;
        public TextView tv_coupon_price;
    }
}
