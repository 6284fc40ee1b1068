/*
 * Shows a paged product catalogue as a pull-to-refresh list or grid, lets the user narrow it
 * through three popups for category, sort order and brands, and lets them put a product's stock
 * variants into the purchase cart or buy them at once. Every filter change ends in
 * requestCommodityListData with page 1. That request reads the shared filter fields is_new,
 * orderby, catId and joinIds, and its response rebuilds beanList and gridViewList, the two lists
 * the list and grid adapters read; pulling up asks for further pages until pagerNum is passed. A
 * row's cart icon calls requestProductInfo, which by the product's seat_status either opens a
 * variant popup built by showShoppingCarContent or shows a dialog that leads to the seat activity.
 * In that popup the confirm button sends the chosen variants to the cart endpoint through
 * sendShoppingCarData, while buy-now first calls requestFreightData and then opens
 * ConfirmOrderActivity with the freight id it gets back.
 */
package com.gallevik.zxkjl.mhdh.fragment;

import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.format.DateUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import com.gallevik.zxkjl.mhdh.activity.CommodityDetailActivity;
import com.gallevik.zxkjl.mhdh.activity.CommoditySearchActivity;
import com.gallevik.zxkjl.mhdh.activity.ConfirmOrderActivity;
import com.gallevik.zxkjl.mhdh.activity.HomeActivity;
import com.gallevik.zxkjl.mhdh.activity.ImagePagerActivity;
import com.gallevik.zxkjl.mhdh.activity.LoginActivity;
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
import com.gallevik.zxkjl.mhdh.bean.FreightModelBean;
import com.gallevik.zxkjl.mhdh.bean.FreightModelDataBean;
import com.gallevik.zxkjl.mhdh.bean.Product;
import com.gallevik.zxkjl.mhdh.bean.SelectBean;
import com.gallevik.zxkjl.mhdh.bean.SelectDataBean;
import com.gallevik.zxkjl.mhdh.bean.ShoppingCarDataBean;
import com.gallevik.zxkjl.mhdh.bean.StockInfo;
import com.gallevik.zxkjl.mhdh.library.FlowTagLayout;
import com.gallevik.zxkjl.mhdh.library.OnTagSelectListener;
import com.gallevik.zxkjl.mhdh.library.PullToRefreshBase;
import com.gallevik.zxkjl.mhdh.library.PullToRefreshGridView;
import com.gallevik.zxkjl.mhdh.library.PullToRefreshListView;
import com.gallevik.zxkjl.mhdh.utils.FirstEvent;
import com.gallevik.zxkjl.mhdh.utils.MyGiftView;
import com.gallevik.zxkjl.mhdh.utils.SharePreUtil;
import com.gallevik.zxkjl.mhdh.utils.Constants;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.apache.commons.lang3.StringUtils;

/**
 * One onClick switch below handles every title-bar, icon and retry tap that initView and initData
 * register with this fragment as the listener.
 */
public class FragmentCommodity extends Fragment implements View.OnClickListener {
    /**
     * Page 1 is both the first page asked of the server and the signal, in the list response, to
     * drop the old rows instead of appending to them.
     */
    private static final int FIRST_PAGE = 1;
    boolean isSelect = false;
    private View commodityView;
    private ImageView iv_commodity_search;
    private TextView tv_commodity_search;
    private EditText et_commodity_search;
    private ImageView iv_shopping_car;
    private RelativeLayout rl_no_net;
    private MyGiftView gif;
    private PullToRefreshListView mPullRefreshListView;
    private ImageView iv_listview_switch;
    private ImageView iv_gridview_switch;
    /**
     * Rows shown by the list adapter. It holds the same items as gridViewList, because each list
     * response adds its data to both.
     */
    private List<CommodityListDataBean> beanList;
    private CommodityListViewFItemAdapter listViewFItemAdapter;
    /**
     * The last page requested. A list response to page 1 replaces the rows.
     */
    private int nextPage = 1;
    /**
     * Product count from the last successful list response, kept as the server's string and parsed
     * with Integer.parseInt wherever a decision needs it, as in the pull-up handlers and the
     * refresh-mode checks.
     */
    private String totalNum;
    /**
     * Last page number by integer division of totalNum by 20, so 45 products give 2 and 19
     * products give 0. The pull-up handlers compare nextPage with it.
     */
    private int pagerNum;
    private View progressBar;
    private PullToRefreshGridView mPullRefreshGridView;
    private CommodityGridViewFItemAdapter gridViewFItemAdapter;
    private RelativeLayout rl_no_data;
    private LinearLayout ll_classify_down;
    private LinearLayout ll_commodity_title;
    private LinearLayout ll_sort_down;
    private RelativeLayout rl_fragment_commodity;
    private View gray_layout;
    private RelativeLayout rl_transcent;
    private ImageView iv_sort_up;
    private LinearLayout ll_more_select_down;
    private ImageView iv_down_arrow;
    private ImageView iv_up_arrow;
    private ImageView iv_more_select_down;
    private ImageView iv_sort_down;
    private ImageView iv_classify_down;
    private ImageView iv_up_gray;
    private ImageView iv_classify_up;
    private LinearLayout ll_search;
    private ImageView iv_back_commodity;
    private String token;
    private List<ShoppingCarDataBean> carDataList;
    private List<String> brandids;//多选品牌id
    /**
     * Comma-joined form of brandids, sent as the brandids parameter of every list request; it is
     * empty when no brand is picked.
     */
    private String joinIds = "";
    private ShoppingAdapter shoppingAdapter;
    /**
     * Base64 JSON of the variants chosen for buy-now. requestFreightData posts it as products and
     * hands the same string on to ConfirmOrderActivity.
     */
    private String directList;//立即购买直接Post数据
    /**
     * Rows shown by the grid adapter; the list response clears and fills it together with
     * beanList.
     */
    private List<CommodityListDataBean> gridViewList;
    private List<CommodityDetailDataBean> productList;
    /**
     * Variants of the product fetched last. ShoppingAdapter shows them, and the confirm and
     * buy-now handlers index them with the same positions as the adapter's numList, so both lists
     * must stay in the same order.
     */
    private List<StockInfo> stockInfos;//订单商品规格列表
    private ListView lv_shoppingcar_home;
    private LinearLayout ll_shoppingcar_bottom;
    /**
     * Image URLs passed to ImagePagerActivity. Each variant popup clears it and adds the row's
     * picture, so it holds one entry while a popup is open.
     */
    private ArrayList<String> picList;
    private View commodityProgressBar;
    private MyGiftView commodityProgressGif;
    private ListView lv_shoppingcar_product;
    /**
     * Highlighted row of the right classify list. A left click resets it to 0, the 全部 entry, and
     * right adapters created afterwards take it as their selection.
     */
    public int selectedPosition = 0;
    /**
     * Highlighted row of the left classify list, given to each new ClassifyItemAdapter so that
     * reopening the popup keeps the last choice marked.
     */
    public int leftPosition = 0;
    public int select_position = 200;
    /**
     * Index into the sort labels of showOrderPopupWindow that is marked when the popup opens. It
     * starts at 4, the last label, and every sort tap updates it.
     */
    public int moreSelectPosition = 4;
    private ClassifyItemRightAdapter itemRightAdapter;
    /**
     * Category id used by the 全部 entry of the right list, taken from the current left category.
     */
    private String parent_id = "";

    private PopupWindow shoppingCarPopupWindow;
    /**
     * Sent as is_new. Only the last sort entry sets it to "1"; sort entries 0 to 3 and the left 全部
     * entry clear it.
     */
    String is_new = "";
    private PopupWindow popupWindow;
    private GridViewItemAdapter itemAdapter;
    private SelectProAdapter selectProAdapter;
    /**
     * Sent as orderby. It holds one of the four sort keys set in showOrderPopupWindow, and only
     * the left 全部 entry clears it.
     */
    String orderby = "";
    private GVCommoditySearchAdapter searchAdapter;
    private ClassifyItemAdapter classifyItemAdapter;
    private PopupWindow classifyPopupWindow;
    private MyGiftView classify_gif;
    private List<CommodityClassifyDataBean> classifyBeenList;
    private List<CommodityClassifyDataBean> classifyTwoBeenList;
    private View classifyBrandView;
    /**
     * Category id of the current list. The pull handlers, the retry and the sort and brand choices
     * all reload with it, and it is empty when 全部 is chosen.
     */
    String catId = "";
    private View classify_progress;
    private MyGiftView sort_gif;
    private PopupWindow selectPopupWindow;
    private MyGiftView select_progress_gif;
    private View select_progress;
    private View moreWindowView;
    private FlowTagLayout select_flow_layout;
    private View select_progress_bar;
    private View orderPushAnim;
    private ListView lv_commodity_sort;
    private ListView lv_classify_right;
    private ListView lv_classify_left;
    private WindowManager.LayoutParams lp;
    private View headerView;
    private View moreSelectedView;
    private TextView tv_select;
    private View sort_progress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework attaches the returned view. initView has to
        // run before initData, since initData configures the views initView found and starts the
        // first request.
        commodityView = inflater.inflate(R.layout.fragment_commodity, container, false);
        initView();
        initData();
        return commodityView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so the analytics page time covers only the span while
        // the fragment is resumed.
        MobclickAgent.onPageStart("商品列表页");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("商品列表页");
    }

    /**
     * Finds the views and wires their clicks, then builds the three filter popups once. Their
     * content views and progress gifs are kept in fields and reused on every opening.
     * requestCommodityListData toggles all those gifs, so this must run before any list request.
     */
    private void initView() {
        iv_back_commodity = (ImageView) commodityView.findViewById(R.id.iv_back_commodity_search);
        iv_back_commodity.setOnClickListener(this);
        rl_fragment_commodity = (RelativeLayout) commodityView.findViewById(R.id.rl_fragment_commodity);
        rl_transcent = (RelativeLayout) commodityView.findViewById(R.id.rl_transcent);
        ll_search = (LinearLayout) commodityView.findViewById(R.id.ll_search);
        ll_search.setOnClickListener(this);
        ll_classify_down = (LinearLayout) commodityView.findViewById(R.id.ll_classify_down);
        rl_no_data = (RelativeLayout) commodityView.findViewById(R.id.rl_no_data);
        rl_no_net = (RelativeLayout) commodityView.findViewById(R.id.rl_no_net);
        rl_no_net.setOnClickListener(this);
        ll_commodity_title = (LinearLayout) commodityView.findViewById(R.id.ll_commodity_title);
        ll_sort_down = (LinearLayout) commodityView.findViewById(R.id.ll_sort_down);
        ll_more_select_down = (LinearLayout) commodityView.findViewById(R.id.ll_more_select_down);
        ll_more_select_down.setOnClickListener(this);
        // Token sent as the first parameter of every request in this class.
        token = SharePreUtil.getString(getActivity(), "token", "token");
        gray_layout = commodityView.findViewById(R.id.gray_layout);
        mPullRefreshListView = (PullToRefreshListView) commodityView.findViewById(R.id.lv_ptr_commodity);
        // The list starts visible and the grid hidden; the two switch icons in onClick swap them.
        mPullRefreshListView.setVisibility(View.VISIBLE);
        mPullRefreshGridView = (PullToRefreshGridView) commodityView.findViewById(R.id.gv_ptr_commodity);
        mPullRefreshGridView.setVisibility(View.GONE);
        progressBar = commodityView.findViewById(R.id.include_progress);
        gif = (MyGiftView) commodityView.findViewById(R.id.gif);
        tv_select = (TextView) commodityView.findViewById(R.id.tv_select);
        iv_commodity_search = (ImageView) commodityView.findViewById(R.id.iv_commodity_search);
        iv_commodity_search.setOnClickListener(this);
        iv_shopping_car = (ImageView) commodityView.findViewById(R.id.iv_shopping_car);
        // The cart icon is hidden, so its onClick case only runs if some other code shows the
        // icon.
        iv_shopping_car.setVisibility(View.GONE);
        iv_shopping_car.setOnClickListener(this);
        tv_commodity_search = (TextView) commodityView.findViewById(R.id.tv_commodity_search);
        tv_commodity_search.setOnClickListener(this);
        iv_classify_up = (ImageView) commodityView.findViewById(R.id.iv_classify_up);
        iv_sort_up = (ImageView) commodityView.findViewById(R.id.iv_sort_up);
        iv_classify_down = (ImageView) commodityView.findViewById(R.id.iv_classify_down);
        iv_classify_down.setOnClickListener(this);
        iv_sort_down = (ImageView) commodityView.findViewById(R.id.iv_sort_down);
        iv_sort_down.setOnClickListener(this);
        iv_up_gray = (ImageView) commodityView.findViewById(R.id.iv_up_gray);
        iv_down_arrow = (ImageView) commodityView.findViewById(R.id.iv_down_arrow);
        iv_up_arrow = (ImageView) commodityView.findViewById(R.id.iv_up_arrow);
        iv_more_select_down = (ImageView) commodityView.findViewById(R.id.iv_more_select_down);
        iv_more_select_down.setOnClickListener(this);
        iv_listview_switch = (ImageView) commodityView.findViewById(R.id.iv_listview_switch);
        iv_gridview_switch = (ImageView) commodityView.findViewById(R.id.iv_gridview_switch);
        iv_listview_switch.setOnClickListener(this);
        iv_gridview_switch.setOnClickListener(this);
        classifyBeenList = new ArrayList<>();//左侧分类
        classifyTwoBeenList = new ArrayList<>();//右侧分类
        brandids = new ArrayList<>();
        // Inflated with a null root because it becomes a PopupWindow's content. The true argument
        // of the constructor below makes the popup focusable.
        classifyBrandView = getActivity().getLayoutInflater().inflate(R.layout.classify_push_content, null, false);
        classify_progress = classifyBrandView.findViewById(R.id.include_progress);
        classify_gif = (MyGiftView) classifyBrandView.findViewById(R.id.gif);
        classifyPopupWindow = new PopupWindow(classifyBrandView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        orderPushAnim = getActivity().getLayoutInflater().inflate(R.layout.order_push_content, null, false);
        sort_progress = orderPushAnim.findViewById(R.id.include_progress);
        sort_gif = (MyGiftView) orderPushAnim.findViewById(R.id.gif);
        // Sort popup, full width and dropped under gray_layout; showOrderPopupWindow fills its
        // rows each time it runs.
        popupWindow = new PopupWindow(orderPushAnim, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //更多·商品筛选
        moreWindowView = getActivity().getLayoutInflater().inflate(R.layout.select_flowlayout, null, false);
        select_progress_bar = moreWindowView.findViewById(R.id.include_progress);
        select_progress_gif = (MyGiftView) moreWindowView.findViewById(R.id.gif);
        // Brand popup, sized to its content; showMoreSelectedwindow drops it under the tapped
        // view.
        selectPopupWindow = new PopupWindow(moreWindowView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

    }

    private void initData() {
        picList = new ArrayList<>();
        stockInfos = new ArrayList<>();
        beanList = new ArrayList<>();
        // The four lists exist before the first request, because the response handlers call clear
        // and addAll on them. Both pull views start in BOTH mode with pull-up and pull-down
        // labels, and each list response later narrows the mode by product count.
        gridViewList = new ArrayList<>();
        //listview
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // 设置上拉加载文本
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载");
        // 设置下拉刷新文本
        mPullRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        mPullRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("更新中...");
        mPullRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开更新");
        //gridview
        mPullRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
        // 设置上拉加载文本
        mPullRefreshGridView.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
        mPullRefreshGridView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
        mPullRefreshGridView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载");
        // 设置下拉刷新文本
        mPullRefreshGridView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        mPullRefreshGridView.getLoadingLayoutProxy(true, false).setRefreshingLabel("更新中...");
        mPullRefreshGridView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开更新");
        // First load, with an empty catId, so no category is posted. The pull listeners are set
        // after it; they only matter once the user pulls.
        requestCommodityListData(FIRST_PAGE, catId);
        setListEventListener();
        setGridEventListener();
        // Reads the row through the view's own adapter rather than beanList, so the position is
        // resolved by whatever adapter the pull-to-refresh list installed. The "1" is passed on to
        // the detail screen as is.
        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CommodityListDataBean commodityListDataBean = (CommodityListDataBean) parent.getAdapter().getItem(position);
                final String productId = commodityListDataBean.getProduct_id();
                String saleNum = commodityListDataBean.getSale_num();
                String discountPrice = commodityListDataBean.getDiscount_price();
                CommodityDetailActivity.openCommodityDetail(getActivity(), productId, "1");
            }
        });
        // Same as the list click, for the grid.
        mPullRefreshGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CommodityListDataBean listDataBean = (CommodityListDataBean) parent.getAdapter().getItem(position);
                final String productId = listDataBean.getProduct_id();
                String saleNum = listDataBean.getSale_num();
                String discountPrice = listDataBean.getDiscount_price();
                CommodityDetailActivity.openCommodityDetail(getActivity(), productId, "1");
            }
        });
        ll_sort_down.setOnClickListener(this);
        ll_classify_down.setOnClickListener(this);
    }

    /**
     * Gridview加载、更多
     */
    private void setGridEventListener() {
        // Pull-down reloads page 1 after a 500 ms delay. Pull-up asks for the next page while the
        // count says more remain, and otherwise only closes the indicator.
        mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Time of this pull, shown as the last-update label and formatted with the device
                // locale and abbreviated date and time fields.
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // 显示最后更新的时间
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // 设置下拉刷新文本
                mPullRefreshGridView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
                mPullRefreshGridView.getLoadingLayoutProxy(true, false).setRefreshingLabel("更新中...");
                mPullRefreshGridView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开更新");
                mPullRefreshGridView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing first empties the grid at once. The page 1 response clears both
                        // lists again before filling them, so no rows are duplicated.
                        gridViewList.clear();
                        requestCommodityListData(FIRST_PAGE, catId);
                        nextPage = FIRST_PAGE;
                    }
                }, 500);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Trace with totalNum "45": pagerNum is 2, so from nextPage 1 a pull asks for page
                // 2, the next pull asks for page 3 with the last five rows, and at nextPage 3 the
                // else branch runs. With 20 or fewer products only the else branch runs.
                if (nextPage <= pagerNum && Integer.parseInt(totalNum) > 20) {
                    nextPage = nextPage + 1;
                    requestCommodityListData(nextPage, catId);
                } else {
                    // Nothing is requested, so the indicator is closed by hand after one second;
                    // without this the pull-up spinner would keep turning.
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
     * Listview加载、更多
     */
    private void setListEventListener() {
        // Same paging rules as the grid listener, for the list view.
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // 显示最后更新的时间
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // 设置下拉刷新文本
                mPullRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
                mPullRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("更新中...");
                mPullRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开更新");
                mPullRefreshListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The list is emptied and redrawn before the reload is sent. The null
                        // check covers a pull that comes before the first successful response has
                        // created the adapter.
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
                if (nextPage <= pagerNum && Integer.parseInt(totalNum) > 20) {
                    nextPage = nextPage + 1;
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
     * 点击商品item,请求单个商品数据统一接口
     */
    private void requestProductInfo(final String product_id, final String sale_num, final String pic) {
        // Fetches one product's details and its stock variants for the cart popup. sale_num and
        // pic come from the tapped row and are only passed on to showShoppingCarContent.
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils.post().url("https://www.shop.example/fxapp.php?c=productinfo&a=index").addParams("token", token).addParams("product_id", product_id).build().execute(new StringCallback() {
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
                // The body is first parsed only for its error code, and the full detail model is
                // parsed only when that code is "0". Code "1" shows error_info, "403" opens
                // LoginActivity, and any other code does nothing.
                CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                if (bean.getError().equals("0")) {
                    CommodityDetailBean commodityListBean = gson.fromJson(response, CommodityDetailBean.class);
                    if (commodityListBean.getError().equals("0")) {
                        productList = commodityListBean.getData();
                        Log.d("beanList", "" + productList.size());
                        // Each data entry is handled in turn, and stockInfos keeps the last
                        // entry's variants when the loop ends.
                        for (int i = 0; i < productList.size(); i++) {
                            CommodityDetailDataBean detailDataBean = productList.get(i);
                            final String product_name = detailDataBean.getName();
                            String market_price = detailDataBean.getMarket_price();
                            String main_pic = detailDataBean.getMain_pic();
                            String color = detailDataBean.getColor();
                            String agent_price = detailDataBean.getAgent_price();
                            stockInfos = detailDataBean.getStock_info();
                            String seat_id = detailDataBean.getSeat_id();
                            String seat_status = detailDataBean.getSeat_status();
                            // seat_status 4, 1 and 0 open the variant popup; 3 and 2 show a dialog
                            // with the branch's hint instead. Any other value does nothing for
                            // that entry.
                            if (seat_status.equals("4")) {
                                //直接显示界面
                                showShoppingCarContent(product_name, market_price, agent_price, sale_num, pic, product_id, main_pic, color);
                                // The adapter is set after showShoppingCarContent because that
                                // method inflates the popup and assigns lv_shoppingcar_home.
                                // stockInfos, set above, is what the popup's buttons later index.
                                shoppingAdapter = new ShoppingAdapter(getActivity(), stockInfos, product_id);
                                lv_shoppingcar_home.setAdapter(shoppingAdapter);
                            } else if (seat_status.equals("3")) {
                                String hint = "席位商品,暂未开售,是否查看活动？";
                                isStartActivityDetail(hint, seat_id);
                            } else if (seat_status.equals("2")) {
                                String hint = "此商品正在参加席位活动,是否查看活动？";
                                isStartActivityDetail(hint, seat_id);
                            } else if (seat_status.equals("1")) {
                                showShoppingCarContent(product_name, market_price, agent_price, sale_num, pic, product_id, main_pic, color);
                                shoppingAdapter = new ShoppingAdapter(getActivity(), stockInfos, product_id);
                                lv_shoppingcar_home.setAdapter(shoppingAdapter);
                            } else if (seat_status.equals("0")) {
                                showShoppingCarContent(product_name, market_price, agent_price, sale_num, pic, product_id, main_pic, color);
                                shoppingAdapter = new ShoppingAdapter(getActivity(), stockInfos, product_id);
                                lv_shoppingcar_home.setAdapter(shoppingAdapter);
                            }
                        }
                        Log.d("stockInfos", "" + stockInfos.size());
                    } else if (commodityListBean.getError().equals("1")) {
                        Toast.makeText(getActivity(), commodityListBean.getError_info(), Toast.LENGTH_LONG).show();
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
     * 是否前往席位界面
     */
    private void isStartActivityDetail(String hint, final String seat_id) {
        // Asks whether to open the seat activity. The dialog cannot be cancelled by back or
        // outside taps, so the user must pick 前往, which opens ActivityDetailActivity with seat_id,
        // or 取消.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(hint)
                .setCancelable(false)
                .setPositiveButton("前往", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ActivityDetailActivity.openActivityDetail(getActivity(), seat_id);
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
     * 请求商品list数据
     */
    private void requestCommodityListData(final int page, String catId) {
        // All four progress gifs are shown because this request can start from the main list or
        // from any of the three popups. A filter's page 1 also restarts the paging.
        nextPage = page;
        gif.setVisibility(View.VISIBLE);
        select_progress_gif.setVisibility(View.VISIBLE);
        sort_gif.setVisibility(View.VISIBLE);
        classify_gif.setVisibility(View.VISIBLE);
        // Every filter field is posted with each page, so later pages share the filter of page 1
        // only while those fields stay unchanged. The catId argument is sent rather than the
        // field, which lets the right 全部 entry pass parent_id.
        OkHttpUtils.post().url("https://www.shop.example/fxapp.php?c=productlist&a=index").
                addParams("token", token).
                addParams("is_new", is_new).
                addParams("orderby", orderby).
                addParams("cat_id", catId).
                addParams("brandids", joinIds).
                addParams("page", String.valueOf(page)).
                addParams("per_num", Constants.PAGER_NUMBER).
                build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The callback can arrive after the fragment has left its activity; returning here
                // keeps the toast and the resource lookups away from a null context.
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                // The no-network layout is tappable, and its onClick case retries page 1 with the
                // current catId.
                rl_no_net.setVisibility(View.VISIBLE);
                mPullRefreshListView.onRefreshComplete();
                mPullRefreshGridView.onRefreshComplete();
                gif.setVisibility(View.GONE);
                select_progress_gif.setVisibility(View.GONE);
                sort_gif.setVisibility(View.GONE);
                classify_gif.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response, int id) {
                if (getActivity() == null) {
                    return;
                }
                rl_no_net.setVisibility(View.GONE);
                gif.setVisibility(View.GONE);
                select_progress_gif.setVisibility(View.GONE);
                sort_gif.setVisibility(View.GONE);
                classify_gif.setVisibility(View.GONE);
                // Both pull views are completed because either may have started the request and
                // only one of them is visible.
                mPullRefreshListView.onRefreshComplete();
                mPullRefreshGridView.onRefreshComplete();
                // The page of this request decides, so page 1 (a reload or a new filter)
                // replaces the rows and later pages are appended.
                if (page == FIRST_PAGE) {
                    beanList.clear();
                    gridViewList.clear();
                }
                Log.d("response", response);
                Gson gson = new Gson();
                // Same two-step parse as in requestProductInfo: the generic model only for the
                // code, then CommodityListBean for the rows.
                CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                if (bean.getError().equals("0")) {
                    CommodityListBean commodityListBean = gson.fromJson(response, CommodityListBean.class);
                    if (commodityListBean.getError().equals("0")) {
                        // The sort and brand popups close only on a successful response, so a
                        // failed request leaves them open for another try. The classify popup is
                        // closed by its own click handlers.
                        if (selectPopupWindow.isShowing()) {
                            selectPopupWindow.dismiss();
                        }
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                        // Page 1 was cleared above, so for page 1 these lists hold exactly the
                        // response's rows, and for later pages they grow by the new rows.
                        beanList.addAll(commodityListBean.getData());
                        gridViewList.addAll(commodityListBean.getData());
                        // Both lists get the same rows, so an empty response to page 1 shows the
                        // no-data layout, while an empty later page keeps the rows already loaded.
                        if (beanList.size() == 0 || gridViewList.size() == 0) {
                            rl_no_data.setVisibility(View.VISIBLE);
                        } else {
                            rl_no_data.setVisibility(View.GONE);
                        }

                        totalNum = commodityListBean.getCount();
                        // Integer division, so a count of "45" gives 2. A count that is not a
                        // number makes parseInt throw here.
                        pagerNum = Integer.parseInt(totalNum) / 20; //总页数

                        // The adapter is created on the first successful response only. Later
                        // responses just notify it, since it reads beanList, which was changed in
                        // place.
                        if (listViewFItemAdapter == null) {
                            listViewFItemAdapter = new CommodityListViewFItemAdapter();
                            mPullRefreshListView.setAdapter(listViewFItemAdapter);
                        } else {
                            listViewFItemAdapter.notifyDataSetChanged();
                        }

                        // Refresh mode by count: 0 disables pulling, 1 to 20 allows only
                        // pull-down, and more than 20 allows both. A count of 15, for example,
                        // leaves only the pull-down refresh.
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
                        // Same lazy adapter and the same mode rules as above, applied to the grid.
                        if (gridViewFItemAdapter == null) {
                            gridViewFItemAdapter = new CommodityGridViewFItemAdapter();
                            mPullRefreshGridView.setAdapter(gridViewFItemAdapter);
                        } else {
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
                        // While any brand is picked, the more-filter label turns red and its
                        // coloured down arrow shows; otherwise the grey label and icon show.
                        // onClick and the popup's dismiss listener flip whichever pair is visible.
                        if (brandids.size() != 0) {
                            tv_select.setTextColor(getResources().getColor(R.color.color_EA3C18));
                            iv_down_arrow.setVisibility(View.VISIBLE);
                            iv_more_select_down.setVisibility(View.GONE);
                        } else {
                            tv_select.setTextColor(getResources().getColor(R.color.color_999999));
                            iv_more_select_down.setVisibility(View.VISIBLE);
                            iv_down_arrow.setVisibility(View.GONE);
                        }
                    } else if (commodityListBean.getError().equals("1")) {
                        Toast.makeText(getActivity(), commodityListBean.getError_info(), Toast.LENGTH_LONG).show();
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
     * 显示购物车框架
     */
    private void showShoppingCarContent(final String product_name, final String market_price, final String discountPrice,
                                        String sale_num, String pic, final String product_id, final String main_pic, final String color) {
        // Builds a new variant popup for one product on each call and shows it at the bottom of
        // the fragment. The confirm and buy-now listeners read shoppingAdapter and stockInfos,
        // which requestProductInfo sets around this call.
        if (picList.size() != 0) {
            picList.clear();
        }
        // A fresh view per call, so the fields assigned from it below, such as lv_shoppingcar_home
        // and commodityProgressGif, always point at the popup now shown.
        View ShoppingCarView = getActivity().getLayoutInflater().inflate(R.layout.shopping_car_home_two, null, false);
        RelativeLayout parent = (RelativeLayout) ShoppingCarView.findViewById(R.id.parent);
        ImageView iv_commodity_show_pic = (ImageView) ShoppingCarView.findViewById(R.id.iv_commodity_show_pic);
        TextView tv_shoppingcar_title = (TextView) ShoppingCarView.findViewById(R.id.tv_shoppingcar_title);
        TextView tv_add_shoppingcar = (TextView) ShoppingCarView.findViewById(R.id.tv_add_shoppingcar);
        TextView tv_buy_now = (TextView) ShoppingCarView.findViewById(R.id.tv_buy_now);
        ImageView tv_color = (ImageView) ShoppingCarView.findViewById(R.id.tv_color);
        commodityProgressBar = ShoppingCarView.findViewById(R.id.include_progress);
        commodityProgressGif = (MyGiftView) ShoppingCarView.findViewById(R.id.gif);
        TextView tv_shoppingcar_market_price = (TextView) ShoppingCarView.findViewById(R.id.tv_shoppingcar_market_price);
        TextView tv_shoppingcar_order_price_head = (TextView) ShoppingCarView.findViewById(R.id.tv_shoppingcar_order_price_head);
        TextView tv_shoppingcar_order_price_foot = (TextView) ShoppingCarView.findViewById(R.id.tv_shoppingcar_order_price_foot);
        TextView tv_shoppingcar_sale_num = (TextView) ShoppingCarView.findViewById(R.id.tv_shoppingcar_sale_num);
        final ScrollView scrollview_home = (ScrollView) ShoppingCarView.findViewById(R.id.scrollview_home);
        // Returning true consumes every touch, so the outer scroll view never scrolls by finger;
        // the variant list handles its own touches below.
        scrollview_home.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // main_pic goes into the small image view and pic, the row's picture, into the large one.
        // Each load is skipped when its URL is null or empty.
        if (main_pic != null && !main_pic.equals("")) {
            Picasso.with(getActivity()).load(main_pic).placeholder(R.mipmap.danmo_threex).error(R.mipmap.danmo_threex).into(tv_color);
        }
        tv_shoppingcar_title.setText(product_name);
        // OR-ing the strike-through flag into the current paint flags keeps the other flags
        // already set.
        tv_shoppingcar_market_price.getPaint().setFlags(tv_shoppingcar_market_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        tv_shoppingcar_market_price.setText("¥" + market_price);
        // The caller passes agent_price as discountPrice, so this field shows the agent price.
        tv_shoppingcar_order_price_head.setText(discountPrice);
        tv_shoppingcar_sale_num.setText("已售" + sale_num + "件");
        if (pic != null && !pic.equals("")) {
            Picasso.with(getActivity()).load(pic).placeholder(R.mipmap.danmo_threex).error(R.mipmap.danmo_threex).into(iv_commodity_show_pic);
        }
        // The row picture is the only entry, so the image pager opens with one image at index 0.
        picList.add(pic);//商品默认显示图片
        //设置详情图片浏览
        iv_commodity_show_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageBrower(0, picList, "");
            }
        });
        ImageView iv_shoppingcar_hide = (ImageView) ShoppingCarView.findViewById(R.id.shoppingcar_del);
        ll_shoppingcar_bottom = (LinearLayout) ShoppingCarView.findViewById(R.id.ll_shoppingcar_bottom);
        lv_shoppingcar_home = (ListView) ShoppingCarView.findViewById(R.id.lv_shoppingcar_home);
        // On ACTION_DOWN the scroll view is told not to intercept, so the variant list scrolls by
        // itself; ACTION_UP allows interception again. Returning false leaves the event to the
        // list.
        lv_shoppingcar_home.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            scrollview_home.requestDisallowInterceptTouchEvent(true);
                            break;
                        case MotionEvent.ACTION_UP:
                            scrollview_home.requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        // Focusable and outside-touchable, with the background set below, so a tap outside closes
        // the popup.
        shoppingCarPopupWindow = new PopupWindow(ShoppingCarView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        shoppingCarPopupWindow.setTouchable(true);
        shoppingCarPopupWindow.setOutsideTouchable(true);
        shoppingCarPopupWindow.setFocusable(true);
        shoppingCarPopupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        shoppingCarPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        shoppingCarPopupWindow.setBackgroundDrawable(new BitmapDrawable(getActivity().getResources(), (Bitmap) null));  //要为popupWindow设置一个背景才有效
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
        // Anchored to the fragment's root layout and placed at the bottom centre of the window.
        shoppingCarPopupWindow.showAtLocation((View) getActivity().findViewById(R.id.rl_fragment_commodity), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // With no variants the confirm button turns grey, reads 缺货 and gets no listener, and the
        // buy-now button gets no listener either.
        if (stockInfos.size() == 0) {
            tv_add_shoppingcar.setBackgroundResource(R.color.com_a6a6a6);
            tv_add_shoppingcar.setText("缺货");
        } else {
            tv_add_shoppingcar.setBackgroundResource(R.color.com_ff6800);
            tv_add_shoppingcar.setText("确定");
            tv_add_shoppingcar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<Dimension> dimensions = new ArrayList<Dimension>();
                    // numList runs parallel to stockInfos, one quantity string per variant. With
                    // numList ["0", "2", "1"], variants 1 and 2 become Dimension entries and
                    // variant 0 is skipped.
                    List<String> numList = shoppingAdapter.getNumList();
                    for (int i = 0; i < numList.size(); i++) {
                        if (numList.get(i).equals("0")) {
                            continue;
                        } else {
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
                    // Nothing is sent unless at least one variant has a quantity other than "0".
                    if (dimensions.size() == 0) {
                        Toast.makeText(getActivity(), "请先选择规格", Toast.LENGTH_SHORT).show();
                    } else {
                        Gson gson = new Gson();
                        final String gsonString = gson.toJson(dimensions);
                        String list = null;
                        try {
                            // The Dimension list is turned into JSON, encoded as UTF-8 bytes, then
                            // as Base64 with the DEFAULT flags, and sent as the list parameter.
                            list = new String(Base64.encode(gsonString.getBytes("UTF-8"), Base64.DEFAULT), "UTF-8");

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        Log.d("list", "list = " + list);
                        sendShoppingCarData(list);//发送到数据到进货车接口
                    }
                }
            });
            tv_buy_now.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds two lists from the same chosen variants: Dimension entries for the
                    // server and Product entries carrying names, sizes, colour and picture for the
                    // order screen.
                    List<Dimension> dimensions = new ArrayList<Dimension>();
                    ArrayList<Product> commodityList = new ArrayList<>();
                    List<String> numList = shoppingAdapter.getNumList();
                    // Sum of the chosen quantities. With numList ["2", "0", "3"] it becomes 5, and
                    // two Dimension and two Product entries are built.
                    int select_num = 0;
                    for (int i = 0; i < numList.size(); i++) {
                        if (numList.get(i).equals("0")) {
                            continue;
                        } else {
                            StockInfo info = stockInfos.get(i);
                            Product product = new Product();
                            Dimension dimension = new Dimension();
                            dimension.setPrice(info.getAgent_price());
                            dimension.setNum(numList.get(i));
                            dimension.setWarehouse_id(info.getWarehouse_id());
                            dimension.setSupplier_id(info.getSupplier_id());
                            dimension.setSku_id(info.getSku_id());
                            dimension.setPro_id(product_id);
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
                        Toast.makeText(getActivity(), "请先选择规格", Toast.LENGTH_SHORT).show();
                    } else {
                        Gson gson = new Gson();
                        final String gsonString = gson.toJson(dimensions);
                        try {
                            directList = new String(Base64.encode(gsonString.getBytes("UTF-8"), Base64.DEFAULT), "UTF-8");
                            // Called inside the try after directList is set, so the freight check
                            // runs only when encoding succeeded.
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
     * 请求商品运费结口
     */
    private void requestFreightData(final int select_num, final ArrayList<Product> commodityList) {
        // Posts the encoded variants from directList to the check endpoint. On success it opens
        // ConfirmOrderActivity once for each entry in the response data, passing that entry's
        // freight_id with the count, directList and the Product list.
        commodityProgressGif.setVisibility(View.VISIBLE);
        OkHttpUtils.post().url("https://www.shop.example/fxapp.php?c=check&a=index").addParams("token", token).addParams("products", directList).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                commodityProgressGif.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response, int id) {
                commodityProgressGif.setVisibility(View.GONE);
                Gson gson = new Gson();
                CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                // Same code handling as elsewhere, except that an inner code other than "0" always
                // shows error_info.
                if (bean.getError().equals("0")) {
                    FreightModelBean modelBean = gson.fromJson(response, FreightModelBean.class);
                    if (modelBean.getError().equals("0")) {
                        // An empty data list opens no order screen and shows nothing.
                        List<FreightModelDataBean> modelList = modelBean.getData();
                        for (int i = 0; i < modelList.size(); i++) {
                            FreightModelDataBean modelDataBean = modelList.get(i);
                            String freight_id = modelDataBean.getFreight_id();
                            ConfirmOrderActivity.openConfirmOrder(getActivity(), String.valueOf(select_num),
                                    directList, commodityList, freight_id);
                        }
                    } else {
                        Toast.makeText(getActivity(), modelBean.getError_info(), Toast.LENGTH_LONG).show();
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
     * 大图模式
     */
    protected void imageBrower(int position, ArrayList<String> urls2, String pic_base_url) {
        // Opens the full-screen image pager at the given index; the URL list travels as a
        // serializable ArrayList extra.
        Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
        intent.putExtra("image_urls", urls2);
        intent.putExtra("image_index", position);
        intent.putExtra("image_base_url", pic_base_url);
        startActivity(intent);
    }


    /**
     * 发送到数据到进货车接口
     */
    private void sendShoppingCarData(String list) {
        // Adds the encoded variants to the purchase cart. On success it posts FirstEvent 102 and
        // 103 to EventBus subscribers and closes the variant popup.
        commodityProgressGif.setVisibility(View.VISIBLE);
        OkHttpUtils.post().url("https://www.shop.example/fxapp.php?c=shopcar&a=add_car_v1").addParams("token", token).addParams("list", list).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d("Exception", "Exception =" + e.toString());
                Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                commodityProgressGif.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response, int id) {
                commodityProgressGif.setVisibility(View.GONE);
                Gson gson = new Gson();
                CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                if (bean.getError().equals("0")) {
                    CardRechargeBean addcarNumBean = gson.fromJson(response, CardRechargeBean.class);
                    if (addcarNumBean.getError().equals("0")) {
                        Toast.makeText(getActivity(), "加入进货车成功", Toast.LENGTH_LONG).show();
                        // Both events go through EventBus's default instance and are posted before
                        // the popup is dismissed.
                        EventBus.getDefault().post(new FirstEvent(102));
                        EventBus.getDefault().post(new FirstEvent(103));
                        shoppingCarPopupWindow.dismiss();
                        Log.d("response", response);
                    } else {
                        Toast.makeText(getActivity(), addcarNumBean.getError_info(), Toast.LENGTH_LONG).show();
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
        // Taps on the retry layout, the filter bars and their icons, the list and grid switches,
        // back, search and the cart icon all arrive here.
        switch (v.getId()) {
            // Retry posts FirstEvent 102 and reloads page 1 with the current category.
            case R.id.rl_no_net:
                EventBus.getDefault().post(new FirstEvent(102));
                requestCommodityListData(FIRST_PAGE, catId);
                break;
            case R.id.iv_classify_down: // the bar's icon opens what the bar opens
            case R.id.ll_classify_down:
                // The arrow flips to its up state while the popup is open, and the popup's dismiss
                // listener flips it back.
                if (iv_classify_down.getVisibility() == View.VISIBLE) {
                    iv_classify_down.setVisibility(View.GONE);
                    iv_classify_up.setVisibility(View.VISIBLE);
                }
                showClassifyPopupWindow(v);
                break;
            case R.id.iv_sort_down: // the bar's icon opens what the bar opens
            case R.id.ll_sort_down:
                if (iv_sort_down.getVisibility() == View.VISIBLE) {
                    iv_sort_down.setVisibility(View.GONE);
                    iv_sort_up.setVisibility(View.VISIBLE);
                }
                showOrderPopupWindow(v);
                break;
            case R.id.iv_more_select_down: // the bar's icon opens what the bar opens
            case R.id.ll_more_select_down:
                // Grey icons show while no brand is picked and coloured ones after a brand filter
                // has loaded; whichever pair is visible flips to its up state.
                if (iv_more_select_down.getVisibility() == View.VISIBLE) {
                    iv_more_select_down.setVisibility(View.GONE);
                    iv_up_gray.setVisibility(View.VISIBLE);
                } else if (iv_down_arrow.getVisibility() == View.VISIBLE) {
                    iv_down_arrow.setVisibility(View.GONE);
                    iv_up_arrow.setVisibility(View.VISIBLE);
                }
                showMoreSelectedwindow(v);
                break;

            // Both switch cases flip the two views' visibility the same way, so either tap swaps
            // list and grid; only the switch icon shown afterwards differs. Both views read lists
            // filled by the same response, so no reload is needed.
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
                getActivity().finish();
                break;
            case R.id.iv_commodity_search: // the bar's icon opens what the bar opens
            case R.id.ll_search:
                CommoditySearchActivity.openCommoditySearch(getActivity(), "1");
                break;
            case R.id.tv_commodity_search:
                CommoditySearchActivity.openCommoditySearch(getActivity(), "1");
                break;
            // The "2" is passed to HomeActivity as is to open its cart fragment.
            case R.id.iv_shopping_car:
                HomeActivity.openShoppingCarFragment(getActivity(), "2");
                break;
        }
    }

    /**
     * listview
     */
    class CommodityListViewFItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Reads beanList directly, so the list redraws from the shared field whenever
            // notifyDataSetChanged follows a list response.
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
            // Recycled rows keep their holder in the tag, so findViewById runs only when a row
            // view is first inflated.
            ListViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ListViewHolder();
                convertView = View.inflate(getActivity(), R.layout.commodity_fragment_listview_adapter, null);
                viewHolder.iv_commodity_picture = (ImageView) convertView.findViewById(R.id.iv_commodity_picture);
                viewHolder.iv_baoyou = (ImageView) convertView.findViewById(R.id.iv_baoyou);
                viewHolder.iv_commodity_shopping_car = (ImageView) convertView.findViewById(R.id.iv_commodity_shopping_car);
                viewHolder.tv_commodity_title = (TextView) convertView.findViewById(R.id.tv_commodity_title);
                viewHolder.tv_commodity_market_price = (TextView) convertView.findViewById(R.id.tv_commodity_market_price);
                viewHolder.tv_commodity_order_price_head = (TextView) convertView.findViewById(R.id.tv_commodity_order_price_head);
                viewHolder.tv_commodity_order_price_foot = (TextView) convertView.findViewById(R.id.tv_commodity_order_price_foot);
                viewHolder.tv_commodity_sale_num = (TextView) convertView.findViewById(R.id.tv_commodity_sale_num);
                viewHolder.zhezhao = (RelativeLayout) convertView.findViewById(R.id.zhezhao);
                viewHolder.tv_commodity_kucun = (TextView) convertView.findViewById(R.id.tv_commodity_kucun);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ListViewHolder) convertView.getTag();
            }
            final CommodityListDataBean dataBean = beanList.get(position);
            viewHolder.tv_commodity_title.setText(dataBean.getProduct_name());
            String isFreePostage = dataBean.getFree_fee();
            // free_fee "1" shows the free-postage badge, and any other non-null value hides it.
            if (isFreePostage != null) {
                if (isFreePostage.equals("1")) {
                    viewHolder.iv_baoyou.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.iv_baoyou.setVisibility(View.GONE);
                }
            }
            // usable_qty is shown as the stock text, and "0" also shows the zhezhao overlay over
            // the row.
            if (dataBean.getUsable_qty() != null) {
                viewHolder.tv_commodity_kucun.setText("库存" + dataBean.getUsable_qty() + "件");
                if (dataBean.getUsable_qty().equals("0")) {
                    viewHolder.zhezhao.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.zhezhao.setVisibility(View.GONE);
                }
            }
            String marketPrice = dataBean.getMarket_price();
            String discountPrice = dataBean.getDiscount_price();
            // Splits the discount price into a head and a smaller foot part. The code reads the
            // last two characters as the two decimal digits.
            if (discountPrice.contains(".")) {
                String intPrice = discountPrice.substring(0, discountPrice.indexOf("."));//取小数点前数字
                if (intPrice.equals("0")) {//如果小数点前数值为0
                    viewHolder.tv_commodity_order_price_head.setText(intPrice);
                    viewHolder.tv_commodity_order_price_foot.setText("");
                }
                //判断小数点后面的数字是否为0
                String decimalPrice = discountPrice.substring(discountPrice.length() - 2, discountPrice.length());
                String oneDecimal = decimalPrice.substring(0, 1);
                String lastDecimal = decimalPrice.substring(1, 2);
                // Traces: "12.50" gives head "¥12." and foot "5"; "12.00" gives "¥12" and an empty
                // foot; "12.35" gives "¥12." and "35".
                if (lastDecimal.equals("0") && !oneDecimal.equals("0")) {
                    viewHolder.tv_commodity_order_price_head.setText("¥" + intPrice + ".");
                    viewHolder.tv_commodity_order_price_foot.setText(oneDecimal);
                } else if (oneDecimal.equals("0") && lastDecimal.equals("0")) {
                    viewHolder.tv_commodity_order_price_head.setText("¥" + intPrice);
                    viewHolder.tv_commodity_order_price_foot.setText("");
                } else {
                    viewHolder.tv_commodity_order_price_head.setText("¥" + intPrice + ".");
                    viewHolder.tv_commodity_order_price_foot.setText(decimalPrice);
                }
            } else {
                // A price without a dot, such as "12", is shown whole as "¥12" with an empty foot.
                viewHolder.tv_commodity_order_price_head.setText("¥" + discountPrice);
                viewHolder.tv_commodity_order_price_foot.setText("");
            }

            viewHolder.tv_commodity_market_price.getPaint().setFlags(viewHolder.tv_commodity_market_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            viewHolder.tv_commodity_market_price.setText("¥" + dataBean.getMarket_price());
            viewHolder.tv_commodity_sale_num.setText("已售" + dataBean.getSale_num() + "件");
            // Picasso shows the placeholder while loading and on error; the grid adapter uses a
            // different placeholder.
            Picasso.with(getActivity()).load(dataBean.getPic()).placeholder(R.mipmap.danmo_threex).error(R.mipmap.danmo_threex).into(viewHolder.iv_commodity_picture);
            viewHolder.iv_commodity_shopping_car.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is set on every bind, so a recycled row opens the product now
                    // bound to it, not the one it showed first.
                    requestProductInfo(dataBean.getProduct_id(), dataBean.getSale_num(), dataBean.getPic());
                }
            });
            return convertView;
        }

        /**
         * Caches one row's subviews; its fields match the ids looked up in getView.
         */
        class ListViewHolder {
            public ImageView iv_commodity_picture;
            public ImageView iv_baoyou;
            public ImageView iv_commodity_shopping_car;
            public TextView tv_commodity_title;
            public TextView tv_commodity_sale_num;
            public TextView tv_commodity_market_price;
            public TextView tv_commodity_order_price_head;
            public TextView tv_commodity_order_price_foot;
            public RelativeLayout zhezhao;
            public TextView tv_commodity_kucun;
        }
    }

    /**
     * gridview
     */
    class CommodityGridViewFItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Reads gridViewList, which each list response fills with the same rows as beanList.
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
                convertView = View.inflate(getActivity(), R.layout.commodity_fragment_gridview_adapter, null);
                viewHolder.iv_commodity_picture = (ImageView) convertView.findViewById(R.id.iv_commodity_picture);
                viewHolder.iv_baoyou = (ImageView) convertView.findViewById(R.id.iv_baoyou);
                viewHolder.iv_commodity_shopping_car = (ImageView) convertView.findViewById(R.id.iv_commodity_shopping_car);
                viewHolder.tv_commodity_title = (TextView) convertView.findViewById(R.id.tv_commodity_title);
                viewHolder.tv_commodity_market_price = (TextView) convertView.findViewById(R.id.tv_commodity_market_price);
                viewHolder.tv_commodity_order_price_head = (TextView) convertView.findViewById(R.id.tv_commodity_order_price_head);
                viewHolder.tv_commodity_order_price_foot = (TextView) convertView.findViewById(R.id.tv_commodity_order_price_foot);
                viewHolder.tv_commodity_sale_num = (TextView) convertView.findViewById(R.id.tv_commodity_sale_num);
                viewHolder.zhezhao = (RelativeLayout) convertView.findViewById(R.id.zhezhao);
                viewHolder.tv_commodity_kucun = (TextView) convertView.findViewById(R.id.tv_commodity_kucun);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (GridViewHolder) convertView.getTag();
            }
            // Binding matches the list adapter except for the row layout and the placeholder
            // image.
            final CommodityListDataBean dataBean = gridViewList.get(position);
            viewHolder.tv_commodity_title.setText(dataBean.getProduct_name());
            String isFreePostage = dataBean.getFree_fee();
            if (isFreePostage != null) {
                if (isFreePostage.equals("1")) {
                    viewHolder.iv_baoyou.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.iv_baoyou.setVisibility(View.GONE);
                }
            }
            if (dataBean.getUsable_qty() != null) {
                viewHolder.tv_commodity_kucun.setText("库存" + dataBean.getUsable_qty() + "件");
                if (dataBean.getUsable_qty().equals("0")) {
                    viewHolder.zhezhao.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.zhezhao.setVisibility(View.GONE);
                }
            }
            // Same price split as the list adapter; for example "8.00" gives head "¥8" and an
            // empty foot.
            String discountPrice = dataBean.getDiscount_price();
            if (discountPrice.contains(".")) {
                String intPrice = discountPrice.substring(0, discountPrice.indexOf("."));
                if (intPrice.equals("0")) {//如果小数点前数值为0
                    viewHolder.tv_commodity_order_price_head.setText(intPrice);
                    viewHolder.tv_commodity_order_price_foot.setText("");
                }
                String decimalPrice = discountPrice.substring(discountPrice.length() - 2, discountPrice.length());
                String oneDecimal = decimalPrice.substring(0, 1);
                String lastDecimal = decimalPrice.substring(1, 2);
                if (lastDecimal.equals("0") && !oneDecimal.equals("0")) {
                    viewHolder.tv_commodity_order_price_head.setText("¥" + intPrice + ".");
                    viewHolder.tv_commodity_order_price_foot.setText(oneDecimal);
                } else if (oneDecimal.equals("0") && lastDecimal.equals("0")) {
                    viewHolder.tv_commodity_order_price_head.setText("¥" + intPrice);
                    viewHolder.tv_commodity_order_price_foot.setText("");
                } else {
                    viewHolder.tv_commodity_order_price_head.setText("¥" + intPrice + ".");
                    viewHolder.tv_commodity_order_price_foot.setText(decimalPrice);
                }
            } else {
                viewHolder.tv_commodity_order_price_head.setText("¥" + discountPrice);
                viewHolder.tv_commodity_order_price_foot.setText("");
            }
            viewHolder.tv_commodity_market_price.getPaint().setFlags(viewHolder.tv_commodity_market_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            viewHolder.tv_commodity_market_price.setText("¥" + dataBean.getMarket_price());
            viewHolder.tv_commodity_sale_num.setText("已售" + dataBean.getSale_num() + "件");
            // Placeholder and error image differ from those of the list rows.
            Picasso.with(getActivity()).load(dataBean.getPic()).placeholder(R.mipmap.shuangmo_threex).error(R.mipmap.shuangmo_threex).into(viewHolder.iv_commodity_picture);
            viewHolder.iv_commodity_shopping_car.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestProductInfo(dataBean.getProduct_id(), dataBean.getSale_num(), dataBean.getPic());
                }
            });
            return convertView;
        }

        class GridViewHolder {
            public ImageView iv_commodity_picture;
            public ImageView iv_baoyou;
            public ImageView iv_commodity_shopping_car;
            public TextView tv_commodity_kucun;
            public TextView tv_commodity_title;
            public TextView tv_commodity_sale_num;
            public TextView tv_commodity_market_price;
            public TextView tv_commodity_order_price_head;
            public TextView tv_commodity_order_price_foot;
            public RelativeLayout zhezhao;
        }
    }


    /**
     * 显示PopupWindow
     */
    private void showClassifyPopupWindow(View view) {
        // The popup's content view is reused, so its lists are looked up again and their listeners
        // replaced on each opening.
        lv_classify_left = (ListView) classifyBrandView.findViewById(R.id.lv_classify_left);
        lv_classify_right = (ListView) classifyBrandView.findViewById(R.id.lv_classify_right);
        RelativeLayout rl_classify = (RelativeLayout) classifyBrandView.findViewById(R.id.rl_classify);
        classifyPopupWindow.setTouchable(true);
        classifyPopupWindow.setOutsideTouchable(true);
        classifyPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));// 要为popupWindow设置一个背景才有效
        // Dropped under gray_layout with no offset.
        classifyPopupWindow.showAsDropDown(gray_layout, 0, 0);
        // The left list is rebuilt on each opening: 全部 is placed at position 0 and
        // requestCommodityClassifyData appends the server's categories after it, so positions 1
        // and up map to server items.
        if (classifyBeenList != null) {
            classifyBeenList.clear();
        }
        CommodityClassifyDataBean bean = new CommodityClassifyDataBean();
        bean.setCat_name("全部");
        classifyBeenList.add(bean);
        requestCommodityClassifyData();
        //左侧点击事件
        lv_classify_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any left choice resets the right selection to 全部.
                leftPosition = position;
                selectedPosition = 0;
                // Left 全部 drops the category and the sort flags, reloads page 1 and closes the
                // popup, while brandids and joinIds stay unchanged. The right list is reset to a
                // single 全部 entry.
                if (position == 0) {
                    if (classifyTwoBeenList != null) {
                        classifyTwoBeenList.clear();
                        CommodityClassifyDataBean bean = new CommodityClassifyDataBean();
                        bean.setCat_name("全部");
                        classifyTwoBeenList.add(bean);
                        itemRightAdapter = new ClassifyItemRightAdapter(getActivity(), classifyTwoBeenList, selectedPosition);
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
                }
                // A real category becomes both catId and parent_id, so the right 全部 entry loads
                // this category; its subcategories and its page 1 are requested together.
                if (position != 0) {
                    CommodityClassifyDataBean classifyDataBean = (CommodityClassifyDataBean) parent.getAdapter().getItem(position);
                    String cat_id = classifyDataBean.getId();
                    catId = cat_id;
                    parent_id = cat_id;
                    requestTwoClassifyData(cat_id);
                    requestCommodityListData(FIRST_PAGE, cat_id);
                }
                // Rows exist only after requestCommodityClassifyData has set classifyItemAdapter,
                // so the adapter is there when a row is clicked.
                classifyItemAdapter.clearSelection(position);
                classifyItemAdapter.notifyDataSetChanged();
            }
        });
        //右侧点击事件
        lv_classify_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup closes on every right choice, before the reload starts.
                selectedPosition = position;
                if (classifyPopupWindow.isShowing()) {
                    classifyPopupWindow.dismiss();
                }
                // Right position 0 is the 全部 entry. It loads by parent_id, the current left
                // category, which later reloads keep.
                if (position != 0) {
                    CommodityClassifyDataBean item = (CommodityClassifyDataBean) parent.getAdapter().getItem(position);
                    catId = item.getId();
                    requestCommodityListData(FIRST_PAGE, catId);
                } else {
                    catId = parent_id;
                    requestCommodityListData(FIRST_PAGE, parent_id);
                }
                // itemRightAdapter was set by the left click or by requestTwoClassifyData,
                // whichever filled the right list being clicked.
                itemRightAdapter.clearSelection(position);
                itemRightAdapter.notifyDataSetChanged();
            }
        });
        // rl_classify is the popup's backdrop layout; tapping it closes the popup.
        rl_classify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                classifyPopupWindow.dismiss();
            }
        });
        // Restores the down arrow and hides rl_transcent on every dismissal, whether by a choice
        // or by a backdrop or outside tap.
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

    /**
     * 二级分类
     */
    private void requestTwoClassifyData(String cat_id) {
        // Loads the subcategories of cat_id into the right list, which always starts with a 全部
        // entry.
        classify_gif.setVisibility(View.VISIBLE);
        OkHttpUtils.post().url("https://www.shop.example/fxapp.php?c=category&a=index").addParams("token", token).addParams("cat_id", cat_id).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d("Exception", "Exception =" + e.toString());
                Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                classify_gif.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response, int id) {
                classify_gif.setVisibility(View.GONE);
                // The right list is reset before the code is checked, so a failed response leaves
                // only 全部 in the list data.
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
                        // Size 1 means only 全部 and no subcategories, so the list reloads page 1
                        // for cat_id and the right list shows just 全部.
                        if (classifyTwoBeenList.size() == 1) {//没有下级分类
                            catId = cat_id;
                            //右侧只加载“全部”
                            itemRightAdapter = new ClassifyItemRightAdapter(getActivity(), classifyTwoBeenList, selectedPosition);
                            lv_classify_right.setAdapter(itemRightAdapter);
                            requestCommodityListData(FIRST_PAGE, catId);
                        } else {
                            // Index 1 is the first server entry, since index 0 is 全部; its parentid
                            // becomes the id the right 全部 entry loads.
                            CommodityClassifyDataBean dataBean = classifyTwoBeenList.get(1);
                            parent_id = dataBean.getParentid();
                            itemRightAdapter = new ClassifyItemRightAdapter(getActivity(), classifyTwoBeenList, selectedPosition);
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
     * 一级分类
     */
    private void requestCommodityClassifyData() {
        // The request carries no cat_id, and its result fills the top-level categories of the left
        // list.
        classify_gif.setVisibility(View.VISIBLE);
        OkHttpUtils.post().url("https://www.shop.example/fxapp.php?c=category&a=index").addParams("token", token).build().execute(new StringCallback() {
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
                        // Appended after the 全部 placeholder that showClassifyPopupWindow added;
                        // the new adapter marks leftPosition.
                        classifyBeenList.addAll(classifyBean.getData());
                        classifyItemAdapter = new ClassifyItemAdapter(getActivity(), classifyBeenList, leftPosition);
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
     * 更多选择pop
     */
    private void showMoreSelectedwindow(View view) {
        // The popup's view is reused, so the tag layout and its buttons are found again and their
        // listeners replaced on each opening.
        select_flow_layout = (FlowTagLayout) moreWindowView.findViewById(R.id.select_flow_layout);
        TextView select_clear = (TextView) moreWindowView.findViewById(R.id.select_clear);
        TextView select_sure = (TextView) moreWindowView.findViewById(R.id.select_sure);
        selectPopupWindow.setTouchable(true);
        // Outside touches do not close this popup; a successful list request closes it.
        selectPopupWindow.setOutsideTouchable(false);
        // Offset 20 px right and down from the tapped bar or icon.
        selectPopupWindow.showAsDropDown(view, 20, 20);
        // 多选模式
        select_flow_layout.setTagCheckedMode(2);
        select_flow_layout.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList, int position, boolean marked) {
                // Reads the tapped brand from the tag adapter; the contains checks keep each id in
                // brandids at most once.
                SelectDataBean selectDataBean = (SelectDataBean) parent.getAdapter().getItem(position);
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
                // Rebuilt on every tap, so ids "7" and "9" picked in that order give "7,9", and
                // unpicking both gives an empty string.
                joinIds = StringUtils.join(brandids.toArray(), ",");
            }

        });
        // The first successful response builds the tag adapter, and later openings keep it, so
        // earlier picks stay checked.
        requestMOreSelectData();
        select_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sure button reloads page 1 with the picked brands; the popup closes when
                // that response succeeds.
                requestCommodityListData(FIRST_PAGE, catId);
            }
        });
        select_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing only resets the picks; the list loses its brand filter on the next
                // request, such as a tap on the sure button.
                joinIds = "";
                brandids.clear();
                if (selectProAdapter != null) {
                    selectProAdapter.notifyDataSetChanged();
                }
            }
        });
        // Dims the whole activity window to 70 % while the popup is open; the dismiss listener
        // sets alpha back to 1.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.7f;
        getActivity().getWindow().setAttributes(lp);
        selectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Flips whichever more-filter icon pair is in its up state back to down.
                if (iv_up_gray.getVisibility() == View.VISIBLE) {
                    iv_up_gray.setVisibility(View.GONE);
                    iv_more_select_down.setVisibility(View.VISIBLE);
                } else if (iv_up_arrow.getVisibility() == View.VISIBLE) {
                    iv_up_arrow.setVisibility(View.GONE);
                    iv_down_arrow.setVisibility(View.VISIBLE);
                }
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1.0f;
                getActivity().getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * 更多选择
     */
    private void requestMOreSelectData() {
        // Loads the brand tags. Only the first successful response is shown, since the adapter is
        // built once and later responses leave it as it is.
        select_progress_gif.setVisibility(View.VISIBLE);
        OkHttpUtils.post().url("https://www.shop.example/fxapp.php?c=brand&a=index").addParams("token", token).build().execute(new StringCallback() {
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
     * 显示PopupWindow
     */
    private void showOrderPopupWindow(View view) {
        // The sort list gets a new adapter on each opening, marking moreSelectPosition.
        lv_commodity_sort = (ListView) orderPushAnim.findViewById(R.id.lv_commodity_sort);
        RelativeLayout rl_order_push = (RelativeLayout) orderPushAnim.findViewById(R.id.rl_order_push);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));// 要为popupWindow设置一个背景才有效
        // Dropped under gray_layout like the classify popup, so both open at the same place.
        popupWindow.showAsDropDown(gray_layout, 0, 0);
        String[] sortCommodity = {"销量从高到低", "销量从低到高", "价格从低到高", "价格从高到低", "最新上架"};
        // The five labels map, by position, to the four orderby keys and the is_new flag in the
        // click handler below.
        final CommoditySortAdapter sortAdapter = new CommoditySortAdapter(getActivity(), sortCommodity, moreSelectPosition);
        lv_commodity_sort.setAdapter(sortAdapter);
        lv_commodity_sort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                moreSelectPosition = position;
                // Positions follow the sortCommodity array. Positions 0 to 3 set orderby and end
                // the 最新上架 filter.
                if (position < 4) {
                    is_new = "";
                }
                if (position == 0) {
                    orderby = "sale_num_down";
                    requestCommodityListData(FIRST_PAGE, catId);
                } else if (position == 1) {
                    orderby = "sale_num_up";
                    requestCommodityListData(FIRST_PAGE, catId);
                } else if (position == 2) {
                    orderby = "price_up";
                    requestCommodityListData(FIRST_PAGE, catId);
                } else if (position == 3) {
                    orderby = "price_down";
                    requestCommodityListData(FIRST_PAGE, catId);
                }
                // 最新上架 sets is_new and keeps the current orderby. The 全部 entry of the classify
                // list clears both.
                if (position == 4) {
                    is_new = "1";
                    requestCommodityListData(FIRST_PAGE, catId);
                }

                // Marks the tapped row at once; the popup itself closes when the list response
                // succeeds.
                sortAdapter.clearSelection(position);
                sortAdapter.notifyDataSetChanged();

            }
        });
        // rl_order_push is the sort popup's backdrop; tapping it closes the popup.
        rl_order_push.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Restores the sort arrow whenever the popup closes, whether by a choice, a backdrop tap
        // or an outside tap.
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


}
