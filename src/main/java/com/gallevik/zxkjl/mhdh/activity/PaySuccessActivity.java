/*
 * Shown after a payment: it fetches the coupons tied to the order and lists them under a header
 * that links to the order list or home. openPaySuccess passes order_sn, which onCreate reads after
 * ButterKnife.bind and before initView. requestCouponData sends that value and uses the bound gif
 * view as its loading indicator. initView attaches the header before initData starts the request,
 * and the callback then fills the list through SelectCouponAdapter. The back key is consumed, so
 * leaving goes through the targets handled in onClick.
 */
package com.gallevik.zxkjl.mhdh.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.adapterstore.SelectCouponAdapter;
import com.gallevik.zxkjl.mhdh.bean.CardRechargeBean;
import com.gallevik.zxkjl.mhdh.bean.CouponBean;
import com.gallevik.zxkjl.mhdh.bean.CouponDataBean;
import com.gallevik.zxkjl.mhdh.utils.MyApplication;
import com.gallevik.zxkjl.mhdh.utils.MyGiftView;
import com.gallevik.zxkjl.mhdh.utils.SharePreUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class PaySuccessActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Found by findViewById on the same id as the bound lvCoupon, so both fields refer to one
     * ListView. The header and the adapter are set through this field.
     */
    private ListView lv_coupon;
    private String token;
    /**
     * The empty default is replaced in onCreate by the extra, which is null if the intent had
     * none.
     */
    private String order_sn = "";
    /**
     * Description block inside the header; it is hidden when the response lists no coupons.
     */
    private RelativeLayout rl_coupon_desc;
    @BindView(R.id.tv_go_order)
    TextView tvGoOrder;
    @BindView(R.id.tv_go_home)
    TextView tvGoHome;
    @BindView(R.id.ll_pay_success)
    LinearLayout llPaySuccess;
    @BindView(R.id.lv_coupon)
    ListView lvCoupon;
    @BindView(R.id.gif)
    MyGiftView gif;

    public static void openPaySuccess(Context context, String order_sn) {
        Intent intent = new Intent();
        intent.setClass(context, PaySuccessActivity.class);
        intent.putExtra("order_sn", order_sn);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
        MyApplication.getInstance().addActivity(this);
        // Binding must happen before requestCouponData, because that method uses gif right away.
        ButterKnife.bind(this);
        order_sn = getIntent().getStringExtra("order_sn");
        initView();
        initData();
    }

    private void initView() {
        token = SharePreUtil.getString(this, "token", "token");
        lv_coupon = (ListView) findViewById(R.id.lv_coupon);
        // The header is added here, before the callback calls setAdapter, so it sits above the
        // coupon rows.
        View headerView = initHeaderView();
        lv_coupon.addHeaderView(headerView);
    }

    private View initHeaderView() {
        View headerView = View.inflate(this,R.layout.coupon_header,null);
        rl_coupon_desc = (RelativeLayout) headerView.findViewById(R.id.rl_coupon_desc);
        TextView tv_see_order = (TextView) headerView.findViewById(R.id.tv_see_order);
        // The header's two text views share this activity's onClick and are matched by the ids
        // tv_see_order and tv_back_home.
        tv_see_order.setOnClickListener(this);
        TextView tv_back_home = (TextView) headerView.findViewById(R.id.tv_back_home);
        tv_back_home.setOnClickListener(this);
       return headerView;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same page name goes to onPageStart here and to onPageEnd in onPause, so the
        // analytics page is paired.
        MobclickAgent.onPageStart("支付成功页面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("支付成功页面");
        MobclickAgent.onPause(this);
    }

    private void initData() {
        requestCouponData();
    }

    private void requestCouponData() {
        gif.setVisibility(View.VISIBLE);
        final StringCallback stringCallback = new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(PaySuccessActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                gif.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(final String response, int id) {
                gif.setVisibility(View.GONE);
                Log.d("response", response);
                Gson gson = new Gson();
                // Parsed first only for the error code; when it is "0", the same text is parsed
                // again as CouponBean for the list.
                CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                if (bean.getError().equals("0")) {
                    CouponBean couponBean = gson.fromJson(response, CouponBean.class);
                    if (couponBean.getError().equals("0")) {
                        final List<CouponDataBean> couponDataBeanList = couponBean.getData();
                        // Example: with an empty data list the description is hidden, but an
                        // adapter is still set, so only the header shows.
                        if(couponDataBeanList.size() == 0) {
                            rl_coupon_desc.setVisibility(View.GONE);
                        } else {
                            rl_coupon_desc.setVisibility(View.VISIBLE);
                        }
                        SelectCouponAdapter couponAdapter = new SelectCouponAdapter(PaySuccessActivity.this, couponDataBeanList);
                        lv_coupon.setAdapter(couponAdapter);
                    } else if (couponBean.getError().equals("1")) {
                        Toast.makeText(PaySuccessActivity.this, couponBean.getError_info(), Toast.LENGTH_LONG).show();
                    }
                } else if (bean.getError().equals("1")) {
                    Toast.makeText(PaySuccessActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                } else if (bean.getError().equals("403")) {
                    // On 403 LoginActivity is opened while this screen stays on the stack.
                    startActivity(new Intent(PaySuccessActivity.this, LoginActivity.class));
                }
            }
        };
        OkHttpUtils.post()
                .url("https://www.shop-api.example/fxapp.php?c=getordercoupon&a=index")
                .addParams("token", token)
                .addParams("order_sn", order_sn)
                .build()
                .execute(stringCallback);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //拦截返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // tv_go_order and the header's tv_see_order both open the order list with arguments 0
            // and 0, then finish this screen.
            case R.id.tv_go_order:
            case R.id.tv_see_order:
                OrderActivity.openDifferentOrder(PaySuccessActivity.this,0,0);
                finish();
                break;
            // Both home ids open HomeActivity with "1", then finish this screen.
            case R.id.tv_go_home:
            case R.id.tv_back_home:
                HomeActivity.openHomeFragment(PaySuccessActivity.this,"1");
                finish();
                break;
        }
    }
}
