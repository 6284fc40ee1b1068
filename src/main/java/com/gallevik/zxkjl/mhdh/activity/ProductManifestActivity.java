/*
 * Shows the product list for a products string passed in through openProductInfo. On create it
 * reads that extra, posts it with the stored token, and fills dataBeanList from the reply, which a
 * ListView adapter then renders row by row. The reply's error field decides what happens: "0"
 * fills and shows the list, "1" shows the server message, "403" opens the login screen. A reply
 * that cannot be parsed or has no error field shows a network-error toast instead. Row images go
 * through Picasso with one drawable used for both placeholder and error.
 */
package com.gallevik.zxkjl.mhdh.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.bean.CardRechargeBean;
import com.gallevik.zxkjl.mhdh.bean.ManifestBean;
import com.gallevik.zxkjl.mhdh.bean.ProductManifest;
import com.gallevik.zxkjl.mhdh.utils.MyApplication;
import com.gallevik.zxkjl.mhdh.utils.MyGiftView;
import com.gallevik.zxkjl.mhdh.utils.SharePreUtil;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/*
 * 商品清单页面
 */

public class ProductManifestActivity extends BaseActivity implements View.OnClickListener {


    private ListView lv_product_info;
    /**
     * Created empty in initData, filled in the response callback, and read by the adapter for its
     * count and rows.
     */
    private List<ProductManifest> dataBeanList;
    private TextView tv_commodity_info_order_serial;
    private String token;
    private View progressBar;
    private MyGiftView gif;
    /**
     * Taken as-is from the launching intent and posted unchanged as the products parameter.
     */
    private String products;

    /**
     * Launch helper that puts the products string under the key that onCreate reads back.
     */
    public static void openProductInfo(Context context, String products) {
        Intent intent = new Intent();
        intent.setClass(context, ProductManifestActivity.class);
        intent.putExtra("products", products);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_manifest);

        PushAgent.getInstance(this).onAppStart();
        MyApplication.getInstance().addActivity(this);

        // Read before initData, because requestProductInfo posts this value.
        products = getIntent().getStringExtra("products");
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //统计页面
        MobclickAgent.onPageStart("商品清单页面");
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("商品清单页面");
        MobclickAgent.onPause(this);
    }

    private void initView() {
        token = SharePreUtil.getString(this, "token", "token");
        progressBar = findViewById(R.id.include_progress);
        gif = (MyGiftView) findViewById(R.id.gif);
        ImageView iv_back_product_info = (ImageView) findViewById(R.id.iv_back_product_info);
        iv_back_product_info.setOnClickListener(this);
        lv_product_info = (ListView) findViewById(R.id.lv_product_info);
    }

    private void initData() {
        // The list is created before the request, so the adapter never sees a null list. It is
        // filled only once, by the single request made here.
        dataBeanList = new ArrayList<>();
        requestProductInfo();
    }

    /*
     *获取商品信息数据
     * */
    private void requestProductInfo() {
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils
                .post()
                .url("https://www.api-host.example/fxapp.php?c=freight&a=getfindlist")
                .addParams("token", token)
                .addParams("products", products)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        gif.setVisibility(View.GONE);
                        Toast.makeText(ProductManifestActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        gif.setVisibility(View.GONE);
                        Log.d("response", response);
                        Gson gson = new Gson();
                        CardRechargeBean bean;
                        // A malformed body turns into a null bean instead of an exception, and it
                        // is then handled by the check below.
                        try {
                            bean = gson.fromJson(response, CardRechargeBean.class);
                        } catch (JsonParseException e) {
                            bean = null;
                        }
                        // Catches both unparseable replies and replies with no error field, so the
                        // equals calls below never run on null.
                        if (bean == null || bean.getError() == null) {
                            Toast.makeText(ProductManifestActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (bean.getError().equals("0")) {
                            ManifestBean manifestBean = gson.fromJson(response, ManifestBean.class);
                            if (manifestBean.getError().equals("0")) {
                                // Appends the rows first and then sets a new adapter, so its first
                                // getCount already sees them.
                                dataBeanList.addAll(manifestBean.getData());
                                ProductManifestAdapter manifestAdapter = new ProductManifestAdapter();
                                lv_product_info.setAdapter(manifestAdapter);
                            } else if (manifestBean.getError().equals("1")) {
                                Toast.makeText(ProductManifestActivity.this, manifestBean.getError_info(), Toast.LENGTH_LONG).show();
                            }
                        } else if (bean.getError().equals("1")) {
                            Toast.makeText(ProductManifestActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                        } else if (bean.getError().equals("403")) {
                            //当用户登陆信息失效后，重新登陆
                            startActivity(new Intent(ProductManifestActivity.this, LoginActivity.class));
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_product_info:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Holds one row's views, stored as the row's tag so that findViewById runs only when a row is
     * inflated.
     */
    class ViewHolder {
        public ImageView iv_commodity_picture;
        public TextView tv_commodity_info_name;
        public TextView tv_commodity_info_density;
        public TextView tv_commodity_info_price;
    }

    class ProductManifestAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataBeanList.size();

        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The row id is the position in dataBeanList.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row is inflated only when ListView has none to reuse; a reused row gets its
            // views back from the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(ProductManifestActivity.this, R.layout.pro_manifest_adapter, null);
                viewHolder.iv_commodity_picture = (ImageView) convertView.findViewById(R.id.iv_commodity_info_picture);
                viewHolder.tv_commodity_info_name = (TextView) convertView.findViewById(R.id.tv_commodity_info_name);
                viewHolder.tv_commodity_info_density = (TextView) convertView.findViewById(R.id.tv_commodity_info_density);
                viewHolder.tv_commodity_info_price = (TextView) convertView.findViewById(R.id.tv_commodity_info_price);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            ProductManifest product = dataBeanList.get(position);
            String product_name = product.getProduct_name();

            viewHolder.tv_commodity_info_density.setText(product.getSku());
            viewHolder.tv_commodity_info_name.setText(product_name);
            viewHolder.tv_commodity_info_price.setText(product.getPrice());
            String pic = product.getPic();


            Picasso
                    .with(ProductManifestActivity.this)
                    .load(pic == null || pic.isEmpty() ? null : pic)
                    .placeholder(R.mipmap.danmo_threex)
                    .error(R.mipmap.danmo_threex)
                    .into(viewHolder.iv_commodity_picture);
            return convertView;
        }
    }
}
