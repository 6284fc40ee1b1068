/*
 * Shows one order's details fetched by order id, and lets the user pay, cancel, open the goods
 * list or phone customer service. openOrderDetail puts the id into the intent, onCreate reads it,
 * initView binds the views and reads the token, and initData starts the detail request and
 * attaches click listeners. The detail response sets the status header, chooses which bottom bar
 * is visible, fills the amounts and payment-record rows, and stores the order number, amounts and
 * service phone in fields. onClick, the cancel request and the permission callbacks read those
 * fields later. Both network calls answer error code "403" by opening the login screen.
 */
package com.gallevik.zxkjl.mhdh.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.bean.CardRechargeBean;
import com.gallevik.zxkjl.mhdh.bean.OrderDetailBean;
import com.gallevik.zxkjl.mhdh.bean.OrderDetailDataBean;
import com.gallevik.zxkjl.mhdh.bean.PayLog;
import com.gallevik.zxkjl.mhdh.utils.MyApplication;
import com.gallevik.zxkjl.mhdh.utils.MyGiftView;
import com.gallevik.zxkjl.mhdh.utils.SharePreUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

/**
 * Every clickable view on this screen is handled by the single onClick method below, which tells
 * them apart by view id.
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

    private View progressBar;
    /**
     * Loading indicator: each request makes it visible when it starts, and both of that request's
     * callbacks hide it again.
     */
    private MyGiftView gif;

    private ImageView iv_back_order_detail;

    /**
     * Read from SharePreUtil in initView and posted with both the detail request and the cancel
     * request.
     */
    private String token;
    /**
     * Comes only from the "order_id" intent extra; it is posted to the detail endpoint and passed
     * on to the goods screen and the pay screen.
     */
    private String order_id;

    /**
     * Status header, whose text is chosen from the order and pay states in the detail response.
     */
    private TextView tv_order_detail_wait_pay;
    /**
     * Bar holding the pay and cancel buttons; the response makes it visible only for unpaid or
     * partly paid orders.
     */
    private RelativeLayout rl_bottom_order;
    /**
     * Bar holding the contact and after-sale buttons; it is shown for orders waiting to ship,
     * shipped or partly shipped.
     */
    private RelativeLayout rl_service_order;

    private TextView tv_order_detail_number;
    private TextView tv_order_detail_outside_number;
    private TextView tv_order_detail_time;
    private TextView tv_order_detail_receiver_name;
    private TextView tv_order_detail_receiver_phone;
    private TextView tv_receiver_address;

    private TextView tv_order_detail_pay_style;
    private TextView tv_order_detail_send_style;
    private TextView tv_order_detail_leave_word;
    private TextView tv_order_detail_commmodity_num;
    private TextView tv_commodity_order_num;
    private TextView tv_order_detail_valid_num;
    private TextView tv_order_detail_freight;
    private TextView tv_order_detail_preferential;
    private TextView tv_order_detail_coupon;
    private TextView tv_order_detail_should_pay;
    private TextView tv_order_detail_already_pay;
    private TextView tv_apply_after_sale;
    private TextView tv_contact_service;
    private TextView tv_contact_service_two;
    /**
     * Set from the detail response and null until it arrives; every dial intent in this class
     * appends it after "tel:".
     */
    private String service_phone;

    private TextView tv_order_detail_cancel_pay;
    private TextView tv_order_detail_go_pay;
    private LinearLayout ll_wait_pay_bottom;
    /**
     * Order serial number from the last parsed detail item; the cancel request and the pay screen
     * use it, and it is null until the response is parsed.
     */
    private String order_number;
    /**
     * Order amount, paid amount and unpaid amount, kept as the server's strings only so they can
     * be forwarded to PayActivity.
     */
    private String pay_money;
    private String payid_money;
    private String not_pay_money;
    /**
     * Tapping this row opens the goods list for order_id.
     */
    private RelativeLayout rl_order_detail_commodity_info;
    /**
     * Holds the payment-record rows; the response hides it only when pay_log is empty.
     */
    private RelativeLayout rl_pay_record;
    /**
     * Row for the first entry of a two-entry pay log; the response makes it visible only when the
     * log has exactly two entries.
     */
    private RelativeLayout pre_pay;
    private TextView tv_pre_pay_money;
    private TextView tv_pre_pay_type;
    private TextView tv_pre_pay_sn;
    private TextView tv_pre_pay_time;
    /**
     * Row for the only pay-log entry, or for the second entry when there are two.
     */
    private RelativeLayout account_pay;
    private TextView tv_account_pay_money;
    private TextView tv_account_pay_type;
    private TextView tv_account_pay_sn;
    private TextView tv_account_pay_time;

    /**
     * Starts this screen from any Context with the order id as the only extra; onCreate reads it
     * back under the same "order_id" key, so both sides must use the same key.
     */
    public static void openOrderDetail(Context packageContext,String order_id){
        Intent intent = new Intent();
        intent.setClass(packageContext, OrderDetailActivity.class);
        intent.putExtra("order_id",order_id);
        packageContext.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        PushAgent.getInstance(this).onAppStart();
        MyApplication.getInstance().addActivity(this);
        // Must run before initData, because requestOrderDetail posts this id; if the extra is
        // missing the field stays null.
        order_id = getIntent().getStringExtra("order_id");
        // initView has to run first: initData attaches listeners to the views it found and sends
        // the token it read.
        initView();
        initData();
    }

    /**
     * Finds every view once and keeps it in a field; apart from the back button, listeners are
     * attached later in initData.
     */
    private void initView() {
        //获取token
        token = SharePreUtil.getString(this, "token", "token");
        progressBar = findViewById(R.id.include_progress);
        gif = (MyGiftView)findViewById(R.id.gif);

        iv_back_order_detail = (ImageView)findViewById(R.id.iv_back_order_detail);
        iv_back_order_detail.setOnClickListener(this);

        tv_order_detail_wait_pay = (TextView)findViewById(R.id.tv_order_detail_wait_pay);
        rl_bottom_order = (RelativeLayout)findViewById(R.id.rl_bottom_order);
        rl_service_order = (RelativeLayout)findViewById(R.id.rl_service_order);

        tv_order_detail_number = (TextView)findViewById(R.id.tv_order_detail_number);
        tv_order_detail_outside_number = (TextView)findViewById(R.id.tv_order_detail_outside_number);
        tv_order_detail_time = (TextView)findViewById(R.id.tv_order_detail_time);
        tv_order_detail_receiver_name = (TextView)findViewById(R.id.tv_order_detail_receiver_name);
        tv_order_detail_receiver_phone = (TextView)findViewById(R.id.tv_order_detail_receiver_phone);
        tv_receiver_address = (TextView)findViewById(R.id.tv_receiver_address);
        tv_order_detail_pay_style = (TextView)findViewById(R.id.tv_order_detail_pay_style);
        tv_order_detail_send_style = (TextView)findViewById(R.id.tv_order_detail_send_style);
        tv_order_detail_leave_word = (TextView)findViewById(R.id.tv_order_detail_leave_word);
        tv_order_detail_commmodity_num = (TextView)findViewById(R.id.tv_order_detail_commmodity_num);
        tv_commodity_order_num = (TextView)findViewById(R.id.tv_commodity_order_num);
        tv_order_detail_valid_num = (TextView)findViewById(R.id.tv_order_detail_valid_num);
        tv_order_detail_freight = (TextView)findViewById(R.id.tv_order_detail_freight);
        tv_order_detail_preferential = (TextView)findViewById(R.id.tv_order_detail_preferential);
        tv_order_detail_coupon = (TextView)findViewById(R.id.tv_order_detail_coupon);
        tv_order_detail_should_pay = (TextView)findViewById(R.id.tv_order_detail_should_pay);
        tv_order_detail_already_pay = (TextView)findViewById(R.id.tv_order_detail_already_pay);
        tv_order_detail_cancel_pay = (TextView)findViewById(R.id.tv_order_detail_cancel_pay);
        tv_apply_after_sale = (TextView)findViewById(R.id.tv_apply_after_sale);
        tv_contact_service = (TextView)findViewById(R.id.tv_contact_service);
        tv_contact_service_two = (TextView)findViewById(R.id.tv_contact_service_two);
        tv_order_detail_go_pay = (TextView)findViewById(R.id.tv_order_detail_go_pay);
        rl_order_detail_commodity_info = (RelativeLayout)findViewById(R.id.rl_order_detail_commodity_info);
        rl_pay_record = (RelativeLayout)findViewById(R.id.rl_pay_record);
        //预付款布局
        pre_pay = (RelativeLayout)findViewById(R.id.pre_pay);
        tv_pre_pay_type = (TextView)findViewById(R.id.pre_pay_type);
        tv_pre_pay_sn = (TextView)findViewById(R.id.pre_pay_sn);
        tv_pre_pay_money = (TextView)findViewById(R.id.pre_pay_money);
        tv_pre_pay_time = (TextView)findViewById(R.id.pre_pay_time);
        //账期布局
        account_pay = (RelativeLayout)findViewById(R.id.account_pay);
        tv_account_pay_type = (TextView)findViewById(R.id.account_pay_type);
        tv_account_pay_sn = (TextView)findViewById(R.id.account_pay_sn);
        tv_account_pay_money = (TextView)findViewById(R.id.account_pay_money);
        tv_account_pay_time = (TextView)findViewById(R.id.account_pay_time);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Uses the same page name as onPageEnd so the analytics calls open and close the same
        // page.
        MobclickAgent.onPageStart("订单详情页面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("订单详情页面");
        MobclickAgent.onPause(this);
    }

    /**
     * Sends the request before attaching listeners; the request is asynchronous, so buttons can be
     * tapped before the response has filled the amount and phone fields.
     */
    private void initData() {

        //请求订单详情数据
        requestOrderDetail();
        //设置点击监听器
        tv_order_detail_cancel_pay.setOnClickListener(this);
        // The listeners are attached whatever the buttons' visibility; the detail response decides
        // which of them the user can reach.
        tv_order_detail_go_pay.setOnClickListener(this);
        rl_order_detail_commodity_info.setOnClickListener(this);
        tv_apply_after_sale.setOnClickListener(this);
        tv_contact_service.setOnClickListener(this);
        tv_contact_service_two.setOnClickListener(this);
    }

    /**
     * Posts the token and order_id and shows the gif loader until a callback runs. The reply is
     * read twice: first as CardRechargeBean to get the error code, then, only for code "0", as
     * OrderDetailBean to get the data. Code "1" shows the server's error_info, "403" opens
     * LoginActivity, and any other code only hides the loader.
     */
    private void requestOrderDetail() {
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils.post()
                .url("https://api.shop.example/fxapp.php?c=order&a=detail")
                .addParams("token", token)
                .addParams("order_id", order_id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // After a network failure the views keep their layout defaults and the
                        // order fields stay null.
                        Toast.makeText(OrderDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        gif.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        gif.setVisibility(View.GONE);
                        Log.d("response", response);
                        Gson gson = new Gson();
                        // This first parse only supplies the shared error code and error_info
                        // fields used to choose a branch.
                        CardRechargeBean bean = gson.fromJson(response,CardRechargeBean.class);

                        if(bean.getError().equals("0")) {
                            OrderDetailBean orderDetailBean = gson.fromJson(response, OrderDetailBean.class);

                            if(orderDetailBean.getError().equals("0")) {
                                // Every item writes the same views and fields, so with several
                                // items the last one's values remain; an empty list leaves the
                                // screen as laid out.
                                List<OrderDetailDataBean> dataBeanList = orderDetailBean.getData();

                                //解析data得到订单列表一个item对象的实例
                                for (int i = 0; i < dataBeanList.size(); i++) {
                                    OrderDetailDataBean detailDataBean = dataBeanList.get(i);
                                    service_phone = detailDataBean.getService_mobile();

                                    // Both states are compared as strings. The header is chosen in
                                    // two passes, first for order_state "1" and "5", then for "3",
                                    // "4" and "7"; no single value matches both passes.
                                    String pay_state = detailDataBean.getPay_status();
                                    String order_state = detailDataBean.getOrder_status();
                                    //order_state 1待付款 3已发货 4部分发货 5已取消  7退货
                                    //pay_state    支付状态 -1 待付款 1待发货  2部分付款

                                    //待付款(-1)
                                    if(order_state.equals("1")) {
                                        // Unpaid: the pay bar with its cancel button is shown, and
                                        // the second contact button and the service bar are
                                        // hidden.
                                        if (pay_state.equals("-1")) {
                                            tv_order_detail_wait_pay.setText("待付款");
                                            tv_contact_service_two.setVisibility(View.GONE);
                                            tv_order_detail_cancel_pay.setVisibility(View.VISIBLE);
                                            rl_bottom_order.setVisibility(View.VISIBLE);
                                            rl_service_order.setVisibility(View.GONE);
                                        }
                                        //待发货(1已付款)
                                        else if(pay_state.equals("1")){
                                            // Paid and waiting to ship: only the service bar is
                                            // shown, without the after-sale button.
                                            tv_order_detail_wait_pay.setText("待发货");
                                            rl_bottom_order.setVisibility(View.GONE);
                                            rl_service_order.setVisibility(View.VISIBLE);
                                            tv_apply_after_sale.setVisibility(View.GONE);
                                        }
                                        //部分付款(2部分付款)
                                        else if(pay_state.equals("2")) {
                                            // Partly paid: the pay bar stays, but the cancel
                                            // button gives way to the second contact button.
                                            tv_order_detail_wait_pay.setText("部分付款");
                                            tv_contact_service_two.setVisibility(View.VISIBLE);
                                            tv_order_detail_cancel_pay.setVisibility(View.GONE);
                                            rl_bottom_order.setVisibility(View.VISIBLE);
                                            rl_service_order.setVisibility(View.GONE);
                                        }
                                    }
                                    //已取消
                                    else if(order_state.equals("5")){
                                        // For a cancelled order only pay_state "1" changes the
                                        // header and hides both bars; any other pay state leaves
                                        // them as they were.
                                        if (pay_state.equals("1")){
                                            tv_order_detail_wait_pay.setText("已取消");
                                            rl_bottom_order.setVisibility(View.GONE);
                                            rl_service_order.setVisibility(View.GONE);
                                        }
                                    }

                                    // 已发货(已配送+3)
                                    if(order_state.equals("3")) {
                                        // Shipped and partly shipped use the same layout: the
                                        // service bar with the after-sale button, and no pay bar.
                                        tv_order_detail_wait_pay.setText("已发货");
                                        rl_bottom_order.setVisibility(View.GONE);
                                        rl_service_order.setVisibility(View.VISIBLE);
                                        tv_apply_after_sale.setVisibility(View.VISIBLE);
                                    }
                                    //部分发货(+4)
                                    else if(order_state.equals("4")){
                                            tv_order_detail_wait_pay.setText("部分发货");
                                            rl_bottom_order.setVisibility(View.GONE);
                                            rl_service_order.setVisibility(View.VISIBLE);
                                            tv_apply_after_sale.setVisibility(View.VISIBLE);
                                    }
                                    //退货(退款成功+7)
                                    else if(order_state.equals("7")){
                                        // Returned: both bottom bars are hidden, so none of their
                                        // buttons can be reached.
                                        tv_order_detail_wait_pay.setText("退货完成");
                                        rl_bottom_order.setVisibility(View.GONE);
                                        rl_service_order.setVisibility(View.GONE);
                                    }
                                    //支付方式
                                    String pay_style_id = detailDataBean.getPay_type_id();
                                    // Maps pay_type_id to one of three labels; an id outside these
                                    // three leaves the view's earlier text.
                                    if(pay_style_id.equals("501")) {
                                        tv_order_detail_pay_style.setText("支付方式：余额支付");
                                    }else if(pay_style_id.equals("571")) {
                                        tv_order_detail_pay_style.setText("支付方式：微信支付");
                                    }else if(pay_style_id.equals("102")) {
                                        tv_order_detail_pay_style.setText("支付方式：支付宝支付");
                                    }


                                    //订单号  外部单号
                                    order_number = detailDataBean.getOrder_sn();
                                    // order_number is shown here and also kept for the cancel
                                    // request and the pay screen.
                                    tv_order_detail_number.setText("订单号: " + order_number);
                                    String outside_number = detailDataBean.getOther_order_sn();
                                    tv_order_detail_outside_number.setText("外部单号: " + outside_number);
                                    //下单时间
                                    tv_order_detail_time.setText("下单时间: " + detailDataBean.getOrder_time());

                                    //收货人名字
                                    tv_order_detail_receiver_name.setText(detailDataBean.getConsignee());
                                    //收货人电话
                                    tv_order_detail_receiver_phone.setText(detailDataBean.getMobile());
                                    //收货地址
                                    tv_receiver_address.setText(detailDataBean.getProvince()+" "+detailDataBean.getCity()+" "+detailDataBean.getDistrict()+" "+detailDataBean.getAddress());

                                    //商品总数
                                    tv_commodity_order_num.setText("商品数"+detailDataBean.getTotal_product_num()+"件");

                                    //商品数量 配送方式 订单留言
                                    tv_order_detail_commmodity_num.setText("商品数量:"+detailDataBean.getTotal_product_num()+"件");
                                    tv_order_detail_valid_num.setText("有效商品数量:"+detailDataBean.getTotal_valid_num()+"件");
                                    tv_order_detail_send_style.setText("配送方式: "+detailDataBean.getDelivery_type_name());
                                    tv_order_detail_leave_word.setText("订单留言: "+detailDataBean.getMessage());

                                    //运费
                                    tv_order_detail_freight.setText("¥"+detailDataBean.getExpress_fee());

                                    //商品优惠
                                    tv_order_detail_preferential.setText("¥"+detailDataBean.getCut_money());

                                    //优惠券抵扣
                                    tv_order_detail_coupon.setText("¥"+detailDataBean.getCoupon_discount_money());

                                    //应付款
                                    pay_money = detailDataBean.getOrder_amount();
                                    // These three strings are forwarded unchanged to PayActivity
                                    // when go-pay is tapped.
                                    payid_money = detailDataBean.getMoney_paid();
                                    not_pay_money = detailDataBean.getNot_pay_money();
                                    tv_order_detail_should_pay.setText("¥"+detailDataBean.getOrder_amount());

                                    //已付款
                                    tv_order_detail_already_pay.setText("¥"+detailDataBean.getMoney_paid());


                                    // The number of pay_log entries decides the record rows. Zero
                                    // hides the section, one fills only the account row, and two
                                    // fill the prepay row from index 0 and the account row from
                                    // index 1. More than two entries changes none of these views.
                                    List<PayLog> payLogList = detailDataBean.getPay_log();

                                    // An empty log hides the whole payment-record area and both
                                    // rows inside it.
                                    if (payLogList.size() == 0) {
                                        rl_pay_record.setVisibility(View.GONE);
                                        pre_pay.setVisibility(View.GONE);
                                        account_pay.setVisibility(View.GONE);
                                    }else if(payLogList.size() == 1) {//只有账期付款
                                        // With one entry only the prepay row is hidden; the record
                                        // area and the account row keep the visibility they
                                        // already had.
                                        pre_pay.setVisibility(View.GONE);
                                        PayLog preBean = payLogList.get(0);
                                        //账期支付方式
                                        String account_type = preBean.getPay_type_name();
                                        //账期第三方流水号
                                        String account_sn = preBean.getOther_pay_sn();
                                        //账期支付金额
                                        String account_money = preBean.getPay_money();
                                        //账期支付时间
                                        String account_time = preBean.getPay_time();

                                        //填充数据
                                        tv_account_pay_type.setText("支付方式:"+account_type);
                                        tv_account_pay_sn.setText("支付流水号:"+account_sn);
                                        tv_account_pay_money.setText("支付金额:¥"+account_money);
                                        tv_account_pay_time.setText("支付时间:"+account_time);

                                    }else if(payLogList.size() == 2) {//预付款和账期
                                        //第一个位置预付款数据   第二个位置账期数据

                                        pre_pay.setVisibility(View.VISIBLE);
                                        // Index 0 always fills the prepay row and index 1 the
                                        // account row; the entries' content is not checked to tell
                                        // them apart.
                                        PayLog preBean = payLogList.get(0);
                                        //预付款支付方式
                                        String pre_type = preBean.getPay_type_name();
                                        //预付款第三方流水号
                                        String pre_sn = preBean.getOther_pay_sn();
                                        //预付款支付金额
                                        String pre_money = preBean.getPay_money();
                                        //预付款支付时间
                                        String pre_time = preBean.getPay_time();

                                        //填充预付款数据
                                        tv_pre_pay_type.setText("支付方式:"+pre_type);
                                        tv_pre_pay_sn.setText("支付流水号:"+pre_sn);
                                        tv_pre_pay_money.setText("支付金额:¥"+pre_money);
                                        tv_pre_pay_time.setText("支付时间:"+pre_time);

                                        //账期部分
                                        PayLog accountBean = payLogList.get(1);
                                        //账期支付方式
                                        String account_type = accountBean.getPay_type_name();
                                        //账期第三方流水号
                                        String account_sn = accountBean.getOther_pay_sn();
                                        //账期支付金额
                                        String account_money = accountBean.getPay_money();
                                        //账期支付时间
                                        String account_time = accountBean.getPay_time();

                                        //填充账期数据
                                        tv_account_pay_type.setText("支付方式:"+account_type);
                                        tv_account_pay_sn.setText("支付流水号:"+account_sn);
                                        tv_account_pay_money.setText("支付金额:¥"+account_money);
                                        tv_account_pay_time.setText("支付时间:"+account_time);
                                    }
                                }
                            }else if(orderDetailBean.getError().equals("1")){
                                // Detail bean code "1" shows its error_info; any other code
                                // besides "0" does nothing here.
                                Toast.makeText(OrderDetailActivity.this, orderDetailBean.getError_info(), Toast.LENGTH_LONG).show();
                            }
                        }else if(bean.getError().equals("1")){
                            Toast.makeText(OrderDetailActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                        }else if(bean.getError().equals("403")){
                            // Opens LoginActivity without finishing this screen, so pressing back
                            // from login returns here with its old state.
                            startActivity(new Intent(OrderDetailActivity.this, LoginActivity.class));
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back_order_detail://返回
                finish();
                break;
            case R.id.rl_order_detail_commodity_info://商品信息
                CommodityInfoActivity.openProductManifest(OrderDetailActivity.this, order_id);
                break;
            case R.id.tv_order_detail_go_pay:
                // Passes the three stored amount strings and the literal "2" on to PayActivity.
                // This screen then finishes, so going back from the pay screen skips it. Before
                // the detail response arrives the amounts and order number are still null.
                PayActivity.openPayActivity(OrderDetailActivity.this, order_id, pay_money,payid_money,not_pay_money, order_number,"2");
                finish();
                break;
            // After-sale opens the same goods screen as the goods row, passing only the order id.
            case R.id.tv_apply_after_sale://申请售后
                CommodityInfoActivity.openProductManifest(OrderDetailActivity.this, order_id);
                break;
            // Both contact buttons take the same path. If CALL_PHONE is already granted they open
            // the dialer at once; otherwise they request it with code 100, and the result goes to
            // getYes or getNo.
            case R.id.tv_contact_service_two:
                boolean b1 = AndPermission.hasPermission(this, Manifest.permission.CALL_PHONE);
                if (b1) {
                    Intent intentPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + service_phone));
                    startActivity(intentPhone);
                } else {
                    Log.d("打电话权限","我来申请权限了");
                    // 申请权限
                    AndPermission.with(this)
                            .requestCode(100)
                            .permission(Manifest.permission.CALL_PHONE)
                            .send();
                }
                break;
            // Same flow as the second contact button above.
            case R.id.tv_contact_service:
                boolean b = AndPermission.hasPermission(this, Manifest.permission.CALL_PHONE);
                if (b) {
                    Intent intentPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + service_phone));
                    startActivity(intentPhone);
                } else {
                    Log.d("打电话权限","我来申请权限了");
                    // 申请权限
                    AndPermission.with(this)
                            .requestCode(100)
                            .permission(Manifest.permission.CALL_PHONE)
                            .send();
                }
                break;

            case R.id.tv_order_detail_cancel_pay://取消支付
                // The dialog can't be dismissed by back or an outside touch, so the user must pick
                // a button; only the positive one sends the cancel request.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("你确定要取消吗?")
                        .setCancelable(false)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                //确定
                                requestOrderCancel(order_number);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                //取消
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
                break;
        }
    }

    //订单取消请求方法
    private void requestOrderCancel(String order_sn) {
        // Posts the token and the order serial number, not the id. On success it shows a toast,
        // opens OrderActivity and finishes this screen.
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils.post()
                .url("https://api.shop.example/fxapp.php?c=order&a=cancel")
                .addParams("token", token)
                .addParams("order_sn", order_sn)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        gif.setVisibility(View.GONE);
                        // Shows the exception's own message instead of fixed text.
                        Toast.makeText(OrderDetailActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        gif.setVisibility(View.GONE);
                        Log.d("response",response);
                        Gson gson = new Gson();
                        CardRechargeBean bean = gson.fromJson(response,CardRechargeBean.class);

                        // Codes follow the detail request: "0" means success, "1" shows
                        // error_info, "403" opens login, and any other code only hides the loader.
                        if(bean.getError().equals("0")) {
                            CardRechargeBean addcarNumBean = gson.fromJson(response, CardRechargeBean.class);
                            if(addcarNumBean.getError().equals("0")) {
                                Toast.makeText(OrderDetailActivity.this, "取消成功", Toast.LENGTH_SHORT).show();
                                // A new OrderActivity is opened before this screen closes, so the
                                // order list appears after a successful cancel.
                                startActivity(new Intent(OrderDetailActivity.this, OrderActivity.class));
                                finish();
                            }else {
                                Toast.makeText(OrderDetailActivity.this, addcarNumBean.getError_info(), Toast.LENGTH_LONG).show();
                            }
                        }else if(bean.getError().equals("1")){
                            Toast.makeText(OrderDetailActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                        }else if(bean.getError().equals("403")){
                            startActivity(new Intent(OrderDetailActivity.this, LoginActivity.class));
                        }
                    }
                });
    }


    /**
     * Passes the system result to AndPermission, which calls the method below that is annotated
     * with the matching request code 100.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 把结果交给AndPermission处理
        AndPermission.onRequestPermissionsResult(this,requestCode,permissions,grantResults);
    }

    // 成功回调的方法，用注解即可，里面的数字是请求时的requestCode。
    @PermissionYes(100)
    private void getYes(List<String> grantedPermissions) {
        // Runs once CALL_PHONE is granted for request 100 and opens the dialer with the saved
        // service phone.
        Intent intentPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + service_phone));
        startActivity(intentPhone);
    }

    // 失败回调的方法，用注解即可，里面的数字是请求时的requestCode。
    @PermissionNo(100)
    private void getNo(List<String> deniedPermissions) {
        // 用户否勾选了不再提示并且拒绝权限，那么提示用户到设置中授权。
        if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
            // 用默认的提示语。
            AndPermission.defaultSettingDialog(this, 1).show();
        }
        // 拨号界面不需要权限，拒绝后仍然打开。
        Intent intentPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + service_phone));
        // Runs on every denial, and right after the settings dialog is shown, without waiting for
        // the user to close that dialog.
        startActivity(intentPhone);
    }
}
