/*
 * Shows one product category as a paged, pull-to-refresh list and lets the user put sizes of a
 * product into the shopping cart from a bottom popup. The launcher passes a category title, an
 * endpoint and a form-field name. onCreate turns the title into a numeric code, and pages of
 * results are appended to beanList, which the inner adapter renders directly. Tapping a row opens
 * the detail screen. Tapping a row's cart icon fetches the product's stock entries and opens the
 * popup. The popup's confirm button posts the chosen quantities as Base64-encoded JSON to the cart
 * endpoint.
 */
package com.gallevik.zxkjl.mhdh.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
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
import com.gallevik.zxkjl.mhdh.adapter.GVCommoditySearchAdapter;
import com.gallevik.zxkjl.mhdh.adapter.ShoppingAdapter;
import com.gallevik.zxkjl.mhdh.bean.CardRechargeBean;
import com.gallevik.zxkjl.mhdh.bean.CommodityDetailBean;
import com.gallevik.zxkjl.mhdh.bean.CommodityDetailDataBean;
import com.gallevik.zxkjl.mhdh.bean.CommodityListBean;
import com.gallevik.zxkjl.mhdh.bean.CommodityListDataBean;
import com.gallevik.zxkjl.mhdh.bean.Dimension;
import com.gallevik.zxkjl.mhdh.bean.ShoppingCarDataBean;
import com.gallevik.zxkjl.mhdh.bean.StockInfo;
import com.gallevik.zxkjl.mhdh.library.PullToRefreshBase;
import com.gallevik.zxkjl.mhdh.library.PullToRefreshListView;
import com.gallevik.zxkjl.mhdh.utils.MyApplication;
import com.gallevik.zxkjl.mhdh.utils.SharePreUtil;
import com.gallevik.zxkjl.mhdh.utils.Constants;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Also acts as the click listener for the back arrow, which is the only view id it handles.
 */
public class NewCommodityActivity extends BaseActivity implements View.OnClickListener {


  private ImageView iv_back_new_commodity;
  /**
   * Rows from every page loaded so far, in arrival order. The adapter reads this list live. A
   * pull-down, the back arrow and onDestroy clear it.
   */
  private List<CommodityListDataBean> beanList;
  private List<CommodityDetailDataBean> productList;
  private RelativeLayout rl_no_data;
  private View progressBar;
  /**
   * Total item count as the server sent it, kept as a string and parsed each time it is compared.
   */
  private String totalNum;
  /**
   * Highest page number by integer division of the total by 20; for a count of 45 it is 2.
   */
  private int pagerNum;
  private CommodityListViewFItemAdapter itemAdapter;
  private static final int FIRST_PAGE = 1;
  /**
   * Last page requested. Pull-down resets it to FIRST_PAGE and each accepted pull-up increments it
   * before requesting.
   */
  private int nextPage = 1;
  private boolean isMore = true;
  private Handler mHandler;
  private String token;
  private RelativeLayout rl_new_putaway;
  private RelativeLayout rl_new_commodity;
  private RelativeLayout rl_new_commodity_activity;
  private LinearLayout ll_shoppingcar_bottom;
  private ListView lv_shoppingcar_home;
  private View carProgressBar;
  private PopupWindow shoppingCarPopupWindow;
  private GVCommoditySearchAdapter searchAdapter;
  /**
   * Stock entries of the product most recently fetched by requestProductInfo. The popup and its
   * confirm button index into this list in step with the ShoppingAdapter rows built from it.
   */
  private List<StockInfo> stockInfos;
  private ShoppingAdapter shoppingAdapter;
  private List<ShoppingCarDataBean> carDataList;
  /**
   * Used as the name of an extra form field in requestOtherTypeData, with params_num as its value.
   */
  private String params;
  private String commodityClassify;
  private String url;
  /**
   * Numeric code derived in onCreate from the param name and the category title. It stays null for
   * any combination not listed there.
   */
  String params_num = null;

  /**
   * Starts the screen with the three extras that onCreate reads. The url decides which loader
   * runs, and params becomes a form field name, so all three must be non-null.
   */
  public static void showCommodityClassify(Context context, String commodityClassify, String url,
      String params) {
    Intent intent = new Intent();
    intent.setClass(context, NewCommodityActivity.class);
    intent.putExtra("commodityClassify", commodityClassify);
    intent.putExtra("url", url);
    intent.putExtra("params", params);
    context.startActivity(intent);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_new_commodity);
    MyApplication.getInstance().addActivity(this);
    params = getIntent().getStringExtra("params");
    commodityClassify = getIntent().getStringExtra("commodityClassify");
    // params and commodityClassify are compared with equals on the extras themselves, so a missing
    // extra throws here. Under "type", four fixed titles map to codes 1 to 4. Under "sex", two
    // titles map to 1 and 2. "isnew" always gets 1, whatever the title.
    if (params.equals("type")) {
      if (commodityClassify.equals("鞋包")) {
        params_num = "1";
      } else if (commodityClassify.equals("服饰")) {
        params_num = "2";
      } else if (commodityClassify.equals("配件专区")) {
        params_num = "3";
      } else if (commodityClassify.equals("户外专区")) {
        params_num = "4";
      }
    } else if (params.equals("sex")) {
      if (commodityClassify.equals("男士专区")) {
        params_num = "1";
      } else if (commodityClassify.equals("女士专区")) {
        params_num = "2";
      }
    } else if (params.equals("isnew")) {
      params_num = "1";
    }

    url = getIntent().getStringExtra("url");
    // initView must run first, because initData uses mPullRefreshListView and progressBar, which
    // are only assigned there.
    initView();
    initData();
  }

  private void initView() {
    // Falls back to the literal "token" when no token is stored. The value is sent with every
    // request on this screen.
    token = SharePreUtil.getString(NewCommodityActivity.this, "token", "token");
    iv_back_new_commodity = (ImageView) findViewById(R.id.iv_back_new_commodity);
    iv_back_new_commodity.setOnClickListener(this);
    TextView tv_commodity_classify = (TextView) findViewById(R.id.tv_commodity_classify);
    tv_commodity_classify.setText(commodityClassify);
    rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
    rl_new_putaway = (RelativeLayout) findViewById(R.id.rl_new_putaway);
    rl_new_commodity = (RelativeLayout) findViewById(R.id.rl_new_commodity);
    rl_new_commodity_activity = (RelativeLayout) findViewById(R.id.rl_new_commodity_activity);
    // Assigns the list field that is declared further down, just before initData.
    mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.plistview);
    progressBar = findViewById(R.id.include_progress);
  }

  public void onResume() {
    super.onResume();
    //友盟统计
    MobclickAgent.onResume(this);
  }

  public void onPause() {
    super.onPause();
    //友盟统计
    MobclickAgent.onPause(this);
  }

  private PullToRefreshListView mPullRefreshListView;

  /**
   * Configures both pull directions and their labels, loads page 1, and then wires the refresh and
   * row-click listeners.
   */
  private void initData() {
    beanList = new ArrayList<>();
    //设置刷新模式
    mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
    //上拉加载提示拉动，松开，加载更多
    mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
    mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
    mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载");
    //下拉刷新提示拉动，松开，更新
    mPullRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
    mPullRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("更新中...");
    mPullRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开更新");
    //首次加载第一页
    if (url.equals("https://www.shop.example/fxapp.php?c=topsale&a=index")) {
      requestNewPutAwayData(FIRST_PAGE);
    } else {
      requestOtherTypeData(FIRST_PAGE);
    }
    initEvent();
    mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the row bean through the ListView's own adapter rather than indexing beanList,
        // then opens the detail screen with the product id and the flag "1".
        final CommodityListDataBean listDataBean = (CommodityListDataBean) parent.getAdapter().getItem(position);
        String productId = listDataBean.getProduct_id();
        CommodityDetailActivity.openCommodityDetail(NewCommodityActivity.this, productId, "1");
      }
    });
  }

  /**
   * Posts the token and product id. On error "0", each returned product entry opens the popup and
   * then gets a ShoppingAdapter over its stock entries. sale_num and pic come from the tapped list
   * row, not from this response.
   */
  private void requestProductInfo(final String product_id, final String sale_num,
      final String pic) {
    progressBar.setVisibility(View.VISIBLE);
    PostFormBuilder formBuilder = OkHttpUtils.post()
        .url("https://www.shop.example/fxapp.php?c=productinfo&a=index")
        .addParams("token", token)
        .addParams("product_id", product_id);
    formBuilder.build().execute(new StringCallback() {
      @Override public void onError(Call call, Exception e, int id) {

        Toast.makeText(NewCommodityActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
        progressBar.setVisibility(View.GONE);
      }

      @Override public void onResponse(String response, int id) {

        // Hides the list spinner before parsing. Any error code other than "0" or "1" only logs
        // the response and shows nothing.
        progressBar.setVisibility(View.GONE);
        Log.d("response", response);
        Gson gson = new Gson();
        CommodityDetailBean commodityListBean = gson.fromJson(response, CommodityDetailBean.class);
        if (commodityListBean.getError().equals("0")) {

          productList = commodityListBean.getData();
          Log.d("productList","" +productList.size());
          for (int i = 0; i < productList.size(); i++) {
            CommodityDetailDataBean detailDataBean = productList.get(i);
            String color = detailDataBean.getColor();

            String product_name = detailDataBean.getName();
            String market_price = detailDataBean.getMarket_price();
            // Stays empty when the product has no stock entries. The popup then shows it through
            // the no-decimal-point branch and labels the button as out of stock.
            String agent_price = "";
            stockInfos = detailDataBean.getStock_info();
            if(stockInfos.size() != 0){
              StockInfo stockInfo = stockInfos.get(i);
              agent_price = stockInfo.getAgent_price();
            }
            // The popup must be built before setAdapter, because showShoppingCarContent is what
            // assigns lv_shoppingcar_home from the freshly inflated layout.
            showShoppingCarContent(product_name, market_price, agent_price, sale_num, pic,product_id, color);
            shoppingAdapter = new ShoppingAdapter(NewCommodityActivity.this, stockInfos,product_id);
            lv_shoppingcar_home.setAdapter(shoppingAdapter);
          }
          Log.d("stockInfos","" + stockInfos.size());
        } else if (commodityListBean.getError().equals("1")) {
          Toast.makeText(NewCommodityActivity.this, commodityListBean.getError_info(),
              Toast.LENGTH_LONG).show();
        }
      }
    });
  }

  /**
   * Loads one page for a filtered category. It sends page, per_num and token, plus the field named
   * by params carrying params_num. Results are appended, never replaced, so a pull-down has to
   * clear beanList before calling it.
   */
  private void requestOtherTypeData(int page) {
    progressBar.setVisibility(View.VISIBLE);
    OkHttpUtils.post().url(url)
        .addParams("page", String.valueOf(page))
        .addParams("per_num", Constants.PAGER_NUMBER)
        .addParams("token", token)
        .addParams(params, params_num)
        .build()
        .execute(new StringCallback() {
          @Override public void onError(Call call, Exception e, int id) {

            Toast.makeText(NewCommodityActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            progressBar.setVisibility(View.GONE);
            // Ends any pull in progress so the header or footer does not stay in its loading state
            // after a failure.
            mPullRefreshListView.onRefreshComplete();
          }

          @Override public void onResponse(String response, int id) {

            progressBar.setVisibility(View.GONE);
            Log.d("response", response);
            Gson gson = new Gson();
            CommodityListBean commodityListBean = gson.fromJson(response, CommodityListBean.class);
            if (commodityListBean.getError().equals("0")) {
              beanList.addAll(commodityListBean.getData());
              // Because pages are appended, the list can only be empty here when the first page
              // came back empty.
              if (beanList.size() == 0) {
                rl_no_data.setVisibility(View.VISIBLE);
              } else {
                rl_no_data.setVisibility(View.GONE);
              }
              totalNum = commodityListBean.getCount();
              // Feeds the pull-up check in initEvent. With a count of 45, pagerNum is 2, so
              // pull-ups move nextPage to 2 and then 3 and stop at the next pull.
              pagerNum = Integer.parseInt(totalNum) / 20;
              // The adapter is created and attached once. Later pages only notify it, because it
              // reads beanList directly.
              if (itemAdapter == null) {
                itemAdapter = new CommodityListViewFItemAdapter();
                mPullRefreshListView.setAdapter(itemAdapter);
              } else {
                itemAdapter.notifyDataSetChanged();
              }
              if(Integer.parseInt(commodityListBean.getCount()) == 0){
                mPullRefreshListView.onRefreshComplete();
                mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
              }
              // A count from 1 to 20 fits on one page, so only pull-down stays enabled. For
              // example, 20 gives PULL_FROM_START and 21 gives BOTH.
              if (Integer.parseInt(commodityListBean.getCount()) <= 20
                  && Integer.parseInt(commodityListBean.getCount()) > 0) {
                mPullRefreshListView.onRefreshComplete();
                mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
              } else {
                mPullRefreshListView.onRefreshComplete();
                mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
              }
            } else if (commodityListBean.getError().equals("1")) {
              Toast.makeText(NewCommodityActivity.this, commodityListBean.getError_info(),
                  Toast.LENGTH_LONG).show();
            }
          }
        });
  }

  /**
   * Same flow as requestOtherTypeData for the fixed list URL, but without the extra filter field.
   * An empty data array leaves beanList, the adapter and the pull mode untouched and only ends the
   * refresh, which is how a pull-up past the last page finishes.
   */
  private void requestNewPutAwayData(int page) {
    progressBar.setVisibility(View.VISIBLE);
    PostFormBuilder builder = OkHttpUtils.post()
        .url(url)
        .addParams("page", String.valueOf(page))
        .addParams("per_num", Constants.PAGER_NUMBER)
        .addParams("token", token);
    builder.build().execute(new StringCallback() {
      @Override public void onError(Call call, Exception e, int id) {

        Toast.makeText(NewCommodityActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
        progressBar.setVisibility(View.GONE);
        mPullRefreshListView.onRefreshComplete();
      }

      @Override public void onResponse(String response, int id) {

        progressBar.setVisibility(View.GONE);
        Log.d("response", response);
        Gson gson = new Gson();
        CommodityListBean commodityListBean = gson.fromJson(response, CommodityListBean.class);
        if (commodityListBean.getError().equals("0")) {
          if (!commodityListBean.getData().isEmpty()) {
            beanList.addAll(commodityListBean.getData());
            if (beanList.size() == 0) {
              rl_no_data.setVisibility(View.VISIBLE);
            } else {
              rl_no_data.setVisibility(View.GONE);
            }
            totalNum = commodityListBean.getCount();
            pagerNum = Integer.parseInt(totalNum) / 20;
            if (itemAdapter == null) {
              itemAdapter = new CommodityListViewFItemAdapter();
              mPullRefreshListView.setAdapter(itemAdapter);
            } else {
              itemAdapter.notifyDataSetChanged();
            }
            if(Integer.parseInt(commodityListBean.getCount()) == 0){
              mPullRefreshListView.onRefreshComplete();
              mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
            }
            if (Integer.parseInt(commodityListBean.getCount()) <= 20
                && Integer.parseInt(commodityListBean.getCount()) > 0) {
              mPullRefreshListView.onRefreshComplete();
              mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
              mPullRefreshListView.onRefreshComplete();
              mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            }
          } else {
            mPullRefreshListView.onRefreshComplete();
          }
        } else if (commodityListBean.getError().equals("1")) {
          Toast.makeText(NewCommodityActivity.this, commodityListBean.getError_info(),
              Toast.LENGTH_LONG).show();
        }
      }
    });
  }

  /**
   * Pull-down stamps the last-updated time, empties the list at once, reloads page 1 and resets
   * nextPage. Pull-up requests the next page only while pages remain.
   */
  private void initEvent() {
    mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
      @Override public void onPullDownToRefresh(PullToRefreshBase refreshView) {

        String label =
            DateUtils.formatDateTime(NewCommodityActivity.this, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                    | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        mPullRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        mPullRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("更新中...");
        mPullRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开更新");
        // Clearing before the request, and notifying straight away, empties the visible rows while
        // the new first page is loading. The new page is then appended to an empty list.
        beanList.clear();
        if (itemAdapter != null) {
          itemAdapter.notifyDataSetChanged();
        }
        if (url.equals("https://www.shop.example/fxapp.php?c=topsale&a=index")) {
          requestNewPutAwayData(FIRST_PAGE);
        } else {
          requestOtherTypeData(FIRST_PAGE);
        }
        // Setting this after the call is harmless because the request is asynchronous and does not
        // read nextPage.
        nextPage = FIRST_PAGE;
      }

      @Override public void onPullUpToRefresh(PullToRefreshBase refreshView) {

        // Requires both that pages remain and that the total exceeds one page. Parsing totalNum
        // here depends on a successful earlier response having set it.
        if (nextPage <= pagerNum && Integer.parseInt(totalNum) > 20) {
          nextPage++;
          if (url.equals("https://www.shop.example/fxapp.php?c=topsale&a=index")) {
            requestNewPutAwayData(nextPage);
          } else {
            requestOtherTypeData(nextPage);
          }
        } else {
          // With nothing more to load, the footer is closed from the view's message queue after
          // 1000 ms rather than inside this callback.
          mPullRefreshListView.postDelayed(new Runnable() {
            @Override public void run() {
              mPullRefreshListView.onRefreshComplete();
            }
          }, 1000);
        }
      }
    });
  }

  /**
   * Inflates a new popup layout on every call and stores carProgressBar, ll_shoppingcar_bottom and
   * lv_shoppingcar_home in fields. Later code, such as setAdapter in requestProductInfo and the
   * spinner in sendShoppingCarData, therefore always works on the most recently opened popup.
   */
  private void showShoppingCarContent(String product_name, String market_price, final String discountPrice,
      String sale_num, String pic, final String product_id, String color) {
    View ShoppingCarView =
        getLayoutInflater().inflate(R.layout.shopping_car_home, null, false);
    ImageView iv_commodity_show_pic =
        (ImageView) ShoppingCarView.findViewById(R.id.iv_commodity_show_pic);
    TextView tv_shoppingcar_title =
        (TextView) ShoppingCarView.findViewById(R.id.tv_shoppingcar_title);
    ImageView tv_color =
            (ImageView) ShoppingCarView.findViewById(R.id.tv_color);
    TextView tv_shoppingcar_market_price =
        (TextView) ShoppingCarView.findViewById(R.id.tv_shoppingcar_market_price);
    TextView tv_shoppingcar_order_price_head =
        (TextView) ShoppingCarView.findViewById(R.id.tv_shoppingcar_order_price_head);
    TextView tv_shoppingcar_order_price_foot =
        (TextView) ShoppingCarView.findViewById(R.id.tv_shoppingcar_order_price_foot);
    TextView tv_shoppingcar_sale_num =
        (TextView) ShoppingCarView.findViewById(R.id.tv_shoppingcar_sale_num);
    carProgressBar = ShoppingCarView.findViewById(R.id.include_progress);
    final TextView tv_add_shoppingcar =
        (TextView) ShoppingCarView.findViewById(R.id.tv_add_shoppingcar);
    final ScrollView scrollview_home = (ScrollView) ShoppingCarView.findViewById(R.id.scrollview_home);
    // Returning true consumes every touch on the outer ScrollView, so it does not scroll by
    // finger. Only the inner size list reacts to drags.
    scrollview_home.setOnTouchListener(new View.OnTouchListener() {
      public boolean onTouch(View arg0, MotionEvent arg1) {

        return true;
      }
    });
    // tv_color is the colour's picture in the shared shopping_car_home layout.
    if(color != null && !color.equals("") && pic != null && !pic.equals("")){
      tv_color.setVisibility(View.VISIBLE);
      Picasso.with(NewCommodityActivity.this).load(pic).placeholder(R.mipmap.danmo_threex).into(tv_color);
    }else{
      tv_color.setVisibility(View.GONE);
    }
    tv_shoppingcar_title.setText(product_name);
    // ORs in the strike-through flag so the market price is drawn crossed out while the paint's
    // other flags are kept.
    tv_shoppingcar_market_price.getPaint().setFlags(tv_shoppingcar_market_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    tv_shoppingcar_market_price.setText("¥" + market_price);
    // Splits the price into an integer head and a decimal foot and expects exactly two digits
    // after the point. For "12.50" the head is "12." and the foot "5". For "12.00" they are "12"
    // and empty. For "12.35" they are "12." and "35". A price without a point goes whole into the
    // head.
    if (discountPrice.contains(".")) {
      String intPrice = discountPrice.substring(0, discountPrice.indexOf("."));
      if (intPrice.equals("0")) {
        tv_shoppingcar_order_price_head.setText(intPrice);
        tv_shoppingcar_order_price_foot.setText("");
      }
      String decimalPrice =
          discountPrice.substring(discountPrice.length() - 2, discountPrice.length());
      String oneDecimal = decimalPrice.substring(0, 1);
      String lastDecimal = decimalPrice.substring(1, 2);
      if (lastDecimal.equals("0") && !oneDecimal.equals("0")) {
        tv_shoppingcar_order_price_head.setText(intPrice + ".");
        tv_shoppingcar_order_price_foot.setText(oneDecimal);
      } else if (oneDecimal.equals("0") && lastDecimal.equals("0")) {
        tv_shoppingcar_order_price_head.setText(intPrice);
        tv_shoppingcar_order_price_foot.setText("");
      } else {
        tv_shoppingcar_order_price_head.setText(intPrice + ".");
        tv_shoppingcar_order_price_foot.setText(decimalPrice);
      }
    } else {
      tv_shoppingcar_order_price_head.setText(discountPrice);
      tv_shoppingcar_order_price_foot.setText("");
    }
    tv_shoppingcar_sale_num.setText("已售" + sale_num + "件");
    // The product picture is loaded only for a non-empty URL. Otherwise the layout's own image
    // stays in place.
    if (pic != null && !pic.equals("")) {
      Picasso.with(NewCommodityActivity.this)
          .load(pic)
          .placeholder(R.mipmap.danmo_threex)
          .error(R.mipmap.danmo_threex)
          .into(iv_commodity_show_pic);
    }
    ImageView iv_shoppingcar_hide =
        (ImageView) ShoppingCarView.findViewById(R.id.shoppingcar_del);
    ll_shoppingcar_bottom =
        (LinearLayout) ShoppingCarView.findViewById(R.id.ll_shoppingcar_bottom);
    lv_shoppingcar_home =
        (ListView) ShoppingCarView.findViewById(R.id.lv_shoppingcar_home);
    // On press, the ScrollView is told not to intercept, so drags scroll the size list. Release
    // hands interception back. Returning false lets the ListView still process the event itself.
    lv_shoppingcar_home.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View v, MotionEvent event) {
        try {
          switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: // 禁止ScrollView拦截触摸事件
              scrollview_home.requestDisallowInterceptTouchEvent(true);
              break;
            case MotionEvent.ACTION_UP: // 允许ScrollView拦截触摸事件
              scrollview_home.requestDisallowInterceptTouchEvent(false);
              break;
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        return false;
      }
    });
    // The popup is focusable and spans the full width, with its height set by its content.
    shoppingCarPopupWindow =
        new PopupWindow(ShoppingCarView, ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, true);
    shoppingCarPopupWindow.setTouchable(true);
    shoppingCarPopupWindow.setOutsideTouchable(true);
    // 设置此参数获得焦点
    shoppingCarPopupWindow.setFocusable(true);
    // 软键盘弹出时调整布局大小
    shoppingCarPopupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
    shoppingCarPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    // Gives the popup a non-null background drawable; on older platform versions, outside-touch
    // and back-key dismissal only work when one is set.
    shoppingCarPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(),
        (Bitmap) null));
    iv_shoppingcar_hide.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {

        shoppingCarPopupWindow.dismiss();
      }
    });
    // Anchored to the activity's root layout and placed at the bottom centre of the screen.
    shoppingCarPopupWindow.showAtLocation((View) findViewById(R.id.rl_new_commodity_activity),
        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    // With no stock entries, the button is greyed and gets no click listener, so tapping it does
    // nothing.
    if(stockInfos.size() == 0){
      tv_add_shoppingcar.setBackgroundResource(R.color.com_a6a6a6);
      tv_add_shoppingcar.setText("缺货");
    }else{
      tv_add_shoppingcar.setBackgroundResource(R.color.com_ff6800);
      tv_add_shoppingcar.setText("确定");
      tv_add_shoppingcar.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {

          List<Dimension> dimensions = new ArrayList<>();
          // The quantities are positional: entry i belongs to stockInfos entry i, because
          // ShoppingAdapter was built from that same list. Entries equal to "0" are skipped. For
          // example, ["0","2","1"] yields two dimensions, for stock entries 1 and 2.
          final List<String> numList = shoppingAdapter.getNumList();
          for (int i = 0; i < numList.size(); i++) {
            if (!numList.get(i).equals("0")) {
              StockInfo info =
                  stockInfos.get(i);
              Dimension dimension = new Dimension();
              dimension.setPrice(info.getAgent_price());
              dimension.setNum(numList.get(i));
              dimension.setSku_id(info.getSku_id());
              dimension.setPro_id(product_id);
              dimensions.add(dimension);
            }
          }
          if (dimensions.size() == 0) {
            Toast.makeText(NewCommodityActivity.this, "请先选择规格", Toast.LENGTH_SHORT).show();
          } else {
            Gson gson = new Gson();
            String gsonString = gson.toJson(dimensions);
            String list = null;
            try {
              // Flag 0 is Base64.DEFAULT, which wraps the encoded text with line breaks. UTF-8 is
              // a charset every Java runtime supports, so the catch does not fire for it.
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

    // 背景变暗
    WindowManager.LayoutParams lp = getWindow().getAttributes();
    lp.alpha = 0.7f;
    getWindow().setAttributes(lp);
    shoppingCarPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

      //在dismiss中恢复透明度
      public void onDismiss() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
      }
    });
  }

  /**
   * Posts the token and the encoded list, and uses the spinner of the popup that is currently
   * open. Error "1" shows the server message. Error "403" opens the login screen and leaves the
   * popup open. Any other code only logs the response.
   */
  private void sendShoppingCarData(String list) {
    carProgressBar.setVisibility(View.VISIBLE);
    OkHttpUtils.post().url("https://www.shop.example/fxapp.php?c=shopcar&a=add_car_v1")
        .addParams("token", token)
        .addParams("list", list)
        .build()
        .execute(new StringCallback() {
          @Override public void onError(Call call, Exception e, int id) {
            Log.d("Exception", "Exception =" + e.toString());
            Toast.makeText(NewCommodityActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            carProgressBar.setVisibility(View.GONE);
          }

          @Override public void onResponse(String response, int id) {

            carProgressBar.setVisibility(View.GONE);
            Log.d("response", response);
            CardRechargeBean bean = new Gson().fromJson(response, CardRechargeBean.class);
            if (bean.getError().equals("0")) {
              // Dismissing the popup also restores the window alpha through its dismiss listener.
              Toast.makeText(NewCommodityActivity.this, "加入购物车成功", Toast.LENGTH_LONG).show();
              shoppingCarPopupWindow.dismiss();
            } else if (bean.getError().equals("1")) {
              Toast.makeText(NewCommodityActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
            } else if (bean.getError().equals("403")) {
              startActivity(new Intent(NewCommodityActivity.this, LoginActivity.class));
            }
          }
        });
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Empties the shared list when the screen goes away. The adapter holds no copy of its own.
    beanList.clear();
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_back_new_commodity:
        // Clears the rows before finishing. onDestroy clears them again later.
        beanList.clear();
        finish();
        break;
      default:
        break;
    }
  }

  /**
   * Renders beanList directly, with no copy of its own, so callers must call notifyDataSetChanged
   * after changing the list. The item id is simply the position.
   */
  class CommodityListViewFItemAdapter extends BaseAdapter {
    @Override public int getCount() {
      return beanList.size();
    }

    @Override public CommodityListDataBean getItem(int position) {
      return beanList.get(position);
    }

    @Override public long getItemId(int position) {
      return position;
    }

    /**
     * Reuses recycled rows through the ViewHolder stored in the view's tag. Every field, the
     * picture and the cart listener are rebound each time, so a recycled row never keeps a
     * previous product's data.
     */
    @Override public View getView(int position, View convertView, ViewGroup root) {
      ViewHolder viewHolder = null;
      if (convertView == null) {
        viewHolder = new ViewHolder();
        convertView = View.inflate(NewCommodityActivity.this, R.layout.commodity_fragment_listview_adapter, null);
        viewHolder.iv_commodity_picture =
            (ImageView) convertView.findViewById(R.id.iv_commodity_picture);
        viewHolder.iv_commodity_shopping_car =
            (ImageView) convertView.findViewById(R.id.iv_commodity_shopping_car);
        viewHolder.tv_commodity_title =
            (TextView) convertView.findViewById(R.id.tv_commodity_title);
        viewHolder.tv_commodity_market_price =
            (TextView) convertView.findViewById(R.id.tv_commodity_market_price);
        viewHolder.tv_commodity_order_price_head =
            (TextView) convertView.findViewById(R.id.tv_commodity_order_price_head);
        viewHolder.tv_commodity_order_price_foot =
            (TextView) convertView.findViewById(R.id.tv_commodity_order_price_foot);
        viewHolder.tv_commodity_sale_num =
            (TextView) convertView.findViewById(R.id.tv_commodity_sale_num);
        convertView.setTag(viewHolder);
      } else {
        viewHolder = (ViewHolder) convertView.getTag();
      }
      final CommodityListDataBean dataBean = beanList.get(position);
      viewHolder.tv_commodity_title.setText(dataBean.getProduct_name());
      viewHolder.tv_commodity_market_price.getPaint().setFlags(viewHolder.tv_commodity_market_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
      // Same head and foot split as in the popup. For example, "8.90" shows as "8." followed by
      // "9".
      String discountPrice = dataBean.getDiscount_price();
      if (discountPrice.contains(".")) {
        String intPrice = discountPrice.substring(0, discountPrice.indexOf("."));
        if(intPrice.equals("0")){
          viewHolder.tv_commodity_order_price_head.setText(intPrice);
          viewHolder.tv_commodity_order_price_foot.setText("");
        }
        String decimalPrice =
            discountPrice.substring(discountPrice.length() - 2, discountPrice.length());
        String oneDecimal = decimalPrice.substring(0, 1);
        String lastDecimal = decimalPrice.substring(1, 2);
        if (lastDecimal.equals("0") && !oneDecimal.equals("0")) {
          viewHolder.tv_commodity_order_price_head.setText(intPrice + ".");
          viewHolder.tv_commodity_order_price_foot.setText(oneDecimal);
        } else if (oneDecimal.equals("0") && lastDecimal.equals("0")) {
          viewHolder.tv_commodity_order_price_head.setText(intPrice);
          viewHolder.tv_commodity_order_price_foot.setText("");
        } else {
          viewHolder.tv_commodity_order_price_head.setText(intPrice + ".");
          viewHolder.tv_commodity_order_price_foot.setText(decimalPrice);
        }
      }else{
        viewHolder.tv_commodity_order_price_head.setText(discountPrice);
        viewHolder.tv_commodity_order_price_foot.setText("");
      }
      viewHolder.tv_commodity_market_price.setText("¥" + dataBean.getMarket_price());
      viewHolder.tv_commodity_sale_num.setText("已售" + dataBean.getSale_num() + "件");
      // Picasso is given the recycled ImageView each time, which replaces any earlier load still
      // pending for that view.
      Picasso.with(NewCommodityActivity.this)
          .load(dataBean.getPic())
          .placeholder(R.mipmap.danmo_threex)
          .error(R.mipmap.danmo_threex)
          .into(viewHolder.iv_commodity_picture);
      // The listener is recreated on every bind so that it captures this position's bean. It
      // passes sale count and picture along, because the detail response does not supply them for
      // the popup.
      viewHolder.iv_commodity_shopping_car.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          requestProductInfo(dataBean.getProduct_id(),dataBean.getSale_num(),dataBean.getPic());
        }
      });
      return convertView;
    }

    /**
     * Caches the row's views once per inflated row so that later binds skip findViewById.
     */
    class ViewHolder {
      public ImageView iv_commodity_picture;
      public ImageView iv_commodity_shopping_car;
      public TextView tv_commodity_title;
      public TextView tv_commodity_market_price;
      public TextView tv_commodity_order_price_head;
      public TextView tv_commodity_order_price_foot;
      public TextView tv_commodity_sale_num;
    }
  }
}
