/*
 * Lists the user's coupons for an order and returns the chosen one to the calling screen. onCreate
 * reads total_price and products from the launching intent and the saved token, then posts all
 * three to the coupon list endpoint. The JSON reply fills the list through SelectCouponAdapter or
 * shows the empty-state layout. When total_price is non-empty, tapping a row finishes with result
 * code 12. Tapping the no-coupon row finishes with code 13.
 */
package com.gallevik.zxkjl.mhdh.activityseat;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.activity.BaseActivity;
import com.gallevik.zxkjl.mhdh.activity.LoginActivity;
import com.gallevik.zxkjl.mhdh.adapterstore.SelectCouponAdapter;
import com.gallevik.zxkjl.mhdh.bean.CardRechargeBean;
import com.gallevik.zxkjl.mhdh.bean.CouponBean;
import com.gallevik.zxkjl.mhdh.bean.CouponDataBean;
import com.gallevik.zxkjl.mhdh.utils.MyApplication;
import com.gallevik.zxkjl.mhdh.utils.MyGiftView;
import com.gallevik.zxkjl.mhdh.utils.SharePreUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class CouponActivity extends BaseActivity {

    @BindView(R.id.iv_back_coupon_list)
    ImageView ivBackCouponList;
    @BindView(R.id.rl_empty_coupon)
    RelativeLayout rlEmptyCoupon;
    @BindView(R.id.rl_not_coupon)
    RelativeLayout rlNotCoupon;
    @BindView(R.id.lv_coupon)
    ListView lvCoupon;
    @BindView(R.id.gif)
    MyGiftView gif;
    /**
     * Login token read from SharedPreferences, with the literal "token" as the default. initView
     * must run before requestCouponData so that the request sends it.
     */
    private String token;
    private String total_price="";
    private String products="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        MyApplication.getInstance().addActivity(this);
        ButterKnife.bind(this);
        total_price = getIntent().getStringExtra("total_price");
        products = getIntent().getStringExtra("products");
        initView();
        initData();
    }

    private void initView() {
        //从Sharedpreferences里面获取token
        token = SharePreUtil.getString(this, "token", "token");

    }

    private void initData() {
        requestCouponData();
        // Rows become selectable only when an order total was passed in. Without a total, the
        // screen just lists coupons.
        if (!total_price.equals("")){
            lvCoupon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    CouponDataBean couponDataBean = (CouponDataBean) parent.getAdapter().getItem(position);
                    couponDataBean.getCoupon_member_id();
                    Intent intent = new Intent();
                    intent.putExtra("coupon_data",couponDataBean);
                    // The chosen coupon travels in the "coupon_data" extra, so CouponDataBean must
                    // be Serializable or Parcelable for putExtra to accept it.
                    setResult(12,intent);
                    finish();
                }
            });
        }

    }

    private void requestCouponData() {
        // The loading animation is shown here and hidden in both onError and onResponse, so each
        // outcome of the request clears it.
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils.post().url("https://www.shop.example/fxapp.php?c=coupon&a=coupon_member_list")
                .addParams("token", token)
                .addParams("status","1")
                .addParams("total_price",total_price)
                .addParams("products",products)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(CouponActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                gif.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response, int id) {
                gif.setVisibility(View.GONE);
                Log.d("response", response);
                Gson gson = new Gson();
                // The body is first parsed as CardRechargeBean only to read the error code. The
                // same string is parsed again as CouponBean when that code is "0". For example, an
                // error of "403" skips the second parse and opens LoginActivity.
                CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                if (bean.getError().equals("0")) {
                    CouponBean couponBean = gson.fromJson(response, CouponBean.class);
                    if (couponBean.getError().equals("0")){
                        List<CouponDataBean> couponDataBeanList = couponBean.getData();
                        // An empty list shows the empty-state layout and hides the no-coupon row.
                        // The adapter is set in both cases.
                        if (couponDataBeanList.size() == 0) {
                            rlEmptyCoupon.setVisibility(View.VISIBLE);
                            rlNotCoupon.setVisibility(View.GONE);
                        } else {
                            rlEmptyCoupon.setVisibility(View.GONE);
                            rlNotCoupon.setVisibility(View.VISIBLE);
                        }
                        SelectCouponAdapter couponAdapter = new SelectCouponAdapter(CouponActivity.this, couponDataBeanList);
                        lvCoupon.setAdapter(couponAdapter);
                    }else if (couponBean.getError().equals("1")){
                        Toast.makeText(CouponActivity.this, couponBean.getError_info(), Toast.LENGTH_LONG).show();
                    }

                } else if (bean.getError().equals("1")) {
                    Toast.makeText(CouponActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                } else if (bean.getError().equals("403")) {
                    // The login screen opens without finishing this one. Codes other than "0", "1"
                    // and "403" change nothing beyond hiding the animation.
                    startActivity(new Intent(CouponActivity.this, LoginActivity.class));
                }
            }
        });
    }

    @OnClick({R.id.iv_back_coupon_list, R.id.rl_not_coupon})
    public void onClick(View view) {
        // The binder routes both the back arrow and the no-coupon row here. Any other id falls
        // through the switch with no effect.
        switch (view.getId()) {
            case R.id.iv_back_coupon_list://返回
                finish();
                break;
            case R.id.rl_not_coupon://不使用优惠券
                Intent intent = new Intent();
                intent.putExtra("not_use_coupon","0");
                // Code 13 lets the caller tell "use no coupon" apart from the back arrow, which
                // finishes without setting a result.
                setResult(13,intent);
                finish();
                break;
        }
    }
}
