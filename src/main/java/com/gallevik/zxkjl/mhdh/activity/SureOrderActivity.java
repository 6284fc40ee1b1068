/*
 * Runs the order confirmation screen for products handed over in the launch intent, and turns them
 * into one or more server orders. It first loads delivery types into the spinner. Whenever an
 * address result (code 20), a coupon result (code 12) or a new spinner choice arrives, it asks the
 * server for freight and totals again. The fields addressIds, proNums, delivery_type_id and
 * coupon_member_id are shared by all three requests, so each request sends whatever the latest
 * choices are. Submitting is only possible after a freight response has succeeded, and a
 * successful submit hands the order ids and amount to the payment screen and closes this one.
 */
package com.gallevik.zxkjl.mhdh.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.bean.CardRechargeBean;
import com.gallevik.zxkjl.mhdh.bean.CommitBean;
import com.gallevik.zxkjl.mhdh.bean.CommitDataBean;
import com.gallevik.zxkjl.mhdh.bean.CommitOrderBean;
import com.gallevik.zxkjl.mhdh.bean.CouponDataBean;
import com.gallevik.zxkjl.mhdh.bean.DefaultAddressDataBean;
import com.gallevik.zxkjl.mhdh.bean.Freight;
import com.gallevik.zxkjl.mhdh.bean.FreightTotalBean;
import com.gallevik.zxkjl.mhdh.bean.Product;
import com.gallevik.zxkjl.mhdh.bean.SendTypeBean;
import com.gallevik.zxkjl.mhdh.bean.SendTypeDataBean;
import com.gallevik.zxkjl.mhdh.utils.MyApplication;
import com.gallevik.zxkjl.mhdh.utils.MyGiftView;
import com.gallevik.zxkjl.mhdh.utils.SharePreUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.apache.commons.lang3.StringUtils;

/**
 * 创建订单的页面
 */
public class SureOrderActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_receiver_name;
    private TextView tv_receiver_phone;
    private TextView tv_receiver_address_name;
    private TextView tv_order_number;
    private TextView tv_sale_price;
    private TextView tv_preferential_price;
    private TextView tv_commodity_order_num;
    private TextView tv_send_offer;
    private TextView tv_commit_order;
    private TextView tv_receiver_moren;
    private TextView tv_pro_price;
    private RelativeLayout rl_commodity_info;
    private RelativeLayout rl_order_detail_info;
    private RelativeLayout rl_receive_info_empty;
    private EditText et_order_message;
    private Spinner spinner_send_style;
    private ArrayAdapter<String> arr_adapter;
    private MyGiftView gif;
    private List<String> data_list;
    private String token;
    private String selectNum;     //商品数量
    private String products;    //产品返回的参数
    /**
     * Stays null until an address result arrives, and is sent as has_address when the order is
     * created.
     */
    private String address_list;//是否有地址
    private String proNums = "";//选择默认收货地址后的产品数量
    private String addressIds = "";//选择默认收货地址后的地址id
    private String pro_price;
    private ArrayList<String> numList;
    /**
     * Stays null, because no code in this class assigns it.
     */
    private String freight_id;
    /**
     * Id of the chosen delivery type, taken from send_typeId_list at the spinner position, so "0"
     * means the placeholder row is chosen.
     */
    private String delivery_type_id;
    /**
     * Kept parallel to data_list: index i holds the id of the name shown at spinner row i.
     */
    private List<String> send_typeId_list;    //存放运送方式的id值
    private ArrayList<Product> productList;
    private String jsonProducts;
    private String select_type;
    private String selectPrice;
    /**
     * Total price from the last successful freight response, cleared to null whenever a new
     * freight request starts.
     */
    private String freight_price;
    /**
     * Freight amount from the last successful freight response. It is null while a request is
     * pending or after it failed, and onClick refuses to submit while it is null.
     */
    private String freight_free;
    private List<String> freeList;
    /**
     * Raw getCon value from the freight response, forwarded unchanged as express_fee when the
     * order is created.
     */
    private String frees;
    private String province;
    private String city;
    private String district;
    private String street;
    private String mobile;
    private String consignee;
    private String address_id;
    private DefaultAddressDataBean dataBean;
    private RelativeLayout rl_coupon;
    private TextView tv_coupon;
    private TextView tv_funds;
    private String coupon;
    /**
     * Empty until a coupon result arrives, and sent to the freight request so the server can apply
     * that coupon to the totals.
     */
    private String coupon_member_id = "";
    /**
     * Filled from the freight response rather than from the coupon screen, so the order only
     * carries a coupon number the server has already priced.
     */
    private String coupon_number = "";
    private String coupon_discount_money = "";
    /**
     * Full-screen overlay shown while an order is being created, to block touches.
     */
    private RelativeLayout rl_zhezhao;
    private String cut_price = "";
    private View progressBar;



    /**
     * 跳转到确定订单界面的方法
     */
    public static void openSureOrder(Context context, String num, String json, ArrayList<Product> list) {
        Intent intent = new Intent();
        intent.setClass(context, SureOrderActivity.class);
        intent.putExtra("selectNum", num);
        intent.putExtra("products", json);
        intent.putExtra("productList", list);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sure_order);
        PushAgent.getInstance(this).onAppStart();
        MyApplication.getInstance().addActivity(this);
        // This empty list is replaced straight away by the intent extra.
        productList = new ArrayList<Product>();
        selectNum = getIntent().getStringExtra("selectNum");
        products = getIntent().getStringExtra("products");
        productList = (ArrayList<Product>) getIntent().getSerializableExtra("productList");
        initView();
        initData();
    }

    /**
     * Binds the views and registers this activity as click listener. The token falls back to the
     * literal "token" when nothing is stored under that key.
     */
    private void initView() {
        //取出sp里存储的token
        token = SharePreUtil.getString(this, "token", "token");
        ImageView iv_back_confirm_order = (ImageView) findViewById(R.id.iv_back_confirm_order);
        rl_commodity_info = (RelativeLayout) findViewById(R.id.rl_commodity_info);
        rl_commodity_info.setOnClickListener(this);
        rl_order_detail_info = (RelativeLayout) findViewById(R.id.rl_order_detail_info);
        rl_order_detail_info.setOnClickListener(this);
        rl_receive_info_empty = (RelativeLayout) findViewById(R.id.rl_receive_info_empty);
        rl_receive_info_empty.setOnClickListener(this);
        iv_back_confirm_order.setOnClickListener(this);
        spinner_send_style = (Spinner) findViewById(R.id.Spinner_send_style);
        tv_commit_order = (TextView) findViewById(R.id.tv_commit_order);
        gif = (MyGiftView) findViewById(R.id.gif);
        progressBar = findViewById(R.id.include_progress);
        tv_receiver_name = (TextView) findViewById(R.id.tv_receiver_name);
        et_order_message = (EditText) findViewById(R.id.et_order_message);
        tv_receiver_phone = (TextView) findViewById(R.id.tv_receiver_phone);
        tv_receiver_address_name = (TextView) findViewById(R.id.tv_receiver_address_name);
        tv_order_number = (TextView) findViewById(R.id.tv_order_number);
        tv_commodity_order_num = (TextView) findViewById(R.id.tv_commodity_order_num);
        tv_send_offer = (TextView) findViewById(R.id.tv_send_offer);
        tv_receiver_moren = (TextView) findViewById(R.id.tv_receiver_moren);
        tv_pro_price = (TextView) findViewById(R.id.tv_pro_price);
        tv_sale_price = (TextView) findViewById(R.id.tv_sale_price);
        tv_preferential_price = (TextView) findViewById(R.id.tv_preferential_price);
        rl_zhezhao = (RelativeLayout) findViewById(R.id.rl_zhezhao);

        rl_coupon = (RelativeLayout) findViewById(R.id.rl_coupon);
        tv_coupon = (TextView) findViewById(R.id.tv_coupon);
        rl_coupon.setOnClickListener(this);
    }

    /**
     * Builds the empty lists, starts the first delivery-type request and wires the spinner. At
     * this point addressIds and proNums are still "", so that first request carries no address.
     */
    private void initData() {
        numList = new ArrayList<String>();
        tv_commodity_order_num.setText("商品数"+selectNum+"件");

        data_list = new ArrayList<String>();
        send_typeId_list = new ArrayList<String>();
        freeList = new ArrayList<>();
        requestSendType();
        spinner_send_style.setVisibility(View.VISIBLE);
        // Runs before the async response has given the spinner an adapter, so the real list
        // appears later via setAdapter in requestSendType.
        spinner_send_style.setSelection(0,true);        //设置默认选择项
        spinner_send_style.setGravity(Gravity.CENTER);
        // 设置发货方式的监听
        spinner_send_style.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes send_typeId_list, so position 0 is the "请选择" placeholder with
                // id "0". For example, if the server returned two types, position 2 picks the
                // second type's id.
                delivery_type_id = send_typeId_list.get(position);
                parent.setVisibility(View.VISIBLE);
                // Freight is only requested once an address has been chosen, since addressIds
                // starts as "".
                if(!addressIds.equals("")){
                    requestFreightData();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("确认订单页面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("确认订单页面");
        MobclickAgent.onPause(this);
    }

    /**
     * resultCode收货地址为20，优惠券为12
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 20) {//resultCode收货地址为20
            address_list = data.getStringExtra("address_list");
            proNums = data.getStringExtra("proNums");
            addressIds = data.getStringExtra("addressIds");
            // Replaces the quantity list with the one returned, and it is handed back to the
            // address screen on the next visit.
            numList = data.getStringArrayListExtra("numList");
            int address_num = data.getIntExtra("address_num",0);
            // Both requests start together. The freight request uses the delivery_type_id still
            // held from the last spinner choice, while the send-type response rebuilds the spinner
            // list.
            requestSendType();
            requestFreightData();
            tv_receiver_name.setText("您已选择"+address_num+"位收货人");
        } else if (resultCode == 12) {//resultCode优惠券为12
            // This local shadows the dataBean field; only the coupon member id is kept from it.
            CouponDataBean dataBean = (CouponDataBean) data.getSerializableExtra("coupon_data");
            coupon_member_id = dataBean.getCoupon_member_id();
            requestFreightData();
        }
    }

    /**
     * 获取运费和总价的方法
     */
    private void requestFreightData() {
        // Resetting here means a failed or error response leaves freight_free null, which keeps
        // onClick from submitting with stale freight.
        freeList.clear();
        freight_free = null;
        freight_price = null;
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils.post()
                .url("https://api.shop.example/fxapp.php?c=freight&a=index_all")
                .addParams("token", token)
                .addParams("address_id", addressIds)
                .addParams("num", proNums)
                .addParams("products",products)
                .addParams("delivery_type_id", delivery_type_id)
                .addParams("coupon_member_id", coupon_member_id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(SureOrderActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        gif.setVisibility(View.GONE);
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        //解析Gson
                        gif.setVisibility(View.GONE);
                        Log.d("response",response);
                        Gson gson = new Gson();
                        // First parse only reads the shared error field. The response is parsed
                        // again into Freight only when that code is "0".
                        CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                        if (bean.getError().equals("0")) {
                            Freight freightBean = gson.fromJson(response, Freight.class);
                            if (freightBean.getError().equals("0")) {
                                FreightTotalBean freightTotalBean = freightBean.getData();
                                freight_price = freightTotalBean.getTotal_price();//总价
                                pro_price = freightTotalBean.getPrice();
                                tv_sale_price.setText("¥"+pro_price);
                                cut_price = freightTotalBean.getCut_price();
                                coupon_discount_money = freightTotalBean.getCoupon_discount_money();//优惠券减免的金额
                                coupon_number = freightTotalBean.getCoupon_number();//优惠券的券号
                                tv_preferential_price.setText("¥"+cut_price);
                                frees = freightTotalBean.getCon();
                                freight_free = freightTotalBean.getTotal_free();//运费
                                tv_send_offer.setText("¥"+freight_free);
                                tv_pro_price.setText("¥"+freight_price);
                                // The submit button gets its listener only here, so taps on it do
                                // nothing until the first freight response succeeds. Once attached
                                // it stays attached, and the freight_free check in onClick guards
                                // later failures.
                                tv_commit_order.setOnClickListener(SureOrderActivity.this);
                            } else if (freightBean.getError().equals("1")){
                                // On a freight error the freight label shows zero and the total is
                                // blanked, while freight_free stays null from the reset above.
                                tv_send_offer.setText("¥0.00");
                                tv_pro_price.setText("");
                                Toast.makeText(SureOrderActivity.this, freightBean.getError_info(), Toast.LENGTH_LONG).show();
                            }
                        } else if (bean.getError().equals("1")) {
                            //错误提示
                            Toast.makeText(SureOrderActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                        } else if (bean.getError().equals("403")) {
                            // A "403" code opens the login screen without finishing this one.
                            startActivity(new Intent(SureOrderActivity.this, LoginActivity.class));
                        }
                    }
                });
    }

    /**
     * 获取发货方式数据
     */
    private void requestSendType() {
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils.post()
                .url("https://api.shop.example/fxapp.php?c=deliverytype&a=index_v2")
                .addParams("token", token)
                .addParams("products", products)
                .addParams("address_id", addressIds)
                .addParams("num", proNums)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(SureOrderActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        gif.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        gif.setVisibility(View.GONE);
                        // Both lists are cleared and refilled together with a placeholder at index
                        // 0, so they stay the same length and position 0 always maps to id "0".
                        data_list.clear();
                        send_typeId_list.clear();
                        data_list.add("请选择");
                        send_typeId_list.add("0");
                        // The old adapter still wraps data_list, so it is told the list shrank
                        // before the spinner can read it again.
                        if (arr_adapter != null) {
                            arr_adapter.notifyDataSetChanged();
                        }
                        //解析Gson
                        Log.d("response",response);
                        Gson gson = new Gson();
                        CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                        if (bean.getError().equals("0")) {
                            SendTypeBean sendTypeBean = gson.fromJson(response, SendTypeBean.class);
                            if (sendTypeBean.getError().equals("0")) {
                                List<SendTypeDataBean> dataBeanList = sendTypeBean.getData();
                                for (int i = 0; i < dataBeanList.size(); i++) {
                                    SendTypeDataBean typeDataBean = dataBeanList.get(i);
                                    data_list.add(typeDataBean.getDelivery_type_name());//发货方式名称
                                    typeDataBean.getDelivery_type_id();
                                    send_typeId_list.add(typeDataBean.getDelivery_type_id());//将发货方式id存到集合中
                                }
                                //适配器
                                arr_adapter = new ArrayAdapter<String>(SureOrderActivity.this, android.R.layout.simple_spinner_item, data_list);
                                arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spinner_send_style.setAdapter(arr_adapter);
                            } else if (sendTypeBean.getError().equals("1")) {
                                //错误提示
                                Toast.makeText(SureOrderActivity.this, sendTypeBean.getError_info(), Toast.LENGTH_LONG).show();
                            }
                        } else if (bean.getError().equals("1")) {
                            //错误提示
                            Toast.makeText(SureOrderActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                        } else if (bean.getError().equals("403")) {
                            startActivity(new Intent(SureOrderActivity.this, LoginActivity.class));

                        }
                    }
                });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_confirm_order://销毁activity
                finish();
                break;
            case R.id.rl_order_detail_info://选择地址
                Intent intent =new Intent(SureOrderActivity.this, AddressListActivity.class);
                // Passes the total quantity and the last per-address quantities to the address
                // screen. Its reply comes back through onActivityResult with result code 20.
                intent.putExtra("pro_num",selectNum);
                intent.putStringArrayListExtra("numList",numList);
                startActivityForResult(intent,20);
                break;
            case R.id.rl_commodity_info://查看商品详情
                ProductManifestActivity.openProductInfo(SureOrderActivity.this, products);
                break;
            case R.id.tv_commit_order://提交订单
                // freight_free is null until a freight response succeeds and again during each new
                // freight request, so submission needs a current freight value.
                if(freight_free==null){
                    Toast.makeText(SureOrderActivity.this, "运费不能为空!", Toast.LENGTH_SHORT).show();
                    return;
                }
                requestCreateOrder();
                break;
        }
    }

    /**
     * 提交订单的方法
     */
    private void requestCreateOrder() {
        rl_zhezhao.setVisibility(View.VISIBLE);
        // Setting a listener, even null, makes the overlay clickable, so it swallows touches while
        // the request runs. Both callbacks hide it again and restore this activity as its
        // listener.
        rl_zhezhao.setOnClickListener(null);
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils.post()
                .url("https://api.shop.example/fxapp.php?c=order&a=add_all")
                .addParams("token", token)
                .addParams("products", products)
                .addParams("has_address",address_list)
                .addParams("express_fee",frees)
                .addParams("message", et_order_message.getText().toString())
                .addParams("delivery_type_id", delivery_type_id)
                .addParams("coupon_number", coupon_number)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(SureOrderActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        gif.setVisibility(View.GONE);
                        rl_zhezhao.setVisibility(View.GONE);
                        rl_zhezhao.setOnClickListener(SureOrderActivity.this);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        gif.setVisibility(View.GONE);
                        rl_zhezhao.setVisibility(View.GONE);
                        rl_zhezhao.setOnClickListener(SureOrderActivity.this);
                        Log.d("response",response);
                        List<String> orderIdList = new ArrayList<String>();
                        List<String> orderSnList = new ArrayList<String>();
                        //解析Gson
                        Gson gson = new Gson();
                        CardRechargeBean commonBean = gson.fromJson(response, CardRechargeBean.class);
                        if (commonBean.getError().equals("0")) {
                            CommitOrderBean commitOrderBean = gson.fromJson(response, CommitOrderBean.class);
                            if (commitOrderBean.getError().equals("0")) {

                                // Only the first data element is read. Its msg list holds one
                                // entry per created order, and its order_amount_sum is the amount
                                // that gets paid.
                                CommitDataBean commitDataBean = commitOrderBean.getData().get(0);
                                String order_amount_sum = commitDataBean.getOrder_amount_sum();

                                List<CommitBean> commitBeanList = commitDataBean.getMsg();
                                for (int i = 0; i < commitBeanList.size(); i++) {
                                    CommitBean commitBean = commitBeanList.get(i);
                                    String order_id = commitBean.getOrder_id();
                                    String order_sn = commitBean.getOrder_sn();
                                    orderSnList.add(order_sn);
                                    orderIdList.add(order_id);
                                }
                                // Ids and numbers are joined in the same order with commas. For
                                // example, two orders with numbers A1 and B2 become "A1,B2".
                                String orderSns = StringUtils.join(orderSnList.toArray(), ",");
                                String orderIds = StringUtils.join(orderIdList.toArray(), ",");
                                //提交订单后跳转到 确认支付界面
                                PayActivity.openPayActivity(SureOrderActivity.this, orderIds, order_amount_sum, "0", order_amount_sum, orderSns,"1");
                                finish();
                            } else if (commitOrderBean.getError().equals("1")) {
                                //错误提示
                                Toast.makeText(SureOrderActivity.this, commitOrderBean.getError_info(), Toast.LENGTH_LONG).show();
                            } else if (commitOrderBean.getError().equals("2001")) {
                                Toast.makeText(SureOrderActivity.this, "没有商品", Toast.LENGTH_LONG).show();
                            } else if (commitOrderBean.getError().equals("2002")) {
                                Toast.makeText(SureOrderActivity.this, "订单信息错误", Toast.LENGTH_LONG).show();
                            } else if (commitOrderBean.getError().equals("2003")) {
                                Toast.makeText(SureOrderActivity.this, "生成订单失败", Toast.LENGTH_LONG).show();
                            } else if (commitOrderBean.getError().equals("2004")) {
                                Toast.makeText(SureOrderActivity.this, "库存不足", Toast.LENGTH_LONG).show();
                            } else if (commitOrderBean.getError().equals("2005")) {
                                Toast.makeText(SureOrderActivity.this, "订货用户不存在", Toast.LENGTH_LONG).show();
                            }
                        } else if (commonBean.getError().equals("1")) {
                            //错误提示
                            Toast.makeText(SureOrderActivity.this, commonBean.getError_info(), Toast.LENGTH_LONG).show();
                        } else if (commonBean.getError().equals("403")) {
                            startActivity(new Intent(SureOrderActivity.this, LoginActivity.class));
                            // Unlike the other two requests, a "403" here also closes this screen
                            // after opening login.
                            finish();
                        }
                    }
                });
    }
}
