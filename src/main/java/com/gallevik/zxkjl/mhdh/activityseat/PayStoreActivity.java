/*
 * Screen for ordering a gift package with a delivery address and paying by Alipay or WeChat. On
 * create it reads the stored token and starts two POST requests. One loads the header image and
 * the package list into a single-select tag layout; the other fills the province, city and
 * district lists and only then builds the address picker. A tap on the pay button copies the text
 * inputs into fields and posts them with the picked address and pack_id; an Alipay reply is paid
 * on a worker thread and reported back through mHandler, while a WeChat reply becomes a PayReq
 * sent through msgApi.
 */
package com.gallevik.zxkjl.mhdh.activityseat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.activity.BaseActivity;
import com.gallevik.zxkjl.mhdh.activity.LoginActivity;
import com.gallevik.zxkjl.mhdh.adapterstore.GiftSelectAdapter;
import com.gallevik.zxkjl.mhdh.alipay.PayResult;
import com.gallevik.zxkjl.mhdh.bean.AlipayBean;
import com.gallevik.zxkjl.mhdh.bean.AllAddressBean;
import com.gallevik.zxkjl.mhdh.bean.AllProvinceBean;
import com.gallevik.zxkjl.mhdh.bean.CardRechargeBean;
import com.gallevik.zxkjl.mhdh.bean.CityBean;
import com.gallevik.zxkjl.mhdh.bean.DistrictBean;
import com.gallevik.zxkjl.mhdh.bean.PicBean;
import com.gallevik.zxkjl.mhdh.bean.PicBeanData;
import com.gallevik.zxkjl.mhdh.bean.StorePic;
import com.gallevik.zxkjl.mhdh.bean.WeChatBean;
import com.gallevik.zxkjl.mhdh.bean.WeChatPayBean;
import com.gallevik.zxkjl.mhdh.library.FlowTagLayout;
import com.gallevik.zxkjl.mhdh.library.OnTagSelectListener;
import com.gallevik.zxkjl.mhdh.pickerview.OptionsPickerView;
import com.gallevik.zxkjl.mhdh.utils.AddressUtils;
import com.gallevik.zxkjl.mhdh.utils.MyApplication;
import com.gallevik.zxkjl.mhdh.utils.MyGiftView;
import com.gallevik.zxkjl.mhdh.utils.SharePreUtil;
import com.squareup.picasso.Picasso;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class PayStoreActivity extends BaseActivity {
    @BindView(R.id.iv_pay_head)
    ImageView ivPayHead;
    @BindView(R.id.tv_intro)
    TextView tvIntro;
    @BindView(R.id.tv_pay_rule)
    TextView tvPayRule;
    @BindView(R.id.rb_alipay)
    RadioButton rbAlipay;
    @BindView(R.id.rb_wechat)
    RadioButton rbWechat;
    @BindView(R.id.et_receive_name)
    EditText etReceiveName;
    @BindView(R.id.et_receive_phone)
    EditText etReceivePhone;
@BindView(R.id.et_receiver_address)
    TextView etReceiverAddress;
    @BindView(R.id.et_detail_addre)
    EditText etDetailAddre;
    @BindView(R.id.tv_sure_pay)
    TextView tvSurePay;
    @BindView(R.id.iv_back_pay_store)
    ImageView ivBackPayStore;
    @BindView(R.id.gif)
    MyGiftView gif;
    /**
     * Read from shared preferences in initView and sent as the "token" parameter of every request,
     * so it must be set before initData starts them.
     */
    private String token;
    /**
     * The what code that ties the Alipay worker's message to the case in handleMessage.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Created and registered in onCreate; requestWeChatData sends its PayReq through this
     * instance.
     */
    private IWXAPI msgApi;
    @BindView(R.id.color_flow_layout)
    FlowTagLayout colorFlowLayout;
    /**
     * Stays null until requestIntroPic's response arrives; the tag listener uses it.
     */
    private GiftSelectAdapter selectAdapter;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the Map that PayTask.payV2 returned in payV2's runnable, which is
                    // why the cast holds.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);

                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {

                        Toast.makeText(PayStoreActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // Finishing after opening the success screen keeps back navigation from
                        // returning to this paid order.
                        startActivity(new Intent(PayStoreActivity.this,StoreSuccessActivity.class));
                        finish();
                    } else {

                        // Every status other than "9000" gets this same message.
                        Toast.makeText(PayStoreActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };
    /**
     * Three parallel lists filled by AddressUtils.initData: allCityBeanList.get(i) holds the
     * cities of province i, and allDistrictBeanList.get(i).get(j) holds the districts of city j in
     * that province, the indexing onOptionsSelect relies on.
     */
    ArrayList<AllProvinceBean> provinceBeanList = new ArrayList<>();
    ArrayList<ArrayList<CityBean>> allCityBeanList = new ArrayList<>();
    ArrayList<ArrayList<ArrayList<DistrictBean>>> allDistrictBeanList = new ArrayList<>();
    /**
     * Built only in showOptions after the address data loads, so it is null before then.
     */
    private OptionsPickerView pvOptions;
    private String receiver;
    /**
     * These start empty, so an order sent before an address is picked carries empty province, city
     * and district values.
     */
    private String province = "";
    private String city = "";
    private String district = "";
    private String street;
    private String is_def = "0";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_store);
        MyApplication.getInstance().addActivity(this);
        // Binding must happen before initData, which uses colorFlowLayout and gif right away.
        ButterKnife.bind(this);


        msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        // initView runs first so token is set before initData's requests read it.
        initView();
        initData();


    }
    /**
     * Refilled from the edit texts on each pay tap and read by both order requests.
     */
    private String receiver_name="";
    private String receiver_phone="";
    private String detail_addro="";

    private void initView() {
        token = SharePreUtil.getString(this, "token", "token");
    }

    /**
     * Passed unchanged to the GiftSelectAdapter constructor; nothing in this class changes it from
     * 0.
     */
    public int leftPosition = 0;
    /**
     * Empty until the package list loads, then set to the first package and replaced by any tapped
     * tag; it is sent with each order.
     */
    private String pack_id="";
    private void initData() {
        colorFlowLayout.setTagCheckedMode(1);
        // The two requests run concurrently and may finish in either order; each callback writes
        // only its own state.
        requestIntroPic();
        requestAllAreaData();
        colorFlowLayout.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList, int position, boolean marked) {
                // Reads the tapped package from the adapter, which exists only after
                // requestIntroPic's response has set it.
                PicBeanData beanData = (PicBeanData) parent.getAdapter().getItem(position);
                pack_id = beanData.getPack_id();
                selectAdapter.clearSelection(position);
                selectAdapter.notifyDataSetChanged();

            }
        });

    }

    /**
     * 获取礼包展示页面图片
     */
    private void requestIntroPic() {
        // Shown as a loading indicator; both the error and the response callback hide it again.
        gif.setVisibility(View.VISIBLE);
        String loadPic = "https://www.shop.example/fxapp.php?c=openpay&a=ad";
        OkHttpUtils.post().url(loadPic).addParams("token", token).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(PayStoreActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                gif.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response, int id) {
                gif.setVisibility(View.GONE);
                Log.d("response", response);
                Gson gson = new Gson();
                // The reply is parsed twice: first into CardRechargeBean just for the error code,
                // then, on "0", into StorePic for the data. "1" shows error_info, "403" opens the
                // login screen without finishing this one, and any other code does nothing.
                CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                if (bean.getError().equals("0")) {
                    StorePic storePic = gson.fromJson(response, StorePic.class);
                    if (storePic.getError().equals("0")) {
                        PicBean picBean = storePic.getData();
                        String picUrl = picBean.getImg_url();
                        // The same drawable is used while the image loads and if loading fails.
                        Picasso.with(PayStoreActivity.this).load(picUrl).placeholder(R.mipmap.paystore_defx).error(R.mipmap.paystore_defx).into(ivPayHead);
                        List<PicBeanData> beanDatas = picBean.getBigpackage();
                        selectAdapter = new GiftSelectAdapter(PayStoreActivity.this, beanDatas, leftPosition);
                        colorFlowLayout.setAdapter(selectAdapter);
                        selectAdapter.notifyDataSetChanged();
                        // The first package becomes the default so an order placed without tapping
                        // a tag still has a pack_id; an empty list leaves it "".
                        if(beanDatas.size()>0){
                            PicBeanData picBeanData = beanDatas.get(0);
                            pack_id = picBeanData.getPack_id();
                        }


                    } else if (storePic.getError().equals("1")) {
                        Toast.makeText(PayStoreActivity.this, storePic.getError_info(), Toast.LENGTH_LONG).show();
                    }
                } else if (bean.getError().equals("1")) {
                    Toast.makeText(PayStoreActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                } else if (bean.getError().equals("403")) {
                    startActivity(new Intent(PayStoreActivity.this, LoginActivity.class));
                }
            }
        });
    }


    private void showOptions() {
        //选项选择器
        pvOptions = new OptionsPickerView<>(this);

        // The picker takes the three parallel lists in the province, city, district indexing
        // described at their declarations.
        pvOptions.setPicker(provinceBeanList, allCityBeanList, allDistrictBeanList, true);
        pvOptions.setCyclic(false, false, false);
        //设置默认选中的三级项目
        pvOptions.setSelectOptions(0, 0, 0);
        pvOptions.setTextSize(16);
        //监听确定选择按钮
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                //返回的分别是三个级别的选中位置
                province = provinceBeanList.get(options1).getPickerViewText();
                city = allCityBeanList.get(options1).get(option2).getPickerViewText();
                ArrayList<DistrictBean> districtBeen = allDistrictBeanList.get(options1).get(option2);
                // A city with no districts clears district, so only province and city
                // are shown.
                if (districtBeen.size() != 0) {
                    district = districtBeen.get(options3).getPickerViewText();
                    String tx = province+" "+city+" "+district;
                    etReceiverAddress.setText(tx);
                } else {
                    district = "";
                    String tx = province+" "+city;
                    etReceiverAddress.setText(tx);
                }
            }
        });
    }

    /**
     * 获取所有地址
     */
    private void requestAllAreaData() {
        String loadPic = "https://www.shop.example/fxapp.php?c=address&a=allarea";
        // Same error-code handling as requestIntroPic; on success AddressUtils.initData fills the
        // shared lists in place, and only after that is showOptions called so the picker is built
        // over loaded data.
        OkHttpUtils.post().url(loadPic).addParams("token", token).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(PayStoreActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.d("response", response);
                Gson gson = new Gson();
                CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                if (bean.getError().equals("0")) {
                    AllAddressBean allAddressBean = gson.fromJson(response, AllAddressBean.class);
                    if (allAddressBean.getError().equals("0")) {
                        AddressUtils.initData(provinceBeanList, allCityBeanList, allDistrictBeanList, allAddressBean);
                        showOptions();
                    } else if (allAddressBean.getError().equals("1")) {
                        Toast.makeText(PayStoreActivity.this, allAddressBean.getError_info(), Toast.LENGTH_LONG).show();
                    }
                } else if (bean.getError().equals("1")) {
                    Toast.makeText(PayStoreActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                } else if (bean.getError().equals("403")) {
                    startActivity(new Intent(PayStoreActivity.this, LoginActivity.class));
                }
            }
        });
    }


    private boolean isWXAppInstalledAndSupported() {
        // Uses its own instance, created with a null app id and then registered, only to query
        // installation and API support; msgApi is left untouched.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        boolean isPaySupported = msgApi.isWXAppInstalled() && msgApi.isWXAppSupportAPI();
        return isPaySupported;

    }

    @OnClick({R.id.et_receiver_address, R.id.tv_sure_pay, R.id.iv_back_pay_store})
    public void onClick(View view) {
        // The three ids match the @OnClick list and the listeners attached by the view binder.
        switch (view.getId()) {
            case R.id.et_receiver_address:
                //隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden so it does not cover the picker that opens next.
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                // 地址数据加载完成后才有选择器
                if (pvOptions != null) {
                    pvOptions.show();
                }
                break;
            case R.id.tv_sure_pay:
                // The inputs are copied into fields at tap time because the request methods read
                // these fields, not the views; they are sent as typed.
                receiver_name = etReceiveName.getText().toString();
                receiver_phone = etReceivePhone.getText().toString();
                detail_addro = etDetailAddre.getText().toString();
                if (rbAlipay.isChecked()) {
                    requestAlipayData();
                }
                if (rbWechat.isChecked()) {
                    //检测是否安装微信
                    boolean isWeCHatInstall = isWXAppInstalledAndSupported();
                    if (isWeCHatInstall) {
                        // Records "4" under "pay_type" in shared preferences before the WeChat
                        // order is requested.
                        SharePreUtil.putString(this, "pay_type", "pay_type", "4");
                        requestWeChatData();
                    } else {
                        Toast.makeText(this, "请先安装微信", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.iv_back_pay_store:
                finish();
                break;
        }
    }


    /**
     * 支付宝支付
     */
    private void requestAlipayData() {
        gif.setVisibility(View.VISIBLE);
        String loadPic = "https://www.shop.example/fxapp.php?c=cotisationpay&a=index";
        // This request differs from requestWeChatData's only in pay_type "1" instead of "2".
        OkHttpUtils.post().url(loadPic).addParams("token", token)
                .addParams("pay_type", "1")
                .addParams("consignee", receiver_name)
                .addParams("mobile", receiver_phone)
                .addParams("province", province)
                .addParams("city", city)
                .addParams("district", district)
                .addParams("address", detail_addro)
                .addParams("pack_id",pack_id)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d("Exception", "Exception =" + e.toString());
                Toast.makeText(PayStoreActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                gif.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response, int id) {
                gif.setVisibility(View.GONE);
                Gson gson = new Gson();
                CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                // On "0" the data field is the Alipay order string handed to payV2; any other
                // inner code shows its error_info, and outer "1" and "403" act as in the other
                // requests.
                if (bean.getError().equals("0")) {
                    AlipayBean alipayBean = gson.fromJson(response, AlipayBean.class);
                    if (alipayBean.getError().equals("0")) {
                        String order_info = alipayBean.getData();
                        payV2(order_info);
                    } else {
                        Toast.makeText(PayStoreActivity.this, alipayBean.getError_info(), Toast.LENGTH_SHORT).show();
                    }
                } else if (bean.getError().equals("1")) {
                    Toast.makeText(PayStoreActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                } else if (bean.getError().equals("403")) {
                    startActivity(new Intent(PayStoreActivity.this, LoginActivity.class));
                }
            }
        });
    }


    /**
     * 支付宝2.0
     *
     * @param order_info 订单信息
     */
    public void payV2(final String order_info) {
        // PayTask.payV2 blocks until payment ends, so it runs here; its result Map goes to
        // mHandler for the UI work.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(PayStoreActivity.this);
                Map<String, String> result = alipay.payV2(order_info, true);
                Log.i("msp", result.toString());

                // Tagging the message with SDK_PAY_FLAG is what makes handleMessage's case pick it
                // up on the main thread.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中发起支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    /**
     * 微信支付
     */
    private void requestWeChatData() {
        gif.setVisibility(View.VISIBLE);
        String loadPic = "https://www.shop.example/fxapp.php?c=cotisationpay&a=index";
        OkHttpUtils.post().url(loadPic).addParams("token", token)
                .addParams("pay_type", "2")
                .addParams("consignee", receiver_name)
                .addParams("mobile", receiver_phone)
                .addParams("province", province)
                .addParams("city", city)
                .addParams("district", district)
                .addParams("address", detail_addro)
                .addParams("pack_id", pack_id)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d("Exception", "Exception =" + e.toString());
                Toast.makeText(PayStoreActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                gif.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response, int id) {
                gif.setVisibility(View.GONE);
                Gson gson = new Gson();
                CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                // Same two-step parse and error-code handling as the Alipay request, but on "0"
                // the data carries the fields of a WeChat pay request.
                if (bean.getError().equals("0")) {
                    WeChatBean weChatBean = gson.fromJson(response, WeChatBean.class);
                    if (weChatBean.getError().equals("0")) {
                        WeChatPayBean chatPayBean = weChatBean.getData();
                        String appid = chatPayBean.getAppid();
                        String partnerid = chatPayBean.getPartnerid();
                        String nonce_str = chatPayBean.getNoncestr();
                        String prepay_id = chatPayBean.getPrepayid();
                        String sign = chatPayBean.getSign();
                        String timeStamp = chatPayBean.getTimestamp();
                        //调用微信支付
                        PayReq request = new PayReq();
                        request.appId = appid;
                        request.partnerId = partnerid;
                        request.prepayId = prepay_id;
                        // packageValue is the only fixed value; every other PayReq field is copied
                        // unchanged from the server reply.
                        request.packageValue = "Sign=WXPay";
                        request.nonceStr = nonce_str;
                        request.timeStamp = timeStamp;
                        request.sign = sign;
                        // sendReq only hands the request to WeChat; this class never reads the
                        // payment outcome.
                        msgApi.sendReq(request);
                    } else {
                        Toast.makeText(PayStoreActivity.this, weChatBean.getError_info(), Toast.LENGTH_SHORT).show();
                    }
                } else if (bean.getError().equals("1")) {
                    Toast.makeText(PayStoreActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                } else if (bean.getError().equals("403")) {
                    // A "403" reply opens the login screen, as in the other requests.
                    startActivity(new Intent(PayStoreActivity.this, LoginActivity.class));
                }
            }
        });

    }

}
