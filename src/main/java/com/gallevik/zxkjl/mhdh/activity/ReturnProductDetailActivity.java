/*
 * Shows the details of one return request. openReturnProDetail starts the activity with an
 * exchange id, initView reads the stored token, and initData posts both values to the order-return
 * detail endpoint. The response is parsed twice with Gson: first into a generic error envelope,
 * then into the detail bean. The first data entry fills the express number, product name, quantity
 * and reason views. Its pictures go into the picsList field, which the inner GridPictureAdapter
 * reads directly, so the adapter is built only after that field is assigned.
 */
package com.gallevik.zxkjl.mhdh.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.bean.CardRechargeBean;
import com.gallevik.zxkjl.mhdh.bean.Pics;
import com.gallevik.zxkjl.mhdh.bean.ReturnDetailBean;
import com.gallevik.zxkjl.mhdh.bean.ReturnDetailDataBean;
import com.gallevik.zxkjl.mhdh.utils.MyApplication;
import com.gallevik.zxkjl.mhdh.utils.MyGiftView;
import com.gallevik.zxkjl.mhdh.utils.SharePreUtil;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class ReturnProductDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back_back_pro_detail;
    private String token;
    private View progressBar;
    private MyGiftView gif;
    private TextView tv_num;
    private TextView tv_return_espress_number;
    private TextView tv_bcak_commodity_name;
    private TextView tv_back_commodity_reason;
    private List<Pics> picsList;
    private GridView noScrollgridview;
    private GridPictureAdapter adapter;
    private GridPictureAdapter picsAdapter;
    private RelativeLayout rl_back_product_reason;
    private String exchange_id;
    private LinearLayout ll_picList;

    /**
     * Static entry point that carries the exchange id as the "exchange_id" intent extra. onCreate
     * reads it back before any request is made.
     */
    public static void openReturnProDetail(Context context,String exchange_id) {
        Intent intent = new Intent();
        intent.setClass(context,ReturnProductDetailActivity.class);
        intent.putExtra("exchange_id",exchange_id);
        context.startActivity(intent);

    }

    @Override
 protected void onCreate(Bundle savedInstanceState) {super.onCreate(savedInstanceState);

        PushAgent.getInstance(this).onAppStart();
        MyApplication.getInstance().addActivity(this);

        // Read before initView and initData because requestReturnDetail sends this id with the
        // request; if the extra is absent it is null.
        exchange_id = getIntent().getStringExtra("exchange_id");

        // The layout must be set before initView, or its findViewById calls return null.
        setContentView(R.layout.activity_return_applyfor_detail);
        initView();
        initData();
    }

    /**
     * 友盟统计需要
      */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("退货详情页");  //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("退货详情页"); // 保证 onPageEnd 在onPause 之前调用,因为 onPause 中会保存信息
        MobclickAgent.onPause(this);
    }



    private void initView() {

        // Falls back to the literal "token" when nothing is stored; the value is sent unchanged
        // with the detail request.
        token = SharePreUtil.getString(this, "token", "token");

        progressBar = findViewById(R.id.include_progress);
        gif = (MyGiftView) findViewById(R.id.gif);

        iv_back_back_pro_detail = (ImageView) findViewById(R.id.iv_back_back_pro_detail);
        iv_back_back_pro_detail.setOnClickListener(this);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_return_espress_number = (TextView) findViewById(R.id.tv_return_espress_number);
        tv_bcak_commodity_name = (TextView) findViewById(R.id.tv_bcak_commodity_name);
        tv_back_commodity_reason = (TextView) findViewById(R.id.tv_back_commodity_reason);
        rl_back_product_reason = (RelativeLayout) findViewById(R.id.rl_back_product_reason);

        ll_picList = (LinearLayout) findViewById(R.id.ll_picList);


        // The grid gets its adapter only in the success path of requestReturnDetail, so it stays
        // empty until then.
        noScrollgridview = (GridView) findViewById(R.id.gv_applyfor_picture);
    }

    private void initData() {
        requestReturnDetail();
    }
    /**
     * Shows the gif loading indicator, posts token and exchange_id, and hides the indicator again
     * in both callbacks. The callbacks update views directly and rely on the HTTP library
     * delivering them on the main thread.
     */
    private void requestReturnDetail() {
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils
                .post()
                .url("https://www.app.example/fxapp.php?c=orderreturn&a=detail")
                .addParams("token", token)
                .addParams("exchange_id", exchange_id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure only logs, toasts and hides the indicator; the detail
                        // views keep whatever text the layout gave them.
                        Log.d("Exception","Exception ="+e.toString());
                        Toast.makeText(ReturnProductDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        gif.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        gif.setVisibility(View.GONE);



                        Gson gson = new Gson();
                        // The generic envelope picks the branch. "0" fills the screen, "1" toasts
                        // the server message, "403" starts LoginActivity, and any other code
                        // changes nothing beyond the hidden indicator.
                        CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                        if (bean.getError().equals("0")) {
                            // Re-parses the same text into the typed bean and checks its error
                            // field again; a non-"0" value here shows that bean's error_info.
                            ReturnDetailBean detailBean = gson.fromJson(response, ReturnDetailBean.class);
                            if (detailBean.getError().equals("0")) {
                                List<ReturnDetailDataBean> dataBeanList = detailBean.getData();

                                // Only the first entry is displayed; any further entries in the
                                // list are ignored.
                                ReturnDetailDataBean returnDetailDataBean = dataBeanList.get(0);
                                tv_return_espress_number.setText(returnDetailDataBean.getExpress_num());
                                tv_bcak_commodity_name.setText(returnDetailDataBean.getProduct_name());
                                tv_num.setText(returnDetailDataBean.getReturn_num());
                                tv_back_commodity_reason.setText(returnDetailDataBean.getExchange_reason());
                                // Assigned to the field before the adapter is built because
                                // getCount and getView read picsList from the activity, not from a
                                // copy.
                                picsList = returnDetailDataBean.getPics();


                                // The picture section is hidden for both a null and an empty list.
                                // For example, a return with zero photos shows no empty grid
                                // frame.
                                if(picsList !=null && picsList.size()!=0) {
                                    ll_picList.setVisibility(View.VISIBLE);
                                } else {
                                    ll_picList.setVisibility(View.GONE);
                                }

                                // A fresh adapter is made per response; if picsList is null,
                                // getCount returns 0 and the grid is simply empty.
                                picsAdapter = new GridPictureAdapter(ReturnProductDetailActivity.this);
                                noScrollgridview.setAdapter(picsAdapter);







                            }else {
                                Toast.makeText(ReturnProductDetailActivity.this, detailBean.getError_info(), Toast.LENGTH_SHORT).show();

                            }

                        } else if(bean.getError().equals("1")) {
                            Toast.makeText(ReturnProductDetailActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                        } else if(bean.getError().equals("403")) {
                            // Opens the login screen without finishing this one, so this activity
                            // stays on the back stack underneath.
                            startActivity(new Intent(ReturnProductDetailActivity.this,LoginActivity.class));
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow registers this listener, so its id is the only case handled.
        switch (v.getId()) {
            case R.id.iv_back_back_pro_detail:
                finish();
                break;



        }

    }

    /**
     * Renders picsList as a grid of images. It holds no list of its own, so its count and items
     * always follow the enclosing activity's current field value.
     */
    public class GridPictureAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private boolean shape;

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public GridPictureAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public int getCount() {
            // Null-safe count, so a response without pictures yields 0 cells rather than an
            // exception.
            return picsList == null ? 0 : picsList.size();
        }


        public Pics getItem(int position) {
            return picsList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            PicViewHolder holder;
            // View recycling: a row is inflated and its ImageView cached in a PicViewHolder tag
            // only when no recycled view is offered. Recycled rows take the holder from their tag
            // instead.
            if (convertView == null) {
                convertView =inflater.inflate(R.layout.gv_back_detail_item, parent, false);
                holder = new PicViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.iv_back_gridview_item);
                convertView.setTag(holder);
            } else {
                holder = (PicViewHolder) convertView.getTag();
            }
            Pics pics = picsList.get(position);

            // Picasso fetches the picture URL asynchronously and binds it to the holder's
            // ImageView. On a recycled cell, the new load replaces the pending one for that same
            // ImageView.
            Picasso.with(ReturnProductDetailActivity.this).load(pics.getPic()).into(holder.image);
            return convertView;
        }

        /**
         * Holds the single ImageView looked up once per inflated cell.
         */
        class PicViewHolder {
            public ImageView image;
        }

    }

}
