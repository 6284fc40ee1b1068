/*
 * Shows one product's detail page and lets the user add it to the cart, buy it or share it.
 * requestCommoditydetail posts the token and productId, then copies the product's name, prices,
 * stock rows, pictures and seat status into shared fields, and builds the picture pager, the color
 * tags and the web description from them. The three bottom popups (add to cart, direct buy, batch
 * buy) read those same fields, so they only have content after that response has arrived. Each
 * popup turns the quantities chosen in its ShoppingAdapter into a Base64 JSON list of Dimension
 * objects, which is then posted to the cart, checked for freight, or handed to an order screen.
 * Sharing either fetches share data and opens ShareDialog, or first lists the product through
 * requestPutaway. ShareSDK results come back through PlatformActionListener and are turned into
 * toasts by a Handler.
 */
package com.gallevik.zxkjl.mhdh.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.gallevik.zxkjl.mhdh.activityseat.ActivityDetailActivity;
import com.gallevik.zxkjl.mhdh.activitystore.ProductQRCodeActivity;
import com.gallevik.zxkjl.mhdh.adapter.ColorSelectAdapter;
import com.gallevik.zxkjl.mhdh.adapter.ShoppingAdapter;
import com.gallevik.zxkjl.mhdh.bean.CardRechargeBean;
import com.gallevik.zxkjl.mhdh.bean.ColorDataBean;
import com.gallevik.zxkjl.mhdh.bean.CommodityAttribute;
import com.gallevik.zxkjl.mhdh.bean.CommodityDetailBean;
import com.gallevik.zxkjl.mhdh.bean.CommodityDetailDataBean;
import com.gallevik.zxkjl.mhdh.bean.CommodityPicArray;
import com.gallevik.zxkjl.mhdh.bean.Dimension;
import com.gallevik.zxkjl.mhdh.bean.DiscountBean;
import com.gallevik.zxkjl.mhdh.bean.FreightModelBean;
import com.gallevik.zxkjl.mhdh.bean.FreightModelDataBean;
import com.gallevik.zxkjl.mhdh.bean.Main_pics;
import com.gallevik.zxkjl.mhdh.bean.Product;
import com.gallevik.zxkjl.mhdh.bean.ProductPicData;
import com.gallevik.zxkjl.mhdh.bean.ShopcarNumBean;
import com.gallevik.zxkjl.mhdh.bean.ShoppingCarDataBean;
import com.gallevik.zxkjl.mhdh.bean.StockInfo;
import com.gallevik.zxkjl.mhdh.bean.StoreDataBean;
import com.gallevik.zxkjl.mhdh.bean.StoreShareBean;
import com.gallevik.zxkjl.mhdh.library.FlowTagLayout;
import com.gallevik.zxkjl.mhdh.library.OnTagSelectListener;
import com.gallevik.zxkjl.mhdh.utils.AppHelper;
import com.gallevik.zxkjl.mhdh.utils.FirstEvent;
import com.gallevik.zxkjl.mhdh.utils.MyApplication;
import com.gallevik.zxkjl.mhdh.utils.MyGiftView;
import com.gallevik.zxkjl.mhdh.utils.ShareDialog;
import com.gallevik.zxkjl.mhdh.utils.SharePreUtil;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * Acts as its own click listener for every button on the page and as the ShareSDK result listener,
 * so one onClick switch and three platform callbacks handle all user actions and share outcomes.
 */
public class CommodityDetailActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener {

    private ImageView iv_back_commodity_detail, iv_detail_shoppingcar, iv_share;
    private TextView tv_guige_select, tv_shoppcar_num,
            tv_product_name, tv_discount_one, tv_sale_num_one, tv_sale_num, tv_more_buy, tv_direct_buy,
            tv_discount_two, tv_sale_num_two, tv_discount_three, tv_sale_num_three, tv_coupon_intro,
            tv_market_price, tv_add_to_shoppincar;
    private LinearLayout ll_commodity_detail_bottom, ll_commodity_guige;
    /**
     * Seat (activity) id taken from the detail response; the dialog from isStartActivityDetail
     * passes it on when the user chooses to open the activity page.
     */
    private String seat_id;
    private RollPagerView mRollViewPager;
    /**
     * Pager pictures from the last detail response; MyAdaper reads its count and paths directly
     * from this field, so replacing the list changes what the pager shows.
     */
    private List<ProductPicData> picDataList;
    private List<ColorDataBean> colorBeenList;
    /**
     * Holds only each picture's pic_path; imageBrower sends these together with pic_base_url in a
     * separate extra rather than as joined URLs.
     */
    private ArrayList<String> imageUrls;
    private List<CommodityDetailDataBean> beanList;
    /**
     * One entry per purchasable spec/warehouse row. Each popup's ShoppingAdapter is built from
     * this list, and the adapter's quantity list is matched back to it by index, so the two must
     * keep the same order.
     */
    private List<StockInfo> stockInfos;
    private ArrayList<ShoppingCarDataBean> carDataList;
    private FlowTagLayout color_flow_layout;
    /**
     * Entry mode passed in the launch intent; "2" hides the buy bar for seat products without
     * asking, any other value also offers a dialog that leads to the activity page.
     */
    private String flag;
    private List<CommodityAttribute> attributeList;
    private ListView lv_shoppingcar_size, lv_shoppingcar_direct, lv_more_buy;
    private View progressBar, carProgressBar;
    private PopupWindow moreBuyWindow;
    private PopupWindow shoppingCarPopupWindow, shoppingCarPopupWindowDirect;
    /**
     * Filled from the detail response and read later by the popups and the share flow; discount
     * holds the agent price shown as the order price, and sku_id and sale_num start as empty
     * strings until a response overwrites them.
     */
    private String pic_base_url, product_name, sku_id = "", commodity_id, main_pic, sale_num = "", market_price, detail_url,
            retail_price, discount = "", discount_price, token, agent_status, free_fee, step_status, coupon_str, color;
    private RelativeLayout rl_homefragment, rl_share, rl_share_product, rl_zhezhao;
    private MyGiftView gif, directProgressGif, moreBuyGif, carProgressGif;
    /**
     * Single-element list holding main_pic, rebuilt by each popup, so tapping the popup thumbnail
     * opens the image viewer on that one picture.
     */
    private ArrayList<String> picList;
    private WebView webview_detail;
    private String productId;
    /**
     * Base64 spec lists built by the batch-buy and direct-buy popups; requestFreightData reads
     * directList from this field rather than from a parameter, so it has to be assigned before the
     * request starts.
     */
    String moreBuyList, directList;
    ShareDialog shareDialog;
    /**
     * Product pictures from the share response; only the download-images share item reads it.
     */
    private List<Main_pics> mainPicsList;

    /**
     * Starts this screen with the two extras that onCreate reads. flag is later compared with
     * equals, so callers pass a non-null value; the color-tag listener passes "1".
     */
    public static void openCommodityDetail(Context context, String productId, String flag) {
        Intent intent = new Intent();
        intent.setClass(context, CommodityDetailActivity.class);
        intent.putExtra("productId", productId);
        intent.putExtra("flag", flag);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_detail);
        PushAgent.getInstance(this).onAppStart();
        MyApplication.getInstance().addActivity(this);
        // Both extras are read before initData, because its requests post productId and the detail
        // callback compares flag.
        productId = getIntent().getStringExtra("productId");
        flag = getIntent().getStringExtra("flag");
        // 初始化 分享 SDK
        ShareSDK.initSDK(this);
        // initView has to run first: it reads the token and finds the views that initData
        // configures and that the network callbacks write into.
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause using the same page name, so Umeng can measure how long
        // the page is visible.
        MobclickAgent.onPageStart("商品详情页面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("商品详情页面");
        MobclickAgent.onPause(this);
    }

    private void initView() {
        // Falls back to the literal "token" when no token is stored; every request below posts
        // this value.
        token = SharePreUtil.getString(CommodityDetailActivity.this, "token", "token");
        progressBar = findViewById(R.id.include_progress);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        gif = (MyGiftView) findViewById(R.id.gif);
        rl_share = (RelativeLayout) findViewById(R.id.rl_share);
        iv_back_commodity_detail = (ImageView) findViewById(R.id.iv_back_commodity_detail);
        iv_back_commodity_detail.setOnClickListener(this);
        iv_detail_shoppingcar = (ImageView) findViewById(R.id.iv_commodity_detail_shoppingcar);
        iv_detail_shoppingcar.setOnClickListener(this);
        tv_more_buy = (TextView) findViewById(R.id.tv_more_buy);
        tv_direct_buy = (TextView) findViewById(R.id.tv_direct_buy);
        tv_shoppcar_num = (TextView) findViewById(R.id.tv_shoppcar_num);
        tv_add_to_shoppincar = (TextView) findViewById(R.id.tv_add_to_shoppincar);
        tv_guige_select = (TextView) findViewById(R.id.tv_guige_select);
        ll_commodity_detail_bottom = (LinearLayout) findViewById(R.id.ll_commodity_detail_bottom);
        ll_commodity_guige = (LinearLayout) findViewById(R.id.ll_commodity_guige);
        mRollViewPager = (RollPagerView) findViewById(R.id.commodity_detail_view_pager);
        tv_product_name = (TextView) findViewById(R.id.tv_product_name);
        tv_discount_one = (TextView) findViewById(R.id.tv_discount_one);
        tv_sale_num_one = (TextView) findViewById(R.id.tv_sale_num_one);
        tv_discount_two = (TextView) findViewById(R.id.tv_discount_two);
        tv_sale_num_two = (TextView) findViewById(R.id.tv_sale_num_two);
        tv_discount_three = (TextView) findViewById(R.id.tv_discount_three);
        tv_sale_num_three = (TextView) findViewById(R.id.tv_sale_num_three);
        tv_coupon_intro = (TextView) findViewById(R.id.tv_coupon_intro);
        color_flow_layout = (FlowTagLayout) findViewById(R.id.color_flow_layout);
        tv_sale_num = (TextView) findViewById(R.id.tv_sale_num);
        tv_market_price = (TextView) findViewById(R.id.tv_market_price);
        tv_market_price.getPaint().setFlags(tv_market_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        rl_homefragment = (RelativeLayout) findViewById(R.id.rl_homefragment);
        webview_detail = (WebView) findViewById(R.id.webview_detail);
        rl_zhezhao = (RelativeLayout) findViewById(R.id.rl_zhezhao);
        rl_share_product = (RelativeLayout) findViewById(R.id.rl_share_product);
    }

    /**
     * Creates the shared lists and configures the pager, the click targets and the WebView. It
     * then starts the cart-count and detail requests, whose callbacks fill the page in
     * asynchronously.
     */
    private void initData() {
        picList = new ArrayList<>();
        picDataList = new ArrayList<>();
        colorBeenList = new ArrayList<>();
        imageUrls = new ArrayList<>();
        stockInfos = new ArrayList<>();
        beanList = new ArrayList<>();
        // Auto-advance every 3000 ms with a 500 ms slide animation; the dot indicator shows the
        // current page in red on white.
        mRollViewPager.setPlayDelay(3000);
        mRollViewPager.setAnimationDurtion(500);
        mRollViewPager.setHintView(new ColorPointHintView(CommodityDetailActivity.this, Color.RED, Color.WHITE));
        tv_add_to_shoppincar.setOnClickListener(this);
        tv_more_buy.setOnClickListener(this);
        tv_direct_buy.setOnClickListener(this);
        ll_commodity_guige.setOnClickListener(this);
        //商品详情显示
        webview_detail.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

        // JavaScript is enabled for the description page. The wide viewport and overview mode make
        // the page fit the screen width, and no caching means every open fetches a fresh page.
        WebSettings settings = webview_detail.getSettings();
        settings.setJavaScriptEnabled(true);// 注意安全性
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不适用缓存
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true); //支持缩放
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//设置布局算法,单列
        settings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        settings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        color_flow_layout.setTagCheckedMode(1);//单选
        // The two requests are independent and run in parallel: one fills the cart badge and the
        // other fills the whole page.
        requestShopcarNum();
        requestCommoditydetail();
        // Choosing a color does not change this page. It reopens the detail screen for that
        // color's product id with flag "1" and finishes the current instance, so the back stack
        // does not grow with each switch.
        color_flow_layout.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList, int i, boolean is) {
                ColorDataBean colorDataBean = (ColorDataBean) parent.getAdapter().getItem(i);
                Log.d("j", "j= " + i);
                productId = colorDataBean.getProduct_id();
                openCommodityDetail(CommodityDetailActivity.this, productId, "1");
                finish();
            }
        });
    }

    /**
     * Loads the product detail and spreads it over fields and views. The gif spinner is shown
     * until either callback hides it. The response is checked twice: first as CardRechargeBean to
     * read the common error code, and only on "0" again as CommodityDetailBean.
     */
    private void requestCommoditydetail() {
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils.post()
                .url("https://www.mall.example/fxapp.php?c=productinfo&a=index")
                .addParams("token", token)
                .addParams("product_id", productId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(CommodityDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        gif.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        gif.setVisibility(View.GONE);
                        Log.d("response", response);
                        // Clears leftovers from an earlier load, such as the reload after a
                        // successful listing, so picture URLs are not appended twice.
                        if (beanList.size() != 0) {
                            beanList.clear();
                        }
                        if (imageUrls.size() != 0) {
                            imageUrls.clear();
                        }
                        Gson gson = new Gson();
                        CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                        if (bean.getError().equals("0")) {
                            CommodityDetailBean commodityListBean = gson.fromJson(response, CommodityDetailBean.class);
                            if (commodityListBean.getError().equals("0")) {
                                // The list object from the response replaces the field; the clear
                                // above only affected the previous list.
                                beanList = commodityListBean.getData();

                                Log.d("beanList", "" + beanList.size());
                                if (beanList.size() != 0) {
                                    // Every iteration overwrites the same fields and rebuilds the
                                    // adapters, so when the server returns several entries the
                                    // page ends up showing the last one.
                                    for (int i = 0; i < beanList.size(); i++) {
                                        CommodityDetailDataBean detailDataBean = beanList.get(i);
                                        product_name = detailDataBean.getName();
                                        sale_num = detailDataBean.getSale_num();
                                        commodity_id = detailDataBean.getProduct_id();
                                        market_price = detailDataBean.getMarket_price();
                                        retail_price = detailDataBean.getRetail_price();
                                        agent_status = detailDataBean.getAgent_status();
                                        free_fee = detailDataBean.getFree_fee();
                                        coupon_str = detailDataBean.getCoupon_str();
                                        tv_coupon_intro.setText(coupon_str);
                                        color = detailDataBean.getColor();
                                        detail_url = detailDataBean.getDetail_url();
                                        String guige_select = detailDataBean.getColor();
                                        // A null or empty color is shown as the picture's own
                                        // color instead of leaving the label blank.
                                        if (guige_select == null || guige_select.equals("")) {
                                            tv_guige_select.setText("颜色: " + "图片色");
                                        } else {
                                            tv_guige_select.setText("颜色: " + guige_select);
                                        }

                                        tv_sale_num.setText("已售" + sale_num + "件");
                                        stockInfos = detailDataBean.getStock_info();
                                        main_pic = detailDataBean.getMain_pic();
                                        CommodityPicArray picArray = detailDataBean.getProduct_pic();
                                        pic_base_url = picArray.getPic_base_path();
                                        picDataList = picArray.getData();
                                        discount = detailDataBean.getAgent_price();
                                        step_status = detailDataBean.getStep_status();
                                        tv_product_name.setText(product_name);
                                        tv_market_price.setText("¥" + market_price);

                                        if (stockInfos.size() != 0) {
                                            StockInfo info = stockInfos.get(i);
                                            sku_id = info.getSku_id();
                                        }
                                        // Color tags come from this entry; selecting one reopens
                                        // the page for that tag's product_id.
                                        colorBeenList = detailDataBean.getColor_data();
                                        List<DiscountBean> discountBeanList = detailDataBean.getProduct_price();
                                        // With step_status "1" and tiered prices, rows one to
                                        // three show price and quantity per tier. For example,
                                        // with two tiers rows one and two are filled and row three
                                        // is blanked. Otherwise row one shows the agent price and
                                        // the other rows are cleared, so stale text from an
                                        // earlier load does not remain.
                                        if (step_status.equals("1")) {
                                            if (discountBeanList != null && discountBeanList.size() != 0) {
                                                if (discountBeanList.size() == 1) {
                                                    DiscountBean discountBean1 = discountBeanList.get(0);
                                                    tv_discount_one.setText("¥" + discountBean1.getPrice());
                                                    tv_sale_num_one.setText(discountBean1.getNum_str() + "件");
                                                    tv_discount_two.setText("");
                                                    tv_sale_num_two.setText("");
                                                    tv_discount_three.setText("");
                                                    tv_sale_num_three.setText("");
                                                } else if (discountBeanList.size() == 2) {
                                                    DiscountBean discountBean1 = discountBeanList.get(0);
                                                    DiscountBean discountBean2 = discountBeanList.get(1);
                                                    tv_discount_one.setText("¥" + discountBean1.getPrice());
                                                    tv_sale_num_one.setText(discountBean1.getNum_str() + "件");
                                                    tv_discount_two.setText("¥" + discountBean2.getPrice());
                                                    tv_sale_num_two.setText(discountBean2.getNum_str() + "件");
                                                    tv_discount_three.setText("");
                                                    tv_sale_num_three.setText("");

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
                                                tv_discount_one.setText(discount);
                                                tv_sale_num_one.setText("");
                                                tv_discount_two.setText("");
                                                tv_sale_num_two.setText("");
                                                tv_discount_three.setText("");
                                                tv_sale_num_three.setText("");
                                            }
                                        } else {
                                            tv_discount_one.setText(discount);
                                            tv_sale_num_one.setText("");
                                            tv_discount_two.setText("");
                                            tv_sale_num_two.setText("");
                                            tv_discount_three.setText("");
                                            tv_sale_num_three.setText("");
                                        }
                                        // Collects only the relative picture paths for the
                                        // full-screen viewer; the pager joins pic_base_url with
                                        // each path itself.
                                        for (int j = 0; j < picDataList.size(); j++) {
                                            ProductPicData productPicData = picDataList.get(j);
                                            imageUrls.add(productPicData.getPic_path());
                                        }
                                        webview_detail.loadUrl(detail_url);
                                        // New adapters are created on every load, so the tags and
                                        // the pager always reflect the lists assigned just above.
                                        ColorSelectAdapter selectAdapter = new ColorSelectAdapter(CommodityDetailActivity.this, colorBeenList);
                                        color_flow_layout.setAdapter(selectAdapter);
                                        selectAdapter.notifyDataSetChanged();
                                        // MyAdaper reads picDataList, pic_base_url and free_fee
                                        // when it builds pages, so it is attached only after this
                                        // loop has set them.
                                        MyAdaper adapter = new MyAdaper();
                                        mRollViewPager.setAdapter(adapter);
                                        Log.d("stockInfos", "" + stockInfos.size());
                                        seat_id = detailDataBean.getSeat_id();
                                        String seat_status = detailDataBean.getSeat_status();
                                        // Seat statuses "2" and "3" hide the buy bar and the share
                                        // button and detach the spec row's click listener. When
                                        // flag is not "2", a dialog also offers to jump to the
                                        // seat activity, with a different message for each status.
                                        if (flag.equals("2")) {
                                            if (seat_status.equals("3")) {
                                                ll_commodity_detail_bottom.setVisibility(View.GONE);
                                                rl_share_product.setVisibility(View.GONE);
                                                ll_commodity_guige.setOnClickListener(null);
                                            } else if (seat_status.equals("2")) {
                                                ll_commodity_detail_bottom.setVisibility(View.GONE);
                                                rl_share_product.setVisibility(View.GONE);
                                                ll_commodity_guige.setOnClickListener(null);
                                            }
                                        } else {
                                            if (seat_status.equals("3")) {
                                                ll_commodity_detail_bottom.setVisibility(View.GONE);
                                                rl_share_product.setVisibility(View.GONE);
                                                String hint = "席位商品,暂未开售,是否查看活动？";
                                                ll_commodity_guige.setOnClickListener(null);
                                                isStartActivityDetail(hint);
                                            } else if (seat_status.equals("2")) {
                                                ll_commodity_detail_bottom.setVisibility(View.GONE);
                                                rl_share_product.setVisibility(View.GONE);
                                                String hint = "此商品正在参加席位活动,是否查看活动？";
                                                ll_commodity_guige.setOnClickListener(null);
                                                isStartActivityDetail(hint);
                                            }
                                        }
                                        // Statuses "4", "1" and "0" show the bar and the share
                                        // button and re-attach the spec listener. This undoes a
                                        // hidden state left by an earlier load on this same
                                        // activity; any other status leaves the views as they are.
                                        if (seat_status.equals("4")) {
                                            ll_commodity_detail_bottom.setVisibility(View.VISIBLE);
                                            rl_share_product.setVisibility(View.VISIBLE);
                                            ll_commodity_guige.setOnClickListener(CommodityDetailActivity.this);
                                        } else if (seat_status.equals("1")) {
                                            ll_commodity_detail_bottom.setVisibility(View.VISIBLE);
                                            rl_share_product.setVisibility(View.VISIBLE);
                                            ll_commodity_guige.setOnClickListener(CommodityDetailActivity.this);
                                        } else if (seat_status.equals("0")) {
                                            ll_commodity_detail_bottom.setVisibility(View.VISIBLE);
                                            rl_share_product.setVisibility(View.VISIBLE);
                                            ll_commodity_guige.setOnClickListener(CommodityDetailActivity.this);
                                        }
                                    }
                                    // The share click is attached only after a non-empty detail
                                    // list, because its handler reads agent_status, which is set
                                    // in the loop above.
                                    rl_share_product.setOnClickListener(CommodityDetailActivity.this);
                                }
                            } else if (commodityListBean.getError().equals("1")) {
                                Toast.makeText(CommodityDetailActivity.this, commodityListBean.getError_info(), Toast.LENGTH_LONG).show();
                            }
                        } else if (bean.getError().equals("1")) {
                            Toast.makeText(CommodityDetailActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                        } else if (bean.getError().equals("403")) {
                            startActivity(new Intent(CommodityDetailActivity.this, LoginActivity.class));
                        }
                    }
                });
    }

    /**
     * Non-cancelable yes/no dialog. Confirming opens the seat activity for the current seat_id and
     * leaves this page on the stack; cancelling only closes the dialog.
     */
    private void isStartActivityDetail(String hint) {
        AlertDialog.Builder builder = new AlertDialog.Builder(CommodityDetailActivity.this);
        builder.setMessage(hint)
                .setCancelable(false)
                .setPositiveButton("前往", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ActivityDetailActivity.openActivityDetail(CommodityDetailActivity.this, seat_id);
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
        switch (v.getId()) {
            case R.id.iv_back_commodity_detail:
                finish();
                break;
            case R.id.iv_commodity_detail_shoppingcar:
                // Opens HomeActivity on its cart tab ("3") and finishes this page, so going back
                // does not return here.
                HomeActivity.openCommpdityShoppingCarFragment(CommodityDetailActivity.this, "3");
                finish();
                break;
            case R.id.rl_share_product:
                // An agent_status of "1" means the product is already listed and can be shared at
                // once. Otherwise the user is asked to list it first, and a successful listing
                // then opens the share flow from requestPutaway's callback.
                if (agent_status.equals("1")) {
                    requestProductInfo(productId);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(CommodityDetailActivity.this);
                    builder.setMessage("该商品未上架，需要上架才能分享,要上架吗?")
                            .setCancelable(false)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    requestPutaway(productId, "1");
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
                break;
            // The spec row and the add-to-cart button open the same cart popup.
            case R.id.ll_commodity_guige:
                showShoppingCarContent();
                break;
            case R.id.tv_more_buy:
                showMoreBuy();
                break;
            case R.id.tv_direct_buy:
                showShoppingCarDirectBuyContent();
                break;
            case R.id.tv_add_to_shoppincar:
                showShoppingCarContent();
                break;
            default:
                break;
        }
    }

    /**
     * Batch-buy popup. It reuses the direct-buy layout with the extra tv_care_for note visible,
     * and lets the user order one spec row directly through SureOrderActivity without a freight
     * check.
     */
    private void showMoreBuy() {
        // picList is shared by all three popups, so it is emptied before this popup adds its own
        // main picture.
        if (picList.size() != 0) {
            picList.clear();
        }
        View moreBuyView = getLayoutInflater().inflate(R.layout.shopping_car_direct_buy, null, false);
        RelativeLayout parent = (RelativeLayout) moreBuyView.findViewById(R.id.parent);
        ImageView iv_shoppingcar_hide = (ImageView) moreBuyView.findViewById(R.id.shoppingcar_del);
        ImageView iv_commodity_show_pic = (ImageView) moreBuyView.findViewById(R.id.iv_commodity_show_pic);
        TextView tv_shoppingcar_direct_buy = (TextView) moreBuyView.findViewById(R.id.tv_shoppingcar_direct_buy);
        TextView tv_shoppingcar_title = (TextView) moreBuyView.findViewById(R.id.tv_shoppingcar_title);
        ImageView tv_color = (ImageView) moreBuyView.findViewById(R.id.tv_color);
        moreBuyGif = (MyGiftView) moreBuyView.findViewById(R.id.gif);
        TextView tv_shoppingcar_market_price = (TextView) moreBuyView.findViewById(R.id.tv_shoppingcar_market_price);
        TextView tv_shoppingcar_order_price_head = (TextView) moreBuyView.findViewById(R.id.tv_shoppingcar_order_price_head);
        TextView tv_shoppingcar_order_price_foot = (TextView) moreBuyView.findViewById(R.id.tv_shoppingcar_order_price_foot);
        TextView tv_shoppingcar_sale_num = (TextView) moreBuyView.findViewById(R.id.tv_shoppingcar_sale_num);
        TextView tv_care_for = (TextView) moreBuyView.findViewById(R.id.tv_care_for);
        tv_shoppingcar_title.setText(product_name);
        tv_care_for.setVisibility(View.VISIBLE);
        final ScrollView scrollview_more_buy = (ScrollView) moreBuyView.findViewById(R.id.scrollview_direct_buy);
        // Returning true consumes every touch on the outer ScrollView, so it does not scroll by
        // itself; only the inner list below scrolls.
        scrollview_more_buy.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // The main picture is loaded into both the color thumbnail and the header image. A null or
        // empty main_pic skips loading and leaves the layout's own images.
        if (main_pic != null && !main_pic.equals("")) {
            Picasso.with(CommodityDetailActivity.this).load(main_pic)
                    .placeholder(R.mipmap.danmo_threex)
                    .error(R.mipmap.danmo_threex)
                    .into(tv_color);
        }
        tv_shoppingcar_market_price.getPaint().setFlags(tv_shoppingcar_market_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        tv_shoppingcar_market_price.setText("¥" + market_price);
        tv_shoppingcar_order_price_head.setText(discount);
        tv_shoppingcar_sale_num.setText("已售" + sale_num + "件");
        if (main_pic != null && !main_pic.equals("")) {
            Picasso.with(CommodityDetailActivity.this).load(main_pic)
                    .placeholder(R.mipmap.danmo_threex)
                    .error(R.mipmap.danmo_threex)
                    .into(iv_commodity_show_pic);
        }
        picList.add(main_pic);
        iv_commodity_show_pic.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                imageBrower(0, picList, "");
            }
        });
        lv_more_buy = (ListView) moreBuyView.findViewById(R.id.lv_shoppingcar_direct_buy);
        // On finger down the ScrollView is asked not to intercept, so the ListView keeps the
        // gesture; on finger up interception is allowed again. Returning false lets the ListView
        // process the event normally.
        lv_more_buy.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            scrollview_more_buy.requestDisallowInterceptTouchEvent(true);
                            break;
                        case MotionEvent.ACTION_UP:
                            scrollview_more_buy.requestDisallowInterceptTouchEvent(false);
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        // Full width, content height, focusable; the focus keeps key events such as back in the
        // popup.
        moreBuyWindow = new PopupWindow(moreBuyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        moreBuyWindow.setTouchable(true); // 设置PopupWindow可触摸
        moreBuyWindow.setOutsideTouchable(true); // 设置非PopupWindow区域可触摸
        moreBuyWindow.setFocusable(true);
        moreBuyWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        moreBuyWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // A background drawable, even one without a bitmap, lets outside touches and the back key
        // dismiss the popup on older platform versions.
        moreBuyWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        iv_shoppingcar_hide.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                moreBuyWindow.dismiss();
            }
        });
        // Clicks that reach the root layout close the popup, in the same way as the close icon.
        parent.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                moreBuyWindow.dismiss();
            }
        });
        // Anchored to the page root at the bottom center, so the sheet rises from the bottom edge.
        moreBuyWindow.showAtLocation((View) findViewById(R.id.rl_homefragment), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // The adapter keeps a quantity string per row of stockInfos; getNumList later returns
        // those strings by row index.
        final ShoppingAdapter moreBuyAdapter = new ShoppingAdapter(CommodityDetailActivity.this, stockInfos, commodity_id);
        lv_more_buy.setAdapter(moreBuyAdapter);
        // With no stock rows the button shows the out-of-stock text in grey and gets no click
        // listener, so tapping it does nothing.
        if (stockInfos.size() == 0) {
            tv_shoppingcar_direct_buy.setBackgroundResource(R.color.com_a6a6a6);
            tv_shoppingcar_direct_buy.setText("缺货");
        } else {
            tv_shoppingcar_direct_buy.setBackgroundResource(R.color.com_ff6800);
            tv_shoppingcar_direct_buy.setText("确定");
            tv_shoppingcar_direct_buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Counts rows whose quantity string is not "0". More than one such row is
                    // rejected, because this path places an order for a single spec in a single
                    // warehouse.
                    List<String> numList = moreBuyAdapter.getNumList();
                    int select_num = 0;
                    int s_num = 0;
                    for (int i = 0; i < numList.size(); i++) {
                        String s = numList.get(i);
                        if (!s.equals("0") || s.equals("")) {
                            s_num += 1;
                        }
                    }
                    if (s_num > 1) {
                        Toast.makeText(CommodityDetailActivity.this, "批量下单只支持单规格单仓!", Toast.LENGTH_SHORT).show();
                    } else {
                        List<Dimension> dimensions = new ArrayList<Dimension>();
                        ArrayList<Product> commodityList = new ArrayList<Product>();
                        // Row i of numList is paired with stockInfos.get(i); both a Dimension
                        // (sent to the server) and a Product (shown on the order screen) are built
                        // from the same row.
                        for (int i = 0; i < numList.size(); i++) {
                            if (!numList.get(i).equals("0")) {
                                StockInfo info = stockInfos.get(i);
                                Product product = new Product();
                                Dimension dimension = new Dimension();
                                dimension.setPrice(info.getAgent_price());
                                dimension.setNum(numList.get(i));
                                dimension.setWarehouse_id(info.getWarehouse_id());
                                dimension.setSupplier_id(info.getSupplier_id());
                                dimension.setSku_id(info.getSku_id());
                                dimension.setPro_id(commodity_id);
                                dimensions.add(dimension);

                                product.setSelling_price(info.getAgent_price());
                                product.setNum(numList.get(i));
                                product.setName(product_name);
                                product.setSize(info.getSize());
                                product.setTrue_size(info.getTrue_size());
                                product.setWarehouse_name(info.getWarehouse_name());
                                product.setColor(color);
                                product.setPic(main_pic);
                                commodityList.add(product);
                                // select_num is the total item count passed to the order screen.
                                // For example, one row with quantity "4" gives select_num 4; a
                                // non-numeric quantity would make parseInt throw.
                                select_num += Integer.parseInt(numList.get(i));
                            }
                        }
                        // Reached when every quantity is "0".
                        if (dimensions.size() == 0) {
                            Toast.makeText(CommodityDetailActivity.this, "请先选择一个规格", Toast.LENGTH_SHORT).show();
                        } else {
                            Gson gson = new Gson();
                            String gsonString = gson.toJson(dimensions);
                            try {
                                // Flag 0 is Base64.DEFAULT, which wraps lines and adds a trailing
                                // newline; the string is stored in moreBuyList and passed to
                                // SureOrderActivity with the count and the product list.
                                moreBuyList = new String(Base64.encode(gsonString.getBytes("UTF-8"), 0), "UTF-8");
                                SureOrderActivity.openSureOrder(CommodityDetailActivity.this, String.valueOf(select_num), moreBuyList, commodityList);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            Log.d("list", "list = " + moreBuyList);
                        }
                    }
                }
            });
        }
    }

    /**
     * Changes the product's listing status for this agent. Only status "1" has a success action:
     * it reloads the share data, which opens the share dialog, and reloads the detail so
     * agent_status becomes "1" for later share taps.
     */
    private void requestPutaway(String product_id, final String status) {
        OkHttpUtils.post()
                .url("https://www.mall.example/fxapp.php?c=agentproduct&a=deal")
                .addParams("token", token)
                .addParams("product_id", product_id)
                .addParams("status", status)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(CommodityDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("response", response);
                        Gson gson = new Gson();
                        CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                        // The response is parsed into CardRechargeBean twice. The first parse
                        // selects among success, message and login; the second repeats the error
                        // check for the success path.
                        if (bean.getError().equals("0")) {
                            CardRechargeBean storeShareBean = gson.fromJson(response, CardRechargeBean.class);
                            if (storeShareBean.getError().equals("0")) {
                                if (status.equals("1")) {
                                    Toast.makeText(CommodityDetailActivity.this, "上架成功", Toast.LENGTH_LONG).show();
                                    requestProductInfo(productId);
                                    requestCommoditydetail();
                                }
                            } else if (storeShareBean.getError().equals("1")) {
                                Toast.makeText(CommodityDetailActivity.this, storeShareBean.getError_info(), Toast.LENGTH_LONG).show();
                            }
                        } else if (bean.getError().equals("1")) {
                            Toast.makeText(CommodityDetailActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                        } else if (bean.getError().equals("403")) {
                            startActivity(new Intent(CommodityDetailActivity.this, LoginActivity.class));
                        }
                    }
                });
    }

    /**
     * Fetches share data for the product and opens ShareDialog with it. Only the first element of
     * data is used, and its main_pics list is kept in mainPicsList for the download-images option.
     */
    private void requestProductInfo(String product_id) {
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils.post()
                .url("https://www.mall.example/fxapp.php?c=shareproduct&a=share_v1")
                .addParams("token", token)
                .addParams("product_id", product_id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(CommodityDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        gif.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        gif.setVisibility(View.GONE);
                        Log.d("response", response);
                        Gson gson = new Gson();
                        CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                        if (bean.getError().equals("0")) {
                            StoreShareBean storeShareBean = gson.fromJson(response, StoreShareBean.class);
                            if (storeShareBean.getError().equals("0")) {
                                StoreDataBean storeDataBean = storeShareBean.getData().get(0);
                                String product_name = storeDataBean.getTitle();
                                String text = storeDataBean.getText();
                                String image = storeDataBean.getImages();
                                String url = storeDataBean.getUrl();
                                String commission = storeDataBean.getCommission();
                                mainPicsList = storeDataBean.getMain_pics();
                                showShareWindow(product_name, text, image, url, commission);
                            } else if (storeShareBean.getError().equals("1")) {
                                Toast.makeText(CommodityDetailActivity.this, storeShareBean.getError_info(), Toast.LENGTH_LONG).show();
                            }
                        } else if (bean.getError().equals("1")) {
                            Toast.makeText(CommodityDetailActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                        } else if (bean.getError().equals("403")) {
                            startActivity(new Intent(CommodityDetailActivity.this, LoginActivity.class));
                        }
                    }
                });
    }

    /**
     * Builds a new ShareDialog on each call and dispatches the chosen item by its "ItemText"
     * label. Every branch hands the same title, text, image and URL to the platform it targets,
     * and the dialog closes after any item is chosen.
     */
    private void showShareWindow(final String share_title, final String share_text,
                                 final String share_image, final String share_url, String commission) {
        shareDialog = new ShareDialog(this, commission);
        //设置取消按钮点击事件
        shareDialog.setCancelButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        });

        //分享方式点击事件
        shareDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Each grid item is a map whose "ItemText" value is its display label; the labels
                // compared below must match the labels ShareDialog puts into its items exactly.
                HashMap<String, Object> item = (HashMap<String, Object>) parent.getItemAtPosition(position);
                //微信好友
                if (item.get("ItemText").equals("微信好友")) {
                    // Before the WeChat share is attempted, the app checks that WeChat is
                    // installed and supported, and shows an install hint otherwise.
                    Boolean isInstallWX = AppHelper.isWXAppInstalledAndSupported(CommodityDetailActivity.this);
                    if (isInstallWX) {
                        Platform.ShareParams sp = new Platform.ShareParams();
                        // SHARE_WEBPAGE sends a link card built from the title, text, image and
                        // URL, instead of a plain text or image message.
                        sp.setShareType(Platform.SHARE_WEBPAGE);
                        sp.setTitle(share_title);
                        sp.setText(share_text);
                        sp.setImageUrl(share_image);
                        sp.setUrl(share_url);
                        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                        wechat.setPlatformActionListener(CommodityDetailActivity.this);
                        wechat.share(sp);
                    } else {
                        Toast.makeText(CommodityDetailActivity.this, "请先安装微信", Toast.LENGTH_LONG).show();
                    }
                } else if (item.get("ItemText").equals("朋友圈")) {
                    Boolean isInstallWX = AppHelper.isWXAppInstalledAndSupported(CommodityDetailActivity.this);
                    if (isInstallWX) {
                        Platform.ShareParams sp = new Platform.ShareParams();
                        sp.setShareType(Platform.SHARE_WEBPAGE);
                        sp.setTitle(share_title);
                        sp.setText(share_text);
                        sp.setImageUrl(share_image);
                        sp.setUrl(share_url);
                        Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
                        wechatMoments.setPlatformActionListener(CommodityDetailActivity.this);
                        wechatMoments.share(sp);
                    } else {
                        Toast.makeText(CommodityDetailActivity.this, "请先安装微信", Toast.LENGTH_LONG).show();
                    }
                } else if (item.get("ItemText").equals("QQ好友")) {
                    // QQ presence is checked by its package name; QQ shares also set setTitleUrl,
                    // which is the link QQ opens when the title is tapped.
                    Boolean isInstallQQ = AppHelper.isSpecialApplInstalled(CommodityDetailActivity.this, "com.tencent.mobileqq");
                    if (isInstallQQ) {
                        Platform.ShareParams sp = new Platform.ShareParams();
                        sp.setTitle(share_title);
                        sp.setText(share_text);
                        sp.setImageUrl(share_image);
                        sp.setUrl(share_url);
                        sp.setTitleUrl(share_url);
                        Platform qq = ShareSDK.getPlatform(QQ.NAME);
                        qq.setPlatformActionListener(CommodityDetailActivity.this);
                        qq.share(sp);
                    } else {
                        Toast.makeText(CommodityDetailActivity.this, "请先安装手机QQ", Toast.LENGTH_LONG).show();
                    }
                } else if (item.get("ItemText").equals("复制链接")) {
                    // Copies only the share URL to the system clipboard, labelled "url".
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData mClipData = ClipData.newPlainText("url", share_url);
                    cm.setPrimaryClip(mClipData);
                    Toast.makeText(getApplicationContext(), "已复制到剪切板", Toast.LENGTH_LONG).show();
                } else if (item.get("ItemText").equals("QQ空间")) {
                    // QQ Zone and SMS are sent without an install check; any failure is reported
                    // through onError instead.
                    Platform.ShareParams sp = new Platform.ShareParams();
                    sp.setTitle(share_title);
                    sp.setText(share_text);
                    sp.setImageUrl(share_image);
                    sp.setUrl(share_url);
                    sp.setTitleUrl(share_url);
                    Platform qq = ShareSDK.getPlatform(QZone.NAME);
                    qq.setPlatformActionListener(CommodityDetailActivity.this);
                    // 执行图文分享
                    qq.share(sp);
                } else if (item.get("ItemText").equals("短信")) {
                    Platform.ShareParams sp = new Platform.ShareParams();
                    // SMS sharing takes a single text, so title and URL are joined with a space.
                    sp.setText(share_title + " " + share_url);
                    Platform qq = ShareSDK.getPlatform(ShortMessage.NAME);
                    qq.setPlatformActionListener(CommodityDetailActivity.this);
                    qq.share(sp);
                } else if (item.get("ItemText").equals("查看二维码")) {
                    ProductQRCodeActivity.openProductQRCode(CommodityDetailActivity.this, productId);
                } else if (item.get("ItemText").equals("下载商品图")) {
                    // Downloading and saving pictures is network and disk work, so it runs on a
                    // new thread. Each URL in mainPicsList is decoded to a Bitmap and saved to the
                    // gallery one after another, and the success toast is shown once after the
                    // whole loop.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < mainPicsList.size(); i++) {
                                Main_pics mainPics = mainPicsList.get(i);
                                String url = mainPics.getPic_path();
                                Bitmap bitmap = AppHelper.decodeUriAsBitmapFromNet(url);
                                AppHelper.saveImageToGallery(CommodityDetailActivity.this, bitmap);
                            }
                            // Toasts must be shown from the UI thread, so the result is posted
                            // back with runOnUiThread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(CommodityDetailActivity.this, "下载图片成功", Toast.LENGTH_SHORT)
                                            .show();
                                }
                            });

                        }
                    }).start();
                }
                shareDialog.dismiss();
            }
        });
    }

    /**
     * Created during construction on the main thread, so handleMessage shows its toasts there
     * regardless of which thread a ShareSDK callback arrives on. Message codes: 1 WeChat friend, 2
     * QQ Zone, 3 Moments, 4 QQ, 7 SMS success, 5 cancel, 6 failure with the error text in obj.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(getApplicationContext(), "微信分享成功", Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    Toast.makeText(getApplicationContext(), "QQ空间分享成功", Toast.LENGTH_LONG).show();
                    break;
                case 3:
                    Toast.makeText(getApplicationContext(), "朋友圈分享成功", Toast.LENGTH_LONG).show();
                    break;
                case 4:
                    Toast.makeText(getApplicationContext(), "QQ分享成功", Toast.LENGTH_LONG).show();
                    break;
                case 5:
                    Toast.makeText(getApplicationContext(), "取消分享", Toast.LENGTH_LONG).show();
                    break;
                case 6:
                    Toast.makeText(getApplicationContext(), "分享失败啊" + msg.obj, Toast.LENGTH_LONG).show();
                    break;
                case 7:
                    Toast.makeText(getApplicationContext(), "短信分享成功", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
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
    public void onError(Platform platform, int action, Throwable throwable) {
        throwable.printStackTrace();
        Message msg = new Message();
        msg.what = 6;
        msg.obj = throwable.getMessage();
        handler.sendMessage(msg);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        handler.sendEmptyMessage(5);
    }

    /**
     * Direct-buy popup. It uses the same layout as batch buy with the note hidden, accepts any
     * number of spec rows, and goes through a freight check (requestFreightData) before opening
     * ConfirmOrderActivity.
     */
    private void showShoppingCarDirectBuyContent() {
        if (picList.size() != 0) {
            picList.clear();
        }
        View shoppingCarDirectBuyView = getLayoutInflater().inflate(R.layout.shopping_car_direct_buy, null, false);
        RelativeLayout parent = (RelativeLayout) shoppingCarDirectBuyView.findViewById(R.id.parent);
        ImageView iv_shoppingcar_hide = (ImageView) shoppingCarDirectBuyView.findViewById(R.id.shoppingcar_del);
        ImageView iv_commodity_show_pic = (ImageView) shoppingCarDirectBuyView.findViewById(R.id.iv_commodity_show_pic);
        TextView tv_shoppingcar_direct_buy = (TextView) shoppingCarDirectBuyView.findViewById(R.id.tv_shoppingcar_direct_buy);
        TextView tv_shoppingcar_title = (TextView) shoppingCarDirectBuyView.findViewById(R.id.tv_shoppingcar_title);
        ImageView tv_color = (ImageView) shoppingCarDirectBuyView.findViewById(R.id.tv_color);
        // Kept in a field because requestFreightData shows and hides this popup's spinner from its
        // callbacks.
        directProgressGif = (MyGiftView) shoppingCarDirectBuyView.findViewById(R.id.gif);
        TextView tv_shoppingcar_market_price = (TextView) shoppingCarDirectBuyView.findViewById(R.id.tv_shoppingcar_market_price);
        TextView tv_shoppingcar_order_price_head = (TextView) shoppingCarDirectBuyView.findViewById(R.id.tv_shoppingcar_order_price_head);
        TextView tv_shoppingcar_order_price_foot = (TextView) shoppingCarDirectBuyView.findViewById(R.id.tv_shoppingcar_order_price_foot);
        TextView tv_shoppingcar_sale_num = (TextView) shoppingCarDirectBuyView.findViewById(R.id.tv_shoppingcar_sale_num);
        TextView tv_care_for = (TextView) shoppingCarDirectBuyView.findViewById(R.id.tv_care_for);
        tv_shoppingcar_title.setText(product_name);
        tv_care_for.setVisibility(View.GONE);
        final ScrollView scrollview_direct_buy = (ScrollView) shoppingCarDirectBuyView.findViewById(R.id.scrollview_direct_buy);
        // Consumes all touches on the outer ScrollView so only the spec list scrolls, as in the
        // other popups.
        scrollview_direct_buy.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        if (main_pic != null && !main_pic.equals("")) {
            Picasso.with(CommodityDetailActivity.this).load(main_pic)
                    .placeholder(R.mipmap.danmo_threex)
                    .error(R.mipmap.danmo_threex)
                    .into(tv_color);
        }
        tv_shoppingcar_market_price.getPaint().setFlags(tv_shoppingcar_market_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        tv_shoppingcar_market_price.setText("¥" + market_price);
        tv_shoppingcar_order_price_head.setText(discount);
        tv_shoppingcar_sale_num.setText("已售" + sale_num + "件");
        if (main_pic != null && !main_pic.equals("")) {
            Picasso.with(CommodityDetailActivity.this).load(main_pic)
                    .placeholder(R.mipmap.danmo_threex)
                    .error(R.mipmap.danmo_threex)
                    .into(iv_commodity_show_pic);
        }
        picList.add(main_pic);
        iv_commodity_show_pic.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                imageBrower(0, picList, "");
            }
        });
        lv_shoppingcar_direct = (ListView) shoppingCarDirectBuyView.findViewById(R.id.lv_shoppingcar_direct_buy);
        lv_shoppingcar_direct.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // ScrollView请求不要拦截我的Touch事件
                            scrollview_direct_buy.requestDisallowInterceptTouchEvent(true);
                            break;
                        case MotionEvent.ACTION_UP:
                            scrollview_direct_buy.requestDisallowInterceptTouchEvent(false);
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        shoppingCarPopupWindowDirect = new PopupWindow(shoppingCarDirectBuyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        shoppingCarPopupWindowDirect.setTouchable(true); // 设置PopupWindow可触摸
        shoppingCarPopupWindowDirect.setOutsideTouchable(true); // 设置非PopupWindow区域可触摸
        shoppingCarPopupWindowDirect.setFocusable(true);
        shoppingCarPopupWindowDirect.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        shoppingCarPopupWindowDirect.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        shoppingCarPopupWindowDirect.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        iv_shoppingcar_hide.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                shoppingCarPopupWindowDirect.dismiss();
            }
        });
        parent.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                shoppingCarPopupWindowDirect.dismiss();
            }
        });
        // Anchored at the bottom center of the page root, in the same way as the other two popups.
        shoppingCarPopupWindowDirect.showAtLocation((View) findViewById(R.id.rl_homefragment), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        final ShoppingAdapter directAdapter = new ShoppingAdapter(CommodityDetailActivity.this, stockInfos, commodity_id);
        lv_shoppingcar_direct.setAdapter(directAdapter);
        // With an empty stock list the button becomes a grey out-of-stock label with no click
        // handler.
        if (stockInfos.size() == 0) {
            tv_shoppingcar_direct_buy.setBackgroundResource(R.color.com_a6a6a6);
            tv_shoppingcar_direct_buy.setText("缺货");

        } else {
            tv_shoppingcar_direct_buy.setBackgroundResource(R.color.com_ff6800);
            tv_shoppingcar_direct_buy.setText("确定");
            tv_shoppingcar_direct_buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every row with a quantity other than "0" becomes one Dimension and one
                    // Product. For example, numList ["0","2","3"] gives two entries and select_num
                    // 5. With no selected rows a hint is shown and nothing is sent.
                    List<Dimension> dimensions = new ArrayList<Dimension>();
                    ArrayList<Product> commodityList = new ArrayList<Product>();
                    List<String> numList = directAdapter.getNumList();
                    int select_num = 0;
                    for (int i = 0; i < numList.size(); i++) {
                        if (!numList.get(i).equals("0")) {
                            StockInfo info = stockInfos.get(i);
                            Product product = new Product();
                            Dimension dimension = new Dimension();
                            dimension.setPrice(info.getAgent_price());
                            dimension.setNum(numList.get(i));
                            dimension.setWarehouse_id(info.getWarehouse_id());
                            dimension.setSupplier_id(info.getSupplier_id());
                            dimension.setSku_id(info.getSku_id());
                            dimension.setPro_id(commodity_id);
                            dimensions.add(dimension);

                            product.setSelling_price(info.getAgent_price());
                            product.setNum(numList.get(i));
                            product.setName(product_name);
                            product.setSize(info.getSize());
                            product.setTrue_size(info.getTrue_size());
                            product.setWarehouse_name(info.getWarehouse_name());
                            product.setColor(color);
                            product.setPic(main_pic);
                            commodityList.add(product);
                            select_num += Integer.parseInt(numList.get(i));
                        }
                    }
                    if (dimensions.size() == 0) {
                        Toast.makeText(CommodityDetailActivity.this, "请先选择规格", Toast.LENGTH_SHORT).show();
                    } else {
                        Gson gson = new Gson();
                        String gsonString = gson.toJson(dimensions);
                        try {
                            // directList is set before requestFreightData starts, because that
                            // method posts the field's value.
                            directList = new String(Base64.encode(gsonString.getBytes("UTF-8"), 0), "UTF-8");
                            requestFreightData(select_num, commodityList);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        Log.d("list", "list = " + directList);
                    }
                }
            });
        }
    }

    /**
     * Posts directList to the checking endpoint. On success it opens ConfirmOrderActivity for each
     * entry of data, passing that entry's freight_id together with the count, the encoded list and
     * the product list. It has to be called while the direct-buy popup exists, because it uses
     * that popup's spinner.
     */
    private void requestFreightData(final int select_num, final ArrayList<Product> commodityList) {
        directProgressGif.setVisibility(View.VISIBLE);
        OkHttpUtils.post()
                .url("https://www.mall.example/fxapp.php?c=check&a=index")
                .addParams("token", token)
                .addParams("products", directList)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(CommodityDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        directProgressGif.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        directProgressGif.setVisibility(View.GONE);
                        Gson gson = new Gson();
                        CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                        if (bean.getError().equals("0")) {
                            FreightModelBean modelBean = gson.fromJson(response, FreightModelBean.class);
                            if (modelBean.getError().equals("0")) {
                                List<FreightModelDataBean> modelList = modelBean.getData();
                                // One ConfirmOrderActivity launch per freight entry; with an empty
                                // data list nothing opens and no message is shown.
                                for (int i = 0; i < modelList.size(); i++) {
                                    FreightModelDataBean modelDataBean = modelList.get(i);
                                    String freight_id = modelDataBean.getFreight_id();
                                    ConfirmOrderActivity.openConfirmOrder(CommodityDetailActivity.this, String.valueOf(select_num), directList, commodityList, freight_id);
                                }
                            } else {
                                // Unlike most callbacks here, any non-"0" inner error shows the
                                // server message, not just "1".
                                Toast.makeText(CommodityDetailActivity.this, modelBean.getError_info(), Toast.LENGTH_LONG).show();
                            }
                        } else if (bean.getError().equals("1")) {
                            Toast.makeText(CommodityDetailActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                        } else if (bean.getError().equals("403")) {
                            startActivity(new Intent(CommodityDetailActivity.this, LoginActivity.class));
                        }
                    }
                });
    }

    private void requestMoreFreightData(final int select_num, final ArrayList<Product> commodityList) {
        moreBuyGif.setVisibility(View.VISIBLE);
        OkHttpUtils.post()
                .url("https://www.mall.example/fxapp.php?c=check&a=index")
                .addParams("token", token)
                .addParams("products", moreBuyList)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(CommodityDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        moreBuyGif.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        moreBuyGif.setVisibility(View.GONE);
                        Gson gson = new Gson();
                        CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                        if (bean.getError().equals("0")) {
                            FreightModelBean modelBean = gson.fromJson(response, FreightModelBean.class);
                            if (modelBean.getError().equals("0")) {
                                List<FreightModelDataBean> modelList = modelBean.getData();
                                for (int i = 0; i < modelList.size(); i++) {
                                    FreightModelDataBean modelDataBean = modelList.get(i);
                                    modelDataBean.getFreight_id();
                                    moreBuyWindow.dismiss();
                                }
                            } else {
                                Toast.makeText(CommodityDetailActivity.this, modelBean.getError_info(), Toast.LENGTH_LONG).show();
                            }
                        } else if (bean.getError().equals("1")) {
                            Toast.makeText(CommodityDetailActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                        } else if (bean.getError().equals("403")) {
                            startActivity(new Intent(CommodityDetailActivity.this, LoginActivity.class));
                        }
                    }
                });
    }

    /**
     * Add-to-cart popup. It uses its own layout, keeps its spinner and window in fields for
     * sendShoppingCarData, and sends only Dimension entries, without order-screen products or a
     * count.
     */
    private void showShoppingCarContent() {
        if (picList.size() != 0) {
            picList.clear();
        }
        // picList was cleared above; the inflated view becomes the content of a new PopupWindow
        // each time, so nothing carries over from an earlier opening.
        View ShoppingCarView = getLayoutInflater().inflate(R.layout.shopping_car_home, null, false);
        RelativeLayout parent = (RelativeLayout) ShoppingCarView.findViewById(R.id.parent);
        ImageView iv_shoppingcar_hide = (ImageView) ShoppingCarView.findViewById(R.id.shoppingcar_del);
        ImageView iv_commodity_show_pic = (ImageView) ShoppingCarView.findViewById(R.id.iv_commodity_show_pic);
        TextView tv_shoppingcar_title = (TextView) ShoppingCarView.findViewById(R.id.tv_shoppingcar_title);
        carProgressBar = ShoppingCarView.findViewById(R.id.include_progress);
        carProgressGif = (MyGiftView) ShoppingCarView.findViewById(R.id.gif);
        TextView tv_add_shoppingcar = (TextView) ShoppingCarView.findViewById(R.id.tv_add_shoppingcar);
        final ImageView tv_color = (ImageView) ShoppingCarView.findViewById(R.id.tv_color);
        TextView tv_shoppingcar_market_price = (TextView) ShoppingCarView.findViewById(R.id.tv_shoppingcar_market_price);
        TextView tv_shoppingcar_order_price_head = (TextView) ShoppingCarView.findViewById(R.id.tv_shoppingcar_order_price_head);
        TextView tv_shoppingcar_order_price_foot = (TextView) ShoppingCarView.findViewById(R.id.tv_shoppingcar_order_price_foot);
        TextView tv_shoppingcar_sale_num = (TextView) ShoppingCarView.findViewById(R.id.tv_shoppingcar_sale_num);
        tv_shoppingcar_title.setText(product_name);
        final ScrollView scrollview_car = (ScrollView) ShoppingCarView.findViewById(R.id.scrollview_home);
        // Prevents the outer ScrollView from scrolling on its own so the inner spec list gets the
        // scroll gestures.
        scrollview_car.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        if (main_pic != null && !main_pic.equals("")) {
            Picasso.with(CommodityDetailActivity.this).load(main_pic)
                    .placeholder(R.mipmap.danmo_threex)
                    .error(R.mipmap.danmo_threex)
                    .into(tv_color);
        }
        tv_shoppingcar_market_price.getPaint().setFlags(tv_shoppingcar_market_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        tv_shoppingcar_market_price.setText("¥" + market_price);
        tv_shoppingcar_order_price_head.setText(discount);
        tv_shoppingcar_sale_num.setText("已售" + sale_num + "件");
        if (main_pic != null && !main_pic.equals("")) {
            Picasso.with(CommodityDetailActivity.this).load(main_pic)
                    .placeholder(R.mipmap.danmo_threex)
                    .error(R.mipmap.danmo_threex)
                    .into(iv_commodity_show_pic);
        }
        picList.add(main_pic);
        iv_commodity_show_pic.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                imageBrower(0, picList, "");
            }
        });
        lv_shoppingcar_size = (ListView) ShoppingCarView.findViewById(R.id.lv_shoppingcar_home);
        // Same touch handoff as the other popups: on finger down the ScrollView stops
        // intercepting, on finger up it may intercept again.
        lv_shoppingcar_size.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // ScrollView请求不要拦截我的Touch事件
                            scrollview_car.requestDisallowInterceptTouchEvent(true);
                            break;
                        case MotionEvent.ACTION_UP:
                            scrollview_car.requestDisallowInterceptTouchEvent(false);
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        shoppingCarPopupWindow = new PopupWindow(ShoppingCarView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        shoppingCarPopupWindow.setTouchable(true); // 设置PopupWindow可触摸
        shoppingCarPopupWindow.setOutsideTouchable(true); // 设置非PopupWindow区域可触摸
        shoppingCarPopupWindow.setFocusable(true);
        shoppingCarPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        shoppingCarPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        shoppingCarPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        iv_shoppingcar_hide.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                shoppingCarPopupWindow.dismiss();
            }
        });
        parent.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                shoppingCarPopupWindow.dismiss();
            }
        });
        shoppingCarPopupWindow.showAtLocation((View) findViewById(R.id.rl_homefragment), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Built from the current stockInfos, so a reload between two openings shows the newer spec
        // rows.
        final ShoppingAdapter shoppingAdapter = new ShoppingAdapter(CommodityDetailActivity.this, stockInfos, commodity_id);
        lv_shoppingcar_size.setAdapter(shoppingAdapter);
        if (stockInfos.size() == 0) {
            tv_add_shoppingcar.setBackgroundResource(R.color.com_a6a6a6);
            tv_add_shoppingcar.setText("缺货");

        } else {
            tv_add_shoppingcar.setBackgroundResource(R.color.com_ff6800);
            tv_add_shoppingcar.setText("确定");
            tv_add_shoppingcar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same row-by-index pairing with stockInfos as the buy popups, but only the
                    // server-side Dimension data is needed to add items to the cart.
                    List<Dimension> dimensions = new ArrayList<Dimension>();
                    List<String> numList = shoppingAdapter.getNumList();
                    for (int i = 0; i < numList.size(); i++) {
                        if (!numList.get(i).equals("0")) {
                            StockInfo info = stockInfos.get(i);
                            Dimension dimension = new Dimension();
                            dimension.setPrice(info.getAgent_price());
                            dimension.setNum(numList.get(i));
                            dimension.setWarehouse_id(info.getWarehouse_id());
                            dimension.setSupplier_id(info.getSupplier_id());
                            dimension.setSku_id(info.getSku_id());
                            dimension.setPro_id(commodity_id);
                            dimensions.add(dimension);
                        }
                    }
                    if (dimensions.size() == 0) {
                        Toast.makeText(CommodityDetailActivity.this, "请先选择规格", Toast.LENGTH_SHORT).show();
                    } else {
                        Gson gson = new Gson();
                        String gsonString = gson.toJson(dimensions);
                        String list = null;
                        try {
                            // JSON of the selected dimensions, Base64-encoded with default flags,
                            // forms the "list" parameter of the add-to-cart request.
                            list = new String(Base64.encode(gsonString.getBytes("UTF-8"), 0), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        Log.d("list", "list = " + list);
                        sendShoppingCarData(list);
                    }
                }
            });
        }
    }

    /**
     * Fills the cart badge. It runs on page open and again after each successful add, so the badge
     * follows the server count.
     */
    private void requestShopcarNum() {
        OkHttpUtils.post()
                .url("https://www.mall.example/fxapp.php?c=shopcar&a=getnum")
                .addParams("token", token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("Exception", "Exception =" + e.toString());
                        Toast.makeText(CommodityDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                        if (bean.getError().equals("0")) {
                            ShopcarNumBean shopcarNumBean = gson.fromJson(response, ShopcarNumBean.class);
                            if (shopcarNumBean.getError().equals("0")) {
                                String data = shopcarNumBean.getData();
                                // Data "0" hides the badge, values below 100 are shown as is, and
                                // larger counts are shown as "99+"; for example "7" shows 7 and
                                // "150" shows 99+. Data must be a decimal integer string for
                                // parseInt.
                                if (!data.equals("0")) {
                                    tv_shoppcar_num.setVisibility(View.VISIBLE);
                                    if (Integer.parseInt(data) < 100) {
                                        tv_shoppcar_num.setVisibility(View.VISIBLE);
                                        tv_shoppcar_num.setText(data);
                                    } else {
                                        tv_shoppcar_num.setText("99+");
                                    }
                                } else {
                                    tv_shoppcar_num.setVisibility(View.GONE);
                                }
                            } else {
                                Toast.makeText(CommodityDetailActivity.this, shopcarNumBean.getError_info(), Toast.LENGTH_LONG).show();
                            }
                            Log.d("response", response);
                        } else if (bean.getError().equals("1")) {
                            Toast.makeText(CommodityDetailActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                        } else if (bean.getError().equals("403")) {
                            startActivity(new Intent(CommodityDetailActivity.this, LoginActivity.class));
                        }
                    }
                });
    }

    /**
     * Posts the encoded spec list to the cart. The overlay and spinner block input until a
     * callback hides them, so both callbacks hide both views. It relies on carProgressGif and
     * shoppingCarPopupWindow, which only showShoppingCarContent sets.
     */
    private void sendShoppingCarData(String list) {
        rl_zhezhao.setVisibility(View.VISIBLE);
        carProgressGif.setVisibility(View.VISIBLE);
        OkHttpUtils.post()
                .url("https://www.mall.example/fxapp.php?c=shopcar&a=add_car_v1")
                .addParams("token", token)
                .addParams("list", list)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("Exception", "Exception =" + e.toString());
                        Toast.makeText(CommodityDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        carProgressGif.setVisibility(View.GONE);
                        rl_zhezhao.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        rl_zhezhao.setVisibility(View.GONE);
                        carProgressGif.setVisibility(View.GONE);
                        Gson gson = new Gson();
                        CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                        if (bean.getError().equals("0")) {
                            CardRechargeBean addcarNumBean = gson.fromJson(response, CardRechargeBean.class);
                            if (addcarNumBean.getError().equals("0")) {
                                Toast.makeText(CommodityDetailActivity.this, "加入进货车成功", Toast.LENGTH_LONG).show();
                                // After a successful add the badge is refetched, and two
                                // FirstEvent codes are posted so EventBus subscribers elsewhere
                                // can react. The popup is closed only on success, so after a
                                // failure the user can adjust and retry.
                                requestShopcarNum();
                                EventBus.getDefault().post(new FirstEvent(101));
                                EventBus.getDefault().post(new FirstEvent(103));
                                shoppingCarPopupWindow.dismiss();
                                Log.d("response", response);
                            } else {
                                Toast.makeText(CommodityDetailActivity.this, addcarNumBean.getError_info(), Toast.LENGTH_LONG).show();
                            }
                        } else if (bean.getError().equals("1")) {
                            Toast.makeText(CommodityDetailActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                        } else if (bean.getError().equals("403")) {
                            startActivity(new Intent(CommodityDetailActivity.this, LoginActivity.class));
                        }
                    }
                });
    }

    /**
     * Opens ImagePagerActivity at the given index. Pager pictures pass their relative paths with
     * pic_base_url, while the popups pass the full main_pic with an empty base.
     */
    protected void imageBrower(int position, ArrayList<String> urls, String pic_base_url) {
        Intent intent = new Intent(CommodityDetailActivity.this, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        intent.putExtra("image_base_url", pic_base_url);
        startActivity(intent);
    }

    private class TestNormalAdapter extends StaticPagerAdapter {
        @Override
        public View getView(ViewGroup container, final int position) {
            ImageView view = new ImageView(container.getContext());
            ProductPicData picData = picDataList.get(position);
            String pic_path = picData.getPic_path();
            String imgUrl = pic_base_url + pic_path;
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Picasso.with(CommodityDetailActivity.this)
                    .load(imgUrl)
                    .placeholder(R.mipmap.xiangmo_big_twox)
                    .error(R.mipmap.xiangmo_big_twox)
                    .into(view);
            view.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    imageBrower(position, imageUrls, pic_base_url);
                }
            });
            return view;
        }

        @Override
        public int getCount() {
            return picDataList.size();
        }
    }

    /**
     * Builds the picture pager pages from picDataList. Page count and content are read from fields
     * on each call, so the adapter has to be set after the detail response has filled them.
     */
    private class MyAdaper extends PagerAdapter {

        @Override
        public int getCount() {
            return picDataList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so a page belongs to a key
            // only when they are the same object.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Each page inflates its own layout with an image and a free-shipping badge.
            View view = View.inflate(CommodityDetailActivity.this, R.layout.rollvpager_item, null);
            final ImageView iv_pager = (ImageView) view.findViewById(R.id.iv_pager);
            ImageView iv_baoyou = (ImageView) view.findViewById(R.id.iv_baoyou);
            // A free_fee of "1" shows the free-shipping badge on the first page only; every other
            // page, and every page without free shipping, hides it.
            if (free_fee.equals("1")) {
                if (position == 0) {
                    iv_baoyou.setVisibility(View.VISIBLE);
                } else {
                    iv_baoyou.setVisibility(View.GONE);
                }
            } else {
                iv_baoyou.setVisibility(View.GONE);
            }
            ProductPicData picData = picDataList.get(position);
            String pic_path = picData.getPic_path();
            // The full image URL is the base path followed by the relative path, e.g. base
            // ".../img/" and path "a.jpg" give ".../img/a.jpg"; a failed load shows the
            // placeholder.
            String imgUrl = pic_base_url + pic_path;
            Picasso.with(CommodityDetailActivity.this)
                    .load(imgUrl)
                    .placeholder(R.mipmap.xiangmo_big_twox)
                    .error(R.mipmap.xiangmo_big_twox)
                    .into(iv_pager);
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Tapping a page opens the full-screen viewer at the same index in imageUrls,
                    // which holds the paths in the same order as picDataList.
                    imageBrower(position, imageUrls, pic_base_url);
                }
            });
            // The page is added to the container here and removed again in destroyItem, so the
            // pager only holds the pages it currently keeps.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }
}
