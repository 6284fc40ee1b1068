/*
 * Lists the store owner's bank cards and lets a long press delete one. The list is requested in
 * onResume, so it reloads each time the screen becomes visible. The long press opens a
 * confirmation dialog whose positive button calls requestDeleteBank, and a successful delete calls
 * requestBankList again. bankLists is shared with the BankNotSelectAdapter and is refilled in
 * place by each list response.
 */
package com.gallevik.zxkjl.mhdh.activitystore;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.activity.BaseActivity;
import com.gallevik.zxkjl.mhdh.activity.LoginActivity;
import com.gallevik.zxkjl.mhdh.adapter.BankNotSelectAdapter;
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
 * 我的银行卡: lists the store owner's cards (c=v14&a=mybanklist). A long press deletes a card
 * (c=v14&a=delbank) after a confirmation; 添加 opens AddBankActivity.
 */
public class MyBankActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Login token read in initView and sent with both the list request and the delete request.
     */
    private String token;
    private View progressBar;
    private MyGiftView gif;
    private ListView lv_my_bank;
    private RelativeLayout rl_no_data;
    /**
     * The list the adapter displays; long-press positions index into it directly.
     */
    private List<BankList> bankLists;
    private BankNotSelectAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bank);
        PushAgent.getInstance(this).onAppStart();
        MyApplication.getInstance().addActivity(this);
        // No request is made here, because onResume runs right after onCreate and loads the list.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("我的银行卡页面");
        MobclickAgent.onResume(this);
        // Reloaded here so that a card just added shows up on return.
        requestBankList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我的银行卡页面");
        MobclickAgent.onPause(this);
    }

    private void initView() {
        token = SharePreUtil.getString(this, "token", "token");
        progressBar = findViewById(R.id.include_progress);
        gif = (MyGiftView) findViewById(R.id.gif);
        ImageView iv_back_my_bank = (ImageView) findViewById(R.id.iv_back_my_bank);
        iv_back_my_bank.setOnClickListener(this);
        TextView tv_add_bank = (TextView) findViewById(R.id.tv_add_bank);
        tv_add_bank.setOnClickListener(this);
        rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
        lv_my_bank = (ListView) findViewById(R.id.lv_my_bank);
        bankLists = new ArrayList<>();
        adapter = new BankNotSelectAdapter(this, bankLists);
        lv_my_bank.setAdapter(adapter);
        lv_my_bank.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The card id is read when the long press happens and captured as final for the
                // dialog's listener, so the delete targets the card that was pressed.
                final String bank_id = bankLists.get(position).getId();
                new AlertDialog.Builder(MyBankActivity.this)
                        .setMessage("确定删除该银行卡?")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                requestDeleteBank(bank_id);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Cancelling only closes the dialog; nothing is sent.
                                dialog.cancel();
                            }
                        })
                        .create().show();
                // Returning true consumes the long press so it does not also count as a normal
                // item click.
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_my_bank:
                finish();
                break;
            case R.id.tv_add_bank:
                // The add screen is opened without waiting for a result.
                startActivity(new Intent(this, AddBankActivity.class));
                break;
        }
    }

    /**
     * 获取我的银行卡列表
     */
    private void requestBankList() {
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils.post().url(Constants.URL_MY_BANK_INFO)
                .addParams("token", token)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(MyBankActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                gif.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response, int id) {
                gif.setVisibility(View.GONE);
                Gson gson = new Gson();
                CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                if (bean.getError().equals("0")) {
                    MyBankBean myBankBean = gson.fromJson(response, MyBankBean.class);
                    if (myBankBean.getError().equals("0")) {
                        // The same list instance is cleared and refilled so the adapter sees the
                        // new cards after notifyDataSetChanged.
                        bankLists.clear();
                        bankLists.addAll(myBankBean.getData());
                        adapter.notifyDataSetChanged();
                        // An empty list shows rl_no_data; any cards hide it again.
                        if (bankLists.size() == 0) {
                            rl_no_data.setVisibility(View.VISIBLE);
                        } else {
                            rl_no_data.setVisibility(View.GONE);
                        }
                    } else {
                        Toast.makeText(MyBankActivity.this, myBankBean.getError_info(), Toast.LENGTH_LONG).show();
                    }
                } else if (bean.getError().equals("1")) {
                    Toast.makeText(MyBankActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                } else if (bean.getError().equals("403")) {
                    // Error "403" opens the login screen; codes other than 0, 1 and 403 only hide
                    // the loading animation.
                    startActivity(new Intent(MyBankActivity.this, LoginActivity.class));
                }
            }
        });
    }

    /**
     * 删除银行卡
     */
    private void requestDeleteBank(String bank_id) {
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils.post().url(Constants.URL_DELETE_BANK_INFO)
                .addParams("token", token)
                .addParams("bank_id", bank_id)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On a network failure the card stays in the list, because the list is changed
                // only by a later reload.
                Toast.makeText(MyBankActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                gif.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response, int id) {
                gif.setVisibility(View.GONE);
                Gson gson = new Gson();
                CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                if (bean.getError().equals("0")) {
                    Toast.makeText(MyBankActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    // After a delete the whole list is fetched again rather than one row being
                    // removed locally, so the screen shows what the server now holds.
                    requestBankList();
                } else if (bean.getError().equals("1")) {
                    Toast.makeText(MyBankActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                } else if (bean.getError().equals("403")) {
                    startActivity(new Intent(MyBankActivity.this, LoginActivity.class));
                }
            }
        });
    }
}
