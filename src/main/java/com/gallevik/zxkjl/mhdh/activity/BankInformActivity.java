/*
 * Collects a bank-transfer notice (amount, transfer time, receiving public account and a message)
 * and posts it to the server. requestBankInfo loads the selectable public accounts first. The
 * account field only becomes clickable once that load succeeds, and it then opens a bottom wheel
 * picker over the loaded list. The date field opens a time picker. The submit button checks that
 * all four inputs are present before requestBankInform sends them with the stored token. On
 * success the screen closes; on any other response the server's message is shown.
 */
package com.gallevik.zxkjl.mhdh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.bean.BankInfoBean;
import com.gallevik.zxkjl.mhdh.bean.BankInfoDataBean;
import com.gallevik.zxkjl.mhdh.bean.CardRechargeBean;
import com.gallevik.zxkjl.mhdh.bean.TypeBean;
import com.gallevik.zxkjl.mhdh.pickerview.TimePickerView;
import com.gallevik.zxkjl.mhdh.utils.MyApplication;
import com.gallevik.zxkjl.mhdh.utils.MyGiftView;
import com.gallevik.zxkjl.mhdh.utils.SharePreUtil;
import com.gallevik.zxkjl.mhdh.utils.Util;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.Call;

public class BankInformActivity extends BaseActivity implements View.OnClickListener {

    private String token;
    private MyGiftView gif;
    private View progressBar;
    private TextView tv_inform_history;
    private ArrayList<BankInfoDataBean> dataBeanList;
    private ArrayList<TypeBean> mList = new ArrayList<>();
    private EditText et_bank_money;
    private EditText et_inform_time;
    private TextView et_public_card;
    private TextView et_inform_date;
    private EditText et_leave_msg;
    private TextView bt_back_money_inform;
    /**
     * time holds the picker's raw "yyyy-MM-dd HH:mm" string and is what gets submitted; begin_time
     * holds the same moment reformatted with slashes, for display only.
     */
    private String time;
    private String begin_time;
    /**
     * Stays null until an account is picked in the wheel, and submission is blocked while it is
     * null.
     */
    private String public_account_id;
    private String bank_money;
    private String leave_msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_inform);
        PushAgent.getInstance(this).onAppStart();
        MyApplication.getInstance().addActivity(this);
        initView();
        initData();
    }

    private void initView() {
        // Falls back to the literal "token" when nothing is stored, so both requests still go out
        // and the server's error path handles it.
        token = SharePreUtil.getString(this, "token", "token");
        progressBar = findViewById(R.id.include_progress);
        ImageView iv_back_bank_inform = (ImageView) findViewById(R.id.iv_back_bank_inform);
        iv_back_bank_inform.setOnClickListener(this);
        et_bank_money = (EditText) findViewById(R.id.et_bank_money);
        tv_inform_history = (TextView) findViewById(R.id.tv_inform_history);
        gif = (MyGiftView) findViewById(R.id.gif);
        tv_inform_history.setOnClickListener(this);
        et_public_card = (TextView) findViewById(R.id.et_public_card);
        et_inform_date = (TextView) findViewById(R.id.et_inform_date);
        et_leave_msg = (EditText) findViewById(R.id.et_leave_msg);
        bt_back_money_inform = (TextView) findViewById(R.id.bt_back_money_inform);
    }

    private void initData() {
        //请求账号信息
        requestBankInfo();
        et_inform_date.setOnClickListener(this);
        et_bank_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            // Only a whole number longer than 7 digits is reset, so "12345678" becomes "0" while
            // "1234567.5" is kept because it contains a dot.
            @Override
            public void afterTextChanged(Editable editable) {
                String s_money = editable.toString();
                // 整数部分超过7位时重置为0
                if (s_money != null && !s_money.equals("") && !s_money.contains(".") && s_money.length() > 7) {
                    et_bank_money.clearFocus();
                    // Setting the text re-enters this watcher, but "0" is one character long, so
                    // the second pass changes nothing and the loop ends.
                    et_bank_money.setText("0");
                    // Moves the cursor to the end of the replaced text so typing continues after
                    // the "0".
                    et_bank_money.setSelection(et_bank_money.getText().toString().length());
                }
            }
        });
        bt_back_money_inform.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("银行到账通知页面"); //统计页面开始
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("银行到账通知页面");
        MobclickAgent.onPause(this);
    }

    private void requestBankInfo() {
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils.post()
                .url("https://www.shop.example/fxapp.php?c=publicaccount&a=index")
                .addParams("token", token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("Exception", "Exception =" + e.toString());
                        Toast.makeText(BankInformActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        gif.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        gif.setVisibility(View.GONE);
                        Gson gson = new Gson();
                        CardRechargeBean cardRechargeBean = gson.fromJson(response, CardRechargeBean.class);
                        if (cardRechargeBean.getError().equals("0")) {
                            BankInfoBean bankInfoBean = gson.fromJson(response, BankInfoBean.class);
                            if (bankInfoBean.getError().equals("0")) {
                                dataBeanList = bankInfoBean.getData();
                                // The account field gets its listener only here, so the picker
                                // cannot open before dataBeanList has been filled by a successful
                                // load.
                                et_public_card.setOnClickListener(BankInformActivity.this);
                            } else {
                                Toast.makeText(BankInformActivity.this, bankInfoBean.getError_info(), Toast.LENGTH_SHORT).show();
                            }
                        } else if (cardRechargeBean.getError().equals("1")) {
                            Toast.makeText(BankInformActivity.this, cardRechargeBean.getError_info(), Toast.LENGTH_LONG).show();
                        } else if (cardRechargeBean.getError().equals("403")) {
                            startActivity(new Intent(BankInformActivity.this, LoginActivity.class));
                        }
                    }
                });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_inform_history:
                startActivity(new Intent(BankInformActivity.this, AccountRecordActivity.class));
                break;
            case R.id.iv_back_bank_inform:
                finish();
                break;
            case R.id.et_inform_date:
                // The soft keyboard is hidden first, since the picker dialogs would otherwise open
                // under it.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                String format = "yyyy-MM-dd HH:mm";
                TimePickerView.Type type = TimePickerView.Type.ALL;
                Util.alertTimerPicker(this, type, format, new Util.TimerPickerCallBack() {
                    @Override
                    public void onTimeSelect(String date) {
                        // Stored before reformatting, so submission still works even if the
                        // display formatting below fails.
                        time = date;
                        String dateFormat = "yyyy-MM-dd HH:mm";
                        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
                        try {
                            // Parses with the dashed pattern, then reuses the same formatter with
                            // the slashed pattern to produce the displayed text.
                            Date d = sdf.parse(date);
                            sdf.applyPattern("yyyy/MM/dd HH:mm");
                            begin_time = sdf.format(d);
                            System.out.println(begin_time);
                        } catch (Exception exe) {
                            exe.printStackTrace();
                        }
                        et_inform_date.setText(begin_time);
                    }
                });
                break;
            case R.id.et_public_card:
                InputMethodManager imm1 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm1.hideSoftInputFromWindow(v.getWindowToken(), 0);
                Util.alertBottomWheelOption(this, dataBeanList, new Util.OnWheelViewClick() {
                    @Override
                    public void onClick(View view, int postion) {
                        // The wheel reports a position into the same dataBeanList it was given, so
                        // the index maps straight to the chosen account.
                        BankInfoDataBean infoDataBean = dataBeanList.get(postion);
                        public_account_id = infoDataBean.getId();
                        // Shows the account as number followed by the bank name in parentheses,
                        // while only the id is kept for the request.
                        et_public_card.setText(infoDataBean.getNumber() + "(" + infoDataBean.getBank() + ")");
                    }
                });

                break;
            case R.id.bt_back_money_inform:
                bank_money = et_bank_money.getText().toString();
                leave_msg = et_leave_msg.getText().toString();
                // The amount and message must be non-empty, and a time and an account must have
                // been picked; the amount is not checked beyond the length limit enforced by the
                // text watcher.
                if (bank_money == null || bank_money.isEmpty() || time == null || public_account_id == null
                        || leave_msg == null || leave_msg.isEmpty()) {
                    Toast.makeText(this, "金额或日期或账号或备注不能为空",Toast.LENGTH_SHORT).show();
                } else {
                    requestBankInform();
                }
                break;
        }

    }

    private void requestBankInform() {
        gif.setVisibility(View.VISIBLE);
        // Sends the amount as typed, the raw dashed time string as hk_date, the chosen account id
        // and the message.
        OkHttpUtils.post()
                .url("https://www.shop.example/fxapp.php?c=publicaccount&a=add_notice")
                .addParams("token", token)
                .addParams("price", bank_money)
                .addParams("hk_date", time)
                .addParams("public_account_id", public_account_id)
                .addParams("message", leave_msg)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("Exception", "Exception =" + e.toString());
                        Toast.makeText(BankInformActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        gif.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        gif.setVisibility(View.GONE);
                        Gson gson = new Gson();
                        CardRechargeBean bankInformBean = gson.fromJson(response, CardRechargeBean.class);
                        // Only error code "0" counts as success and closes the screen; every other
                        // code, "403" included, just shows error_info.
                        if (bankInformBean.getError().equals("0")) {
                            Toast.makeText(BankInformActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(BankInformActivity.this, bankInformBean.getError_info(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

}
