/*
 * Shows a product list that the user can filter, sort, page and switch between list and grid
 * views, and opens a share menu for any product. onCreate reads the filter extras, and
 * requestCommodityListData then posts the shared filter fields (name, catId, is_new, orderby,
 * joinIds) with a page number. Its reply fills two parallel lists, beanList for the list view and
 * gridViewList for the grid, and sets each pull-to-refresh mode from the total count. The
 * category, sort and brand popups only change those fields and request page 1 again, and a
 * successful reply closes all three popups. A product's share button calls requestProductInfo,
 * whose reply builds the share dialog, and share results reach the UI as handler messages.
 */
package com.gallevik.zxkjl.mhdh.activitystore;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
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
import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.activity.BaseActivity;
import com.gallevik.zxkjl.mhdh.activity.CommoditySearchActivity;
import com.gallevik.zxkjl.mhdh.activity.HomeActivity;
import com.gallevik.zxkjl.mhdh.activity.LoginActivity;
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
import com.gallevik.zxkjl.mhdh.bean.CommodityDetailDataBean;
import com.gallevik.zxkjl.mhdh.bean.CommodityListBean;
import com.gallevik.zxkjl.mhdh.bean.CommodityListDataBean;
import com.gallevik.zxkjl.mhdh.bean.Main_pics;
import com.gallevik.zxkjl.mhdh.bean.SelectBean;
import com.gallevik.zxkjl.mhdh.bean.SelectDataBean;
import com.gallevik.zxkjl.mhdh.bean.ShopcarNumBean;
import com.gallevik.zxkjl.mhdh.bean.ShoppingCarDataBean;
import com.gallevik.zxkjl.mhdh.bean.StockInfo;
import com.gallevik.zxkjl.mhdh.bean.StoreDataBean;
import com.gallevik.zxkjl.mhdh.bean.StoreShareBean;
import com.gallevik.zxkjl.mhdh.library.FlowTagLayout;
import com.gallevik.zxkjl.mhdh.library.OnTagSelectListener;
import com.gallevik.zxkjl.mhdh.library.PullToRefreshBase;
import com.gallevik.zxkjl.mhdh.library.PullToRefreshGridView;
import com.gallevik.zxkjl.mhdh.library.PullToRefreshListView;
import com.gallevik.zxkjl.mhdh.utils.AppHelper;
import com.gallevik.zxkjl.mhdh.utils.MyApplication;
import com.gallevik.zxkjl.mhdh.utils.MyGiftView;
import com.gallevik.zxkjl.mhdh.utils.ShareDialog;
import com.gallevik.zxkjl.mhdh.utils.SharePreUtil;
import com.gallevik.zxkjl.mhdh.utils.Constants;
import com.squareup.picasso.Picasso;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.apache.commons.lang3.StringUtils;

public class StoreShareActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Page number that every fresh load starts from. requestCommodityListData resets nextPage to
     * it for page-1 requests, and a reply clears both row lists only while nextPage still equals
     * it.
     */
    private static final int FIRST_PAGE = 1;
    /**
     * Rows shown by CommodityListViewFItemAdapter. Each successful reply appends the same page to
     * this list and to gridViewList, so after a reply both views hold the same products in the
     * same order.
     */
    private List<CommodityListDataBean> beanList;
    /**
     * Brand ids currently ticked in the brand popup, kept without duplicates by the tag listener.
     * joinIds is rebuilt from this list after every tick or untick.
     */
    private List<String> brandids;
    private List<ShoppingCarDataBean> carDataList;
    private List<CommodityClassifyDataBean> classifyBeenList;
    private View classifyBrandView;
    private ClassifyItemAdapter classifyItemAdapter;
    private PopupWindow classifyPopupWindow;
    private List<CommodityClassifyDataBean> classifyTwoBeenList;
    private MyGiftView classify_gif;
    private View classify_progress;
    private View commodityProgressBar;
    private EditText et_commodity_search;
    private MyGiftView gif;
    private CommodityGridViewFItemAdapter gridViewFItemAdapter;
    /**
     * Rows shown by CommodityGridViewFItemAdapter, filled from the same replies as beanList.
     */
    private List<CommodityListDataBean> gridViewList;
    private View headerView;
    private GridViewItemAdapter itemAdapter;
    private ClassifyItemRightAdapter itemRightAdapter;
    private ImageView iv_back_commodity, iv_classify_down, iv_commodity_search, iv_gridview_switch;
    private ImageView iv_listview_switch, iv_more_select_down, iv_shopping_car, iv_sort_down;
    private CommodityListViewFItemAdapter listViewFItemAdapter;
    private LinearLayout ll_classify_down, ll_more_select_down, ll_search, ll_shoppingcar_bottom, ll_sort_down;
    private WindowManager.LayoutParams lp;
    private ListView lv_classify_left, lv_classify_right;
    private ListView lv_commodity_sort, lv_shoppingcar_home, lv_shoppingcar_product;
    private PullToRefreshGridView mPullRefreshGridView;
    private PullToRefreshListView mPullRefreshListView;
    /**
     * Main pictures from the latest requestProductInfo reply. It is set just before
     * showShareWindow runs, and showShareWindow copies the reference into a final local, so the
     * download action uses the list of the reply that opened its dialog.
     */
    private List<Main_pics> mainPicsList;
    private View moreSelectedView, moreWindowView;
    private IWXAPI msgApi;
    private View orderPushAnim;
    /**
     * Total count divided by 20 with integer division, set on each successful list reply. Pull-up
     * stops once nextPage exceeds it. For a count of 45 it is 2, so pull-ups still request pages 2
     * and 3, and the next pull finds 3 > 2 and stops.
     */
    private int pagerNum;
    private PopupWindow popupWindow;
    private List<CommodityDetailDataBean> productList;
    private View progressBar;
    private RelativeLayout rl_fragment_commodity, rl_no_data, rl_transcent;
    private GVCommoditySearchAdapter searchAdapter;
    private PopupWindow selectPopupWindow;
    private SelectProAdapter selectProAdapter;
    private FlowTagLayout select_flow_layout;
    private View select_progress, select_progress_bar;
    private MyGiftView select_progress_gif;
    ShareDialog shareDialog;
    private ShoppingAdapter shoppingAdapter;
    private PopupWindow shoppingCarPopupWindow;
    private MyGiftView sort_gif;
    private View sort_progress;
    private List<StockInfo> stockInfos;
    private View storeShareView;
    /**
     * token is read once in initView and sent with every request. totalNum is the count string
     * from the latest successful list reply and is parsed by both pull-up handlers, so pull-up
     * relies on a successful reply having arrived first.
     */
    private String token, totalNum;
    private TextView tv_commodity_search, tv_goods_num;
    boolean isSelect = false;
    /**
     * Highest page requested so far. Pull-up raises it before asking for the next page,
     * endFailedListRequest lowers it again after a failure, and page-1 requests reset it to
     * FIRST_PAGE.
     */
    private int nextPage = 1;
    /**
     * catId, orderby and is_new, together with joinIds and name, form the filter state sent with
     * every list request. The intent sets their start values and the popups change them.
     */
    String catId = "";
    String orderby = "";
    String is_new = "";
    private String joinIds = "";
    private String name = "";
    /**
     * selectedPosition marks the row of the right-hand category list, leftPosition the row of the
     * left-hand one, and moreSelectPosition the row of the sort list. Each value is handed to its
     * adapter when the adapter is built, so the mark survives reopening the popup.
     * moreSelectPosition starts at 4, the last sort row.
     */
    public int selectedPosition = 0;
    public int leftPosition = 0;
    public int select_position = 200;
    public int moreSelectPosition = 4;

    // 分享结果提示
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Codes handled: 1 WeChat friend, 2 QZone, 3 Moments, 4 QQ and 7 SMS success, 5
            // cancel, and 6 failure with the error text in obj. The handler is created with the
            // activity on the UI thread, so the share listeners post here and each toast is shown
            // on that thread, whichever thread the listener runs on.
            switch (msg.what) {
                case 1:
                    Toast.makeText(StoreShareActivity.this, "微信分享成功", Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    Toast.makeText(StoreShareActivity.this, "QQ空间分享成功", Toast.LENGTH_LONG).show();
                    break;
                case 3:
                    Toast.makeText(StoreShareActivity.this, "朋友圈分享成功", Toast.LENGTH_LONG).show();
                    break;
                case 4:
                    Toast.makeText(StoreShareActivity.this, "QQ分享成功", Toast.LENGTH_LONG).show();
                    break;
                case 5:
                    Toast.makeText(StoreShareActivity.this, "取消分享", Toast.LENGTH_LONG).show();
                    break;
                case 6:
                    Toast.makeText(StoreShareActivity.this, "分享失败啊" + msg.obj, Toast.LENGTH_LONG).show();
                    break;
                case 7:
                    Toast.makeText(StoreShareActivity.this, "短信分享成功", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Starts this screen with its five filter extras, which onCreate reads back under the same
     * keys. pro_name must not be null, because initData calls equals on the name.
     */
    public static void showCommoditySearch(Context context, String pro_name, String catId, String joinIds, String is_new, String orderby) {
        Intent intent = new Intent();
        intent.setClass(context, StoreShareActivity.class);
        intent.putExtra("name", pro_name);
        intent.putExtra("catId", catId);
        intent.putExtra("joinIds", joinIds);
        intent.putExtra("is_new", is_new);
        intent.putExtra("orderby", orderby);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, which looks up every view with findViewById.
        setContentView(R.layout.activity_store_share);

        //友盟推送
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
        // The activity is registered with the application object next to the Umeng push start
        // call.
        MyApplication.getInstance().addActivity(this);

        msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        // The extras replace the field defaults. A missing extra leaves its field null.
        name = getIntent().getStringExtra("name");
        catId = getIntent().getStringExtra("catId");
        joinIds = getIntent().getStringExtra("joinIds");
        is_new = getIntent().getStringExtra("is_new");
        orderby = getIntent().getStringExtra("orderby");

        // ShareSDK is initialised before any share action can run. initView must come before
        // initData because the first list request shows and hides progress gifs inside the popup
        // views that initView inflates.
        ShareSDK.initSDK(this);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page and session tracking are paired with the calls in onPause, and the page name must
        // be the same string in both so the two calls match.
        MobclickAgent.onPageStart("店铺商品列表页面"); //统计页面
        MobclickAgent.onResume(this); //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("店铺商品列表页面");
        MobclickAgent.onPause(this);
    }

    private void initView() {
        // Binds the header, the filter bar and both pull-to-refresh views. The three popup
        // contents are inflated once here and reused for every later opening.
        iv_back_commodity = (ImageView) findViewById(R.id.iv_back_commodity_search);
        iv_back_commodity.setVisibility(View.VISIBLE);
        iv_back_commodity.setOnClickListener(this);

        rl_fragment_commodity = (RelativeLayout) findViewById(R.id.rl_fragment_commodity);
        rl_transcent = (RelativeLayout) findViewById(R.id.rl_transcent);

        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        ll_search.setOnClickListener(this);

        tv_goods_num = (TextView) findViewById(R.id.tv_goods_num);
        ll_classify_down = (LinearLayout) findViewById(R.id.ll_classify_down);
        rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
        ll_sort_down = (LinearLayout) findViewById(R.id.ll_sort_down);
        ll_more_select_down = (LinearLayout) findViewById(R.id.ll_more_select_down);
        ll_more_select_down.setOnClickListener(this);
        // Read once for the activity's lifetime. If nothing is stored, the literal default given
        // here is returned, so requests always carry some token string.
        token = SharePreUtil.getString(this, "token", "token");
        gif = (MyGiftView) findViewById(R.id.gif);

        //商品列表
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_ptr_commodity);
        // The list view is shown first and the grid is hidden. The two switch icons in onClick
        // swap them.
        mPullRefreshListView.setVisibility(View.VISIBLE);

        mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.gv_ptr_commodity);
        mPullRefreshGridView.setVisibility(View.GONE);

        progressBar = findViewById(R.id.include_progress);

        iv_commodity_search = (ImageView) findViewById(R.id.iv_commodity_search);
        iv_commodity_search.setOnClickListener(this);

        iv_shopping_car = (ImageView) findViewById(R.id.iv_shopping_car);
        iv_shopping_car.setVisibility(View.GONE);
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

        classifyBeenList = new ArrayList<CommodityClassifyDataBean>();
        classifyTwoBeenList = new ArrayList<CommodityClassifyDataBean>();

        brandids = new ArrayList<String>();

        // The category popup content holds the left and right category lists. Its progress gif is
        // toggled by both category requests and by the list request.
        classifyBrandView = getLayoutInflater().inflate(R.layout.classify_push_content, null, false);
        classify_progress = classifyBrandView.findViewById(R.id.include_progress);
        classify_gif = (MyGiftView) classifyBrandView.findViewById(R.id.gif);
        // The last argument makes each popup focusable, so while it shows it takes touches and a
        // back press dismisses it.
        classifyPopupWindow = new PopupWindow(classifyBrandView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        //排序
        orderPushAnim = getLayoutInflater().inflate(R.layout.order_push_content, null, false);
        sort_progress = orderPushAnim.findViewById(R.id.include_progress);
        sort_gif = (MyGiftView) orderPushAnim.findViewById(R.id.gif);
        popupWindow = new PopupWindow(orderPushAnim, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        moreWindowView = getLayoutInflater().inflate(R.layout.select_flowlayout, null, false);
        select_progress_bar = moreWindowView.findViewById(R.id.include_progress);
        select_progress_gif = (MyGiftView) moreWindowView.findViewById(R.id.gif);
        // The brand popup wraps its content in both directions, unlike the full-width category and
        // sort popups.
        selectPopupWindow = new PopupWindow(moreWindowView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    private void initData() {
        // Shows the hint text when no product name was passed, otherwise the name being searched.
        // name must be non-null here.
        if (name.equals("")) {
            tv_commodity_search.setText("请输入商品名称");
        } else {
            tv_commodity_search.setText(name);
        }

        // The lists exist before the first request so that its reply can append into them, and the
        // two adapters read them directly.
        stockInfos = new ArrayList<StockInfo>();
        beanList = new ArrayList<CommodityListDataBean>();
        gridViewList = new ArrayList<CommodityListDataBean>();

        // 下拉刷新 上拉加载更多
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // The (false, true) proxy receives the load-more wording and the (true, false) proxy
        // receives the refresh wording. The pull-down handlers set the refresh wording again on
        // every pull.
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载");
        mPullRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        mPullRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("更新中...");
        mPullRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开更新");
        // 下拉刷新 上拉加载更多
        mPullRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshGridView.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
        mPullRefreshGridView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
        mPullRefreshGridView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载");
        mPullRefreshGridView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        mPullRefreshGridView.getLoadingLayoutProxy(true, false).setRefreshingLabel("更新中...");
        mPullRefreshGridView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开更新");

        // Initial load of page 1 with the intent's category. Its first successful reply builds and
        // attaches both adapters.
        requestCommodityListData(1, catId);  //第一次

        setListEventListener();
        setGridEventListener();

        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's bean is read from the adapter attached to the clicked view, and its
                // product id opens the detail screen.
                CommodityListDataBean commodityListDataBean = (CommodityListDataBean) parent.getAdapter().getItem(position);
                String productId = commodityListDataBean.getProduct_id();
                commodityListDataBean.getSale_num();
                commodityListDataBean.getDiscount_price();
                StoreDetailActivity.openCommodityDetail(StoreShareActivity.this, productId, "1");
            }
        });

        mPullRefreshGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CommodityListDataBean listDataBean = (CommodityListDataBean) parent.getAdapter().getItem(position);
                String productId = listDataBean.getProduct_id();
                listDataBean.getSale_num();
                listDataBean.getDiscount_price();
                StoreDetailActivity.openCommodityDetail(StoreShareActivity.this, productId, "1");
            }
        });

        ll_sort_down.setOnClickListener(this);
        ll_classify_down.setOnClickListener(this);
    }

    /**
     * 请求购物车数量
     */
    private void requestShopcarNum() {
        // Posts the token and shows the cart count badge from the reply. A network error only logs
        // and shows a toast.
        OkHttpUtils.post().url("https://www.shop.example/fxapp.php?c=shopcar&a=getnum").addParams("token", token).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d("Exception", "Exception =" + e.toString());
                Toast.makeText(StoreShareActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson = new Gson();
                // Every reply here is parsed twice: first as CardRechargeBean only to read the
                // shared error code, then as the endpoint's own bean. Code 0 is success, 1 shows
                // error_info, and 403 opens the login screen. Any other code is ignored.
                CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                if (bean.getError().equals("0")) {
                    ShopcarNumBean shopcarNumBean = gson.fromJson(response, ShopcarNumBean.class);
                    if (shopcarNumBean.getError().equals("0")) {
                        String data = shopcarNumBean.getData();
                        if (!data.equals("0")) {
                            tv_goods_num.setVisibility(View.VISIBLE);

                            // Counts below 100 are shown as they are, and 100 or more show 99+.
                            // For example, 7 shows 7, 99 shows 99 and 150 shows 99+. data must be
                            // a decimal integer string for parseInt.
                            if (Integer.parseInt(data) < 100) {
                                tv_goods_num.setVisibility(View.VISIBLE);
                                tv_goods_num.setText(data);

                            } else {
                                tv_goods_num.setText("99+");
                            }

                        } else {
                            // Only a count of exactly "0" hides the badge.
                            tv_goods_num.setVisibility(View.GONE);
                        }
                    } else {
                        Toast.makeText(StoreShareActivity.this, shopcarNumBean.getError_info(), Toast.LENGTH_LONG).show();
                    }
                    Log.d("response", response);
                } else if (bean.getError().equals("1")) {
                    Toast.makeText(StoreShareActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                } else if (bean.getError().equals("403")) {
                    startActivity(new Intent(StoreShareActivity.this, LoginActivity.class));
                }
            }
        });
    }


    private void setGridEventListener() {
        // Pull-down reloads from page 1. Pull-up asks for the next page until the count shows
        // there is none.
        mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Stamps the refresh header with the current date and time in abbreviated form.
                String label = DateUtils.formatDateTime(
                        StoreShareActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                mPullRefreshGridView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
                mPullRefreshGridView.getLoadingLayoutProxy(true, false).setRefreshingLabel("更新中...");
                mPullRefreshGridView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开更新");

                // The reload starts after 500 ms. Only gridViewList is cleared here. beanList is
                // cleared when the reply arrives, because the page-1 request has set nextPage back
                // to FIRST_PAGE.
                mPullRefreshGridView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gridViewList.clear();
                        if (gridViewFItemAdapter != null) {
                            gridViewFItemAdapter.notifyDataSetChanged();
                        }
                        requestCommodityListData(1, catId);
                        nextPage = FIRST_PAGE;
                    }
                }, 500);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // There is no further page when nextPage already exceeds pagerNum or the whole
                // count fits in 20 items. In that case the footer animation is ended after one
                // second, without a request.
                if (nextPage > pagerNum || Integer.parseInt(totalNum) <= 20) {
                    mPullRefreshGridView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPullRefreshGridView.onRefreshComplete();
                        }
                    }, 1000);

                } else {
                    // nextPage is raised before the request. A failed request lowers it again in
                    // endFailedListRequest, so the next pull asks for the same page.
                    nextPage = nextPage + 1;
                    requestCommodityListData(nextPage, catId);
                }
            }
        });
    }

    private void setListEventListener() {
        // Same pull rules as the grid, applied to the list view.
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                String label = DateUtils.formatDateTime(
                        StoreShareActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                mPullRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
                mPullRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("更新中...");
                mPullRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开更新");

                mPullRefreshListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Here beanList is cleared at once, and gridViewList is cleared by the
                        // page-1 reply.
                        beanList.clear();
                        if (listViewFItemAdapter != null) {
                            listViewFItemAdapter.notifyDataSetChanged();
                        }
                        requestCommodityListData(1, catId);
                        nextPage = FIRST_PAGE;
                    }
                }, 500);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Same end-of-data test as the grid. Both views share nextPage, pagerNum and
                // totalNum, so paging in one view moves the other view's position too.
                if (nextPage > pagerNum || Integer.parseInt(totalNum) <= 20) {
                    mPullRefreshListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPullRefreshListView.onRefreshComplete();
                        }
                    }, 1000);
                } else {
                    nextPage = nextPage + 1;
                    requestCommodityListData(nextPage, catId);
                }
            }
        });
    }

    /**
     * 获取商品信息
     *
     * @param product_id
     */
    private void requestProductInfo(String product_id) {
        // Loads the share data for one product and opens the share dialog with it. The main gif
        // shows until a reply or an error arrives.
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils.post()
                .url("https://www.shop.example/fxapp.php?c=shareproduct&a=share_v1")
                .addParams("token", token)
                .addParams("product_id", product_id)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(StoreShareActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                gif.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response, int id) {
                gif.setVisibility(View.GONE);
                Log.d("response", response);
                Gson gson = new Gson();
                CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                // The generic error code is checked first. Only code 0 goes on to parse the share
                // payload.
                if (bean.getError().equals("0")) {
                    StoreShareBean storeShareBean = gson.fromJson(response, StoreShareBean.class);
                    if (storeShareBean.getError().equals("0")) {
                        // The reply must hold at least one data entry, and only the first entry is
                        // used.
                        StoreDataBean storeDataBean = storeShareBean.getData().get(0);
                        String product_name = storeDataBean.getTitle();
                        String text = storeDataBean.getText();
                        String image = storeDataBean.getImages();
                        String url = storeDataBean.getUrl();
                        String commission = storeDataBean.getCommission();
                        // Stored in the field before the dialog is built, so that showShareWindow
                        // can capture it.
                        mainPicsList = storeDataBean.getMain_pics(); //图片列表
                        showShareWindow(product_name, text, image, url, commission, product_id);

                    } else if (storeShareBean.getError().equals("1")) {
                        Toast.makeText(StoreShareActivity.this, storeShareBean.getError_info(), Toast.LENGTH_LONG).show();
                    }

                } else if (bean.getError().equals("1")) {
                    Toast.makeText(StoreShareActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                } else if (bean.getError().equals("403")) {
                    startActivity(new Intent(StoreShareActivity.this, LoginActivity.class));
                }
            }
        });
    }

    /**
     * 获取商品列表数据
     */
    private void requestCommodityListData(int page, String catId) {
        // 请求第一页时重置页码，使返回后清空旧数据
        if (page == FIRST_PAGE) {
            nextPage = FIRST_PAGE;
        }
        // Shows four gifs, one in the main view and one in each popup, so whichever screen started
        // the load shows progress. All four are hidden again on both the error path and the reply
        // path.
        gif.setVisibility(View.VISIBLE);
        select_progress_gif.setVisibility(View.VISIBLE);
        sort_gif.setVisibility(View.VISIBLE);
        classify_gif.setVisibility(View.VISIBLE);

        // Sends the whole filter state. cat_id comes from the parameter, which every caller passes
        // as the catId field or as the id it has just stored there. brandids carries joinIds, and
        // per_num is taken from Constants.PAGER_NUMBER.
        OkHttpUtils.post().url("https://www.shop.example/fxapp.php?c=productlist&a=index")
                .addParams("token", token)
                .addParams("v14", "1")
                .addParams("is_new", is_new)
                .addParams("orderby", orderby)
                .addParams("name", name)
                .addParams("cat_id", catId)
                .addParams("brandids", joinIds)
                .addParams("page", String.valueOf(page))
                .addParams("per_num", Constants.PAGER_NUMBER)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(StoreShareActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                gif.setVisibility(View.GONE);
                select_progress_gif.setVisibility(View.GONE);
                sort_gif.setVisibility(View.GONE);
                classify_gif.setVisibility(View.GONE);
                // A network error leaves the old rows on screen, because only onResponse clears
                // them.
                endFailedListRequest();
            }

            @Override
            public void onResponse(String response, int id) {
                gif.setVisibility(View.GONE);
                select_progress_gif.setVisibility(View.GONE);
                sort_gif.setVisibility(View.GONE);
                classify_gif.setVisibility(View.GONE);

                // Old rows are dropped only when a reply arrives while nextPage is still
                // FIRST_PAGE, and this happens before the error code is checked. A page-1 reply
                // with an error code therefore leaves both lists empty.
                if (nextPage == FIRST_PAGE) {
                    beanList.clear();
                    gridViewList.clear();
                    if (listViewFItemAdapter != null) {
                        listViewFItemAdapter.notifyDataSetChanged();
                    }
                    if (gridViewFItemAdapter != null) {
                        gridViewFItemAdapter.notifyDataSetChanged();
                    }
                }

                Log.d("response", response);
                Gson gson = new Gson();
                CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                // Any non-zero code ends both refresh animations and steps a later page back,
                // before the code-specific handling below runs.
                if (!bean.getError().equals("0")) {
                    endFailedListRequest();
                }
                if (bean.getError().equals("0")) {
                    CommodityListBean commodityListBean = gson.fromJson(response, CommodityListBean.class);
                    if (commodityListBean.getError().equals("0")) {

                        // A successful load closes whichever filter popup is open. Their dismiss
                        // listeners then restore full window opacity.
                        if (classifyPopupWindow.isShowing()) {
                            classifyPopupWindow.dismiss();
                        }

                        if (selectPopupWindow.isShowing()) {
                            selectPopupWindow.dismiss();
                        }

                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }

                        // Both lists get the same page, so switching views shows the same rows.
                        beanList.addAll(commodityListBean.getData());
                        gridViewList.addAll(commodityListBean.getData());
                        // The empty placeholder depends on all rows loaded so far, not on this
                        // page alone. It also stays visible after a count of 0.
                        if (beanList.size() == 0 || gridViewList.size() == 0) {

                            rl_no_data.setVisibility(View.VISIBLE);

                        } else {
                            rl_no_data.setVisibility(View.GONE);
                        }

                        totalNum = commodityListBean.getCount();
                        // totalNum must parse as an integer. The 20 is fixed here, while the page
                        // size sent to the server comes from Constants.PAGER_NUMBER.
                        pagerNum = Integer.parseInt(totalNum) / 20;
                        // The adapters are created on the first successful reply and only notified
                        // on later ones.
                        if (listViewFItemAdapter == null) {
                            listViewFItemAdapter = new CommodityListViewFItemAdapter();
                            mPullRefreshListView.setAdapter(listViewFItemAdapter);
                        } else {
                            listViewFItemAdapter.notifyDataSetChanged();
                        }

                        // The mode follows the count: 0 disables pulling, 1 to 20 allows only
                        // pull-down refresh, and more than 20 allows both. For example, 15 gives
                        // PULL_FROM_START and 21 gives BOTH.
                        if (Integer.parseInt(totalNum) == 0) {
                            mPullRefreshListView.onRefreshComplete();
                            mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                        } else if (Integer.parseInt(totalNum) <= 20 && Integer.parseInt(totalNum) > 0) {
                            mPullRefreshListView.onRefreshComplete();
                            mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            mPullRefreshListView.onRefreshComplete();
                            mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                        }

                        if (gridViewFItemAdapter == null) {
                            gridViewFItemAdapter = new CommodityGridViewFItemAdapter();
                            mPullRefreshGridView.setAdapter(gridViewFItemAdapter);
                        } else {
                            gridViewFItemAdapter.notifyDataSetChanged();
                        }

                        // Same rules, applied to the grid.
                        if (Integer.parseInt(totalNum) == 0) {
                            mPullRefreshGridView.onRefreshComplete();
                            mPullRefreshGridView.setMode(PullToRefreshBase.Mode.DISABLED);
                        } else if (Integer.parseInt(totalNum) <= 20 && Integer.parseInt(totalNum) > 0) {
                            mPullRefreshGridView.onRefreshComplete();
                            mPullRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

                        } else {
                            mPullRefreshGridView.onRefreshComplete();
                            mPullRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                    } else if (commodityListBean.getError().equals("1")) {
                        Toast.makeText(StoreShareActivity.this, commodityListBean.getError_info(), Toast.LENGTH_LONG).show();
                    }
                } else if (bean.getError().equals("1")) {
                    Toast.makeText(StoreShareActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                } else if (bean.getError().equals("403")) {
                    startActivity(new Intent(StoreShareActivity.this, LoginActivity.class));
                }
            }
        });
    }

    /**
     * Ends both refresh animations after a failed list request and steps a later page back.
     */
    private void endFailedListRequest() {
        // Only later pages are stepped back, so nextPage never drops below FIRST_PAGE. For
        // example, a failed page 3 leaves nextPage at 2, and the next pull-up asks for page 3
        // again.
        if (nextPage > FIRST_PAGE) {
            nextPage = nextPage - 1;
        }
        // Both views are completed because either one may have started the request.
        mPullRefreshListView.onRefreshComplete();
        mPullRefreshGridView.onRefreshComplete();
    }

    @Override
    public void onClick(View v) {
        // Handles the filter bar, the view switch, back, search and cart clicks.
        switch (v.getId()) {
            case R.id.ll_classify_down:
                showClassifyPopupWindow(v);
                break;
            case R.id.ll_sort_down:
                this.showOrderPopupWindow(v);
                break;


            case R.id.ll_more_select_down:
                this.showMoreSelectedwindow(v);
                break;

            // Each switch icon hides itself and shows the other, and both cases flip the
            // visibility of the list and the grid. Starting from the list, one tap shows the grid,
            // and the next tap shows the list again.
            case R.id.iv_listview_switch:
                iv_listview_switch.setVisibility(View.GONE);
                iv_gridview_switch.setVisibility(View.VISIBLE);

                if (mPullRefreshGridView.getVisibility() == View.GONE) {
                    mPullRefreshGridView.setVisibility(View.VISIBLE);

                } else {
                    mPullRefreshGridView.setVisibility(View.GONE);
                }

                if (mPullRefreshListView.getVisibility() == View.VISIBLE) {
                    mPullRefreshListView.setVisibility(View.GONE);
                } else {
                    mPullRefreshListView.setVisibility(View.VISIBLE);
                }

                break;

            case R.id.iv_gridview_switch:
                iv_listview_switch.setVisibility(View.VISIBLE);
                iv_gridview_switch.setVisibility(View.GONE);
                if (mPullRefreshGridView.getVisibility() == View.GONE) {
                    mPullRefreshGridView.setVisibility(View.VISIBLE);

                } else {
                    mPullRefreshGridView.setVisibility(View.GONE);
                }

                if (mPullRefreshListView.getVisibility() == View.VISIBLE) {
                    mPullRefreshListView.setVisibility(View.GONE);
                } else {
                    mPullRefreshListView.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.iv_back_commodity_search:
                this.finish();
                break;

            case R.id.ll_search:
                // Both search entries open the search screen with the same argument.
                CommoditySearchActivity.openCommoditySearch(this,"2");
                break;

            case R.id.tv_commodity_search:
                CommoditySearchActivity.openCommoditySearch(this,"2");
                break;

            case R.id.iv_shopping_car:
                HomeActivity.openShoppingCarFragment(this,"2");
                break;
        }
    }


    /**
     * 显示分类弹出菜单
     *
     * @param view
     */
    private void showClassifyPopupWindow(View view) {
        // Views are looked up from the reused popup content on each opening, and the listeners
        // below are set again each time.
        lv_classify_left = (ListView) classifyBrandView.findViewById(R.id.lv_classify_left);
        lv_classify_right = (ListView) classifyBrandView.findViewById(R.id.lv_classify_right);

        classifyPopupWindow.setTouchable(true);
        classifyPopupWindow.setOutsideTouchable(true);
        // A background drawable is set together with outside-touchable, so a tap outside the popup
        // dismisses it.
        classifyPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        // Drops the popup below the tapped filter item, offset 40 px to the right and 40 px down.
        classifyPopupWindow.showAsDropDown(view, 40, 40);

        // The left list is rebuilt on each opening: a local 全部 entry first, then the categories
        // from requestCommodityClassifyData appended when its reply arrives.
        if (classifyBeenList != null) {
            classifyBeenList.clear();
        }
        CommodityClassifyDataBean bean = new CommodityClassifyDataBean();
        bean.setCat_name("全部");
        classifyBeenList.add(bean);
        requestCommodityClassifyData();

        lv_classify_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // leftPosition is kept for the next opening, and the right-hand mark goes back to
                // its first row.
                leftPosition = position;
                selectedPosition = 0;

                // Row 0 (全部) clears the category, sort and new-only filters but leaves the brand
                // filter in joinIds. The right list then shows only 全部, and page 1 is reloaded.
                if (position == 0 && classifyTwoBeenList != null) {
                    classifyTwoBeenList.clear();
                    CommodityClassifyDataBean bean = new CommodityClassifyDataBean();
                    bean.setCat_name("全部");
                    classifyTwoBeenList.add(bean);

                    itemRightAdapter = new ClassifyItemRightAdapter(StoreShareActivity.this, classifyTwoBeenList, selectedPosition);
                    lv_classify_right.setAdapter(itemRightAdapter);
                    is_new = "";
                    orderby = "";
                    catId = "";
                    requestCommodityListData(1, catId);
                }
                // Any other row sets catId, fetches its sub-categories and reloads page 1 for that
                // category. If the category has no sub-categories, the sub-category reply requests
                // page 1 once more.
                if (position != 0) {
                    CommodityClassifyDataBean classifyDataBean = (CommodityClassifyDataBean) parent.getAdapter().getItem(position);
                    String cat_id = classifyDataBean.getId();
                    catId = cat_id;
                    requestTwoClassifyData(cat_id);

                     /* 根据catId查商品列表 */
                    requestCommodityListData(1, cat_id);
                }
                classifyItemAdapter.clearSelection(position);
                classifyItemAdapter.notifyDataSetChanged();
            }
        });

        lv_classify_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedPosition = position;

                // Row 0 of the right list keeps the parent's catId, so the current list stays as
                // it is. Other rows narrow catId to the sub-category and reload page 1.
                if (position != 0) {
                    CommodityClassifyDataBean item = (CommodityClassifyDataBean) parent.getAdapter().getItem(position);
                    catId = item.getId();
                    requestCommodityListData(1, catId);
                }

                itemRightAdapter.clearSelection(position);
                itemRightAdapter.notifyDataSetChanged();
            }
        });

        // The window is dimmed to 70% opacity while the popup shows. The dismiss listener restores
        // full opacity and also hides rl_transcent.
        android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        classifyPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                rl_transcent.setVisibility(View.GONE);
                android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * 根据分类ID获取子分类列表
     */
    private void requestTwoClassifyData(final String cat_id) {
        // Fetches the sub-categories of cat_id into the right-hand list, which every reply heads
        // with a local 全部 entry.
        classify_gif.setVisibility(View.VISIBLE);
        OkHttpUtils.post()
                .url("https://www.shop.example/fxapp.php?c=category&a=index")
                .addParams("token", token)
                .addParams("cat_id", cat_id)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d("Exception", "Exception =" + e.toString());
                Toast.makeText(StoreShareActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                classify_gif.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response, int id) {
                classify_gif.setVisibility(View.GONE);
                // The right list is reset on every reply, even one with an error code. In that
                // case it holds only 全部 and no new adapter is attached.
                if (classifyTwoBeenList != null) {
                    classifyTwoBeenList.clear();
                }
                CommodityClassifyDataBean bean1 = new CommodityClassifyDataBean();
                bean1.setCat_name("全部");
                classifyTwoBeenList.add(bean1);
                Gson gson = new Gson();
                CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                if (bean.getError().equals("0")) {
                    CommodityClassifyBean classifyBean = gson.fromJson(response, CommodityClassifyBean.class);
                    if (classifyBean.getError().equals("0")) {

                        classifyTwoBeenList.addAll(classifyBean.getData());
                        // A size of 1 means the reply held no sub-categories. catId is then set to
                        // the parent and page 1 is requested again with it.
                        if (classifyTwoBeenList.size() == 1) {
                            catId = cat_id;
                            itemRightAdapter = new ClassifyItemRightAdapter(StoreShareActivity.this, classifyTwoBeenList, selectedPosition);
                            lv_classify_right.setAdapter(itemRightAdapter);

                            /* 根据catId查商品列表 */
                            requestCommodityListData(1, catId);

                        } else {

                            itemRightAdapter = new ClassifyItemRightAdapter(StoreShareActivity.this, classifyTwoBeenList, selectedPosition);
                            lv_classify_right.setAdapter(itemRightAdapter);
                        }
                    } else {
                        Toast.makeText(StoreShareActivity.this, classifyBean.getError_info(), Toast.LENGTH_SHORT).show();
                    }

                } else if (bean.getError().equals("1")) {
                    Toast.makeText(StoreShareActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                } else if (bean.getError().equals("403")) {
                    startActivity(new Intent(StoreShareActivity.this, LoginActivity.class));
                }
            }
        });
    }

    /**
     * 下拉分类列表获取
     */
    private void requestCommodityClassifyData() {
        // Uses the same endpoint without cat_id and appends the reply to the left list after the
        // 全部 entry added by showClassifyPopupWindow.
        classify_gif.setVisibility(View.VISIBLE);
        OkHttpUtils.post().url("https://www.shop.example/fxapp.php?c=category&a=index").addParams("token", token).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d("Exception", "Exception =" + e.toString());
                Toast.makeText(StoreShareActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                classify_gif.setVisibility(View.GONE);

            }

            @Override
            public void onResponse(String response, int id) {
                classify_gif.setVisibility(View.GONE);
                Gson gson = new Gson();
                CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                if (bean.getError().equals("0")) {
                    CommodityClassifyBean classifyBean = gson.fromJson(response, CommodityClassifyBean.class);
                    if (classifyBean.getError().equals("0")) {
                        classifyBeenList.addAll(classifyBean.getData());
                        // A new adapter is built on each reply with the saved leftPosition, so the
                        // last chosen row stays marked when the popup reopens.
                        classifyItemAdapter = new ClassifyItemAdapter(StoreShareActivity.this, classifyBeenList, leftPosition);
                        lv_classify_left.setAdapter(classifyItemAdapter);

                    } else {
                        Toast.makeText(StoreShareActivity.this, classifyBean.getError_info(), Toast.LENGTH_SHORT).show();
                    }
                } else if (bean.getError().equals("1")) {
                    Toast.makeText(StoreShareActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                } else if (bean.getError().equals("403")) {
                    startActivity(new Intent(StoreShareActivity.this, LoginActivity.class));
                }

            }
        });
    }

    /**
     * 显示更多筛选弹出菜单
     *
     * @param view
     */
    private void showMoreSelectedwindow(View view) {
        // Looks up the tag layout and buttons in the reused popup view, shows the popup, and sets
        // the listeners again on each opening.
        select_flow_layout = (FlowTagLayout) moreWindowView.findViewById(R.id.select_flow_layout);
        TextView select_clear = (TextView) moreWindowView.findViewById(R.id.select_clear);
        TextView select_sure = (TextView) moreWindowView.findViewById(R.id.select_sure);
        selectPopupWindow.setTouchable(true);
        selectPopupWindow.setOutsideTouchable(true);
        selectPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        selectPopupWindow.showAsDropDown(view, 40, 40);
        select_flow_layout.setTagCheckedMode(2); // 多选
        select_flow_layout.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList, int j, boolean marked) {
                SelectDataBean selectDataBean = (SelectDataBean) parent.getAdapter().getItem(j);
                String brand_id = selectDataBean.getBrand_id();

                // Ticking adds the brand id once and unticking removes it, then joinIds is
                // rebuilt. For example, ticking 3 then 8 gives "3,8", and unticking 3 leaves "8".
                // brandids starts empty, so the first toggle replaces any joinIds passed in the
                // intent.
                if (marked) {//选中
                    if (!brandids.contains(brand_id)) {
                        brandids.add(brand_id);
                    }

                } else {//取消
                    if (brandids.contains(brand_id)) {
                        brandids.remove(brand_id);
                    }
                }
                joinIds = StringUtils.join(brandids.toArray(), ",");

            }

        });

        // 获取品牌列表
        requestMOreSelectData();

        // Confirm reloads page 1 with the current joinIds. The popup closes once that reply
        // succeeds.
        select_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCommodityListData(1, catId);
            }
        });

        // Clear empties the brand filter and refreshes the tags but does not reload the list. The
        // next load sends an empty brandids.
        select_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                joinIds = "";
                brandids.clear();
                if (selectProAdapter != null) {
                    selectProAdapter.notifyDataSetChanged();
                }
            }
        });

        // Dims the window while the brand popup shows. Unlike the category popup, its dismiss
        // listener restores only the opacity.
        android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        selectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });

    }

    /**
     * 获取品牌列表
     */
    private void requestMOreSelectData() {
        // Loads the brand tags for the popup. The gif inside the popup shows until a reply or an
        // error arrives.
        select_progress_gif.setVisibility(View.VISIBLE);
        OkHttpUtils.post().url("https://www.shop.example/fxapp.php?c=brand&a=index").addParams("token", token).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d("Exception", "Exception =" + e.toString());
                Toast.makeText(StoreShareActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                select_progress_gif.setVisibility(View.GONE);

            }

            @Override
            public void onResponse(String response, int id) {

                select_progress_gif.setVisibility(View.GONE);
                Gson gson = new Gson();
                CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                if (bean.getError().equals("0")) {
                    SelectBean selectBean = gson.fromJson(response, SelectBean.class);
                    if (selectBean.getError().equals("0")) {
                        List<SelectDataBean> selectList = selectBean.getData();

                        // The brand adapter is created only on the first successful reply. Later
                        // replies leave the existing tags in place.
                        if (selectProAdapter == null) {
                            selectProAdapter = new SelectProAdapter(StoreShareActivity.this, selectList);
                            select_flow_layout.setAdapter(selectProAdapter);
                            selectProAdapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(StoreShareActivity.this, selectBean.getError_info(), Toast.LENGTH_SHORT).show();
                    }
                } else if (bean.getError().equals("1")) {
                    Toast.makeText(StoreShareActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                } else if (bean.getError().equals("403")) {
                    startActivity(new Intent(StoreShareActivity.this, LoginActivity.class));
                }
            }
        });

    }

    /**
     * 显示排序弹出菜单
     *
     * @param view
     */
    private void showOrderPopupWindow(View view) {
        // Each opening shows the reused sort popup and builds a fresh adapter with the current
        // sort row marked.
        lv_commodity_sort = (ListView) orderPushAnim.findViewById(R.id.lv_commodity_sort);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        popupWindow.showAsDropDown(view, 40, 40);
        // The order of these rows fixes the row-to-orderby mapping in the click listener below.
        String[] sortCommodity = new String[]{"销量从高到低", "销量从低到高", "价格从低到高", "价格从高到低", "最新上架"};
        final CommoditySortAdapter sortAdapter = new CommoditySortAdapter(this, sortCommodity, moreSelectPosition);
        lv_commodity_sort.setAdapter(sortAdapter);

        lv_commodity_sort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                moreSelectPosition = position;
                // Rows 0 to 3 set orderby and keep is_new, and row 4 sets is_new to 1 and keeps
                // orderby. Choosing 最新上架 and then 价格从低到高 therefore sends is_new 1 with orderby
                // price_up. Only category row 0 clears both.
                if (position == 0) {
                    orderby = "sale_num_down";
                    requestCommodityListData(1, catId);

                } else if (position == 1) {
                    orderby = "sale_num_up";
                    requestCommodityListData(1, catId);

                } else if (position == 2) {
                    orderby = "price_up";
                    requestCommodityListData(1, catId);

                } else if (position == 3) {
                    orderby = "price_down";
                    requestCommodityListData(1, catId);

                }

                if (position == 4) {
                    is_new = "1";
                    requestCommodityListData(1, catId);
                }

                sortAdapter.clearSelection(position);
                sortAdapter.notifyDataSetChanged();

            }

        });

        android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * 网格商品Adapter
     */
    class CommodityGridViewFItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Count, item and position-based id all come straight from gridViewList. The list must
            // be changed on the UI thread and followed by notifyDataSetChanged before the grid
            // redraws.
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
            final GridViewHolder viewHolder;

            // A cell is inflated only when no recycled view is offered. The holder kept in the
            // view's tag saves repeated findViewById lookups.
            if (convertView == null) {
                viewHolder = new GridViewHolder();
                convertView = View.inflate(StoreShareActivity.this, R.layout.share_fragment_gridview_adapter, null);
                viewHolder.iv_commodity_picture = (ImageView) convertView.findViewById(R.id.iv_commodity_picture);
                viewHolder.iv_baoyou = (ImageView) convertView.findViewById(R.id.iv_baoyou);
                viewHolder.iv_commodity_shopping_car = (ImageView) convertView.findViewById(R.id.iv_commodity_shopping_car);
                viewHolder.iv_putaway = (ImageView) convertView.findViewById(R.id.iv_putaway);
                viewHolder.iv_soldout = (ImageView) convertView.findViewById(R.id.iv_soldout);
                viewHolder.tv_commodity_title = (TextView) convertView.findViewById(R.id.tv_commodity_title);
                viewHolder.tv_commodity_market_price = (TextView) convertView.findViewById(R.id.tv_commodity_market_price);
                viewHolder.tv_gridview_commission = (TextView) convertView.findViewById(R.id.tv_gridview_commission);
                viewHolder.zhezhao = (RelativeLayout) convertView.findViewById(R.id.zhezhao);
                viewHolder.tv_kucun = (TextView) convertView.findViewById(R.id.tv_kucun);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (GridViewHolder) convertView.getTag();
            }

            final CommodityListDataBean dataBean = gridViewList.get(position);
            String freeFeeFlag = dataBean.getFree_fee();
            // Only a free_fee of exactly "1" shows iv_baoyou; a missing one hides it.
            if ("1".equals(freeFeeFlag)) {
                viewHolder.iv_baoyou.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iv_baoyou.setVisibility(View.GONE);
            }

            // The stock label and the sold-out overlay are set only when usable_qty is present.
            // The overlay covers the cell when stock is exactly "0", and a stock of 5 shows as
            // 库存5.
            if (dataBean.getUsable_qty() != null) {
                viewHolder.tv_kucun.setText("库存" +dataBean.getUsable_qty());

                if (dataBean.getUsable_qty().equals("0")){
                    viewHolder.zhezhao.setVisibility(View.VISIBLE);

                }else {
                    viewHolder.zhezhao.setVisibility(View.GONE);
                }
            }

            viewHolder.tv_commodity_title.setText(dataBean.getProduct_name());
            dataBean.getDiscount_price();
            String price = dataBean.getRetail_price();
            String rebate_money = dataBean.getRebate_money();
            // Shows the retail price and the rebate as strings taken from the bean. For example,
            // 12.50 and 1.20 give "¥12.50 / " and "赚¥ 1.20".
            viewHolder.tv_commodity_market_price.setText("¥" + price + " / ");
            viewHolder.tv_gridview_commission.setText("赚¥ " + rebate_money);

            // Picasso shows the same image while loading and when the load fails.
            Picasso.with(StoreShareActivity.this)
                    .load(dataBean.getPic())
                    .placeholder(R.mipmap.shuangmo_threex)
                    .error(R.mipmap.shuangmo_threex)
                    .into(viewHolder.iv_commodity_picture);

            // The listener is set on every bind, so a recycled cell acts for the product it now
            // shows. It starts the share flow through requestProductInfo.
            viewHolder.iv_commodity_shopping_car.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    requestProductInfo(dataBean.getProduct_id());
                }
            });
            return convertView;
        }

        class GridViewHolder {
            public ImageView iv_baoyou, iv_commodity_picture, iv_commodity_shopping_car, iv_putaway, iv_soldout;
            public TextView tv_commodity_market_price, tv_commodity_title, tv_gridview_commission;
            public RelativeLayout  zhezhao;
            public TextView tv_kucun;
        }
    }

    /**
     * 列表商品Adapter
     */
    class CommodityListViewFItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Works like the grid adapter, but over beanList with the list row layout. Its share
            // button is a TextView.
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
            final ListViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ListViewHolder();
                convertView = View.inflate(StoreShareActivity.this, R.layout.share_fragment_listview_adapter, null);
                viewHolder.iv_commodity_picture = (ImageView) convertView.findViewById(R.id.iv_commodity_picture);
                viewHolder.iv_baoyou = (ImageView) convertView.findViewById(R.id.iv_baoyou);
                viewHolder.iv_commodity_shopping_car = (TextView) convertView.findViewById(R.id.iv_commodity_shopping_car);
                viewHolder.tv_commodity_title = (TextView) convertView.findViewById(R.id.tv_commodity_title);
                viewHolder.tv_commodity_market_price = (TextView) convertView.findViewById(R.id.tv_commodity_market_price);
                viewHolder.tv_comcommission = (TextView) convertView.findViewById(R.id.tv_comcommission);
                viewHolder.tv_kucun = (TextView) convertView.findViewById(R.id.tv_kucun);
                viewHolder.tv_putaway = (TextView) convertView.findViewById(R.id.tv_putaway);
                viewHolder.tv_sold_out = (TextView) convertView.findViewById(R.id.tv_sold_out);
                viewHolder.zhezhao = (RelativeLayout) convertView.findViewById(R.id.zhezhao);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ListViewHolder) convertView.getTag();
            }

            final CommodityListDataBean dataBean = beanList.get(position);

            String freeFeeFlag = dataBean.getFree_fee();
            if ("1".equals(freeFeeFlag)) {
                viewHolder.iv_baoyou.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iv_baoyou.setVisibility(View.GONE);
            }

            // Same stock and sold-out rule as the grid cell.
            if (dataBean.getUsable_qty() != null) {
                viewHolder.tv_kucun.setText("库存" + dataBean.getUsable_qty());

                if (dataBean.getUsable_qty().equals("0")){
                    viewHolder.zhezhao.setVisibility(View.VISIBLE);
                }else {
                    viewHolder.zhezhao.setVisibility(View.GONE);
                }
            }

            viewHolder.tv_commodity_title.setText(dataBean.getProduct_name());
            dataBean.getMarket_price();
            dataBean.getDiscount_price();
            String price = dataBean.getRetail_price();
            String rebate_money = dataBean.getRebate_money();
            viewHolder.tv_commodity_market_price.setText("¥" + price + " / ");
            viewHolder.tv_comcommission.setText("赚¥ " + rebate_money);
            Picasso.with(StoreShareActivity.this)
                    .load(dataBean.getPic())
                    .placeholder(R.mipmap.danmo_threex)
                    .error(R.mipmap.danmo_threex)
                    .into(viewHolder.iv_commodity_picture);

            // Set on every bind for the same reason as in the grid, and it starts the same share
            // flow.
            viewHolder.iv_commodity_shopping_car.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestProductInfo(dataBean.getProduct_id());
                }
            });

            return convertView;
        }

        class ListViewHolder {
            public ImageView iv_baoyou, iv_commodity_picture;
            public TextView iv_commodity_shopping_car, tv_comcommission;
            public TextView tv_putaway, tv_sold_out, tv_kucun;
            public TextView tv_commodity_market_price, tv_commodity_title;
            public RelativeLayout zhezhao;
        }
    }

    /**
     * 自定义分享菜单
     */
    private void showShareWindow(final String share_title, final String share_text, final String share_image, final String share_url, String commission, final String product_id) {
        // Builds a new dialog on every call, showing the commission. Each action is recognised by
        // its ItemText string, so these labels must match the labels the dialog lists.
        shareDialog = new ShareDialog(this, commission);
        // Captured so that a later requestProductInfo reply, which replaces mainPicsList, does not
        // change what this dialog downloads.
        final List<Main_pics> main_pics = mainPicsList;

        shareDialog.setCancelButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        });
        shareDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                @SuppressWarnings("unchecked")
                HashMap<String, Object> item = (HashMap<String, Object>) arg0.getItemAtPosition(arg2);
                // WeChat friend and Moments share a web page with title, text, image and link, and
                // only when WeChat is installed and supported. Otherwise a toast asks the user to
                // install it.
                if (item.get("ItemText").equals("微信好友")) {
                    Boolean isInstallWX = AppHelper.isWXAppInstalledAndSupported(StoreShareActivity.this);
                    if (isInstallWX) {
                        Platform.ShareParams sp = new Platform.ShareParams();
                        sp.setShareType(Platform.SHARE_WEBPAGE); // 网页
                        sp.setTitle(share_title);
                        sp.setText(share_text);
                        sp.setImageUrl(share_image);
                        sp.setUrl(share_url);

                        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                        // Each platform listener reports through handler: its own success code, 6
                        // with the error message, or 5 on cancel.
                        wechat.setPlatformActionListener(new PlatformActionListener() {
                            @Override
                            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                handler.sendEmptyMessage(1);
                            }

                            @Override
                            public void onError(Platform platform, int i, Throwable throwable) {
                                throwable.printStackTrace();
                                Message msg = new Message();
                                msg.what = 6;
                                msg.obj = throwable.getMessage();
                                handler.sendMessage(msg);
                            }

                            @Override
                            public void onCancel(Platform platform, int i) {
                                handler.sendEmptyMessage(5);
                            }
                        });
                        wechat.share(sp);
                    }else {
                        Toast.makeText(StoreShareActivity.this, "请先安装微信", Toast.LENGTH_LONG).show();
                    }
                } else if (item.get("ItemText").equals("朋友圈")) {
                    Boolean isInstallWX = AppHelper.isWXAppInstalledAndSupported(StoreShareActivity.this);
                    if (isInstallWX) {
                        Platform.ShareParams sp = new Platform.ShareParams();
                        sp.setShareType(Platform.SHARE_WEBPAGE); // 网页
                        sp.setTitle(share_title);
                        sp.setText(share_text);
                        sp.setImageUrl(share_image);
                        sp.setUrl(share_url);

                        Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
                        wechatMoments.setPlatformActionListener(new PlatformActionListener() {
                            @Override
                            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                handler.sendEmptyMessage(3);
                            }

                            @Override
                            public void onError(Platform platform, int i, Throwable throwable) {
                                throwable.printStackTrace();
                                Message msg = new Message();
                                msg.what = 6;
                                msg.obj = throwable.getMessage();
                                handler.sendMessage(msg);
                            }

                            @Override
                            public void onCancel(Platform platform, int i) {
                                handler.sendEmptyMessage(5);
                            }
                        });
                        wechatMoments.share(sp);
                    }else {
                        Toast.makeText(StoreShareActivity.this, "请先安装微信", Toast.LENGTH_LONG).show();
                    }
                } else if (item.get("ItemText").equals("QQ好友")) {
                    // QQ is detected by its package name. The QQ share sets the link both as the
                    // url and as the title link.
                    Boolean isInstallQQ = AppHelper.isSpecialApplInstalled(StoreShareActivity.this, "com.tencent.mobileqq");
                    if (isInstallQQ) {
                        Platform.ShareParams sp = new Platform.ShareParams();
                        sp.setTitle(share_title);
                        sp.setText(share_text);
                        sp.setImageUrl(share_image);
                        sp.setUrl(share_url);
                        sp.setTitleUrl(share_url); // 标题的超链接

                        Platform qq = ShareSDK.getPlatform(QQ.NAME);
                        qq.setPlatformActionListener(new PlatformActionListener() {
                            @Override
                            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                handler.sendEmptyMessage(4);
                            }

                            @Override
                            public void onError(Platform platform, int i, Throwable throwable) {
                                throwable.printStackTrace();
                                Message msg = new Message();
                                msg.what = 6;
                                msg.obj = throwable.getMessage();
                                handler.sendMessage(msg);
                            }

                            @Override
                            public void onCancel(Platform platform, int i) {
                                handler.sendEmptyMessage(5);
                            }
                        });
                        qq.share(sp);
                    }else {
                        Toast.makeText(StoreShareActivity.this, "请先安装手机QQ", Toast.LENGTH_LONG).show();
                    }
                }  else if (item.get("ItemText").equals("复制链接")) {
                    // Copy puts only the link on the clipboard, under the label url.
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setPrimaryClip(ClipData.newPlainText("url", share_url));
                    Toast.makeText(StoreShareActivity.this, "已复制到剪切板", Toast.LENGTH_LONG).show();
                } else if (item.get("ItemText").equals("QQ空间")) {
                    Boolean isInstallQQ = AppHelper.isSpecialApplInstalled(StoreShareActivity.this, "com.tencent.mobileqq");
                    if (isInstallQQ) {
                        // QZone shares the title, text and link without an image, using the same
                        // QQ install check.
                        Platform.ShareParams sp = new Platform.ShareParams();
                        sp.setTitle(share_title);
                        sp.setText(share_text);
                        sp.setUrl(share_url);
                        sp.setTitleUrl(share_url); // 标题的超链接

                        Platform qq = ShareSDK.getPlatform(QZone.NAME);
                        qq.setPlatformActionListener(new PlatformActionListener() {
                            @Override
                            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                handler.sendEmptyMessage(2);
                            }

                            @Override
                            public void onError(Platform platform, int i, Throwable throwable) {
                                throwable.printStackTrace();
                                Message msg = new Message();
                                msg.what = 6;
                                msg.obj = throwable.getMessage();
                                handler.sendMessage(msg);
                            }

                            @Override
                            public void onCancel(Platform platform, int i) {
                                handler.sendEmptyMessage(5);
                            }
                        });
                        qq.share(sp);
                    }else {
                        Toast.makeText(StoreShareActivity.this, "请先安装手机QQ", Toast.LENGTH_LONG).show();
                    }
                } else if (item.get("ItemText").equals("短信")) {
                    // SMS needs no install check and sends the title and link as one text. For
                    // example, title A and link B give "A B".
                    Platform.ShareParams sp = new Platform.ShareParams();
                    sp.setText(share_title+" "+share_url);

                    Platform qq = ShareSDK.getPlatform(ShortMessage.NAME);
                    qq.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                            handler.sendEmptyMessage(7);
                        }

                        @Override
                        public void onError(Platform platform, int i, Throwable throwable) {
                            throwable.printStackTrace();
                            Message msg = new Message();
                            msg.what = 6;
                            msg.obj = throwable.getMessage();
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onCancel(Platform platform, int i) {
                            handler.sendEmptyMessage(5);
                        }
                    });
                    qq.share(sp);
                } else if (item.get("ItemText").equals("查看二维码")) {
                    // Opens the QR code screen for this product id.
                    ProductQRCodeActivity.openProductQRCode(StoreShareActivity.this, product_id);

                }else if (item.get("ItemText").equals("下载商品图")){
                    // The download loop runs on a new thread, so fetching and saving the pictures
                    // stay off the UI thread. The success toast is posted back with runOnUiThread
                    // once the loop ends.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // main_pics comes from the requestProductInfo reply that opened
                            // this dialog. Each main picture is saved separately, in list order.
                            for (int i = 0; i < main_pics.size(); i++) {
                                Main_pics mainPics = main_pics.get(i);
                                String url = mainPics.getPic_path(); //原图
                                Bitmap bitmap = AppHelper.decodeUriAsBitmapFromNet(url);
                                AppHelper.saveImageToGallery(StoreShareActivity.this, bitmap);
                            }

                            StoreShareActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(StoreShareActivity.this, "下载图片成功", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }).start();

                }
                // Every action, including those that only show a toast, closes the dialog once the
                // action has started.
                shareDialog.dismiss();
            }
        });
    }

}
