/*
 * Shows one store product fetched from the server: a picture carousel, name, sales count, a
 * struck-through retail price, tiered or flat agent prices, color choices and an HTML detail page
 * in a WebView. openCommodityDetail starts the screen with a product id and a flag; onCreate reads
 * both, initView binds the views, and initData sets up the carousel and WebView before
 * requestCommoditydetail posts the token and id and fills the views from the reply. Picking
 * another color restarts the screen on that color's product id. Tapping the share row either
 * fetches share data and opens a ShareDialog, or first offers to list the product through
 * requestPutaway when agent_status is not "1". ShareSDK results arrive through the
 * PlatformActionListener methods and become toasts via the Handler.
 */
package com.gallevik.zxkjl.mhdh.activitystore;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.Gson;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.activity.BaseActivity;
import com.gallevik.zxkjl.mhdh.activity.ImagePagerActivity;
import com.gallevik.zxkjl.mhdh.activity.LoginActivity;
import com.gallevik.zxkjl.mhdh.activityseat.ActivityDetailActivity;
import com.gallevik.zxkjl.mhdh.adapter.ColorSelectAdapter;
import com.gallevik.zxkjl.mhdh.bean.CardRechargeBean;
import com.gallevik.zxkjl.mhdh.bean.ColorDataBean;
import com.gallevik.zxkjl.mhdh.bean.CommodityAttribute;
import com.gallevik.zxkjl.mhdh.bean.CommodityDetailBean;
import com.gallevik.zxkjl.mhdh.bean.CommodityDetailDataBean;
import com.gallevik.zxkjl.mhdh.bean.CommodityPicArray;
import com.gallevik.zxkjl.mhdh.bean.DiscountBean;
import com.gallevik.zxkjl.mhdh.bean.Main_pics;
import com.gallevik.zxkjl.mhdh.bean.ProductPicData;
import com.gallevik.zxkjl.mhdh.bean.StockInfo;
import com.gallevik.zxkjl.mhdh.bean.StoreDataBean;
import com.gallevik.zxkjl.mhdh.bean.StoreShareBean;
import com.gallevik.zxkjl.mhdh.library.FlowTagLayout;
import com.gallevik.zxkjl.mhdh.library.OnTagSelectListener;
import com.gallevik.zxkjl.mhdh.utils.AppHelper;
import com.gallevik.zxkjl.mhdh.utils.MyApplication;
import com.gallevik.zxkjl.mhdh.utils.MyGiftView;
import com.gallevik.zxkjl.mhdh.utils.ShareDialog;
import com.gallevik.zxkjl.mhdh.utils.SharePreUtil;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * Serves as its own click listener for the back button and the share row, and as the ShareDialog's
 * listener for each platform share it starts, so all share outcomes come back to onComplete,
 * onError or onCancel here.
 */
public class StoreDetailActivity extends BaseActivity implements View.OnClickListener,PlatformActionListener{
    private ImageView iv_back_commodity_detail, iv_detail_shoppingcar, iv_share;
    private TextView tv_sale_num, tv_more_buy, tv_direct_buy, tv_add_to_shoppincar, tv_guige_select, tv_product_name,
            tv_discount_one,
            tv_sale_num_one,
            tv_discount_two,
            tv_sale_num_two,
            tv_discount_three,
            tv_sale_num_three,tv_market_price;
private RelativeLayout rl_homefragment;
    private View progressBar;
    private RollPagerView mRollViewPager;
    private String token;
    /**
     * productId is replaced when a color tag is picked, just before the screen restarts;
     * agent_status "1" lets the share row go straight to the share data request.
     */
    private String productId,retail_price,agent_status;
    private WebView webview_detail;
    /**
     * discount holds the agent price, which is shown in the first tier row whenever tiered pricing
     * is not used.
     */
    private String product_name, sale_num = "", market_price, discount = "";
    /**
     * pic_base_url is the prefix joined to each picture path for the carousel, and it is handed
     * separately to the image browser.
     */
    private String main_pic, pic_base_url, discount_price;
    /**
     * flag comes from the launching intent and is only compared with "2" when deciding whether
     * seat status prompts a dialog; detail_url is loaded into the WebView.
     */
    private String flag, detail_url;
    /**
     * Backs TestNormalAdapter and is swapped out for each entry of the detail reply, so the
     * carousel reads whatever list was assigned last.
     */
    private List<ProductPicData> picDataList;
    /**
     * Filled from the share data reply and read by the background download of product pictures.
     */
    private List<Main_pics> mainPicsList;
    /**
     * gif is the loading spinner shown while the detail and share data requests are in flight.
     */
    private MyGiftView gif,carProgressGif,directGif;
    /**
     * Holds bare picture paths without the base prefix, in the same order as picDataList, so a
     * carousel position indexes the same picture here.
     */
    private ArrayList<String> imageUrls;//大图的url
    private List<CommodityDetailDataBean> beanList;
    private FlowTagLayout color_flow_layout;
    /**
     * Color variants of the product; each tag in color_flow_layout maps to one entry and carries
     * its own product id.
     */
    private List<ColorDataBean> colorBeenList;
    private List<CommodityAttribute> attributeList;
    private List<StockInfo> stockInfos;
    private LinearLayout ll_commodity_guige;
    /**
     * "1" selects tiered pricing from product_price; any other value shows the flat agent price.
     */
    private String step_status;
    /**
     * rl_share_product is the share row; its visibility is driven by seat_status in the detail
     * reply.
     */
    private RelativeLayout rl_share, rl_share_product;
    /**
     * Kept in a field so the cancel and item listeners can dismiss the dialog they belong to.
     */
    ShareDialog shareDialog;
    /**
     * seat_id is taken from the last detail entry and read by the seat dialog's positive button
     * when it is tapped.
     */
    private String color,seat_id;
    /**
     * Static entry point; the flag is passed through untouched, and a color change relaunches with
     * "1".
     */
    public static void openCommodityDetail(Context context, String productId, String flag) {
        Intent intent = new Intent();
        intent.setClass(context, StoreDetailActivity.class);
        intent.putExtra("productId", productId);
        intent.putExtra("flag", flag);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: extras are read before initView and initData, because initData fires
        // the detail request using productId and initView loads the token it posts.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_detail);
        PushAgent.getInstance(this).onAppStart();
        // Registers the screen with the application-wide activity list kept by MyApplication.
        MyApplication.getInstance().addActivity(this);
        productId = getIntent().getStringExtra("productId");
        flag = getIntent().getStringExtra("flag");
        // ShareSDK is initialised here, before the share dialog can call getPlatform.
        ShareSDK.initSDK(this);
        initView();
        initData();


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end are paired across onResume and onPause so the analytics record time
        // spent on this page.
        MobclickAgent.onPageStart("店铺详情页面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("店铺详情页面");
        MobclickAgent.onPause(this);
    }

    /**
     * Reuses the commodity detail layout and hides its purchase controls (cart icon, buy buttons,
     * add-to-cart, spec arrow), leaving only the share row as an action.
     */
    private void initView() {
        // Falls back to the literal "token" when no token is stored, and that value is posted to
        // every request on this screen.
        token = SharePreUtil.getString(this, "token", "token");
        progressBar = findViewById(R.id.include_progress);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        gif = (MyGiftView) findViewById(R.id.gif);
        rl_share = (RelativeLayout) findViewById(R.id.rl_share);
        ImageView iv_guige_right = (ImageView) findViewById(R.id.iv_guige_right);
        iv_guige_right.setVisibility(View.GONE);

        iv_back_commodity_detail = (ImageView) findViewById(R.id.iv_back_commodity_detail);
        iv_back_commodity_detail.setOnClickListener(this);

        iv_detail_shoppingcar = (ImageView) findViewById(R.id.iv_commodity_detail_shoppingcar);
        iv_detail_shoppingcar.setVisibility(View.GONE);

        tv_sale_num = (TextView) findViewById(R.id.tv_sale_num);

        tv_more_buy = (TextView) findViewById(R.id.tv_more_buy);
        tv_more_buy.setVisibility(View.GONE);
        tv_direct_buy = (TextView) findViewById(R.id.tv_direct_buy);
        tv_direct_buy.setVisibility(View.GONE);
        tv_add_to_shoppincar = (TextView) findViewById(R.id.tv_add_to_shoppincar);
        tv_add_to_shoppincar.setVisibility(View.GONE);
        tv_guige_select = (TextView) findViewById(R.id.tv_guige_select);
        mRollViewPager = (RollPagerView) findViewById(R.id.commodity_detail_view_pager);
        tv_product_name = (TextView) findViewById(R.id.tv_product_name);
        tv_discount_one = (TextView) findViewById(R.id.tv_discount_one);
        tv_sale_num_one = (TextView) findViewById(R.id.tv_sale_num_one);
        tv_discount_two = (TextView) findViewById(R.id.tv_discount_two);
        tv_sale_num_two = (TextView) findViewById(R.id.tv_sale_num_two);
        tv_discount_three = (TextView) findViewById(R.id.tv_discount_three);
        tv_sale_num_three = (TextView) findViewById(R.id.tv_sale_num_three);
        color_flow_layout = (FlowTagLayout) findViewById(R.id.color_flow_layout);
        tv_market_price = (TextView) findViewById(R.id.tv_market_price);
        // ORs the strikethrough flag into the existing paint flags so other text flags stay set.
        tv_market_price.getPaint().setFlags(tv_market_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        rl_homefragment = (RelativeLayout) findViewById(R.id.rl_homefragment);
        webview_detail = (WebView) findViewById(R.id.webview_detail);
        rl_share_product = (RelativeLayout) findViewById(R.id.rl_share_product);



    }

    private void initData() {
        colorBeenList = new ArrayList<ColorDataBean>();
        imageUrls = new ArrayList<String>();
        beanList = new ArrayList<CommodityDetailDataBean>();
        picDataList = new ArrayList<ProductPicData>();
        // Carousel auto-advances every 3000 ms with a 500 ms page animation.
        mRollViewPager.setPlayDelay(3000);
        mRollViewPager.setAnimationDurtion(500);
        mRollViewPager.setHintView(new ColorPointHintView(this, Color.RED, Color.WHITE));
        // Links tapped in the detail page are loaded into the same WebView, and returning true
        // stops them from being handed to an external browser.
        webview_detail.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);// 根据传入的参数再去加载新的网页
                return true;// 表示当前WebView可以处理打开新网页的请求，不用借助系统浏览器
            }

            @Override
            public void onPageFinished(WebView view, String url) {// 网页加载完毕时回调
                super.onPageFinished(view, url);
            }
        });
        // 获取webSettings 设置项目
        WebSettings webSettings = webview_detail.getSettings();
        // JavaScript is enabled so the server's detail page can run its scripts; caching is off so
        // each load fetches fresh content.
        webSettings.setJavaScriptEnabled(true);
        //不加载缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        // Single-column layout with a wide viewport and overview mode makes the page fit the
        // screen width, with pinch zoom available.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        color_flow_layout.setTagCheckedMode(1);

        // The request is asynchronous, so attaching the tag listener after it still happens before
        // any reply fills the color tags.
        requestCommoditydetail();
        color_flow_layout.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList, int position, boolean isSelect) {
                // The adapter's items are the ColorDataBean entries passed to ColorSelectAdapter,
                // so the cast holds for tags built from the reply.
                ColorDataBean colorDataBean = (ColorDataBean) parent.getAdapter().getItem(position);
                Log.d("j", "j= " + position);
                productId = colorDataBean.getProduct_id();
                openCommodityDetail(StoreDetailActivity.this,productId,"1");
                StoreDetailActivity.this.finish();
            }
        });
    }

    /**
     * 请求商品详情数据
     */
    private void requestCommoditydetail() {
        // The spinner is shown before posting and hidden in both the error and the response
        // callbacks.
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils.post()//
                .url("https://www.shop.example/fxapp.php?c=productinfo&a=index")//
                .addParams("token", token)//
                .addParams("product_id", productId)
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network failure only a toast appears; the views keep whatever
                        // initView or an earlier reply left in them.
                        Toast.makeText(StoreDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        gif.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        gif.setVisibility(View.GONE);
                        Log.d("response", response);
                        Gson gson = new Gson();
                        // error "0" means success and "1" shows the server's error_info; any other
                        // code leaves the screen unchanged without a message.
                        CommodityDetailBean commodityListBean = gson.fromJson(response, CommodityDetailBean.class);
                        if (commodityListBean.getError().equals("0")) {
                            beanList = commodityListBean.getData();
                            // a reload (after 上架) lists the pictures afresh
                            imageUrls.clear();
                            Log.d("beanList", "" + beanList.size());
                            // An empty data list leaves all views as they were.
                            if (beanList.size() != 0) {
                                // Each entry in data overwrites the same fields and views, so when
                                // several entries come back the last one decides what is shown.
                                // Picture paths in imageUrls are refilled for each entry too, so
                                // they match the carousel's entry.
                                for (int i = 0; i < beanList.size(); i++) {
                                    CommodityDetailDataBean detailDataBean = beanList.get(i);
                                    product_name = detailDataBean.getName();
                                    sale_num = detailDataBean.getSale_num();
                                    market_price = detailDataBean.getMarket_price();
                                    retail_price = detailDataBean.getRetail_price();
                                    agent_status = detailDataBean.getAgent_status();
                                    color = detailDataBean.getColor();
                                    detail_url = detailDataBean.getDetail_url();
                                   String guige_select =detailDataBean.getColor();
                                    // A null or empty color shows the "picture color" fallback
                                    // label instead.
                                    if(guige_select!=null && !guige_select.equals("")){
                                        tv_guige_select.setText("颜色: "+guige_select);
                                    }else{
                                        tv_guige_select.setText("颜色: "+"图片色");
                                       }

                                    tv_sale_num.setText("已售" + sale_num + "件");
                                    main_pic = detailDataBean.getMain_pic();
                                    CommodityPicArray picArray = detailDataBean.getProduct_pic();
                                    // The base path from the picture block becomes pic_base_url,
                                    // which the carousel prefixes to each picture path.
                                    pic_base_url = picArray.getPic_base_path();
                                    picDataList = picArray.getData();
                                    discount = detailDataBean.getAgent_price();
                                    step_status = detailDataBean.getStep_status();
                                    tv_product_name.setText(product_name);
                                    // Shows retail_price with a yuan sign in the view that
                                    // initView struck through.
                                    tv_market_price.setText("¥" + retail_price);

                                    colorBeenList = detailDataBean.getColor_data();
                                    List<DiscountBean> discountBeanList = detailDataBean.getProduct_price();
                                    // With tiered pricing and a non-empty list, rows are filled by
                                    // list size; for example [{price 9.9, num_str "1-9"}, {price
                                    // 8.5, num_str "10+"}] gives "¥9.9"/"1-9件" and "¥8.5"/"10+件"
                                    // in rows one and two, while row three keeps its earlier text.
                                    if(step_status.equals("1")){//采用阶梯折扣
                                        if (discountBeanList != null && discountBeanList.size() != 0) {
                                            if (discountBeanList.size() == 1) {
                                                DiscountBean discountBean1 = discountBeanList.get(0);
                                                tv_discount_one.setText("¥" + discountBean1.getPrice());
                                                tv_sale_num_one.setText(discountBean1.getNum_str() + "件");
                                            } else if (discountBeanList.size() == 2) {
                                                DiscountBean discountBean1 = discountBeanList.get(0);
                                                DiscountBean discountBean2 = discountBeanList.get(1);
                                                tv_discount_one.setText("¥" + discountBean1.getPrice());
                                                tv_sale_num_one.setText(discountBean1.getNum_str() + "件");
                                                tv_discount_two.setText("¥" + discountBean2.getPrice());
                                                tv_sale_num_two.setText(discountBean2.getNum_str() + "件");
                                            } else if (discountBeanList.size() == 3) {
                                                DiscountBean discountBean1 = discountBeanList.get(0);
                                                DiscountBean discountBean2 = discountBeanList.get(1);
                                                DiscountBean discountBean3 = discountBeanList.get(2);
                                                tv_discount_one.setText("¥" + discountBean1.getPrice());
                                                tv_sale_num_one.setText(discountBean1.getNum_str() + "件");
                                                tv_discount_two.setText("¥" + discountBean2.getPrice());
                                                tv_sale_num_two.setText(discountBean2.getNum_str() + "件");
                                                tv_discount_three.setText("¥" + discountBean3.getPrice());
                                                tv_sale_num_three.setText(discountBean3.getNum_str() + "件");
                                            }
                                        } else {
                                            // No tiers listed: the agent price goes into row one
                                            // as returned, without a yuan sign, and the other
                                            // cells are blanked.
                                            tv_discount_one.setText(discount);
                                            tv_sale_num_one.setText("");
                                            tv_discount_two.setText("");
                                            tv_sale_num_two.setText("");
                                            tv_discount_three.setText("");
                                            tv_sale_num_three.setText("");
                                        }
                                    }else{
                                        // Same flat display as the empty-tier case, used when
                                        // step_status is not "1".
                                        tv_discount_one.setText(discount);
                                        tv_sale_num_one.setText("");
                                        tv_discount_two.setText("");
                                        tv_sale_num_two.setText("");
                                        tv_discount_three.setText("");
                                        tv_sale_num_three.setText("");
                                       }



                                    // Rebuilt from the same picDataList the carousel uses, so
                                    // indices in both lists match.
                                    imageUrls.clear();
                                    for (int j = 0; j < picDataList.size(); j++) {
                                        final ProductPicData productPicData = picDataList.get(j);
                                        imageUrls.add(productPicData.getPic_path());
                                    }
                                    webview_detail.loadUrl(detail_url);
                                    // A fresh adapter is built for each entry, so the color tags
                                    // reflect this entry's color_data.
                                    ColorSelectAdapter selectAdapter = new ColorSelectAdapter(StoreDetailActivity.this, colorBeenList);
                                    color_flow_layout.setAdapter(selectAdapter);
                                    selectAdapter.notifyDataSetChanged();
                                    // The new adapter reads picDataList and pic_base_url when
                                    // pages are drawn, so it shows the pictures assigned just
                                    // above.
                                    TestNormalAdapter normalAdapter = new TestNormalAdapter();
                                    mRollViewPager.setAdapter(normalAdapter);

                                    //席位状态
                                    seat_id = detailDataBean.getSeat_id();
                                    String seat_status = detailDataBean.getSeat_status();
                                    // Statuses "3" and "2" always hide the share row; the prompt
                                    // to open the seat activity is shown only when flag is not
                                    // "2".
                                    if(flag.equals("2")){
                                        if(seat_status.equals("3")){
                                            rl_share_product.setVisibility(View.GONE);
                                        }else if(seat_status.equals("2")){
                                            rl_share_product.setVisibility(View.GONE);
                                        }
                                    }else{
                                        if(seat_status.equals("3")){
                                            rl_share_product.setVisibility(View.GONE);
                                            String hint = "席位商品"+","+"暂未开售"+","+"是否查看活动？";
                                            isStartActivityDetail(hint);

                                        }else if(seat_status.equals("2")){
                                            rl_share_product.setVisibility(View.GONE);
                                            String hint = "此商品正在参加席位活动"+","+"是否查看活动？";
                                            isStartActivityDetail(hint);
                                        }
                                    }


                                    // Statuses "4", "1" and "0" show the share row; because this
                                    // runs after the block above, "2" and "3" stay hidden and
                                    // other values keep the current visibility.
                                    if(seat_status.equals("4")){
                                        rl_share_product.setVisibility(View.VISIBLE);
                                    }else if(seat_status.equals("1")){
                                        rl_share_product.setVisibility(View.VISIBLE);
                                    }else if(seat_status.equals("0")){
                                        rl_share_product.setVisibility(View.VISIBLE);
                                    }

                                    // The share listener is attached only once a reply arrives, so
                                    // agent_status is already set when the row can be tapped.
                                    rl_share_product.setOnClickListener(StoreDetailActivity.this);

                                }
                            }
                        } else if (commodityListBean.getError().equals("1")) {
                            Toast.makeText(StoreDetailActivity.this, commodityListBean.getError_info(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }
    /**
     * Shows a non-cancelable dialog with the given hint; "前往" opens the seat activity for seat_id
     * and "取消" only closes the dialog, leaving this screen open.
     */
    private void isStartActivityDetail(String hint) {
        // 弹出弹窗
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(hint)
                .setCancelable(false)
                .setPositiveButton("前往",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                ActivityDetailActivity.openActivityDetail(StoreDetailActivity.this,seat_id);

                            }
                        })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
    @Override
    public void onClick(View v) {
        // Only the back button and the share row are registered with this listener.
        switch (v.getId()) {
            case R.id.iv_back_commodity_detail:
                this.finish();
                break;

            case R.id.rl_share_product:
                // agent_status "1" goes straight to the share data request; otherwise the user is
                // asked to list the product first.
                if (agent_status.equals("1")) {
                    requestProductInfo(productId);
                } else {
                    //弹出弹窗
                    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("该商品未上架，需要上架才能分享,要上架吗?")
                            .setCancelable(false)
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            //请求上架商品
                                            requestPutaway(productId, "1");
                                        }
                                    })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    final AlertDialog alert = builder.create();
                    alert.show();
                }
                break;
        }

    }
    /**
     * 上架商品
     */
    private void requestPutaway(String product_id, final String status) {
        // Posts token, product id and status without showing the spinner.
        OkHttpUtils.post()
                .url("https://www.shop.example/fxapp.php?c=agentproduct&a=deal")
                .addParams("token", token)
                .addParams("product_id", product_id)
                .addParams("status", status)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(StoreDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();

                    }
                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("response", response);
                        Gson gson = new Gson();
                        CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                        // On error "0" with status "1" it toasts success, then requests share data
                        // and reloads the detail so agent_status picks up the new value; the two
                        // requests go out back to back and their replies may arrive in either
                        // order.
                        if (bean.getError().equals("0")) {
                            CardRechargeBean storeShareBean = gson.fromJson(response, CardRechargeBean.class);
                            if (storeShareBean.getError().equals("0")) {
                                if (status.equals("1")) {
                                    Toast.makeText(StoreDetailActivity.this, "上架成功", Toast.LENGTH_LONG).show();
                                    requestProductInfo(productId);
                                    requestCommoditydetail();
                                }
                            } else if (storeShareBean.getError().equals("1")) {
                                Toast.makeText(StoreDetailActivity.this, storeShareBean.getError_info(), Toast.LENGTH_LONG).show();
                            }
                        } else if (bean.getError().equals("1")) {
                            // error "1" shows the server's message, and "403" opens the login
                            // screen on top of this one.
                            Toast.makeText(StoreDetailActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                        } else if (bean.getError().equals("403")) {
                            startActivity(new Intent(StoreDetailActivity.this, LoginActivity.class));
                        }
                    }
                });
    }
    /**
     * 请求商品信息，组装信息，重新拼接字段信息
     */
    private void requestProductInfo(String product_id) {
        // Share data is parsed first as CardRechargeBean to read the error code and, when it is
        // "0", again as StoreShareBean to reach the data list.
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils.post()
                .url("https://www.shop.example/fxapp.php?c=shareproduct&a=share_v1")
                .addParams("token", token)
                .addParams("product_id", product_id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(StoreDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        gif.setVisibility(View.GONE);

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        gif.setVisibility(View.GONE);
                        Log.d("response", response);
                        Gson gson = new Gson();
                        CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                        if (bean.getError().equals("0")) {
                            StoreShareBean  storeShareBean = gson.fromJson(response, StoreShareBean.class);
                            if (storeShareBean.getError().equals("0")) {
                                // Only the first data entry is used for title, text, image, link
                                // and commission.
                                StoreDataBean  storeDataBean = storeShareBean.getData().get(0);
                                String product_name = storeDataBean.getTitle();
                                String text = storeDataBean.getText();
                                String image = storeDataBean.getImages();
                                String url = storeDataBean.getUrl();
                                String commission = storeDataBean.getCommission();
                                // Kept for the "download product pictures" item, which reads it on
                                // a background thread.
                                mainPicsList = storeDataBean.getMain_pics();//持有下载主图的list
                                // The commission is passed into the ShareDialog; the other four
                                // values are captured by the item listener as share parameters.
                                showShareWindow(product_name, text, image, url,commission);
                            } else if (storeShareBean.getError().equals("1")) {
                                Toast.makeText(StoreDetailActivity.this, storeShareBean.getError_info(), Toast.LENGTH_LONG).show();
                            }
                        } else if (bean.getError().equals("1")) {
                            Toast.makeText(StoreDetailActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                        } else if (bean.getError().equals("403")) {
                            startActivity(new Intent(StoreDetailActivity.this, LoginActivity.class));
                        }
                    }
                });
    }


    /**
     * 展示弹出窗，用于用户点击分享按钮弹出，可以选择所需的分享途径
     *
     * @param share_title 分享的标题
     * @param share_text  分享的描述
     * @param share_image 分享的图片
     * @param share_url   分享的连接
     */
    private void showShareWindow(final String share_title, final String share_text, final String share_image, final String share_url,String commission) {
        //1、自定义ShareDialog，在里面取到布局文件
        shareDialog = new ShareDialog(this,commission);
        //2.实现取消按钮的取消事件
        shareDialog.setCancelButtonOnClickListener(new View.OnClickListener() {
            // Cancel only dismisses the dialog; nothing is shared.
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        });
        //3.实现GridView的点击事件
        shareDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each grid item is a map whose "ItemText" key holds the label shown on screen.
                HashMap<String, Object> item = (HashMap<String, Object>) parent
                        .getItemAtPosition(position);
                if (item.get("ItemText").equals("微信好友")) {
                    /**
                     * 判断是否安装微信客户端
                     */
                    Boolean isInstallWX = AppHelper
                            .isWXAppInstalledAndSupported(StoreDetailActivity.this);
                    // Shared as a web page card with title, text, image URL and link; without
                    // WeChat installed only a toast appears.
                    if (isInstallWX) {
                        Platform.ShareParams sp = new Platform.ShareParams();
                        sp.setShareType(Platform.SHARE_WEBPAGE);
                        sp.setTitle(share_title);
                        sp.setText(share_text);
                        sp.setImageUrl(share_image);
                        sp.setUrl(share_url);
                        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                        wechat.setPlatformActionListener(StoreDetailActivity.this);
                        wechat.share(sp);
                    } else {
                        Toast.makeText(StoreDetailActivity.this, "请先安装微信",
                                Toast.LENGTH_LONG).show();
                    }
                } else if (item.get("ItemText").equals("朋友圈")) {
                    /**
                     * 判断是否安装微信客户端
                     */
                    Boolean isInstallWX = AppHelper
                            .isWXAppInstalledAndSupported(StoreDetailActivity.this);
                    // Same web page parameters as the WeChat friends branch, sent to the Moments
                    // platform.
                    if (isInstallWX) {
                        Platform.ShareParams sp = new Platform.ShareParams();
                        sp.setShareType(Platform.SHARE_WEBPAGE);
                        sp.setTitle(share_title);
                        sp.setText(share_text);
                        sp.setImageUrl(share_image);
                        sp.setUrl(share_url);
                       /*
                        * 朋友圈：WechatMoments
						 */

                        Platform wechatMoments = ShareSDK
                                .getPlatform(WechatMoments.NAME);
                        wechatMoments.setPlatformActionListener(StoreDetailActivity.this);
                        wechatMoments.share(sp);
                    } else {
                        Toast.makeText(StoreDetailActivity.this, "请先安装微信",
                                Toast.LENGTH_LONG).show();
                    }
                } else if (item.get("ItemText").equals("QQ好友")) {

                    // 判断是否存在qq程序
                    Boolean isInstallQQ = AppHelper.isSpecialApplInstalled(
                            StoreDetailActivity.this, "com.tencent.mobileqq");
                    // QQ presence is checked by package name; QQ also gets the link as title URL
                    // so the title opens the page.
                    if (isInstallQQ) {
                        Platform.ShareParams sp = new Platform.ShareParams();
                        sp.setTitle(share_title);
                        sp.setText(share_text);
                        sp.setImageUrl(share_image);
                        sp.setUrl(share_url);
                        sp.setTitleUrl(share_url);
                    /*
                     * QQ空间：QZone QQ好友：QQ
					 */
                        Platform qq = ShareSDK.getPlatform(QQ.NAME);
                        qq.setPlatformActionListener(StoreDetailActivity.this); // 设置分享事件回调
                        // 执行图文分享
                        qq.share(sp);
                    } else {
                        Toast.makeText(StoreDetailActivity.this, "请先安装手机QQ",
                                Toast.LENGTH_LONG).show();
                    }
                } else if (item.get("ItemText").equals("复制链接")) {
                    // Puts only the share link on the clipboard, under the label "url".
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // 将文本内容放到系统剪贴板里。
                    cm.setPrimaryClip(ClipData.newPlainText("url", share_url));
                    Toast.makeText(getApplicationContext(), "已复制到剪切板",
                            Toast.LENGTH_LONG).show();
                } else if (item.get("ItemText").equals("QQ空间")) {
                    Boolean isInstallQQ = AppHelper.isSpecialApplInstalled(
                            StoreDetailActivity.this, "com.tencent.mobileqq");
                    // Uses the same QQ package check and parameters as the QQ branch but sends to
                    // QZone.
                    if (isInstallQQ) {
                        Platform.ShareParams sp = new Platform.ShareParams();
                        sp.setTitle(share_title);
                        sp.setText(share_text);
                        sp.setImageUrl(share_image);
                        sp.setUrl(share_url);
                        sp.setTitleUrl(share_url);
                        /*
                         * QQ空间：QZone QQ好友：QQ
                         */
                        Platform qq = ShareSDK.getPlatform(QZone.NAME);
                        qq.setPlatformActionListener(StoreDetailActivity.this); // 设置分享事件回调
                        // 执行图文分享
                        qq.share(sp);
                    } else {
                        Toast.makeText(StoreDetailActivity.this, "请先安装手机QQ",
                                Toast.LENGTH_LONG).show();
                    }
                } else if (item.get("ItemText").equals("短信")) {
                    // SMS carries plain text only, the title and link joined by a space, and has
                    // no install check.
                    Platform.ShareParams sp = new Platform.ShareParams();
                    sp.setText(share_title + " " + share_url);
                    Platform qq = ShareSDK.getPlatform(ShortMessage.NAME);
                    qq.setPlatformActionListener(StoreDetailActivity.this); // 设置分享事件回调
                    // 执行文字分享
                    qq.share(sp);
                } else if (item.get("ItemText").equals("查看二维码")) {
                    // Opens the QR code screen for the current productId.
                    ProductQRCodeActivity.openProductQRCode(StoreDetailActivity.this,productId);

                } else if (item.get("ItemText").equals("下载商品图")) {
                    //子线程中使用图片decode流

                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            // Runs off the main thread because each picture is fetched over the
                            // network and decoded; pictures are downloaded and saved one after
                            // another in list order.
                            for (int i = 0; i < mainPicsList.size(); i++) {
                                Main_pics mainPics = mainPicsList.get(i);
                                String url = mainPics.getPic_path();
                                Bitmap bitmap;
                                bitmap = AppHelper.decodeUriAsBitmapFromNet(url);
                                AppHelper.saveImageToGallery(StoreDetailActivity.this, bitmap);
                            }

                            // Toasts must be shown on the UI thread, so the success message is
                            // posted back once the loop ends.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(StoreDetailActivity.this, "下载图片成功", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }).start();

                }
                // Dismissed right away; the download thread keeps running after the dialog closes.
                shareDialog.dismiss();
            }
        });
    }

    /**
     * Created during field initialisation on the main thread, so its messages are handled on the
     * main looper whatever thread ShareSDK calls back on; codes are 1 WeChat, 2 QZone, 3 Moments,
     * 4 QQ, 5 cancel, 6 failure and 7 SMS.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // 文字信息提示
                    Toast.makeText(getApplicationContext(), "微信分享成功",
                            Toast.LENGTH_LONG).show();

                }
                break;
                case 2: {
                    Toast.makeText(getApplicationContext(), "QQ空间分享成功",
                            Toast.LENGTH_LONG).show();
                }
                break;
                case 3: {
                    Toast.makeText(getApplicationContext(), "朋友圈分享成功",
                            Toast.LENGTH_LONG).show();
                }
                break;
                case 4: {
                    Toast.makeText(getApplicationContext(), "QQ分享成功",
                            Toast.LENGTH_LONG).show();
                }
                break;
                case 5: {
                    Toast.makeText(getApplicationContext(), "取消分享",
                            Toast.LENGTH_LONG).show();
                }
                break;
                case 6: {
                    // 失败
                    Toast.makeText(
                            getApplicationContext(),
                            "分享失败啊" + msg.obj,
                            Toast.LENGTH_LONG).show();
                }
                break;
                case 7: {
                    Toast.makeText(getApplicationContext(), "短信分享成功",
                            Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
    };

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        // Maps the finished platform to its success code; completions from any other platform post
        // nothing.
        if (platform.getName().equals(Wechat.NAME)) {
            handler.sendEmptyMessage(1);
        } else if (platform.getName().equals(WechatMoments.NAME)) {
            handler.sendEmptyMessage(3);
        } else if (platform.getName().equals(QQ.NAME)) {
            handler.sendEmptyMessage(4);
        } else if (platform.getName().equals(QZone.NAME)) {
            handler.sendEmptyMessage(2);
        } else if (platform.getName().equals(ShortMessage.NAME)) {
            handler.sendEmptyMessage(7);
        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // Prints the stack trace and posts code 6 with the error message as obj, for every
        // platform alike.
        throwable.printStackTrace();
        Message msg = new Message();
        msg.what = 6;
        msg.obj = throwable.getMessage();
        handler.sendMessage(msg);
    }

    @Override
    public void onCancel(Platform platform, int i) {
        // Any platform's cancellation posts the same code 5.
        handler.sendEmptyMessage(5);
    }

    /**
     * Passes the bare paths, the tapped index and the base URL separately; the image browser joins
     * them itself.
     */
    protected void imageBrower(int position, ArrayList<String> urls2, String pic_base_url) {
        Intent intent = new Intent(StoreDetailActivity.this, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls2);
        intent.putExtra("image_index", position);
        intent.putExtra("image_base_url", pic_base_url);
        startActivity(intent);
    }

    /**
     * Reads picDataList and pic_base_url from the activity each time a page is built rather than
     * keeping its own copy.
     */
    private class TestNormalAdapter extends StaticPagerAdapter {
        @Override
        public View getView(ViewGroup container, final int position) {
            ImageView view = new ImageView(container.getContext());
            // position stays below picDataList.size() because getCount reports that size.
            ProductPicData picData = picDataList.get(position);
            String pic_path = picData.getPic_path();
            // Joins prefix and path as plain strings, so "img/" plus "a.jpg" gives "img/a.jpg"
            // with no separator added.
            String imgUrl = pic_base_url + pic_path;
            // The same drawable serves as placeholder while loading and as the fallback when the
            // load fails.
            Picasso.with(StoreDetailActivity.this).load(imgUrl).placeholder(R.mipmap.xiangmo_big_twox).error(R.mipmap.xiangmo_big_twox).into(view);
            view.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Opens the full-screen browser at this position using imageUrls, which was
                    // rebuilt from the same list as this page.
                    imageBrower(position, imageUrls, pic_base_url);

                }
            });
            return view;
        }

        @Override
        public int getCount() {
            // Page count follows the current picDataList; an empty list gives a carousel with no
            // pages.
            return picDataList.size();
        }
    }
}
