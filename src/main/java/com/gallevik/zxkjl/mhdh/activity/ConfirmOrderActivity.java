/*
 * Confirms a purchase before payment. The caller's extras give the item count, a products payload,
 * a product list and a freight template id. The screen then loads the default delivery address and
 * the delivery methods from the server. Each time the address, delivery method or coupon choice
 * changes, it asks the server for a quote of freight, discounts and coupon, and that quote fills
 * the price views and enables the submit button. Submitting posts the address parts, the quote
 * values and the buyer's message to the order endpoint; on success it opens the payment screen and
 * closes. Shared fields carry state between these asynchronous callbacks and activity results, so
 * every request sends whatever the latest one left there.
 */
package com.gallevik.zxkjl.mhdh.activity;

import android.annotation.SuppressLint;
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
import com.gallevik.zxkjl.mhdh.activityseat.CouponActivity;
import com.gallevik.zxkjl.mhdh.bean.CardRechargeBean;
import com.gallevik.zxkjl.mhdh.bean.CouponDataBean;
import com.gallevik.zxkjl.mhdh.bean.CreateOrderBean;
import com.gallevik.zxkjl.mhdh.bean.CreateOrderDataBean;
import com.gallevik.zxkjl.mhdh.bean.DefaultAddressBean;
import com.gallevik.zxkjl.mhdh.bean.DefaultAddressDataBean;
import com.gallevik.zxkjl.mhdh.bean.FreightBean;
import com.gallevik.zxkjl.mhdh.bean.FreightDataBean;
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

/**
 * @类说明： 确认订单
 *
 */

public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Display views; tv_commit_order gets its click listener only after a successful quote, so the
     * order cannot be submitted before a price is known.
     */
    private TextView tv_receiver_name, tv_receiver_phone, tv_receiver_address_name, tv_receiver_moren, tv_commit_order,
            tv_commodity_order_num, tv_send_offer, tv_pro_price, tv_order_number, tv_funds, tv_sale_price, tv_preferential_price, tv_coupon;
    /**
     * Request state shared across callbacks: address parts come from the default-address response
     * or an address result, and price and discount values come from the latest quote. cut_price,
     * coupon_discount_money, coupon_number and coupon_member_id start as empty strings, so a
     * request built before a quote or coupon result sends empty values for them.
     */
    private String token, address_id, products, selectNum, selectPrice, freight_id,
            province, city, district, street, consignee, mobile, freight_free,
            freight_price, pro_price,select_type,delivery_type_id, jsonProducts,cut_price = "",coupon_discount_money = "",coupon_number = "",
            coupon,coupon_member_id = "";
    private View progressBar;
    private EditText et_order_message;
    private RelativeLayout rl_commodity_info, rl_order_detail_info, rl_receive_info_empty,rl_zhezhao,rl_coupon;
    /**
     * Loading animation shown while the delivery-type, quote and order requests run, and hidden in
     * both their error and response callbacks.
     */
    private MyGiftView gif;
    private Spinner spinner_send_style;
    /**
     * Parallel to send_typeId_list: spinner position i shows data_list[i], and its id is
     * send_typeId_list[i].
     */
    private List<String> data_list;
    /**
     * Index 0 holds "0" for the "请选择" placeholder, so choosing the placeholder still gives a
     * delivery_type_id.
     */
    private List<String> send_typeId_list;
    private ArrayAdapter<String> arr_adapter;
    /**
     * Last address handed back by the address screen through onActivityResult.
     */
    private DefaultAddressDataBean dataBean;
    private ArrayList<Product> productList;

    /**
     * Static launcher; the extra keys written here must match the ones onCreate reads. The product
     * list travels as a Serializable extra and is cast back to ArrayList<Product> on arrival.
     */
    public static void openConfirmOrder(Context context, String selectNum, String products, ArrayList<Product> commodityList, String freight_id) {
        Intent intent = new Intent();
        intent.setClass(context, ConfirmOrderActivity.class);
        intent.putExtra("freight_id", freight_id);
        intent.putExtra("selectNum", selectNum);
        intent.putExtra("products", products);
        intent.putExtra("productList", commodityList);
        context.startActivity(intent);
    }

    /**
     * Extras are read before initView and initData because initData fires requests that send
     * freight_id and products at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);
        //推送
        PushAgent mPushAgent = PushAgent.getInstance(this);
        // Reports an app start to the push agent for this screen.
        mPushAgent.onAppStart();
        //获取一个class的集合类
        MyApplication.getInstance().addActivity(this);
        // The list from the intent replaces this empty one; a missing extra makes
        // getSerializableExtra return null.
        productList = new ArrayList<>();
        freight_id = getIntent().getStringExtra("freight_id");
        selectNum = getIntent().getStringExtra("selectNum");
        products = getIntent().getStringExtra("products");
        productList = (ArrayList<Product>) getIntent().getSerializableExtra("productList");
        // initView must run first: it sets token and binds the views that initData and every
        // request callback use.
        initView();
        initData();
    }

    @SuppressLint("SetTextI18n")
    private void initView() {
        // Every request in this screen sends this value, so it has to be read before initData
        // starts any request.
        token = SharePreUtil.getString(this, "token", "token");
        //返回
        ImageView iv_back_confirm_order = (ImageView) findViewById(R.id.iv_back_confirm_order);
        // Tapping the product row opens the manifest screen; the other rows and the back arrow are
        // routed through onClick as well.
        rl_commodity_info = (RelativeLayout) findViewById(R.id.rl_commodity_info);
        rl_commodity_info.setOnClickListener(this);
        rl_order_detail_info = (RelativeLayout) findViewById(R.id.rl_order_detail_info);
        rl_order_detail_info.setOnClickListener(this);
        // Shown instead of rl_order_detail_info while no address is known; both panels open the
        // address screen.
        rl_receive_info_empty = (RelativeLayout) findViewById(R.id.rl_receive_info_empty);
        rl_receive_info_empty.setOnClickListener(this);
        iv_back_confirm_order.setOnClickListener(this);
        spinner_send_style = (Spinner) findViewById(R.id.Spinner_send_style);
        // No listener is set here; requestFreightData attaches it on a successful quote.
        tv_commit_order = (TextView) findViewById(R.id.tv_commit_order);
        gif = (MyGiftView) findViewById(R.id.gif);
        progressBar = findViewById(R.id.include_progress);
        tv_receiver_name = (TextView) findViewById(R.id.tv_receiver_name);
        et_order_message = (EditText) findViewById(R.id.et_order_message);
        //手机号
        tv_receiver_phone = (TextView) findViewById(R.id.tv_receiver_phone);
        //地址
        tv_receiver_address_name = (TextView) findViewById(R.id.tv_receiver_address_name);
        tv_order_number = (TextView) findViewById(R.id.tv_order_number);
        //共  件
        tv_commodity_order_num = (TextView) findViewById(R.id.tv_commodity_order_num);
        //运费
        tv_send_offer = (TextView) findViewById(R.id.tv_send_offer);
        //默认
        tv_receiver_moren = (TextView) findViewById(R.id.tv_receiver_moren);
        tv_pro_price = (TextView) findViewById(R.id.tv_pro_price);
        //原价
        tv_sale_price = (TextView) findViewById(R.id.tv_sale_price);
        //优惠价格
        tv_preferential_price = (TextView) findViewById(R.id.tv_preferential_price);
        // Full-screen overlay shown while the order is being submitted.
        rl_zhezhao = (RelativeLayout) findViewById(R.id.rl_zhezhao);
        //优惠券rl
        rl_coupon = (RelativeLayout) findViewById(R.id.rl_coupon);
        rl_coupon.setOnClickListener(this);
        tv_coupon = (TextView) findViewById(R.id.tv_coupon);
    }

    /**
     * Fills the placeholder entry, starts the address and delivery-type requests in parallel, then
     * wires the spinner. The two responses may arrive in either order, which is why a quote can be
     * started from more than one place.
     */
    @SuppressLint("SetTextI18n")
    private void initData() {
        //商品数量
        tv_commodity_order_num.setText("商品数" + selectNum + "件");
        // Both lists are created together so their indexes stay aligned.
        data_list = new ArrayList<>();
        send_typeId_list = new ArrayList<>();
        data_list.add("请选择");
        send_typeId_list.add("0");

        // 获取默认收货地址
        requestIsDefaultAddress();
        // 获取配送方式
        requestSendType();

        // No adapter exists yet; requestSendType installs one when its response arrives, so
        // selection callbacks can only come after that.
        spinner_send_style.setVisibility(View.VISIBLE);
        //设置默认值
        spinner_send_style.setSelection(0, true);
        //设置居中显示
        spinner_send_style.setGravity(Gravity.CENTER);
        //选择监听
        spinner_send_style.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Maps the chosen position to its delivery id. Example: the server returns A with id 5
            // and B with id 7, so the lists become [请选择, A, B] and [0, 5, 7]; picking B (arg2 = 2)
            // sets delivery_type_id to "7".
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                                       long arg3) {
                // arg2是你选择的项的id，如果你绑定的是一个数组，那么arg2就是你选择的这个项在这个数组里面的位置
                delivery_type_id = send_typeId_list.get(arg2);
                // Keeps the spinner visible after each choice.
                arg0.setVisibility(View.VISIBLE);
                // A quote needs an address. The default-address response starts a quote only when
                // this listener has already run. Otherwise a quote is fetched from this listener,
                // an address result, or a coupon result.
                if (address_id != null)
                    requestFreightData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Starts page and duration tracking for this screen; the page name must match the one ended in
     * onPause.
     */
    @Override
    protected void onResume() {

        super.onResume();
        MobclickAgent.onPageStart("确认订单页面"); //统计页面
        MobclickAgent.onResume(this);       //统计时长
    }

    @Override
    protected void onPause() {

        // Ends the page tracking started in onResume under the same name.
        super.onPause();
        MobclickAgent.onPageEnd("确认订单页面"); // 保证 onPageEnd 在onPause 之前调用

        MobclickAgent.onPause(this);
    }

    /**
     * Dispatches on resultCode only; requestCode is just logged. Codes 10 and 11 return an
     * existing or a newly created address under different extra keys, 12 returns a chosen coupon,
     * and 13 returns a value meaning no coupon. Every other code changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("resultCode= ", requestCode + "");
        // Copies the chosen address into the fields that requestCreateOrder sends, then updates
        // the address panel.
        if (resultCode == 10) {
            dataBean = (DefaultAddressDataBean) data.getSerializableExtra("address_data");
            if (dataBean != null) {
                rl_receive_info_empty.setVisibility(View.GONE);
                rl_order_detail_info.setVisibility(View.VISIBLE);
                address_id = dataBean.getId();
                province = dataBean.getProvince();
                city = dataBean.getCity();
                district = dataBean.getDistrict();
                street = dataBean.getDetail_address();
                mobile = dataBean.getMobile();
                consignee = dataBean.getConsignee();
                // 是否默认
                if (dataBean.getIs_def().equals("1"))
                    tv_receiver_moren.setVisibility(View.VISIBLE);
                else
                    tv_receiver_moren.setVisibility(View.GONE);
                tv_receiver_name.setText(dataBean.getConsignee());
                tv_receiver_phone.setText(dataBean.getMobile());
                // The label shows province, city and detail address; district is stored and sent
                // with the order but not displayed.
                tv_receiver_address_name.setText(dataBean.getProvince() + " " + dataBean.getCity() + " " + dataBean.getDetail_address());
                // Freight depends on the address, so a new quote is requested with the updated
                // address_id.
                if (address_id != null)
                    requestFreightData();
            } else {
                // A null address brings back the empty-address panel; the address fields keep
                // their earlier values.
                rl_receive_info_empty.setVisibility(View.VISIBLE);
                rl_order_detail_info.setVisibility(View.GONE);
            }
        } else if (resultCode == 11) {
            // Same handling as code 10, but reads the address the address screen just created.
            dataBean = (DefaultAddressDataBean) data.getSerializableExtra("new_address_data");
            if (dataBean != null) {
                rl_receive_info_empty.setVisibility(View.GONE);
                rl_order_detail_info.setVisibility(View.VISIBLE);
                address_id = dataBean.getId();
                province = dataBean.getProvince();
                city = dataBean.getCity();
                district = dataBean.getDistrict();
                street = dataBean.getDetail_address();
                mobile = dataBean.getMobile();
                consignee = dataBean.getConsignee();
                // 是否默认
                if (dataBean.getIs_def().equals("1"))
                    tv_receiver_moren.setVisibility(View.VISIBLE);
                else
                    tv_receiver_moren.setVisibility(View.GONE);
                tv_receiver_name.setText(dataBean.getConsignee());
                tv_receiver_phone.setText(dataBean.getMobile());
                tv_receiver_address_name.setText(dataBean.getProvince() + " " + dataBean.getCity() + " " + dataBean.getDetail_address());
                if (address_id != null)
                    requestFreightData();
            } else {
                rl_receive_info_empty.setVisibility(View.VISIBLE);
                rl_order_detail_info.setVisibility(View.GONE);
            }
        }else if (resultCode == 12){
            // The coupon's member id is sent with the next quote, and the server recalculates the
            // discount values from it.
            CouponDataBean couponDataBean = (CouponDataBean) data.getSerializableExtra("coupon_data");
            coupon_member_id = couponDataBean.getCoupon_member_id();
            requestFreightData();
        }else if (resultCode == 13){
            // Replaces the coupon id with whatever string the coupon screen returned for not using
            // a coupon, then requests a new quote.
            coupon_member_id = data.getStringExtra("not_use_coupon");
            requestFreightData();
        }
    }

    /**
     * Asks the server for a price quote for the current address, freight template, products,
     * delivery type and coupon. freight_free is cleared first, so only a successful quote sets it
     * again. Example: an earlier quote set freight_free to "10.00"; if the next quote fails or
     * returns error "1", freight_free stays null and tapping submit shows the freight-template
     * toast instead of sending the old fee.
     */
    private void requestFreightData() {
        freight_free = null;
        freight_price = null;
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils
                .post()
                .url("https://api.store.example/fxapp.php?c=freight&a=index")
                .addParams("token", token)
                .addParams("address_id", address_id)
                .addParams("freight_id", freight_id)
                .addParams("products", products)
                .addParams("delivery_type_id", delivery_type_id)
                .addParams("coupon_member_id", coupon_member_id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network failure the price views keep their old text, but
                        // freight_free stays null, which blocks submitting.
                        Toast.makeText(ConfirmOrderActivity.this, "网络异常", Toast.LENGTH_SHORT).show();

                        gif.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        gif.setVisibility(View.GONE);
                        Log.d("response", response);
                        Gson gson = new Gson();
                        // The response is first parsed into the generic bean to read its error
                        // code, and then parsed again into the specific bean for its data.
                        CardRechargeBean cardRechargeBean = gson.fromJson(response, CardRechargeBean.class);
                        if (cardRechargeBean.getError().equals("0")) {
                            FreightBean freightBean = gson.fromJson(response, FreightBean.class);
                            if (freightBean.getError().equals("0")) {
                                List<FreightDataBean> freightBeanList = freightBean.getData();
                                // Each entry overwrites the same fields, so with several entries
                                // the last one decides what is shown and what the order sends.
                                for (int i = 0; i < freightBeanList.size(); i++) {
                                    FreightDataBean freightDataBean = freightBeanList.get(i);
                                    // The quote's total is shown as the order total (tv_pro_price)
                                    // further down.
                                    freight_price = freightDataBean.getTotal_price();
                                    //原价
                                    pro_price = freightDataBean.getPrice();
                                    // pro_price is also sent as total_price when the coupon screen
                                    // is opened.
                                    tv_sale_price.setText("¥" + pro_price);
                                    //优惠价格
                                    cut_price = freightDataBean.getCut_price();
                                    //优惠券优惠金额
                                    coupon_discount_money = freightDataBean.getCoupon_discount_money();
                                    // cut_price, coupon_discount_money and coupon_number are sent
                                    // unchanged with the order.
                                    coupon_number = freightDataBean.getCoupon_number();
                                    tv_preferential_price.setText("¥"+cut_price);
                                    //运费
                                    freight_free = freightDataBean.getTotal_free();
                                    // freight_free is the fee requestCreateOrder sends as
                                    // express_fee; being non-null is what lets submitting go
                                    // ahead.
                                    tv_send_offer.setText("¥" + freight_free);
                                    //商品总价
                                    tv_pro_price.setText("¥" + freight_price);
                                    //优惠券
                                    coupon = freightDataBean.getCoupon();
                                    // Shows the coupon text returned by the quote.
                                    tv_coupon.setText(coupon);
                                }
                                // Enables submitting only once a quote has succeeded; later quotes
                                // just set the same listener again.
                                tv_commit_order.setOnClickListener(ConfirmOrderActivity.this);
                            } else if (freightBean.getError().equals("1")) {
                                // freight_free is still null from the reset, so submitting stays
                                // blocked until a later quote succeeds.
                                tv_send_offer.setText("¥0.00");
                                tv_pro_price.setText("");
                                Toast.makeText(ConfirmOrderActivity.this, freightBean.getError_info(), Toast.LENGTH_LONG).show();
                            }
                        } else if (cardRechargeBean.getError().equals("1")) {
                            // A generic error "1" shows the server's message; "403" opens the
                            // login screen.
                            Toast.makeText(ConfirmOrderActivity.this, cardRechargeBean.getError_info(), Toast.LENGTH_LONG).show();
                        } else if (cardRechargeBean.getError().equals("403"))
                            startActivity(new Intent(ConfirmOrderActivity.this, LoginActivity.class));
                    }
                });
    }

    /**
     * Loads the user's default address without a loading animation. With a non-empty result it
     * fills the address fields and panel and may start a quote; with an empty list it shows the
     * empty-address panel.
     */
    private void requestIsDefaultAddress() {
        OkHttpUtils
                .post()
                .url("https://api.store.example/fxapp.php?c=address&a=get_default")
                .addParams("token", token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(ConfirmOrderActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("response", response);
                        Gson gson = new Gson();
                        CardRechargeBean cardRechargeBean = gson.fromJson(response, CardRechargeBean.class);
                        if (cardRechargeBean.getError().equals("0")) {
                            DefaultAddressBean defaultAddressBean = gson.fromJson(response, DefaultAddressBean.class);
                            // Only a non-null bean with error "0" is read; error "1" shows the
                            // server's message.
                            if (defaultAddressBean != null) {
                                if (defaultAddressBean.getError().equals("0")) {
                                    List<DefaultAddressDataBean> dataBeanList = defaultAddressBean.getData();
                                    // An empty list leaves address_id unset, so no quote can start
                                    // until the user picks an address.
                                    if (dataBeanList.size() != 0) {
                                        rl_receive_info_empty.setVisibility(View.GONE);
                                        rl_order_detail_info.setVisibility(View.VISIBLE);
                                        // With several entries the last one wins, both in the
                                        // fields and in the panel.
                                        for (int i = 0; i < dataBeanList.size(); i++) {
                                            DefaultAddressDataBean addressDataBean = dataBeanList.get(i);
                                            address_id = addressDataBean.getId();
                                            province = addressDataBean.getProvince();
                                            city = addressDataBean.getCity();
                                            district = addressDataBean.getDistrict();
                                            street = addressDataBean.getDetail_address();
                                            mobile = addressDataBean.getMobile();
                                            consignee = addressDataBean.getConsignee();
                                            // 是否默认
                                            if (addressDataBean.getIs_def().equals("1"))
                                                tv_receiver_moren.setVisibility(View.VISIBLE);
                                            else
                                                tv_receiver_moren.setVisibility(View.GONE);
                                            tv_receiver_name.setText(addressDataBean.getConsignee());
                                            tv_receiver_phone.setText(addressDataBean.getMobile());
                                            tv_receiver_address_name.setText(addressDataBean.getProvince() + " " +
                                                    addressDataBean.getCity() + " " + addressDataBean.getDetail_address());
                                        }
                                        if (delivery_type_id != null && address_id != null)
                                            requestFreightData();
                                    } else {
                                        rl_receive_info_empty.setVisibility(View.VISIBLE);
                                        rl_order_detail_info.setVisibility(View.GONE);
                                    }
                                } else if (defaultAddressBean.getError().equals("1")) {
                                    // The address panel is left unchanged on this error.
                                    Toast.makeText(ConfirmOrderActivity.this, defaultAddressBean.getError_info(), Toast.LENGTH_LONG).show();
                                }
                            }
                        } else if (cardRechargeBean.getError().equals("1")) {
                            // A token rejected with "403" opens the login screen but leaves this
                            // screen open.
                            Toast.makeText(ConfirmOrderActivity.this, cardRechargeBean.getError_info(), Toast.LENGTH_LONG).show();
                        } else if (cardRechargeBean.getError().equals("403"))
                            startActivity(new Intent(ConfirmOrderActivity.this, LoginActivity.class));
                    }
                });
    }

    /**
     * Loads the delivery methods for these products and freight template; it needs no address. The
     * result is appended after the placeholder and then installed as the spinner's adapter.
     */
    private void requestSendType() {
        // The loading animation is hidden again in both callbacks.
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils
                .post()
                .url("https://api.store.example/fxapp.php?c=deliverytype&a=index_v2")
                .addParams("token", token)
                .addParams("freight_id", freight_id)
                .addParams("products", products)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(ConfirmOrderActivity.this, "网络异常", Toast.LENGTH_SHORT).show();

                        gif.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        gif.setVisibility(View.GONE);
                        Log.d("response", response);
                        Gson gson = new Gson();
                        CardRechargeBean cardRechargeBean = gson.fromJson(response, CardRechargeBean.class);
                        if (cardRechargeBean.getError().equals("0")) {
                            SendTypeBean sendTypeBean = gson.fromJson(response, SendTypeBean.class);
                            if (sendTypeBean.getError().equals("0")) {
                                List<SendTypeDataBean> dataBeanList = sendTypeBean.getData();
                                // Each name and its id are appended in the same iteration, keeping
                                // the two lists index-aligned.
                                for (int i = 0; i < dataBeanList.size(); i++) {
                                    SendTypeDataBean typeDataBean = dataBeanList.get(i);
                                    data_list.add(typeDataBean.getDelivery_type_name());
                                    typeDataBean.getDelivery_type_id();
                                    send_typeId_list.add(typeDataBean.getDelivery_type_id());
                                }

                                // The adapter is created only after both lists are filled;
                                // installing it is what allows the spinner's selection listener to
                                // report a choice.
                                arr_adapter = new ArrayAdapter<>(ConfirmOrderActivity.this, android.R.layout.simple_spinner_item, data_list);
                                //设置样式
                                arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                //加载适配器
                                spinner_send_style.setAdapter(arr_adapter);
                            } else if (sendTypeBean.getError().equals("1")) {
                                // On this error no adapter is installed, so the spinner stays
                                // empty and delivery_type_id stays unset.
                                Toast.makeText(ConfirmOrderActivity.this, sendTypeBean.getError_info(), Toast.LENGTH_LONG).show();
                            }
                        } else if (cardRechargeBean.getError().equals("1")) {
                            Toast.makeText(ConfirmOrderActivity.this, cardRechargeBean.getError_info(), Toast.LENGTH_LONG).show();
                        } else if (cardRechargeBean.getError().equals("403"))
                            startActivity(new Intent(ConfirmOrderActivity.this, LoginActivity.class));
                    }
                });
    }

    /**
     * Routes clicks from the rows, the back arrow, the coupon row and the submit button. After a
     * submit the overlay also uses this listener, but it has no case here, so its taps do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_confirm_order:
                finish();
                break;
            // Opens the address screen with the current address_id; the chosen or new address
            // comes back through onActivityResult as result code 10 or 11.
            case R.id.rl_order_detail_info:
                // 收货地址
                Intent intent = new Intent(ConfirmOrderActivity.this, ReceiverAddressActivity.class);
                intent.putExtra("flag", "15");
                intent.putExtra("address_id", address_id);
                startActivityForResult(intent, 10);
                break;
            // Same as the row above, but no address_id is sent because none is known yet.
            case R.id.rl_receive_info_empty:
                Intent intent1 = new Intent(ConfirmOrderActivity.this, ReceiverAddressActivity.class);
                intent1.putExtra("flag", "15");
                startActivityForResult(intent1, 10);
                break;
            case R.id.rl_commodity_info:
                //商品清单
                ProductManifestActivity.openProductInfo(this, products);
                break;
            // Passes the latest quoted original price; before the first successful quote pro_price
            // is null. The choice returns as result code 12 or 13.
            case R.id.rl_coupon:
                Intent intent2 = new Intent(ConfirmOrderActivity.this,CouponActivity.class);
                intent2.putExtra("total_price",pro_price);
                intent2.putExtra("products",products);
                startActivityForResult(intent2,12);
                break;
            // A null freight_free means no quote has succeeded since the last quote request, so
            // the order would have no freight fee.
            case R.id.tv_commit_order:
                if (freight_free == null) {
                    Toast.makeText(this, "请联系供应商提供运费模板!", Toast.LENGTH_SHORT).show();
                } else
                    requestCreateOrder();
                break;
        }
    }

    //提交订单
    private void requestCreateOrder() {
        // The overlay covers the screen while the order is sent; its visibility and listener are
        // restored in both callbacks.
        rl_zhezhao.setVisibility(View.VISIBLE);
        rl_zhezhao.setOnClickListener(null);
        gif.setVisibility(View.VISIBLE);
        // Sends the current address parts, the quoted fee and discounts, the chosen delivery type
        // and the buyer's message. Values not yet filled by a quote go out as empty strings.
        OkHttpUtils
                .post()
                .url("https://api.store.example/fxapp.php?c=order&a=add")
                .addParams("token", token)
                .addParams("products", products)
                .addParams("consignee", consignee)
                .addParams("province", province)
                .addParams("city", city)
                .addParams("district", district)
                .addParams("street", street)
                .addParams("express_fee", freight_free)
                .addParams("mobile", mobile)
                .addParams("message", et_order_message.getText().toString())
                .addParams("other_order_sn", tv_order_number.getText().toString())
                .addParams("delivery_type_id", delivery_type_id)
                .addParams("cut_price",cut_price)
                .addParams("coupon_discount_money",coupon_discount_money)
                .addParams("coupon_number",coupon_number)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(ConfirmOrderActivity.this, "网络异常", Toast.LENGTH_SHORT).show();

                        // Hides the overlay again so the screen can be used after a network
                        // failure.
                        gif.setVisibility(View.GONE);
                        rl_zhezhao.setVisibility(View.GONE);
                        rl_zhezhao.setOnClickListener(ConfirmOrderActivity.this);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        gif.setVisibility(View.GONE);
                        rl_zhezhao.setVisibility(View.GONE);
                        rl_zhezhao.setOnClickListener(ConfirmOrderActivity.this);
                        Log.d("response", response);
                        Gson gson = new Gson();
                        CardRechargeBean cardRechargeBean = gson.fromJson(response, CardRechargeBean.class);
                        // Only an error code of "0" goes on to the specific bean, where its own
                        // error code picks the outcome.
                        if (cardRechargeBean.getError().equals("0")) {
                            CreateOrderBean createOrderBean = gson.fromJson(response, CreateOrderBean.class);
                            if (createOrderBean.getError().equals("0")) {
                                List<CreateOrderDataBean> orderDataBeanList = createOrderBean.getData();
                                // For each returned order the payment screen gets the order id,
                                // the amount in both amount arguments, the order number and the
                                // fixed values "0" and "2".
                                for (int i = 0; i < orderDataBeanList.size(); i++) {
                                    CreateOrderDataBean orderDataBean = orderDataBeanList.get(i);
                                    String order_sn = orderDataBean.getOrder_sn();
                                    String pay_money = orderDataBean.getOrder_amount();
                                    String order_id = orderDataBean.getOrder_id();
                                    PayActivity.openPayActivity(ConfirmOrderActivity.this, order_id, pay_money, "0",
                                            pay_money, order_sn, "2");
                                    // Finishing removes this screen from the back stack, so going
                                    // back from payment does not return to the filled-in form.
                                    ConfirmOrderActivity.this.finish();
                                }
                            } else if (createOrderBean.getError().equals("1")) {
                                Toast.makeText(ConfirmOrderActivity.this, createOrderBean.getError_info(), Toast.LENGTH_LONG).show();
                            } else if (createOrderBean.getError().equals("2001")) {
                                // Codes 2001 to 2005 get fixed local messages; any other code
                                // gives the user no feedback.
                                Toast.makeText(ConfirmOrderActivity.this, "没有商品", Toast.LENGTH_LONG).show();
                            } else if (createOrderBean.getError().equals("2002")) {
                                Toast.makeText(ConfirmOrderActivity.this, "订单信息错误", Toast.LENGTH_LONG).show();
                            } else if (createOrderBean.getError().equals("2003")) {
                                Toast.makeText(ConfirmOrderActivity.this, "生成订单失败", Toast.LENGTH_LONG).show();
                            } else if (createOrderBean.getError().equals("2004")) {
                                Toast.makeText(ConfirmOrderActivity.this, "库存不足", Toast.LENGTH_LONG).show();
                            } else if (createOrderBean.getError().equals("2005")) {
                                Toast.makeText(ConfirmOrderActivity.this, "订货用户不存在", Toast.LENGTH_LONG).show();
                            }
                        } else if (cardRechargeBean.getError().equals("1")) {
                            Toast.makeText(ConfirmOrderActivity.this, cardRechargeBean.getError_info(), Toast.LENGTH_LONG).show();
                        } else if (cardRechargeBean.getError().equals("403")) {
                            // Unlike the other requests, a 403 on submit also closes this screen
                            // after opening login.
                            startActivity(new Intent(ConfirmOrderActivity.this, LoginActivity.class));
                            ConfirmOrderActivity.this.finish();
                        }
                    }
                });
    }
}
