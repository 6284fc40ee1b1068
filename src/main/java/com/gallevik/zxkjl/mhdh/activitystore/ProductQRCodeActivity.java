/*
 * Shows one product's QR code poster. The caller passes a product id through openProductQRCode,
 * and onCreate reads it back from the intent, binds the views in initView and makes a single
 * request with the stored token and that id. The reply is read twice: first for its error code,
 * then, on "0", as a QRCodeBean whose data fills the shop name, product name, price and three
 * images. Error "1" shows the server's message, and "403" opens the login screen. Nothing is
 * retried, so the screen stays as laid out if the request fails.
 */
package com.gallevik.zxkjl.mhdh.activitystore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.activity.BaseActivity;
import com.gallevik.zxkjl.mhdh.activity.LoginActivity;
import com.gallevik.zxkjl.mhdh.bean.CardRechargeBean;
import com.gallevik.zxkjl.mhdh.beanstore.QRCodeBean;
import com.gallevik.zxkjl.mhdh.beanstore.QRCodeDataBean;
import com.gallevik.zxkjl.mhdh.utils.Constants;
import com.gallevik.zxkjl.mhdh.utils.MyApplication;
import com.gallevik.zxkjl.mhdh.utils.MyGiftView;
import com.gallevik.zxkjl.mhdh.utils.SharePreUtil;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 商品二维码: the product's QR code poster (c=v14&a=productqrcode) with its picture, name, price
 * and the store.
 */
public class ProductQRCodeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read in initView from SharePreUtil under the key "token" and posted with the request; it
     * must be set before requestQRCode runs, which onCreate ensures by calling initView first.
     */
    private String token;
    private String product_id;
    private View progressBar;
    private MyGiftView gif;
    private ImageView iv_shop_img;
    private TextView tv_shop_name;
    private ImageView iv_product_pic;
    private TextView tv_product_name;
    private TextView tv_product_price;
    private ImageView iv_qrcode;

    /**
     * Starts this screen with the product id under the "product_id" extra, the only input onCreate
     * reads.
     */
    public static void openProductQRCode(Context context, String product_id) {
        Intent intent = new Intent();
        intent.setClass(context, ProductQRCodeActivity.class);
        intent.putExtra("product_id", product_id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_qrcode);
        PushAgent.getInstance(this).onAppStart();
        MyApplication.getInstance().addActivity(this);
        // Must be read before requestQRCode, which posts it; when the extra is missing,
        // getStringExtra gives null here.
        product_id = getIntent().getStringExtra("product_id");
        initView();
        // initView must run first, because it sets the token and every view the reply callback
        // writes into.
        requestQRCode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name here must match the one passed to onPageEnd in onPause so the two calls
        // pair up.
        MobclickAgent.onPageStart("商品二维码页面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("商品二维码页面");
        MobclickAgent.onPause(this);
    }

    private void initView() {
        token = SharePreUtil.getString(this, "token", "token");
        progressBar = findViewById(R.id.include_progress);
        gif = (MyGiftView) findViewById(R.id.gif);
        ImageView iv_back_product_qrcode = (ImageView) findViewById(R.id.iv_back_product_qrcode);
        iv_back_product_qrcode.setOnClickListener(this);
        iv_shop_img = (ImageView) findViewById(R.id.iv_shop_img);
        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        iv_product_pic = (ImageView) findViewById(R.id.iv_product_pic);
        tv_product_name = (TextView) findViewById(R.id.tv_product_name);
        tv_product_price = (TextView) findViewById(R.id.tv_product_price);
        iv_qrcode = (ImageView) findViewById(R.id.iv_qrcode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_product_qrcode:
                finish();
                break;
        }
    }

    /**
     * 获取商品二维码
     */
    private void requestQRCode() {
        // The gif view stays visible while the request is open, and both callbacks hide it again.
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils.post().url(Constants.URL_PRODUCT_QRCODE_INFO)
                .addParams("token", token)
                .addParams("product_id", product_id)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(ProductQRCodeActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                gif.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response, int id) {
                gif.setVisibility(View.GONE);
                Gson gson = new Gson();
                // The reply is first parsed only for its error code and message, so "0", "1" and
                // "403" are handled before any product fields are read; any other code leaves the
                // screen unchanged.
                CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                if (bean.getError().equals("0")) {
                    // Parsed a second time into the full shape. Its own error is checked again,
                    // and a value other than "0" there shows its message instead of filling the
                    // views.
                    QRCodeBean qrCodeBean = gson.fromJson(response, QRCodeBean.class);
                    if (qrCodeBean.getError().equals("0")) {
                        QRCodeDataBean dataBean = qrCodeBean.getData();
                        tv_shop_name.setText(dataBean.getShop_name());
                        tv_product_name.setText(dataBean.getProduct_name());
                        // The price is shown as sent, with only a prefix added: a retail_price of
                        // "12.50" appears as "¥12.50".
                        tv_product_price.setText("¥" + dataBean.getRetail_price());
                        // Picasso shows the placeholder while loading and the same image after a
                        // failed load, so the shop and product slots are not left empty in either
                        // case.
                        Picasso.with(ProductQRCodeActivity.this).load(dataBean.getShop_img())
                                .placeholder(R.mipmap.dianpu_empty_threex).error(R.mipmap.dianpu_empty_threex)
                                .into(iv_shop_img);
                        Picasso.with(ProductQRCodeActivity.this).load(dataBean.getPic())
                                .placeholder(R.mipmap.xiangmo_big_twox).error(R.mipmap.xiangmo_big_twox)
                                .into(iv_product_pic);
                        // The QR code load has no placeholder or error image, so this view keeps
                        // the layout's content until the load succeeds.
                        Picasso.with(ProductQRCodeActivity.this).load(dataBean.getQrcode_url()).into(iv_qrcode);
                    } else {
                        Toast.makeText(ProductQRCodeActivity.this, qrCodeBean.getError_info(), Toast.LENGTH_LONG).show();
                    }
                } else if (bean.getError().equals("1")) {
                    Toast.makeText(ProductQRCodeActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                } else if (bean.getError().equals("403")) {
                    // The login screen opens on top; this screen is not finished and does not
                    // repeat its request by itself.
                    startActivity(new Intent(ProductQRCodeActivity.this, LoginActivity.class));
                }
            }
        });
    }
}
