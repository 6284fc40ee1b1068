/*
 * Lists return requests grouped into four status tabs. Each tab header shows its own underline
 * view and calls requestReturnProData with that tab's status string; the first load uses "0". Each
 * request records its status in currentStatus, and responses for an older status are dropped, so
 * the list reflects the last tab chosen. Successful data replaces beanList and gets a new
 * ReturnProductAdapter, and the empty and no-network panels are toggled to match. Tapping a row
 * opens ReturnProductDetailActivity with that row's exchange id, and the no-network panel
 * re-requests the tab whose indicator is visible.
 */
package com.gallevik.zxkjl.mhdh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.adapter.ReturnProductAdapter;
import com.gallevik.zxkjl.mhdh.bean.CardRechargeBean;
import com.gallevik.zxkjl.mhdh.bean.ReturnApplyBean;
import com.gallevik.zxkjl.mhdh.bean.ReturnProDataBean;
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

public class ReturnProductTableActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_new_apply_for;
    private RelativeLayout rl_apply_for_finish;
    private RelativeLayout rl_cancellation,rl_refuse;
    private ImageView iv_back_return_product,iv_no_data;
    private ListView lv_return_product;
    private ReturnProductAdapter productAdapter;
    private List<ReturnProDataBean> beanList;
    private View progressBar;
    private String token;
    private MyGiftView gif;
    private RelativeLayout rl_no_data,rl_no_net;
    /**
     * Underline views of the four tabs. After any tab click exactly one is visible, and the retry
     * branch of onClick reads their visibility to decide which status to request again.
     */
    private View view_new_apply_for,view_apply_for_finish,view_cancellation,view_refuse;
    /**
     * Status of the most recent request; each response compares its own status with this value to
     * detect a stale reply.
     */
    private String currentStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is set first so initView can find its views.
        setContentView(R.layout.activity_return_product_table);
        PushAgent.getInstance(this).onAppStart();

        MyApplication.getInstance().addActivity(this);
        initView();
        initData();
    }

    /**
     * 友盟统计需要
      */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("退货列表页");  //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

 @Override
 protected void onPause() {
     super.onPause();
     MobclickAgent.onPageEnd("退货列表页"); // 保证 onPageEnd 在onPause 之前调用,因为 onPause 中会保存信息
     MobclickAgent.onPause(this);
 }


    private void initView() {
        // The token is read once here and reused by every tab request.
        token = SharePreUtil.getString(this, "token", "token");
        progressBar = findViewById(R.id.include_progress);
        gif = (MyGiftView) findViewById(R.id.gif);
        iv_back_return_product = (ImageView) findViewById(R.id.iv_back_return_product);
        iv_no_data = (ImageView) findViewById(R.id.iv_no_data);
        iv_back_return_product.setOnClickListener(this);
        rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
        rl_no_net = (RelativeLayout) findViewById(R.id.rl_no_net);

        rl_new_apply_for = (RelativeLayout) findViewById(R.id.rl_new_apply_for);
        rl_new_apply_for.setOnClickListener(this);
        rl_apply_for_finish = (RelativeLayout) findViewById(R.id.rl_apply_for_finish);
        rl_apply_for_finish.setOnClickListener(this);
        rl_cancellation = (RelativeLayout) findViewById(R.id.rl_cancellation);
        rl_cancellation.setOnClickListener(this);
        rl_refuse = (RelativeLayout) findViewById(R.id.rl_refuse);
        rl_refuse.setOnClickListener(this);

        lv_return_product = (ListView) findViewById(R.id.lv_return_product);
        view_new_apply_for = findViewById(R.id.view_new_apply_for);
        view_apply_for_finish = findViewById(R.id.view_apply_for_finish);
        view_cancellation = findViewById(R.id.view_cancellation);
        view_refuse = findViewById(R.id.view_refuse);

        // Marks the first tab as selected so the header agrees with the "0" request that initData
        // issues.
        showAccountMoneyAll();//初次获取数据时显示
    }

    /**
     * 首次请求数据和刷新按钮的显示状态
     *
     */
    private void showAccountMoneyAll() {

            view_new_apply_for.setVisibility(View.VISIBLE);
            view_apply_for_finish.setVisibility(View.GONE);
            view_cancellation.setVisibility(View.GONE);
            view_refuse.setVisibility(View.GONE);
    }

    private void initData() {
        // The list must exist before the first callback runs, because both callbacks call
        // beanList.clear().
        beanList = new ArrayList<>();
        requestReturnProData("0");

        // Rows are looked up through the adapter, so the click handler needs no index bookkeeping
        // of its own.
        lv_return_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the row from the adapter currently attached, so the id belongs to the list
                // on screen even after beanList has been reassigned.
                ReturnProDataBean proDataBean = (ReturnProDataBean) parent.getAdapter().getItem(position);
                String exchange_id = proDataBean.getExchange_id();
                ReturnProductDetailActivity.openReturnProDetail(ReturnProductTableActivity.this,exchange_id);
            }
        });
        // Retry listener: it only acts through the rl_no_net case in onClick, which repeats the
        // selected tab's request.
        rl_no_net.setOnClickListener(this);
    }

    /**
     * Fetches the list for one status. A successful response replaces the adapter only if its
     * status is still the one most recently requested, so after quick tab switches the list
     * shows the selected tab's data.
     */
    private void requestReturnProData(final String return_status) {
        // The status parameter is final so both callbacks can compare their own value with this
        // field after later requests have overwritten it. For example, tapping "5" then "-1"
        // quickly leaves currentStatus at "-1", so a late "5" reply returns early.
        currentStatus = return_status;
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils
                .post()
                .url("https://www.app.example/fxapp.php?c=orderreturn&a=index")
                .addParams("token",token)
                .addParams("return_status", return_status)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("Exception","Exception ="+e.toString());
                        Toast.makeText(ReturnProductTableActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        // On failure the no-network panel replaces the no-data panel and the
                        // shared list is emptied before the indicator is hidden.
                        rl_no_data.setVisibility(View.GONE);
                        rl_no_net.setVisibility(View.VISIBLE);
                        beanList.clear();
                        gif.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // A late reply for a tab that is no longer selected touches nothing, not
                        // even the indicator; the current request's own callback hides it.
                        if (!return_status.equals(currentStatus)) {
                            return;
                        }
                        rl_no_net.setVisibility(View.GONE);
                        gif.setVisibility(View.GONE);

                        // Empties the list that the current adapter was built on before a new one
                        // replaces it.
                        if (beanList != null) {
                            beanList.clear();
                        }
                        Gson gson = new Gson();
                        // Same two-step parse as the detail screen. "0" shows data, "1" toasts the
                        // message, "403" opens the login screen, and any other code leaves the
                        // cleared list in place.
                        CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                        if (bean.getError().equals("0")) {
                            ReturnApplyBean applyBean = gson.fromJson(response, ReturnApplyBean.class);
                            if(applyBean.getError().equals("0")) {
                                // The field now points at the parsed list; the previous list
                                // object was cleared above.
                                beanList = applyBean.getData();
                                // An empty result, such as a tab with zero matching returns, shows
                                // the no-data panel. The list still receives an adapter with zero
                                // rows.
                                if(beanList.size() == 0) {
                                    rl_no_data.setVisibility(View.VISIBLE);
                                } else {
                                    rl_no_data.setVisibility(View.GONE);
                                }
                                // A new adapter is built per response instead of notifying the old
                                // one, because beanList now refers to a different object.
                                productAdapter = new ReturnProductAdapter(ReturnProductTableActivity.this,beanList);
                                lv_return_product.setAdapter(productAdapter);//ListView加载适配器

                            } else {
                                Toast.makeText(ReturnProductTableActivity.this, applyBean.getError_info(), Toast.LENGTH_SHORT).show();
                            }

                        } else if (bean.getError().equals("1")) {
                            Toast.makeText(ReturnProductTableActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                        } else if (bean.getError().equals("403")) {
                            startActivity(new Intent(ReturnProductTableActivity.this,LoginActivity.class));
                        }
                    }
                });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_no_net:
                // The retry picks the status from the visible indicator, checking the tabs in
                // header order. If none of the four checks matches, nothing is requested.
                if(view_new_apply_for.getVisibility() == View.VISIBLE) {
                    requestReturnProData("0");
                } else if (view_apply_for_finish.getVisibility() == View.VISIBLE){
                    requestReturnProData("5");

                } else if (view_cancellation.getVisibility() == View.VISIBLE) {
                    requestReturnProData("-1");
                } else if (rl_refuse.getVisibility() == View.VISIBLE) {
                    requestReturnProData("2");
                }
                break;
            case R.id.iv_back_return_product:
                finish();
                break;
            // Each tab click shows its own indicator, hides the other three and then requests its
            // status. The indicator state is what the retry handler later reads to repeat this
            // request.
            case R.id.rl_new_apply_for:
                view_new_apply_for.setVisibility(View.VISIBLE);
                view_apply_for_finish.setVisibility(View.GONE);
                view_cancellation.setVisibility(View.GONE);
                view_refuse.setVisibility(View.GONE);

                requestReturnProData("0");//新申请中
                break;
            case R.id.rl_apply_for_finish:
                view_new_apply_for.setVisibility(View.GONE);
                view_apply_for_finish.setVisibility(View.VISIBLE);
                view_cancellation.setVisibility(View.GONE);
                view_refuse.setVisibility(View.GONE);
                requestReturnProData("5");//已完成
                break;
            case R.id.rl_cancellation:
                view_new_apply_for.setVisibility(View.GONE);
                view_apply_for_finish.setVisibility(View.GONE);
                view_refuse.setVisibility(View.GONE);
                view_cancellation.setVisibility(View.VISIBLE);
                requestReturnProData("-1");//已取消
                break;
            case R.id.rl_refuse:
                view_new_apply_for.setVisibility(View.GONE);
                view_apply_for_finish.setVisibility(View.GONE);
                view_refuse.setVisibility(View.VISIBLE);
                view_cancellation.setVisibility(View.GONE);
                requestReturnProData("2");//已拒接
                break;


        }
    }
}
