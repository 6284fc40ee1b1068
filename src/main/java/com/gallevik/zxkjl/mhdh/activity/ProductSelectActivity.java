/*
 * Shows a paged product list, held in a list view and a grid view that stay in step, filtered by
 * search name, category, brand and sort order, and lets the user put a product's stock items into
 * the purchase cart. Every filter change ends in requestCommodityListData. It posts the shared
 * fields name, catId, joinIds, is_new, orderby and ids with a page number, and a successful
 * response refills both backing lists, sets the pull modes and closes the brand and sort popups.
 * Three popups edit those fields: a two-column category picker, a sort list and a brand tag
 * window. A row's cart icon fetches product details and opens a bottom sheet whose confirm button
 * posts the chosen quantities and then refreshes the cart badge.
 */
package com.gallevik.zxkjl.mhdh.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.format.DateUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.activityseat.ActivityDetailActivity;
import com.gallevik.zxkjl.mhdh.adapter.ClassifyItemAdapter;
import com.gallevik.zxkjl.mhdh.adapter.ClassifyItemRightAdapter;
import com.gallevik.zxkjl.mhdh.adapter.CommoditySortAdapter;
import com.gallevik.zxkjl.mhdh.adapter.GVCommoditySearchAdapter;
import com.gallevik.zxkjl.mhdh.adapter.GridViewItemAdapter;
import com.gallevik.zxkjl.mhdh.adapter.SelectProAdapter;
import com.gallevik.zxkjl.mhdh.adapter.ShoppingAdapter;
import com.gallevik.zxkjl.mhdh.bean.CardRechargeBean;
import com.gallevik.zxkjl.mhdh.bean.CommodityClassifyBean;
import com.gallevik.zxkjl.mhdh.bean.CommodityClassifyDataBean;
import com.gallevik.zxkjl.mhdh.bean.CommodityDetailBean;
import com.gallevik.zxkjl.mhdh.bean.CommodityDetailDataBean;
import com.gallevik.zxkjl.mhdh.bean.CommodityListBean;
import com.gallevik.zxkjl.mhdh.bean.CommodityListDataBean;
import com.gallevik.zxkjl.mhdh.bean.Dimension;
import com.gallevik.zxkjl.mhdh.bean.SelectBean;
import com.gallevik.zxkjl.mhdh.bean.SelectDataBean;
import com.gallevik.zxkjl.mhdh.bean.ShopcarNumBean;
import com.gallevik.zxkjl.mhdh.bean.ShoppingCarDataBean;
import com.gallevik.zxkjl.mhdh.bean.StockInfo;
import com.gallevik.zxkjl.mhdh.library.FlowTagLayout;
import com.gallevik.zxkjl.mhdh.library.OnTagSelectListener;
import com.gallevik.zxkjl.mhdh.library.PullToRefreshBase;
import com.gallevik.zxkjl.mhdh.library.PullToRefreshGridView;
import com.gallevik.zxkjl.mhdh.library.PullToRefreshListView;
import com.gallevik.zxkjl.mhdh.utils.FirstEvent;
import com.gallevik.zxkjl.mhdh.utils.MyApplication;
import com.gallevik.zxkjl.mhdh.utils.MyGiftView;
import com.gallevik.zxkjl.mhdh.utils.SharePreUtil;
import com.gallevik.zxkjl.mhdh.xlistview.GridViewWithHeaderAndFooter;
import com.gallevik.zxkjl.mhdh.utils.Constants;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.apache.commons.lang3.StringUtils;

/**
 * A single onClick serves every view that initView and initData register with this activity as
 * listener, and it tells the taps apart by view id, so a new clickable view needs both a
 * setOnClickListener(this) call and a case in that switch.
 */
public class ProductSelectActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout ll_search;
    private RelativeLayout rl_pro_select;
    private ImageView iv_back_commodity;
    private EditText et_commodity_search;
    private LinearLayout ll_more_select_down;
    private TextView tv_select;
    private ImageView iv_up_gray;
    private LinearLayout ll_sort_down;
    private LinearLayout ll_classify_down;
    private ImageView iv_classify_down;
    private ImageView iv_classify_up;
    private ImageView iv_sort_down;
    private ImageView iv_sort_up;
    private ImageView iv_more_select_down;
    private MyGiftView select_progress_gif;
    private MyGiftView sort_gif;
    private ListView lv_shoppingcar_product;
    private ImageView iv_shopping_car;
    private ShoppingAdapter shoppingAdapter;
    private ClassifyItemAdapter classifyItemAdapter;
    private ClassifyItemRightAdapter itemRightAdapter;
    private GridViewItemAdapter itemAdapter;
    private PopupWindow popupWindow;
    private PopupWindow classifyPopupWindow;
    private PopupWindow shoppingCarPopupWindow;
    /**
     * Progress animation in the main layout, shown while a list request or a product detail
     * request is in flight and hidden by both their success and error callbacks.
     */
    private MyGiftView gif;
    /**
     * Read once in initView and posted as the token parameter by every request this activity
     * sends.
     */
    private String token;
    private FlowTagLayout select_flow_layout;
    private ListView lv_classify_left;
    private ListView lv_classify_right;
    private ListView lv_commodity_sort;
    private ImageView iv_listview_switch;
    private ImageView iv_gridview_switch;
    private PullToRefreshListView mPullRefreshListView;
    private PullToRefreshGridView mPullRefreshGridView;
    private View progressBar;
    /**
     * Rows for the list view, while gridViewList holds the same rows for the grid; both are filled
     * from the same response, so toggling between the views shows the same products without a new
     * request.
     */
    private List<CommodityListDataBean> beanList;
    private View classify_progress;
    private MyGiftView classify_gif;
    private View classifyBrandView;
    private LinearLayout ll_shoppingcar_bottom;
    private PopupWindow selectPopupWindow;
    private View moreWindowView;
    /**
     * Left column of the category popup: row 0 is a locally built 全部 (all) entry with no id,
     * followed by the top-level categories from the server.
     */
    private List<CommodityClassifyDataBean> classifyBeenList;
    /**
     * Right column of the category popup: row 0 is a local 全部 entry, followed by the children of
     * the category chosen on the left.
     */
    private List<CommodityClassifyDataBean> classifyTwoBeenList;
    /**
     * URLs handed to ImagePagerActivity from the cart sheet; it is emptied for each new sheet and
     * then holds only that product's picture.
     */
    private ArrayList<String> picList;
    private ListView lv_shoppingcar_home;
    private View commodityProgressBar;
    private MyGiftView commodityProgressGif;
    /**
     * Stock entries of the product in the cart sheet; entry i matches quantity i of the
     * ShoppingAdapter built on the same list, which the confirm button relies on when it pairs
     * them.
     */
    private List<StockInfo> stockInfos;
    private List<ShoppingCarDataBean> carDataList;
    private View headerView;
    private View select_progress_bar;
    boolean isSelect = false;
    /**
     * Page last requested: requestCommodityListData overwrites it with its page argument, and
     * pull-up increments it before asking for the following page.
     */
    private int nextPage = 1;
    private static final int FIRST_PAGE = 1;
    /**
     * Brand ids ticked in the brand window, kept free of duplicates; joinIds is their comma-joined
     * form, and only joinIds is sent with the list request.
     */
    private List<String> brandids;
    /**
     * Category filter sent as cat_id; the empty string is what the left column's 全部 row sets to
     * drop the category.
     */
    String catId = "";
    /**
     * Sort key sent as orderby, set by the sort popup to sale_num_down, sale_num_up, price_up or
     * price_down, or taken from the intent; the left column's 全部 row clears it.
     */
    String orderby = "";
    /**
     * Set to "1" by the sort popup's last row and to the empty string by its other rows or by the
     * left column's 全部 row.
     */
    String is_new = "";
    /**
     * Count from the last successful list response divided by 20 with integer division; pull-up
     * stops asking for pages once nextPage is above it.
     */
    private int pagerNum;
    private String name = "";
    /**
     * Server count kept as a string from the last successful list response and parsed again at
     * each comparison that uses it.
     */
    private String totalNum;
    private View moreSelectedView;
    private View orderPushAnim;
    private CommodityListViewFItemAdapter listViewFItemAdapter;
    private CommodityGridViewFItemAdapter gridViewFItemAdapter;
    private GridViewWithHeaderAndFooter gv_more_select_window;
    private RelativeLayout rl_no_data;
    private String joinIds = "";
    private List<CommodityListDataBean> gridViewList;
    private SelectProAdapter selectProAdapter;
    private GVCommoditySearchAdapter searchAdapter;
    private ImageView iv_commodity_search;
    private TextView tv_commodity_search;
    private TextView tv_goods_num;
    private WindowManager.LayoutParams lp;
    private View gray_layout;
    private List<CommodityDetailDataBean> productList;
    /**
     * Category id used by the right-hand "全部" row, taken from the current top-level category.
     */
    private String parent_id="";

    private ImageView iv_down_arrow;
    private ImageView iv_up_arrow;
    /**
     * Taken from the intent and sent unchanged with every list request; nothing in this activity
     * changes it.
     */
    private String ids = "";
    /**
     * Sort row last chosen, handed to CommoditySortAdapter when the sort popup is rebuilt; it
     * starts at 4, the 最新上架 (newest) row.
     */
    public int moreSelectPosition=4;

    /**
     * Starts this activity with six filter values as string extras under the keys that onCreate
     * reads back, so a null argument arrives there as a null field.
     */
    public static void showCommoditySearch(Context context, String pro_name, String catId, String joinIds,
                                           String is_new, String orderby, String ids){
        Intent intent=new Intent();
        intent.setClass(context,ProductSelectActivity.class);
        intent.putExtra("name",pro_name);
        intent.putExtra("catId",catId);
        intent.putExtra("joinIds",joinIds);
        intent.putExtra("is_new",is_new);
        intent.putExtra("orderby",orderby);
        intent.putExtra("ids",ids);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: initView creates brandids and the popup progress views that the list
        // request touches, so brandids is seeded and initData, which sends the first request, runs
        // only after it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_select);
        PushAgent.getInstance(this).onAppStart();
        MyApplication.getInstance().addActivity(this);
        name = getIntent().getStringExtra("name");
        catId = getIntent().getStringExtra("catId");
        joinIds = getIntent().getStringExtra("joinIds");
        is_new= getIntent().getStringExtra("is_new");
        orderby = getIntent().getStringExtra("orderby");
        ids= getIntent().getStringExtra("ids");
        initView();
        // The brands handed over (a brand tile) are the brand filter already chosen.
        if (!StringUtils.isEmpty(joinIds)) {
            // Example: joinIds "12,7" gives brandids [12, 7], so when the first response arrives
            // the brand label already shows the filter as active.
            brandids.addAll(java.util.Arrays.asList(joinIds.split(",")));
        }
        initData();
    }

    /**
     * Finds the views, registers this activity as click listener and builds the three filter
     * popups up front from inflated layouts. Each popup's content view is kept in a field so the
     * show methods can find their lists later, and each layout carries its own progress gif, which
     * requestCommodityListData shows and hides together with the main one.
     */
    private void initView() {
        iv_back_commodity = (ImageView) findViewById(R.id.iv_back_commodity_search);
        iv_back_commodity.setVisibility(View.VISIBLE);
        iv_back_commodity.setOnClickListener(this);
        rl_pro_select = (RelativeLayout) findViewById(R.id.rl_pro_select);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        ll_search.setOnClickListener(this);
        ll_classify_down = (LinearLayout) findViewById(R.id.ll_classify_down);
        tv_goods_num = (TextView) findViewById(R.id.tv_goods_num);
        rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
        ll_sort_down = (LinearLayout) findViewById(R.id.ll_sort_down);
        gray_layout = findViewById(R.id.gray_layout);
        iv_classify_up = (ImageView) findViewById(R.id.iv_classify_up);
        iv_sort_up = (ImageView) findViewById(R.id.iv_sort_up);
        iv_more_select_down = (ImageView) findViewById(R.id.iv_more_select_down);
        iv_more_select_down.setOnClickListener(this);
        tv_select = (TextView) findViewById(R.id.tv_select);
        iv_up_gray = (ImageView) findViewById(R.id.iv_up_gray);
        iv_down_arrow = (ImageView) findViewById(R.id.iv_down_arrow);
        iv_up_arrow = (ImageView) findViewById(R.id.iv_up_arrow);
        ll_more_select_down = (LinearLayout) findViewById(R.id.ll_more_select_down);
        ll_more_select_down.setOnClickListener(this);
        token = SharePreUtil.getString(this, "token", "token");
        gif = (MyGiftView)findViewById(R.id.gif);
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_ptr_commodity);
        mPullRefreshListView.setVisibility(View.VISIBLE);
        mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.gv_ptr_commodity);
        mPullRefreshGridView.setVisibility(View.GONE);
        progressBar = findViewById(R.id.include_progress);
        iv_commodity_search = (ImageView) findViewById(R.id.iv_commodity_search);
        iv_commodity_search.setOnClickListener(this);

        iv_shopping_car = (ImageView) findViewById(R.id.iv_shopping_car);
        iv_shopping_car.setOnClickListener(this);

        tv_commodity_search = (TextView) findViewById(R.id.tv_commodity_search);
        tv_commodity_search.setOnClickListener(this);

        iv_classify_down = (ImageView) findViewById(R.id.iv_classify_down);
        iv_classify_down.setOnClickListener(this);

        iv_sort_down = (ImageView) findViewById(R.id.iv_sort_down);
        iv_sort_down.setOnClickListener(this);

        iv_more_select_down = (ImageView) findViewById(R.id.iv_more_select_down);
        iv_more_select_down.setOnClickListener(this);

        iv_listview_switch = (ImageView) findViewById(R.id.iv_listview_switch);
        iv_gridview_switch = (ImageView) findViewById(R.id.iv_gridview_switch);
        iv_listview_switch.setOnClickListener(this);
        iv_gridview_switch.setOnClickListener(this);

        //添加分类的控件
        classifyBeenList = new ArrayList<>();
        classifyTwoBeenList = new ArrayList<>();
        brandids = new ArrayList<>();

        // 一级菜单显示
        classifyBrandView = getLayoutInflater().inflate(R.layout.classify_push_content, null, false);
        //如果菜单有消息，找到对应的控件
        classify_progress = classifyBrandView.findViewById(R.id.include_progress);
        classify_gif = (MyGiftView) classifyBrandView.findViewById(R.id.gif);
        // Created focusable and full width; showClassifyPopupWindow sets its touch flags and shows
        // it below gray_layout each time it opens.
        classifyPopupWindow = new PopupWindow(classifyBrandView, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);

        //排序控件
        orderPushAnim = getLayoutInflater().inflate(R.layout.order_push_content, null, false);
        //如果排序有消息，找到对应的控件
        sort_progress = orderPushAnim.findViewById(R.id.include_progress);
        sort_gif = (MyGiftView) orderPushAnim.findViewById(R.id.gif);
        // The sort popup, built the same way as the category popup and shown by
        // showOrderPopupWindow under gray_layout.
        popupWindow = new PopupWindow(orderPushAnim, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);

        //显示更多选中窗体的控件
         moreWindowView = getLayoutInflater().inflate(R.layout.select_flowlayout, null, false);
        //如果有消息，找到对应的控件
        select_progress_bar = moreWindowView.findViewById(R.id.include_progress);
        select_progress_gif = (MyGiftView) moreWindowView.findViewById(R.id.gif);
        // The brand window wraps its content in both directions and is shown by
        // showMoreSelectedwindow offset by 40 pixels from the tapped view.
        selectPopupWindow = new PopupWindow(moreWindowView, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
    }

    /**
     * Progress view inside the sort popup's layout, looked up in initView next to sort_gif.
     */
    private View sort_progress;

    @Override
    protected void onResume() {
        // Opens the analytics page span under the page name 商品搜索结果页; onPause closes it under the
        // same name, so the two strings must stay identical.
        super.onResume();
        MobclickAgent.onPageStart("商品搜索结果页");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        // Closes the page span that onResume opened, then pauses session tracking for this
        // activity.
        super.onPause();
        MobclickAgent.onPageEnd("商品搜索结果页");
        MobclickAgent.onPause(this);
    }

    /**
     * Sets the search prompt, creates the data lists, sets the pull labels on both refresh views
     * (the true, false proxy is the pull-down header and false, true the pull-up footer), sends
     * the first list request and the cart count request, and then installs the refresh and row
     * click listeners. The lists must exist before the first response arrives, because that
     * response appends to them.
     */
    private void initData() {
        // With no search name the bar shows 请输入商品名称 (enter a product name) as a prompt; otherwise
        // it shows the name being searched.
        if(name.equals("")){
            tv_commodity_search.setText("请输入商品名称");
        }else{
            tv_commodity_search.setText(name);
        }
        picList = new ArrayList<>();
        stockInfos = new ArrayList<>();
        beanList = new ArrayList<>();
        gridViewList= new ArrayList<>();
        // BOTH allows pull-down reloading and pull-up paging; the first successful response
        // narrows the mode according to the total count.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载");
        mPullRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        mPullRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("更新中...");
        mPullRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开更新");


        mPullRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshGridView.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
        mPullRefreshGridView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
        mPullRefreshGridView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载");
        mPullRefreshGridView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        mPullRefreshGridView.getLoadingLayoutProxy(true, false).setRefreshingLabel("更新中...");
        mPullRefreshGridView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开更新");

        requestCommodityListData(FIRST_PAGE, catId);
        requestShopcarNum();
        setListEventListener();
        setGridEventListener();
        //跳转到商品详细界面
        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is taken from the adapter at the tapped position, and only its product
                // id, with "1", is passed to openCommodityDetail.
                CommodityListDataBean commodityListDataBean = (CommodityListDataBean) parent.getAdapter()
                        .getItem(position);
                String productId = commodityListDataBean.getProduct_id();
                String sale_num = commodityListDataBean.getSale_num();
                String discount_price = commodityListDataBean.getDiscount_price();
                CommodityDetailActivity.openCommodityDetail(ProductSelectActivity.this,productId,"1");
            }
        });

        mPullRefreshGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same as the list view: the tapped grid cell's product id, with "1", opens the
                // detail page.
                CommodityListDataBean listDataBean = (CommodityListDataBean) parent.getAdapter()
                        .getItem(position);
                String productId = listDataBean.getProduct_id();
                String sale_num = listDataBean.getSale_num();
                String discount_price = listDataBean.getDiscount_price();
                CommodityDetailActivity.openCommodityDetail(ProductSelectActivity.this,productId,"1");
            }
        });

        // The sort and category bars are registered here, after the data lists exist, rather than
        // in initView.
        ll_sort_down.setOnClickListener(this);
        ll_classify_down.setOnClickListener(this);
    }

    /**
     * Fetches the number of items in the cart for the badge tv_goods_num. The body is parsed
     * twice, first as CardRechargeBean only to read error and then as ShopcarNumBean for data.
     * Error "1" shows the server message, "403" opens LoginActivity, and any other code leaves the
     * badge as it is.
     */
    private void requestShopcarNum() {
        OkHttpUtils
                .post()
                .url("https://www.shop.example/fxapp.php?c=shopcar&a=getnum")
                .addParams("token", token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e,int id) {
                        Log.d("Exception", "Exception =" + e.toString());
                        Toast.makeText(ProductSelectActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                        if(bean.getError().equals("0")){
                            ShopcarNumBean shopcarNumBean = gson.fromJson(response,ShopcarNumBean.class);
                            if(shopcarNumBean.getError().equals("0")){
                                String data = shopcarNumBean.getData();
                                // Badge rule: "0" hides the badge, values below 100 show the
                                // number, larger ones show 99+; for example data "7" shows 7 and
                                // data "150" shows 99+.
                                if(!data.equals("0")){
                                    tv_goods_num.setVisibility(View.VISIBLE);
                                    if(Integer.parseInt(data)<100){
                                        tv_goods_num.setVisibility(View.VISIBLE);
                                        tv_goods_num.setText(data);
                                    }else {
                                        tv_goods_num.setText("99+");
                                    }
                                }else {
                                    tv_goods_num.setVisibility(View.GONE);
                                }
                            }else {
                                Toast.makeText(ProductSelectActivity.this, shopcarNumBean.getError_info(), Toast.LENGTH_LONG).show();
                            }
                            Log.d("response", response);
                        }else if(bean.getError().equals("1")){
                            Toast.makeText(ProductSelectActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                        }else if(bean.getError().equals("403")){
                            ProductSelectActivity.this.startActivity(new Intent(ProductSelectActivity.this,LoginActivity.class));
                        }
                    }
                });
    }

    private void setGridEventListener() {
        // Pull-down reloads page 1 after a 500 ms delay; pull-up asks for the next page while
        // pages remain, and otherwise only closes the footer after one second without sending a
        // request.
        mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // 下拉刷新操作
                String label = DateUtils.formatDateTime(ProductSelectActivity.this,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // 下拉刷新
                mPullRefreshGridView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
                mPullRefreshGridView.getLoadingLayoutProxy(true, false).setRefreshingLabel("更新中...");
                mPullRefreshGridView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开更新");

                mPullRefreshGridView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The grid rows are cleared before page 1 is requested, and the page-1
                        // response clears both lists again before appending, so rows are not
                        // doubled.
                        gridViewList.clear();
                        requestCommodityListData(FIRST_PAGE, catId);
                        nextPage = FIRST_PAGE;
                    }
                }, 500);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // 上拉加载
                if (nextPage <= pagerNum && Integer.parseInt(totalNum) > 20) {
                    nextPage++;
                    requestCommodityListData(nextPage, catId);
                } else {
                    mPullRefreshGridView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPullRefreshGridView.onRefreshComplete();
                        }
                    }, 1000);
                }
            }
        });
    }

    /**
     * Same paging rules as the grid listener, applied to the list view and beanList.
     */
    private void setListEventListener() {
        //下拉刷新数据
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // 下拉刷新操作
                String label = DateUtils.formatDateTime(ProductSelectActivity.this,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // 下拉刷新
                mPullRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
                mPullRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("更新中...");
                mPullRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开更新");

                mPullRefreshListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike the grid path, the list adapter is told about the cleared list at
                        // once, so the list shows no rows until page 1 returns.
                        beanList.clear();
                        if (listViewFItemAdapter != null) {
                            listViewFItemAdapter.notifyDataSetChanged();
                        }
                        requestCommodityListData(FIRST_PAGE, catId);
                        nextPage = FIRST_PAGE;
                    }
                }, 500);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // 上拉加载
                if (nextPage <= pagerNum && Integer.parseInt(totalNum) > 20) {
                    nextPage++;
                    requestCommodityListData(nextPage, catId);
                } else {
                    mPullRefreshListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPullRefreshListView.onRefreshComplete();
                        }
                    }, 1000);
                }
            }
        });

    }

    //请求商品详情信息
    private void requestProductInfo(String product_id, final String sale_num, final String pic) {
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils
                .post()
                .url("https://www.shop.example/fxapp.php?c=productinfo&a=index")
                .addParams("token", token)
                .addParams("product_id", product_id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e,int id) {
                        Toast.makeText(ProductSelectActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        gif.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        gif.setVisibility(View.GONE);
                        Log.d("response", response);
                        Gson gson = new Gson();
                        CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                        if(bean.getError().equals("0")){
                            CommodityDetailBean commodityListBean = gson.fromJson(response,CommodityDetailBean.class);
                            if(commodityListBean.getError().equals("0")){
                                productList = commodityListBean.getData();
                                Log.d("beanList", productList.size()+"");
                                for(int i=0;i<productList.size();i++){
                                    CommodityDetailDataBean detailDataBean = productList.get(i);
                                    String color = detailDataBean.getColor();
                                    String product_name = detailDataBean.getName();
                                    String market_price = detailDataBean.getMarket_price();
                                    String main_pic = detailDataBean.getMain_pic();
                                    String agent_price = detailDataBean.getAgent_price();
                                    stockInfos = detailDataBean.getStock_info();
                                    String seat_id = detailDataBean.getSeat_id();
                                    String seat_status = detailDataBean.getSeat_status();
                                    // seat_status chooses the path: "4", "1" and "0" open the cart
                                    // sheet, "3" and "2" ask in a dialog whether to open the
                                    // activity page for seat_id, and any other value does nothing.
                                    if(seat_status.equals("4")){
                                        // showShoppingCarContent has to run first, because it
                                        // inflates the sheet and assigns lv_shoppingcar_home,
                                        // which the adapter is set on next; stockInfos is already
                                        // set at this point, so the sheet's confirm button reads
                                        // this product's stock.
                                        showShoppingCarContent(product_name, market_price,
                                                agent_price, sale_num, pic,product_id,main_pic);
                                        shoppingAdapter = new ShoppingAdapter(ProductSelectActivity.this,stockInfos,product_id);
                                        lv_shoppingcar_home.setAdapter(shoppingAdapter);
                                    }else if(seat_status.equals("3")){
                                        String hint = "席位商品,暂未开售,是否查看活动？";
                                        isStartActivityDetail(hint,seat_id);
                                    }else if(seat_status.equals("2")){
                                        String hint = "此商品正在参加席位活动,是否查看活动？";
                                        isStartActivityDetail(hint,seat_id);
                                    }else if(seat_status.equals("1")){
                                        showShoppingCarContent(product_name, market_price,
                                                agent_price, sale_num, pic,product_id,main_pic);
                                        shoppingAdapter = new ShoppingAdapter(ProductSelectActivity.this,stockInfos,product_id);
                                        lv_shoppingcar_home.setAdapter(shoppingAdapter);
                                    }else if(seat_status.equals("0")){
                                        showShoppingCarContent(product_name, market_price,
                                                agent_price, sale_num, pic,product_id,main_pic);
                                        shoppingAdapter = new ShoppingAdapter(ProductSelectActivity.this,stockInfos,product_id);
                                        lv_shoppingcar_home.setAdapter(shoppingAdapter);
                                    }
                                }
                                Log.d("stockInfos", stockInfos.size()+"");
                            }else if(commodityListBean.getError().equals("1")){
                                Toast.makeText(ProductSelectActivity.this, commodityListBean.getError_info(), Toast.LENGTH_LONG).show();
                            }
                        }else if(bean.getError().equals("1")){
                            Toast.makeText(ProductSelectActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                        }else if(bean.getError().equals("403")){
                            ProductSelectActivity.this.startActivity(new Intent(ProductSelectActivity.this,LoginActivity.class));
                        }
                    }
                });
    }

    /**
     * Shows a dialog with the given hint that back and outside taps cannot close: 前往 (go) opens
     * ActivityDetailActivity for seat_id, and 取消 (cancel) closes the dialog.
     */
    private void isStartActivityDetail(String hint, final String seat_id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(hint)
                .setCancelable(false)
                .setPositiveButton("前往", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ActivityDetailActivity.openActivityDetail(ProductSelectActivity.this,seat_id);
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

    /**
     * Main list request. The catId argument shadows the field; callers pass the field or a value
     * just stored in it, and this method does not change the field. Success and failure both hide
     * all four progress gifs and end both pull refreshes, so no spinner is left running whichever
     * callback fires.
     */
    private void requestCommodityListData(int page, String catId){
        // A filter's page 1 also restarts the paging.
        nextPage = page;
        // Shows the main gif and the gif inside each of the three popups, since a reload can start
        // from any of them.
        gif.setVisibility(View.VISIBLE);
        select_progress_gif.setVisibility(View.VISIBLE);
        sort_gif.setVisibility(View.VISIBLE);
        classify_gif.setVisibility(View.VISIBLE);
        OkHttpUtils
                .post()
                .url("https://www.shop.example/fxapp.php?c=productlist&a=index")
                .addParams("token", token)
                .addParams("is_new", is_new)
                .addParams("orderby", orderby)
                .addParams("name", name)
                .addParams("cat_id",catId)
                .addParams("brandids",joinIds)
                .addParams("ids",ids)
                .addParams("page", String.valueOf(page))
                .addParams("per_num", Constants.PAGER_NUMBER)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e,int id) {
                        Toast.makeText(ProductSelectActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        gif.setVisibility(View.GONE);
                        select_progress_gif.setVisibility(View.GONE);
                        sort_gif.setVisibility(View.GONE);
                        classify_gif.setVisibility(View.GONE);
                        mPullRefreshListView.onRefreshComplete();
                        mPullRefreshGridView.onRefreshComplete();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        gif.setVisibility(View.GONE);
                        select_progress_gif.setVisibility(View.GONE);
                        sort_gif.setVisibility(View.GONE);
                        classify_gif.setVisibility(View.GONE);
                        mPullRefreshListView.onRefreshComplete();
                        mPullRefreshGridView.onRefreshComplete();
                        // The lists are cleared inside the response, not when the request is sent,
                        // so the old rows stay on screen until new data arrives. The page of this
                        // request decides, so page 1 (a reload or a new filter) replaces the rows.
                        if(page==FIRST_PAGE){
                            beanList.clear();
                            gridViewList.clear();
                        }
                        Log.d("response", response);
                        Gson gson = new Gson();
                        CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                        // Error "0" means success, and the body is then parsed again as
                        // CommodityListBean, whose own error is checked as well; "1" shows the
                        // server message and "403" opens LoginActivity.
                        if(bean.getError().equals("0")){
                            CommodityListBean commodityListBean = gson.fromJson(response,CommodityListBean.class);
                            if(commodityListBean.getError().equals("0")){
                                // Dismissing the brand window here also runs its dismiss listener,
                                // which puts back the window alpha and the arrow icons; the
                                // category popup is not closed here but by its own handlers.
                                if(selectPopupWindow.isShowing()){
                                    selectPopupWindow.dismiss();
                                }

                                if(popupWindow.isShowing()){
                                    popupWindow.dismiss();
                                }

                                // The same page is appended to both lists, so either view can be
                                // shown after a toggle without a new request.
                                beanList.addAll(commodityListBean.getData());
                                gridViewList.addAll(commodityListBean.getData());
                                // rl_no_data appears when the accumulated rows are empty, which
                                // after a page-1 response means the current filters matched
                                // nothing.
                                if(beanList.size()==0||gridViewList.size()==0){
                                    rl_no_data.setVisibility(View.VISIBLE);
                                }else {
                                    rl_no_data.setVisibility(View.GONE);
                                }
                                totalNum = commodityListBean.getCount();
                                // Integer division: "45" gives 2, "20" gives 1 and "0" gives 0.
                                pagerNum = Integer.parseInt(totalNum) / 20;

                                // Adapters are created on the first successful response and reused
                                // afterwards; they read beanList and gridViewList directly, so a
                                // notify is all a later response needs.
                                if (listViewFItemAdapter == null) {
                                    listViewFItemAdapter = new CommodityListViewFItemAdapter();
                                    mPullRefreshListView.setAdapter(listViewFItemAdapter);
                                }else {
                                    listViewFItemAdapter.notifyDataSetChanged();
                                }

                                // The pull mode follows the total: 0 turns pulling off, 1 to 20
                                // allow only pull-down, and more than 20 allow both directions.
                                // For example "15" gives PULL_FROM_START, so the paging footer
                                // cannot appear.
                                if (Integer.parseInt(totalNum) == 0) {
                                    mPullRefreshListView.onRefreshComplete();
                                    mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                                }

                                if (Integer.parseInt(totalNum) <= 20 && Integer.parseInt(totalNum) > 0) {
                                    mPullRefreshListView.onRefreshComplete();
                                    mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                } else if (Integer.parseInt(totalNum) > 20) {
                                    mPullRefreshListView.onRefreshComplete();
                                    mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                                }

                                if (gridViewFItemAdapter == null) {
                                    gridViewFItemAdapter = new CommodityGridViewFItemAdapter();
                                    mPullRefreshGridView.setAdapter(gridViewFItemAdapter);
                                }else {
                                    gridViewFItemAdapter.notifyDataSetChanged();
                                }

                                if (Integer.parseInt(totalNum) == 0) {
                                    mPullRefreshGridView.onRefreshComplete();
                                    mPullRefreshGridView.setMode(PullToRefreshBase.Mode.DISABLED);
                                }

                                if (Integer.parseInt(totalNum) <= 20 && Integer.parseInt(totalNum) > 0) {
                                    mPullRefreshGridView.onRefreshComplete();
                                    mPullRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                } else if (Integer.parseInt(totalNum) > 20) {
                                    mPullRefreshGridView.onRefreshComplete();
                                    mPullRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
                                }

                                // Brand indicator: a non-empty brandids gives tv_select the
                                // color_EA3C18 text and the iv_down_arrow icon, an empty one the
                                // color_999999 text and the grey iv_more_select_down arrow;
                                // onClick later reads which arrow is visible.
                                if(brandids.size()!=0){
                                    tv_select.setTextColor(getResources().getColor(R.color.color_EA3C18));
                                    iv_down_arrow.setVisibility(View.VISIBLE);
                                    iv_more_select_down.setVisibility(View.GONE);
                                }else {
                                    tv_select.setTextColor(getResources().getColor(R.color.color_999999));
                                    iv_more_select_down.setVisibility(View.VISIBLE);
                                    iv_down_arrow.setVisibility(View.GONE);
                                }
                            }else if(commodityListBean.getError().equals("1")){
                                Toast.makeText(ProductSelectActivity.this, commodityListBean.getError_info(), Toast.LENGTH_LONG).show();
                            }
                        }else if(bean.getError().equals("1")){
                            Toast.makeText(ProductSelectActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                        }else if(bean.getError().equals("403")){
                            ProductSelectActivity.this.startActivity(new Intent(ProductSelectActivity.this,LoginActivity.class));
                        }
                    }
                });
    }

    /**
     * Builds and shows the bottom cart sheet for one product. A new view and PopupWindow are made
     * on every call, and the fields lv_shoppingcar_home, commodityProgressGif and
     * shoppingCarPopupWindow are pointed at them, so later code always acts on the latest sheet.
     * discountPrice receives agent_price from requestProductInfo, main_pic fills the small image
     * and pic fills the large one.
     */
    private void showShoppingCarContent(String product_name, String market_price,
                                        String discountPrice, String sale_num, String pic, final String product_id, String main_pic) {
        // picList is shared across sheets, so it is emptied and then gets only this product's pic,
        // which the viewer opens at index 0.
        if (picList.size() != 0) {
            picList.clear();
        }

        View ShoppingCarView = getLayoutInflater().inflate(R.layout.shopping_car_home, null, false);
        RelativeLayout parent = (RelativeLayout) ShoppingCarView.findViewById(R.id.parent);
        ImageView iv_commodity_show_pic = (ImageView) ShoppingCarView.findViewById(R.id.iv_commodity_show_pic);
        TextView tv_shoppingcar_title = (TextView) ShoppingCarView.findViewById(R.id.tv_shoppingcar_title);
        TextView tv_add_shoppingcar = (TextView) ShoppingCarView.findViewById(R.id.tv_add_shoppingcar);

        commodityProgressBar = ShoppingCarView.findViewById(R.id.include_progress);
        commodityProgressGif = (MyGiftView) ShoppingCarView.findViewById(R.id.gif);

        ImageView tv_color = (ImageView) ShoppingCarView.findViewById(R.id.tv_color);
        TextView tv_shoppingcar_market_price = (TextView) ShoppingCarView.findViewById(R.id.tv_shoppingcar_market_price);
        TextView tv_shoppingcar_order_price_head = (TextView) ShoppingCarView.findViewById(R.id.tv_shoppingcar_order_price_head);

        TextView tv_shoppingcar_order_price_foot = (TextView) ShoppingCarView.findViewById(R.id.tv_shoppingcar_order_price_foot);
        TextView tv_shoppingcar_sale_num = (TextView) ShoppingCarView.findViewById(R.id.tv_shoppingcar_sale_num);
        final ScrollView scrollview_home = (ScrollView) ShoppingCarView.findViewById(R.id.scrollview_home);
        // Returning true consumes every touch on the sheet's scroll view, so a finger does not
        // scroll it.
        scrollview_home.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        Picasso.with(ProductSelectActivity.this).load(main_pic)
                .placeholder(R.mipmap.danmo_threex)
                .error(R.mipmap.danmo_threex)
                .into(tv_color);
        // 商品名称
        tv_shoppingcar_title.setText(product_name);
        // 市场价
        tv_shoppingcar_market_price.getPaint().setFlags(tv_shoppingcar_market_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        tv_shoppingcar_market_price.setText("¥" + market_price);
        tv_shoppingcar_order_price_head.setText(discountPrice);
        // 已售
        tv_shoppingcar_sale_num.setText("已售" + sale_num + "件");

        // The large image is loaded only for a non-empty pic, and Picasso shows the placeholder
        // while loading and on error.
        if (pic != null && !pic.equals("")) {
            Picasso.with(ProductSelectActivity.this).load(pic)
                    .placeholder(R.mipmap.danmo_threex)
                    .error(R.mipmap.danmo_threex)
                    .into(iv_commodity_show_pic);
        }
        picList.add(pic);
        iv_commodity_show_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageBrower(0, picList, "");
            }
        });

        final ImageView iv_shoppingcar_hide = (ImageView) ShoppingCarView.findViewById(R.id.shoppingcar_del);
        ll_shoppingcar_bottom = (LinearLayout) ShoppingCarView.findViewById(R.id.ll_shoppingcar_bottom);
        lv_shoppingcar_home = (ListView) ShoppingCarView.findViewById(R.id.lv_shoppingcar_home);
        // While a finger is down on the stock list, the scroll view is asked not to intercept, so
        // the list gets the moves; returning false leaves the touch to the list itself.
        lv_shoppingcar_home.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            scrollview_home
                                    .requestDisallowInterceptTouchEvent(true);
                            break;
                        }
                        case MotionEvent.ACTION_UP: {
                            scrollview_home
                                    .requestDisallowInterceptTouchEvent(false);
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });

        // Focusable and outside-touchable, so a tap outside or the back key closes the sheet; the
        // empty BitmapDrawable gives it a background.
        shoppingCarPopupWindow = new PopupWindow(ShoppingCarView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        shoppingCarPopupWindow.setTouchable(true);
        // 设置点击窗口外边窗口消失
        shoppingCarPopupWindow.setOutsideTouchable(true);
        shoppingCarPopupWindow.setFocusable(true);
        shoppingCarPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        shoppingCarPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        shoppingCarPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));

        // Both the close icon and the dark area around the content, the parent layout, close the
        // sheet.
        iv_shoppingcar_hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shoppingCarPopupWindow.dismiss();
            }
        });

        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shoppingCarPopupWindow.dismiss();
            }
        });

        // Anchored at the bottom centre of the root layout rl_pro_select.
        shoppingCarPopupWindow.showAtLocation((View) findViewById(R.id.rl_pro_select), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        // With no stock rows the button turns grey, reads 缺货 (out of stock) and gets no click
        // listener; otherwise it reads 确定 (confirm) and builds the order.
        if(stockInfos.size()==0){
            tv_add_shoppingcar.setBackgroundResource(R.color.com_a6a6a6);
            tv_add_shoppingcar.setText("缺货");
        }else {
            tv_add_shoppingcar.setBackgroundResource(R.color.com_ff6800);
            tv_add_shoppingcar.setText("确定");

            tv_add_shoppingcar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<Dimension> dimensions = new ArrayList<>();
                    // Quantities are paired with stockInfos by index, and each quantity other than
                    // "0" becomes one Dimension. Example: numList ["0","2","0"] gives one
                    // Dimension from stockInfos[1] with num "2" and pro_id set to product_id.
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
                            dimension.setPro_id(product_id);
                            dimensions.add(dimension);
                        }
                    }
                    // When every quantity is "0" nothing is sent, and a toast asks the user to
                    // pick a spec first.
                    if (dimensions.size() == 0) {
                        Toast.makeText(ProductSelectActivity.this, "请先选择规格", Toast.LENGTH_SHORT).show();
                    } else {
                        Gson gson = new Gson();
                        // The dimension list is turned into JSON, the UTF-8 bytes are
                        // Base64-encoded with DEFAULT flags, and the result is sent as the list
                        // parameter; UTF-8 support is required of every Java runtime.
                        String gsonString = gson.toJson(dimensions);
                        String list = null;
                        try {
                            list = new String(android.util.Base64.encode(gsonString.getBytes("UTF-8"), Base64.DEFAULT), "UTF-8");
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
     * Opens ImagePagerActivity with the URL list, the start index and a base URL string as extras;
     * the only caller here passes index 0 and an empty base.
     */
    protected void imageBrower(int position, ArrayList<String> urls2, String pic_base_url) {
        Intent intent = new Intent(this, ImagePagerActivity.class);
        // 图片url
        intent.putExtra("image_urls", urls2);
        intent.putExtra("image_index", position);
        intent.putExtra("image_base_url", pic_base_url);
        startActivity(intent);
    }

    /**
     * Posts the encoded cart entries. On success it shows 加入进货车成功 (added to cart), posts
     * FirstEvent values 102 and 103 on the default EventBus, refreshes the badge through
     * requestShopcarNum and closes the sheet; the body is parsed as CardRechargeBean twice and
     * both parses are checked the same way.
     */
    private void sendShoppingCarData(String list) {
        commodityProgressGif.setVisibility(View.VISIBLE);
        OkHttpUtils
                .post()
                .url("https://www.shop.example/fxapp.php?c=shopcar&a=add_car_v1")
                .addParams("token", token)
                .addParams("list", list)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e,int id) {
                        Log.d("Exception", "Exception =" + e.toString());
                        Toast.makeText(ProductSelectActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        commodityProgressGif.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        commodityProgressGif.setVisibility(View.GONE);
                        Gson gson = new Gson();
                        CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                        if(bean.getError().equals("0")){
                            CardRechargeBean addcarNumBean = gson.fromJson(response,CardRechargeBean.class);
                            if(addcarNumBean.getError().equals("0")){
                                Toast.makeText(ProductSelectActivity.this, "加入进货车成功", Toast.LENGTH_LONG).show();
                                EventBus.getDefault().post(new FirstEvent(102));
                                EventBus.getDefault().post(new FirstEvent(103));
                                requestShopcarNum();
                                shoppingCarPopupWindow.dismiss();
                                Log.d("response", response);
                            }else {
                                Toast.makeText(ProductSelectActivity.this, addcarNumBean.getError_info(), Toast.LENGTH_LONG).show();
                            }
                        }else if(bean.getError().equals("1")){
                            Toast.makeText(ProductSelectActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                        }else if(bean.getError().equals("403")){
                            ProductSelectActivity.this.startActivity(new Intent(ProductSelectActivity.this,LoginActivity.class));
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each filter bar turns its arrow up before opening its popup, and that popup's
            // dismiss listener turns it back down.
            case R.id.iv_classify_down: // the bar's icon opens what the bar opens
            case R.id.ll_classify_down:
                if(iv_classify_down.getVisibility() == View.VISIBLE){
                    iv_classify_down.setVisibility(View.GONE);
                    iv_classify_up.setVisibility(View.VISIBLE);
                }
                showClassifyPopupWindow(v);
                break;
            case R.id.iv_sort_down: // the bar's icon opens what the bar opens
            case R.id.ll_sort_down:
                if(iv_sort_down.getVisibility() == View.VISIBLE){
                    iv_sort_down.setVisibility(View.GONE);
                    iv_sort_up.setVisibility(View.VISIBLE);
                }
                showOrderPopupWindow(v);
                break;
            case R.id.iv_more_select_down: // the bar's icon opens what the bar opens
            case R.id.ll_more_select_down:
                // The brand bar has two arrow pairs, grey when no brand is chosen and coloured
                // when one is, as the last list response set them; whichever is showing is turned
                // up.
                if(iv_more_select_down.getVisibility() == View.VISIBLE){
                    iv_more_select_down.setVisibility(View.GONE);
                    iv_up_gray.setVisibility(View.VISIBLE);
                }else if(iv_down_arrow.getVisibility() == View.VISIBLE){
                    iv_down_arrow.setVisibility(View.GONE);
                    iv_up_arrow.setVisibility(View.VISIBLE);
                }
                showMoreSelectedwindow(v);
                break;
            // Both toggle icons flip the visibility of both refresh views, so exactly one view
            // shows as long as they start opposite, which initView ensures with the list shown and
            // the grid hidden.
            case R.id.iv_listview_switch:
                iv_listview_switch.setVisibility(View.GONE);
                iv_gridview_switch.setVisibility(View.VISIBLE);
                if(mPullRefreshGridView.getVisibility()==View.GONE){
                    mPullRefreshGridView.setVisibility(View.VISIBLE);
                }else {
                    mPullRefreshGridView.setVisibility(View.GONE);
                }
                if(mPullRefreshListView.getVisibility()==View.VISIBLE){
                    mPullRefreshListView.setVisibility(View.GONE);
                }else {
                    mPullRefreshListView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_gridview_switch:
                iv_listview_switch.setVisibility(View.VISIBLE);
                iv_gridview_switch.setVisibility(View.GONE);
                if(mPullRefreshGridView.getVisibility()==View.GONE){
                    mPullRefreshGridView.setVisibility(View.VISIBLE);
                }else {
                    mPullRefreshGridView.setVisibility(View.GONE);
                }
                if(mPullRefreshListView.getVisibility()==View.VISIBLE){
                    mPullRefreshListView.setVisibility(View.GONE);
                }else {
                    mPullRefreshListView.setVisibility(View.VISIBLE);
                }
                break;
            // Finishing returns to the screen that started this activity.
            case R.id.iv_back_commodity_search:
                finish();
                break;
            case R.id.iv_commodity_search: // the bar's icon opens what the bar opens
            // The search bar, its icon and the search text all open CommoditySearchActivity with
            // "1".
            case R.id.ll_search:
                CommoditySearchActivity.openCommoditySearch(ProductSelectActivity.this,"1");
                break;
            case R.id.tv_commodity_search:
                CommoditySearchActivity.openCommoditySearch(ProductSelectActivity.this,"1");
                break;
            case R.id.iv_shopping_car:
                // Opens the cart tab through HomeActivity's helper with "2".
                HomeActivity.openShoppingCarFragment(ProductSelectActivity.this,"2");
                break;
        }
    }

    /**
     * Rows last selected in the category popup's left and right columns, passed to the adapters
     * whenever they are rebuilt so the selection stays after reopening.
     */
    public int leftPosition = 0;
    public int selectedPosition = 0;

    /**
     * Shows the category popup below gray_layout and reloads the top-level categories each time it
     * opens. Left taps set catId and parent_id and load the children; right taps pick the final
     * category. Both kinds of tap reload the product list from page 1.
     */
    private void showClassifyPopupWindow(View view) {
        lv_classify_left = (ListView) classifyBrandView
                .findViewById(R.id.lv_classify_left);
        lv_classify_right = (ListView) classifyBrandView
                .findViewById(R.id.lv_classify_right);
        RelativeLayout rl_classify = (RelativeLayout) classifyBrandView
                .findViewById(R.id.rl_classify);
        // Touchable, outside-touchable and given an empty background so that taps outside close
        // it.
        classifyPopupWindow.setTouchable(true);
        // 设置点击窗口外边窗口消失
        classifyPopupWindow.setOutsideTouchable(true);
        classifyPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        classifyPopupWindow.showAsDropDown(gray_layout, 0, 0);

        // The left list is rebuilt on each opening: 全部 first, then requestCommodityClassifyData
        // appends the server rows and sets a new adapter.
        if(classifyBeenList!=null){
            classifyBeenList.clear();
        }
        CommodityClassifyDataBean bean = new CommodityClassifyDataBean();
        bean.setCat_name("全部");
        classifyBeenList.add(bean);
        requestCommodityClassifyData();

        lv_classify_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                leftPosition = position;
                selectedPosition = 0;
                String cat_id;
                // Left row 0 (全部) drops the category and also the sort fields is_new and orderby,
                // reloads, shrinks the right column to its 全部 row and closes the popup.
                if(position==0 && classifyTwoBeenList != null){
                    classifyTwoBeenList.clear();
                    CommodityClassifyDataBean bean = new CommodityClassifyDataBean();
                    bean.setCat_name("全部");
                    classifyTwoBeenList.add(bean);

                    itemRightAdapter = new ClassifyItemRightAdapter(
                            ProductSelectActivity.this, classifyTwoBeenList,selectedPosition);
                    lv_classify_right.setAdapter(itemRightAdapter);
                    is_new = "";
                    orderby = "";
                    catId = "";
                    parent_id = catId;
                    requestCommodityListData(FIRST_PAGE, catId);
                    if (classifyPopupWindow.isShowing()){
                        classifyPopupWindow.dismiss();
                    }
                }
                // Any other row becomes both the category filter and parent_id at once; the
                // children are fetched and the list reloads for that category, and the popup stays
                // open so the user can choose from the right column.
                if (position != 0) {
                    CommodityClassifyDataBean classifyDataBean = (CommodityClassifyDataBean) parent.getAdapter().getItem(position);
                    cat_id = classifyDataBean.getId();
                    catId = cat_id;
                    parent_id = cat_id;
                    requestTwoClassifyData(cat_id);
                    requestCommodityListData(FIRST_PAGE, cat_id);
                }
                // The left list has rows only after requestCommodityClassifyData has set
                // classifyItemAdapter, so the adapter exists when a row can be tapped.
                classifyItemAdapter.clearSelection(position);// 通知listView刷新
                classifyItemAdapter.notifyDataSetChanged();
            }
        });

        lv_classify_right
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // selectedPosition is stored for the next rebuild of the right adapter,
                        // and the popup closes before the reload.
                        selectedPosition = position;
                        if (classifyPopupWindow.isShowing()) {
                            classifyPopupWindow.dismiss();
                        }

                        // Right row 0 is "全部" for the current top-level category. It reloads with
                        // parent_id, which follows the left column's selection, and later
                        // reloads keep it.
                        if(position!=0){
                            // Example: with parent_id "5", right row 1 sets catId to that child's
                            // id, while right row 0 sets catId back to "5"; both reload from page
                            // 1.
                            CommodityClassifyDataBean item = (CommodityClassifyDataBean) parent.getAdapter().getItem(position);
                            catId = item.getId();
                            requestCommodityListData(FIRST_PAGE, catId);
                        }else {
                            catId = parent_id;
                            requestCommodityListData(FIRST_PAGE, parent_id);
                        }
                        itemRightAdapter.clearSelection(position);
                        itemRightAdapter.notifyDataSetChanged();
                    }
                });

        // A tap on the popup's rl_classify area closes it.
        rl_classify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                classifyPopupWindow.dismiss();
            }
        });

        classifyPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Turns the category arrow back down, undoing what onClick did when the popup
                // opened.
                if(iv_classify_up.getVisibility() == View.VISIBLE){
                    iv_classify_up.setVisibility(View.GONE);
                    iv_classify_down.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Fetches the children of cat_id for the right column, which always starts with a local 全部
     * row. With no children the column is just 全部, catId becomes cat_id and the list is requested
     * a second time for it; with children, parent_id is taken from the first child's parentid and
     * the adapter is rebuilt with the stored selectedPosition.
     */
    private void requestTwoClassifyData(final String cat_id) {
        classify_gif.setVisibility(View.VISIBLE);
        OkHttpUtils
                .post()
                .url("https://www.shop.example/fxapp.php?c=category&a=index")
                .addParams("token", token)
                .addParams("cat_id",cat_id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e,int id) {
                        Log.d("Exception", "Exception =" + e.toString());
                        Toast.makeText(ProductSelectActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        classify_gif.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        classify_gif.setVisibility(View.GONE);
                        if(classifyTwoBeenList!=null){
                            classifyTwoBeenList.clear();
                        }
                        CommodityClassifyDataBean bean1 = new CommodityClassifyDataBean();
                        bean1.setCat_name("全部");
                        classifyTwoBeenList.add(bean1);
                        Gson gson = new Gson();
                        CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                        if(bean.getError().equals("0")){
                            CommodityClassifyBean classifyBean= gson.fromJson(response, CommodityClassifyBean.class);
                            if(classifyBean.getError().equals("0")){
                                classifyTwoBeenList.addAll(classifyBean.getData());
                                // A size of 1 means only the local 全部 row is there, so the server
                                // returned no children.
                                if(classifyTwoBeenList.size()==1){
                                    catId = cat_id;
                                    itemRightAdapter = new ClassifyItemRightAdapter(
                                            ProductSelectActivity.this, classifyTwoBeenList,selectedPosition);
                                    lv_classify_right.setAdapter(itemRightAdapter);
                                    requestCommodityListData(FIRST_PAGE,catId);
                                }else {
                                    CommodityClassifyDataBean dataBean = classifyTwoBeenList.get(1);
                                    parent_id = dataBean.getParentid();
                                    itemRightAdapter = new ClassifyItemRightAdapter(
                                            ProductSelectActivity.this, classifyTwoBeenList,selectedPosition);
                                    lv_classify_right.setAdapter(itemRightAdapter);
                                }
                            }else{
                                Toast.makeText(ProductSelectActivity.this, classifyBean.getError_info(), Toast.LENGTH_SHORT).show();
                            }
                        }else if(bean.getError().equals("1")){
                            Toast.makeText(ProductSelectActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                        }else if(bean.getError().equals("403")){
                            ProductSelectActivity.this.startActivity(new Intent(ProductSelectActivity.this,LoginActivity.class));
                        }
                    }
                });
    }

    /**
     * Fetches the top-level categories without a cat_id and appends them after the 全部 row that
     * showClassifyPopupWindow placed, then sets a new left adapter that marks leftPosition.
     */
    private void requestCommodityClassifyData() {
        classify_gif.setVisibility(View.VISIBLE);
        OkHttpUtils
                .post()
                .url("https://www.shop.example/fxapp.php?c=category&a=index")
                .addParams("token", token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e,int id) {
                        Log.d("Exception", "Exception =" + e.toString());
                        Toast.makeText(ProductSelectActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        classify_gif.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        classify_gif.setVisibility(View.GONE);
                        Gson gson = new Gson();
                        CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                        if(bean.getError().equals("0")){
                            CommodityClassifyBean classifyBean= gson.fromJson(response, CommodityClassifyBean.class);
                            if(classifyBean.getError().equals("0")){
                                classifyBeenList.addAll(classifyBean.getData());
                                classifyItemAdapter = new ClassifyItemAdapter(
                                        ProductSelectActivity.this, classifyBeenList,leftPosition);
                                lv_classify_left.setAdapter(classifyItemAdapter);
                            }else{
                                Toast.makeText(ProductSelectActivity.this, classifyBean.getError_info(), Toast.LENGTH_SHORT).show();
                            }
                        }else if(bean.getError().equals("1")){
                            Toast.makeText(ProductSelectActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                        }else if(bean.getError().equals("403")){
                            ProductSelectActivity.this.startActivity(new Intent(ProductSelectActivity.this,LoginActivity.class));
                        }
                    }
                });
    }

    /**
     * Shows the brand tag window, dims the activity window to alpha 0.7 while it is open, and
     * wires its two buttons: select_sure reloads page 1 with the current joinIds, and select_clear
     * empties the selection without reloading.
     */
    private void showMoreSelectedwindow(View view) {
        select_flow_layout = (FlowTagLayout)moreWindowView.findViewById(R.id.select_flow_layout);
        TextView select_clear = (TextView) moreWindowView.findViewById(R.id.select_clear);
        TextView select_sure = (TextView) moreWindowView.findViewById(R.id.select_sure);
        selectPopupWindow.setTouchable(true);
        // 设置点击窗口外边窗口消失
        selectPopupWindow.setOutsideTouchable(true);
        selectPopupWindow.showAsDropDown(view, 40, 40);
        select_flow_layout.setTagCheckedMode(2);
        select_flow_layout.setOnTagSelectListener(new OnTagSelectListener() {

            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList, int position,boolean marked) {
                // A null selection list empties joinIds but leaves brandids unchanged.
                if(selectedList != null){
                    {
                        SelectDataBean selectDataBean = (SelectDataBean) parent.getAdapter().getItem(position);
                        String brand_id = selectDataBean.getBrand_id();
                        // marked says whether the tapped tag (position) was switched on or off. Ids go into
                        // brandids only once, and are removed only if present, so repeated
                        // callbacks do not duplicate or fail.
                        if(marked){
                            if(!brandids.contains(brand_id)){
                                brandids.add(brand_id);
                            }
                        }else {
                            if(brandids.contains(brand_id)){
                                brandids.remove(brand_id);
                            }
                        }
                    }
                    // Example: brandids [12, 7] gives joinIds "12,7", and unticking 12 then gives
                    // "7".
                    joinIds = StringUtils.join(brandids.toArray(), ",");
                }else {
                    joinIds = "";

                }
            }
        });
        // The brands are fetched on every opening, but the adapter is built only from the first
        // response.
        requestMOreSelectData();

        select_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this button applies the brand choice: ticking tags changes joinIds but not
                // the list until it is pressed, and a successful response then closes this window.
                requestCommodityListData(FIRST_PAGE, catId);
            }
        });

        select_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the selection locally; the product list keeps the old brand filter until
                // select_sure is pressed again.
                joinIds = "";
                brandids.clear();
                if (selectProAdapter != null) {
                    selectProAdapter.notifyDataSetChanged();
                }
            }
        });

        // Dims the activity behind the window; the dismiss listener sets alpha back to 1.0.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);

        selectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Turns the arrow that the opening turned up back down.
                if(iv_up_gray.getVisibility() == View.VISIBLE){
                    iv_up_gray.setVisibility(View.GONE);
                    iv_more_select_down.setVisibility(View.VISIBLE);
                }else if(iv_up_arrow.getVisibility() == View.VISIBLE){
                    iv_up_arrow.setVisibility(View.GONE);
                    iv_down_arrow.setVisibility(View.VISIBLE);
                }

                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Fetches every brand for the tag window. Because selectProAdapter is created only once, later
     * responses are parsed and then left unused, and the tags on screen stay those of the first
     * response.
     */
    private void requestMOreSelectData() {
        select_progress_gif.setVisibility(View.VISIBLE);
        OkHttpUtils
                .post()
                .url("https://www.shop.example/fxapp.php?c=brand&a=index")
                .addParams("token", token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e,int id) {
                        Log.d("Exception", "Exception =" + e.toString());
                        Toast.makeText(ProductSelectActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        select_progress_gif.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        select_progress_gif.setVisibility(View.GONE);
                        Gson gson = new Gson();
                        CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                        if(bean.getError().equals("0")){
                            SelectBean selectBean = gson.fromJson(response,SelectBean.class);
                            if(selectBean.getError().equals("0")){
                                List<SelectDataBean> selectList = selectBean.getData();
                                if(selectProAdapter ==null){
                                    selectProAdapter = new SelectProAdapter(ProductSelectActivity.this,selectList);
                                    select_flow_layout.setAdapter(selectProAdapter);
                                    selectProAdapter.notifyDataSetChanged();
                                }
                            }else{
                                Toast.makeText(ProductSelectActivity.this, selectBean.getError_info(), Toast.LENGTH_SHORT).show();
                            }
                        }else if(bean.getError().equals("1")){
                            Toast.makeText(ProductSelectActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                        }else if(bean.getError().equals("403")){
                            ProductSelectActivity.this.startActivity(new Intent(ProductSelectActivity.this,LoginActivity.class));
                        }

                    }
                });
    }

    public int select_position = 200;
    /**
     * Shows the sort list below gray_layout with a new CommoditySortAdapter on each opening,
     * marking moreSelectPosition. A choice updates orderby or is_new and reloads page 1, and a
     * successful response dismisses the popup.
     */
    private void showOrderPopupWindow(View view) {
        lv_commodity_sort = (ListView) orderPushAnim
                .findViewById(R.id.lv_commodity_sort);
        RelativeLayout rl_order_push = (RelativeLayout) orderPushAnim.findViewById(R.id.rl_order_push);
        popupWindow.setTouchable(true);
        // 设置点击窗口外边窗口消失
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        popupWindow.showAsDropDown(gray_layout, 0, 0);

        // The positions checked below follow this order: 0 sales high to low, 1 sales low to high,
        // 2 price low to high, 3 price high to low, 4 newest listed.
        String[] sortCommodity = new String[]{"销量从高到低","销量从低到高","价格从低到高","价格从高到低","最新上架"};
        final CommoditySortAdapter sortAdapter = new CommoditySortAdapter(this,sortCommodity,moreSelectPosition);
        lv_commodity_sort.setAdapter(sortAdapter);
        lv_commodity_sort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                moreSelectPosition = position;
                // Positions 0–3 set orderby and end 最新上架. Position 4 sets only is_new to "1" and
                // keeps the previous orderby.
                if (position < 4) {
                    is_new = "";
                }
                // Example: tapping row 2 and then row 4 sends orderby price_up with is_new "1";
                // tapping row 0 after that sends sale_num_down with is_new empty.
                if (position == 0) {
                    orderby = "sale_num_down";
                } else if (position == 1) {
                    orderby = "sale_num_up";
                } else if (position == 2) {
                    orderby = "price_up";
                } else if (position == 3) {
                    orderby = "price_down";
                }
                if(position == 4){
                    is_new = "1";
                    }
                requestCommodityListData(FIRST_PAGE, catId);
                sortAdapter.clearSelection(position);
                sortAdapter.notifyDataSetChanged();
            }
        });

        // A tap on the popup's rl_order_push area closes it.
        rl_order_push.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Turns the sort arrow back down, undoing what onClick did when the popup opened.
                if(iv_sort_up.getVisibility() == View.VISIBLE){
                    iv_sort_up.setVisibility(View.GONE);
                    iv_sort_down.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * List-view adapter over beanList; rows are recycled through ListViewHolder, and each row's
     * cart icon calls requestProductInfo with that row's id, sale count and picture.
     */
    class CommodityListViewFItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return beanList.size();
        }
        @Override
        public CommodityListDataBean getItem(int position) {
            return beanList.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ListViewHolder viewHolder;
            // A new row is inflated only when there is no view to recycle; otherwise the holder
            // stored in the tag gives the child views without looking them up again.
            if (convertView == null) {
                viewHolder = new ListViewHolder();
                convertView = View.inflate(ProductSelectActivity.this,
                        R.layout.commodity_fragment_listview_adapter, null);
                viewHolder.iv_commodity_picture = (ImageView) convertView
                        .findViewById(R.id.iv_commodity_picture);
                viewHolder.iv_baoyou = (ImageView) convertView
                        .findViewById(R.id.iv_baoyou);
                viewHolder.iv_commodity_shopping_car = (ImageView) convertView
                        .findViewById(R.id.iv_commodity_shopping_car);
                viewHolder.tv_commodity_title = (TextView) convertView
                        .findViewById(R.id.tv_commodity_title);
                viewHolder.tv_commodity_market_price = (TextView) convertView
                        .findViewById(R.id.tv_commodity_market_price);
                viewHolder.tv_commodity_order_price_head = (TextView) convertView
                        .findViewById(R.id.tv_commodity_order_price_head);
                viewHolder.tv_commodity_order_price_foot = (TextView) convertView
                        .findViewById(R.id.tv_commodity_order_price_foot);
                viewHolder.tv_commodity_sale_num = (TextView) convertView
                        .findViewById(R.id.tv_commodity_sale_num);
                viewHolder.zhezhao = (RelativeLayout) convertView
                        .findViewById(R.id.zhezhao);
                viewHolder.tv_commodity_kucun = (TextView) convertView.findViewById(R.id.tv_commodity_kucun);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ListViewHolder) convertView.getTag();
            }

            final CommodityListDataBean dataBean = beanList.get(position);

            viewHolder.tv_commodity_title.setText(dataBean.getProduct_name());

            // Visibility is set in both branches, so a recycled row does not keep the previous
            // row's iv_baoyou state.
            if(dataBean.getFree_fee().equals("1")){
                viewHolder.iv_baoyou.setVisibility(View.VISIBLE);
            }else {
                viewHolder.iv_baoyou.setVisibility(View.GONE);
            }

            // usable_qty "0" shows the zhezhao overlay on the row, and the stock text reads 库存
            // followed by the quantity and 件.
            if(dataBean.getUsable_qty()!=null){
               viewHolder.tv_commodity_kucun.setText("库存"+dataBean.getUsable_qty()+"件");
                if(dataBean.getUsable_qty().equals("0")){
                    viewHolder.zhezhao.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.zhezhao.setVisibility(View.GONE);
                }
            }
            String market_price = dataBean.getMarket_price();

        	// Splits the price into a head (the integer part, plus a dot when decimals remain) and
        	// a foot (the decimals), taking the last two characters as the decimals. Examples:
        	// "12.50" gives "12." and "5"; "12.00" gives "12" and an empty foot; "12.35" gives
        	// "12." and "35"; "12" with no dot gives "12" and an empty foot.
        	String discountPrice = dataBean.getDiscount_price();
			if(discountPrice.contains(".")){
				String intPrice = discountPrice.substring(0, discountPrice.indexOf("."));
				if(intPrice.equals("0")){
					viewHolder.tv_commodity_order_price_head.setText(intPrice);
					viewHolder.tv_commodity_order_price_foot.setText("");
				}
				String decimalPrice = discountPrice.substring(discountPrice.length()-2, discountPrice.length());
				String oneDecimal = decimalPrice.substring(0, 1);
				String lastDecimal = decimalPrice.substring(1, 2);
				if(lastDecimal.equals("0")&&!oneDecimal.equals("0")){
					viewHolder.tv_commodity_order_price_head.setText(intPrice+".");
					viewHolder.tv_commodity_order_price_foot.setText(oneDecimal);
				}else if(oneDecimal.equals("0")&&lastDecimal.equals("0")){
					viewHolder.tv_commodity_order_price_head.setText(intPrice);
					viewHolder.tv_commodity_order_price_foot.setText("");
				}else{
					viewHolder.tv_commodity_order_price_head.setText(intPrice+".");
					viewHolder.tv_commodity_order_price_foot.setText(decimalPrice);
				}
			}else{
				viewHolder.tv_commodity_order_price_head.setText(discountPrice);
				viewHolder.tv_commodity_order_price_foot.setText("");
			}


            viewHolder.tv_commodity_market_price.getPaint().setFlags(viewHolder.tv_commodity_market_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            viewHolder.tv_commodity_market_price.setText("¥" + market_price);
            viewHolder.tv_commodity_sale_num.setText("已售"+dataBean.getSale_num()+"件");
            // Picasso loads the row picture and shows the danmo_threex placeholder while loading
            // and on error.
            Picasso.with(ProductSelectActivity.this).load(dataBean.getPic())
                    .placeholder(R.mipmap.danmo_threex)
                    .error(R.mipmap.danmo_threex)
                    .into(viewHolder.iv_commodity_picture);

            // The listener is set again on every bind, so a recycled row's icon opens the product
            // now shown in it.
            viewHolder.iv_commodity_shopping_car.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    requestProductInfo(dataBean.getProduct_id(),dataBean.getSale_num(),dataBean.getPic());
                }
            });
            return convertView;
        }

        /**
         * Holds one row's child views so that getView looks them up once for each inflated row.
         */
        class ListViewHolder {
            public ImageView iv_commodity_picture;
            public ImageView iv_baoyou;
            public ImageView iv_commodity_shopping_car;
            public TextView tv_commodity_title;
            public TextView tv_commodity_market_price;
            public TextView tv_commodity_order_price_head;
            public TextView tv_commodity_order_price_foot;
            public TextView tv_commodity_sale_num;
            public RelativeLayout zhezhao;
            public TextView tv_commodity_kucun;
        }

    }


    /**
     * Grid-view adapter over gridViewList, with the same row binding as the list adapter but the
     * grid layout and a different placeholder image.
     */
    class CommodityGridViewFItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return gridViewList.size();
        }
        @Override
        public CommodityListDataBean getItem(int position) {
            return gridViewList.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new GridViewHolder();
                convertView = View.inflate(ProductSelectActivity.this,
                        R.layout.commodity_fragment_gridview_adapter, null);
                viewHolder.iv_commodity_picture = (ImageView) convertView
                        .findViewById(R.id.iv_commodity_picture);
                viewHolder.iv_baoyou = (ImageView) convertView
                        .findViewById(R.id.iv_baoyou);
                viewHolder.iv_commodity_shopping_car = (ImageView) convertView
                        .findViewById(R.id.iv_commodity_shopping_car);
                viewHolder.tv_commodity_title = (TextView) convertView
                        .findViewById(R.id.tv_commodity_title);
                viewHolder.tv_commodity_market_price = (TextView) convertView
                        .findViewById(R.id.tv_commodity_market_price);
                viewHolder.tv_commodity_order_price_head = (TextView) convertView
                        .findViewById(R.id.tv_commodity_order_price_head);
                viewHolder.tv_commodity_order_price_foot = (TextView) convertView
                        .findViewById(R.id.tv_commodity_order_price_foot);
                viewHolder.tv_commodity_sale_num = (TextView) convertView
                        .findViewById(R.id.tv_commodity_sale_num);
                viewHolder.zhezhao = (RelativeLayout) convertView
                        .findViewById(R.id.zhezhao);
                viewHolder.tv_commodity_kucun = (TextView) convertView.findViewById(R.id.tv_commodity_kucun);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (GridViewHolder) convertView.getTag();
            }

            final CommodityListDataBean dataBean = gridViewList.get(position);

            viewHolder.tv_commodity_title.setText(dataBean.getProduct_name());

            if(dataBean.getFree_fee().equals("1")){
                viewHolder.iv_baoyou.setVisibility(View.VISIBLE);
            }else {
                viewHolder.iv_baoyou.setVisibility(View.GONE);
            }

            if(dataBean.getUsable_qty()!=null){
                viewHolder.tv_commodity_kucun.setText("库存"+dataBean.getUsable_qty()+"件");
                if(dataBean.getUsable_qty().equals("0")){
                    viewHolder.zhezhao.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.zhezhao.setVisibility(View.GONE);
                }
            }

            // Same split as the list rows; for example "9.90" gives the head "9." and the foot
            // "9".
            String discountPrice = dataBean.getDiscount_price();
            if(discountPrice.contains(".")){
                String intPrice = discountPrice.substring(0, discountPrice.indexOf("."));
                if(intPrice.equals("0")){
                    viewHolder.tv_commodity_order_price_head.setText(intPrice);
                    viewHolder.tv_commodity_order_price_foot.setText("");
                }
                String decimalPrice = discountPrice.substring(discountPrice.length()-2, discountPrice.length());
                String oneDecimal = decimalPrice.substring(0, 1);
                String lastDecimal = decimalPrice.substring(1, 2);
                if(lastDecimal.equals("0")&&!oneDecimal.equals("0")){
                    viewHolder.tv_commodity_order_price_head.setText(intPrice+".");
                    viewHolder.tv_commodity_order_price_foot.setText(oneDecimal);
                }else if(oneDecimal.equals("0")&&lastDecimal.equals("0")){
                    viewHolder.tv_commodity_order_price_head.setText(intPrice);
                    viewHolder.tv_commodity_order_price_foot.setText("");
                }else{
                    viewHolder.tv_commodity_order_price_head.setText(intPrice+".");
                    viewHolder.tv_commodity_order_price_foot.setText(decimalPrice);
                }
            }else{
                viewHolder.tv_commodity_order_price_head.setText(discountPrice);
                viewHolder.tv_commodity_order_price_foot.setText("");
            }
            viewHolder.tv_commodity_market_price.getPaint().setFlags(viewHolder.tv_commodity_market_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            viewHolder.tv_commodity_market_price.setText("¥" + dataBean.getMarket_price());
            viewHolder.tv_commodity_sale_num.setText("已售"+dataBean.getSale_num()+"件");
            String pic = dataBean.getPic();

            // Loads the cell picture with the shuangmo_threex placeholder while loading and on
            // error.
            Picasso.with(ProductSelectActivity.this).load(pic)
                    .placeholder(R.mipmap.shuangmo_threex)
                    .error(R.mipmap.shuangmo_threex)
                    .into(viewHolder.iv_commodity_picture);

            // As in the list adapter, the listener is replaced on every bind, so a recycled cell
            // opens its current product.
            viewHolder.iv_commodity_shopping_car.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    requestProductInfo(dataBean.getProduct_id(),dataBean.getSale_num(),dataBean.getPic());
                }
            });
            return convertView;
        }

        /**
         * Holds one grid cell's child views so that getView looks them up once for each inflated
         * cell.
         */
        class GridViewHolder {
            public ImageView iv_commodity_picture;
            public ImageView iv_baoyou;
            public ImageView iv_commodity_shopping_car;
            public TextView tv_commodity_title;
            public TextView tv_commodity_market_price;
            public TextView tv_commodity_order_price_head;
            public TextView tv_commodity_order_price_foot;
            public TextView tv_commodity_sale_num;
            public RelativeLayout zhezhao;
            public TextView tv_commodity_kucun;
        }

    }

}
