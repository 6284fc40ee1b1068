/*
 * Builds the home tab. It inflates the layout, binds its views, and adds a list header holding an
 * auto-playing banner carousel and seven image tiles. It posts a request for the home data when
 * the view is created and again on every pull-to-refresh. A successful reply sets the uid label,
 * the carousel and tile images, the Banner fields that later clicks read, and a new list adapter.
 * Clicks on tiles and carousel pages turn a banner's type code into a screen to open, while search
 * and two header texts open fixed screens. Page analytics start in onResume and end in onPause.
 */
package com.gallevik.zxkjl.mhdh.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.activity.CommodityDetailActivity;
import com.gallevik.zxkjl.mhdh.activity.CommoditySearchActivity;
import com.gallevik.zxkjl.mhdh.activity.LoginActivity;
import com.gallevik.zxkjl.mhdh.activity.ProductSelectActivity;
import com.gallevik.zxkjl.mhdh.activity.ShareActivity;
import com.gallevik.zxkjl.mhdh.activityseat.SeatActivity;
import com.gallevik.zxkjl.mhdh.activitystore.AboutMHWActivity;
import com.gallevik.zxkjl.mhdh.adapter.HomeAdapter;
import com.gallevik.zxkjl.mhdh.bean.Banner;
import com.gallevik.zxkjl.mhdh.bean.CardRechargeBean;
import com.gallevik.zxkjl.mhdh.bean.HomeBean;
import com.gallevik.zxkjl.mhdh.bean.HomeDataBean;
import com.gallevik.zxkjl.mhdh.library.PullToRefreshBase;
import com.gallevik.zxkjl.mhdh.library.PullToRefreshListView;
import com.gallevik.zxkjl.mhdh.utils.AppHelper;
import com.gallevik.zxkjl.mhdh.utils.MyApplication;
import com.gallevik.zxkjl.mhdh.utils.MyGiftView;
import com.gallevik.zxkjl.mhdh.utils.SharePreUtil;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 主界面首页
 * 轮播图
 */
public class FragmentFristPager extends Fragment implements View.OnClickListener {

    /**
     * Root view inflated in onCreateView. ButterKnife binds its fields from it.
     */
    private View homeView;
    private ListView listView;
    private RollPagerView pagerView;
    private String url_about;
    private String url_share;

    /**
     * Assigned only in initView, so a token saved after the view is built is not sent until the
     * view is created again.
     */
    private String token;

    private HomeAdapter homeAdapter;
    private String url_campus;
    private String url_city;

    /**
     * Sent as the "version" parameter. It keeps its previous value (null on first use) when
     * reading the version name throws.
     */
    private String versionCode;
    private TextView tv_recommend;

    private MyApplication ma;
    /**
     * Carousel pages, taken from the first data entry of the latest good reply. TestNormalAdapter
     * reads it on every getCount and getView.
     */
    private List<Banner> bannerList;
    /**
     * This field and the six below stay null until the first successful reply. onClick passes them
     * to openDifferentActivity, which ignores null.
     */
    private Banner newBanner;
    private Banner boutiqueBanner;
    private Banner tipBanner;
    private Banner outdoorBanner;
    private Banner trendBanner;
    private Banner importBanner;
    private Banner topicBanner;
    private ImageView iv_warehouse;
    /**
     * The bound fields are not private because the generated binder assigns them directly.
     */
    @BindView(R.id.ll_search)
    LinearLayout llSearch;
    @BindView(R.id.tv_uid)
    TextView tvUid;
    /**
     * Whole data list of the latest good reply. It also backs the HomeAdapter created for it.
     */
    private List<HomeDataBean> beanList;
    private ImageView iv_new_pro;
    private ImageView iv_boutique;
    private ImageView iv_tip;
    private ImageView iv_outdoor;
    private ImageView iv_trend;
    private ImageView iv_import;
    @BindView(R.id.lv_home)
    PullToRefreshListView lvHome;
    @BindView(R.id.gif)
    MyGiftView gif;
    private List<HomeDataBean> dataBeanList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's returned view is attached by the framework,
        // not here.
        homeView = inflater.inflate(R.layout.fragment_one_home, container, false);
        // Binding must come before initView, which reads llSearch.
        ButterKnife.bind(this, homeView);
        ma = MyApplication.getInstance();
        // initView sets token before initData sends the first request that uses it.
        initView();
        initData(inflater);
        return homeView;
    }

    private void initView() {

        token = SharePreUtil.getString(getActivity(), "token", "token");
        llSearch.setOnClickListener(this);
    }


    private void initData(LayoutInflater inflater) {
        try {
            // A failure here is only logged, so the request still goes out.
            versionCode = AppHelper.getVersionName(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        dataBeanList = new ArrayList<>();
        // Only a pull from the top refreshes; the list offers no pull-up loading.
        lvHome.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // The arguments (true, false) pick the top loading layout only, which is the one this mode
        // shows.
        lvHome.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        lvHome.getLoadingLayoutProxy(true, false)
                .setRefreshingLabel("更新中...");// 刷新时
        lvHome.getLoadingLayoutProxy(true, false).setReleaseLabel("松开更新");

        View headerView = initHeaderView();
        listView = lvHome.getRefreshableView();
        // The header is added before the response callback sets any adapter. On older platform
        // versions ListView accepts headers only before setAdapter.
        listView.addHeaderView(headerView);
        // The first load starts right away; the refresh listener is attached after.
        requestHomeData();
        setListEventListener();

    }

    /**
     * 页面统计开始
     */
    @Override
    public void onResume() {
        super.onResume();
        // onPageStart and onPageEnd are matched by the same page name, so both must use the same
        // string.
        MobclickAgent.onPageStart("home页");
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("home页");
    }

    private View initHeaderView() {
        View headerView = View.inflate(getActivity(), R.layout.home_headview, null);
        pagerView = (RollPagerView) headerView.findViewById(R.id.home_view_pager);
        // Pages advance every 2000 ms with a 500 ms transition.
        pagerView.setPlayDelay(2000);
        pagerView.setAnimationDurtion(500);
        pagerView.setHintView(new ColorPointHintView(getActivity(), Color.BLUE, Color.WHITE));

        TextView tv_meihe_introduce = (TextView) headerView.findViewById(R.id.tv_meihe_introduce);
        tv_meihe_introduce.setOnClickListener(this);
        TextView tv_share_makemoney = (TextView) headerView.findViewById(R.id.tv_share_makemoney);
        tv_share_makemoney.setOnClickListener(this);
        // Kept as a field because the response later sets its text to the server's section name.
        tv_recommend = (TextView) headerView.findViewById(R.id.tv_recommend);
        //仓库
        iv_warehouse = (ImageView) headerView.findViewById(R.id.iv_warehouse);
        // All header views share this fragment's onClick, which tells them apart by view id.
        iv_warehouse.setOnClickListener(this);
        //新品
        iv_new_pro = (ImageView) headerView.findViewById(R.id.iv_new_pro);
        iv_new_pro.setOnClickListener(this);
        //精品
        iv_boutique = (ImageView) headerView.findViewById(R.id.iv_boutique);
        iv_boutique.setOnClickListener(this);
        iv_tip = (ImageView) headerView.findViewById(R.id.iv_tip);
        iv_tip.setOnClickListener(this);
        iv_outdoor = (ImageView) headerView.findViewById(R.id.iv_outdoor);
        iv_outdoor.setOnClickListener(this);
        iv_trend = (ImageView) headerView.findViewById(R.id.iv_trend);
        iv_trend.setOnClickListener(this);
        iv_import = (ImageView) headerView.findViewById(R.id.iv_import);
        iv_import.setOnClickListener(this);


        return headerView;
    }


    /*
     *给ListView设置监听事件
     */
    private void setListEventListener() {
        // Called once per pull, when it is released far enough; the reply closes the header.
        lvHome.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            // 下拉事件回调
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Update the LastUpdatedLabel
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Shows the time at which this refresh started.
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                lvHome.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
                lvHome.getLoadingLayoutProxy(true, false)
                        .setRefreshingLabel("更新中...");// 刷新时
                lvHome.getLoadingLayoutProxy(true, false).setReleaseLabel("松开更新");

                // Each pull sends the same request again. The callback closes the refresh header.
                requestHomeData();
            }
        });
    }

    private void requestHomeData() {
        // The gif indicator stays visible until either callback hides it.
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils
                .post()//
                .url("https://www.shop.example/fxapp.php?c=pagebanner&a=index_v2")//
                .addParams("token", token)//
                .addParams("page_code", "index")//
                .addParams("version", versionCode)//
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The reply can arrive after the fragment has left its activity.
                        // getActivity() is then null, and returning avoids building a Toast or
                        // loading images with no Context.
                        if (getActivity() == null) {
                            return;
                        }
                        Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                        gif.setVisibility(View.GONE);
                        // The header is closed on failure too; otherwise it would keep showing the
                        // refreshing state.
                        lvHome.onRefreshComplete();

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (getActivity() == null) {
                            return;
                        }
                        gif.setVisibility(View.GONE);
                        lvHome.onRefreshComplete();
                        if (dataBeanList.size() != 0) {
                            dataBeanList.clear();
                        }
                        Gson gson = new Gson();
                        // The reply is parsed once just to read the error code. Only on "0" is it
                        // parsed again as the full HomeBean.
                        CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                        // Error "0" fills the page, "1" shows the server's error_info, and "403"
                        // opens the login screen. Any other code only hides the indicator and
                        // closes the header.
                        if (bean.getError().equals("0")) {//成功
                            HomeBean homeBean = gson.fromJson(response, HomeBean.class);
                            if (homeBean.getError().equals("0")) {
                                String uid = homeBean.getUid();
                                url_about = homeBean.getUrl_about();
                                url_share = homeBean.getUrl_share();
                                // For example, a uid of "123" shows as "NO.123".
                                tvUid.setText("NO." + uid);
                                //轮播图
                                beanList = homeBean.getData();
                                // The code relies on a fixed reply layout. Entry 0 holds the
                                // carousel, entry 1 holds at least four tile banners, and entry 2
                                // holds at least three recommend banners. Shorter lists throw
                                // IndexOutOfBoundsException inside this callback.
                                HomeDataBean banner_bean = beanList.get(0);
                                bannerList = banner_bean.getBanner_list();
                                //设置轮播图的适配器
                                TestNormalAdapter normalAdapter = new TestNormalAdapter();
                                // A fresh adapter is set on each success, so the carousel reads
                                // the bannerList just assigned.
                                pagerView.setAdapter(normalAdapter);
                                //Banner
                                HomeDataBean topic_bean = beanList.get(1);
                                List<Banner> topicList = topic_bean.getBanner_list();
                                topicBanner = topicList.get(0);
                                // The placeholder shows while the image loads and stays if the
                                // load fails. The tile keeps working because clicks use
                                // topicBanner, not the image.
                                Picasso.with(getActivity()).load(topicBanner.getImg()).placeholder(R.mipmap.home342_240_threex).error(R.mipmap.home342_240_threex).into(iv_warehouse);

                                newBanner = topicList.get(1);
                                Picasso.with(getActivity()).load(newBanner.getImg()).placeholder(R.mipmap.home342_240_threex).error(R.mipmap.home342_240_threex).into(iv_new_pro);

                                boutiqueBanner = topicList.get(2);
                                Picasso.with(getActivity()).load(boutiqueBanner.getImg()).placeholder(R.mipmap.home342_240_threex).error(R.mipmap.home342_240_threex).into(iv_boutique);

                                tipBanner = topicList.get(3);
                                Picasso.with(getActivity()).load(tipBanner.getImg()).placeholder(R.mipmap.home342_240_threex).error(R.mipmap.home342_240_threex).into(iv_tip);

                                //推荐
                                HomeDataBean recommend_bean = beanList.get(2);
                                // The recommend section's heading comes from the server.
                                tv_recommend.setText(recommend_bean.getPosition_name());
                                List<Banner> recommendList = recommend_bean.getBanner_list();
                                outdoorBanner = recommendList.get(0);
                                Picasso.with(getActivity()).load(outdoorBanner.getImg()).placeholder(R.mipmap.home328_466_threex).error(R.mipmap.home328_466_threex).into(iv_outdoor);

                                trendBanner = recommendList.get(1);
                                Picasso.with(getActivity()).load(trendBanner.getImg()).placeholder(R.mipmap.home356_226_threex).error(R.mipmap.home356_226_threex).into(iv_trend);

                                importBanner = recommendList.get(2);
                                Picasso.with(getActivity()).load(importBanner.getImg()).placeholder(R.mipmap.home356_226_threex).error(R.mipmap.home356_226_threex).into(iv_import);

                                // The list adapter is created on the first success. Later
                                // responses bring a new list, so they get a new adapter over it.
                                if (homeAdapter == null) {
                                    homeAdapter = new HomeAdapter(getActivity(), beanList);
                                    lvHome.setAdapter(homeAdapter);
                                } else {
                                    lvHome.setAdapter(homeAdapter = new HomeAdapter(getActivity(), beanList));
                                }
                            } else {
                                Toast.makeText(getActivity(), homeBean.getError_info(), Toast.LENGTH_LONG).show();
                            }

                        } else if (bean.getError().equals("1")) {
                            Toast.makeText(getActivity(), bean.getError_info(), Toast.LENGTH_LONG).show();
                        } else if (bean.getError().equals("403")) {
                            // The fragment's fields keep the values of the last good reply.
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        }
                    }

                });
    }


    /**
     * 轮播图
     */
    private class TestNormalAdapter extends StaticPagerAdapter {

        /**
         * Builds a new ImageView for each page. type and type_val are captured as finals, so a
         * click uses this page's values even after bannerList is replaced.
         */
        @Override
        public View getView(ViewGroup container, int position) {
            Banner banner = bannerList.get(position);
            String img = banner.getImg();
            final String catId = banner.getType_val();
            final String type = banner.getType();
            ImageView view = new ImageView(container.getContext());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Picasso.with(getActivity()).load(img).placeholder(R.mipmap.banmo_threex).error(R.mipmap.banmo_threex).into(view);
            // MATCH_PARENT fills the page, and CENTER_CROP fills it without distortion by cropping
            // the image's edges.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the same routing as openDifferentActivity. For example, type "2" with
                    // type_val "88" opens commodity detail for "88" with "1". An unknown type does
                    // nothing.
                    switch (type) {
                        case "1"://“分类”
                            ProductSelectActivity.showCommoditySearch(getActivity(), "", catId, "", "", "", "");
                            break;
                        case "2"://“货品”
                            CommodityDetailActivity.openCommodityDetail(getActivity(), catId, "1");
                            break;
                        case "3"://“品牌”
                            ProductSelectActivity.showCommoditySearch(getActivity(), "", "", catId, "", "", "");
                            break;
                        case "4"://“分享页”
                            ShareActivity.openShareUrlActivity(getActivity(), catId);
                            break;
                        case "5"://“销量排序”
                            ProductSelectActivity.showCommoditySearch(getActivity(), "", "", "", "", "sale_num_down", "");
                            break;
                        case "6":
                            ProductSelectActivity.showCommoditySearch(getActivity(), "", "", "", "1", "", "");

                            break;
                        case "7":
                            // Cases 6 to 8 ignore type_val and always pass fixed arguments.
                            ProductSelectActivity.showCommoditySearch(getActivity(), "", "1256", "", "", "", "");
                            break;
                        case "8":
                            ProductSelectActivity.showCommoditySearch(getActivity(), "", "", "593", "", "", "");
                            break;
                        case "9":
                            ProductSelectActivity.showCommoditySearch(getActivity(), "", "", "", "", "", catId);
                            break;
                    }
                }
            });
            return view;
        }

        @Override
        public int getCount() {
            // Safe to read here, because bannerList is assigned before this adapter is created.
            return bannerList.size();
        }
    }

    @Override
    public void onClick(View v) {
        // Serves llSearch and every header view registered in initHeaderView.
        switch (v.getId()) {
            case R.id.ll_search:
                CommoditySearchActivity.openCommoditySearch(getActivity(), "1");
                break;
            case R.id.iv_warehouse:
                // Tiles can be tapped before any data arrives. Their Banner fields are then null,
                // and openDifferentActivity returns without action.
                openDifferentActivity(topicBanner);
                break;
            case R.id.iv_new_pro:
                openDifferentActivity(newBanner);
                break;
            case R.id.iv_boutique:
                openDifferentActivity(boutiqueBanner);
                break;
            case R.id.iv_tip:
                openDifferentActivity(tipBanner);
                break;
            case R.id.iv_outdoor:
                openDifferentActivity(outdoorBanner);
                break;
            case R.id.iv_trend:
                openDifferentActivity(trendBanner);
                break;
            case R.id.iv_import:
                openDifferentActivity(importBanner);
                break;
            case R.id.tv_meihe_introduce:
                // url_about is null until a reply has succeeded.
                AboutMHWActivity.openAboutMHWActivity(getActivity(), url_about);
                break;
            case R.id.tv_share_makemoney:
                // Opens a fixed screen with the constant "1"; no server data is involved.
                SeatActivity.openSeatActivity(getActivity(), "1");
                break;

        }
    }

    /**
     * 根据Banner类型打开对应页面
     *
     * @param differentBanner 被点击的Banner，可为null
     */
    private void openDifferentActivity(Banner differentBanner) {
        // Needed for taps before the first successful reply.
        if (differentBanner == null) {
            return;
        }
        String type = differentBanner.getType();
        String typeValue = differentBanner.getType_val();
        // The type decides where typeValue goes in showCommoditySearch. It is the 2nd argument for
        // "1", the 3rd for "3" and the 6th for "9". Type "5" puts "sale_num_down" 5th and "6" puts
        // "1" 4th, ignoring typeValue. Types "2" and "4" pass typeValue to other screens, and
        // unknown types do nothing.
        switch (type) {
            case "1"://“分类”
                ProductSelectActivity.showCommoditySearch(getActivity(), "", typeValue, "", "", "", "");
                break;
            case "2"://“货品”
                CommodityDetailActivity.openCommodityDetail(getActivity(), typeValue, "1");
                break;
            case "3"://“品牌”
                ProductSelectActivity.showCommoditySearch(getActivity(), "", "", typeValue, "", "", "");
                break;
            case "4"://“分享页”
                ShareActivity.openShareUrlActivity(getActivity(), typeValue);
                break;
            case "5"://“销量排序”
                ProductSelectActivity.showCommoditySearch(getActivity(), "", "", "", "", "sale_num_down", "");
                break;
            case "6":
                ProductSelectActivity.showCommoditySearch(getActivity(), "", "", "", "1", "", "");

                break;
            case "7":
                ProductSelectActivity.showCommoditySearch(getActivity(), "", "1256", "", "", "", "");
                break;
            case "8":
                ProductSelectActivity.showCommoditySearch(getActivity(), "", "", "593", "", "", "");
                break;
            case "9":
                ProductSelectActivity.showCommoditySearch(getActivity(), "", "", "", "", "", typeValue);
                break;
        }

    }


}
