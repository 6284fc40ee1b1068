/*
 * Lets a signed-in user change the login password. It sends the stored token and the typed current
 * and new passwords in one POST, then reacts to the error code in the JSON reply. onCreate runs
 * initView before any click can arrive, so the token and input fields are set by the time
 * requestModifyLoginPsd runs. On success the saved user name and password are removed and
 * auto-login is switched off, so the next sign-in needs the new password.
 */
package com.gallevik.zxkjl.mhdh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.bean.CardRechargeBean;
import com.gallevik.zxkjl.mhdh.bean.FreightBean;
import com.gallevik.zxkjl.mhdh.utils.MyApplication;
import com.gallevik.zxkjl.mhdh.utils.MyGiftView;
import com.gallevik.zxkjl.mhdh.utils.SharePreUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class ModificateLoginActivity extends BaseActivity implements View.OnClickListener {

    private View progressBar;
    private MyGiftView gif;
    /**
     * Session token read once in initView and posted with every request made from this screen.
     */
    private String token;
    private String old_login_psd;

    private EditText et_original_login_pswd;
    private TextView bt_modificate_pswd_commit;
    private EditText et_new_login_pswd;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modificate_login);
        PushAgent.getInstance(this).onAppStart();
        MyApplication.getInstance().addActivity(this);
        initView();
        initData();

    }

    private void initView() {
        // Read only at creation, so a token replaced elsewhere while this screen is open is not
        // picked up until the activity is created again.
        token = SharePreUtil.getString(this, "token", "token");
        old_login_psd = SharePreUtil.getString(this, "password", "password");

        progressBar = findViewById(R.id.include_progress);
        gif = ( MyGiftView ) findViewById(R.id.gif);

        final ImageView iv_back_modificate_login_pswd = ( ImageView ) findViewById(R.id.iv_back_modificate_login_pswd);
        iv_back_modificate_login_pswd.setOnClickListener(this);

        et_original_login_pswd = ( EditText ) findViewById(R.id.et_original_login_pswd);
        et_new_login_pswd = ( EditText ) findViewById(R.id.et_new_login_pswd);
        bt_modificate_pswd_commit = ( TextView ) findViewById(R.id.bt_modificate_pswd_commit);
        bt_modificate_pswd_commit.setOnClickListener(this);

    }

    private void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("修改登录密码页面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("修改登录密码页面");
        MobclickAgent.onPause(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_modificate_login_pswd:
                finish();
                break;
            case R.id.bt_modificate_pswd_commit:
                requestModifyLoginPsd();
                break;
        }

    }


    private void requestModifyLoginPsd() {
        // The spinner is shown before the request and hidden at the start of both callbacks, so it
        // clears on every outcome, including error codes that no branch below handles.
        gif.setVisibility(View.VISIBLE);
        // The field texts are read at click time; empty inputs go out as empty strings, and this
        // side does no length or match check.
        OkHttpUtils
                .post()
                .url("https://www.app.example/fxapp.php?c=user&a=set_password")
                .addParams("token", token)
                .addParams("password", et_original_login_pswd.getText().toString())
                .addParams("new_password", et_new_login_pswd.getText().toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(ModificateLoginActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        gif.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        gif.setVisibility(View.GONE);
                        Log.d("response", response);
                        Gson gson = new Gson();

                        // The reply is parsed twice: first as CardRechargeBean just to read the
                        // top-level error code, then, for code "0", as FreightBean, whose own
                        // error and error_info decide the result. For example, a reply with error
                        // "403" skips both toasts and opens LoginActivity, while a code such as
                        // "2" only hides the spinner.
                        CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                        if (bean.getError().equals("0")) {
                            FreightBean freightBean = gson.fromJson(response, FreightBean.class);
                            if (freightBean.getError().equals("0")) {
                                Toast.makeText(ModificateLoginActivity.this, freightBean.getError_info(), Toast.LENGTH_SHORT).show();
                                // Clearing the saved credentials and forcing auto_login to false
                                // keeps LoginActivity from signing in again with the old password.
                                // This screen is not finished here, so it stays below
                                // LoginActivity in the back stack.
                                SharePreUtil.removeFromSharedPreferences(ModificateLoginActivity.this, "user_name", "user_name");
                                SharePreUtil.removeFromSharedPreferences(ModificateLoginActivity.this, "password", "password");
                                SharePreUtil.putBoolean(ModificateLoginActivity.this, "auto_login", "auto_login", false);

                                Intent intent = new Intent(ModificateLoginActivity.this, LoginActivity.class);
                                startActivity(intent);
                            } else if (freightBean.getError().equals("1")) {
                                Toast.makeText(ModificateLoginActivity.this, freightBean.getError_info(), Toast.LENGTH_SHORT).show();
                            }
                        } else if (bean.getError().equals("1")) {
                            Toast.makeText(ModificateLoginActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                        } else if (bean.getError().equals("403")) {
                            // A 403 code opens LoginActivity without clearing any stored value or
                            // showing a message.
                            startActivity(new Intent(ModificateLoginActivity.this, LoginActivity.class));
                        }


                    }
                });
    }
}
