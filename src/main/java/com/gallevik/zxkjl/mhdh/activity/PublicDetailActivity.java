/*
 * Shows one announcement fetched by id. A static launcher puts the id into an Intent extra,
 * onCreate reads it back, initView binds the views and reads the stored token, and initData posts
 * the token and id to the notice endpoint. The response callback checks the error code, then does
 * one of three things: fills the title and the WebView from the first returned item, shows the
 * empty-state layout with the server message, or opens the login screen for code "403". The
 * loading gif is shown before the request and hidden in both callbacks, and the back image
 * finishes the activity.
 */
package com.gallevik.zxkjl.mhdh.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.bean.CardRechargeBean;
import com.gallevik.zxkjl.mhdh.bean.PublicDetailBean;
import com.gallevik.zxkjl.mhdh.bean.PublicDetailDataBean;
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

public class PublicDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Replaced wholesale by the list parsed from a successful response; only its first element is
     * ever displayed.
     */
    private List<PublicDetailDataBean> dataBeanList;
    /**
     * Read in initView and posted as the "token" parameter of the notice request.
     */
    private String token;
    /**
     * Overwritten in onCreate by the Intent extra, so it becomes null when the activity is started
     * without that extra, and initData then skips the request.
     */
    private String public_id = "";
    private View progressBar;
    private WebView wv_detail;
    private TextView tv_title;
    private MyGiftView gif;
    private RelativeLayout rl_no_data;

    //传入公告文章id打开公告详情，
    public static void openPublicDetail(Context context,String public_id){
        // The id travels under the "public_id" key that onCreate reads back, so both key strings
        // must change together.
        Intent intent=new Intent();
        intent.setClass(context,PublicDetailActivity.class);
        intent.putExtra("public_id",public_id);
        context.startActivity(intent);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_detail);
        PushAgent.getInstance(this).onAppStart();
        //将该Activity加入到集合中
        MyApplication.getInstance().addActivity(this);
        // Read before initData runs because initData tests this value to decide whether to send
        // the request.
        public_id=getIntent().getStringExtra("public_id");
        // initView must run first, since the request callback writes to the views it binds.
        initView();
        initData();
    }

    private void initView() {
        // The third argument is the fallback, so without a saved login the literal string "token"
        // is sent.
        token= SharePreUtil.getString(this,"token","token");
        progressBar=findViewById(R.id.include_progress);
        wv_detail= (WebView) findViewById(R.id.wv_detail);
        tv_title= (TextView) findViewById(R.id.tv_title);
        gif= (MyGiftView) findViewById(R.id.gif);
        rl_no_data= (RelativeLayout) findViewById(R.id.rl_no_data);
        ImageView iv_back_public_detail= (ImageView) findViewById(R.id.iv_back_public_detail);
        iv_back_public_detail.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with the onPageEnd in onPause under the same page name, so analytics records time
        // spent on this screen.
        MobclickAgent.onPageStart("公告详情页");
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("公告详情页");
        MobclickAgent.onPause(this);
    }

    private void initData() {
        dataBeanList=new ArrayList<>();
        // Only a missing extra makes this null; then no request is sent and the gif is never
        // shown.
        if(public_id!=null){
            requestPublicDetail();
        }
    }
    private void requestPublicDetail(){
        // Shown here and hidden first thing in both onError and onResponse, so any finished
        // request clears it.
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils.post()
                .url("https://api.example/fxapp.php?c=user&a=notice")
                .addParams("token",token)
                .addParams("help_content_id",public_id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(PublicDetailActivity.this,"网络异常",Toast.LENGTH_SHORT).show();
                        gif.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        gif.setVisibility(View.GONE);
                        Log.d("response",response);
                        Gson gson=new Gson();
                        // This first parse only reads the shared error and error_info fields; the
                        // full body is parsed again as PublicDetailBean only when the code is "0".
                        // For example, a body with error "403" never reaches the second parse.
                        CardRechargeBean rechargeBean= gson.fromJson(response,CardRechargeBean.class);
                        if(rechargeBean.getError().equals("0")){
                            PublicDetailBean detailBean=gson.fromJson(response,PublicDetailBean.class);
                            if(detailBean.getError().equals("0")){
                                dataBeanList=detailBean.getData();
                                // An empty list means nothing came back for this id, and the else
                                // branch swaps the title for the no-data layout.
                                if(dataBeanList.size()!=0){
                                    tv_title.setVisibility(View.VISIBLE);
                                    rl_no_data.setVisibility(View.GONE);
                                    // Only the first element is used; any further items are
                                    // ignored.
                                    PublicDetailDataBean detailDataBean=dataBeanList.get(0);
                                    String title=detailDataBean.getTitle();
                                    tv_title.setText(title);
                                    String content=detailDataBean.getContent();
                                    // Html.fromHtml parses the content as HTML and toString keeps
                                    // only its text, so tags are stripped before the WebView loads
                                    // it; for example "<b>Hi</b>" reaches the WebView as "Hi".
                                    Spanned spanned = Html.fromHtml(content);//解析后的字符
                                    // With a null base URL, relative links in the content have
                                    // nothing to resolve against.
                                    wv_detail.loadDataWithBaseURL(null, spanned.toString(), "text/html", "utf-8", null);
                                    WebSettings setting = wv_detail.getSettings();
                                    //加载JS代码
                                    setting.setJavaScriptEnabled(true);
                                    //设置缓存的模式
                                    setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
                                    //设置缩放
                                    setting.setBuiltInZoomControls(true);
                                    //支持缩放
                                    setting.setSupportZoom(true);
                                }else{
                                    tv_title.setVisibility(View.GONE);
                                    rl_no_data.setVisibility(View.VISIBLE);
                                }

                            }else if(detailBean.getError().equals("1")){
                                // Code "1" from the detail parse hides the title, shows the empty
                                // layout and toasts the server's error_info.
                                tv_title.setVisibility(View.GONE);
                                rl_no_data.setVisibility(View.VISIBLE);
                                Toast.makeText(PublicDetailActivity.this,detailBean.getError_info(),Toast.LENGTH_LONG).show();
                            }

                        }else if(rechargeBean.getError().equals("1")){
                            // Same handling as above, but for code "1" from the first parse.
                            tv_title.setVisibility(View.GONE);
                            rl_no_data.setVisibility(View.VISIBLE);
                            Toast.makeText(PublicDetailActivity.this,rechargeBean.getError_info(),Toast.LENGTH_LONG).show();
                        }else if(rechargeBean.getError().equals("403")){
                            // Opens LoginActivity without finishing this screen, so this screen
                            // stays on the back stack with its layout unchanged.
                            startActivity(new Intent(PublicDetailActivity.this,LoginActivity.class));
                        }


                    }
                });

    }

    @Override
    public void onClick(View v) {
        // initView registers this listener only on the back image.
        switch (v.getId()){
            case R.id.iv_back_public_detail:
                finish();
                break;
            default:
                break;
        }
    }
}
