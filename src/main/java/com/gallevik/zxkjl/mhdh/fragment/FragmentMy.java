/*
 * Builds the account page: it inflates the layout, binds its rows and counters, and sends two POST
 * requests that carry the saved token. One request fetches the balance and contact details, and
 * the other fetches order counts and the newest notice. Both requests run from onCreateView and
 * again from every onResume, and each shows the gif spinner until its callback hides it. Each
 * reply is parsed twice with Gson: first as a generic envelope to read the error code, then as the
 * specific bean. Clicks on all bound views go through one onClick switch, and dialing goes through
 * an AndPermission request whose answer comes back via onRequestPermissionsResult to getYes or
 * getNo.
 */
package com.gallevik.zxkjl.mhdh.fragment;

import android.Manifest;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.activity.AccountSafeActivity;
import com.gallevik.zxkjl.mhdh.activity.BankInformActivity;
import com.gallevik.zxkjl.mhdh.activity.CardRechargeActivity;
import com.gallevik.zxkjl.mhdh.activity.DistributorActivity;
import com.gallevik.zxkjl.mhdh.activity.LoginActivity;
import com.gallevik.zxkjl.mhdh.activity.MoreInfoActivity;
import com.gallevik.zxkjl.mhdh.activity.OrderActivity;
import com.gallevik.zxkjl.mhdh.activity.PublicInformActivity;
import com.gallevik.zxkjl.mhdh.activity.ReceiverAddressActivity;
import com.gallevik.zxkjl.mhdh.activity.ReturnProductTableActivity;
import com.gallevik.zxkjl.mhdh.activityseat.AccountActivity;
import com.gallevik.zxkjl.mhdh.activityseat.CouponListActivity;
import com.gallevik.zxkjl.mhdh.activitystore.AboutMHWActivity;
import com.gallevik.zxkjl.mhdh.bean.AccountBalanceBean;
import com.gallevik.zxkjl.mhdh.bean.AccountBalanceDataBean;
import com.gallevik.zxkjl.mhdh.bean.CardRechargeBean;
import com.gallevik.zxkjl.mhdh.bean.Notoice;
import com.gallevik.zxkjl.mhdh.bean.WaitOrderBean;
import com.gallevik.zxkjl.mhdh.bean.WaitOrderDataBean;
import com.gallevik.zxkjl.mhdh.utils.AppHelper;
import com.gallevik.zxkjl.mhdh.utils.MyGiftView;
import com.gallevik.zxkjl.mhdh.utils.SharePreUtil;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

/**
 * 展示:我的 Fragment 页
 *
 */

public class FragmentMy extends Fragment implements View.OnClickListener{
    /**
     * Root view inflated in onCreateView. Every findViewById in initView reads from it, so
     * initView can only run after inflation.
     */
    private View myView;
    private View progressBar;
    private RelativeLayout rl_my_order;     //全部订单
    private RelativeLayout rl_my_account_money;      //账户余额
    private RelativeLayout rl_my_card_rechange;      //充值卡充值
    private RelativeLayout rl_my_accout_safe;       //账户安全
    private RelativeLayout rl_my_bank_inform;       //银行信息
    private RelativeLayout rl_my_receive_address;       //收货地址
    private RelativeLayout rl_my_logout;        //更多
    private RelativeLayout rl_consult_phone;            //咨询电话
    private RelativeLayout rl_qq_service;               //kefuQQ
    private RelativeLayout rl_my_wait_pay;
    private RelativeLayout rl_my_wait_send;
    private RelativeLayout rl_my_already_send;
    private RelativeLayout rl_my_return_commodity;
    private RelativeLayout rl_my_inform; //公告信息
    private TextView tv_public_inform;  //公告信息内容

    /**
     * Shows the balance with a "¥" prefix, or "¥0.00" when the server sends no amount.
     */
    private TextView tv_my_account_money;

    private String address_id;
    /**
     * about_url, consult_phone and qq_service are filled only by a successful balance reply and
     * read later by click handlers. They stay null until that reply arrives.
     */
    private String about_url;
    private String consult_phone;
    private String qq_service;
    /**
     * Spinner shared by both requests. Each callback hides it, so whichever reply comes first
     * hides it even while the other request is still in flight.
     */
    private MyGiftView gif;
    private RelativeLayout rl_about_meihe;   //关于页面
    private RelativeLayout rl_coupon;       //优惠券

    private TextView tv_info_num;       //信息条数
    private TextView tv_wait_pay_num;   //待支付数量
    private TextView tv_wait_send_num;  //待发货数量
    private TextView tv_already_send_num;   //已发货数量
    private ImageView iv_back_my;
    private ImageView iv_businessman;
    private TextView tv_businessman;
    private ImageView iv_my_center;
    private TextView tv_mobile_phone;           //电话
    private TextView tv_qq_service;             //QQ客服
    private LinearLayout ll_my_already_send;
    private LinearLayout ll_my_return_commodity;
    private LinearLayout ll_my_wait_pay;
    private LinearLayout ll_my_wait_send;

    //账户余额
    private String totol_money;
    //token
    private String token;
    /**
     * Holds the help content id of the first notice in the order-count reply. It starts as an
     * empty string, so it is never null.
     */
    private String public_id = "";

    private String phone = "13000000000";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view itself.
        // Passing container still lets the layout's params apply.
        myView = inflater.inflate(R.layout.fragment_my, container, false);
        // initView has to come before initData, because initData writes to tv_businessman and both
        // requests touch gif, and these are null until bound.
        initView();        //初始化各个控件
        initData();     //请求网络数据
        return myView;
    }


    private void initView() {
        // Falls back to the literal string "token" when nothing is stored. The value is read only
        // here, so a token saved later is not seen by onResume's requests until the view is
        // created again.
        token = SharePreUtil.getString(getActivity(), "token", "token");
        progressBar = myView.findViewById(R.id.include_progress);
        gif = (MyGiftView) myView.findViewById(R.id.gif);
        iv_my_center = (ImageView) myView.findViewById(R.id.iv_my_center);
        // Every clickable view registers this fragment as its listener, and onClick dispatches on
        // the view id.
        iv_my_center.setOnClickListener(this);

        iv_businessman = (ImageView) myView.findViewById(R.id.iv_businessman);
        iv_businessman.setOnClickListener(this);
        tv_mobile_phone = (TextView) myView.findViewById(R.id.tv_mobile_phone);
        tv_qq_service = (TextView) myView.findViewById(R.id.tv_qq_service);
        tv_businessman = (TextView) myView.findViewById(R.id.tv_businessman);

        tv_public_inform = (TextView) myView.findViewById(R.id.tv_public_inform);

        tv_my_account_money = (TextView) myView.findViewById(R.id.tv_my_account_money);
        tv_info_num = (TextView) myView.findViewById(R.id.tv_info_num);
        tv_wait_pay_num = (TextView) myView.findViewById(R.id.tv_wait_pay_num);
        tv_wait_send_num = (TextView) myView.findViewById(R.id.tv_wait_send_num);
        tv_already_send_num = (TextView) myView.findViewById(R.id.tv_already_send_num);


        // Its click listener is set in initData and onResume instead of here. requestWaitPayData
        // makes it visible when a notice arrives.
        rl_my_inform = (RelativeLayout) myView.findViewById(R.id.rl_my_inform);

        rl_my_order = (RelativeLayout) myView.findViewById(R.id.rl_my_order);
        rl_my_order.setOnClickListener(this);
        rl_my_account_money = (RelativeLayout) myView.findViewById(R.id.rl_my_account_money);
        rl_my_account_money.setOnClickListener(this);
        rl_my_card_rechange = (RelativeLayout) myView.findViewById(R.id.rl_my_card_rechange);
        rl_my_card_rechange.setOnClickListener(this);
        rl_my_accout_safe = (RelativeLayout) myView.findViewById(R.id.rl_my_accout_safe);
        rl_my_accout_safe.setOnClickListener(this);
        rl_my_bank_inform = (RelativeLayout) myView.findViewById(R.id.rl_my_bank_inform);
        rl_my_bank_inform.setOnClickListener(this);
        rl_my_receive_address = (RelativeLayout) myView.findViewById(R.id.rl_my_receive_address);
        rl_my_receive_address.setOnClickListener(this);

        rl_consult_phone = (RelativeLayout) myView.findViewById(R.id.rl_consult_phone);
        rl_consult_phone.setOnClickListener(this);
        rl_qq_service = (RelativeLayout) myView.findViewById(R.id.rl_qq_service);
        rl_qq_service.setOnClickListener(this);

        rl_my_logout = (RelativeLayout) myView.findViewById(R.id.rl_my_logout);
        rl_my_logout.setOnClickListener(this);

        rl_my_wait_pay = (RelativeLayout) myView.findViewById(R.id.rl_my_wait_pay);
        rl_my_wait_pay.setOnClickListener(this);
        rl_my_wait_send = (RelativeLayout) myView.findViewById(R.id.rl_my_wait_send);
        rl_my_wait_send.setOnClickListener(this);
        rl_my_already_send = (RelativeLayout) myView.findViewById(R.id.rl_my_already_send);
        rl_my_already_send.setOnClickListener(this);
        rl_my_return_commodity = (RelativeLayout) myView.findViewById(R.id.rl_my_return_commodity);
        rl_my_return_commodity.setOnClickListener(this);


        rl_about_meihe = (RelativeLayout) myView.findViewById(R.id.rl_about_meihe);
        rl_about_meihe.setOnClickListener(this);
        rl_coupon = (RelativeLayout) myView.findViewById(R.id.rl_coupon);
        rl_coupon.setOnClickListener(this);
    }

    private void initData() {
        // Shows the stored user name, or the literal "user_name" when none is saved.
        String distributor = SharePreUtil.getString(getActivity(), "user_name", "user_name");
        tv_businessman.setText(distributor);
        // Both requests are asynchronous, so their replies can arrive in either order. Neither
        // callback depends on data from the other.
        requestAccountMoney();    //请求账户余额
        requestWaitPayData();
        rl_my_inform.setOnClickListener(this);  //公告
    }

    /**
     * 每次显示时重新请求数据
     */
    @Override
    public void onResume() {
        super.onResume();
        // Page tracking start. The name must match the one passed to onPageEnd in onPause for the
        // two calls to pair up.
        MobclickAgent.onPageStart("我的页面");
        //下面是请求数据代码
        requestAccountMoney();    //请求账户余额
        requestWaitPayData();
        rl_my_inform.setOnClickListener(this);  //公告

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我的页面");
    }


    //请求待支付待付款数据!!!
    private void requestWaitPayData() {
        // Shown before sending and hidden in both onError and onResponse, unless the fragment has
        // lost its activity by then.
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils
                .post()
                .url("https://www.shop.example/fxapp.php?c=order&a=getnum")
                .addParams("token", token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // getActivity returns null once the fragment is detached. Returning early
                        // avoids a Toast with a null context and work on a page that is gone.
                        if (getActivity() == null) {
                            return;
                        }
                        Log.d("Exception", "Exception =" + e.toString());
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
                        // First pass reads only the shared envelope fields (error code and
                        // message), so the code can branch before choosing the full bean.
                        CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                        if (bean.getError().equals("0")) {         //无异常，请求数据成功！
                            WaitOrderBean waitOrderBean = gson.fromJson(response, WaitOrderBean.class);
                            // Same JSON, now read with the full shape, so this check repeats the
                            // envelope's error code.
                            if (waitOrderBean.getError().equals("0")) {
                                // Only the first element of data is used, so the reply must hold
                                // at least one entry here.
                                WaitOrderDataBean dataBean = waitOrderBean.getData().get(0); //获取到了data对象!!!
                                List<Notoice> noticeList = dataBean.getNotice();
                                // With three notices, only the first title and id are used. An
                                // empty or absent list leaves the notice row as it was, so a
                                // notice shown earlier stays on screen.
                                if (noticeList != null && noticeList.size() != 0) {
                                    Notoice notice = noticeList.get(0);
                                    rl_my_inform.setVisibility(View.VISIBLE);    //显示公告信息
                                    tv_public_inform.setText(notice.getTitle());
                                    public_id = notice.getHelp_content_id();
                                }
                                String wait_pay_num = dataBean.getNeed_pay_num();   //待支付的数量
                                // The count arrives as text and is parsed to an int. For example,
                                // "3" shows a badge reading 3, while "0" hides the badge.
                                if (Integer.parseInt(wait_pay_num) > 0) {
                                    tv_wait_pay_num.setVisibility(View.VISIBLE);
                                    tv_wait_pay_num.setText(wait_pay_num);
                                } else {
                                    tv_wait_pay_num.setVisibility(View.GONE);
                                }

                                String wait_send_num = dataBean.getNeed_delivery_num();  //待发货的数量
                                if (Integer.parseInt(wait_send_num) > 0) {
                                    tv_wait_send_num.setVisibility(View.VISIBLE);
                                    tv_wait_send_num.setText(wait_send_num);
                                } else {
                                    tv_wait_send_num.setVisibility(View.GONE);
                                }


                            } else {
                                Toast.makeText(getActivity(), waitOrderBean.getError_info(), Toast.LENGTH_LONG).show();
                            }

                        } else if (bean.getError().equals("1")) {             //返回信息
                            Toast.makeText(getActivity(), bean.getError_info(), Toast.LENGTH_LONG).show();
                        } else if (bean.getError().equals("403")) {            //返回信息   需重新登陆
                            // Login is opened on top of the current activity without finishing it.
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        }
                    }
                });
    }

    //请求账户余额数据!!!
    private void requestAccountMoney() {
        // Same request pattern as requestWaitPayData, posting the same token to the balance
        // endpoint.
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils
                .post()
                .url("https://www.shop.example/fxapp.php?c=balance&a=total")
                .addParams("token", token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (getActivity() == null) {
                            return;
                        }
                        Log.d("Exception", "Exception =" + e.toString());
                        Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                        gif.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Same detach guard as the order-count callback, for the same reason.
                        if (getActivity() == null) {
                            return;
                        }
                        gif.setVisibility(View.GONE);
                        Gson gson = new Gson();
                        CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                        if (bean.getError().equals("0")) {         //无异常，请求数据成功！
                            AccountBalanceBean accountBean = gson.fromJson(response, AccountBalanceBean.class);
                            if (accountBean.getError().equals("0")) {
                                AccountBalanceDataBean dataBean = accountBean.getData().get(0); //获取到了data对象!!!
                                // Cached in a field because the account-balance row passes it on
                                // to AccountActivity when clicked.
                                totol_money = dataBean.getTotal_money();
                                about_url = dataBean.getAbout_url();      //关于页面的url
                                consult_phone = dataBean.getService_mobile();   //咨询电话
                                qq_service = dataBean.getQq();      //咨询QQ
                                // Contact text is refreshed on every successful reply, so the
                                // latest server values replace earlier ones.
                                tv_mobile_phone.setText(consult_phone);
                                tv_qq_service.setText("QQ: " + qq_service);
                                // For example, "12.50" shows "¥12.50", while null or "" shows
                                // "¥0.00". The field itself keeps the raw value, so
                                // AccountActivity gets that raw value, not "0.00".
                                if (totol_money != null && !totol_money.equals("")) {
                                    tv_my_account_money.setText("¥" + totol_money);        //账户余额
                                } else {
                                    tv_my_account_money.setText("¥" + "0.00");
                                }
                            } else {
                                Toast.makeText(getActivity(), accountBean.getError_info(), Toast.LENGTH_LONG).show();
                            }

                        } else if (bean.getError().equals("1")) {             //返回信息
                            Toast.makeText(getActivity(), bean.getError_info(), Toast.LENGTH_LONG).show();
                        } else if (bean.getError().equals("403")) {            //返回信息   需重新登陆
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        }
                    }

                });
    }


    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Ids with no case fall to default and do nothing.
        switch (v.getId()) {
            case R.id.rl_coupon:      //优惠券
                startActivity(new Intent(getActivity(), CouponListActivity.class));
                break;
            case R.id.iv_businessman:          //经销商资料
                startActivity(new Intent(getActivity(), DistributorActivity.class));
                break;
            case R.id.rl_my_inform:     //公告信息
                startActivity(new Intent(getActivity(), PublicInformActivity.class));
                break;
            case R.id.rl_my_order:      //全部订单
                // Only the second argument differs between the four order rows (0, 1, 2 and 4).
                // The third argument is 1 for all of them.
                OrderActivity.openDifferentOrder(getActivity(), 0, 1);
                break;
            case R.id.rl_my_wait_pay:   //待支付
                OrderActivity.openDifferentOrder(getActivity(), 1, 1);
                break;
            case R.id.rl_my_wait_send:   //待发货
                OrderActivity.openDifferentOrder(getActivity(), 2, 1);
                break;
            case R.id.rl_my_already_send: //已发货
                OrderActivity.openDifferentOrder(getActivity(), 4, 1);
                break;
            case R.id.rl_my_return_commodity:   //退换货单
                startActivity(new Intent(getActivity(), ReturnProductTableActivity.class));
                break;
            case R.id.rl_my_account_money:      //账户余额!!!
                // Passes the balance string from the last successful reply, which is null if no
                // reply has succeeded yet.
                AccountActivity.openAccountActivity(getActivity(), totol_money);
                break;
            case R.id.rl_my_card_rechange:     //充值卡充值
                startActivity(new Intent(getActivity(), CardRechargeActivity.class));
                break;
            case R.id.rl_my_accout_safe:      //账户安全
                startActivity(new Intent(getActivity(), AccountSafeActivity.class));
                break;
            case R.id.rl_my_bank_inform:      //银行信息
                startActivity(new Intent(getActivity(), BankInformActivity.class));
                break;
            case R.id.rl_my_receive_address:  //收货地址
                Intent intent = new Intent(getActivity(), ReceiverAddressActivity.class);
                // Sends the flag "20" and the address_id field as extras for the address screen to
                // read.
                intent.putExtra("flag", "20");               //传递个flag
                intent.putExtra("address_id", address_id);   //传递个地址ID
                startActivity(intent);
                break;
            //电话打电话跳转
            case R.id.rl_consult_phone:
                //6.0运行时权限处理
                //首先判断是否已经获得了权限
                boolean b = AndPermission.hasPermission(getActivity(), Manifest.permission.CALL_PHONE);
                // Both the granted path and the callbacks end in ACTION_DIAL, which opens the
                // dialer with the number filled in instead of placing the call.
                if (b) {  //已有权限，直接拨号
                    Intent intentPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + consult_phone));
                    // consult_phone is read at click time, so it holds whatever the last balance
                    // reply stored.
                    getActivity().startActivity(intentPhone);
                } else {
                    Log.d("打电话权限", "我来申请权限了");
                    // The request code 100 must stay equal to the value in @PermissionYes and
                    // @PermissionNo, or the grant or denial reaches neither handler.
                    // Asked through the fragment, so that the answer reaches this class's handlers.
                    AndPermission.with(this)
                            .requestCode(100)
                            .permission(Manifest.permission.CALL_PHONE)
                            .send();
                }
                break;
            //kefuQQ调用手机QQ
            case R.id.rl_qq_service:
                //获取某个App是否已经安装
                Boolean isInstallQQ = AppHelper.isSpecialApplInstalled(getActivity(), "com.tencent.mobileqq");
                // Checks by package name whether the chat app is installed, and opens it only when
                // it is.
                if (isInstallQQ) {
                    // For example, a qq_service value of 12345 builds a URL ending in "uin=12345".
                    // The installed app handles the mqqwpa scheme through ACTION_VIEW.
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq_service;
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } else {
                    // Without the app, a Toast is shown and no activity is started.
                    Toast.makeText(getActivity(), "请先安装手机QQ", Toast.LENGTH_LONG).show();
                }
                break;


            case R.id.rl_about_meihe:     //关于页面
                // Opens the about page with about_url, which is null until a balance reply
                // succeeds.
                AboutMHWActivity.openAboutMHWActivity(getActivity(), about_url);
                break;
            case R.id.rl_my_logout:         //更多 MoreInfoActivity
                startActivity(new Intent(getActivity(), MoreInfoActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Hands the system's permission result to AndPermission, which matches the request code to
     * this fragment's annotated methods. Without this forwarding, neither getYes nor getNo runs.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //将结果转发给框架
        AndPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * 成功回调的方法，用注解即可，里面的数字是请求时的requestCode。
     */
    @PermissionYes(100)
    private void getYes(List<String> grantedPermissions) {
        // 申请的权限全部允许
        Intent intentPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + consult_phone));
        // Runs only for request code 100. It reads consult_phone at callback time, not at the time
        // of the click.
        startActivity(intentPhone);
    }

    /**
     * 失败回调的方法，用注解即可，里面的数字是请求时的requestCode。
     */
    @PermissionNo(100)
    private void getNo(List<String> deniedPermissions) {

        // Reached when the CALL_PHONE request with code 100 is refused. The settings dialog is
        // shown only when the library reports the permission as permanently denied.
        if (AndPermission.hasAlwaysDeniedPermission(this, String.valueOf(deniedPermissions))) {
            //如果用户设置拒绝并不再提示，那么此代码块将执行到
            //这里使用一个Dialog展示没有这些权限应用程序无法继续运行
            AndPermission.defaultSettingDialog(this, 1).show();
        }
        // 拨号界面不需要权限，拒绝后仍然打开。
        Intent intentPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + consult_phone));
        // Runs after the optional settings dialog is shown, so a denial still ends in the dialer.
        startActivity(intentPhone);
    }


}
