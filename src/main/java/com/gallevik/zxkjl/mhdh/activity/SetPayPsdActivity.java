/*
 * Lets the user set a payment password. When the commit button is tapped, the two fields must both
 * be non-empty. They are then posted with the stored token to the server's new_pay_password
 * action. The loading view is shown while the request runs. The JSON reply is read as
 * CardRechargeBean, and its error code decides the outcome: "0" closes the screen after a success
 * toast, "1" shows the server's message, and "403" opens LoginActivity. Both entries are sent as
 * typed, as new_password and c_password.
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

public class SetPayPsdActivity extends BaseActivity implements View.OnClickListener {

    private MyGiftView gif;
    private EditText et_new_psd;
    private EditText et_sure_new_psd;
    private TextView bt_set_psd_commit;
    private String new_psw;
    private String sure_new_psw;
    private View progressBar;
    private String token;
    private String mobile;

    /**
     * Static entry point that carries the phone number in the "mobile" extra, which onCreate reads
     * back into the mobile field. The caller's context is passed straight to startActivity, so it
     * is expected to be an Activity, because no new-task flag is added.
     */
    public static void openSetPsdActivity(Context context,String mobile) {
        Intent intent = new Intent();
        intent.setClass(context, SetPayPsdActivity.class);
        intent.putExtra("mobile",mobile);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pay_psd);
        PushAgent.getInstance(this).onAppStart();
        MyApplication.getInstance().addActivity(this);
        mobile = getIntent().getStringExtra("mobile");
        // Order matters: initView looks up bt_set_psd_commit, and initData then attaches the click
        // listener to it, so swapping these two calls would dereference a null view.
        initView();
        initData();
    }

    //    统计时长
    @Override
    protected void onResume() {
        // The onPageStart/onResume calls here pair with onPageEnd/onPause in onPause, so the time
        // spent on this page is counted between them. The page name must be the same string in
        // both places.
        super.onResume();
        MobclickAgent.onPageStart("设置支付密码页面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("设置支付密码页面");
        MobclickAgent.onPause(this);
    }

    private void initView() {
        // The token is read once here during view setup and reused by every request. A token
        // changed later is not seen until the activity is created again.
        token = SharePreUtil.getString(this, "token", "token");
        progressBar = findViewById(R.id.include_progress);
        ImageView iv_back_set_psd = (ImageView) findViewById(R.id.iv_back_set_psd);
        iv_back_set_psd.setOnClickListener(this);
        bt_set_psd_commit = (TextView) findViewById(R.id.bt_set_psd_commit);
        gif = (MyGiftView) findViewById(R.id.gif);
        et_new_psd = (EditText) findViewById(R.id.et_new_psd);
        et_sure_new_psd = (EditText) findViewById(R.id.et_sure_new_psd);
    }

    private void initData() {
        bt_set_psd_commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_set_psd:
                finish();
                break;
            case R.id.bt_set_psd_commit:
                // The text is copied into fields at tap time because requestSetNewPsw reads these
                // fields, not the EditTexts, so they must be set before it is called.
                new_psw = et_new_psd.getText().toString();
                sure_new_psw = et_sure_new_psd.getText().toString();
                // getText().toString() does not return null, so the empty-string test is the one
                // that matters. The first field is checked before the second, and whitespace-only
                // input passes both checks.
                if (new_psw != null && !new_psw.equals("")) {
                    if (sure_new_psw != null && !sure_new_psw.equals("")) {
                    requestSetNewPsw();
                    }
                    else {
                        Toast.makeText(this, "确认支付密码不能为空", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "支付密码不能为空", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    private void requestSetNewPsw() {
        // The loading view is hidden again in both onError and onResponse, so it is cleared
        // whichever way the request ends.
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils.post().url("https://www.shop.example/fxapp.php?c=user&a=new_pay_password")
                .addParams("token", token)
                .addParams("new_password", new_psw)  //新密码
                .addParams("c_password", sure_new_psw)  //确认密码
                .build().execute(new StringCallback() {
            @Override
            public void onError(final Call call, Exception e, int id) {
                Toast.makeText(SetPayPsdActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                gif.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response, int id) {
                // A reply with error "1" shows its error_info in a long toast. Any code other than
                // "0", "1" or "403" ends here with the loading view hidden and nothing else shown.
                gif.setVisibility(View.GONE);
                Gson gson = new Gson();
                CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                if (bean.getError().equals("0")) {
                    CardRechargeBean infoBean = gson.fromJson(response, CardRechargeBean.class);
                    if (infoBean.getError().equals("0")) {
                        Toast.makeText(SetPayPsdActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    else {
                        Toast.makeText(SetPayPsdActivity.this, infoBean.getError_info(), Toast.LENGTH_LONG).show();
                    }

                } else if (bean.getError().equals("1")) {
                    Toast.makeText(SetPayPsdActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                } else if (bean.getError().equals("403")) {
                    // The login screen opens on top of this one, and this activity stays in the
                    // back stack.
                    startActivity(new Intent(SetPayPsdActivity.this, LoginActivity.class));
                }
            }

        });

    }
}
