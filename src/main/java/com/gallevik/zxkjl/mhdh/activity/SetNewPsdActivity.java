/*
 * Sets a new password for the mobile number passed in through openSetPsdActivity. The commit
 * button reads both fields and stops with a toast if either is empty. Otherwise it posts the
 * token, mobile, password and confirmation to the password-reset endpoint. The activity finishes
 * on success, toasts the server's message on error code "1", and opens the login screen on "403".
 * Both entries are sent exactly as typed; this screen does not compare them with each other.
 */
package com.gallevik.zxkjl.mhdh.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.bean.CardRechargeBean;
import com.gallevik.zxkjl.mhdh.utils.MyApplication;
import com.gallevik.zxkjl.mhdh.utils.MyGiftView;
import com.gallevik.zxkjl.mhdh.utils.SharePreUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class SetNewPsdActivity extends BaseActivity implements View.OnClickListener {
    private TextView bt_set_psd_commit;
    private ImageView iv_back_set_psd;
    private EditText et_new_psd,et_sure_new_psd;
    /**
     * Filled from the two inputs at commit time and read by requestSetNewPsw, so the click handler
     * must assign them before the request is built.
     */
    private String new_psw,sure_new_psw,mobile;
    private String token;
    private View progressBar;
    private MyGiftView gif;

    /**
     * Static entry point; the mobile number travels as the "mobile" extra, which onCreate reads
     * back before the views are set up.
     */
    public static void openSetPsdActivity(Context context,String mobile) {
        Intent intent = new Intent();
        intent.setClass(context,SetNewPsdActivity.class);
        intent.putExtra("mobile", mobile);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_new_psd);
        PushAgent.getInstance(this).onAppStart();

        MyApplication.getInstance().addActivity(this);
        mobile = getIntent().getStringExtra("mobile");
        initView();
        initData();
    }

    /**
     * 友盟统计需要
      */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("设置新密码页面");  //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("设置新密码页面"); // 保证 onPageEnd 在onPause 之前调用,因为 onPause 中会保存信息
        MobclickAgent.onPause(this);
    }


    private void initView() {

        // Falls back to the literal "token" if nothing is stored; the value is still sent with the
        // request.
        token = SharePreUtil.getString(this, "token", "token");
        progressBar = findViewById(R.id.include_progress);

        iv_back_set_psd = (ImageView) findViewById(R.id.iv_back_set_psd);
        iv_back_set_psd.setOnClickListener(this);
        bt_set_psd_commit = (TextView) findViewById(R.id.bt_set_psd_commit);
        gif = (MyGiftView) findViewById(R.id.gif);
        et_new_psd = (EditText) findViewById(R.id.et_new_psd);
        et_sure_new_psd = (EditText) findViewById(R.id.et_sure_new_psd);


    }

    private void initData() {
        // The commit listener is attached here, separately from the back arrow set up in initView;
        // both route to the same onClick.
        bt_set_psd_commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_set_psd:
                finish();
                break;
            case R.id.bt_set_psd_commit:
                new_psw = et_new_psd.getText().toString();
                sure_new_psw = et_sure_new_psd.getText().toString();
                // getText().toString() does not yield null for an EditText, so the empty-string
                // test is what rejects input. A single space passes and is sent.
                if(new_psw == null || new_psw.equals("")) {
                    Toast.makeText(this, "新密码不能为空", Toast.LENGTH_SHORT).show();
                }else if (sure_new_psw == null || sure_new_psw.equals("")) {
                    Toast.makeText(this, "确认新密码不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // Reached only when both fields are non-empty; the new password is checked
                    // first, so only one toast appears when both are blank.
                    requestSetNewPsw();
                }

                break;

        }
    }

    /**
     * Sends the values captured by onClick; the gif indicator is shown here and hidden in both
     * callbacks.
     */
    private void requestSetNewPsw() {
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils
                .post()
                .url("https://www.app.example/fxapp.php?c=findpwd&a=index")
                .addParams("token",token)
                .addParams("mobile",mobile)
                .addParams("password", new_psw)
                .addParams("c_password",sure_new_psw)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(SetNewPsdActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        gif.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        gif.setVisibility(View.GONE);

                        Gson gson = new Gson();
                        // Parsed into the shared envelope type. "0" means success, "1" toasts
                        // error_info, "403" opens LoginActivity, and any other code only hides the
                        // indicator.
                        CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                        if (bean.getError().equals("0")) {
                            // Both parses read the same text into the same type, so this check
                            // agrees with the outer one and the success branch follows.
                            CardRechargeBean infoBean = gson.fromJson(response, CardRechargeBean.class);
                            if (infoBean.getError().equals("0")) {
                            Toast.makeText(SetNewPsdActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
                            // Finishing returns the user to the screen that opened this one.
                            finish();
                        } else {
                            Toast.makeText(SetNewPsdActivity.this, infoBean.getError_info(), Toast.LENGTH_LONG).show();
                        }

                        } else if (bean.getError().equals("1")) {
                            Toast.makeText(SetNewPsdActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                        } else if (bean.getError().equals("403")) {
                            // This activity is not finished, so it stays on the back stack under
                            // the login screen.
                            startActivity(new Intent(SetNewPsdActivity.this,LoginActivity.class));
                        }
                    }
                });
    }


}
