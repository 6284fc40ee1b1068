/*
 * Shows a wallet page with four balances fetched from the server, plus rows that open withdraw,
 * commission, income-expense and bank card screens or an explanatory popup. onCreateView inflates
 * the layout, binds fields through Butter Knife and looks up the loading indicator. Each onResume
 * sends a POST with the saved token and, on a successful reply, fills the balance text views and
 * keeps three amounts that onClick passes to other screens. onResume also rebuilds the popup that
 * onClick shows, so that click relies on the fragment having resumed at least once. onResume and
 * onPause bracket the page for the analytics agent.
 */
package com.gallevik.zxkjl.mhdh.fragmentstore;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.gallevik.zxkjl.mhdh.activitystore.FinishiCommssionActivity;
import com.gallevik.zxkjl.mhdh.activitystore.IncomeExpendActivity;
import com.gallevik.zxkjl.mhdh.activitystore.MyBankActivity;
import com.gallevik.zxkjl.mhdh.activitystore.NoCommssionActivity;
import com.gallevik.zxkjl.mhdh.activitystore.PersonAccountActivity;
import com.gallevik.zxkjl.mhdh.bean.CardRechargeBean;
import com.gallevik.zxkjl.mhdh.beanstore.MyMoneyBean;
import com.gallevik.zxkjl.mhdh.beanstore.MyMoneyDataBean;
import com.gallevik.zxkjl.mhdh.utils.MyGiftView;
import com.gallevik.zxkjl.mhdh.utils.SharePreUtil;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class StoreMoneyFragment extends Fragment {

    /**
     * Root of the inflated layout; initView looks up the loading views inside it, so it must be
     * set first.
     */
    private View storeMoneyView;
    //我的零钱模块
    @BindView(R.id.tv_fetch_money)
    TextView tvFetchMoney;
    @BindView(R.id.rl_fetch_money)
    RelativeLayout rlFetchMoney;
    @BindView(R.id.tv_not_fetch_money)
    TextView tvNotFetchMoney;
    @BindView(R.id.rl_not_fetch_money)
    RelativeLayout rlNotFetchMoney;
    @BindView(R.id.tv_get_commission)
    TextView tvGetCommission;
    @BindView(R.id.rl_get_commission)
    RelativeLayout rlGetCommission;
    @BindView(R.id.tv_not_get_commission)
    TextView tvNotGetCommission;
    @BindView(R.id.rl_not_get_commission)
    RelativeLayout rlNotGetCommission;
    @BindView(R.id.rl_income_expenses)
    RelativeLayout rlIncomeExpenses;
    @BindView(R.id.rl_my_bankcard)
    RelativeLayout rlMyBankcard;
    @BindView(R.id.iv_not_get_commission)
    ImageView ivNotGetCommission;
    /**
     * pop and ll_popup are null until the first onResume builds them in showPopupWindow.
     */
    private PopupWindow pop;
    @BindView(R.id.fragment_store)
    RelativeLayout fragmentStore;
    private LinearLayout ll_popup;
    private View progressBar;
    /**
     * Sent as the request's token parameter: the stored value, or the default given to
     * SharePreUtil if none was saved.
     */
    private String token;
    /**
     * withdraw_money, rebate_money and not_rebate_money keep the last fetched amounts as text for
     * onClick to pass on; they stay null until a successful response, so a click before then
     * passes null.
     */
    private String withdraw_money;
    private String rebate_money;
    private String not_rebate_money;
    /**
     * Loading animation, shown while a request is in flight and hidden when it ends, on success or
     * error.
     */
    private MyGiftView gif;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        storeMoneyView = inflater.inflate(R.layout.fragment_store_my, container, false);
        // Binding must come before initView and before any callback that touches the text views.
        ButterKnife.bind(this, storeMoneyView);
        initView();
        return storeMoneyView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Start and end calls pair up, so onPause ends the same page name.
        MobclickAgent.onPageStart("我的钱包页面"); //统计页面
        // Data is fetched on every resume, so the amounts refresh after returning from the screens
        // opened by onClick.
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我的钱包页面");
    }

    private void initView() {
        token = SharePreUtil.getString(getActivity(), "token", "token");
        progressBar = storeMoneyView.findViewById(R.id.include_progress);
        gif = (MyGiftView) storeMoneyView.findViewById(R.id.gif);
    }

    private void initData() {
        requestMyMoneyData();
        // The popup is rebuilt on each resume, replacing pop and ll_popup with new instances.
        showPopupWindow();
    }

    //获取店铺我的零钱信息
    private void requestMyMoneyData() {
        // Read on each request, so a token saved by a login since the view was built is sent.
        token = SharePreUtil.getString(getActivity(), "token", "token");
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils.post().url("https://www.shop.example/fxapp.php?c=v14&a=myinfo").addParams("token", token).build().execute
                (new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The fragment may be detached before the reply arrives; without an
                        // activity there is no context for the toast, so the callback stops.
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
                        // The reply is first read as a general bean only for its error code, then
                        // parsed again as MyMoneyBean for the amounts when that code is "0".
                        CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                        // Codes other than "0", "1" and "403" are ignored: the indicator is hidden
                        // but nothing else changes.
                        if (bean.getError().equals("0")) {
                            MyMoneyBean moneyBean = gson.fromJson(response, MyMoneyBean.class);
                            // The second parse checks its own code again, and a non-zero value
                            // here shows that bean's message.
                            if (moneyBean.getError().equals("0")) {
                                MyMoneyDataBean moneyDataBean = moneyBean.getData();
                                withdraw_money = moneyDataBean.getWithdraw_money();
                                String not_withdraw_money = moneyDataBean.getNot_withdraw_money();
                                rebate_money = moneyDataBean.getRebate_money();
                                not_rebate_money = moneyDataBean.getNot_rebate_money();
                                tvFetchMoney.setText(withdraw_money);
                                tvNotFetchMoney.setText(not_withdraw_money);
                                tvGetCommission.setText(rebate_money);
                                tvNotGetCommission.setText(not_rebate_money);
                            } else {
                                Toast.makeText(getActivity(), moneyBean.getError_info(), Toast.LENGTH_LONG).show();
                            }
                        } else if (bean.getError().equals("1")) {
                            Toast.makeText(getActivity(), bean.getError_info(), Toast.LENGTH_LONG).show();
                        } else if (bean.getError().equals("403")) {
                            //跳转到登录界面
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        }
                    }
                });
    }

    /**
     * Clicks from all six rows arrive here through the generated binder; the view id picks the
     * action.
     */
    @OnClick({R.id.rl_fetch_money, R.id.rl_not_fetch_money, R.id.rl_get_commission, R.id.rl_not_get_commission, R.id
            .rl_income_expenses, R.id.rl_my_bankcard})
    public void onClick(View view) {
        switch (view.getId()) {
            // Passes the current withdrawable amount, null before the first successful load, to
            // the withdraw screen.
            case R.id.rl_fetch_money:
                //打开提现界面
                PersonAccountActivity.openGetMoneyFragment(getActivity(), withdraw_money);
                break;
            // Relies on pop and ll_popup from showPopupWindow; the content slides in with the
            // animation and the window is centred over the fragment's root layout.
            case R.id.rl_not_fetch_money:
                //弹出我的解冻零钱的解释窗口,点击外部取消
                ll_popup.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                        R.anim.activity_translate_in));
                pop.showAtLocation(fragmentStore, Gravity.CENTER, 0, 0);
                break;
            case R.id.rl_get_commission:
                //打开已结佣金界面
                FinishiCommssionActivity.openFinishCommission(getActivity(), rebate_money);
                break;
            case R.id.rl_not_get_commission:
                //打开未结佣金界面
                NoCommssionActivity.openNoFinishCommission(getActivity(), not_rebate_money);
                break;
            case R.id.rl_income_expenses:
                //打开收支明细界面
                startActivity(new Intent(getActivity(), IncomeExpendActivity.class));
                break;
            case R.id.rl_my_bankcard:
                startActivity(new Intent(getActivity(), MyBankActivity.class));
                break;
        }
    }


    //弹出我的解冻零钱的解释窗口,点击外部取消
    private void showPopupWindow() {
        // Needs an attached activity for the window and inflater, which holds while onResume runs.
        pop = new PopupWindow(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.hint_popupwindow, null);
        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        pop.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        pop.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // A background drawable together with focusable and outside-touchable lets a touch outside
        // the window, or the back key, dismiss it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);
        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
        // Tapping the popup's own root layout also dismisses it and stops the slide-in animation.
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
    }

}
