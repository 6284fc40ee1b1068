/*
 * Shows the products returned for the saved token in a pull-to-refresh list. The list is split
 * into an on-sale tab and an off-sale tab by agent_status, and the user can filter, sort, change
 * sale status and share each product. Every list load goes through requestCommodityListData, which
 * sends the shared filter fields (agent_status, catId, orderby, is_new, joinIds) and pages through
 * the results: page 1 replaces beanList and later pages append to it. Two adapters render the same
 * beanList. CommodityListViewFItemAdapter is attached while the rl_more_do bar is visible.
 * PutawayAdapter, attached once tv_together_do hides that bar, keeps one check flag per row for
 * the batch status calls. Category, sort and brand popups set the filter fields and reload page 1,
 * and status changes reload page 1 of a tab when the server replies with error "0". Sharing first
 * fetches share data for one product, then opens ShareDialog and reports each ShareSDK outcome
 * through the handler field.
 */
package com.gallevik.zxkjl.mhdh.activitystore;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.gallevik.zxkjl.mhdh.activity.LoginActivity;
import com.gallevik.zxkjl.mhdh.adapter.ClassifyItemAdapter;
import com.gallevik.zxkjl.mhdh.adapter.ClassifyItemRightAdapter;
import com.gallevik.zxkjl.mhdh.adapter.CommoditySortAdapter;
import com.gallevik.zxkjl.mhdh.adapter.GridViewItemAdapter;
import com.gallevik.zxkjl.mhdh.adapter.SelectProAdapter;
import com.gallevik.zxkjl.mhdh.bean.CardRechargeBean;
import com.gallevik.zxkjl.mhdh.bean.CommodityClassifyBean;
import com.gallevik.zxkjl.mhdh.bean.CommodityClassifyDataBean;
import com.gallevik.zxkjl.mhdh.bean.CommodityListBean;
import com.gallevik.zxkjl.mhdh.bean.CommodityListDataBean;
import com.gallevik.zxkjl.mhdh.bean.Main_pics;
import com.gallevik.zxkjl.mhdh.bean.SelectBean;
import com.gallevik.zxkjl.mhdh.bean.SelectDataBean;
import com.gallevik.zxkjl.mhdh.bean.StoreDataBean;
import com.gallevik.zxkjl.mhdh.bean.StoreShareBean;
import com.gallevik.zxkjl.mhdh.library.FlowTagLayout;
import com.gallevik.zxkjl.mhdh.library.OnTagSelectListener;
import com.gallevik.zxkjl.mhdh.library.PullToRefreshBase;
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

public class StoreProductActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back_store_product;

    /**
     * Main loading gif. The list, single-status, batch-status and share-info requests show it, and
     * both callbacks of each of those requests hide it again.
     */
    private MyGiftView gif;
    private RelativeLayout rl_no_data, rl_no_putaway, rl_already_putaway;
    private TextView tv_no_putaway, tv_already_putaway, tv_putaway_num;
    private View view_no_putaway, view_already_putaway;
    private PullToRefreshListView mPullRefreshListView;
    private CommodityListViewFItemAdapter listViewFItemAdapter;
    /**
     * Read once in initView from SharePreUtil under the key "token", falling back to the string
     * "token" when nothing is stored. Every request in this activity sends it, and a reply whose
     * error code is "403" opens LoginActivity instead of updating the screen.
     */
    private String token;
    private View headerView;
    /**
     * Rows shown by whichever adapter is attached. Both adapters read this list directly by index
     * and keep no copy, so it is cleared and refilled in place rather than replaced, and every
     * count, flag and click index follows its current size.
     */
    private List<CommodityListDataBean> beanList;

    private View progressBar;
    /**
     * Product ids of the checked rows, rebuilt from scratch on each tv_putaway or tv_sold_out
     * click. The sold-out confirmation dialog reads it again when the user confirms.
     */
    private List<String> idList;
    private View gray_layout;
    /**
     * Pictures from the last successful requestProductInfo reply. showShareWindow takes its own
     * reference when the dialog opens, and the image download walks that reference.
     */
    private List<Main_pics> mainPicsList;

    private ImageView iv_sort_down, iv_sort_up;
    private List<CommodityClassifyDataBean> classifyBeenList;
    /**
     * Filled with the same rows as beanList and cleared with it when page 1 arrives.
     */
    private List<CommodityListDataBean> selectedList;
    /**
     * Brand ids picked in the brand popup, kept without duplicates. joinIds is this list joined
     * with commas and is what the list request sends. After each successful load, a non-empty list
     * turns the filter label red.
     */
    private List<String> brandids;

    private ImageView iv_more_select_down, iv_up_gray,iv_down_arrow,iv_up_arrow;
    private LinearLayout ll_classify_down, ll_sort_down, ll_more_select_down;
    private View classifyBrandView, orderPushAnim, moreWindowView;
    private View moreSelectedView;
    /**
     * All three popups are built once in initView and reused. Each show method looks up the
     * content views again and sets the listeners afresh.
     */
    private PopupWindow classifyPopupWindow, popupWindow,selectPopupWindow;
    /**
     * Loading gifs inside the category and sort popups. The list request's callbacks hide these
     * together with gif and select_progress_gif, so a load started from a popup also clears the
     * popup's spinner.
     */
    private MyGiftView classify_gif, sort_gif;
    private MyGiftView select_progress_gif;
    private GridViewItemAdapter itemAdapter;

    ///左侧商品分类
    private ListView lv_classify_left;
    /**
     * Rows of the right-hand category list. Index 0 is always a local "全部" entry added before any
     * server children, so server rows start at index 1.
     */
    private List<CommodityClassifyDataBean> classifyTwoBeenList;
    private ClassifyItemAdapter classifyItemAdapter;
    ///右侧商品分类
    private ListView lv_classify_right;
    private ClassifyItemRightAdapter itemRightAdapter;
    private ListView lv_commodity_sort;
    /**
     * Mode switches. rl_more_do visible means normal mode with the row adapter; hidden means batch
     * mode with PutawayAdapter, shown with rl_putaway and the rl_alpha and rl_zhezhao overlays.
     * The list reply and notifyListCleared test rl_more_do to decide which adapter to update.
     */
    private RelativeLayout rl_alpha,rl_zhezhao,rl_more_do,rl_putaway;
    /**
     * Server count from the last successful list reply, kept as a string. The pull-up handler and
     * the list reply parse it with Integer.parseInt, so it has to hold digits by the time either
     * reads it.
     */
    private String totalNum;
    private TextView tv_select;
    private FlowTagLayout select_flow_layout;
    private SelectProAdapter selectProAdapter;
    private PutawayAdapter putawayAdapter;
    private ImageView iv_cancel_all_select,iv_all_select;
    private CheckBox cb_all_select;

    private TextView tv_together_do,tv_cancel_do,tv_putaway,tv_sold_out;
    /**
     * Category whose children fill the right list. The right "全部" row loads products for this
     * value. It stays empty until a left category is picked, and the left "全部" row empties it
     * again.
     */
    private String parent_id = "";
    /**
     * 加载更多
     */
    private int nextPage = 1;
    /**
     * catId, orderby and is_new are filter values sent with every list request. All three start
     * empty, and only the left "全部" category row clears all three together.
     */
    String catId = "";
    String orderby = "";
    /**
     * Equals 1, the number of the first page and the value that makes a reply replace the list.
     */
    private static final int FIRST_PAGE = 0x0000001;
    /**
     * totalNum divided by 20 with integer division. For example "45" gives 2 and "19" gives 0. The
     * pull-up handler stops requesting once nextPage is above it.
     */
    private int pagerNum;
    String is_new = "";
    private String joinIds = "";
    private String name = "";
    /**
     * Tab value sent as agent_status: "1" for the on-sale tab (rl_already_putaway) and "0" for the
     * other tab. It starts at "1" to match the showAlreadyColor call at the end of initView.
     */
    private String agent_status = "1";
    /**
     * Highlighted rows of the right and left category lists. These values are passed to the
     * category adapters whenever those adapters are rebuilt.
     */
    public int selectedPosition = 0;
    public int leftPosition = 0;
    public int select_position = 200;

    /**
     * Last row picked in the sort popup, handed to CommoditySortAdapter each time the popup opens.
     * It starts at 4, the index of the last sort label.
     */
    public int moreSelectPosition = 4;
    private ImageView iv_classify_down, iv_classify_up;

    private IWXAPI msgApi;
    ShareDialog shareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_product);
        PushAgent.getInstance(this).onAppStart();
        MyApplication.getInstance().addActivity(this);

        //初始化APP注册到微信
        msgApi = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        msgApi.registerApp("WX_APP_ID_PLACEHOLDER");

        // Initialised before initView and initData, so ShareSDK is ready before showShareWindow
        // asks it for a Platform.
        ShareSDK.initSDK(this);
        // initView must run first, because initData and the list reply use the views and popups it
        // creates.
        initView();
        initData();
    }

    private void initView() {
        iv_back_store_product = (ImageView) findViewById(R.id.iv_back_store_product);
        iv_back_store_product.setVisibility(View.VISIBLE);
        iv_back_store_product.setOnClickListener(this);

        // The key and the default are both "token". A missing value therefore sends the literal
        // default, and the server's "403" reply handling then opens LoginActivity.
        token = SharePreUtil.getString(this, "token", "token");

        gif = (MyGiftView) findViewById(R.id.gif);
        rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);

        rl_no_putaway = (RelativeLayout) findViewById(R.id.rl_no_putaway);
        rl_no_putaway.setOnClickListener(this);
        rl_already_putaway = (RelativeLayout) findViewById(R.id.rl_already_putaway);
        rl_already_putaway.setOnClickListener(this);

        tv_no_putaway = (TextView) findViewById(R.id.tv_no_putaway);
        tv_already_putaway = (TextView) findViewById(R.id.tv_already_putaway);
        tv_putaway_num = (TextView) findViewById(R.id.tv_putaway_num);
        view_no_putaway = findViewById(R.id.view_no_putaway);
        view_already_putaway = findViewById(R.id.view_already_putaway);

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_ptr_commodity);
        mPullRefreshListView.setVisibility(View.VISIBLE);

        iv_sort_down = (ImageView) findViewById(R.id.iv_sort_down);
        iv_sort_down.setOnClickListener(this);
        gray_layout = findViewById(R.id.gray_layout);
        iv_classify_down = (ImageView) findViewById(R.id.iv_classify_down);
        iv_classify_down.setOnClickListener(this);
        iv_classify_up = (ImageView) findViewById(R.id.iv_classify_up);
        iv_sort_up = (ImageView) findViewById(R.id.iv_sort_up);
        iv_more_select_down = (ImageView) findViewById(R.id.iv_more_select_down);
        iv_more_select_down.setOnClickListener(this);
        tv_select = (TextView) findViewById(R.id.tv_select);
        iv_up_gray = (ImageView) findViewById(R.id.iv_up_gray);
        iv_down_arrow = (ImageView) findViewById(R.id.iv_down_arrow);
        iv_up_arrow = (ImageView) findViewById(R.id.iv_up_arrow);

        progressBar = findViewById(R.id.include_progress);

        rl_alpha = (RelativeLayout) findViewById(R.id.rl_alpha);
        rl_zhezhao = (RelativeLayout) findViewById(R.id.rl_zhezhao);
        rl_more_do = (RelativeLayout) findViewById(R.id.rl_more_do);
        rl_putaway = (RelativeLayout) findViewById(R.id.rl_putaway);

        iv_all_select = (ImageView) findViewById(R.id.iv_all_select);
        iv_all_select.setOnClickListener(this);
        iv_cancel_all_select = (ImageView) findViewById(R.id.iv_cancel_all_select);
        iv_cancel_all_select.setOnClickListener(this);
        cb_all_select = (CheckBox) findViewById(R.id.cb_all_select);

        tv_together_do = (TextView) findViewById(R.id.tv_together_do);
        tv_together_do.setOnClickListener(this);
        tv_sold_out = (TextView) findViewById(R.id.tv_sold_out);
        tv_sold_out.setOnClickListener(this);
        tv_cancel_do = (TextView) findViewById(R.id.tv_cancel_do);
        tv_cancel_do.setOnClickListener(this);
        tv_putaway = (TextView) findViewById(R.id.tv_putaway);
        tv_putaway.setOnClickListener(this);

        ll_classify_down = (LinearLayout) findViewById(R.id.ll_classify_down);
        ll_classify_down.setOnClickListener(this);
        ll_sort_down = (LinearLayout) findViewById(R.id.ll_sort_down);
        ll_sort_down.setOnClickListener(this);
        ll_more_select_down = (LinearLayout) findViewById(R.id.ll_more_select_down);
        ll_more_select_down.setOnClickListener(this);

        // These lists are created once because the popup handlers clear and refill them instead of
        // replacing them.
        classifyBeenList = new ArrayList<>();
        classifyTwoBeenList = new ArrayList<>();
        brandids = new ArrayList<>();
        // Each popup's content view is inflated once here and kept in a field. Each show call then
        // finds the same child views again inside it.
        classifyBrandView = getLayoutInflater().inflate(R.layout.classify_push_content, null, false);
        classify_gif = (MyGiftView) classifyBrandView.findViewById(R.id.gif);
        // The last argument makes the popup focusable. The category and sort popups get an empty
        // background when shown, so touches outside close them.
        classifyPopupWindow = new PopupWindow(classifyBrandView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        orderPushAnim = getLayoutInflater().inflate(R.layout.order_push_content, null, false);
        sort_gif = (MyGiftView) orderPushAnim.findViewById(R.id.gif);
        popupWindow = new PopupWindow(orderPushAnim, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        moreWindowView = getLayoutInflater().inflate(R.layout.select_flowlayout, null, false);
        select_progress_gif = (MyGiftView) moreWindowView.findViewById(R.id.gif);
        selectPopupWindow = new PopupWindow(moreWindowView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Highlights the on-sale tab to match the initial agent_status of "1".
        showAlreadyColor();
    }

    private void initData() {
        // These lists exist before the first request, because the request's callback clears and
        // fills beanList and selectedList.
        idList = new ArrayList<>();
        beanList = new ArrayList<>();
        selectedList = new ArrayList<>();
        //上拉加载
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载");

        mPullRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        mPullRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("更新中...");
        mPullRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开更新");

        // First load is page 1 of the on-sale tab with no category, sort or brand filter, since
        // every filter field starts empty.
        requestCommodityListData(1, catId);

        setListEventListener();

        // Gets the row's bean through the list's adapter getItem and opens StoreDetailActivity for
        // its product id, with "1" as the extra argument.
        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CommodityListDataBean commodityListDataBean = (CommodityListDataBean) parent.getAdapter().getItem(position);
                String productId = commodityListDataBean.getProduct_id();

                StoreDetailActivity.openCommodityDetail(StoreProductActivity.this, productId, "1");
            }
        });

    }

    private void setListEventListener() {
        // Called again on each tab switch in onClick. The listener keeps no state of its own and
        // reads the shared fields only when a pull happens.
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // 下拉刷新调的方法
                String label = DateUtils.formatDateTime(StoreProductActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                //改变上拉和下拉的提示文字
                mPullRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
                mPullRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("更新中...");
                mPullRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开更新");
                // The reload is posted 500 ms after the pull on the list view's queue, so the
                // clear and the request run on the UI thread.
                mPullRefreshListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The adapter in use is notified here, so the list shows no rows until
                        // the response fills it again.
                        beanList.clear();
                        notifyListCleared();
                        requestCommodityListData(1, catId);
                        nextPage = FIRST_PAGE;
                    }
                }, 500);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // 上拉加载调的方法
                if (nextPage <= pagerNum && Integer.parseInt(totalNum) > 20) {
                    nextPage++;
                    requestCommodityListData(nextPage, catId);
                } else {
                    //没有更多数据了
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

    @Override
    protected void onResume() {
        super.onResume();
        // MobclickAgent page and session timing. onPageStart and onResume here pair with onPageEnd
        // and onPause in onPause under the same page name.
        MobclickAgent.onPageStart("店铺商品页面"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page name must match the one passed to onPageStart in onResume so the two calls pair
        // up.
        MobclickAgent.onPageEnd("店铺商品页面");
        MobclickAgent.onPause(this);
    }

    /**
     * Normal-mode row adapter. It holds no data of its own, so getCount, getItem and getView
     * always read beanList as it is now, and notifyDataSetChanged is enough after beanList changes
     * in place.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ListViewHolder viewHolder = null;
            // Child views are looked up only for a newly inflated row. A recycled convertView
            // brings back the holder stored in its tag.
            if (convertView == null) {
                viewHolder = new ListViewHolder();
                convertView = View.inflate(StoreProductActivity.this, R.layout.share_fragment_listview_adapter, null);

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

            // Visibility is set in both branches because a recycled row still carries the state of
            // the product it showed before.
            String isFreePostage = dataBean.getFree_fee();
            if ("1".equals(isFreePostage)) {
                viewHolder.iv_baoyou.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iv_baoyou.setVisibility(View.GONE);
            }

            // The stock text and the zhezhao overlay change only when usable_qty is present. A
            // quantity of "0" shows the overlay and any other value hides it.
            if (dataBean.getUsable_qty() != null) {
                viewHolder.tv_kucun.setText("库存" + dataBean.getUsable_qty());
                if (dataBean.getUsable_qty().equals("0")) {
                    viewHolder.zhezhao.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.zhezhao.setVisibility(View.GONE);
                }
            }
            // This is the row's own status, shadowing the agent_status field. "1" shows the
            // sold-out button; any other value shows the putaway button.
            final String agent_status = dataBean.getAgent_status();
            if (agent_status.equals("1")) {//在售
                viewHolder.tv_sold_out.setVisibility(View.VISIBLE);
                viewHolder.tv_putaway.setVisibility(View.GONE);
            } else {//非在售
                viewHolder.tv_sold_out.setVisibility(View.GONE);
                viewHolder.tv_putaway.setVisibility(View.VISIBLE);
            }
            viewHolder.tv_commodity_title.setText(dataBean.getProduct_name());
            String market_price = dataBean.getMarket_price();
            String discount_price = dataBean.getDiscount_price();
            String retail_price = dataBean.getRetail_price();
            String rebate_money = dataBean.getRebate_money();
            // Only retail price and rebate are displayed. For example, retail "59" and rebate "8"
            // show "¥59 / " and "赚¥ 8".
            viewHolder.tv_commodity_market_price.setText("¥" + retail_price + " / ");
            viewHolder.tv_comcommission.setText("赚¥ " + rebate_money);

            Picasso.with(StoreProductActivity.this)
                    .load(dataBean.getPic())
                    .placeholder(R.mipmap.danmo_threex)
                    .error(R.mipmap.danmo_threex)
                    .into(viewHolder.iv_commodity_picture);

            // Sharing is refused for a row whose status is "0". Otherwise requestProductInfo
            // fetches the share data, and its reply opens the dialog.
            viewHolder.iv_commodity_shopping_car.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (agent_status.equals("0")) {
                        Toast.makeText(StoreProductActivity.this, "该商品未上架，需要上架才能分享!", Toast.LENGTH_LONG).show();
                    } else {
                        requestProductInfo(dataBean.getProduct_id());
                    }

                }
            });

            // Single-product status change: "1" puts the product on sale and "0" takes it off.
            // requestPutaway reloads page 1 once the reply is "0".
            viewHolder.tv_putaway.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestPutaway(dataBean.getProduct_id(), "1");
                }
            });
            viewHolder.tv_sold_out.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestPutaway(dataBean.getProduct_id(), "0");
                }
            });


            return convertView;
        }

        class ListViewHolder {
            public ImageView iv_commodity_picture, iv_baoyou;
            public TextView iv_commodity_shopping_car, tv_commodity_title, tv_commodity_market_price,
                    tv_comcommission, tv_kucun, tv_putaway, tv_sold_out;
            public RelativeLayout zhezhao;
        }

    }

    /**
     * 加载商家商品列表
     */
    private void requestCommodityListData(final int page, String catId) {
        // Loads one page of 20 rows for the current tab (agent_status), sort (orderby, is_new),
        // brands (joinIds) and the given category. Page numbers start at 1. A tab's or a
        // filter's page 1 also restarts the paging.
        nextPage = page;
        // Paging rule in use: page 1 (FIRST_PAGE) replaces the rows and flags; any higher page
        // appends rows and extends the flags.
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils
                .post()
                .url("https://shop.example/fxapp.php?c=agentproduct&a=index")
                .addParams("token", token)
                .addParams("v14", "1")
                .addParams("agent_status", agent_status)
                .addParams("shop_status", "0")
                .addParams("is_new", is_new)
                .addParams("orderby", orderby)
                .addParams("cat_id", catId)
                .addParams("brandids", joinIds)
                .addParams("page", String.valueOf(page))
                .addParams("per_num", Constants.PAGER_NUMBER)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(StoreProductActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        // The three popup gifs are hidden as well, so a load started from the
                        // brand, sort or category popup does not leave that popup's spinner
                        // running.
                        gif.setVisibility(View.GONE);
                        select_progress_gif.setVisibility(View.GONE);
                        sort_gif.setVisibility(View.GONE);
                        classify_gif.setVisibility(View.GONE);
                        // Rolls back only when no newer request has changed nextPage and the
                        // failed page was past the first. For example, a failed page 3 leaves
                        // nextPage at 2, so the next pull-up asks for page 3 again.
                        if (nextPage == page && page > FIRST_PAGE) {
                            nextPage = page - 1;
                        }
                        // Closes the pull indicator so the list can be pulled again after a
                        // failure.
                        mPullRefreshListView.onRefreshComplete();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        gif.setVisibility(View.GONE);
                        select_progress_gif.setVisibility(View.GONE);
                        sort_gif.setVisibility(View.GONE);
                        classify_gif.setVisibility(View.GONE);
                        // nextPage names the last page asked for: page 1 replaces the list, later
                        // pages append.
                        if (nextPage == FIRST_PAGE) {
                            // The clearing runs before the error code is read. A page-1 reply
                            // carrying error "1" or "403" therefore still leaves the list empty.
                            beanList.clear();
                            selectedList.clear();
                            notifyListCleared();
                        }
                        Log.d("response", response);

                        Gson gson = new Gson();
                        // The reply is parsed twice: first as CardRechargeBean only for its error
                        // code, then as CommodityListBean for the rows. Only "0", "1" and "403"
                        // are handled; any other code changes nothing beyond the clearing above.
                        CardRechargeBean bean =gson.fromJson(response, CardRechargeBean.class);
                        if (bean.getError().equals("0")){
                            CommodityListBean commodityListBean = gson.fromJson(response, CommodityListBean.class);
                            if(commodityListBean.getError().equals("0")){
                                // A successful load closes the brand and sort popups, which may
                                // have started it. The category popup is closed by its own click
                                // handlers.
                                if (selectPopupWindow.isShowing()){
                                    selectPopupWindow.dismiss();
                                }
                                if (popupWindow.isShowing()){
                                    popupWindow.dismiss();
                                }
                                beanList.addAll(commodityListBean.getData());
                                selectedList.addAll(commodityListBean.getData());
                                // rl_no_data reflects the whole accumulated list, so an empty
                                // later page leaves it hidden when earlier pages had rows.
                                if (beanList.size() == 0){
                                    rl_no_data.setVisibility(View.VISIBLE);
                                }else{
                                    rl_no_data.setVisibility(View.GONE);
                                }
                                totalNum = commodityListBean.getCount();
                                // Integer division: "45" gives 2, "20" gives 1 and "19" gives 0. A
                                // count that is not a number makes parseInt throw here.
                                pagerNum = Integer.parseInt(totalNum) / 20;
                                // In normal mode the row adapter is created and attached on the
                                // first success and only notified afterwards, because it reads
                                // beanList directly.
                                if (rl_more_do.getVisibility() == View.VISIBLE  ){//管理
                                    if (listViewFItemAdapter == null) {
                                        listViewFItemAdapter = new CommodityListViewFItemAdapter();
                                        mPullRefreshListView.setAdapter(listViewFItemAdapter);
                                    } else {
                                        listViewFItemAdapter.notifyDataSetChanged();
                                    }

                                }else{//完成
                                    // A first-page load has replaced beanList, so every flag is
                                    // reset to false, one per new row.
                                    if (nextPage == FIRST_PAGE) {
                                        putawayAdapter.unselectAll();
                                        // When the cancel-all icon is showing, every new row
                                        // starts checked instead. This way the all-selected state
                                        // carries across a page-1 reload.
                                        if (iv_cancel_all_select.getVisibility() == View.VISIBLE){
                                            putawayAdapter.selectAll();
                                        }else{
                                            // Counts the true flags. The icons switch to the
                                            // all-selected state only when every flag is true and
                                            // there is at least one flag.
                                            List<Boolean> booleanList = putawayAdapter.getBooleanList();
                                            int s_num = 0;
                                            for (int i = 0; i < booleanList.size(); i++) {
                                                Boolean b = booleanList.get(i);
                                                if (b){
                                                    s_num ++;
                                                }
                                            }
                                            if (s_num == booleanList.size() && booleanList.size() != 0){
                                                iv_cancel_all_select.setVisibility(View.VISIBLE);
                                                iv_all_select.setVisibility(View.GONE);
                                            }
                                        }

                                    } else if (nextPage > FIRST_PAGE) {
                                        // Later pages extend the flags with false for each
                                        // appended row only, so checks on earlier rows are kept.
                                        putawayAdapter.addMoreData();
                                    }

                                }

                                if (Integer.parseInt(totalNum) == 0){
                                    mPullRefreshListView.onRefreshComplete();
                                    mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                                }

                                // A count from 1 to 20 allows only pull-down. Any other count sets
                                // both directions again.
                                if (Integer.parseInt(totalNum) <= 20 && Integer.parseInt(totalNum) > 0) {
                                    mPullRefreshListView.onRefreshComplete();
                                    mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                } else {
                                    mPullRefreshListView.onRefreshComplete();
                                    mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                                }

                                // The tab label shows the server total, not the number of rows
                                // loaded so far.
                                tv_putaway_num.setText("(" + totalNum + ")");

                                // The filter label and its arrow reflect brandids as it stands
                                // when this reply arrives, not the brands that were sent with the
                                // request.
                                if (brandids.size() != 0){//有筛选项
                                    tv_select.setTextColor(getResources().getColor(R.color.color_EA3C18));
                                    iv_down_arrow.setVisibility(View.VISIBLE);
                                    iv_more_select_down.setVisibility(View.GONE);
                                }else{//没有筛选项
                                    tv_select.setTextColor(getResources().getColor(R.color.color_999999));
                                    iv_more_select_down.setVisibility(View.VISIBLE);
                                    iv_down_arrow.setVisibility(View.GONE);
                                }
                            }else if (commodityListBean.getError().equals("1")) {
                                Toast.makeText(StoreProductActivity.this, commodityListBean.getError_info(), Toast.LENGTH_LONG).show();
                            }
                        }else if (bean.getError().equals("1")) {
                            Toast.makeText(StoreProductActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                        } else if (bean.getError().equals("403")) {
                            startActivity(new Intent(StoreProductActivity.this, LoginActivity.class));
                        }
                    }
                });
    }



    /**
     * Batch-mode adapter. It renders the same rows as CommodityListViewFItemAdapter plus a check
     * box and a whole-row click, and keeps the check state by index in isSelected. A new instance
     * is created each time batch mode starts, so checks do not survive leaving and re-entering it.
     */
    class  PutawayAdapter extends BaseAdapter{
        /**
         * Holds one selection flag per row of beanList, matched by index. tv_putaway and
         * tv_sold_out walk this list alongside beanList, so its size must equal beanList.size().
         * addMoreData and unselectAll restore that after each load.
         */
        public List<Boolean> isSelected = new ArrayList<Boolean>();

        /**
         * Starts with one false flag for each row already in beanList at the moment batch mode is
         * entered.
         */
        public PutawayAdapter(){
            initSelected(beanList.size());
        }

        private void initSelected(int size) {
            for (int i = 0; i < size; i++) {
                isSelected.add(false);
            }
        }
       /**
        * Rebuilds the list instead of resetting values in place, so the size follows beanList
        * again. For example, after a page-1 reload shrinks 40 rows to 20, the list holds 20 false
        * flags.
        */
       public void unselectAll() {
           isSelected.clear();
           initSelected(beanList.size());
           notifyDataSetChanged();
        }
        /**
         * Same rebuild as unselectAll but with true flags. Used by the select-all icon and by a
         * page-1 reload while all were selected.
         */
        public void selectAll() {
            isSelected.clear();
            initAllSelected(beanList.size());
            notifyDataSetChanged();
        }

        private void initAllSelected(int size) {
            for (int i = 0; i < size; i++) {
                isSelected.add(true);
            }
        }
        /**
         * Adds false flags only for indices from the current flag count up to beanList.size().
         * With 20 flags and 40 rows, indices 20 to 39 become false and 0 to 19 keep their state.
         */
        public void addMoreData() {
            addMoreSelected(beanList.size());
            notifyDataSetChanged();
        }
        private void addMoreSelected(int size) {
            for (int i = isSelected.size(); i < size; i++) {
                isSelected.add(false);
            }
        }

        /**
         * Removes flags from the end until the count equals beanList.size(). With 40 flags and 20
         * rows, indices 39 down to 20 are removed.
         */
        public void deleteMoreData(){
            deleteMoreSelected(beanList.size());
            notifyDataSetChanged();
        }

        private void deleteMoreSelected(int size) {
            for (int i = isSelected.size()-1;i>=size;i--) {
                isSelected.remove(i);
            }
        }

       /**
        * Returns the adapter's own list, not a copy. Callers iterate it alongside beanList by the
        * same index.
        */
       public List<Boolean> getBooleanList(){
           return isSelected;
       }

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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ListViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ListViewHolder();
                convertView = View.inflate(StoreProductActivity.this, R.layout.putaway_adapter, null);

                viewHolder.ll_commodity_item = (LinearLayout)convertView.findViewById(R.id.ll_commodity_item);
                viewHolder.iv_commodity_picture = (ImageView) convertView.findViewById(R.id.iv_commodity_picture);
                viewHolder.iv_baoyou = (ImageView) convertView.findViewById(R.id.iv_baoyou);
                viewHolder.iv_commodity_shopping_car = (TextView) convertView.findViewById(R.id.iv_commodity_shopping_car);
                viewHolder.tv_commodity_title = (TextView) convertView.findViewById(R.id.tv_commodity_title);
                viewHolder.tv_commodity_market_price = (TextView) convertView.findViewById(R.id.tv_commodity_market_price);
                viewHolder.tv_comcommission = (TextView) convertView.findViewById(R.id.tv_comcommission);

                viewHolder.tv_kucun = (TextView) convertView.findViewById(R.id.tv_kucun);
                viewHolder.tv_putaway = (TextView) convertView.findViewById(R.id.tv_putaway);
                viewHolder.tv_sold_out = (TextView) convertView.findViewById(R.id.tv_sold_out);
                viewHolder.cb_pro = (CheckBox) convertView.findViewById(R.id.cb_pro);
                viewHolder.zhezhao = (RelativeLayout) convertView.findViewById(R.id.zhezhao);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ListViewHolder) convertView.getTag();
            }

            final CommodityListDataBean dataBean = beanList.get(position);
            final String pro_id = dataBean.getProduct_id();

            String isFreePostage = dataBean.getFree_fee();
            // The tag is set before setChecked. If the recycled box still holds the previous row's
            // listener, setChecked fires it, and it then writes to this row's index the value
            // already stored there.
            viewHolder.cb_pro.setTag(position);
            viewHolder.cb_pro.setChecked(isSelected.get(position));
            viewHolder.cb_pro.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Writes to the index held in the tag rather than a captured position, so the
                    // stored index always matches the row the box currently shows.
                    isSelected.set((int) buttonView.getTag(), isChecked);
                    // With 3 rows, checking the last unchecked one makes sum 3 and swaps to the
                    // cancel-all icon. Unchecking any row always brings back the select-all icon.
                    if (isChecked){
                        int sum = 0 ;
                        for (int i = 0; i < isSelected.size(); i++) {
                            Boolean b = isSelected.get(i);
                            if (b){
                                sum ++;
                            }
                        }
                        if (sum == isSelected.size()){
                            iv_all_select.setVisibility(View.GONE);
                            iv_cancel_all_select.setVisibility(View.VISIBLE);
                        }
                    }else{
                        iv_all_select.setVisibility(View.VISIBLE);
                        iv_cancel_all_select.setVisibility(View.GONE);
                    }
                }
            });
            if ("1".equals(isFreePostage)) {
                viewHolder.iv_baoyou.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iv_baoyou.setVisibility(View.GONE);
            }

            if (dataBean.getUsable_qty() != null) {
                viewHolder.tv_kucun.setText("库存" + dataBean.getUsable_qty());
                if (dataBean.getUsable_qty().equals("0")){
                    viewHolder.zhezhao.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.zhezhao.setVisibility(View.GONE);
                }
            }
            // Row status chooses the button just as in the normal adapter: "1" shows sold-out and
            // anything else shows putaway.
            final String agent_status = dataBean.getAgent_status();
            if (agent_status.equals("1")){//在售
                viewHolder.tv_sold_out.setVisibility(View.VISIBLE);
                viewHolder.tv_putaway.setVisibility(View.GONE);
            }else {//非在售
                viewHolder.tv_sold_out.setVisibility(View.GONE);
                viewHolder.tv_putaway.setVisibility(View.VISIBLE);
            }
            viewHolder.tv_commodity_title.setText(dataBean.getProduct_name());
            String market_price = dataBean.getMarket_price();
            String discount_price = dataBean.getDiscount_price();
            String retail_price = dataBean.getRetail_price();
            String rebate_money = dataBean.getRebate_money();
            viewHolder.tv_commodity_market_price.setText("¥" + retail_price + " / ");
            viewHolder.tv_comcommission.setText("赚¥ " + rebate_money);
            Picasso.with(StoreProductActivity.this)
                    .load(dataBean.getPic())
                    .placeholder(R.mipmap.danmo_threex)
                    .error(R.mipmap.danmo_threex)
                    .into(viewHolder.iv_commodity_picture);

            viewHolder.iv_commodity_shopping_car.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (agent_status.equals("0")){
                        Toast.makeText(StoreProductActivity.this, "该商品未上架，需要上架才能分享!", Toast.LENGTH_LONG).show();
                    }else{
                        requestProductInfo(dataBean.getProduct_id());
                    }

                }
            });

            viewHolder.tv_putaway.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestPutaway(dataBean.getProduct_id(), "1");
                }
            });
            viewHolder.tv_sold_out.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestPutaway(dataBean.getProduct_id(), "0");
                }
            });

            // In batch mode the whole row opens the detail screen for pro_id, captured when the
            // row was bound.
            viewHolder.ll_commodity_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StoreDetailActivity.openCommodityDetail(StoreProductActivity.this, pro_id,"1");
                }
            });

            return convertView;
        }

        class ListViewHolder {
            public ImageView iv_commodity_picture, iv_baoyou;
            public TextView iv_commodity_shopping_car, tv_commodity_title, tv_commodity_market_price,
                    tv_comcommission, tv_kucun, tv_putaway, tv_sold_out;
            public RelativeLayout zhezhao;
            public CheckBox cb_pro;
            LinearLayout ll_commodity_item;
        }

    }

    /**
            * 上架管理
            */
    private void requestPutaway(String product_id, final String status) {
        // The reply's error code is read twice as CardRechargeBean. On "0", agent_status becomes
        // the opposite of status and page 1 is reloaded. Putting on sale ("1") reloads tab "0",
        // and taking off ("0") reloads tab "1".
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils
                .post()
                .url("https://shop.example/fxapp.php?c=agentproduct&a=deal")
                .addParams("token", token)
                .addParams("product_id", product_id)
                .addParams("status", status)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(StoreProductActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        gif.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        gif.setVisibility(View.GONE);
                        Log.d("response", response);
                        Gson gson = new Gson();
                        CardRechargeBean bean =gson.fromJson(response, CardRechargeBean.class);
                        if (bean.getError().equals("0")){
                            CardRechargeBean storeShareBean = gson.fromJson(response, CardRechargeBean.class);
                            if(storeShareBean.getError().equals("0")){
                                if(status.equals("1")){
                                    Toast.makeText(StoreProductActivity.this, "上架成功", Toast.LENGTH_LONG).show();
                                    agent_status = "0";
                                    requestCommodityListData(1,catId);
                                }else{
                                    Toast.makeText(StoreProductActivity.this, "下架成功", Toast.LENGTH_LONG).show();
                                    agent_status = "1";
                                    requestCommodityListData(1,catId);
                                }

                            }else if (storeShareBean.getError().equals("1")) {
                                Toast.makeText(StoreProductActivity.this, storeShareBean.getError_info(), Toast.LENGTH_LONG).show();
                            }

                        }else if (bean.getError().equals("1")) {
                            Toast.makeText(StoreProductActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                        } else if (bean.getError().equals("403")) {
                            startActivity(new Intent(StoreProductActivity.this, LoginActivity.class));
                        }

                    }
                });
    }

    /**
     * Brings the attached adapter up to date after beanList was cleared. Normal mode notifies the
     * row adapter if one exists. Batch mode calls unselectAll so the flag count drops to match the
     * empty list before any row is drawn.
     */
    private void notifyListCleared() {
        if (rl_more_do.getVisibility() == View.VISIBLE) {
            if (listViewFItemAdapter != null) {
                listViewFItemAdapter.notifyDataSetChanged();
            }
        } else if (putawayAdapter != null) {
            putawayAdapter.unselectAll();
        }
    }

    /**
     * Off-sale tab highlight: red text and underline on that tab, gray on the other, and the count
     * label hidden.
     */
    private void showNoPutawayColor() {
        tv_no_putaway.setTextColor(getResources().getColor(R.color.color_EA3C18));
        view_no_putaway.setVisibility(View.VISIBLE);
        tv_already_putaway.setTextColor(getResources().getColor(R.color.color_9b9b9b));
        view_already_putaway.setVisibility(View.GONE);
        tv_putaway_num.setVisibility(View.GONE);
    }

    /**
     * On-sale tab highlight: red text and underline on that tab, gray on the other, and the count
     * label shown.
     */
    private void showAlreadyColor() {
        tv_already_putaway.setTextColor(getResources().getColor(R.color.color_EA3C18));
        view_already_putaway.setVisibility(View.VISIBLE);
        tv_no_putaway.setTextColor(getResources().getColor(R.color.color_9b9b9b));
        view_no_putaway.setVisibility(View.GONE);
        tv_putaway_num.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_store_product:
                finish();
                break;
            // Tab switch. The count label is blanked until the reply fills it and the list is
            // emptied at once. Page 1 is then requested with the current category, sort and brand
            // filters still applied.
            case R.id.rl_already_putaway:
                tv_putaway_num.setText("");
                showAlreadyColor();
                agent_status = "1";
                beanList.clear();
                notifyListCleared();
                requestCommodityListData(1,catId);
                setListEventListener();
                break;
            case R.id.rl_no_putaway:
                tv_putaway_num.setText("");
                showNoPutawayColor();
                beanList.clear();
                notifyListCleared();
                // agent_status is set before requestCommodityListData, because the request reads
                // the field when it is built.
                agent_status = "0";
                requestCommodityListData(1,catId);
                setListEventListener();

                break;

            case R.id.ll_classify_down:
                // The arrow flip is undone by the popup's dismiss listener.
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
                // The filter button has two arrow pairs: gray when no brand is picked and colored
                // when some are, as set after each load. Only the pair that is currently pointing
                // down is flipped.
                if (iv_more_select_down.getVisibility() == View.VISIBLE) {
                    iv_more_select_down.setVisibility(View.GONE);
                    iv_up_gray.setVisibility(View.VISIBLE);
                } else if (iv_down_arrow.getVisibility() == View.VISIBLE){
                    iv_down_arrow.setVisibility(View.GONE);
                    iv_up_arrow.setVisibility(View.VISIBLE);
                }

                showMoreSelectedwindow(v);
                break;

            // Enters batch mode. The overlays are shown with their click listeners removed, the
            // rl_more_do bar is hidden and the rl_putaway bar is shown.
            case R.id.tv_together_do:
                rl_alpha.setVisibility(View.VISIBLE);
                rl_zhezhao.setVisibility(View.VISIBLE);
                rl_alpha.setOnClickListener(null);
                rl_zhezhao.setOnClickListener(null);
                rl_more_do.setVisibility(View.GONE);
                rl_putaway.setVisibility(View.VISIBLE);
                // The tab decides the batch button: the on-sale tab offers only sold-out, and the
                // other tab offers only putaway.
                if (view_already_putaway.getVisibility() == View.VISIBLE){
                    tv_putaway.setVisibility(View.GONE);
                    tv_sold_out.setVisibility(View.VISIBLE);
                }else if (view_already_putaway.getVisibility() == View.GONE){
                    tv_putaway.setVisibility(View.VISIBLE);
                    tv_sold_out.setVisibility(View.GONE);
                }

                // A fresh adapter sized to the current rows replaces the row adapter on the list.
                // From here on, list replies update this adapter's flags.
                putawayAdapter = new PutawayAdapter();
                mPullRefreshListView.setAdapter(putawayAdapter);

                break;
            case R.id.iv_all_select:
                // Acts only while its icon is visible, then sets every flag true and redraws
                // through the adapter.
                if (iv_all_select.getVisibility() == View.VISIBLE){
                    iv_all_select.setVisibility(View.GONE);
                    iv_cancel_all_select.setVisibility(View.VISIBLE);
                    putawayAdapter.selectAll();
                }
                break;
            case R.id.iv_cancel_all_select:
                // Acts only while its icon is visible, then sets every flag false and redraws.
                if (iv_cancel_all_select.getVisibility() == View.VISIBLE){
                    iv_all_select.setVisibility(View.VISIBLE);
                    iv_cancel_all_select.setVisibility(View.GONE);
                    putawayAdapter.unselectAll();
                }
                break;
            case R.id.tv_putaway:
                idList.clear();
                // Walks the flags and beanList by the same index and collects the checked ids. For
                // example, flags true, false, true over products 12, 15 and 18 send "12,18".
                List<Boolean> selectPutList = putawayAdapter.getBooleanList();
                for (int i = 0; i < selectPutList.size(); i++) {
                    Boolean b = selectPutList.get(i);
                    CommodityListDataBean listDataBean = beanList.get(i);
                    String product_id = listDataBean.getProduct_id();
                    if (b){
                        idList.add(product_id);
                    }
                }
                if (idList.size() == 0){
                    Toast.makeText(this,"请选择要上架的商品", Toast.LENGTH_SHORT).show();
                }else {
                    String idsPutaway = StringUtils.join(idList.toArray(), ",");
                    Log.d("idsPutaway = " + idsPutaway, "idList.size() = " + idList.size());
                    requestMakeProduct(idsPutaway,"1");
                }
                break;
            case R.id.tv_sold_out:
                // Same collection as tv_putaway. The request waits for a dialog that back cannot
                // cancel, and the positive button joins idList as it is at that moment.
                idList.clear();
                List<Boolean> selectSoldList = putawayAdapter.getBooleanList();
                for (int i = 0; i < selectSoldList.size(); i++) {
                    Boolean b = selectSoldList.get(i);
                    CommodityListDataBean listDataBean = beanList.get(i);
                    String product_id = listDataBean.getProduct_id();
                    if (b){
                        idList.add(product_id);
                    }
                }

                if (idList.size() == 0){
                    Toast.makeText(this,"请选择要下架的商品", Toast.LENGTH_SHORT).show();
                }else {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("确定对选中的商品下架?")
                            .setCancelable(false)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    String idsSoldOut = StringUtils.join(idList.toArray(), ",");
                                    Log.d("idsSoldOut = " + idsSoldOut, "idList.size() = " + idList.size());
                                    requestMakeProduct(idsSoldOut,"0");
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

            case R.id.tv_cancel_do:
                // Leaves batch mode. The overlays are hidden, the rl_more_do bar comes back, the
                // all-select icon is reset, and a new row adapter is attached to the list.
                rl_alpha.setVisibility(View.GONE);
                rl_zhezhao.setVisibility(View.GONE);
                rl_more_do.setVisibility(View.VISIBLE);
                rl_putaway.setVisibility(View.GONE);
                rl_alpha.setOnClickListener(this);
                rl_zhezhao.setOnClickListener(this);
                if (iv_cancel_all_select.getVisibility() == View.VISIBLE){
                    iv_cancel_all_select.setVisibility(View.GONE);
                    iv_all_select.setVisibility(View.VISIBLE);
                }
                listViewFItemAdapter = new CommodityListViewFItemAdapter();
                mPullRefreshListView.setAdapter(listViewFItemAdapter);
                break;
        }
    }

    /**
     * 批量上架下架
     */
    private void requestMakeProduct(String pro_ids, final String status) {
        // Batch form of requestPutaway, where product_id carries a comma-joined id list such as
        // "12,18". On "0" the flags are cleared, agent_status flips as in the single-product call,
        // and page 1 of that tab is reloaded.
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils
                .post()
                .url("https://shop.example/fxapp.php?c=agentproduct&a=shop_product_all")
                .addParams("token", token)
                .addParams("product_id", pro_ids)
                .addParams("status", status)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(StoreProductActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        gif.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        gif.setVisibility(View.GONE);
                        Log.d("response", response);
                        Gson gson = new Gson();
                        CardRechargeBean bean =gson.fromJson(response, CardRechargeBean.class);
                        if (bean.getError().equals("0")){
                            CardRechargeBean storeShareBean = gson.fromJson(response, CardRechargeBean.class);
                            if(storeShareBean.getError().equals("0")){
                                if(status.equals("1")){
                                    Toast.makeText(StoreProductActivity.this, "批量上架成功", Toast.LENGTH_LONG).show();
                                    putawayAdapter.unselectAll();
                                    agent_status = "0";
                                    nextPage = FIRST_PAGE;
                                    requestCommodityListData(1,catId);

                                }else {
                                    Toast.makeText(StoreProductActivity.this, "批量下架成功", Toast.LENGTH_LONG).show();
                                    putawayAdapter.unselectAll();
                                    agent_status = "1";
                                    nextPage = FIRST_PAGE;
                                    requestCommodityListData(1,catId);
                                }
                            }else if (storeShareBean.getError().equals("1")) {
                                Toast.makeText(StoreProductActivity.this, storeShareBean.getError_info(), Toast.LENGTH_LONG).show();
                            }

                        }else if (bean.getError().equals("1")) {
                            Toast.makeText(StoreProductActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                        } else if (bean.getError().equals("403")) {
                            startActivity(new Intent(StoreProductActivity.this, LoginActivity.class));
                        }
                    }
                });
    }


    private void showClassifyPopupWindow(View view) {
        // The ListViews are found again on each show. The content view was inflated once, so the
        // same list instances come back each time.
        lv_classify_left = (ListView) classifyBrandView.findViewById(R.id.lv_classify_left);
        lv_classify_right = (ListView) classifyBrandView.findViewById(R.id.lv_classify_right);
        RelativeLayout rl_classify = (RelativeLayout) classifyBrandView.findViewById(R.id.rl_classify);

        classifyPopupWindow.setTouchable(true);
        classifyPopupWindow.setOutsideTouchable(true);
        // 设置一个透明的背景，不然无法实现点击弹框外，弹框消失
        classifyPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        // 设置好参数之后再show
        classifyPopupWindow.showAsDropDown(gray_layout, 0, 0);

        // The left list is rebuilt on every show: a local "全部" row at index 0, followed by the
        // categories that requestCommodityClassifyData appends. That reply then attaches a new
        // adapter with leftPosition.
        if(classifyBeenList != null){
            classifyBeenList.clear();
        }

        CommodityClassifyDataBean bean = new CommodityClassifyDataBean();
        bean.setCat_name("全部");
        classifyBeenList.add(bean);
        requestCommodityClassifyData();

        lv_classify_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // selectedPosition returns to 0, so the next right-hand adapter starts on its "全部"
                // row.
                leftPosition = position;
                selectedPosition = 0;

                //拿到左侧第一个“全部”，执行一次全部刷新
                if (position == 0) {
                    if (classifyTwoBeenList != null) {
                        classifyTwoBeenList.clear();
                        CommodityClassifyDataBean bean = new CommodityClassifyDataBean();
                        bean.setCat_name("全部");
                        classifyTwoBeenList.add(bean);
                        itemRightAdapter = new ClassifyItemRightAdapter(StoreProductActivity.this, classifyTwoBeenList, selectedPosition);
                        lv_classify_right.setAdapter(itemRightAdapter);

                        // Choosing the left "全部" also clears the sort and newness filters, not
                        // only the category. Brand filters are left as they are.
                        is_new = "";
                        orderby = "";
                        catId = "";
                        parent_id = "";
                        requestCommodityListData(1, catId);

                        if (classifyPopupWindow.isShowing()) {
                            classifyPopupWindow.dismiss();
                        }
                    }

                }
                // A server category becomes both catId and parent_id. Products for it load at once
                // while its children are fetched for the right list.
                if (position!= 0){
                    CommodityClassifyDataBean classifyDataBean = (CommodityClassifyDataBean) parent.getAdapter().getItem(position);
                    String cat_id = classifyDataBean.getId();
                    catId = cat_id;
                    parent_id = cat_id;
                    requestTwoClassifyData(cat_id);
                    requestCommodityListData(1, cat_id);
                }
                // The clicked position is passed to the left adapter's clearSelection before the
                // redraw.
                classifyItemAdapter.clearSelection(position);
                classifyItemAdapter.notifyDataSetChanged();

            }
        });

        lv_classify_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                selectedPosition = position;
                if (classifyPopupWindow.isShowing()) {
                    classifyPopupWindow.dismiss();
                }
                // Position 0 on the right is the local "全部" entry. It loads products by parent_id,
                // the parent of the children shown, and makes it the current catId.
                if (position!= 0){
                    // The right list holds the same beans as classifyTwoBeenList, so the id read
                    // here belongs to a child of the left category.
                    CommodityClassifyDataBean item = (CommodityClassifyDataBean) parent.getAdapter().getItem(position);
                    catId = item.getId();
                    requestCommodityListData(1, catId);
                }else{
                    // parent_id is empty until a category is picked, so in that case products
                    // load with no category.
                    catId = parent_id;
                    requestCommodityListData(1, catId);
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

        // Restores the classify arrow however the popup closes: an item click, the rl_classify
        // area or a touch outside.
        classifyPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (iv_classify_up.getVisibility() == View.VISIBLE) {
                    iv_classify_up.setVisibility(View.GONE);
                    iv_classify_down.setVisibility(View.VISIBLE);
                }

            }
        });

    }


    private void requestTwoClassifyData(final String cat_id) {
        // Fills the right list with "全部" followed by the children of cat_id.
        classify_gif.setVisibility(View.VISIBLE);
        OkHttpUtils
                .post()
                .url("https://shop.example/fxapp.php?c=category&a=index")
                .addParams("token", token)
                .addParams("cat_id", cat_id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("Exception", "Exception =" + e.toString());
                        Toast.makeText(StoreProductActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        classify_gif.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        classify_gif.setVisibility(View.GONE);
                        // The right list is cleared and given its "全部" row before the error code
                        // is read.
                        if (classifyTwoBeenList != null) {
                            classifyTwoBeenList.clear();
                        }

                        CommodityClassifyDataBean bean1 = new CommodityClassifyDataBean();
                        bean1.setCat_name("全部");
                        classifyTwoBeenList.add(bean1);

                        Gson gson = new Gson();
                        CardRechargeBean bean =gson.fromJson(response, CardRechargeBean.class);
                        if (bean.getError().equals("0")){
                            CommodityClassifyBean classifyBean = gson.fromJson(response, CommodityClassifyBean.class);
                            if (classifyBean.getError().equals("0")){
                                classifyTwoBeenList.addAll(classifyBean.getData());
                                // A list holding only "全部" means cat_id has no children, so cat_id
                                // stays the filter and page 1 is requested again. Otherwise
                                // parent_id is taken from the first child, the entry after "全部",
                                // so the right "全部" row loads that parent.
                                if (classifyTwoBeenList.size() == 1) {//没有下一级目录
                                    catId = cat_id;
                                    itemRightAdapter = new ClassifyItemRightAdapter(StoreProductActivity.this, classifyTwoBeenList, selectedPosition);
                                    lv_classify_right.setAdapter(itemRightAdapter);

                                    requestCommodityListData(1, catId);
                                } else {
                                    CommodityClassifyDataBean dataBean = classifyTwoBeenList.get(1);
                                     parent_id = dataBean.getParentid();
                                    itemRightAdapter = new ClassifyItemRightAdapter(StoreProductActivity.this, classifyTwoBeenList, selectedPosition);
                                    lv_classify_right.setAdapter(itemRightAdapter);
                                }
                            }else{
                                Toast.makeText(StoreProductActivity.this, classifyBean.getError_info(), Toast.LENGTH_SHORT).show();
                            }
                        }else if (bean.getError().equals("1")) {
                            Toast.makeText(StoreProductActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                        } else if (bean.getError().equals("403")) {
                            startActivity(new Intent(StoreProductActivity.this, LoginActivity.class));
                        }
                    }
                });
    }

    /**
     * 获取全部商品分类目录
     */
    private void requestCommodityClassifyData() {
        // Sends no cat_id, unlike requestTwoClassifyData. The reply is appended after the "全部" row
        // added by showClassifyPopupWindow, and leftPosition chooses the highlighted row in the
        // new adapter.
        classify_gif.setVisibility(View.VISIBLE);
        OkHttpUtils
                .post()
                .url("https://shop.example/fxapp.php?c=category&a=index")
                .addParams("token", token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("Exception", "Exception =" + e.toString());
                        Toast.makeText(StoreProductActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        classify_gif.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        classify_gif.setVisibility(View.GONE);

                        Gson gson = new Gson();
                        CardRechargeBean bean =gson.fromJson(response, CardRechargeBean.class);
                        if (bean.getError().equals("0")){
                            CommodityClassifyBean classifyBean = gson.fromJson(response, CommodityClassifyBean.class);
                            if (classifyBean.getError().equals("0")){
                                classifyBeenList.addAll(classifyBean.getData());
                                classifyItemAdapter = new ClassifyItemAdapter(StoreProductActivity.this, classifyBeenList, leftPosition);
                                lv_classify_left.setAdapter(classifyItemAdapter);
                            }else{
                                Toast.makeText(StoreProductActivity.this, classifyBean.getError_info(), Toast.LENGTH_SHORT).show();
                            }
                        }else if (bean.getError().equals("1")) {
                            Toast.makeText(StoreProductActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                        } else if (bean.getError().equals("403")) {
                            startActivity(new Intent(StoreProductActivity.this, LoginActivity.class));
                        }
                    }
                });
    }

    /**
     * 多选筛选
     */

    private void showMoreSelectedwindow(View view){
        // Views are found again inside the popup view inflated once in initView.
        select_flow_layout = (FlowTagLayout) moreWindowView.findViewById(R.id.select_flow_layout);
        TextView select_clear = (TextView) moreWindowView.findViewById(R.id.select_clear);
        TextView select_sure = (TextView) moreWindowView.findViewById(R.id.select_sure);
        selectPopupWindow.setTouchable(true);
        selectPopupWindow.setOutsideTouchable(false);
        // Shown 40 pixels right and below the clicked view. Outside touches are not set to close
        // it, so the popup closes on a successful list reply.
        selectPopupWindow.showAsDropDown(view, 40,40);

        // 多选模式
        select_flow_layout.setTagCheckedMode(2);
        // Keeps brandids free of duplicates and rebuilds joinIds after each change. For example,
        // selecting brand "3" then "7" gives "3,7", and deselecting "3" gives "7".
        select_flow_layout.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList, int j, boolean isSelect) {
                SelectDataBean selectDataBean = (SelectDataBean) parent.getAdapter().getItem(j);
                String brand_id = selectDataBean.getBrand_id();
                if (isSelect) {
                    if(!brandids.contains(brand_id)){
                        brandids.add(brand_id);
                    }
                } else {
                    if(brandids.contains(brand_id)){
                        brandids.remove(brand_id);
                    }
                }
                    joinIds = StringUtils.join(brandids.toArray(), ",");

            }
        });

        // The brand list is fetched on each show, but the tag adapter is created only by the first
        // successful reply.
        requestMOreSelectData();

        // Confirm only reloads page 1 with the current joinIds. The popup is closed by the list
        // reply on success.
        select_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCommodityListData(1,catId);
            }
        });
        // Clear empties brandids and joinIds and redraws the tags without reloading. The red label
        // state is recomputed only at the next load.
        select_clear.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                joinIds = "";
                brandids.clear();
                if (selectProAdapter != null) {
                    selectProAdapter.notifyDataSetChanged();
                }
            }
        });

        // Dims the activity window to 0.7 alpha while the popup is up. The dismiss listener
        // restores it to 1.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);

        selectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (iv_up_gray.getVisibility() == View.VISIBLE) {
                    iv_up_gray.setVisibility(View.GONE);
                    iv_more_select_down.setVisibility(View.VISIBLE);
                }else if (iv_up_arrow.getVisibility() == View.VISIBLE){
                    iv_up_arrow.setVisibility(View.GONE);
                    iv_down_arrow.setVisibility(View.VISIBLE);
                }
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    private void requestMOreSelectData() {
        // Brand list for the popup. The SelectProAdapter is created and attached only when none
        // exists yet, so later replies leave the existing adapter and its data in place.
        select_progress_gif.setVisibility(View.VISIBLE);
        OkHttpUtils
                .post()
                .url("https://shop.example/fxapp.php?c=brand&a=index")
                .addParams("token", token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("Exception", "Exception =" + e.toString());
                        Toast.makeText(StoreProductActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        select_progress_gif.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        select_progress_gif.setVisibility(View.GONE);

                        Gson gson = new Gson();
                        CardRechargeBean bean =gson.fromJson(response, CardRechargeBean.class);
                        if (bean.getError().equals("0")){
                            SelectBean selectBean = gson.fromJson(response, SelectBean.class);
                            if (selectBean.getError().equals("0")){
                                List<SelectDataBean> selectList = selectBean.getData();
                                if (selectProAdapter == null){
                                    selectProAdapter = new SelectProAdapter(StoreProductActivity.this, selectList);
                                    select_flow_layout.setAdapter(selectProAdapter);
                                    selectProAdapter.notifyDataSetChanged();
                                }

                            }else{
                                Toast.makeText(StoreProductActivity.this, selectBean.getError_info(), Toast.LENGTH_SHORT).show();
                            }
                        }else if (bean.getError().equals("1")) {
                            Toast.makeText(StoreProductActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                        } else if (bean.getError().equals("403")) {
                            startActivity(new Intent(StoreProductActivity.this, LoginActivity.class));
                        }
                    }
                });
    }

    private void showOrderPopupWindow(View view) {
        lv_commodity_sort = (ListView) orderPushAnim.findViewById(R.id.lv_commodity_sort);
        RelativeLayout rl_order_push = (RelativeLayout) orderPushAnim.findViewById(R.id.rl_order_push);

        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // 设置一个透明的背景，不然无法实现点击弹框外，弹框消失
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        // 设置好参数之后再show
        popupWindow.showAsDropDown(gray_layout, 0, 0);

        // Sort labels by index. Rows 0 to 3 each choose an orderby value, and row 4 sets is_new to
        // "1".
        String[] sortCommodity = {"销量从高到低","销量从低到高","价格从低到高","价格从高到低","最新上架"};

        // The adapter is rebuilt on every show from moreSelectPosition, the last picked index,
        // which is 4 before any pick.
        final CommoditySortAdapter sortAdapter = new CommoditySortAdapter(StoreProductActivity.this, sortCommodity, moreSelectPosition);
        lv_commodity_sort.setAdapter(sortAdapter);
        lv_commodity_sort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                moreSelectPosition = position;
                if (position == 0) {
                    orderby = "sale_num_down";
                    requestCommodityListData(1,catId);
                }else if (position == 1) {
                    orderby = "sale_num_up";
                    requestCommodityListData(1,catId);
                }else if (position == 2) {
                    orderby = "price_up";
                    requestCommodityListData(1,catId);
                }else if (position == 3) {
                    orderby = "price_down";
                    requestCommodityListData(1,catId);
                }
                // is_new and orderby are kept separately. Picking 4 leaves any earlier orderby
                // set, and picking 0 to 3 leaves is_new set. Only the left "全部" category row
                // clears both.
                if (position == 4) {
                    is_new = "1";
                    requestCommodityListData(1, catId);
                }

                // The picked position is passed to the sort adapter's clearSelection, then the
                // list is redrawn.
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
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores the sort arrow however the popup closes.
                if (iv_sort_up.getVisibility() == View.VISIBLE) {
                    iv_sort_up.setVisibility(View.GONE);
                    iv_sort_down.setVisibility(View.VISIBLE);
                }

            }
        });

    }

    /**
     * Each pick is matched by the "ItemText" value of its HashMap row. Outcomes are posted to
     * handler as codes: 1 Wechat, 3 WechatMoments, 4 QQ, 2 QZone, 7 ShortMessage, 5 any cancel,
     * and 6 any error with its message in obj. The dialog is dismissed after every pick.
     */
    private void showShareWindow(final String share_title, final String share_text, final String share_image, final String share_url, String commission, final String product_id) {
        shareDialog = new ShareDialog(this, commission);
        // Keeps the pictures of the reply that opened this dialog, so a later requestProductInfo
        // reassigning mainPicsList does not change what this dialog downloads.
        final List<Main_pics> main_pics = mainPicsList;
        shareDialog.setCancelButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        });
        shareDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                HashMap<String,Object> item=(HashMap<String,Object>)arg0.getItemAtPosition(arg2);

                if (item.get("ItemText").equals("微信好友")){
                    ///微信分享
                    Boolean isInstallWX = AppHelper.isWXAppInstalledAndSupported(StoreProductActivity.this);
                    if (isInstallWX) {
                        // Sent as a web page share with title, text, image and url.
                        Platform.ShareParams sp = new Platform.ShareParams();
                        sp.setShareType(Platform.SHARE_WEBPAGE);
                        sp.setTitle(share_title);
                        sp.setText(share_text);
                        sp.setImageUrl(share_image);
                        sp.setUrl(share_url);
                        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                        wechat.setPlatformActionListener(new PlatformActionListener() {

                            @Override
                            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                handler.sendEmptyMessage(1);
                            }

                            @Override
                            public void onError(Platform platform, int i, Throwable throwable) {
                                throwable.printStackTrace();
                                // The error text travels in obj, and handler case 6 appends it to
                                // the failure Toast.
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
                        Toast.makeText(StoreProductActivity.this, "请先安装微信", Toast.LENGTH_LONG).show();
                    }
                }else if(item.get("ItemText").equals("朋友圈")){
                    //微信朋友圈
                    Boolean isInstallWX = AppHelper.isWXAppInstalledAndSupported(StoreProductActivity.this);
                    if (isInstallWX) {
                        Platform.ShareParams sp = new Platform.ShareParams();
                        sp.setShareType(Platform.SHARE_WEBPAGE);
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
                    } else {
                        Toast.makeText(StoreProductActivity.this, "请先安装微信", Toast.LENGTH_LONG).show();
                    }
                }else if(item.get("ItemText").equals("QQ好友")){
                    // The QQ check uses the package name "com.tencent.mobileqq" through AppHelper.
                    Boolean isInstallQQ = AppHelper.isSpecialApplInstalled(StoreProductActivity.this, "com.tencent.mobileqq");
                    if (isInstallQQ) {
                        // QQ gets the url as both url and titleUrl, and no share type is set.
                        Platform.ShareParams sp = new Platform.ShareParams();
                        sp.setTitle(share_title);
                        sp.setText(share_text);
                        sp.setImageUrl(share_image);
                        sp.setUrl(share_url);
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
                        Toast.makeText(StoreProductActivity.this, "请先安装手机QQ", Toast.LENGTH_LONG).show();
                    }
                }else if(item.get("ItemText").equals("复制链接")){
                    //复制链接
                    ClipboardManager cm=(ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                    // 将文本内容放到系统剪贴板里。
                    ClipData clipData = android.content.ClipData.newPlainText("url",share_url);
                    cm.setPrimaryClip(clipData);
                    Toast.makeText(StoreProductActivity.this, "已复制到剪切板", Toast.LENGTH_LONG).show();
                }else if(item.get("ItemText").equals("QQ空间")){
                    Boolean isInstallQQ = AppHelper.isSpecialApplInstalled(StoreProductActivity.this, "com.tencent.mobileqq");
                    if (isInstallQQ) {
                        // The QZone share sends title, text, url and titleUrl but no image url.
                        Platform.ShareParams sp = new Platform.ShareParams();
                        sp.setTitle(share_title);
                        sp.setText(share_text);
                        sp.setUrl(share_url);
                        sp.setTitleUrl(share_url);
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
                        Toast.makeText(StoreProductActivity.this, "请先安装手机QQ", Toast.LENGTH_LONG).show();
                    }
                }else if(item.get("ItemText").equals("短信")){
                    Platform.ShareParams sp = new Platform.ShareParams();
                    // The SMS text is the title, a space, then the url, so a title "Tea" gives
                    // "Tea " followed by the link.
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
                }else if(item.get("ItemText").equals("查看二维码")){
                    // Opens ProductQRCodeActivity for the same product id that was passed to
                    // showShareWindow.
                    ProductQRCodeActivity.openProductQRCode(StoreProductActivity.this, product_id);
                }else if(item.get("ItemText").equals("下载商品图")){

                            // Downloads run on a plain Thread because each picture is fetched over
                            // the network. The success Toast is posted back with runOnUiThread
                            // once every picture has been saved.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // main_pics holds the pictures from the
                                    // requestProductInfo response that opened this
                                    // dialog.
                                    for (int i = 0; i < main_pics.size(); i++) {
                                        Main_pics mainPics = main_pics.get(i);
                                        String url = mainPics.getPic_path();
                                        Bitmap bitmap = AppHelper.decodeUriAsBitmapFromNet(url);
                                        //将图片保存到本地相册
                                        AppHelper.saveImageToGallery(StoreProductActivity.this, bitmap);
                                    }
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(StoreProductActivity.this, "下载图片成功", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                            }).start();

                }

                shareDialog.dismiss();

            }
        });
    }

    private void requestProductInfo(final String product_id) {
        // Fetches the share data for one product. On "0" only the first element of data is used,
        // and its main_pics are stored in mainPicsList before showShareWindow opens the dialog.
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils
                .post()
                .url("https://shop.example/fxapp.php?c=shareproduct&a=share_v1")
                .addParams("token", token)
                .addParams("product_id", product_id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(StoreProductActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        gif.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        gif.setVisibility(View.GONE);
                        Log.d("response", response);

                        Gson gson = new Gson();
                        CardRechargeBean bean =gson.fromJson(response, CardRechargeBean.class);
                        if (bean.getError().equals("0")){
                            StoreShareBean storeShareBean = gson.fromJson(response, StoreShareBean.class);

                            if(storeShareBean.getError().equals("0")){
                                StoreDataBean storeDataBean = storeShareBean.getData().get(0);
                                String product_name = storeDataBean.getTitle();
                                String text = storeDataBean.getText();
                                String image = storeDataBean.getImages();
                                String url = storeDataBean.getUrl();
                                String commission = storeDataBean.getCommission();
                                // Stored before the dialog opens, because showShareWindow copies
                                // this reference at creation.
                                mainPicsList = storeDataBean.getMain_pics();

                                showShareWindow(product_name,text,image,url,commission,product_id);

                            }else if (storeShareBean.getError().equals("1")) {
                                Toast.makeText(StoreProductActivity.this, storeShareBean.getError_info(), Toast.LENGTH_LONG).show();
                            }

                        }else if (bean.getError().equals("1")) {
                            Toast.makeText(StoreProductActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                        } else if (bean.getError().equals("403")) {
                            startActivity(new Intent(StoreProductActivity.this, LoginActivity.class));
                        }

                    }
                });

    }

    /**
     * Created on the activity's thread when the activity is built, so handleMessage runs there and
     * every share Toast is shown on the UI thread, whatever thread the ShareSDK callbacks use.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Codes 1 to 4 and 7 mean success on one platform, 5 means cancel and 6 means error.
            // Any other code is ignored.
            switch (msg.what){
                case 1:
                    Toast.makeText(StoreProductActivity.this, "微信分享成功", Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    Toast.makeText(StoreProductActivity.this, "QQ空间分享成功", Toast.LENGTH_LONG).show();
                    break;
                case 3:
                    Toast.makeText(StoreProductActivity.this, "朋友圈分享成功", Toast.LENGTH_LONG).show();
                    break;
                case 4:
                    Toast.makeText(StoreProductActivity.this, "QQ分享成功", Toast.LENGTH_LONG).show();
                    break;

                case 5:
                    Toast.makeText(StoreProductActivity.this, "取消分享", Toast.LENGTH_LONG).show();
                    break;

                case 6:
                    Toast.makeText(StoreProductActivity.this, "分享失败啊" + msg.obj, Toast.LENGTH_LONG).show();
                    break;
                case 7:
                    Toast.makeText(StoreProductActivity.this, "短信分享成功", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

}
