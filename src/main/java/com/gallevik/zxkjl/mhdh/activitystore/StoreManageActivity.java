/*
 * Lets the user edit the store's name and the title and description used when it is shared.
 * onCreate binds the views and requests the current values, which fill the three edit boxes and,
 * when an image URL is present, the round logo. Saving checks only that the name is not empty,
 * posts all three fields and, on success, posts FirstEvent 115 on the default EventBus before
 * finishing, so a subscriber can reload the store home. A failed save keeps the screen and the
 * typed text. In both requests, error "1" shows the server's message and "403" opens the login
 * screen.
 */
package com.gallevik.zxkjl.mhdh.activitystore;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.activity.BaseActivity;
import com.gallevik.zxkjl.mhdh.activity.LoginActivity;
import com.gallevik.zxkjl.mhdh.bean.CardRechargeBean;
import com.gallevik.zxkjl.mhdh.beanstore.HomeDataBean;
import com.gallevik.zxkjl.mhdh.beanstore.StoreHomeBean;
import com.gallevik.zxkjl.mhdh.utils.CircleTransform;
import com.gallevik.zxkjl.mhdh.utils.Constants;
import com.gallevik.zxkjl.mhdh.utils.FirstEvent;
import com.gallevik.zxkjl.mhdh.utils.MyApplication;
import com.gallevik.zxkjl.mhdh.utils.MyGiftView;
import com.gallevik.zxkjl.mhdh.utils.SharePreUtil;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;

import okhttp3.Call;

/**
 * 装修店铺: loads the store's name and share texts (c=v14&a=shopinfo) and saves them
 * (c=v14&a=editshopinfo). After a save, FirstEvent 115 makes the store home reload.
 */
public class StoreManageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read once in initView and posted with both the load and the save request.
     */
    private String token;
    private View progressBar;
    private MyGiftView gif;
    private ImageView iv_store_manage_logo;
    private EditText et_shop_name;
    private EditText et_share_title;
    private EditText et_share_desc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_manage);
        PushAgent.getInstance(this).onAppStart();
        MyApplication.getInstance().addActivity(this);
        // initView must run first, because the load reply writes into the edit boxes and logo view
        // it binds.
        initView();
        requestStoreInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("装修店铺页面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("装修店铺页面");
        MobclickAgent.onPause(this);
    }

    private void initView() {
        token = SharePreUtil.getString(this, "token", "token");
        progressBar = findViewById(R.id.include_progress);
        gif = (MyGiftView) findViewById(R.id.gif);
        ImageView iv_back_store_manage = (ImageView) findViewById(R.id.iv_back_store_manage);
        iv_back_store_manage.setOnClickListener(this);
        iv_store_manage_logo = (ImageView) findViewById(R.id.iv_store_manage_logo);
        et_shop_name = (EditText) findViewById(R.id.et_shop_name);
        et_share_title = (EditText) findViewById(R.id.et_share_title);
        et_share_desc = (EditText) findViewById(R.id.et_share_desc);
        // The save button only needs its listener; onClick tells it apart from the back arrow by
        // id.
        TextView tv_save_store = (TextView) findViewById(R.id.tv_save_store);
        tv_save_store.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_store_manage:
                finish();
                break;
            case R.id.tv_save_store:
                // Only the name is checked. The share title and description may be empty and are
                // then sent as empty strings, and a name made of spaces passes because the test is
                // exact equality with "".
                String shop_name = et_shop_name.getText().toString();
                if (shop_name.equals("")) {
                    Toast.makeText(this, "店铺名称不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The boxes are read at tap time, so the values sent are whatever is shown,
                // whether loaded from the server or typed.
                requestSaveStore(shop_name, et_share_title.getText().toString(), et_share_desc.getText().toString());
                break;
        }
    }

    /**
     * 获取店铺信息
     */
    private void requestStoreInfo() {
        gif.setVisibility(View.VISIBLE);
        // A single load runs per screen opening. It is not repeated after a save because the
        // screen finishes then.
        OkHttpUtils.post().url(Constants.URL_STORE_MANAGE_INFO)
                .addParams("token", token)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(StoreManageActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                gif.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response, int id) {
                gif.setVisibility(View.GONE);
                Gson gson = new Gson();
                // The reply is parsed once for the error code alone and, on "0", again as
                // StoreHomeBean, whose own error is checked before its data is used.
                CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                if (bean.getError().equals("0")) {
                    StoreHomeBean storeBean = gson.fromJson(response, StoreHomeBean.class);
                    if (storeBean.getError().equals("0")) {
                        HomeDataBean dataBean = storeBean.getData();
                        // The loaded values overwrite the boxes, so anything typed before the
                        // reply arrives is replaced.
                        et_shop_name.setText(dataBean.getShop_name());
                        et_share_title.setText(dataBean.getShare_title());
                        et_share_desc.setText(dataBean.getShare_desc());
                        String store_logo = dataBean.getImg();
                        // With a null or empty image URL, Picasso is not called, and the logo
                        // keeps the layout's image rather than the placeholder.
                        if (store_logo != null && !store_logo.equals("")) {
                            // CircleTransform is applied to the loaded image only; the placeholder
                            // and error images are drawn as they are.
                            Picasso.with(StoreManageActivity.this).load(store_logo).transform(new CircleTransform())
                                    .placeholder(R.mipmap.dianpu_empty_threex).error(R.mipmap.dianpu_empty_threex)
                                    .into(iv_store_manage_logo);
                        }
                    } else {
                        Toast.makeText(StoreManageActivity.this, storeBean.getError_info(), Toast.LENGTH_LONG).show();
                    }
                } else if (bean.getError().equals("1")) {
                    Toast.makeText(StoreManageActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                } else if (bean.getError().equals("403")) {
                    startActivity(new Intent(StoreManageActivity.this, LoginActivity.class));
                }
            }
        });
    }

    /**
     * 保存店铺信息
     */
    private void requestSaveStore(String shop_name, String share_title, String share_desc) {
        gif.setVisibility(View.VISIBLE);
        // All three fields go out together on each save, not only the ones that changed.
        OkHttpUtils.post().url(Constants.URL_MODIFY_NAME_INFO)
                .addParams("token", token)
                .addParams("shop_name", shop_name)
                .addParams("share_title", share_title)
                .addParams("share_desc", share_desc)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(StoreManageActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                gif.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response, int id) {
                gif.setVisibility(View.GONE);
                Gson gson = new Gson();
                CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                // Only the error code is read from this reply; no data fields are used.
                if (bean.getError().equals("0")) {
                    Toast.makeText(StoreManageActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                    // 店铺首页重新加载
                    EventBus.getDefault().post(new FirstEvent(115));
                    finish();
                } else if (bean.getError().equals("1")) {
                    // On error "1" the screen stays open with the user's text, so the save can be
                    // tried again.
                    Toast.makeText(StoreManageActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                } else if (bean.getError().equals("403")) {
                    startActivity(new Intent(StoreManageActivity.this, LoginActivity.class));
                }
            }
        });
    }
}
