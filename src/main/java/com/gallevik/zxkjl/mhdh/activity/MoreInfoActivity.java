/*
 * Settings screen that shows the app version and cache size, toggles auto-login, clears the cache,
 * signs out, and checks for, downloads and installs an update. onCreate reads auto_login and
 * user_id before initView and initData run, and initData must follow initView because it fills the
 * views initView looks up. The update path goes requestUpdateVersion, then showUpdateDialog, then
 * downLoadApk, either directly or after onRequestPermissionsResult, with serviceVersion and
 * versionUrl passed between these steps through fields. The download runs on a worker thread and
 * sends failures back to the main thread through handler.
 */
package com.gallevik.zxkjl.mhdh.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.bean.CardRechargeBean;
import com.gallevik.zxkjl.mhdh.bean.VersionBean;
import com.gallevik.zxkjl.mhdh.bean.VersionUpdateBean;
import com.gallevik.zxkjl.mhdh.utils.AppHelper;
import com.gallevik.zxkjl.mhdh.utils.DataCleanManager;
import com.gallevik.zxkjl.mhdh.utils.DownLoadManager;
import com.gallevik.zxkjl.mhdh.utils.MyApplication;
import com.gallevik.zxkjl.mhdh.utils.MyGiftView;
import com.gallevik.zxkjl.mhdh.utils.SharePreUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.yanzhenjie.permission.AndPermission;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.List;

import okhttp3.Call;

/**
 * 更多信息
 */
public class MoreInfoActivity extends BaseActivity implements View.OnClickListener {

    private View progressBar;
    private MyGiftView gif;
    private String token;
    private String user_id;

    private TextView tv_clean_cache;
    private TextView tv_version_check;
    private TextView bt_back_login;
    private CheckBox checkbox_auto_login;
    /**
     * Set from the version reply and read later by the download thread, so a download uses the URL
     * from the most recent successful check.
     */
    private String serviceVersion;
    private String versionUrl;
    private Boolean isRemember;
    private Boolean auto_login;
    /**
     * Holds the string from AppHelper.getVersionName, not a numeric code; it stays null if that
     * call throws.
     */
    private String versionCode;
    private String cache;

    /**
     * Created during construction on the main thread, so handleMessage runs there and can show a
     * toast even when a message is sent from the download thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Code 0 is the only message sent to this handler; downLoadApk's failure branch
                // puts the exception text in obj.
                case 0:
                    Log.d("msg.obj = ", msg.obj.toString());
                    Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_info);
        PushAgent.getInstance(this).onAppStart();
        MyApplication.getInstance().addActivity(this);
        // Read before initView and initData because initData unboxes auto_login to decide the
        // checkbox state.
        isRemember = SharePreUtil.getBoolean(this, "remember_password", "remember_password");
        auto_login = SharePreUtil.getBoolean(this, "auto_login", "auto_login");
        user_id = SharePreUtil.getString(this, "user_id", "user_id");
        initView();
        initData();
    }

    private void initView() {
        token = SharePreUtil.getString(this, "token", "token");

        progressBar = findViewById(R.id.include_progress);
        gif = ( MyGiftView ) findViewById(R.id.gif);

        final ImageView iv_back_more_info = ( ImageView ) findViewById(R.id.iv_back_more_info);
        iv_back_more_info.setOnClickListener(this);

        checkbox_auto_login = ( CheckBox ) findViewById(R.id.checkbox_auto_login);
        tv_clean_cache = ( TextView ) findViewById(R.id.tv_clean_cache);
        tv_version_check = ( TextView ) findViewById(R.id.tv_version_check);

        final RelativeLayout rl_version_check = ( RelativeLayout ) findViewById(R.id.rl_version_check);
        rl_version_check.setOnClickListener(this);

        final RelativeLayout rl_clean_cache = ( RelativeLayout ) findViewById(R.id.rl_clean_cache);
        rl_clean_cache.setOnClickListener(this);

        final RelativeLayout rl_question_feedback = ( RelativeLayout ) findViewById(R.id.rl_question_feedback);
        rl_question_feedback.setOnClickListener(this);

        final RelativeLayout rl_auto_login = ( RelativeLayout ) findViewById(R.id.rl_auto_login);
        rl_auto_login.setOnClickListener(this);

        bt_back_login = ( TextView ) findViewById(R.id.bt_back_login);
        bt_back_login.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("更多信息页面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("更多信息页面");
        MobclickAgent.onPause(this);
    }

    private void initData() {
        try {
            // The version name is shown with a leading v, so "1.2.0" displays as "v1.2.0".
            versionCode = AppHelper.getVersionName(this);
            tv_version_check.setText("v" + versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The box is checked only when the saved flag is true. This happens before the listener is
        // attached, so the initial state is not written back to preferences.
        if (auto_login) {
            checkbox_auto_login.setChecked(auto_login);
        }
        // Each toggle writes the new state to auto_login at once; there is no separate save step.
        checkbox_auto_login.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SharePreUtil.putBoolean(MoreInfoActivity.this, "auto_login", "auto_login", true);

                } else {
                    SharePreUtil.putBoolean(MoreInfoActivity.this, "auto_login", "auto_login", false);
                }
            }
        });

        try {
            // The size comes back as ready-to-show text; if the call throws, the label keeps its
            // layout text.
            cache = DataCleanManager.getTotalCacheSize(this);
            tv_clean_cache.setText(cache);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_more_info:
                finish();
                break;
            case R.id.rl_version_check:
                requestUpdateVersion();
                break;
            case R.id.rl_clean_cache:
                // Non-cancelable confirm dialog, so only its two buttons close it. Confirming
                // clears the cache and then reads the size again, so the label shows what is
                // actually left.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("是否清空缓存?")
                        .setCancelable(false)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                DataCleanManager.clearAllCache(MoreInfoActivity.this);
                                try {
                                    String clearCache = DataCleanManager.getTotalCacheSize(MoreInfoActivity.this);
                                    tv_clean_cache.setText(clearCache);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                Toast.makeText(MoreInfoActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();

                break;
            case R.id.bt_back_login:
                //退出登录&退出友盟推送
                MyApplication.getPushAgent().removeAlias(user_id, "alias_user_id", new UTrack.ICallBack() {
                    @Override
                    public void onMessage(boolean isSuccess, String message) {
                        Log.d("user_id", "user_id=" + message);
                    }
                });
                SharePreUtil.putBoolean(this, "auto_login", "auto_login", false);
                requsetLogout();

                break;
        }

    }


    private void requsetLogout() {
        // As in the other requests, the spinner is hidden at the start of both callbacks so it
        // clears on every outcome.
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils
                .post()
                .url("https://www.app.example/fxapp.php?c=logout&a=index")
                .addParams("token", token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(MoreInfoActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        gif.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        gif.setVisibility(View.GONE);
                        Gson gson = new Gson();

                        // The first parse reads only the top-level code. For "0" the same text is
                        // parsed into a second CardRechargeBean, whose code decides success; any
                        // other nested code shows its message.
                        CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                        if (bean.getError().equals("0")) {
                            CardRechargeBean versionBean = gson.fromJson(response, CardRechargeBean.class);
                            if (versionBean.getError().equals("0")) {
                                // On success the token is removed and this screen is finished, so
                                // going back from LoginActivity does not return here.
                                SharePreUtil.putBoolean(MoreInfoActivity.this, "auto_login", "auto_login", false);
                                SharePreUtil.removeFromSharedPreferences(MoreInfoActivity.this, "token", "token");

                                Intent intent = new Intent(MoreInfoActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                Toast.makeText(MoreInfoActivity.this, versionBean.getError_info(), Toast.LENGTH_LONG).show();
                            }
                        } else if (bean.getError().equals("1")) {
                            Toast.makeText(MoreInfoActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                        } else if (bean.getError().equals("403")) {
                            // Code 403 opens LoginActivity but leaves the token and this screen in
                            // place.
                            startActivity(new Intent(MoreInfoActivity.this, LoginActivity.class));
                        }
                    }
                });

    }

    private void requestUpdateVersion() {
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils
                .post()
                .url("https://www.app.example/fxapp.php?c=version&a=index")
                .addParams("token", token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(MoreInfoActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        gif.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        gif.setVisibility(View.GONE);
                        Gson gson = new Gson();

                        CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                        // For code "0" the reply is parsed again as VersionBean to reach the list
                        // of version entries.
                        if (bean.getError().equals("0")) {
                            VersionBean versionBean = gson.fromJson(response, VersionBean.class);
                            if (versionBean.getError().equals("0")) {
                                List<VersionUpdateBean> updateBeanList = versionBean.getData();
                                // Only the first entry is used; its version and url become the
                                // fields that the comparison and the later download read.
                                VersionUpdateBean updateBean = updateBeanList.get(0);
                                serviceVersion = updateBean.getVersion();
                                versionUrl = updateBean.getUrl();

                                // Plain string equality: a local "1.2.0" against a server "1.2"
                                // counts as different and offers an update. A null versionCode
                                // also leads to the dialog, because equals(null) is false.
                                if (serviceVersion.equals(versionCode)) {
                                    Toast.makeText(MoreInfoActivity.this, "已经是最新版本", Toast.LENGTH_SHORT).show();
                                } else {
                                    //提示用户是否升级
                                    showUpdateDialog();
                                }

                            } else {
                                Toast.makeText(MoreInfoActivity.this, versionBean.getError_info(), Toast.LENGTH_LONG).show();
                            }
                        } else if (bean.getError().equals("1")) {
                            Toast.makeText(MoreInfoActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                        } else if (bean.getError().equals("403")) {
                            startActivity(new Intent(MoreInfoActivity.this, LoginActivity.class));
                        }
                    }
                });

    }

    /**
     * 版本升级提示dialog
     */
    private void showUpdateDialog() {
        // Non-cancelable, so back or an outside touch does not dismiss it; the user must pick
        // update or cancel.
        AlertDialog.Builder builer = new AlertDialog.Builder(this);
        builer.setTitle("发现新版本");
        builer.setMessage("是否立即更新?");
        builer.setCancelable(false);
        builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Write access to external storage is checked first. When it is missing, the
                // request goes out with code 200 and the download starts from
                // onRequestPermissionsResult instead of here.
                boolean b = AndPermission.hasPermission(MoreInfoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (b) {
                    downLoadApk();
                } else {
                    AndPermission.with(MoreInfoActivity.this).requestCode(200).permission(Manifest.permission.WRITE_EXTERNAL_STORAGE).send();
                }

            }
        });
        builer.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog dialog = builer.create();
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 200 with the first result granted starts the download. A denial does
        // nothing, and the user must tap version check again to retry.
        if (requestCode == 200 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            downLoadApk();
        }
    }


    /**
     * 下载apk
     */
    protected void downLoadApk() {
        // Neither back nor an outside touch closes this dialog, so it stays until the worker
        // thread dismisses it on success or failure.
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载更新");
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
        pd.show();

        // The download runs off the main thread, because Android refuses network access on the
        // main thread.
        new Thread() {

            @Override
            public void run() {
                try {
                    // versionUrl from the last check and the progress dialog are handed to
                    // DownLoadManager; the call blocks this thread until it returns the file or
                    // throws.
                    File file = DownLoadManager.getFileFromServer(MoreInfoActivity.this, versionUrl, pd);
                    // After a 2000 ms pause the installer is launched, and only then is the dialog
                    // closed.
                    sleep(2000);
                    installApk(file);
                    pd.dismiss();
                } catch (Exception e) {
                    pd.dismiss();
                    // Any exception, including a failed download or an interrupted sleep, becomes
                    // a what 0 message carrying its text, so the toast is shown on the main thread
                    // through handler.
                    Message msg = new Message();
                    msg.obj = e.toString();
                    msg.what = 0;
                    handler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 安装apk
     *
     * @param file 下载好的apk文件
     */
    protected void installApk(File file) {
        // Uses ACTION_VIEW on a file Uri with the APK MIME type, so a handler for package archives
        // is chosen to open the downloaded file.
        Intent intent = new Intent();
        //执行动作
        intent.setAction(Intent.ACTION_VIEW);
        // FLAG_ACTIVITY_NEW_TASK starts the installer in its own task; this method can be called
        // from the download thread rather than from a click on this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
    }
}
