/*
 * Shows a product search screen that loads the user's saved search keywords from the server as
 * tappable tags, and sends a typed or tapped keyword on to one of two result screens. The caller
 * picks the target through the "flag" extra set by openCommoditySearch: "1" routes every search to
 * ProductSelectActivity, otherwise StoreShareActivity is used. onCreate reads flag and binds the
 * views before initData attaches the listeners and initSearchData fires the keyword request,
 * because both use those fields. Clearing the keywords goes through a confirm dialog and a clean
 * request, and on success calls requestProductSearch again so the tags show the emptied list.
 */
package com.gallevik.zxkjl.mhdh.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.activitystore.StoreShareActivity;
import com.gallevik.zxkjl.mhdh.adapter.GVCommoditySearchAdapter;
import com.gallevik.zxkjl.mhdh.bean.CardRechargeBean;
import com.gallevik.zxkjl.mhdh.bean.ProSearchDataBean;
import com.gallevik.zxkjl.mhdh.bean.ProductSearchBean;
import com.gallevik.zxkjl.mhdh.library.FlowTagLayout;
import com.gallevik.zxkjl.mhdh.library.OnTagClickListener;
import com.gallevik.zxkjl.mhdh.utils.MyApplication;
import com.gallevik.zxkjl.mhdh.utils.MyGiftView;
import com.gallevik.zxkjl.mhdh.utils.SharePreUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/*************************
 *主页搜索商品
 *
 * */

public class CommoditySearchActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_commocity_search;//商品搜索
    private ImageView iv_back_commocity_search;//返回
    private ImageView iv_commocity_search;//商品搜索
    private ImageView iv_history_search_delete;
    /**
     * Login token read in initView and posted with both the history and the clean requests.
     */
    private String token;
    private FlowTagLayout commodity_search_flow_layout;
    private GVCommoditySearchAdapter searchAdapter;
    /**
     * Keyword list from the last successful history response; the tag adapter is filled from it.
     */
    private List<ProSearchDataBean> searchList;
    private List<String> searchDataList;
    private View progressBar;

    /**
     * Loading indicator made visible when either keyword request starts and hidden again in both
     * its error and response callbacks.
     */
    private MyGiftView gif;
    /**
     * Route selector from the launching Intent; compared with "1" before each navigation to pick
     * the result screen.
     */
    private String flag;

    /**
     * Starts this screen carrying flag, which later decides the result screen for every search
     * made here.
     */
    public static void openCommoditySearch(Context context, String flag) {
        Intent intent = new Intent();
        intent.setClass(context, CommoditySearchActivity.class);
        intent.putExtra("flag", flag);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_search);
        PushAgent.getInstance(this).onAppStart();
        MyApplication.getInstance().addActivity(this);
        // flag has to be read before initData runs, since the listeners registered there check it
        // on each search.
        flag = getIntent().getStringExtra("flag");
        initView();

        initData();
        // Runs last, after the adapter is attached in initData, so the history response has an
        // adapter to fill.
        initSearchData();

    }

    private void initView() {
        // Falls back to the literal "token" when no token has been stored.
        token = SharePreUtil.getString(this, "token", "token");
        progressBar = findViewById(R.id.include_progress);
        gif = (MyGiftView) findViewById(R.id.gif);
        iv_back_commocity_search = (ImageView) findViewById(R.id.iv_back_commocity_search);
        iv_back_commocity_search.setOnClickListener(this);
        iv_commocity_search = (ImageView) findViewById(R.id.iv_commocity_search);
        iv_commocity_search.setOnClickListener(this);
        iv_history_search_delete = (ImageView) findViewById(R.id.iv_history_search_delete);
        iv_history_search_delete.setOnClickListener(this);
        et_commocity_search = (EditText) findViewById(R.id.et_commocity_search);
        commodity_search_flow_layout = (FlowTagLayout) findViewById(R.id.commodity_search_flow_layout);

    }

    private void initData() {

        // Treats the keyboard's search action like the search icon: a non-empty field opens the
        // result screen, an empty one shows a toast.
        et_commocity_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {   // 修改回车键功能
                    String pro_name = et_commocity_search.getText().toString();
                    if (pro_name != null && !pro_name.equals("")) {
                        if (flag.equals("1"))
                            ProductSelectActivity.showCommoditySearch(CommoditySearchActivity.this, pro_name, "", "", "", "", "");
                        else
                            StoreShareActivity.showCommoditySearch(CommoditySearchActivity.this, pro_name, "", "", "", "");
                    } else {
                        Toast.makeText(CommoditySearchActivity.this, "请输入商品名称!", Toast.LENGTH_SHORT).show();
                    }
                }
                // Returning false reports the action as not consumed, so the default handling for
                // the action still runs after the search starts.
                return false;
            }
        });
        // The adapter is set on the tag layout here, and requestProductSearch later replaces its
        // items through clearAndAddAll.
        searchAdapter = new GVCommoditySearchAdapter(this);
        commodity_search_flow_layout.setAdapter(searchAdapter);
        commodity_search_flow_layout.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                // Each tag's item is a ProSearchDataBean from the history list; its keyword is
                // searched as is, without the empty check used for typed text.
                ProSearchDataBean searchDataBean = (ProSearchDataBean) parent.getAdapter().getItem(position);
                String pro_name = searchDataBean.getKeyword();
                if (flag.equals("1"))
                    ProductSelectActivity.showCommoditySearch(CommoditySearchActivity.this, pro_name, "", "", "", "", "");
                else
                    StoreShareActivity.showCommoditySearch(CommoditySearchActivity.this, pro_name, "", "", "", "");

            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same page name is passed to onPageEnd in onPause, so the two calls pair up for this
        // screen.
        MobclickAgent.onPageStart("商品搜索页面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("商品搜索页面");
        MobclickAgent.onPause(this);
    }

    private void initSearchData() {
        searchDataList = new ArrayList<>();
        requestProductSearch();

    }

    //获取历史搜索记录
    private void requestProductSearch() {
        // Shows the indicator until one of the two callbacks hides it.
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils.post()
                .url("https://api.shop.example/fxapp.php?c=keyword&a=index")
                .addParams("token", token)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(CommoditySearchActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                gif.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response, int id) {
                gif.setVisibility(View.GONE);
                Log.d("response", response);
                Gson gson = new Gson();
                // The response is first parsed as CardRechargeBean only to read its error code;
                // only code "0" leads to the second parse as ProductSearchBean, which carries the
                // keyword list.
                CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                if (bean.getError().equals("0")) {
                    ProductSearchBean searchBean = gson.fromJson(response, ProductSearchBean.class);
                    if (searchBean.getError().equals("0")) {
                        searchList = searchBean.getData();
                        // Replaces all current tags with the fresh list, so a reload after
                        // clearing shows what the server now holds.
                        searchAdapter.clearAndAddAll(searchList);
                    } else if (searchBean.getError().equals("1")) {
                        Toast.makeText(CommoditySearchActivity.this, searchBean.getError_info(), Toast.LENGTH_SHORT).show();
                    }
                } else if (bean.getError().equals("1")) {
                    Toast.makeText(CommoditySearchActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                } else if (bean.getError().equals("403")) {
                    // Code "403" opens LoginActivity on top of this screen. Codes other than "0",
                    // "1" and "403" give no feedback.
                    startActivity(new Intent(CommoditySearchActivity.this, LoginActivity.class));
                }

            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_commocity_search:
                this.finish();
                break;
            case R.id.iv_commocity_search:
                String pro_name = et_commocity_search.getText().toString();
                // The same empty-text check as the keyboard search, so the icon and the search key
                // behave alike.
                if (pro_name != null && !pro_name.equals("")) {
                    if (flag.equals("1"))
                        ProductSelectActivity.showCommoditySearch(CommoditySearchActivity.this, pro_name, "", "", "", "", "");
                    else
                        StoreShareActivity.showCommoditySearch(CommoditySearchActivity.this, pro_name, "", "", "", "");
                } else {
                    Toast.makeText(CommoditySearchActivity.this, "请输入商品名称!", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.iv_history_search_delete:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // setCancelable(false) means the dialog closes only through one of its two
                // buttons.
                builder.setMessage("你确定要清空所有搜索词吗?")
                        .setCancelable(false)
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Only the confirm button sends the clean request.
                                        requesClearKeyword();

                                    }
                                })
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();

                                    }
                                });
                AlertDialog alert = builder.create();
                alert.show();

                break;
        }
    }

    //清除所有的搜索词
    private void requesClearKeyword() {
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils.post()
                .url("https://api.shop.example/fxapp.php?c=keyword&a=clean")
                .addParams("token", token)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(CommoditySearchActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                gif.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response, int id) {
                gif.setVisibility(View.GONE);
                Log.d("response", response);
                Gson gson = new Gson();
                CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                if (bean.getError().equals("0")) {
                    // On code "0", the server's error_info text is shown as the result message and
                    // the history is then requested again.
                    CardRechargeBean clearBean = gson.fromJson(response, CardRechargeBean.class);
                    if (clearBean.getError().equals("0")) {
                        Toast.makeText(CommoditySearchActivity.this, clearBean.getError_info(), Toast.LENGTH_SHORT).show();
                        requestProductSearch();
                    } else if (clearBean.getError().equals("1")) {
                        Toast.makeText(CommoditySearchActivity.this, clearBean.getError_info(), Toast.LENGTH_SHORT).show();
                    }
                } else if (bean.getError().equals("1")) {
                    Toast.makeText(CommoditySearchActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                } else if (bean.getError().equals("403")) {
                    startActivity(new Intent(CommoditySearchActivity.this, LoginActivity.class));
                }
            }
        });

    }
}
