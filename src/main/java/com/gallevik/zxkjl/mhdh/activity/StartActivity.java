/*
 * Splash screen that waits about one second and then routes by the stored launch mode. Modes 1 and
 * 2 open GuideActivity; mode 3 either checks the saved token with the server or opens
 * LoginActivity. onCreate reads the launch mode, token and login flags into fields, then initData
 * starts a short thread that only schedules message 0 on mHandler. handleMessage runs on the main
 * thread and reads those fields. With auto login on, requestIsPayStore posts the token and opens
 * the home screen or LoginActivity depending on the reply, finishing this screen on each path that
 * navigates.
 */
package com.gallevik.zxkjl.mhdh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.bean.CardRechargeBean;
import com.gallevik.zxkjl.mhdh.beanseat.IsPayBean;
import com.gallevik.zxkjl.mhdh.beanseat.IsPayStore;
import com.gallevik.zxkjl.mhdh.utils.MyApplication;
import com.gallevik.zxkjl.mhdh.utils.SharePreUtil;
import com.gallevik.zxkjl.mhdh.utils.StoredData;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class StartActivity extends BaseActivity {

    /**
     * Comes from StoredData. A value other than 1, 2 or 3 matches no branch in mHandler, so no
     * other screen is started.
     */
    private int launchmode;//1、2：显示引导页面；3：自动登录或进入登录页面
    private String versionCode;
    private String serviceVersion;
    private String versionUrl;
    /**
     * Saved session token, sent as the only POST parameter of requestIsPayStore.
     */
    private String token;
    private Boolean isRemember;
    /**
     * Set in onCreate before initData runs, so it is ready when the delayed message arrives. In
     * launch mode 3 it chooses between the server check and LoginActivity.
     */
    private Boolean auto_login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        PushAgent.getInstance(this).onAppStart();
        MyApplication.getInstance().addActivity(this);  // 添加入栈
        // 启动模式
        StoredData storedData = StoredData.getThis();
        launchmode = storedData.getLaunchMode();

        token= SharePreUtil.getString(this,"token","token");
        isRemember = SharePreUtil.getBoolean(this, "remember_password", "remember_password");
        auto_login = SharePreUtil.getBoolean(this,"auto_login","auto_login");
        Log.d("isRemember", "isRemember = "+isRemember.toString());
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 统计曝光次数
        MobclickAgent.onPageStart("启动页面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("启动页面");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending delayed message so the routing in mHandler cannot start another
        // activity after this one is gone, for example when the user leaves during the one-second
        // wait.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void initData() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The thread only schedules the message. The one-second delay is counted by the
                // main looper, and the switch runs on the main thread because mHandler was created
                // there.
                mHandler.sendEmptyMessageDelayed(0, 1000);

            }
        }).start();
    }

    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * it is bound to the main looper and may start activities and show toasts.
     */
    Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 0:
                    if (launchmode == 1)
                    {
                        startActivity(new Intent(StartActivity.this, GuideActivity.class));
                        finish();
                    }
                    else if (launchmode == 2)
                    {
                        startActivity(new Intent(StartActivity.this, GuideActivity.class));
                        finish();
                    }
                    else if (launchmode == 3)
                    {
                        // Only mode 3 consults the network; modes 1 and 2 both go to the guide
                        // whatever the login flags hold.
                        if (auto_login) {
                            requestIsPayStore();
                        } else {
                            startActivity(new Intent(StartActivity.this, LoginActivity.class));
                            finish();
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };
    //判断店铺
    private void requestIsPayStore() {
        OkHttpUtils.post()
                .url("https://www.shop.example/fxapp.php?c=login&a=cotisation")
                .addParams("token", token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Shows a toast, opens LoginActivity and closes this screen.
                        Log.d("Exception","Exception ="+e.toString());
                        Toast.makeText(StartActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(StartActivity.this, LoginActivity.class));
                        finish();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        // The reply is parsed twice: first for its error code alone, then, when
                        // that code is "0", again as IsPayBean to reach the data object.
                        CardRechargeBean mCardRechargeBean = gson.fromJson(response, CardRechargeBean.class);

                        if (mCardRechargeBean.getError().equals("0")) {
                            IsPayBean isPayBean = gson.fromJson(response, IsPayBean.class);
                            if (isPayBean.getError().equals("0")) {
                                IsPayStore store = isPayBean.getData();
                                String in_cotisation = store.getIn_cotisation();
                                String in_whitelist = store.getIn_whitelist();
                                // Whitelist "1" goes home directly; whitelist "0" defers to
                                // in_cotisation, where "1" goes home and "0" goes to login.
                                // Example: in_whitelist "0" with in_cotisation "1" opens the home
                                // screen. Other values start nothing.
                                if (in_whitelist.equals("1")) {
                                    HomeActivity.openHomeFragment(StartActivity.this,"1");
                                    StartActivity.this.finish();
                                } else if (in_whitelist.equals("0")) {
                                    if (in_cotisation.equals("1")) {
                                        HomeActivity.openHomeFragment(StartActivity.this,"1");
                                        StartActivity.this.finish();
                                    }else if (in_cotisation.equals("0")) {
                                         startActivity(new Intent(StartActivity.this, LoginActivity.class));
                                             finish();
                                        }
                                    }
                                } else {
                                    Toast.makeText(StartActivity.this, isPayBean.getError_info(), Toast.LENGTH_SHORT).show();
                                }
                        }else if (mCardRechargeBean.getError().equals("1")) {
                                Toast.makeText(StartActivity.this, mCardRechargeBean.getError_info(), Toast.LENGTH_LONG).show();
                                startActivity(new Intent(StartActivity.this, LoginActivity.class));
                                finish();
                        }else if (mCardRechargeBean.getError().equals("403")) {
                            startActivity(new Intent(StartActivity.this, LoginActivity.class));
                            finish();
                        }
                    }
                });
    }

}
