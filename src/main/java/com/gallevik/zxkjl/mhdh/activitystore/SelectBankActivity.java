/*
 * Lists the user's bank cards and hands the tapped one back to the screen that started it for a
 * result. onCreate binds the views and makes one request for the list. The reply refills
 * bankLists, which the adapter shares, and shows or hides the empty-state layout. A tap marks the
 * row in the adapter, puts that card into the result intent under "bank_list" with result code 50,
 * and finishes. The back arrow finishes without setting a result, so the caller gets Android's
 * default canceled result.
 */
package com.gallevik.zxkjl.mhdh.activitystore;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.activity.BaseActivity;
import com.gallevik.zxkjl.mhdh.activity.LoginActivity;
import com.gallevik.zxkjl.mhdh.adapter.SelectBankAdapter;
import com.gallevik.zxkjl.mhdh.bean.CardRechargeBean;
import com.gallevik.zxkjl.mhdh.beanstore.BankList;
import com.gallevik.zxkjl.mhdh.beanstore.MyBankBean;
import com.gallevik.zxkjl.mhdh.utils.Constants;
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
 * 选择银行卡: started for a result by GetMoneyFragment. Tapping a card returns it with result code
 * 50 under "bank_list".
 */
public class SelectBankActivity extends BaseActivity implements View.OnClickListener {

    private String token;
    private View progressBar;
    private MyGiftView gif;
    private ListView lv_select_bank;
    private RelativeLayout rl_no_data;
    /**
     * The same list instance is handed to the adapter in initView, so the reply clears and refills
     * it in place; assigning a new list here would leave the adapter showing the old one.
     */
    private List<BankList> bankLists;
    private SelectBankAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_bank);
        PushAgent.getInstance(this).onAppStart();
        MyApplication.getInstance().addActivity(this);
        initView();
        requestBankList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("选择银行卡页面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("选择银行卡页面");
        MobclickAgent.onPause(this);
    }

    private void initView() {
        // The token is read once here and posted with the list request.
        token = SharePreUtil.getString(this, "token", "token");
        progressBar = findViewById(R.id.include_progress);
        gif = (MyGiftView) findViewById(R.id.gif);
        ImageView iv_back_select_bank = (ImageView) findViewById(R.id.iv_back_select_bank);
        iv_back_select_bank.setOnClickListener(this);
        rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
        lv_select_bank = (ListView) findViewById(R.id.lv_select_bank);
        bankLists = new ArrayList<>();
        adapter = new SelectBankAdapter(this, bankLists);
        lv_select_bank.setAdapter(adapter);
        lv_select_bank.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is told the tapped position and redrawn, and the card returned is
                // the adapter's item at that same position.
                adapter.clearSelection(position);
                adapter.notifyDataSetChanged();
                Intent data = new Intent();
                data.putExtra("bank_list", adapter.getItem(position));
                // Result code 50, with the card under "bank_list", is the only result this screen
                // sets; it has to be set before finish() so that it reaches the caller.
                setResult(50, data);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_select_bank:
                finish();
                break;
        }
    }

    /**
     * 获取我的银行卡列表
     */
    private void requestBankList() {
        // The gif view is shown for the time the request is open, and both callbacks hide it.
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils.post().url(Constants.URL_MY_BANK_INFO)
                .addParams("token", token)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(SelectBankActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                gif.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response, int id) {
                gif.setVisibility(View.GONE);
                Gson gson = new Gson();
                // Only the error code is read at first, so the shared "0", "1" and "403" handling
                // runs before the list shape is parsed; other codes change nothing.
                CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                if (bean.getError().equals("0")) {
                    MyBankBean myBankBean = gson.fromJson(response, MyBankBean.class);
                    if (myBankBean.getError().equals("0")) {
                        bankLists.clear();
                        // The list is replaced, not appended to, so it shows exactly the server's
                        // cards in the server's order.
                        bankLists.addAll(myBankBean.getData());
                        adapter.notifyDataSetChanged();
                        // An empty reply shows rl_no_data, and a non-empty one hides it again, so
                        // the empty state always follows the latest reply.
                        if (bankLists.size() == 0) {
                            rl_no_data.setVisibility(View.VISIBLE);
                        } else {
                            rl_no_data.setVisibility(View.GONE);
                        }
                    } else {
                        Toast.makeText(SelectBankActivity.this, myBankBean.getError_info(), Toast.LENGTH_LONG).show();
                    }
                } else if (bean.getError().equals("1")) {
                    Toast.makeText(SelectBankActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                } else if (bean.getError().equals("403")) {
                    // Opens login on top without finishing this screen, so the user comes back to
                    // an empty list.
                    startActivity(new Intent(SelectBankActivity.this, LoginActivity.class));
                }
            }
        });
    }
}
