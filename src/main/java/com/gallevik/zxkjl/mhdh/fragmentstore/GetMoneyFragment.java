/*
 * Shows a form that sends an entered amount out of the user's account, either to a bank card
 * picked in another screen (withdraw_type "0") or, after a pay-password popup, by the other route
 * (withdraw_type "1"). When the view is built it binds the views, reads the saved token and posts
 * a request for account info, whose withdraw_money fills the hint text. onClick checks the amount,
 * and the bank id for the card route, before calling requestSureGetMoney. That method posts the
 * request and, on success, opens the result screen and finishes the host activity. The shared
 * state is token, apply_money, bank_id (set by onActivityResult), the withdrawing flag and the gif
 * shown while a request is pending.
 */
package com.gallevik.zxkjl.mhdh.fragmentstore;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.activity.LoginActivity;
import com.gallevik.zxkjl.mhdh.activity.PhoneVerifyPayPsdActivity;
import com.gallevik.zxkjl.mhdh.activitystore.SelectBankActivity;
import com.gallevik.zxkjl.mhdh.activitystore.WithDrawSucActivity;
import com.gallevik.zxkjl.mhdh.bean.CardRechargeBean;
import com.gallevik.zxkjl.mhdh.beanstore.BankList;
import com.gallevik.zxkjl.mhdh.beanstore.MyMoneyBean;
import com.gallevik.zxkjl.mhdh.beanstore.MyMoneyDataBean;
import com.gallevik.zxkjl.mhdh.utils.MyGiftView;
import com.gallevik.zxkjl.mhdh.utils.SharePreUtil;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class GetMoneyFragment extends Fragment {
    @BindView(R.id.tv_get_money)
    EditText tvGetMoney;
    @BindView(R.id.tv_hint_more_money)
    TextView tvHintMoreMoney;
    @BindView(R.id.rl_get_more_money)
    RelativeLayout rlGetMoreMoney;
    @BindView(R.id.tv_bank_more_money)
    TextView tvBankMoreMoney;
    @BindView(R.id.tv_back_name)
    TextView tvBackName;
    @BindView(R.id.rl_get_money_bank)
    RelativeLayout rlGetMoneyBank;
    @BindView(R.id.tv_sure_get_money)
    TextView tvSureGetMoney;
    @BindView(R.id.rl_to_balance)
    RelativeLayout rlToBalance;
    /**
     * Read from SharePreUtil with "token" as the default value, and read again before each
     * withdrawal request.
     */
    private String token;
    /**
     * Starts as the argument value; requestMyMoneyData replaces it with the server's figure.
     */
    private String withdraw_money;

    private View storeMoneyView;
    /**
     * Empty until onActivityResult stores the chosen card's id; the card button refuses to post
     * while it is empty.
     */
    private String bank_id = "";
    private PopupWindow payPopupWindow;
    /**
     * Amount text captured at click time and sent as the withdraw_money parameter.
     */
    private String apply_money;
    private View progressBar;
    private MyGiftView gif;
    private MyGiftView balanceGif;
    /**
     * True from the moment a withdrawal is posted until its callback runs while the fragment is
     * attached.
     */
    private boolean withdrawing;


    /**
     * The amount is kept in the arguments bundle, which the framework restores when it recreates
     * the fragment; onCreate reads it back.
     */
    public static GetMoneyFragment newInstance(String withdraw_money) {

        GetMoneyFragment fragment = new GetMoneyFragment();
        Bundle arg = new Bundle();
        arg.putString("withdraw_money", withdraw_money);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a starting value; the account-info reply overwrites it.
        withdraw_money = getArguments().getString("withdraw_money");

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        storeMoneyView = inflater.inflate(R.layout.fragment_get_money, container, false);
        ButterKnife.bind(this, storeMoneyView);
        // initView must run before initData, since the request needs the token and gif that
        // initView sets.
        initView();
        initData();
        return storeMoneyView;
    }

    private void initView() {
        //获取token
        token = SharePreUtil.getString(getActivity(), "token", "token");
        //轮询动画
        progressBar = storeMoneyView.findViewById(R.id.include_progress);
        // Shared by both requests as the busy indicator.
        gif = (MyGiftView) storeMoneyView.findViewById(R.id.gif);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart and onPageEnd are paired by the same page name so the analytics library can
        // time the visit.
        MobclickAgent.onPageStart("提现页面");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("提现页面");
    }

    private void initData() {
        requestMyMoneyData();
    }

    /**
     * 请求账户余额方法
     */
    private void requestMyMoneyData() {
        //开启轮询动画
        gif.setVisibility(View.VISIBLE);
        // The gif is shown before the call and hidden in both onError and onResponse while the
        // fragment is attached, so any new exit path must hide it too.
        OkHttpUtils
                .post()
                .url("https://api.shop.example/fxapp.php?c=v14&a=myinfo")
                .addParams("token", token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The reply may arrive after the fragment is detached; getActivity is then
                        // null, so it returns before touching a Toast or the views.
                        if (getActivity() == null) {
                            return;
                        }
                        Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                        gif.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (getActivity() == null) {
                            return;
                        }

                        gif.setVisibility(View.GONE);
                        Gson gson = new Gson();
                        // The reply is parsed once only to read its error code: "0" is success,
                        // "1" shows error_info, "403" opens login, and any other code only hides
                        // the gif.
                        CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                        if (bean.getError().equals("0")) {
                            // Parsed again as MyMoneyBean to reach the data object.
                            MyMoneyBean moneyBean = gson.fromJson(response, MyMoneyBean.class);
                            if (moneyBean.getError().equals("0")) {
                                MyMoneyDataBean moneyDataBean = moneyBean.getData();
                                withdraw_money = moneyDataBean.getWithdraw_money();
                                // For example, a withdraw_money of "120.5" is placed between the
                                // fixed prefix and suffix of the hint text.
                                tvHintMoreMoney.setText("最高可提现" + withdraw_money + "元");
                            } else {
                                Toast.makeText(getActivity(), moneyBean.getError_info(), Toast.LENGTH_LONG).show();
                            }
                        } else if (bean.getError().equals("1")) {
                            Toast.makeText(getActivity(), bean.getError_info(), Toast.LENGTH_LONG).show();
                        } else if (bean.getError().equals("403")) {

                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        }
                    }
                });
    }

    /**
     * Also reached through the binder's debounced listeners; the view id picks the action.
     */
    @OnClick({R.id.rl_get_money_bank, R.id.tv_sure_get_money, R.id.rl_to_balance})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_get_money_bank:
                Intent intent = new Intent(getActivity(), SelectBankActivity.class);
                // Request code 100 is sent, but onActivityResult looks only at the result code.
                startActivityForResult(intent, 100);
                break;
            case R.id.rl_to_balance:
                // The balance route needs only an amount; no bank card is required.
                apply_money = tvGetMoney.getText().toString();
                if (apply_money != null && !apply_money.equals("")) {
                    showBalancePay();


                } else {
                    Toast.makeText(getActivity(), "提现金额不能为空!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_sure_get_money:
                apply_money = tvGetMoney.getText().toString();

                if (apply_money != null && !apply_money.equals("")) {
                    if (bank_id != null && !bank_id.equals("")) {

                        // The card route sends withdraw_type "0" with an empty password.
                        requestSureGetMoney("0", "");
                    } else {
                        Toast.makeText(getActivity(), "请选择要提现到的银行卡!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "提现金额不能为空!", Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }
    /*
    * 显示支付窗口
    * */
    private void showBalancePay() {
        // Inflated with no parent, so the root's own layout params are ignored; the popup supplies
        // a full-width, wrap-content size.
        final View payView = getActivity().getLayoutInflater().inflate(R.layout.balance_pay, null, false);
        final ImageView iv_cancel_pay = (ImageView) payView.findViewById(R.id.iv_cancel_pay);
        final TextView tv_sure_pay = (TextView) payView.findViewById(R.id.tv_sure_pay);
        TextView tv_forget_pay_psd = (TextView) payView.findViewById(R.id.tv_forget_pay_psd);

        TextView tv_pay_pro = (TextView) payView.findViewById(R.id.tv_pay_pro);
        balanceGif = (MyGiftView) payView.findViewById(R.id.gif);
        tv_pay_pro.setText("提现到余额");
        //忘记密码的点击事件
        tv_forget_pay_psd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent( getActivity(), PhoneVerifyPayPsdActivity.class);
                startActivity(intent);
            }
        });

        final EditText et_pay_psd = (EditText) payView.findViewById(R.id.et_pay_psd);
        // The field takes focus and the keyboard is toggled so the password can be typed at once.
        et_pay_psd.requestFocus();
        //得到InputMethodManager的实例并切换软键盘
        InputMethodManager imm = (InputMethodManager) et_pay_psd.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0,
                InputMethodManager.HIDE_NOT_ALWAYS);

        payPopupWindow = new PopupWindow(payView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        payPopupWindow.setTouchable(true);
        payPopupWindow.setOutsideTouchable(true);
        payPopupWindow.setFocusable(true);
        payPopupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        payPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // A background drawable, even an empty one, is needed on older Android versions for
        // outside touches to dismiss the popup.
        payPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        //点击X号关闭popupwindow
        iv_cancel_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payPopupWindow.dismiss();
            }

        });
        //在底部居中显示
        payPopupWindow.showAtLocation((View) getActivity().findViewById(R.id.rl_money), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        //设置按钮的点击事件
        tv_sure_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pay_password = et_pay_psd.getText().toString();
                if (pay_password != null && !pay_password.equals("")) {

                    // The popup stays open while the request runs; success finishes the activity.
                    requestSureGetMoney("1", pay_password);
                } else {
                    Toast.makeText(getActivity(), "请先输入支付密码！", Toast.LENGTH_LONG).show();
                }

            }
        });

        //调暗背景窗口
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        // Dims the whole activity window while the popup shows; the dismiss listener sets it back
        // to 1 whether the popup is closed by the X or by an outside touch.
        lp.alpha = 0.7f;
        getActivity().getWindow().setAttributes(lp);


        //popupwindow的消失监听
        payPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);
            }
        });
    }


    private void requestSureGetMoney(final String withdraw_type, String pay_password) {
        // A second tap before the reply would post the withdrawal again.
        if (withdrawing) {
            return;
        }
        withdrawing = true;
        // Read on each request, so a token saved by a login since the view was built is sent.
        token = SharePreUtil.getString(getActivity(), "token", "token");
        //开启轮询动画
        gif.setVisibility(View.VISIBLE);

        OkHttpUtils
                .post()
                .url("https://api.shop.example/fxapp.php?c=v14&a=withdraw")
                .addParams("token", token)
                .addParams("withdraw_money", apply_money)
                .addParams("withdraw_type", withdraw_type)
                .addParams("bank", bank_id)
                .addParams("pay_password", pay_password)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (getActivity() == null) {
                            return;
                        }
                        // The flag is cleared only here and in onResponse, after the attach check.
                        withdrawing = false;

                        Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        gif.setVisibility(View.GONE);

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (getActivity() == null) {
                            return;
                        }
                        withdrawing = false;

                        gif.setVisibility(View.GONE);

                        Gson gson = new Gson();
                        // Same error-code scheme as the account-info reply.
                        CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                        if (bean.getError().equals("0")) {

                            CardRechargeBean myBankBean = gson.fromJson(response, CardRechargeBean.class);
                            if (myBankBean.getError().equals("0")) {

                                // withdraw_type picks the flag passed to the result screen, and
                                // finish closes the host so Back does not return to the form.
                                if (withdraw_type.equals("0")) {
                                    WithDrawSucActivity.openWithDrawSucActivity(getActivity(), "0");
                                    getActivity().finish();

                                } else if (withdraw_type.equals("1")) {
                                    WithDrawSucActivity.openWithDrawSucActivity(getActivity(), "1");
                                    getActivity().finish();

                                }
                                Toast.makeText(getActivity(), "提现成功!", Toast.LENGTH_SHORT).show();

                            } else {
                                Toast.makeText(getActivity(), myBankBean.getError_info(), Toast.LENGTH_LONG).show();
                            }
                        } else if (bean.getError().equals("1")) {
                            Toast.makeText(getActivity(), bean.getError_info(), Toast.LENGTH_LONG).show();
                        } else if (bean.getError().equals("403")) {

                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        }
                    }
                });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 50 is handled; that result carries the chosen card as a serializable
        // "bank_list" extra.
        switch (resultCode) {
            case 50:
                BankList bankList = (BankList) data.getSerializableExtra("bank_list");
                bank_id = bankList.getId();
                String bank_card = bankList.getAccount();

                String bank_name = bankList.getBank();
                // Shows the last four digits: an account "6222020012345678" gives "5678" after the
                // bank name and a fixed label. An account shorter than four characters leaves the
                // label unchanged, though bank_id is still updated.
                if (bank_card.length() >= 4) {
                    String card = bank_card.substring(bank_card.length() - 4, bank_card.length());
                    tvBackName.setText(bankList.getBank() + "尾号" + card);
                }

                break;
        }
    }


}
