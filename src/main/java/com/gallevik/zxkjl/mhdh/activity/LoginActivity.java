/*
 * Shows a login form prefilled from shared preferences, posts the typed credentials plus the app
 * version name to the login endpoint, and on success stores the returned account fields before
 * choosing the next screen. onCreate reads the saved values, initView binds the widgets, and
 * initData fills the form and wires listeners. The login button calls requestLoginData, whose
 * callback saves the token in a field and may then call requestIsPayStore, which sends that token.
 * In both responses the whitelist and annual-fee flags decide between opening the home screen and
 * the fee payment screen. A static flag and a Timer make the back key exit only on a second press
 * within two seconds, and onDestroy resets both.
 */
package com.gallevik.zxkjl.mhdh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.activityseat.PayStoreActivity;
import com.gallevik.zxkjl.mhdh.bean.CardRechargeBean;
import com.gallevik.zxkjl.mhdh.bean.LogInBean;
import com.gallevik.zxkjl.mhdh.bean.LonInDataBean;
import com.gallevik.zxkjl.mhdh.bean.TypeBean;
import com.gallevik.zxkjl.mhdh.beanseat.IsPayBean;
import com.gallevik.zxkjl.mhdh.beanseat.IsPayStore;
import com.gallevik.zxkjl.mhdh.utils.AppHelper;
import com.gallevik.zxkjl.mhdh.utils.MyApplication;
import com.gallevik.zxkjl.mhdh.utils.MyGiftView;
import com.gallevik.zxkjl.mhdh.utils.SharePreUtil;
import com.gallevik.zxkjl.mhdh.utils.Util;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_discount_name;// 用户名
    private EditText et_discount_password;// 密码
    private TextView tv_forget_psd;
    private ImageView iv_discount_name;
    private ImageView iv_discount_gray;
    private ImageView iv_discount_password;
    private ImageView iv_discount_password_gray;
    private View progressBar;
    private ImageView iv_discount_select;
    private TextView bt_login;
    private RelativeLayout rl_login;
    private TextView tv_discount_system;
    private CheckBox cb_password;
    /**
     * Starts as the saved name read in onCreate and is replaced by the name returned from a
     * successful login, which is then shown and stored.
     */
    private String user_name;
    private String user_name1;
    private String password_login;
    /**
     * After a response, lonInDataBean is left pointing at the last element of dataList; its fields
     * are what the success branch reads.
     */
    private List<LonInDataBean> dataList;
    private LonInDataBean lonInDataBean;
    /**
     * Set only in the login success branch and then sent by requestIsPayStore, so that request
     * must run after a successful login.
     */
    private String token;
    private String real_name;
    private String userId;
    private String username;
    private String password;
    /**
     * Version name from AppHelper; if the lookup throws, it keeps whatever value it held before.
     */
    private String versionCode;
    private MyGiftView gif;
    /**
     * Options for the bottom wheel picker; the chosen entry's name is shown in tv_discount_system.
     */
    private ArrayList<TypeBean> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_test);
        // Reports the app start to the Umeng push agent.
        PushAgent.getInstance(this).onAppStart();

        // Adds this activity to the list kept by MyApplication, whose exit() is called from
        // onBackPressed.
        MyApplication.getInstance().addActivity(LoginActivity.this);// 加入Activity
        // 获取存储的信息
        user_name = SharePreUtil.getString(this, "user_name", "user_name");
        password_login = SharePreUtil.getString(this, "password", "password");

        // initView must run first, because initData sets text and listeners on the views it binds.
        initView();
        initData();

    }

    private void initView() {
        tv_forget_psd = (TextView) findViewById(R.id.tv_forget_psd);
        tv_forget_psd.setOnClickListener(this);
        tv_discount_system = (TextView) findViewById(R.id.tv_discount_system);
        RelativeLayout rl_below = (RelativeLayout) findViewById(R.id.rl_below);
        rl_below.setOnClickListener(this);
        et_discount_name = (EditText) findViewById(R.id.et_discount_name);
        et_discount_password = (EditText) findViewById(R.id.et_discount_password);
        iv_discount_name = (ImageView) findViewById(R.id.iv_discount_name);
        iv_discount_gray = (ImageView) findViewById(R.id.iv_discount_gray);
        iv_discount_password = (ImageView) findViewById(R.id.iv_discount_password);
        iv_discount_password_gray = (ImageView) findViewById(R.id.iv_discount_password_gray);
        iv_discount_select = (ImageView) findViewById(R.id.iv_discount_select);
        rl_login = (RelativeLayout) findViewById(R.id.rl_login);
        progressBar = findViewById(R.id.include_progress);
        bt_login = (TextView) findViewById(R.id.bt_login);
        gif = (MyGiftView) findViewById(R.id.gif);
    }

    private void initData() {
        // The text is set before the watchers below are attached, so the icon state for these
        // values is set by the explicit checks near the end of this method.
        et_discount_name.setText(user_name);
        et_discount_password.setText(password_login);
        // The wheel picker offers this single option, at index 0.
        mList.add(new TypeBean(0, "示例网系统"));

        iv_discount_select.setOnClickListener(this);
        // Non-empty text shows the coloured name icon and hides the grey one; empty text does the
        // reverse. onTextChanged and afterTextChanged both apply this rule.
        et_discount_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String user_text = s.toString();
                if (user_text != null && !user_text.equals("")) {
                    iv_discount_gray.setVisibility(View.GONE);
                    iv_discount_name.setVisibility(View.VISIBLE);
                } else {
                    iv_discount_name.setVisibility(View.GONE);
                    iv_discount_gray.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String user_text = s.toString();
                if (user_text != null && !user_text.equals("")) {
                    iv_discount_gray.setVisibility(View.GONE);
                    iv_discount_name.setVisibility(View.VISIBLE);
                } else {
                    iv_discount_name.setVisibility(View.GONE);
                    iv_discount_gray.setVisibility(View.VISIBLE);
                }
            }
        });

        // Same icon rule as the name field, using the two password icons.
        et_discount_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String user_text = s.toString();
                if (user_text != null && !user_text.equals("")) {
                    iv_discount_password_gray.setVisibility(View.GONE);
                    iv_discount_password.setVisibility(View.VISIBLE);
                } else {
                    iv_discount_password.setVisibility(View.GONE);
                    iv_discount_password_gray.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String user_text = s.toString();
                if (user_text != null && !user_text.equals("")) {
                    iv_discount_password_gray.setVisibility(View.GONE);
                    iv_discount_password.setVisibility(View.VISIBLE);
                } else {
                    iv_discount_password.setVisibility(View.GONE);
                    iv_discount_password_gray.setVisibility(View.VISIBLE);
                }
            }
        });
        // Applies the icon rule once to the prefilled values, since no watcher was attached when
        // setText ran.
        if (et_discount_name.getText().toString() != null && !et_discount_name.getText().toString().equals("")) {
            iv_discount_gray.setVisibility(View.GONE);
            iv_discount_name.setVisibility(View.VISIBLE);
        } else {
            iv_discount_name.setVisibility(View.GONE);
            iv_discount_gray.setVisibility(View.VISIBLE);

        }
        if (et_discount_password.getText().toString() != null && !et_discount_password.getText().toString().equals("")) {
            iv_discount_password_gray.setVisibility(View.GONE);
            iv_discount_password.setVisibility(View.VISIBLE);
        } else {
            iv_discount_password.setVisibility(View.GONE);
            iv_discount_password_gray.setVisibility(View.VISIBLE);

        }
        // Touching the layout hides the soft keyboard; the touch counts as consumed only when
        // hideSoftInputFromWindow reports that it hid the keyboard.
        rl_login.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
                //隐藏软键盘
                return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        });

        bt_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_discount_select:
                // The callback gets the picked index into mList, and that entry's name becomes the
                // label.
                Util.alertBottomWheelOption(this, mList, new Util.OnWheelViewClick() {
                    @Override
                    public void onClick(View view, int postion) {
                        tv_discount_system.setText(mList.get(postion).getName());
                    }
                });
                break;
            case R.id.bt_login:
                // Both fields are read at click time, so edits made after the form was prefilled
                // are sent.
                username = et_discount_name.getText().toString();
                password = et_discount_password.getText().toString();
                try {
                    versionCode = AppHelper.getVersionName(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even when the version lookup failed.
                requestLoginData();
                break;
            case R.id.rl_below:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.tv_forget_psd:
                startActivity(new Intent(this, PhoneVerifyActivity.class));
                break;
        }
    }

    /**
     * 设置震动动画
     *
     * @return
     */
    public Animation shakeAnimation() {

        // Moves the button from 0 to -15 px on x in 100 ms, repeated 4 times with REVERSE: five
        // runs in 500 ms (left, back, left, back, left). The overshoot interpolator swings past
        // each end before it settles.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, -15, 0, 0);
        // 设置弹簧效果
        OvershootInterpolator interpolator = new OvershootInterpolator();
        translateAnimation.setInterpolator(interpolator);
        translateAnimation.setDuration(100);
        translateAnimation.setRepeatCount(4);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        return translateAnimation;
    }

    /**
     * 登录请求
     */
    private void requestLoginData() {
        // The loading gif is hidden at the start of both callbacks.
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils.post()
                .url("https://www.store.example/fxapp.php?c=login&a=index")
                .addParams("username", username)
                .addParams("password", password)
                .addParams("version", versionCode)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("dddd", "call.toString()" + call.toString());
                        Toast.makeText(LoginActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        gif.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        gif.setVisibility(View.GONE);
                        Gson gson = new Gson();
                        LogInBean logInBean;
                        try {
                            // Unparseable JSON shows the network toast and stops here; the loading
                            // gif is already hidden.
                            logInBean = gson.fromJson(response, LogInBean.class);
                        } catch (JsonParseException e) {
                            Toast.makeText(LoginActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        dataList = logInBean.getData();
                        // Leaves lonInDataBean on the last element. If dataList is null or empty,
                        // lonInDataBean keeps its earlier value.
                        for (int i = 0; dataList != null && i < dataList.size(); i++) {
                            lonInDataBean = dataList.get(i);
                        }

                        // Error "0" means success and "1" means a failure with a message; any
                        // other code leaves the screen unchanged.
                        if (logInBean.getError().equals("0")) {//登录成功，跳转页面
                            Log.d("asdf", logInBean.getError_info().toString());
                            token = lonInDataBean.getToken(); //令牌
                            user_name = lonInDataBean.getUsername();// 用户名
                            et_discount_name.setText(user_name);
                            userId = lonInDataBean.getUser_id(); // 用户ID
                            real_name = lonInDataBean.getReal_name();// 真实姓名
                            final String mobile = lonInDataBean.getMobile();// 手机号
                            final String user_id = lonInDataBean.getUser_id();
                            // 授权别名后台发送
                            MyApplication.getPushAgent().addAlias(user_id, "alias_user_id", new UTrack.ICallBack() {
                                @Override
                                public void onMessage(boolean b, String s) {
                                    Log.d("user_id", "user_id=" + s);
                                }
                            });

                            // 存储登录信息
                            SharePreUtil.putBoolean(LoginActivity.this, "auto_login", "auto_login", true); // 自动登录
                            SharePreUtil.putString(LoginActivity.this, "user_name", "user_name", user_name);// 用户名
                            SharePreUtil.putString(LoginActivity.this, "password", "password", password);// 密码
                            SharePreUtil.putString(LoginActivity.this, "real_name", "real_name", real_name);// 真实姓名
                            SharePreUtil.putString(LoginActivity.this, "token", "token", token); // 令牌
                            SharePreUtil.putString(LoginActivity.this, "mobile", "mobile", mobile);// 用户手机号
                            SharePreUtil.putString(LoginActivity.this, "user_id", "user_id", user_id);// 用户ID

                            // Decision: whitelist "1" opens home and finishes. Whitelist "0" with
                            // fee "1" does the same. Whitelist "0" with fee "0" asks the server
                            // again via requestIsPayStore. Any other value stays here; for example
                            // whitelist "0" with fee "2" does nothing.
                            final String in_cotisation = lonInDataBean.getIn_cotisation();  // 是否缴纳年费
                            final String in_whitelist = lonInDataBean.getIn_whitelist();    // 是否在白名单

                            if (in_whitelist.equals("1")) {// 在白名单
                                // 进入首页
                                HomeActivity.openHomeFragment(LoginActivity.this, "1");
                                finish();
                            } else {


                                if (in_whitelist.equals("0")) { //不在白名单
                                    if (in_cotisation.equals("1")) {// 已缴纳，进入首页
                                        HomeActivity.openHomeFragment(LoginActivity.this, "1");
                                        finish();
                                    } else {
                                        if (in_cotisation.equals("0")) {// 没有缴纳，再进行网络判断
                                            requestIsPayStore();
                                        }
                                    }
                                }

                            }
                        } else if (logInBean.getError().equals("1")) {// 获取错误信息
                            // Shows the server's message and shakes the login button.
                            Toast.makeText(LoginActivity.this, logInBean.getError_info(), Toast.LENGTH_LONG).show();
                            // 提示用户名或密码错误，进行抖动动画
                            Animation animation = shakeAnimation();
                            bt_login.startAnimation(animation);
                            Log.d("asdf", logInBean.getError_info().toString());

                        }
                    }


                });
    }

    // 设置是否购买店铺
    private void requestIsPayStore() {

        // Sends the token saved by the login success branch.
        OkHttpUtils.post()
                .url("https://www.store.example/fxapp.php?c=login&a=cotisation")
                .addParams("token", token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("Exception", "Exception =" + e.toString());
                        Toast.makeText(LoginActivity.this, "网络异常", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        // The response is parsed twice: as CardRechargeBean to read the error
                        // code, then as IsPayBean to get the data object.
                        CardRechargeBean cardRechargeBean = gson.fromJson(response, CardRechargeBean.class);
                        if (cardRechargeBean.getError().equals("0")) {
                            IsPayBean isPayBean = gson.fromJson(response, IsPayBean.class);
                            if (isPayBean.getError().equals("0")) {
                                IsPayStore data = isPayBean.getData();
                                String in_cotisation = data.getIn_cotisation();  // 是否缴纳年费
                                String in_whitelist = data.getIn_whitelist();    // 是否在白名单

                                // Same table as in requestLoginData, except that an unpaid account
                                // opens PayStoreActivity without finishing this activity, so Back
                                // returns to the login form.
                                if (in_whitelist.equals("1")) {     // 在白名单
                                    // 进入首页

                                    HomeActivity.openHomeFragment(LoginActivity.this, "1");
                                    finish();
                                } else {


                                    if (in_whitelist.equals("0")) { //不在白名单
                                        if (in_cotisation.equals("1")) {// 已缴纳，进入首页

                                            HomeActivity.openHomeFragment(LoginActivity.this, "1");
                                            finish();
                                        } else {
                                            if (in_cotisation.equals("0")) {// 没有缴纳，转向购买店铺的页面

                                                // 进入缴纳店铺年费页面
                                                Intent mIntent = new Intent(LoginActivity.this, PayStoreActivity.class);
                                                startActivity(mIntent);
                                            }
                                        }
                                    }


                                }

                            } else {

                                Toast.makeText(LoginActivity.this, isPayBean.getError_info(), Toast.LENGTH_SHORT).show();
                            }
                        } else if (cardRechargeBean.getError().equals("1")) {
                            Toast.makeText(LoginActivity.this, cardRechargeBean.getError_info(), Toast.LENGTH_LONG).show();
                        } else if (cardRechargeBean.getError().equals("403")) {// 跳转到登录页重新登录
                            Intent mIntent = new Intent();
                            mIntent.setClass(LoginActivity.this, LoginActivity.class);
                            startActivity(mIntent);
                        }
                    }
                });
    }

    // 重写返回键
    private static Boolean isQuit = false;
    private Timer timer = new Timer();

    @Override
    public void onBackPressed() {
        // First press: set the flag, show the hint and schedule a reset after 2000 ms. A second
        // press within those 2 s takes the else branch and exits.
        if (isQuit == false) {
            isQuit = true;
            Toast.makeText(getBaseContext(), "再按一次返回键退出程序", Toast.LENGTH_SHORT).show();
            TimerTask task = null;
            task = new TimerTask() {
                @Override
                public void run() {
                    isQuit = false;
                }
            };
            timer.schedule(task, 2000);
        } else {
            // Before exiting, tells Umeng the process is ending and removes the saved name and
            // password, so the next launch does not prefill them.
            MobclickAgent.onKillProcess(this); //杀掉进程的时候调用
            SharePreUtil.removeFromSharedPreferences(this, "user_name", "user_name"); // 清除数据
            SharePreUtil.removeFromSharedPreferences(this, "password", "password"); // 清除数据

            MyApplication.getInstance().exit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page statistics start here and end in onPause with the same page name.
        MobclickAgent.onPageStart("登录页面"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("登录页面");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer drops any pending reset task. The static flag is cleared so that a
        // new instance starts by asking for the second press again.
        timer.cancel();
        isQuit = false;
        super.onDestroy();
    }
}
