/*
 * Runs a phone-verification step: the user enters a mobile number, asks the server to text a code
 * to it, then submits that code, and on success the activity opens SetNewPsdActivity with the
 * number and closes itself. On start it also fetches a platform contact number, appends it to the
 * hint text in a highlight colour, and lets the user tap the hint to open the dialer, asking for
 * CALL_PHONE first when it is not held. The number typed at code-request time is kept in `mobile`
 * and reused by the later check. The next-step button gets its click listener only after a code
 * has been sent, so it does nothing before that. All three server calls show the gif while running
 * and branch on the same error codes: "0" success, "1" show error_info, "403" open LoginActivity.
 */
package com.gallevik.zxkjl.mhdh.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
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

//手机号验证页面
public class PhoneVerifyActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_phone;
    private EditText et_security_code;
    private TextView tv_get_code;
    private TextView bt_next_step;  //下一步按钮
    /**
     * Read once in initView under the key "token" and sent with both the SMS request and the code
     * check.
     */
    private String token;
    /**
     * Captured when the get-code button is tapped, not when next step is tapped, so editing the
     * number field after the code was sent does not change what the check submits.
     */
    private String mobile;
    private String security_code;
    private TextView tv_hint;
    private TextView tv_hint_phone;
    /**
     * Stays null until requestAdminPhone succeeds; the hint click handler uses this null to decide
     * whether to retry the fetch.
     */
    private String phone;
    /**
     * The hint's original text, kept so that each rebuild of the hint starts from it rather than
     * from text already showing a number.
     */
    private String hint;
    private View progressBar;
    private MyGiftView gif;  //进度条的圆环

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_verify);

        //推送生效
        PushAgent.getInstance(this).onAppStart();

        // Registers this activity with MyApplication's instance.
        MyApplication.getInstance().addActivity(this);

        // initView must run first, because initData reads tv_hint's text and requestAdminPhone
        // uses gif.
        initView();
        initData();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        token = SharePreUtil.getString(PhoneVerifyActivity.this, "token", "token");
        progressBar = findViewById(R.id.include_progress);
        ImageView iv_back_phone_verify = (ImageView) findViewById(R.id.iv_back_phone_verify);
        iv_back_phone_verify.setOnClickListener(this);
        bt_next_step = (TextView) findViewById(R.id.bt_next_step);
        gif = (MyGiftView) findViewById(R.id.gif);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_security_code = (EditText) findViewById(R.id.et_security_code);
        tv_get_code = (TextView) findViewById(R.id.tv_get_code);
        tv_get_code.setOnClickListener(this);
        tv_hint = (TextView) findViewById(R.id.tv_hint);
        tv_hint.setOnClickListener(this);
        tv_hint_phone = (TextView) findViewById(R.id.tv_hint_phone);
        tv_hint_phone.setOnClickListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The page name must match the one passed to onPageEnd in onPause so Umeng pairs the start
        // and end of this page visit.
        MobclickAgent.onPageStart("注册验证手机号页面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("注册验证手机号页面");
        MobclickAgent.onPause(this);

    }
    /**
     * 初始化数据
     */
    private void initData() {
        // Taken before any number is appended; if requestAdminPhone runs again after a tap on the
        // hint, the hint becomes hint+phone again instead of gaining a second number.
        hint = tv_hint.getText().toString();
        requestAdminPhone();//请求平台电话
    }

    /**
     * Fetches the platform contact number and writes it into tv_hint. On error, or on any error
     * code other than "0", phone stays as it was, so a tap on the hint while it is still null
     * retries this call.
     */
    private void requestAdminPhone() {
        //使用OKhttputils请求
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils
                .post()
                .url("https://www.shop-app.example/fxapp.php?c=admintel&a=index")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(PhoneVerifyActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        gif.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        gif.setVisibility(View.GONE);
                        Gson gson = new Gson();
                        // This first parse only reads the shared error field, to pick a branch
                        // before the body is parsed into the specific bean.
                        CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                        if(bean.getError().equals("0")){
                            AdminTelBean telBean= gson.fromJson(response, AdminTelBean.class);
                            if(telBean.getError().equals("0")){
                                // Only the first entry of the data list is used.
                                AdminTelDataBean telDataBean = telBean.getData().get(0);
                                phone = telDataBean.getCheck_mobile();
                                String hint_phone=hint+phone;
                                tv_hint.setText(hint_phone);
                                SpannableString spannableString = new SpannableString(tv_hint.getText().toString());
                                //设置文字颜色
                                ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.color_007aff));
                                // Colours the last 11 characters of the hint. For example, a
                                // 5-character hint plus an 11-character number gives 16
                                // characters, so the span covers indexes 5 to 16, which is exactly
                                // the number.
                                spannableString.setSpan(span,tv_hint.getText().toString().length()-11,tv_hint.getText().toString().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                tv_hint.setText(spannableString);

                            }else{
                                Toast.makeText(PhoneVerifyActivity.this,telBean.getError_info(),Toast.LENGTH_LONG).show();
                            }
                        }else if(bean.getError().equals("1")){
                                Toast.makeText(PhoneVerifyActivity.this,bean.getError_info(),Toast.LENGTH_LONG).show();
                        }else if(bean.getError().equals("403")){
                            // A 403 sends the user to LoginActivity but leaves this activity open
                            // underneath.
                            startActivity(new Intent(PhoneVerifyActivity.this,LoginActivity.class));
                        }
                    }
                });
    }

    /**
     * 根据resid设置点击事件,并进行执行相应操作
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_phone_verify:  //返回
                finish();
                break;
            case R.id.tv_get_code:  //获得验证码
                mobile = et_phone.getText().toString();
                Boolean isPhone = StringUtils.isMobileNO(mobile);
                // The empty check gets its own message; anything non-empty that
                // StringUtils.isMobileNO rejects gets the invalid-number message instead.
                if(mobile==null||mobile.equals("")){
                    Toast.makeText(PhoneVerifyActivity.this,"手机号不能为空!",Toast.LENGTH_SHORT).show();
                }else if(!isPhone){
                    Toast.makeText(PhoneVerifyActivity.this,"手机号不合法!",Toast.LENGTH_SHORT).show();
                } else {
                    requestMsgVerify();
                }
             break;
            case R.id.tv_hint:
                //平台电话尚未获取到时,重新请求
                if (phone == null) {
                    // Retrying here means the first tap after a failed fetch only reloads the
                    // number; a second tap is needed to dial.
                    requestAdminPhone();
                    break;
                }
                //调用系统拨号盘,拨打平台电话;没有打电话权限时先申请
                boolean callPhonePermission = AndPermission.hasPermission(this, Manifest.permission.CALL_PHONE);
                // When the permission is already held, the dialer opens at once. Otherwise the
                // permission request is sent, and the outcome arrives in getYes or getNo, which
                // both open the same dialer.
                if (callPhonePermission) {
                    // ACTION_DIAL only shows the number in the dialer; the user still has to press
                    // call.
                    Intent intentPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    startActivity(intentPhone);
                } else {
                    Log.d("打电话权限", "我来申请权限了");
                    AndPermission.with(this)
                            .requestCode(100)
                            .permission(Manifest.permission.CALL_PHONE)
                            .send();
                }

                break;
            // Only reachable after requestMsgVerify has succeeded, since that is where
            // bt_next_step gets this listener.
            case R.id.bt_next_step:  //下一步按钮
                security_code = et_security_code.getText().toString();
                if(security_code==null||security_code.equals("")){
                    Toast.makeText(PhoneVerifyActivity.this,"验证码不能为空!",Toast.LENGTH_SHORT).show();
                }else{
                    requestFindVerify();
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes the system result to AndPermission, which then calls the method annotated with
        // the matching request code.
        AndPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionYes(100)
    private void getYes(List<String> grantedPermissions) {
        // phone is non-null here, because the permission request is only sent after the null check
        // in onClick.
        Intent intentPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phone));
        startActivity(intentPhone);
    }

    @PermissionNo(100)
    private void getNo(List<String> deniedPermissions) {
        // 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
        if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
            // The settings dialog appears only when the user has chosen never to be asked again.
            AndPermission.defaultSettingDialog(this, 1).show();
        }
        // 拨号界面不需要权限，拒绝后仍然打开。
        Intent intentPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phone));
        startActivity(intentPhone);
    }

    /**
     * Sends the token, the mobile captured at code-request time and the entered code to the server
     * for checking.
     */
    private void requestFindVerify() {
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils.post()
                .url("https://www.shop-app.example/fxapp.php?c=findpwd&a=check")
                .addParams("token",token)
                .addParams("mobile",mobile)
                .addParams("register_code",security_code)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                        Toast.makeText(PhoneVerifyActivity.this,"网络异常",Toast.LENGTH_SHORT).show();
                        gif.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        gif.setVisibility(View.GONE);
                        Gson gson = new Gson();
                        CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                        if(bean.getError().equals("0")){
                            CardRechargeBean infoBean= gson.fromJson(response, CardRechargeBean.class);
                            if(infoBean.getError().equals("0")){
                                // The number passed on is the stored mobile, not the current
                                // contents of et_phone.
                                SetNewPsdActivity.openSetPsdActivity(PhoneVerifyActivity.this,mobile);//跳转到设置新密码页面,并把手机号传过去
                                // Finishing removes this page from the back stack, so going back
                                // from the new-password page does not return to verification.
                                finish();

                            }else{
                                Toast.makeText(PhoneVerifyActivity.this,infoBean.getError_info(),Toast.LENGTH_LONG).show();
                            }
                        }else if(bean.getError().equals("1")){
                            Toast.makeText(PhoneVerifyActivity.this,bean.getError_info(),Toast.LENGTH_LONG).show();
                        }else if(bean.getError().equals("403")){
                            startActivity(new Intent(PhoneVerifyActivity.this,LoginActivity.class));
                        }
                    }
                });
    }

    /**
     * Asks the server to text a code to `mobile`, with the msg_type value "2" sent as is. On
     * success it starts the countdown on the get-code button and enables the next-step button.
     */
    private void requestMsgVerify() {
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils.post()
                .url("https://www.shop-app.example/fxapp.php?c=msg&a=index")
                .addParams("token",token)
                .addParams("mobile",mobile)
                .addParams("msg_type","2")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                        Toast.makeText(PhoneVerifyActivity.this,"网络异常",Toast.LENGTH_SHORT).show();
                        gif.setVisibility(View.GONE);
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        gif.setVisibility(View.GONE);
                        Gson gson = new Gson();
                        CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                        if(bean.getError().equals("0")){
                            VerifyInfoBean infoBean= gson.fromJson(response, VerifyInfoBean.class);
                            if(infoBean.getError().equals("0")){

                                //验证码发送成功,开启读秒
                                TimerCountUtil mCountDownTimerUtils = new TimerCountUtil(tv_get_code, 60000L, 1000L);
                                mCountDownTimerUtils.start();
                                List<VerifyBean> verifyBeenList = infoBean.getData();
                                // Reads the first data entry, so the success response is expected
                                // to carry at least one item.
                                VerifyBean firstVerifyBean = verifyBeenList.get(0);
                                Toast.makeText(PhoneVerifyActivity.this,"获取验证码成功",Toast.LENGTH_SHORT).show();
                                // Registered here and not in initView, so next step only works
                                // once a code has been sent. A repeated success registers the same
                                // listener again, which changes nothing.
                                bt_next_step.setOnClickListener(PhoneVerifyActivity.this);
                            }else{
                                Toast.makeText(PhoneVerifyActivity.this,infoBean.getError_info(),Toast.LENGTH_LONG).show();
                            }
                        }else if(bean.getError().equals("1")){
                            Toast.makeText(PhoneVerifyActivity.this,bean.getError_info(),Toast.LENGTH_LONG).show();
                        }else if(bean.getError().equals("403")){
                            startActivity(new Intent(PhoneVerifyActivity.this,LoginActivity.class));
                        }
                    }
                });

    }


}
