/*
 * Runs the screen that checks a phone number by SMS code before the pay password is set, and shows
 * a contact number that can be dialled. On create it fetches that number and appends it to the
 * hint text. Tapping the hint opens the dialer, asking for CALL_PHONE first through AndPermission
 * with request code 100. Tapping get-code checks the typed number and asks the server for an SMS
 * code. Only a successful code request attaches the next-step listener, whose verify request, if
 * accepted, opens SetPayPsdActivity with the same stored number. Each of the three requests reads
 * the server's error field and acts only on "0", "1" or "403".
 */
package com.gallevik.zxkjl.mhdh.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.bean.AdminTelBean;
import com.gallevik.zxkjl.mhdh.bean.AdminTelDataBean;
import com.gallevik.zxkjl.mhdh.bean.CardRechargeBean;
import com.gallevik.zxkjl.mhdh.bean.VerifyBean;
import com.gallevik.zxkjl.mhdh.bean.VerifyInfoBean;
import com.gallevik.zxkjl.mhdh.utils.MyApplication;
import com.gallevik.zxkjl.mhdh.utils.MyGiftView;
import com.gallevik.zxkjl.mhdh.utils.SharePreUtil;
import com.gallevik.zxkjl.mhdh.utils.StringUtils;
import com.gallevik.zxkjl.mhdh.utils.TimerCountUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

/*
 * 设置支付密码验证号码页面
 */

public class PhoneVerifyPayPsdActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_phone;
    private EditText et_security_code;
    private TextView tv_hint;
    private MyGiftView gif;
    private View progressBar;
    /**
     * Read from shared preferences in initView and sent with both the SMS and verify requests;
     * when nothing is stored it holds the literal default "token".
     */
    private String token;
    /**
     * Copied from the phone field only when get-code is tapped and the number passes the checks.
     * The verify request sends this stored value, not the field's current text, so editing the
     * field after a code was sent does not change the number that is checked.
     */
    private String mobile;
    private String security_code;
    private TextView bt_next_step;
    /**
     * Contact number from the server, used to build the tel: URI in onClick and in both permission
     * callbacks.
     */
    private String phone;
    /**
     * Base hint text from the layout, kept so that the fetched number is appended to the original
     * wording.
     */
    private String hint;
    private TextView tv_get_code;
    private TextView tv_hint_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_verify_pay);

        PushAgent.getInstance(this).onAppStart();

        MyApplication.getInstance().addActivity(this);

        initView();
        initData();
    }

    private void initView() {
        token = SharePreUtil.getString(this, "token", "token");

        progressBar = findViewById(R.id.include_progress);
        ImageView iv_back_phone_verify = (ImageView) findViewById(R.id.iv_back_phone_verify);
        iv_back_phone_verify.setOnClickListener(this);
        // No click listener is attached here; requestMsgVerify attaches it after a code has been
        // sent, so taps before that do nothing.
        bt_next_step = (TextView) findViewById(R.id.bt_next_step);
        gif = (MyGiftView) findViewById(R.id.gif);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_security_code = (EditText) findViewById(R.id.et_security_code);
        tv_get_code = (TextView) findViewById(R.id.tv_get_code);
        tv_get_code.setOnClickListener(this);
        tv_hint = (TextView) findViewById(R.id.tv_hint);
        tv_hint.setOnClickListener(this);
        // Registered as a listener, but onClick has no case for this id, so its taps fall to
        // default and do nothing.
        tv_hint_phone = (TextView) findViewById(R.id.tv_hint_phone);
        tv_hint_phone.setOnClickListener(this);
    }




    private void initData() {
        // Captured before requestAdminPhone replaces the hint view's text with hint plus number.
        hint = tv_hint.getText().toString();
        requestAdminPhone();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //统计页面
        MobclickAgent.onPageStart("修改支付密码验证手机号页面");
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("修改支付密码验证手机号页面");
        MobclickAgent.onPause(this);
    }

    /*
     * 获取管理员手机号码
     * */
    private void requestAdminPhone() {
        // The loading gif is shown here and hidden in both onError and onResponse.
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils
                .post()
                .url("https://www.api-host.example/fxapp.php?c=admintel&a=index")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(PhoneVerifyPayPsdActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        gif.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        gif.setVisibility(View.GONE);
                        Gson gson = new Gson();
                        CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                        // The reply is first parsed as CardRechargeBean only to read its error
                        // code: "0" goes on to parse AdminTelBean, "1" shows the server message
                        // and "403" opens the login screen. Any other code only hides the gif.
                        if (bean.getError().equals("0")) {
                            AdminTelBean telBean = gson.fromJson(response, AdminTelBean.class);
                            if (telBean.getError().equals("0")) {
                                List<AdminTelDataBean> data = telBean.getData();
                                // Only the first entry of the returned list supplies the number.
                                AdminTelDataBean telDataBean = data.get(0);
                                // phone is set only here. A dial tapped before this reply arrives
                                // is ignored.
                                phone = telDataBean.getCheck_mobile();

                                String hint_phone = hint + phone;
                                tv_hint.setText(hint_phone);
                                // 末尾11位手机号高亮显示
                                SpannableString spannableString = new SpannableString(tv_hint.getText().toString());
                                ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.color_007aff));
                                // Colours the last 11 characters, the length of the phone number.
                                // For example, a 6-character hint plus an 11-digit number gives
                                // length 17, so the span runs from index 6 to 17 and covers just
                                // the number.
                                spannableString.setSpan(span, tv_hint.getText().toString().length()-11, tv_hint.getText().toString().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                tv_hint.setText(spannableString);


                            } else {
                                Toast.makeText(PhoneVerifyPayPsdActivity.this, telBean.getError_info(), Toast.LENGTH_LONG).show();
                            }
                        } else if (bean.getError().equals("1")) {
                            Toast.makeText(PhoneVerifyPayPsdActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                        } else if (bean.getError().equals("403")) {
                            //当用户登陆信息失效后，重新登陆
                            startActivity(new Intent(PhoneVerifyPayPsdActivity.this, LoginActivity.class));
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_hint:
                if (phone == null) {
                    break;
                }
                // ACTION_DIAL only opens the dialer with the number filled in. If the permission
                // is missing, the request is sent with code 100, and the reply reaches getYes or
                // getNo through onRequestPermissionsResult.
                boolean b= AndPermission.hasPermission(this,Manifest.permission.CALL_PHONE);
                if (b){
                    Intent intentPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    startActivity(intentPhone);
                } else {
                    Log.d("打电话权限","我来申请权限了");
                    AndPermission.with(this)
                            .requestCode(100)
                            .permission(Manifest.permission.CALL_PHONE)
                            .send();
                }
                break;
            case R.id.iv_back_phone_verify:
                finish();
                break;
            // isMobileNO runs before the empty check, but its result is used only when the text is
            // non-empty. An empty field gets its own message, and only a number that passes both
            // checks is stored in mobile before the SMS request.
            case R.id.tv_get_code:   //获取短信验证码
                mobile = et_phone.getText().toString();
                Boolean isPhone = StringUtils.isMobileNO(mobile);
                if (mobile != null && !mobile.equals("")) {
                    if (isPhone) {
                        //获取手机验证码
                        requestMsgVerify();
                    } else {
                        Toast.makeText(PhoneVerifyPayPsdActivity.this, "手机号不合法!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(PhoneVerifyPayPsdActivity.this, "手机号不能为空!", Toast.LENGTH_SHORT).show();
                }
                break;
            // This case is reached only after requestMsgVerify has attached the listener. An empty
            // code is refused here without a request.
            case R.id.bt_next_step:  //下一步按钮
                security_code = et_security_code.getText().toString();
                if (security_code != null && !security_code.equals("")) {
                    requestFindVerify();
                } else {
                    Toast.makeText(PhoneVerifyPayPsdActivity.this, "验证码不能为空!", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Without this forwarding, AndPermission would never call the methods annotated with code
        // 100, and a tap that asked for permission would never reach the dialer.
        AndPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);//将权限结果交给权限框架处理
    }

    /**
     * Called by AndPermission when code 100 is granted, and opens the dialer with the fetched
     * number.
     */
    @PermissionYes(100)
    private void getYes(List<String> grantedPermissions) {
        // 有权限后的回调方法，参数是获取成功的权限列表
        Intent intentPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        startActivity(intentPhone);

    }

    @PermissionNo(100)
    private void getNo(List<String> deniedPermissions) {
        // 拒绝权限的回调方法，参数是被拒绝的权限列表。
        if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
            // 用默认的提示语。
            AndPermission.defaultSettingDialog(this, 1)
                    .show();

        }
        // 拨号界面不需要权限，拒绝后仍然打开。
        Intent intentPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        startActivity(intentPhone);
    }

    /*
    * 设置支付密码验证
    *
    * */
    private void requestFindVerify() {
        // Posts the token, the stored mobile and the typed code as register_code. A reply of "0"
        // moves on to setting the password.
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils
                .post()
                .url("https://www.api-host.example/fxapp.php?c=findpwd&a=check")
                .addParams("token", token)
                .addParams("mobile", mobile)
                .addParams("register_code", security_code)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(PhoneVerifyPayPsdActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        gif.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        gif.setVisibility(View.GONE);
                        Gson gson = new Gson();
                        CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                        if (bean.getError().equals("0")) {
                            CardRechargeBean infoBean = gson.fromJson(response, CardRechargeBean.class);
                            if (infoBean.getError().equals("0")) {



                                // Passes the verified number to the next screen. finish() removes
                                // this screen, so going back does not return to verification.
                                SetPayPsdActivity.openSetPsdActivity(PhoneVerifyPayPsdActivity.this, mobile);
                                finish();
                            } else {
                                Toast.makeText(PhoneVerifyPayPsdActivity.this, infoBean.getError_info(), Toast.LENGTH_LONG).show();
                            }
                        } else if (bean.getError().equals("1")) {
                            Toast.makeText(PhoneVerifyPayPsdActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                        } else if (bean.getError().equals("403")) {
                            //当用户登陆信息失效后，重新登陆
                            startActivity(new Intent(PhoneVerifyPayPsdActivity.this, LoginActivity.class));
                        }
                    }
                });
    }

    /*
     * 获取短信验证码
     * */
    private void requestMsgVerify() {
        // Posts msg_type "2" with the stored mobile and token to ask for an SMS code. Only a "0"
        // reply starts the countdown and enables next-step.
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils
                .post()
                .url("https://www.api-host.example/fxapp.php?c=msg&a=index")
                .addParams("token", token)
                .addParams("mobile", mobile)
                .addParams("msg_type", "2")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(PhoneVerifyPayPsdActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        gif.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        gif.setVisibility(View.GONE);
                        Gson gson = new Gson();
                        CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                        if (bean.getError().equals("0")) {
                            VerifyInfoBean infoBean = gson.fromJson(response, VerifyInfoBean.class);
                            if (infoBean.getError().equals("0")) {
                                //获取验证码成功后一分钟倒计时
                                TimerCountUtil mCountDownTimerUtils = new TimerCountUtil(tv_get_code, 60000, 1000);
                                mCountDownTimerUtils.start();
                                List<VerifyBean> verifyBeenList = infoBean.getData();
                                VerifyBean bean1 = verifyBeenList.get(0);
                                Toast.makeText(PhoneVerifyPayPsdActivity.this, "获取验证码成功", Toast.LENGTH_SHORT).show();

                                // Attaching the listener only here keeps next-step inert until a
                                // code has been sent. A later successful request attaches the same
                                // listener again.
                                bt_next_step.setOnClickListener(PhoneVerifyPayPsdActivity.this);
                            } else {
                                Toast.makeText(PhoneVerifyPayPsdActivity.this, infoBean.getError_info(), Toast.LENGTH_LONG).show();
                            }
                        } else if (bean.getError().equals("1")) {
                            Toast.makeText(PhoneVerifyPayPsdActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                        } else if (bean.getError().equals("403")) {
                            //当用户登陆信息失效后，重新登陆
                            startActivity(new Intent(PhoneVerifyPayPsdActivity.this, LoginActivity.class));
                        }
                    }
                });
    }
}
