/*
 * Lists the user's coupons for one of three statuses, each chosen by a tab whose underline view
 * marks the selection. Choosing a tab updates the underlines and posts the status to the
 * coupon-list endpoint. The coupons in the reply replace the ListView's adapter and switch the
 * empty-state layout on or off. currentStatus records the latest request, so replies for an
 * earlier tab are discarded.
 */
package com.gallevik.zxkjl.mhdh.activityseat;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.activity.BaseActivity;
import com.gallevik.zxkjl.mhdh.activity.LoginActivity;
import com.gallevik.zxkjl.mhdh.adapterstore.CouponAdapter;
import com.gallevik.zxkjl.mhdh.bean.CardRechargeBean;
import com.gallevik.zxkjl.mhdh.bean.CouponBean;
import com.gallevik.zxkjl.mhdh.bean.CouponDataBean;
import com.gallevik.zxkjl.mhdh.utils.Constants;
import com.gallevik.zxkjl.mhdh.utils.MyApplication;
import com.gallevik.zxkjl.mhdh.utils.MyGiftView;
import com.gallevik.zxkjl.mhdh.utils.SharePreUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

/**
 * 我的优惠券, by status: "1" 未使用, "2" 已使用, "3" 已过期/已失效. Tapping an unused coupon opens
 * the products it applies to (CouponAdapter).
 */
public class CouponListActivity extends BaseActivity implements View.OnClickListener {
    private ListView lv_my_coupon;
    private RelativeLayout rl_empty_coupon;
    private View view_coupon_unused;
    private View view_coupon_used;
    private View view_coupon_expired;
    private MyGiftView gif;
    private View progressBar;
    private String token;
    /**
     * Holds the status of the newest request and is compared in both callbacks before anything is
     * shown.
     */
    private String currentStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_list);
        PushAgent.getInstance(this).onAppStart();
        MyApplication.getInstance().addActivity(this);
        initView();
        // The screen opens on 未使用 and loads it at once.
        showStatus("1");
    }

    private void initView() {
        token = SharePreUtil.getString(this, "token", "token");
        progressBar = findViewById(R.id.include_progress);
        gif = (MyGiftView) findViewById(R.id.gif);
        ImageView iv_back_my_coupon = (ImageView) findViewById(R.id.iv_back_my_coupon);
        iv_back_my_coupon.setOnClickListener(this);
        RelativeLayout rl_coupon_unused = (RelativeLayout) findViewById(R.id.rl_coupon_unused);
        rl_coupon_unused.setOnClickListener(this);
        RelativeLayout rl_coupon_used = (RelativeLayout) findViewById(R.id.rl_coupon_used);
        rl_coupon_used.setOnClickListener(this);
        RelativeLayout rl_coupon_expired = (RelativeLayout) findViewById(R.id.rl_coupon_expired);
        rl_coupon_expired.setOnClickListener(this);
        view_coupon_unused = findViewById(R.id.view_coupon_unused);
        view_coupon_used = findViewById(R.id.view_coupon_used);
        view_coupon_expired = findViewById(R.id.view_coupon_expired);
        lv_my_coupon = (ListView) findViewById(R.id.lv_my_coupon);
        rl_empty_coupon = (RelativeLayout) findViewById(R.id.rl_empty_coupon);
    }

    private void showStatus(String status) {
        // For "1", "2" or "3" exactly one underline is visible.
        view_coupon_unused.setVisibility(status.equals("1") ? View.VISIBLE : View.GONE);
        view_coupon_used.setVisibility(status.equals("2") ? View.VISIBLE : View.GONE);
        view_coupon_expired.setVisibility(status.equals("3") ? View.VISIBLE : View.GONE);
        requestCouponData(status);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("我的优惠券页面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我的优惠券页面");
        MobclickAgent.onPause(this);
    }

    private void requestCouponData(final String status) {
        // This is set before the request is sent, so a reply that arrives after another tab is
        // tapped finds it already changed.
        currentStatus = status;
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils.post().url(Constants.URL_COUPONLIST_INFO)
                .addParams("token", token)
                .addParams("status", status)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Example: tap 已使用 ("2") and then 未使用 ("1") before the first reply. The "2" reply,
                // or its error, sees currentStatus "1" and is dropped, and the gif stays until the
                // "1" reply arrives.
                if (!status.equals(currentStatus)) {
                    return;
                }
                Toast.makeText(CouponListActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                gif.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response, int id) {
                if (!status.equals(currentStatus)) {
                    return;
                }
                gif.setVisibility(View.GONE);
                Log.d("response", response);
                Gson gson = new Gson();
                // The shared error and error_info fields are read first; the full coupon bean is
                // parsed only when error is "0".
                CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                if (bean.getError().equals("0")) {
                    CouponBean couponBean = gson.fromJson(response, CouponBean.class);
                    if (couponBean.getError().equals("0")) {
                        List<CouponDataBean> couponDataBeanList = couponBean.getData();
                        // An empty list shows the empty layout, and the adapter is still replaced,
                        // so rows from the previous tab are cleared.
                        if (couponDataBeanList.size() == 0) {
                            rl_empty_coupon.setVisibility(View.VISIBLE);
                        } else {
                            rl_empty_coupon.setVisibility(View.GONE);
                        }
                        // A new CouponAdapter is built for every reply rather than updating the
                        // old one.
                        lv_my_coupon.setAdapter(new CouponAdapter(CouponListActivity.this, couponDataBeanList));
                    } else if (couponBean.getError().equals("1")) {
                        Toast.makeText(CouponListActivity.this, couponBean.getError_info(), Toast.LENGTH_LONG).show();
                    }
                } else if (bean.getError().equals("1")) {
                    Toast.makeText(CouponListActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                } else if (bean.getError().equals("403")) {
                    // On "403" the login screen opens on top while this screen stays beneath;
                    // other codes show nothing.
                    startActivity(new Intent(CouponListActivity.this, LoginActivity.class));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_my_coupon:
                finish();
                break;
            case R.id.rl_coupon_unused:
                // Tapping the tab that is already selected sends the request again and reloads the
                // list.
                showStatus("1");
                break;
            case R.id.rl_coupon_used:
                showStatus("2");
                break;
            case R.id.rl_coupon_expired:
                showStatus("3");
                break;
        }
    }
}
