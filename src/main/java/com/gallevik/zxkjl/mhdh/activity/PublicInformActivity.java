/*
 * Lists announcements and opens one when it is tapped. onCreate binds the views and reads the
 * token, then initData posts one request for page "1" with Constants.PAGER_NUMBER items and
 * registers the item click handler. On error code "0" the callback stores the parsed list, toggles
 * the empty-state layout and sets a fresh PublicDetailAdapter, which reads the activity's
 * dataBeanList directly for its count, items and rows. A tap passes the item's help_content_id to
 * PublicDetailActivity.openPublicDetail. Code "1" toasts the server message and "403" opens the
 * login screen.
 */
package com.gallevik.zxkjl.mhdh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.bean.CardRechargeBean;
import com.gallevik.zxkjl.mhdh.bean.PublicDetailBean;
import com.gallevik.zxkjl.mhdh.bean.PublicDetailDataBean;
import com.gallevik.zxkjl.mhdh.utils.Constants;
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

public class PublicInformActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shared with the inner adapter, which reads this field on every call, so reassigning it
     * changes what the adapter reports.
     */
    private List<PublicDetailDataBean> dataBeanList;
    private String token;
    private ListView lv_public_inform;
    private String public_id = "";
    private View progressBar;
    private MyGiftView gif;
    private RelativeLayout rl_no_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_inform);
        PushAgent.getInstance(this).onAppStart();
        //将该Activity加入到集合中
        MyApplication.getInstance().addActivity(this);
        initView();
        initData();
    }

    private void initView() {
        // The third argument is the fallback, so without a saved login the literal string "token"
        // is posted.
        token= SharePreUtil.getString(this,"token","token");
        progressBar=findViewById(R.id.include_progress);
        ImageView iv_back_public_inform= (ImageView) findViewById(R.id.iv_back_public_inform);
        iv_back_public_inform.setOnClickListener(this);
        lv_public_inform= (ListView) findViewById(R.id.lv_public_inform);
        rl_no_data= (RelativeLayout) findViewById(R.id.rl_no_data);
        gif= (MyGiftView) findViewById(R.id.gif);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with onPageEnd in onPause under the same page name to time this screen in
        // analytics.
        MobclickAgent.onPageStart("公告列表页");
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("公告列表页");
        MobclickAgent.onPause(this);
    }

    private void initData() {
        dataBeanList=new ArrayList<>();
        // The request is asynchronous, so the click listener below is registered before any
        // adapter or rows exist.
        requestPublicInform();
        lv_public_inform.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem is the adapter's override, which returns the bean at the tapped position
                // from dataBeanList.
                PublicDetailDataBean dataBean= (PublicDetailDataBean) parent.getAdapter().getItem(position);
                // help_content_id is the value PublicDetailActivity posts as the announcement id
                // to the notice endpoint.
                PublicDetailActivity.openPublicDetail(PublicInformActivity.this,dataBean.getHelp_content_id());
            }
        });
    }
    private void requestPublicInform(){
        gif.setVisibility(View.VISIBLE);
        // Only the first page is requested; the page size comes from Constants.PAGER_NUMBER.
        OkHttpUtils.post()
                .url("https://api.example/fxapp.php?c=user&a=all_notice")
                .addParams("token",token)
                .addParams("page","1")
                .addParams("page_num", Constants.PAGER_NUMBER)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(PublicInformActivity.this,"网络异常",Toast.LENGTH_SHORT).show();
                        gif.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        gif.setVisibility(View.GONE);
                        Log.d("response",response);
                        Gson gson=new Gson();
                        // This first parse only reads the shared error and error_info fields; the
                        // body is parsed again as PublicDetailBean only when the code is "0".
                        CardRechargeBean rechargeBean= gson.fromJson(response,CardRechargeBean.class);
                        if(rechargeBean.getError().equals("0")){
                            PublicDetailBean detailBean=gson.fromJson(response,PublicDetailBean.class);
                            if(detailBean.getError().equals("0")){
                                dataBeanList=detailBean.getData();
                                // A null data field and an empty list both show the no-data
                                // layout; the adapter is still set below and then reports 0 rows.
                                if(dataBeanList!=null&&dataBeanList.size()!=0){
                                    rl_no_data.setVisibility(View.GONE);
                                }else{
                                    rl_no_data.setVisibility(View.VISIBLE);
                                }
                                // Each successful response creates a new adapter that replaces the
                                // previous one on the ListView.
                                PublicDetailAdapter detailAdapter=new PublicDetailAdapter();
                                lv_public_inform.setAdapter(detailAdapter);
                            }else if(detailBean.getError().equals("1")){
                                // Only a toast is shown; the list and the empty layout keep their
                                // previous state.
                                Toast.makeText(PublicInformActivity.this,detailBean.getError_info(),Toast.LENGTH_LONG).show();
                            }

                        }else if(rechargeBean.getError().equals("1")){
                            Toast.makeText(PublicInformActivity.this,rechargeBean.getError_info(),Toast.LENGTH_LONG).show();
                        }else if(rechargeBean.getError().equals("403")){
                            // Opens LoginActivity without finishing, so this list remains on the
                            // back stack.
                            startActivity(new Intent(PublicInformActivity.this,LoginActivity.class));
                        }


                    }
                });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back_public_inform:
                finish();
                break;
            default:
                break;
        }
    }
    /**
     * Holds the two views of one row so recycled rows skip findViewById; it is stored as the row
     * view's tag.
     */
    class ViewHolder{
        public TextView tv_public_title;
        public RelativeLayout rl_number;
    }
    /**
     * Keeps no copy of the data; every method reads the enclosing activity's dataBeanList.
     */
    class PublicDetailAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns 0 for a null list, so the ListView draws no rows instead of calling get on
            // null.
            return dataBeanList == null ? 0 : dataBeanList.size();
        }

        @Override
        public PublicDetailDataBean getItem(int position) {
            return dataBeanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id; the click listener works from the position, not from
            // this value.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // convertView is null only when the ListView has no row to recycle; then a row is
            // inflated and its holder attached as the tag, otherwise the attached holder is
            // reused.
            if(convertView==null){
                viewHolder=new ViewHolder();
                convertView=View.inflate(PublicInformActivity.this,R.layout.public_detail_item,null);
                viewHolder.rl_number= (RelativeLayout) convertView.findViewById(R.id.rl_number);
                viewHolder.tv_public_title= (TextView) convertView.findViewById(R.id.tv_public_title);
                convertView.setTag(viewHolder);
            }else{
                viewHolder= (ViewHolder) convertView.getTag();
            }
            PublicDetailDataBean dataBean=dataBeanList.get(position);
            String title=dataBean.getTitle();
            viewHolder.tv_public_title.setText(title);
            // An is_top of "1" shows the rl_number marker and any other value hides it, which also
            // resets a recycled row that showed the marker before.
            if(dataBean.getIs_top().equals("1")){
                viewHolder.rl_number.setVisibility(View.VISIBLE);
            }else{
                viewHolder.rl_number.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
