/*
 * Shows the store's products as a pull-to-refresh list or grid, lets the agent put each product on
 * sale or take it off, and shares an on-sale product through ShareSDK platforms, SMS, the
 * clipboard, a QR code screen or a picture download. Filters picked in three popups (category,
 * sort order and brand tags) are kept in fields such as catId, orderby, is_new and joinIds. Every
 * filter change reloads page 1 through requestCommodityListData. Its response fills beanList and
 * gridViewList with the same row objects, which back the two inner adapters, and sets the paging
 * state that the pull-up handlers read. Share results reach the screen as message codes sent to
 * handler.
 */
package com.gallevik.zxkjl.mhdh.fragmentstore;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.gallevik.zxkjl.mhdh.activity.CommoditySearchActivity;
import com.gallevik.zxkjl.mhdh.activity.HomeActivity;
import com.gallevik.zxkjl.mhdh.activity.LoginActivity;
import com.gallevik.zxkjl.mhdh.activitystore.ProductQRCodeActivity;
import com.gallevik.zxkjl.mhdh.activitystore.StoreDetailActivity;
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
import com.gallevik.zxkjl.mhdh.utils.MyGiftView;
import com.gallevik.zxkjl.mhdh.utils.ShareDialog;
import com.gallevik.zxkjl.mhdh.utils.SharePreUtil;
import com.gallevik.zxkjl.mhdh.utils.Constants;
import com.squareup.picasso.Picasso;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.apache.commons.lang3.StringUtils;

/**
 * 门店分享赚钱fragment
 * 
 */
public class StoreShareFragment extends Fragment implements View.OnClickListener {
	/**
	 * Each filter tab has a down/up arrow pair. onClick shows the up arrow while a popup is open,
	 * and that popup's dismiss listener swaps back. The brand tab has two pairs: the gray ones
	 * while no brand is chosen, and iv_down_arrow/iv_up_arrow after a load with brands chosen.
	 */
	private ImageView iv_back_commodity, iv_shopping_car, iv_commodity_search, iv_listview_switch, iv_gridview_switch,
			iv_classify_up, iv_classify_down, iv_sort_up, iv_sort_down, iv_more_select_down, iv_down_arrow,
			iv_up_arrow, iv_up_gray;
	boolean isSelect = false;
	private TextView tv_select, tv_commodity_search;
	private RelativeLayout rl_transcent, rl_no_data, rl_fragment_commodity;
	private LinearLayout ll_shoppingcar_bottom, ll_classify_down, ll_sort_down, ll_more_select_down, ll_search;
	private View gray_layout, progressBar, orderPushAnim, classifyBrandView, moreWindowView, select_progress_bar,
			select_progress, sort_progress, classify_progress;
	/**
	 * Each popup is built once in initView and reused; its show method attaches fresh listeners on
	 * every opening.
	 */
	private PopupWindow classifyPopupWindow, popupWindow, selectPopupWindow;
	private ListView lv_classify_left, lv_classify_right, lv_commodity_sort, lv_shoppingcar_home,
			lv_shoppingcar_product;
	private PullToRefreshListView mPullRefreshListView;
	private PullToRefreshGridView mPullRefreshGridView;
	/**
	 * Both adapters stay null until the first successful list load, which is why every notify call
	 * is guarded by a null check.
	 */
	private CommodityListViewFItemAdapter listViewFItemAdapter;
	private CommodityGridViewFItemAdapter gridViewFItemAdapter;
	private List<CommodityDetailDataBean> productList;
	private View storeShareView;
	/**
	 * gif belongs to the main layout. classify_gif, sort_gif and select_progress_gif sit inside
	 * the three popup layouts inflated in initView, so they exist before any popup is opened and
	 * requestCommodityListData can toggle all four.
	 */
	private MyGiftView gif, classify_gif, sort_gif, select_progress_gif;
	private List<StockInfo> stockInfos;
	private ClassifyItemAdapter classifyItemAdapter;
	private GridViewItemAdapter itemAdapter;
	private ClassifyItemRightAdapter itemRightAdapter;
	/**
	 * Left and right category columns. showClassifyPopupWindow and requestTwoClassifyData each
	 * rebuild their list with a local "全部" row at index 0 before the server rows are appended.
	 */
	private List<CommodityClassifyDataBean> classifyBeenList, classifyTwoBeenList;
	private List<ShoppingCarDataBean> carDataList;
	private ShoppingAdapter shoppingAdapter;
	private FlowTagLayout select_flow_layout;
	private SelectProAdapter selectProAdapter;
	private GVCommoditySearchAdapter searchAdapter;
	private PopupWindow shoppingCarPopupWindow;
	private WindowManager.LayoutParams lp;
	/**
	 * token is sent with every request. totalNum is the server's item count as a string; it is set
	 * by each successful list load and parsed wherever paging is decided.
	 */
	private String token, totalNum;
	/**
	 * Each list response adds the same bean objects to both lists, so an agent_status change made
	 * through one list is seen by the other.
	 */
	private List<CommodityListDataBean> beanList, gridViewList;
	/**
	 * nextPage holds the last page requested, not the next one to fetch. pagerNum is count / 20 in
	 * integer division. Example: 45 items give 2, so pull-up keeps loading while nextPage ≤ 2 and
	 * fetches pages 2 and 3.
	 */
	private int nextPage = 1, pagerNum;
	private IWXAPI msgApi;
	/**
	 * Page 1 is the page on which requestCommodityListData replaces the rows instead of appending
	 * to them.
	 */
	private static final int FIRST_PAGE = 1;
	/**
	 * These start empty and are sent on every list request. The left-hand "全部" category row clears
	 * all three.
	 */
	String catId = "", orderby = "", is_new = "";
	private EditText et_commodity_search;
	/**
	 * joinIds is brandids joined with commas and is sent as the brandids parameter; for example
	 * ["12","7"] becomes "12,7". parent_id is the top-level category that the right-hand "全部" row
	 * filters by.
	 */
	private String joinIds = "", parent_id = "";
	/**
	 * Brand ids ticked in the tag popup, with no duplicates. If the list is non-empty, the next
	 * successful load highlights the brand tab.
	 */
	private List<String> brandids;
	/**
	 * Right-column highlight, passed to each new ClassifyItemRightAdapter. It goes back to 0
	 * whenever a left row is picked.
	 */
	public int selectedPosition = 0;
	/**
	 * Left-column highlight, passed to the ClassifyItemAdapter built by
	 * requestCommodityClassifyData.
	 */
	public int leftPosition = 0;
	public int select_position = 200;
	/**
	 * Highlighted sort row, passed to CommoditySortAdapter. It starts at 4, the fifth label in
	 * showOrderPopupWindow, and each pick stores the chosen index.
	 */
	public int moreSelectPosition = 4;
	/**
	 * Each showShareWindow call replaces this dialog. The cancel and item handlers dismiss
	 * whichever instance is current when they run.
	 */
	ShareDialog shareDialog;
	/**
	 * Pictures of the product whose share data loaded last. showShareWindow copies this reference
	 * into its download action.
	 */
	private List<Main_pics> mainPicsList;
	private View headerView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The WeChat API object is created and the app id registered during onCreate, before any
		// view exists.
		msgApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated before initView, which finds every widget in storeShareView.
		// initData must follow initView because its first list request toggles the popup gifs that
		// initView looks up.
		storeShareView = inflater.inflate(R.layout.fragment_share, container, false);
		// ShareSDK is initialised here, before any share action in showShareWindow can call
		// ShareSDK.getPlatform.
		ShareSDK.initSDK(getActivity());
		initView();
		initData();
		return storeShareView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking comes in pairs: the same page name is started here and ended in onPause.
		MobclickAgent.onPageStart("分享赚钱页面");

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("分享赚钱页面");
	}

	/**
	 * Finds the main widgets, registers click targets with onClick, reads the token, and inflates
	 * the three popup layouts together with their PopupWindows.
	 */
	private void initView() {
		iv_back_commodity = (ImageView) storeShareView.findViewById(R.id.iv_back_commodity_search);
		iv_back_commodity.setOnClickListener(this);
		rl_fragment_commodity = (RelativeLayout) storeShareView.findViewById(R.id.rl_fragment_commodity);
		rl_transcent = (RelativeLayout) storeShareView.findViewById(R.id.rl_transcent);
		ll_search = (LinearLayout) storeShareView.findViewById(R.id.ll_search);
		ll_search.setOnClickListener(this);
		ll_classify_down = (LinearLayout) storeShareView.findViewById(R.id.ll_classify_down);

		rl_no_data = (RelativeLayout) storeShareView.findViewById(R.id.rl_no_data);

		ll_sort_down = (LinearLayout) storeShareView.findViewById(R.id.ll_sort_down);
		gif = (MyGiftView) storeShareView.findViewById(R.id.gif);
		ll_more_select_down = (LinearLayout) storeShareView.findViewById(R.id.ll_more_select_down);
		ll_more_select_down.setOnClickListener(this);
		// The token is read from shared preferences. If none is stored, the literal "token" is
		// sent.
		token = SharePreUtil.getString(getActivity(), "token", "token");
		mPullRefreshListView = (PullToRefreshListView) storeShareView.findViewById(R.id.lv_ptr_commodity);
		mPullRefreshListView.setVisibility(View.VISIBLE);
		mPullRefreshGridView = (PullToRefreshGridView) storeShareView.findViewById(R.id.gv_ptr_commodity);
		// Only one of the two pull views is visible at a time. The switch buttons in onClick
		// toggle both views to keep it that way.
		mPullRefreshGridView.setVisibility(View.GONE);
		progressBar = storeShareView.findViewById(R.id.include_progress);
		iv_commodity_search = (ImageView) storeShareView.findViewById(R.id.iv_commodity_search);
		iv_commodity_search.setOnClickListener(this);
		iv_shopping_car = (ImageView) storeShareView.findViewById(R.id.iv_shopping_car);
		// The cart icon is hidden here, and nothing in this class shows it again.
		iv_shopping_car.setVisibility(View.GONE);
		iv_shopping_car.setOnClickListener(this);
		tv_commodity_search = (TextView) storeShareView.findViewById(R.id.tv_commodity_search);
		tv_commodity_search.setOnClickListener(this);
		gray_layout = storeShareView.findViewById(R.id.gray_layout);
		iv_classify_up = (ImageView) storeShareView.findViewById(R.id.iv_classify_up);
		iv_sort_up = (ImageView) storeShareView.findViewById(R.id.iv_sort_up);
		tv_select = (TextView) storeShareView.findViewById(R.id.tv_select);
		iv_up_gray = (ImageView) storeShareView.findViewById(R.id.iv_up_gray);
		iv_down_arrow = (ImageView) storeShareView.findViewById(R.id.iv_down_arrow);
		iv_up_arrow = (ImageView) storeShareView.findViewById(R.id.iv_up_arrow);
		iv_classify_down = (ImageView) storeShareView.findViewById(R.id.iv_classify_down);
		iv_classify_down.setOnClickListener(this);
		iv_sort_down = (ImageView) storeShareView.findViewById(R.id.iv_sort_down);
		iv_sort_down.setOnClickListener(this);
		iv_more_select_down = (ImageView) storeShareView.findViewById(R.id.iv_more_select_down);
		iv_more_select_down.setOnClickListener(this);
		iv_listview_switch = (ImageView) storeShareView.findViewById(R.id.iv_listview_switch);
		iv_gridview_switch = (ImageView) storeShareView.findViewById(R.id.iv_gridview_switch);
		iv_listview_switch.setOnClickListener(this);
		iv_gridview_switch.setOnClickListener(this);
		classifyBeenList = new ArrayList<>();
		classifyTwoBeenList = new ArrayList<>();
		brandids = new ArrayList<>();
		// The popup layouts are inflated without a parent because a PopupWindow hosts them, not
		// the fragment's view tree.
		classifyBrandView = getActivity().getLayoutInflater().inflate(R.layout.classify_push_content, null, false);
		classify_progress = classifyBrandView.findViewById(R.id.include_progress);
		classify_gif = (MyGiftView) classifyBrandView.findViewById(R.id.gif);
		// The final true makes the popup focusable, so it receives touch and key events while it
		// is shown.
		classifyPopupWindow = new PopupWindow(classifyBrandView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		orderPushAnim = getActivity().getLayoutInflater().inflate(R.layout.order_push_content, null, false);
		sort_progress = orderPushAnim.findViewById(R.id.include_progress);
		sort_gif = (MyGiftView) orderPushAnim.findViewById(R.id.gif);
		popupWindow = new PopupWindow(orderPushAnim, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		moreWindowView = getActivity().getLayoutInflater().inflate(R.layout.select_flowlayout, null, false);
		select_progress_bar = moreWindowView.findViewById(R.id.include_progress);
		select_progress_gif = (MyGiftView) moreWindowView.findViewById(R.id.gif);
		// The brand popup wraps its content in both directions, unlike the two full-width popups
		// above.
		selectPopupWindow = new PopupWindow(moreWindowView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
	}

	/**
	 * Creates the row lists, lets both pull views refresh from either end with their labels,
	 * starts the first page-1 load, and attaches the refresh, item-click and tab listeners.
	 */
	private void initData() {
		stockInfos = new ArrayList<>();
		beanList = new ArrayList<>();
		gridViewList = new ArrayList<>();
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// getLoadingLayoutProxy(false, true) addresses the footer used to pull up for more rows.
		// (true, false) addresses the header used to pull down and refresh.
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
		// The row lists are still empty here, so the first page-1 response only fills them.
		requestCommodityListData(FIRST_PAGE, catId);
		setListEventListener();
		setGridEventListener();
		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped bean is read through the view's own adapter, and its product id opens
				// the detail screen.
				CommodityListDataBean commodityListDataBean = (CommodityListDataBean) parent.getAdapter()
						.getItem(position);
				String productId = commodityListDataBean.getProduct_id();
				String saleNum = commodityListDataBean.getSale_num();
				String activity_price = commodityListDataBean.getDiscount_price();
				StoreDetailActivity.openCommodityDetail(getActivity(), productId, "1");
			}
		});
		// Same handling as the list's item click, applied to grid cells.
		mPullRefreshGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CommodityListDataBean listDataBean = (CommodityListDataBean) parent.getAdapter().getItem(position);
				String productId = listDataBean.getProduct_id();
				String salenNum = listDataBean.getSale_num();
				String agentCommodityPrice = listDataBean.getDiscount_price();
				StoreDetailActivity.openCommodityDetail(getActivity(), productId, "1");
			}
		});
		ll_sort_down.setOnClickListener(this);
		ll_classify_down.setOnClickListener(this);
	}

	/**
	 * Pull-down waits 500 ms, clears the grid rows and reloads page 1. Pull-up fetches the next
	 * page only while more pages remain; otherwise it closes the footer after 1 s.
	 * setListEventListener installs the same logic on the list view.
	 */
	private void setGridEventListener() {
		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// The header's last-updated label shows the current time, formatted with date,
				// time and abbreviated names.
				String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// The header labels are set again on every pull, with the same values as in
				// initData.
				mPullRefreshGridView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
				mPullRefreshGridView.getLoadingLayoutProxy(true, false).setRefreshingLabel("更新中...");
				mPullRefreshGridView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开更新");
				mPullRefreshGridView.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Clearing first empties the grid on screen at once. The page-1 response
						// clears both lists again before refilling them.
						gridViewList.clear();
						if (gridViewFItemAdapter != null) {
							gridViewFItemAdapter.notifyDataSetChanged();
						}
						nextPage = FIRST_PAGE;
						requestCommodityListData(nextPage, catId);
					}
				}, 500);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Pull-up is allowed only while the last page asked for is within pagerNum and the
				// count is above one page of 20. Example: totalNum "45" gives pagerNum 2; starting
				// from nextPage 1, the next pulls request pages 2 and 3, then nextPage 3 is past 2
				// and the footer just closes.
				if (nextPage <= pagerNum && Integer.parseInt(totalNum) > 20) {
					nextPage++;
					requestCommodityListData(nextPage, catId);
				} else {
					// When nothing more can be loaded, the footer is closed after 1 s so it does
					// not stay in its loading state.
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
	 * Same as setGridEventListener, but for the list view: same delays and paging rule, and it
	 * clears beanList instead of gridViewList.
	 */
	private void setListEventListener() {
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				mPullRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
				mPullRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("更新中...");
				mPullRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开更新");
				mPullRefreshListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Only beanList is cleared here; the page-1 response clears both lists
						// before refilling them.
						beanList.clear();
						if (listViewFItemAdapter != null) {
							listViewFItemAdapter.notifyDataSetChanged();
						}
						nextPage = FIRST_PAGE;
						requestCommodityListData(nextPage, catId);
					}
				}, 500);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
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

	/**
	 * Fetches share data for one product and opens the share dialog with its title, text, image,
	 * URL and commission. Only the share buttons of rows whose agent_status is not "0" call it.
	 */
	private void requestProductInfo(String product_id) {
		gif.setVisibility(View.VISIBLE);
		// gif is shown before the request and hidden in both callbacks, so the spinner covers
		// exactly this call.
		OkHttpUtils.post().url("https://www.shop.example/fxapp.php?c=shareproduct&a=share_v1").addParams("token", token)
				.addParams("product_id", product_id).build().execute(new StringCallback() {

					@Override
					public void onError(Call call, Exception e, int id) {
						Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
						gif.setVisibility(View.GONE);
					}

					@Override
					public void onResponse(String response, int id) {
						gif.setVisibility(View.GONE);
						Log.d("response", response);
						Gson gson = new Gson();
						// The body is first parsed into CardRechargeBean only to read error. "0"
						// means success, "1" shows error_info, "403" opens the login screen, and
						// any other code does nothing. Every request in this class follows this
						// scheme.
						CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
						if (bean.getError().equals("0")) {
							// Only after success is the same JSON parsed again into the
							// product-specific bean, and its error is checked a second time.
							StoreShareBean storeShareBean = gson.fromJson(response, StoreShareBean.class);
							if (storeShareBean.getError().equals("0")) {
								// Only the first data entry feeds the dialog.
								StoreDataBean storeDataBean = storeShareBean.getData().get(0);
								// 1 分享标题
								String product_name = storeDataBean.getTitle();
								// 2 分享文字
								String text = storeDataBean.getText();
								// 3分享图片
								String image = storeDataBean.getImages();
								// 4 分享URL
								String url = storeDataBean.getUrl();
								// 5商品分佣金额
								String commission = storeDataBean.getCommission();

								// The pictures are stored before the dialog is built because
								// showShareWindow reads mainPicsList when it creates the dialog.
								mainPicsList = storeDataBean.getMain_pics();
								showShareWindow(product_name, text, image, url, commission, product_id);

							} else if (storeShareBean.getError().equals("1")) {
								Toast.makeText(getActivity(), storeShareBean.getError_info(), Toast.LENGTH_LONG).show();
							}

						} else if (bean.getError().equals("1")) {
							Toast.makeText(getActivity(), bean.getError_info(), Toast.LENGTH_LONG).show();
						} else if (bean.getError().equals("403")) {
							startActivity(new Intent(getActivity(), LoginActivity.class));
						}
					}
				});
	}

	/**
	 * 请求商品列表数据
	 */
	private void requestCommodityListData(final int pager, String cat_id) {
		// All four loading indicators are shown, because this request can be triggered from the
		// main screen or from any of the three popups. A filter's page 1 also restarts the paging.
		nextPage = pager;
		gif.setVisibility(View.VISIBLE);
		select_progress_gif.setVisibility(View.VISIBLE);
		sort_gif.setVisibility(View.VISIBLE);
		classify_gif.setVisibility(View.VISIBLE);
		// Filters are read from the fields at send time, so a filter field must be set before this
		// call. cat_id is a parameter, but every caller passes catId or the value it just wrote
		// into catId.
		OkHttpUtils.post().url("https://www.shop.example/fxapp.php?c=productlist&a=index").addParams("token", token)
				.addParams("v14", "1").addParams("is_new", is_new).addParams("orderby", orderby)
				.addParams("cat_id", cat_id).addParams("brandids", joinIds).addParams("page", String.valueOf(pager))
				.addParams("per_num", Constants.PAGER_NUMBER).build().execute(new StringCallback() {

					@Override
					public void onError(Call call, Exception e, int id) {
						if (getActivity() == null) {
							return;
						}
						Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
						gif.setVisibility(View.GONE);
						select_progress_gif.setVisibility(View.GONE);
						sort_gif.setVisibility(View.GONE);
						classify_gif.setVisibility(View.GONE);
						// A failed page is rolled back so the next pull-up asks for it again. If
						// page 3 fails, nextPage becomes 2 and the next pull raises it back to 3.
						// The nextPage == pager check skips the rollback when a later request has
						// already changed nextPage.
						if (nextPage == pager && pager > 1) {
							nextPage = pager - 1;
						}
						// Both views are completed because either one may have started the
						// request.
						mPullRefreshListView.onRefreshComplete();
						mPullRefreshGridView.onRefreshComplete();
					}

					@Override
					public void onResponse(String response, int id) {
						if (getActivity() == null) {
							return;
						}
						gif.setVisibility(View.GONE);
						select_progress_gif.setVisibility(View.GONE);
						sort_gif.setVisibility(View.GONE);
						classify_gif.setVisibility(View.GONE);
						mPullRefreshListView.onRefreshComplete();
						mPullRefreshGridView.onRefreshComplete();
						// nextPage names the last page asked for, so page 1 (a reload or a new
						// filter) replaces the rows and later pages are appended.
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
						// Same two-step parse as in requestProductInfo.
						CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
						if (bean.getError().equals("0")) {
							CommodityListBean commodityListBean = gson.fromJson(response, CommodityListBean.class);
							if (commodityListBean.getError().equals("0")) {

								// A successful load closes the brand and sort popups. The category
								// popup stays open so a subcategory can still be picked.
								if (selectPopupWindow.isShowing()) {
									selectPopupWindow.dismiss();
								}
								if (popupWindow.isShowing()) {
									popupWindow.dismiss();
								}

								// Both lists receive the same bean objects, so list rows and grid
								// cells are shared instances.
								beanList.addAll(commodityListBean.getData());
								gridViewList.addAll(commodityListBean.getData());
								// The no-data panel depends on the total loaded so far, so an
								// empty later page keeps the rows already shown.
								if (beanList.size() == 0 || gridViewList.size() == 0) {
									rl_no_data.setVisibility(View.VISIBLE);
								} else {
									rl_no_data.setVisibility(View.GONE);
								}
								// pagerNum is the count divided by 20 in integer division: "20"
								// gives 1 and "19" gives 0.
								totalNum = commodityListBean.getCount();
								pagerNum = Integer.parseInt(totalNum) / 20;
								// The adapter is created and set only once. After that a change
								// notice is enough, because the adapter reads beanList directly.
								if (listViewFItemAdapter == null) {
									listViewFItemAdapter = new CommodityListViewFItemAdapter();
									mPullRefreshListView.setAdapter(listViewFItemAdapter);
								} else {
									listViewFItemAdapter.notifyDataSetChanged();
								}

								// The pull mode follows the count: 0 disables pulling in both
								// directions.
								if (Integer.parseInt(totalNum) == 0) {
									mPullRefreshListView.onRefreshComplete();
									mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
								} else if (Integer.parseInt(totalNum) <= 20 && Integer.parseInt(totalNum) > 0) {
									// A count of 1 to 20 fits on one page, so only pull-down refresh
									// stays enabled. Counts above 20 enable both directions.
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

								// The grid gets the same mode rule as the list.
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
								// The brand tab shows brandids as it stands when the list arrives:
								// highlighted text and the dark arrow when brands are chosen, gray
								// text and the gray arrow otherwise. isAdded guards getResources,
								// which needs the fragment to be attached.
								if (brandids.size() != 0) {
									if (isAdded()) {
										tv_select.setTextColor(getResources().getColor(R.color.color_EA3C18));
									}
									iv_down_arrow.setVisibility(View.VISIBLE);
									iv_more_select_down.setVisibility(View.GONE);
								} else {
									if (isAdded()) {
										tv_select.setTextColor(getResources().getColor(R.color.color_999999));
									}
									iv_more_select_down.setVisibility(View.VISIBLE);
									iv_down_arrow.setVisibility(View.GONE);
								}
							} else if (commodityListBean.getError().equals("1")) {
								Toast.makeText(getActivity(), commodityListBean.getError_info(), Toast.LENGTH_LONG)
										.show();
							}
						} else if (bean.getError().equals("1")) {
							Toast.makeText(getActivity(), bean.getError_info(), Toast.LENGTH_LONG).show();
						} else if (bean.getError().equals("403")) {
							startActivity(new Intent(getActivity(), LoginActivity.class));
						}
					}
				});
	}

	/**
	 * 商品上下架接口
	 */
	private void requestPutaway(String product_id, String status, final View tv_putaway, final View tv_sold_out) {
		// Sends the new sale status for one product ("1" puts it on sale and "0" takes it off,
		// from the row buttons). On success it swaps the two button views passed in, which are the
		// holder views of the row that was tapped.
		gif.setVisibility(View.VISIBLE);
		OkHttpUtils.post().url("https://www.shop.example/fxapp.php?c=agentproduct&a=deal").addParams("token", token)
				.addParams("product_id", product_id).addParams("status", status).build()
				.execute(new StringCallback() {

					@Override
					public void onError(Call call, Exception e, int id) {
						Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
						gif.setVisibility(View.GONE);
					}

					@Override
					public void onResponse(String response, int id) {
						gif.setVisibility(View.GONE);
						Log.d("response", response);
						Gson gson = new Gson();
						CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
						if (bean.getError().equals("0")) {
							CardRechargeBean storeShareBean = gson.fromJson(response, CardRechargeBean.class);
							if (storeShareBean.getError().equals("0")) {
								// Status "1" puts the product on sale, and any other value takes
								// it off. The two passed button views are toggled and the row's
								// agent_status follows, so its share button knows.
								for (CommodityListDataBean row : beanList) {
									// beanList and gridViewList share bean objects, so this loop
									// also updates the matching grid cell's status.
									if (row.getProduct_id().equals(product_id)) {
										row.setAgent_status(status);
									}
								}
								if (status.equals("1")) {
									Toast.makeText(getActivity(), "上架成功", Toast.LENGTH_LONG).show();
									tv_sold_out.setVisibility(View.VISIBLE);
									tv_putaway.setVisibility(View.GONE);
								} else {
									Toast.makeText(getActivity(), "下架成功", Toast.LENGTH_LONG).show();
									tv_putaway.setVisibility(View.VISIBLE);
									tv_sold_out.setVisibility(View.GONE);
								}
							} else if (storeShareBean.getError().equals("1")) {
								Toast.makeText(getActivity(), storeShareBean.getError_info(), Toast.LENGTH_LONG)
										.show();
							}
						} else if (bean.getError().equals("1")) {
							Toast.makeText(getActivity(), bean.getError_info(), Toast.LENGTH_LONG).show();
						} else if (bean.getError().equals("403")) {
							startActivity(new Intent(getActivity(), LoginActivity.class));
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		// One handler serves every tab and button registered in initView and initData. Each filter
		// tab first flips its arrow to the up state and then opens its popup; the popup's dismiss
		// listener flips the arrow back.
		switch (v.getId()) {
		case R.id.ll_classify_down:
			if (iv_classify_down.getVisibility() == View.VISIBLE) {
				iv_classify_down.setVisibility(View.GONE);
				iv_classify_up.setVisibility(View.VISIBLE);
			}
			showClassifyPopupWindow(v);
			break;
		case R.id.ll_sort_down:
			if (iv_sort_down.getVisibility() == View.VISIBLE) {
				iv_sort_down.setVisibility(View.GONE);
				iv_sort_up.setVisibility(View.VISIBLE);
			}
			showOrderPopupWindow(v);
			break;
		case R.id.ll_more_select_down:
			// The brand tab has two arrow pairs, and whichever pair is showing flips to its up
			// state.
			if (iv_more_select_down.getVisibility() == View.VISIBLE) {
				iv_more_select_down.setVisibility(View.GONE);
				iv_up_gray.setVisibility(View.VISIBLE);
			} else if (iv_down_arrow.getVisibility() == View.VISIBLE) {
				iv_down_arrow.setVisibility(View.GONE);
				iv_up_arrow.setVisibility(View.VISIBLE);
			}
			showMoreSelectedwindow(v);
			break;
		case R.id.iv_listview_switch:
			// Each switch button reloads page 1 and then toggles both pull views, so exactly one
			// view stays visible. The buttons also swap, so the other button is offered next.
			requestCommodityListData(FIRST_PAGE, catId);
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
			requestCommodityListData(FIRST_PAGE, catId);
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
			// Back closes the hosting activity, not only this fragment.
			getActivity().finish();
			break;
		case R.id.ll_search:
			// The search bar and the search text open the same search screen, both with "2" as the
			// second argument.
			CommoditySearchActivity.openCommoditySearch(getActivity(), "2");
			break;
		case R.id.tv_commodity_search:
			CommoditySearchActivity.openCommoditySearch(getActivity(), "2");
			break;
		case R.id.iv_shopping_car:
			HomeActivity.openShoppingCarFragment(getActivity(), "2");
			break;
		}
	}

	/**
	 * Shows the category popup below gray_layout, rebuilds the left column from a local "全部" row
	 * plus the server's top-level categories, and sets click handlers for both columns. The popup
	 * and its views are reused, so the listeners are replaced on every opening.
	 */
	private void showClassifyPopupWindow(View view) {
		lv_classify_left = (ListView) classifyBrandView.findViewById(R.id.lv_classify_left);
		lv_classify_right = (ListView) classifyBrandView.findViewById(R.id.lv_classify_right);
		RelativeLayout rl_classify = (RelativeLayout) classifyBrandView.findViewById(R.id.rl_classify);
		classifyPopupWindow.setTouchable(true);
		classifyPopupWindow.setOutsideTouchable(true);
		if (isAdded()) {
			// An empty bitmap drawable is set as the background; with outside touches enabled,
			// this lets a touch outside the popup close it.
			classifyPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
		}
		classifyPopupWindow.showAsDropDown(gray_layout);

		// The left column is rebuilt on every opening. The category response appends to this list
		// and then builds a new adapter for it.
		if (classifyBeenList != null) {
			classifyBeenList.clear();
		}

		CommodityClassifyDataBean bean = new CommodityClassifyDataBean();
		bean.setCat_name("全部");
		classifyBeenList.add(bean);
		// 请求一级分类列表
		requestCommodityClassifyData();

		// 左边分类点击事件
		lv_classify_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// leftPosition keeps the left highlight for the next adapter rebuild, and the
				// right highlight returns to its first row.
				leftPosition = position;
				selectedPosition = 0;
				// The left "全部" row clears every list filter (category, parent, sort order and
				// new-arrival flag), resets the right column to its single "全部" row and closes the
				// popup. Brand choices in joinIds are kept.
				if (position == 0 && classifyTwoBeenList != null) {
					classifyTwoBeenList.clear();
					CommodityClassifyDataBean bean = new CommodityClassifyDataBean();
					bean.setCat_name("全部");
					classifyTwoBeenList.add(bean);
					itemRightAdapter = new ClassifyItemRightAdapter(getActivity(), classifyTwoBeenList,
							selectedPosition);
					lv_classify_right.setAdapter(itemRightAdapter);
					is_new = "";
					orderby = "";
					catId = "";
					parent_id = "";
					requestCommodityListData(FIRST_PAGE, catId);
					if (classifyPopupWindow.isShowing()) {
						classifyPopupWindow.dismiss();
					}
				}
				// Any other left row makes its id both the current filter and the parent used by
				// the right "全部" row. It then starts the subcategory request and the list request
				// at the same time.
				if (position != 0) {
					CommodityClassifyDataBean classifyDataBean = (CommodityClassifyDataBean) parent.getAdapter()
							.getItem(position);
					String cat_id = classifyDataBean.getId();
					catId = cat_id;
					parent_id = cat_id;
					// 二级分类
					requestTwoClassifyData(cat_id);
					requestCommodityListData(FIRST_PAGE, cat_id);
				}
				// The left highlight moves to the tapped row.
				classifyItemAdapter.clearSelection(position);
				classifyItemAdapter.notifyDataSetChanged();
			}
		});

		// 右边分类点击事件
		lv_classify_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The popup closes on any right-hand pick, before the list request is made.
				selectedPosition = position;
				if (classifyPopupWindow.isShowing()) {
					classifyPopupWindow.dismiss();
				}
				if (position != 0) {
					CommodityClassifyDataBean item = (CommodityClassifyDataBean) parent.getAdapter().getItem(position);
					catId = item.getId();
					requestCommodityListData(FIRST_PAGE, catId);
				} else {
					// Right-hand "全部" filters by the parent category saved in
					// requestTwoClassifyData, and catId follows it for later pages.
					catId = parent_id;
					requestCommodityListData(FIRST_PAGE, catId);
				}
				itemRightAdapter.clearSelection(position);
				itemRightAdapter.notifyDataSetChanged();
			}
		});

		rl_classify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				classifyPopupWindow.dismiss();
			}
		});

		// Whenever the popup closes (after a pick, a tap on the background layout or an outside
		// touch), the down arrow returns and rl_transcent is hidden.
		classifyPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (iv_classify_up.getVisibility() == View.VISIBLE) {
					iv_classify_up.setVisibility(View.GONE);
					iv_classify_down.setVisibility(View.VISIBLE);
				}
				rl_transcent.setVisibility(View.GONE);
			}
		});
	}

	// 请求二级分类信息
	private void requestTwoClassifyData(String cat_id) {
		// Loads the subcategories of one top-level category into the right column, starting with a
		// local "全部" row. If the server returns none, catId is set to cat_id and the list is
		// requested again. Otherwise parent_id is taken from the first real subcategory's
		// parentid.
		classify_gif.setVisibility(View.VISIBLE);
		OkHttpUtils.post().url("https://www.shop.example/fxapp.php?c=category&a=index").addParams("token", token)
				.addParams("cat_id", cat_id).build().execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						Log.d("Exception", "Exception =" + e.toString());
						Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
						classify_gif.setVisibility(View.GONE);
					}

					@Override
					public void onResponse(String response, int id) {
						classify_gif.setVisibility(View.GONE);
						// The right list is reset to its "全部" row before any error check runs.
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
								// A size of 1 means only the local "全部" row is present, so the
								// category has no subcategories.
								if (classifyTwoBeenList.size() == 1) {
									catId = cat_id;
									itemRightAdapter = new ClassifyItemRightAdapter(getActivity(), classifyTwoBeenList,
											selectedPosition);
									lv_classify_right.setAdapter(itemRightAdapter);
									requestCommodityListData(FIRST_PAGE, catId);
								} else {
									// Index 1 is the first server row. Its parentid becomes the
									// category that the right "全部" row filters by.
									CommodityClassifyDataBean dataBean = classifyTwoBeenList
											.get(1);
									parent_id = dataBean.getParentid();
									itemRightAdapter = new ClassifyItemRightAdapter(getActivity(), classifyTwoBeenList,
											selectedPosition);
									lv_classify_right.setAdapter(itemRightAdapter);
								}
							} else {
								Toast.makeText(getActivity(), classifyBean.getError_info(), Toast.LENGTH_SHORT).show();
							}
						} else if (bean.getError().equals("1")) {
							Toast.makeText(getActivity(), bean.getError_info(), Toast.LENGTH_LONG).show();
						} else if (bean.getError().equals("403")) {
							startActivity(new Intent(getActivity(), LoginActivity.class));
						}
					}
				});
	}

	/**
	 * Loads the top-level categories, appends them after the "全部" row that showClassifyPopupWindow
	 * added, and sets a new left adapter that highlights leftPosition.
	 */
	private void requestCommodityClassifyData() {
		classify_gif.setVisibility(View.VISIBLE);
		OkHttpUtils.post().url("https://www.shop.example/fxapp.php?c=category&a=index").addParams("token", token).build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						Log.d("Exception", "Exception =" + e.toString());
						Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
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
								classifyItemAdapter = new ClassifyItemAdapter(getActivity(), classifyBeenList,
										leftPosition);
								lv_classify_left.setAdapter(classifyItemAdapter);
							} else {
								Toast.makeText(getActivity(), classifyBean.getError_info(), Toast.LENGTH_SHORT).show();
							}
						} else if (bean.getError().equals("1")) {
							Toast.makeText(getActivity(), bean.getError_info(), Toast.LENGTH_LONG).show();
						} else if (bean.getError().equals("403")) {
							startActivity(new Intent(getActivity(), LoginActivity.class));
						}
					}
				});
	}

	/**
	 * Opens the brand tag popup offset 40 px right and 40 px down from the tapped tab, in
	 * multi-select mode. The activity window is dimmed to alpha 0.7 until the popup is dismissed,
	 * and the brand list is fetched. Ticking a tag updates brandids and joinIds at once, but only
	 * the confirm button reloads the list.
	 */
	private void showMoreSelectedwindow(View view) {
		select_flow_layout = (FlowTagLayout) moreWindowView.findViewById(R.id.select_flow_layout);
		TextView select_clear = (TextView) moreWindowView.findViewById(R.id.select_clear);
		TextView select_sure = (TextView) moreWindowView.findViewById(R.id.select_sure);
		selectPopupWindow.setTouchable(true);
		// Outside touches are not set to close this popup. requestCommodityListData dismisses it
		// after a successful load.
		selectPopupWindow.setOutsideTouchable(false);
		selectPopupWindow.showAsDropDown(view, 40, 40);
		// 多选模式
		select_flow_layout.setTagCheckedMode(2);
		// marked is the new state of tag j. Ticking adds its brand id once, unticking removes it,
		// and joinIds is rebuilt from the list each time. Example: ticking 12 then 7 gives "12,7";
		// unticking 12 then leaves "7".
		select_flow_layout.setOnTagSelectListener(new OnTagSelectListener() {
			@Override
			public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList, int j, boolean marked) {
				SelectDataBean selectDataBean = (SelectDataBean) parent.getAdapter().getItem(j);
				String brand_id = selectDataBean.getBrand_id();
				if (marked) {
					if (!brandids.contains(brand_id)) {
						brandids.add(brand_id);
					}
				} else {
					if (brandids.contains(brand_id)) {
						brandids.remove(brand_id);
					}
				}
				joinIds = StringUtils.join(brandids.toArray(), ",");
			}
		});

		// 请求品牌列表
		requestMOreSelectData();

		select_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestCommodityListData(FIRST_PAGE, catId);
			}
		});

		select_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clear empties the selection and refreshes the tags but sends no request. The
				// list keeps its brand filter until the confirm button reloads it.
				joinIds = "";
				brandids.clear();
				if (selectProAdapter != null) {
					selectProAdapter.notifyDataSetChanged();
				}
			}
		});
		// Dimming changes the activity window's attributes; onDismiss sets alpha back to 1.
		final WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = 0.7f;
		getActivity().getWindow().setAttributes(lp);
		selectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Whichever arrow pair was flipped to its up state is returned to its down state.
				if (iv_up_gray.getVisibility() == View.VISIBLE) {
					iv_up_gray.setVisibility(View.GONE);
					iv_more_select_down.setVisibility(View.VISIBLE);
				} else if (iv_up_arrow.getVisibility() == View.VISIBLE) {
					iv_up_arrow.setVisibility(View.GONE);
					iv_down_arrow.setVisibility(View.VISIBLE);
				}
				WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
				lp.alpha = 1f;
				getActivity().getWindow().setAttributes(lp);
			}
		});
	}

	/**
	 * Fetches the brands for the tag popup. Only the first successful response creates and sets
	 * the adapter; later openings keep that adapter and its brand list.
	 */
	private void requestMOreSelectData() {
		select_progress_gif.setVisibility(View.VISIBLE);
		OkHttpUtils.post().url("https://www.shop.example/fxapp.php?c=brand&a=index").addParams("token", token).build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						Log.d("Exception", "Exception =" + e.toString());
						Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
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
								if (selectProAdapter == null) {
									selectProAdapter = new SelectProAdapter(getActivity(), selectList);
									select_flow_layout.setAdapter(selectProAdapter);
									selectProAdapter.notifyDataSetChanged();
								}
							} else {
								Toast.makeText(getActivity(), selectBean.getError_info(), Toast.LENGTH_SHORT).show();
							}
						} else if (bean.getError().equals("1")) {
							Toast.makeText(getActivity(), bean.getError_info(), Toast.LENGTH_LONG).show();
						} else if (bean.getError().equals("403")) {
							startActivity(new Intent(getActivity(), LoginActivity.class));
						}
					}
				});
	}

	/**
	 * Shows the sort popup below gray_layout with five fixed labels and moreSelectPosition
	 * highlighted. Each pick sets a list filter and reloads page 1.
	 */
	private void showOrderPopupWindow(View view) {
		lv_commodity_sort = (ListView) orderPushAnim.findViewById(R.id.lv_commodity_sort);
		RelativeLayout rl_order_push = (RelativeLayout) orderPushAnim.findViewById(R.id.rl_order_push);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		if (isAdded()) {
			popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
		}
		popupWindow.showAsDropDown(gray_layout);
		// The label order is fixed and must match the index branches in the click handler below.
		final String[] sortCommodity = new String[] { "销量从高到低", "销量从低到高", "价格从低到高", "价格从高到低", "最新上架" };
		final CommoditySortAdapter sortAdapter = new CommoditySortAdapter(getActivity(), sortCommodity,
				moreSelectPosition);
		lv_commodity_sort.setAdapter(sortAdapter);
		lv_commodity_sort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				moreSelectPosition = position;
				// Rows 0 to 3 set orderby (sales down, sales up, price up, price down). Row 4 sets
				// is_new to "1" and leaves orderby as it was. Neither choice resets the other, so
				// picking row 4 after row 2 sends both price_up and is_new "1". Only the left "全部"
				// category row clears them.
				if (position == 0) {
					orderby = "sale_num_down";
					requestCommodityListData(FIRST_PAGE, catId);
				} else if (position == 1) {
					orderby = "sale_num_up";
					requestCommodityListData(FIRST_PAGE, catId);
				}
				if (position == 2) {
					orderby = "price_up";
					requestCommodityListData(FIRST_PAGE, catId);
				} else if (position == 3) {
					orderby = "price_down";
					requestCommodityListData(FIRST_PAGE, catId);
				}
				if (position == 4) {
					is_new = "1";
					requestCommodityListData(FIRST_PAGE, catId);
				}
				sortAdapter.clearSelection(position);
				sortAdapter.notifyDataSetChanged();
			}
		});

		rl_order_push.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		// Dismissal only restores the arrow. Unlike the brand popup, this popup does not dim the
		// window.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (iv_sort_up.getVisibility() == View.VISIBLE) {
					iv_sort_up.setVisibility(View.GONE);
					iv_sort_down.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	// 分享对话框
	private void showShareWindow(final String share_title, final String share_text, final String share_image,
			final String share_url, String commission, final String product_id) {
		// Builds a ShareDialog that shows the commission and acts on the tapped item's "ItemText"
		// label. Platform shares send their outcome as a code to handler, while copy, QR code and
		// picture download act locally. The dialog is dismissed after every item tap, including
		// labels that match no branch.
		shareDialog = new ShareDialog(getActivity(), commission);
		// The picture list is captured when the dialog is created, so a later requestProductInfo
		// that replaces mainPicsList does not change what this dialog downloads.
		final List<Main_pics> main_pics = mainPicsList;
		shareDialog.setCancelButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareDialog.dismiss();
			}
		});

		shareDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Each item is a map whose "ItemText" value is the visible label. The labels
				// compared below must match the dialog's texts exactly.
				HashMap<String, Object> item = (HashMap<String, Object>) arg0.getItemAtPosition(arg2);
				if (item.get("ItemText").equals("微信好友")) {
					// WeChat is checked before any parameters are built. If the check fails, a
					// toast is shown and nothing is shared.
					Boolean isInstallWX = AppHelper.isWXAppInstalledAndSupported(getActivity());
					if (isInstallWX) {
						Platform.ShareParams sp = new Platform.ShareParams();
						// 网页分享
						sp.setShareType(Platform.SHARE_WEBPAGE);
						sp.setTitle(share_title);
						sp.setText(share_text);
						sp.setImageUrl(share_image);
						sp.setUrl(share_url);

						// The callbacks send codes to handler instead of showing toasts directly:
						// 1 for success, 5 for cancel, and 6 for failure with the error message as
						// obj.
						Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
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

					} else {
						Toast.makeText(getActivity(), "请先安装微信", Toast.LENGTH_LONG).show();
					}

				} else if (item.get("ItemText").equals("朋友圈")) {
					Boolean isInstallWX = AppHelper.isWXAppInstalledAndSupported(getActivity());
					if (isInstallWX) {
						Platform.ShareParams sp = new Platform.ShareParams();
						// 网页分享
						sp.setShareType(Platform.SHARE_WEBPAGE);
						sp.setTitle(share_title);
						sp.setText(share_text);
						sp.setImageUrl(share_image);
						sp.setUrl(share_url);
						// The Moments share uses the same web-page parameters, and its success
						// code is 3.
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
					} else {
						Toast.makeText(getActivity(), "请先安装微信", Toast.LENGTH_LONG).show();
					}

				} else if (item.get("ItemText").equals("QQ好友")) {
					// QQ is detected by its package name through AppHelper.
					Boolean isInstallQQ = AppHelper.isSpecialApplInstalled(getActivity(), "com.tencent.mobileqq");
					if (isInstallQQ) {
						Platform.ShareParams sp = new Platform.ShareParams();
						sp.setTitle(share_title);
						sp.setText(share_text);
						sp.setImageUrl(share_image);
						sp.setUrl(share_url);
						// QQ shares also set the title URL, and no share type is set for them.
						sp.setTitleUrl(share_url);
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
					} else {
						Toast.makeText(getActivity(), "请先安装手机QQ", Toast.LENGTH_LONG).show();
					}

				} else if (item.get("ItemText").equals("复制链接")) {

					ClipboardManager cm = (ClipboardManager) getActivity()
							.getSystemService(Context.CLIPBOARD_SERVICE);
					// 将文本内容放到系统剪贴板里。
					cm.setPrimaryClip(ClipData.newPlainText("url", share_url));
					// The URL is copied as plain text labelled "url". This branch needs no
					// installed app.
					Toast.makeText(getActivity(), "已复制到剪切板", Toast.LENGTH_LONG).show();
				} else if (item.get("ItemText").equals("QQ空间")) {
					Boolean isInstallQQ = AppHelper.isSpecialApplInstalled(getActivity(), "com.tencent.mobileqq");
					if (isInstallQQ) {
						Platform.ShareParams sp = new Platform.ShareParams();
						sp.setTitle(share_title);
						sp.setText(share_text);
						sp.setImageUrl(share_image);
						sp.setUrl(share_url);
						sp.setTitleUrl(share_url);
						// The Qzone share reuses the QQ parameters and install check, and its
						// success code is 2.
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
					} else {
						Toast.makeText(getActivity(), "请先安装手机QQ", Toast.LENGTH_LONG).show();
					}
				} else if (item.get("ItemText").equals("短信")) {
					// SMS receives only text: the title and the URL joined by one space. Its
					// success code is 7.
					Platform.ShareParams sp = new Platform.ShareParams();
					sp.setText(share_title + " " + share_url);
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
					// Opens the QR code screen for the product this dialog was built for.
					ProductQRCodeActivity.openProductQRCode(getActivity(), product_id);
				} else if (item.get("ItemText").equals("下载商品图")) {
					// Images are downloaded on a worker thread. The success toast is posted back
					// to the UI thread after every picture in main_pics has been processed.
					final Activity activity = getActivity();
					new Thread(new Runnable() {
						@Override
						public void run() {
							// main_pics is the picture list from the requestProductInfo
							// response that opened this dialog.
							for (int i = 0; i < main_pics.size(); i++) {
								Main_pics mainPics = main_pics.get(i);
								String url = mainPics.getPic_path();
								// Each picture is downloaded and saved before the next one starts,
								// all on this one worker thread.
								Bitmap bitmap = AppHelper.decodeUriAsBitmapFromNet(url);
								AppHelper.saveImageToGallery(activity, bitmap);
							}
							// The toast goes through runOnUiThread because Toast needs a thread
							// with a Looper, and this worker thread has none.
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(activity, "下载图片成功", Toast.LENGTH_SHORT).show();
								}
							});
						}
					}).start();
				}
				// This runs for every item, so the dialog closes even while the download thread is
				// still running.
				shareDialog.dismiss();
			}
		});
	}

	/**
	 * A Handler built with no arguments binds to the Looper of the thread that constructs the
	 * fragment, so share outcomes are toasted there whatever thread ShareSDK calls back on. Codes:
	 * 1 WeChat friends, 2 Qzone, 3 Moments, 4 QQ and 7 SMS for success; 5 for a cancel on any
	 * platform; 6 for failure.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(getActivity(), "微信分享成功", Toast.LENGTH_LONG).show();
				break;
			case 2:
				Toast.makeText(getActivity(), "QQ空间分享成功", Toast.LENGTH_LONG).show();
				break;
			case 3:
				Toast.makeText(getActivity(), "朋友圈分享成功", Toast.LENGTH_LONG).show();
				break;
			case 4:
				Toast.makeText(getActivity(), "QQ分享成功", Toast.LENGTH_LONG).show();
				break;
			case 5:
				Toast.makeText(getActivity(), "取消分享", Toast.LENGTH_LONG).show();
				break;
			case 6:
				// msg.obj is the throwable's message. If that message is null, string
				// concatenation prints it as "null".
				Toast.makeText(getActivity(), "分享失败啊" + msg.obj, Toast.LENGTH_LONG).show();
				break;
			case 7:
				Toast.makeText(getActivity(), "短信分享成功", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	/**
	 * Backs the list view with beanList, which it reads live on every call, so
	 * notifyDataSetChanged after a change to beanList is enough to redraw. getItemId is simply the
	 * position.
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
			final ListViewHolder viewHolder;
			// Holder pattern: a row's views are looked up once when it is inflated and reused
			// whenever convertView is recycled.
			if (convertView == null) {
				viewHolder = new ListViewHolder();
				convertView = View.inflate(getActivity(), R.layout.share_fragment_listview_adapter, null);
				viewHolder.iv_commodity_picture = (ImageView) convertView.findViewById(R.id.iv_commodity_picture);
				viewHolder.iv_baoyou = (ImageView) convertView.findViewById(R.id.iv_baoyou);
				viewHolder.iv_commodity_shopping_car = (TextView) convertView
						.findViewById(R.id.iv_commodity_shopping_car);
				viewHolder.tv_putaway = (TextView) convertView.findViewById(R.id.tv_putaway);
				viewHolder.tv_sold_out = (TextView) convertView.findViewById(R.id.tv_sold_out);
				viewHolder.tv_commodity_title = (TextView) convertView.findViewById(R.id.tv_commodity_title);
				viewHolder.tv_commodity_market_price = (TextView) convertView
						.findViewById(R.id.tv_commodity_market_price);
				viewHolder.tv_comcommission = (TextView) convertView.findViewById(R.id.tv_comcommission);
				viewHolder.zhezhao = (RelativeLayout) convertView.findViewById(R.id.zhezhao);
				viewHolder.tv_kucun = (TextView) convertView.findViewById(R.id.tv_kucun);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ListViewHolder) convertView.getTag();
			}
			// The click listeners capture dataBean and are replaced on every bind, so a recycled
			// row always acts on the product it currently shows.
			final CommodityListDataBean dataBean = beanList.get(position);

			// 是否包邮
			final String isFreePostage = dataBean.getFree_fee();
			if (isFreePostage != null) {
				if (isFreePostage.equals("1")) {
					viewHolder.iv_baoyou.setVisibility(View.VISIBLE);
				} else {
					viewHolder.iv_baoyou.setVisibility(View.GONE);
				}
			}

			// Stock text is set only when usable_qty is present. A stock of "0" shows the zhezhao
			// layout over the row.
			if (dataBean.getUsable_qty() != null) {
				viewHolder.tv_kucun.setText("库存" + dataBean.getUsable_qty());
				if (dataBean.getUsable_qty().equals("0")) {
					viewHolder.zhezhao.setVisibility(View.VISIBLE);
				} else {
					viewHolder.zhezhao.setVisibility(View.GONE);
				}
			}

			viewHolder.tv_commodity_title.setText(dataBean.getProduct_name());
			String market_price = dataBean.getMarket_price();
			String activity_price = dataBean.getDiscount_price();
			final String agent_status = dataBean.getAgent_status();
			// agent_status "1" shows the take-off button and any other value shows the put-on
			// button. requestPutaway flips the buttons and the bean's status together.
			if (agent_status.equals("1")) {
				viewHolder.tv_sold_out.setVisibility(View.VISIBLE);
				viewHolder.tv_putaway.setVisibility(View.GONE);
			} else {
				viewHolder.tv_sold_out.setVisibility(View.GONE);
				viewHolder.tv_putaway.setVisibility(View.VISIBLE);
			}

			String retail_price = dataBean.getRetail_price();
			String rebate_money = dataBean.getRebate_money();
			// The price line shows the retail price followed by " / ", and the commission line
			// shows the rebate, for example "¥59 / " and "赚¥ 8".
			viewHolder.tv_commodity_market_price.setText("¥" + retail_price + " / ");
			viewHolder.tv_comcommission.setText("赚¥ " + rebate_money);

			// Picasso loads the picture and uses the same image as placeholder while loading and
			// on error.
			Picasso.with(getActivity()).load(dataBean.getPic()).placeholder(R.mipmap.danmo_threex)
					.error(R.mipmap.danmo_threex).into(viewHolder.iv_commodity_picture);

			viewHolder.iv_commodity_shopping_car.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Sharing is refused while the product is off sale ("0"); any other status
					// requests its share data.
					if (dataBean.getAgent_status().equals("0")) {
						Toast.makeText(getActivity(), "该商品未上架，需要上架才能分享!", Toast.LENGTH_LONG).show();
					} else {
						requestProductInfo(dataBean.getProduct_id());
					}

				}
			});

			viewHolder.tv_putaway.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The holder's own buttons are passed so the response can swap them without
					// rebinding the row.
					requestPutaway(dataBean.getProduct_id(), "1", viewHolder.tv_putaway, viewHolder.tv_sold_out);
				}
			});

			viewHolder.tv_sold_out.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					requestPutaway(dataBean.getProduct_id(), "0", viewHolder.tv_putaway, viewHolder.tv_sold_out);
				}
			});

			return convertView;
		}

		/**
		 * Views of one list row. Its share control, iv_commodity_shopping_car, is a TextView here.
		 */
		class ListViewHolder {
			public ImageView iv_commodity_picture, iv_baoyou;
			public TextView iv_commodity_shopping_car, tv_commodity_title, tv_commodity_market_price, tv_putaway,
					tv_comcommission, tv_sold_out, tv_kucun;
			public RelativeLayout zhezhao;
		}
	}

	/**
	 * Binds the grid cells from gridViewList using the same rules as the list adapter, but with
	 * image buttons for put-on, take-off and share, and a different placeholder image.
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
			final GridViewHolder holder;
			if (convertView == null) {
				holder = new GridViewHolder();
				convertView = View.inflate(getActivity(), R.layout.share_fragment_gridview_adapter, null);
				holder.iv_commodity_picture = (ImageView) convertView.findViewById(R.id.iv_commodity_picture);
				holder.iv_baoyou = (ImageView) convertView.findViewById(R.id.iv_baoyou);
				holder.iv_commodity_shopping_car = (ImageView) convertView.findViewById(R.id.iv_commodity_shopping_car);
				holder.iv_putaway = (ImageView) convertView.findViewById(R.id.iv_putaway);
				holder.iv_soldout = (ImageView) convertView.findViewById(R.id.iv_soldout);
				holder.tv_commodity_title = (TextView) convertView.findViewById(R.id.tv_commodity_title);
				holder.tv_commodity_market_price = (TextView) convertView
						.findViewById(R.id.tv_commodity_market_price);
				holder.tv_gridview_commission = (TextView) convertView.findViewById(R.id.tv_gridview_commission);
				holder.zhezhao = (RelativeLayout) convertView.findViewById(R.id.zhezhao);
				holder.tv_kucun = (TextView) convertView.findViewById(R.id.tv_kucun);
				convertView.setTag(holder);
			} else {
				holder = (GridViewHolder) convertView.getTag();
			}
			final CommodityListDataBean dataBean = gridViewList.get(position);

			// 商品名称
			holder.tv_commodity_title.setText(dataBean.getProduct_name());
			// 是否包邮
			final String isFreePostage = dataBean.getFree_fee();
			// A null free_fee hides the free-postage badge.
			if ("1".equals(isFreePostage)) {
				holder.iv_baoyou.setVisibility(View.VISIBLE);
			} else {
				holder.iv_baoyou.setVisibility(View.GONE);
			}
			// 剩余库存
			if (dataBean.getUsable_qty() != null) {
				holder.tv_kucun.setText("库存" + dataBean.getUsable_qty());
				if (dataBean.getUsable_qty().equals("0")) {
					holder.zhezhao.setVisibility(View.VISIBLE);
				} else {
					holder.zhezhao.setVisibility(View.GONE);
				}
			}

			// 上下架状态
			final String agent_status = dataBean.getAgent_status();
			// Same status rule as the list: "1" shows iv_soldout, and any other value shows
			// iv_putaway.
			if (agent_status.equals("1")) {
				holder.iv_soldout.setVisibility(View.VISIBLE);
				holder.iv_putaway.setVisibility(View.GONE);
			} else {
				holder.iv_soldout.setVisibility(View.GONE);
				holder.iv_putaway.setVisibility(View.VISIBLE);
			}

			// 商品图片
			Picasso.with(getActivity()).load(dataBean.getPic()).placeholder(R.mipmap.shuangmo_threex)
					.error(R.mipmap.shuangmo_threex).into(holder.iv_commodity_picture);

			// 售价和佣金
			final String activity_price = dataBean.getDiscount_price();
			String retail_price = dataBean.getRetail_price();
			String rebate_money = dataBean.getRebate_money();
			holder.tv_commodity_market_price.setText("¥" + retail_price + " / ");
			holder.tv_gridview_commission.setText("赚¥ " + rebate_money);

			// 图片背景
			holder.iv_commodity_picture.getBackground();
			holder.iv_commodity_shopping_car.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Off-sale products ("0") cannot be shared from the grid either.
					if (dataBean.getAgent_status().equals("0")) {
						Toast.makeText(getActivity(), "该商品未上架，需要上架才能分享!", Toast.LENGTH_LONG).show();
					} else {
						requestProductInfo(dataBean.getProduct_id());
					}
				}
			});

			holder.iv_putaway.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This cell's buttons are passed so requestPutaway can swap them on success.
					requestPutaway(dataBean.getProduct_id(), "1", holder.iv_putaway, holder.iv_soldout);
				}
			});

			holder.iv_soldout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					requestPutaway(dataBean.getProduct_id(), "0", holder.iv_putaway, holder.iv_soldout);
				}
			});

			return convertView;
		}

		/**
		 * Views of one grid cell. All three action controls are ImageViews, unlike in the list
		 * row.
		 */
		class GridViewHolder {
			public ImageView iv_commodity_picture, iv_baoyou, iv_commodity_shopping_car, iv_putaway, iv_soldout;
			public TextView tv_commodity_title, tv_commodity_market_price, tv_gridview_commission, tv_kucun;
			public RelativeLayout zhezhao;
		}
	}
}
