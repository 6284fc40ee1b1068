/*
 * Shows shipment details for an order. openLogisticsInfo puts the order id, order product id and
 * product id into the Intent, and onCreate reads them back. initData then posts the stored token
 * and the two order ids to the logistics endpoint. The first entry of the returned list fills four
 * labels and supplies the query parameters of a tracking page loaded into the WebView. The loading
 * gif is shown when the request starts and is hidden on a network error, on empty data, on error
 * codes "1" or "403", or when the page finishes loading.
 */
package com.gallevik.zxkjl.mhdh.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.bean.CardRechargeBean;
import com.gallevik.zxkjl.mhdh.bean.LogisticsBean;
import com.gallevik.zxkjl.mhdh.bean.LogisticsDataBean;
import com.gallevik.zxkjl.mhdh.utils.MyApplication;
import com.gallevik.zxkjl.mhdh.utils.MyGiftView;
import com.gallevik.zxkjl.mhdh.utils.SharePreUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class LogisticsInfoActivity extends BaseActivity implements View.OnClickListener {

    private String order_id;
    private String order_product_id;
    private TextView tv_logistics_company;
    private TextView tv_logistics_serial;
    private TextView tv_logistics_send_time;
    private TextView tv_logistics_send_man;
    private WebView webview_logistics;
    private View progressBar;
    private  String product_id;
    private String token;
    private MyGiftView gif;

    /**
     * product_id is not sent to the logistics request; it is only appended to the tracking page
     * query string.
     */
    public static void openLogisticsInfo(Context mContext, String order_id, String order_product_id, String product_id) {

        /**
         * 查看物流详情
         * @param order_id
         * @param order_product_id
         */
        Intent mIntent = new Intent();
        mIntent.setClass(mContext, LogisticsInfoActivity.class);
        mIntent.putExtra("order_id", order_id);
        mIntent.putExtra("order_product_id", order_product_id);
        mIntent.putExtra("product_id",product_id);
        mContext.startActivity(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics_info);
        PushAgent.getInstance(this).onAppStart();


        MyApplication.getInstance().addActivity(this);// 加入Activity
        // 接收数据
        order_id = getIntent().getStringExtra("order_id");
        order_product_id = getIntent().getStringExtra("order_product_id");
        product_id = getIntent().getStringExtra("product_id");

        initView();
        initData();
    }

    private void initView() {
        // Token saved by LoginActivity after a successful login, and sent with the request.
        token = SharePreUtil.getString(this,"token","token");
        progressBar = findViewById(R.id.include_progress);
        ImageView iv_back_logistics_info = (ImageView) findViewById(R.id.iv_back_logistics_info);
        iv_back_logistics_info.setOnClickListener(this);
        tv_logistics_company = (TextView) findViewById(R.id.tv_logistics_company);
        tv_logistics_serial = (TextView) findViewById(R.id.tv_logistics_serial);
        tv_logistics_send_man = (TextView) findViewById(R.id.tv_logistics_send_man);
        tv_logistics_send_time = (TextView) findViewById(R.id.tv_logistics_send_time);
        webview_logistics = (WebView) findViewById(R.id.webview_logistics);
        gif = (MyGiftView) findViewById(R.id.gif);
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page statistics start here and end in onPause with the same page name.
        MobclickAgent.onPageStart("物流信息页面"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("物流信息页面");
        MobclickAgent.onPause(this);
    }

    private void initData() {
        requestLogisticsData();

    }

    /**
     * 物流接口
     */
    private void requestLogisticsData() {
        // Shown until a callback branch or the WebView's onPageFinished hides it.
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils.post()
                .url("https://www.store.example/fxapp.php?c=order&a=logistics")
                .addParams("token",token)
                .addParams("order_id", order_id)
                .addParams("order_product_id", order_product_id)

                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        gif.setVisibility(View.GONE);
                        Toast.makeText(LogisticsInfoActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("response", response);
                        Gson gson = new Gson();
                      //订单异常判断
                        CardRechargeBean cardRechargeBean = gson.fromJson(response, CardRechargeBean.class);
                        // Code "0" goes on to the data; "1" shows the server message; "403" opens
                        // the login screen.
                        if(cardRechargeBean.getError().equals("0")){
                            LogisticsBean logisticsBean = gson.fromJson(response, LogisticsBean.class);

                            if (logisticsBean.getError().equals("0")) {
                                List<LogisticsDataBean> logisticsDataBeanList = logisticsBean.getData();
                                // With no entries, the labels keep their layout text and no page
                                // is loaded.
                                if (logisticsDataBeanList == null || logisticsDataBeanList.isEmpty()) {
                                    gif.setVisibility(View.GONE);
                                    return;
                                }
                                // Only the first entry is shown, even when the list has several.
                                LogisticsDataBean logisticsDataBean = logisticsDataBeanList.get(0);
                                // Each label is a fixed prefix plus the field value; for example
                                // the company label reads "物流公司: " followed by the company name.
                                tv_logistics_company.setText("物流公司: " + logisticsDataBean.getLogistics_company());
                                tv_logistics_serial.setText("运单号: " + logisticsDataBean.getLogistics_order());
                                tv_logistics_send_man.setText("配送员: " + logisticsDataBean.getDelivery_name());
                                tv_logistics_send_time.setText("发货时间: " + logisticsDataBean.getDelivery_time());
                                String url_method = "https://www.store.example/appshare.php?c=logisview";
                                // Builds the tracking page query from the company id, waybill
                                // number, delivery time, company name and product id, appended to
                                // a base URL that already has "?c=logisview", so each part starts
                                // with "&".
                                String string_key ="&logistics_company_id=" + logisticsDataBean.getLogistics_company_id()
                                       + "&logistics_order="+ logisticsDataBean.getLogistics_order()
                                       + "&logistics_time="+ logisticsDataBean.getDelivery_time()+"&logistics_name="
                                       + logisticsDataBean.getLogistics_company() +"&product_id="+product_id;
                                String url =url_method + string_key;
                                webview_logistics.loadUrl(url);
                                // Links clicked in the page load inside this WebView, and the
                                // loading gif is hidden when a page finishes.
                                webview_logistics.setWebViewClient(new WebViewClient() {
                                    @Override
                                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                        view.loadUrl(url);
                                        return true;
                                    }

                                    @Override
                                    public void onPageFinished(WebView view, String url) {
                                        gif.setVisibility(View.GONE);
                                        super.onPageFinished(view, url);
                                    }
                                });

                                // JavaScript is enabled. LOAD_NO_CACHE fetches the page again on
                                // every load. Wide viewport with overview mode fits the page to
                                // the screen width, and zoom controls are enabled.
                                WebSettings webSettings = webview_logistics.getSettings();
                                webSettings.setJavaScriptEnabled(true);//设置支持javascript脚本
                                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                                webSettings.setBuiltInZoomControls(true);//显示放大缩小按钮
                                webSettings.setSupportZoom(true); //设置是否支持缩放
                                webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                                webSettings.setLoadWithOverviewMode(true);//缩放至屏幕大小
                                webSettings.setUseWideViewPort(true);
                            } else if (logisticsBean.getError().equals("1")) {
                                // Error "1" inside the logistics payload hides the gif and shows
                                // the server message.
                                gif.setVisibility(View.GONE);
                                Toast.makeText(LogisticsInfoActivity.this, logisticsBean.getError_info(), Toast.LENGTH_LONG).show();
                            }
                        }else if(cardRechargeBean.getError().equals("1")){
                            gif.setVisibility(View.GONE);
                            Toast.makeText(LogisticsInfoActivity.this, cardRechargeBean.getError_info(), Toast.LENGTH_LONG).show();
                        }else if(cardRechargeBean.getError().equals("403")){// 跳转到登录页重新登录
                            gif.setVisibility(View.GONE);
                            Intent mIntent = new Intent();
                            mIntent.setClass(LogisticsInfoActivity.this,LoginActivity.class);
                            startActivity(mIntent);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // The back icon is the only click target registered, and it closes this screen.
        switch (v.getId()) {
            case R.id.iv_back_logistics_info:
                finish();
                break;
        }
    }
}
