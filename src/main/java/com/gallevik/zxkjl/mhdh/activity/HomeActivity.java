/*
 * Hosts the app's four bottom tabs as fragments that stay in one container and are switched by
 * hiding and showing them; the tab shown first is chosen from a string extra in the launch intent.
 * Some launches also ask the server for its version string. If the server version differs from the
 * local one, the user is offered a download, and the package is installed only when its signing
 * certificates match the running app. If the versions match, the app gets one location fix, posts
 * it to the server, and shows a popup of one or two coupons. The cart badge is refreshed on every
 * resume and on several EventBus codes. Pressing back twice within two seconds exits the app.
 */
package com.gallevik.zxkjl.mhdh.activity;

import android.Manifest;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.app.Notification;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.activityseat.CouponListActivity;
import com.gallevik.zxkjl.mhdh.bean.CardRechargeBean;
import com.gallevik.zxkjl.mhdh.bean.CouponBean;
import com.gallevik.zxkjl.mhdh.bean.CouponDataBean;
import com.gallevik.zxkjl.mhdh.bean.ShopcarNumBean;
import com.gallevik.zxkjl.mhdh.bean.VersionBean;
import com.gallevik.zxkjl.mhdh.bean.VersionUpdateBean;
import com.gallevik.zxkjl.mhdh.fragment.FragmentCommodity;
import com.gallevik.zxkjl.mhdh.fragment.FragmentFristPager;
import com.gallevik.zxkjl.mhdh.fragment.FragmentMy;
import com.gallevik.zxkjl.mhdh.fragment.FragmentStockCar;
import com.gallevik.zxkjl.mhdh.utils.AppHelper;
import com.gallevik.zxkjl.mhdh.utils.DownLoadManager;
import com.gallevik.zxkjl.mhdh.utils.FirstEvent;
import com.gallevik.zxkjl.mhdh.utils.MyApplication;
import com.gallevik.zxkjl.mhdh.utils.MyGiftView;
import com.gallevik.zxkjl.mhdh.utils.SharePreUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

/**
 * Listens for clicks on the four tab bars and the store entry. The progress view `gif` and the
 * `token` read in initView are shared by all the network requests below.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener{
    private TextView tv_first_pager;
    private TextView tv_commodity;
    private TextView tv_book;
    private TextView tv_shopcarNum;

    private ImageView iv_first_pager;
    private ImageView iv_commodity;
    private ImageView iv_book;
    private RelativeLayout rl_store;
    private RelativeLayout rl_home;

    private LinearLayout ll_first_pager;

    private LinearLayout ll_commodity;

    private RelativeLayout ll_book;

    private LinearLayout ll_my;

    private TextView tv_my;
    private View progressBar;
    private String token ;
    private MyGiftView gif;
    /**
     * Static, so the flag outlives a single instance; onDestroy puts it back to false so the next
     * instance starts from a first press.
     */
    private static Boolean isQuit = false;
    private ImageView iv_my;
    /**
     * Created once per instance; onDestroy cancels it, and a cancelled Timer cannot schedule
     * again, so each new activity needs its own.
     */
    private Timer timer = new Timer();
    /**
     * Holds this activity so the popup code can inflate layouts and build the PopupWindow from it.
     */
    private Activity homeActivity;
    private View coupon_view;
    private LinearLayout ll_popup;
    private LinearLayout ll_popup_one;

    /**
     * Opens this activity on the My tab, but only when isMyOrder is "50". Any other value reaches
     * onCreate without matching a branch, and every tab stays hidden.
     */
    public static void openMyFragment(Context context,String isMyOrder){
        Intent intent = new Intent();
        intent.setClass(context,HomeActivity.class);
        intent.putExtra("isMyOrder",isMyOrder);
        context.startActivity(intent);
    }

    /**
     * isStart must be "100" to select the home tab and start the version check.
     */
    public static void openHomeStartFragment(Context context,String isStart){
        Intent intent = new Intent();
        intent.setClass(context,HomeActivity.class);
        intent.putExtra("isStart",isStart);
        context.startActivity(intent);
    }
    /**
     * login must be "1". It has the same effect as isStart "100": home tab plus version check.
     */
    public static void openHomeFragment(Context context,String login){
        Intent intent = new Intent();
        intent.setClass(context,HomeActivity.class);
        intent.putExtra("login",login);
        context.startActivity(intent);
    }
    /**
     * isShoppingcar "2" selects the cart tab. onCreate tests it before every other extra.
     */
    public static void openShoppingCarFragment(Context context,String isShoppingcar){
        Intent intent = new Intent();
        intent.setClass(context,HomeActivity.class);
        intent.putExtra("isShoppingcar",isShoppingcar);
        context.startActivity(intent);
    }
    /**
     * isCommodityShoppingcar "3" also selects the cart tab, just like isShoppingcar "2".
     */
    public static void openCommpdityShoppingCarFragment(Context context,String isCommodityShoppingcar){
        Intent intent = new Intent();
        intent.setClass(context,HomeActivity.class);
        intent.putExtra("isCommodityShoppingcar",isCommodityShoppingcar);
        context.startActivity(intent);
    }
    /**
     * isEmptyShoppingcar "1000" selects the commodity tab, not the cart.
     */
    public static void openCommpdityFragment(Context context,String isEmptyShoppingcar){
        Intent intent = new Intent();
        intent.setClass(context,HomeActivity.class);
        intent.putExtra("isEmptyShoppingcar",isEmptyShoppingcar);
        context.startActivity(intent);
    }

    /**
     * A first press sets isQuit and schedules a task that clears it after 2000 ms. A second press
     * before that task runs closes the app through MyApplication.exit, after telling the analytics
     * agent about the shutdown. For example, presses at 0 ms and 1500 ms exit, while presses at 0
     * ms and 2500 ms only show the toast twice.
     */
    @Override
    public void onBackPressed() {
        if (!isQuit) {
            isQuit = true;
            Toast.makeText(getBaseContext(), "再按一次返回键退出程序", Toast.LENGTH_SHORT).show();
            TimerTask task = null;
            task = new TimerTask() {
                @Override
                public void run() {
                    isQuit = false;
                }
            };
            // The timer thread clears the flag. The toast is the only thing the user sees of this
            // window.
            timer.schedule(task, 2000);
        } else {
            MobclickAgent.onKillProcess(this);
            MyApplication.getInstance().exit();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        homeActivity = this ;

        // Registers the instance with MyApplication so its exit() can close it, and with EventBus
        // so onEventMainThread gets cart and update events. onDestroy unregisters from EventBus.
        PushAgent.getInstance(this).onAppStart();
        app = (MyApplication) getApplication();
        MyApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);

        //实例化LocationClient类
        mLocationClient = new LocationClient(getApplicationContext());
        //注册监听函数
        mLocationClient.registerLocationListener(new MyLocationListener());
        // Order matters: initView reads the token and finds the views; initData uses that token
        // for the cart request; initFragment must add all four fragments before the show* calls
        // below can look them up by tag.
        initView();
        initData();
        initFragment();
        //根据启动参数显示对应页面
        String shoppingcar = getIntent().getStringExtra("isShoppingcar");
        String commodityShoppingCar = getIntent().getStringExtra("isCommodityShoppingcar");
        String emptyShoppingCar = getIntent().getStringExtra("isEmptyShoppingcar");
        String login= getIntent().getStringExtra("login");
        String isStart= getIntent().getStringExtra("isStart");
        String isMyOrder= getIntent().getStringExtra("isMyOrder");
        // Only the first matching extra wins, tested in the order shown. If no extra matches, all
        // four fragments stay hidden as initFragment left them, and no tab is coloured. Only the
        // login "1" and isStart "100" paths run the version check, which then leads to location
        // and coupons.
        if (shoppingcar != null && shoppingcar.equals("2")){
            showStockCarFragment();
            //更换布局颜色
            showBottomShoppingCarColor();
        }else if (login != null && login.equals("1")){
            showBottomHomeColor();
            showHomeFragment();
            requestUpdateVersion();
        }else if (commodityShoppingCar != null && commodityShoppingCar.equals("3")){
            showStockCarFragment();
            //更换布局颜色
            showBottomShoppingCarColor();
        }else if (emptyShoppingCar != null && emptyShoppingCar.equals("1000")){
            showCommodityFragment();
            //更换布局颜色
            showBottomCommodityColor();
        }else if (isStart != null && isStart.equals("100")){
            showBottomHomeColor();
            showHomeFragment();
            requestUpdateVersion();
        }else if (isMyOrder != null && isMyOrder.equals("50")){
            showMyFragment();
            //更换布局颜色
            showBottomMyColor();
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the badge catches cart changes made elsewhere. On
        // first launch the badge is requested twice, once from initData and once here.
        requestShopcarNum();
        MobclickAgent.onPageStart("homeactivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }
    /**
     * If AppHelper throws, versionCode stays null. The later serviceVersion.equals(null) is then
     * false, so the update dialog appears. The check is plain string equality, not an ordering:
     * server "1.2" against local "1.3" also shows the dialog.
     */
    private void requestUpdateVersion() {
        try {
            versionCode = AppHelper.getVersionName(HomeActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The spinner is hidden again in both onError and onResponse, so it never stays up after
        // the request ends.
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils.post()
                .url("https://www.shop.example/fxapp.php?c=version&a=index")
                .addParams("token",token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(HomeActivity.this,"网络异常",Toast.LENGTH_SHORT).show();
                        gif.setVisibility(View.GONE);
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        gif.setVisibility(View.GONE);
                        Gson gson = new Gson();
                        // The body is parsed twice: first into a generic bean to read the error
                        // code, then into VersionBean for the data. Code "0" continues, "1" shows
                        // the server message, "403" opens LoginActivity, and any other code does
                        // nothing.
                        CardRechargeBean bean = gson.fromJson(response,CardRechargeBean.class);
                        if (bean.getError().equals("0") ) {//0表示获取成功
                            VersionBean versionBean = gson.fromJson(response, VersionBean.class);
                            if (versionBean.getError().equals("0")) {
                                // Only the first element of data is used. An empty list throws
                                // IndexOutOfBoundsException here inside the callback.
                                VersionUpdateBean updateBean = versionBean.getData().get(0);
                                serviceVersion = updateBean.getVersion();
                                versionUrl = updateBean.getUrl();
                                // A mismatch leads to the dialog, whose cancel button loads
                                // coupons but skips location. Only a match runs both the location
                                // lookup and the coupon request.
                                if (!serviceVersion.equals(versionCode)){
                                    //显示弹窗
                                    showUpdateDialog();
                                }else {
                                    //已是最新版本，开始定位并获取优惠券
                                    showLocationInfo();
                                    requestCouponData();
                                }
                            }else{
                                Toast.makeText(HomeActivity.this, versionBean.getError_info(), Toast.LENGTH_LONG).show();
                            }
                        }else if (bean.getError().equals("1")){
                            Toast.makeText(HomeActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                        }else if (bean.getError().equals("403")) {//403表示未登录
                            startActivity(new Intent(HomeActivity.this,LoginActivity.class));
                        }
                    }
                });

    }
    /**
     * Built on the main thread when the field initialises, so its messages are handled there. That
     * lets the download thread and installApk show toasts through it. Only what == 0 is handled,
     * and msg.obj must be non-null because toString() is called on it.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    Log.d("msg.obj = " ,msg.obj.toString());
                    Toast.makeText(getApplicationContext(),msg.obj.toString(),Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    /**
     * Code "0" on both the generic and the CouponBean parse stores the list and shows the popup.
     * Code "1" at either level is ignored without a message, and "403" opens LoginActivity.
     */
    private void requestCouponData() {
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils.post()
                .url("https://www.shop.example/fxapp.php?c=couponnotice&a=index")
                .addParams("token",token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(HomeActivity.this,"网络异常",Toast.LENGTH_SHORT).show();
                        gif.setVisibility(View.GONE);
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        gif.setVisibility(View.GONE);
                        Log.d("response",response);
                        Gson gson = new Gson();
                        CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                        if (bean.getError().equals("0") ) {//0表示获取成功
                            CouponBean couponBean = gson.fromJson(response, CouponBean.class);
                            if (couponBean.getError().equals("0") ) {
                                couponDataBeanList = couponBean.getData();
                                // The new Handler is created inside the main-thread callback, so
                                // showPopupWindow runs on the main thread one second after the
                                // response arrives.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        showPopupWindow();
                                    }
                                },1000);
                            }else if (couponBean.getError().equals("1")){

                            }
                        }else if (bean.getError().equals("1")){

                        }else if (bean.getError().equals("403")) //403表示未登录
                        {
                            startActivity(new Intent(HomeActivity.this,LoginActivity.class));
                        }
                    }
                });
    }
    private PopupWindow pop;
    /**
     * Inflates one layout that holds both a single-coupon panel (ll_popup_one) and a two-coupon
     * panel (ll_popup); the list size decides which one shows. A list of zero or three or more
     * entries matches neither branch, so the popup opens with the panels as the layout defines
     * them and no coupon text filled in.
     */
    private void showPopupWindow() {
        pop = new PopupWindow(homeActivity);
        coupon_view = homeActivity.getLayoutInflater().inflate(R.layout.coupon_popupwindow,null,false);
        ll_popup= (LinearLayout) coupon_view.findViewById(R.id.ll_popup);
        ll_popup_one= (LinearLayout) coupon_view.findViewById(R.id.ll_popup_one);
        ImageView iv_cancel_window2= (ImageView) coupon_view.findViewById(R.id.iv_cancel_window2);
        TextView tv_money= (TextView) coupon_view.findViewById(R.id.tv_money);
        TextView tv_coupon_money= (TextView) coupon_view.findViewById(R.id.tv_coupon_money);
        TextView tv_discount= (TextView) coupon_view.findViewById(R.id.tv_discount);
        TextView tv_full_subtract= (TextView) coupon_view.findViewById(R.id.tv_full_subtract);
        //标题、内容
        TextView tv_coupon_title= (TextView) coupon_view.findViewById(R.id.tv_coupon_title);
        TextView tv_coupon_content= (TextView) coupon_view.findViewById(R.id.tv_coupon_content);
        //第二层优惠券，内容标题
        TextView tv_money_two= (TextView) coupon_view.findViewById(R.id.tv_money_two);
        TextView tv_coupon_money_two= (TextView) coupon_view.findViewById(R.id.tv_coupon_money_two);
        TextView tv_discount_two= (TextView) coupon_view.findViewById(R.id.tv_discount_two);
        TextView tv_full_subtract_two= (TextView) coupon_view.findViewById(R.id.tv_full_subtract_two);
        //标题、内容
        TextView tv_coupon_title_two= (TextView) coupon_view.findViewById(R.id.tv_coupon_title_two);
        TextView tv_coupon_content_two= (TextView) coupon_view.findViewById(R.id.tv_coupon_content_two);
        //第二层查看更多
        RelativeLayout rl_see_more= (RelativeLayout) coupon_view.findViewById(R.id.rl_see_more);

        //第一层，图片
        ImageView iv_cancel_window1= (ImageView) coupon_view.findViewById(R.id.iv_cancel_window1);
        //第一层优惠券，内容标题
        TextView tv_money_one= (TextView) coupon_view.findViewById(R.id.tv_money_one);
        TextView tv_coupon_money_one= (TextView) coupon_view.findViewById(R.id.tv_coupon_money_one);
        TextView tv_discount_one= (TextView) coupon_view.findViewById(R.id.tv_discount_one);
        TextView tv_full_subtract_one= (TextView) coupon_view.findViewById(R.id.tv_full_subtract_one);
        //标题、内容
        TextView tv_coupon_title_one= (TextView) coupon_view.findViewById(R.id.tv_coupon_title_one);
        TextView tv_coupon_content_one= (TextView) coupon_view.findViewById(R.id.tv_coupon_content_one);
        RelativeLayout rl_see_more_one= (RelativeLayout) coupon_view.findViewById(R.id.rl_see_more_one);
        // One coupon: the second close button and the double panel are hidden, and the entry fills
        // the "_one" views.
        if (couponDataBeanList.size() == 1){
            ll_popup.setVisibility(View.GONE);
            iv_cancel_window2.setVisibility(View.GONE);
            ll_popup_one.setVisibility(View.VISIBLE);
            CouponDataBean couponDataBean = couponDataBeanList.get(0);
            String title = couponDataBean.getTitle();
            String activity_desc = couponDataBean.getActivity_desc();
            String begin_time = couponDataBean.getBegin_time();
            String over_time = couponDataBean.getOver_time();
            String status = couponDataBean.getStatus();
            String cut_money = couponDataBean.getDenomination();
            String sub_desc= couponDataBean.getMuch() ;
            String type = couponDataBean.getType();
            // 优惠券信息显示
            tv_coupon_money_one.setText(cut_money);
            tv_coupon_title_one.setText(title);
            tv_coupon_content_one.setText(activity_desc);
            tv_full_subtract_one.setText(sub_desc);
            // Type "1" hides both the money label and the discount label, so only the amount text
            // shows. Type "2" shows just the discount label. Any other type leaves both labels as
            // inflated.
            if (type.equals("1")){//金额
                tv_money_one.setVisibility(View.GONE);
                tv_discount_one.setVisibility(View.GONE);
            }else if (type.equals("2")){//折扣
                tv_money_one.setVisibility(View.GONE);
                tv_discount_one.setVisibility(View.VISIBLE);
            }
        }else if (couponDataBeanList.size() == 2){
            ll_popup.setVisibility(View.VISIBLE);
            iv_cancel_window2.setVisibility(View.VISIBLE);
            ll_popup_one.setVisibility(View.GONE);
            //获取第一个实体
            CouponDataBean couponDataBean = couponDataBeanList.get(0);
            String title = couponDataBean.getTitle();
            String activity_desc = couponDataBean.getActivity_desc();
            String status = couponDataBean.getStatus();
            String cut_money = couponDataBean.getDenomination();
            String sub_desc= couponDataBean.getMuch() ;
            String type = couponDataBean.getType();
            // 优惠券信息显示
            tv_coupon_money.setText(cut_money);
            tv_coupon_title.setText(title);
            tv_coupon_content.setText(activity_desc);
            tv_full_subtract.setText(sub_desc);
            if (type.equals("1")){//金额
                tv_money.setVisibility(View.GONE);
                tv_discount.setVisibility(View.GONE);
            }else if (type.equals("2")){//折扣
                tv_money.setVisibility(View.GONE);
                tv_discount.setVisibility(View.VISIBLE);
            }

            //获取第二个实体
            CouponDataBean couponDataBeanTwo = couponDataBeanList.get(1);
            String titleTwo = couponDataBeanTwo.getTitle();
            String activity_desc_two= couponDataBeanTwo.getActivity_desc();
            String statusTwo = couponDataBeanTwo.getStatus();
            String cut_money_two = couponDataBeanTwo.getDenomination();
            String sub_desc_two = couponDataBeanTwo.getMuch();
            String type_two = couponDataBeanTwo.getType();
            // 优惠券信息显示
            tv_coupon_money_two.setText(cut_money_two);
            tv_coupon_title_two.setText(titleTwo);
            tv_coupon_content_two.setText(activity_desc_two);
            tv_full_subtract_two.setText(sub_desc_two);
            if (type_two.equals("1")){//金额
                tv_money_two.setVisibility(View.GONE);
                tv_discount_two.setVisibility(View.GONE);
            }else if (type_two.equals("2")){//折扣
                tv_money_two.setVisibility(View.GONE);
                tv_discount_two.setVisibility(View.VISIBLE);
            }
        }
        //设置宽度
        pop.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        //设置高度
        pop.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Gives the window a non-null background. Together with focusable and outside-touchable,
        // this lets a tap outside the popup or the back key dismiss it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);

        //载入界面
        pop.setContentView(coupon_view);
        pop.setTouchable(true);


        //显示window
        pop.showAtLocation(rl_home, Gravity.CENTER, 0, 0);

        RelativeLayout layout = (RelativeLayout) coupon_view.findViewById(R.id.parent);

        iv_cancel_window1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        iv_cancel_window2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        // Both "see more" areas dismiss the popup first, then open the full coupon list.
        rl_see_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                Intent intent = new Intent(HomeActivity.this,CouponListActivity.class);
                startActivity(intent);
            }
        });
        rl_see_more_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                Intent intent = new Intent(HomeActivity.this,CouponListActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * setCancelable(false) keeps back and outside taps from dismissing the dialog, so the user
     * must pick a button. Confirm downloads at once if storage write is already granted. Otherwise
     * it asks for permission with request code 200, and a grant reaches getStorageYes, which
     * starts the download. The dialog can also open from EventBus code 136, and the download
     * always uses versionUrl, which only requestUpdateVersion sets.
     */
    private void showUpdateDialog() {
        AlertDialog.Builder builer = new AlertDialog.Builder(this);
        builer.setTitle("发现新版本");
        builer.setMessage("是否立即更新?");
        builer.setCancelable(false);
        builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                boolean b = AndPermission.hasPermission(HomeActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (b){
                    downLoadApk();
                }else {
                    AndPermission.with(HomeActivity.this)
                            .requestCode(200)
                            .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .send();
                }
            }
        });
        builer.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling the update still fetches coupons, so the popup can appear, but the
                // location lookup runs only when the versions match.
                requestCouponData();
                dialog.cancel();
            }
        });
        AlertDialog dialog = builer.create();
        dialog.show();
    }
    /**
     * Downloads the package on a worker thread behind a progress dialog that cannot be cancelled
     * or dismissed by touching outside. The dialog closes after installApk returns or on failure. Any
     * exception is turned into a message with what = 0, so its text appears as a toast.
     */
    protected void downLoadApk() {
        final ProgressDialog pd;     //进度条对话框
        pd  = new  ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载更新");
        pd.setCancelable(false);//不能取消
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        new  Thread(){
            @Override
            public void run() {
                try  {
                    // The progress dialog is passed along with the URL, and a failure here or in
                    // installApk lands in the catch below.
                    File file = DownLoadManager.getFileFromServer(HomeActivity.this, versionUrl,pd);
                    // This waits three seconds on the worker thread, between the download
                    // finishing and the install starting.
                    sleep(3000);
                    // installApk runs on this worker thread, which is why it reports a signature
                    // failure through the handler instead of showing a toast itself.
                    installApk(file);
                    pd.dismiss(); //结束掉进度条对话框
                }
                catch  (Exception e) {
                    pd.dismiss();
                    Message message = new Message();
                    message.obj = e.toString();
                    message.what = 0 ;
                    handler.sendMessage(message);
                    e.printStackTrace();
                }
            }}.start();
    }
    // 安装apk
    protected void installApk(File file) {
        // Refuses to hand the file to the installer unless hasSameSignature accepts it. The
        // rejection shows as a toast through the handler, and the method returns without launching
        // anything.
        if (!hasSameSignature(file)) {
            Message message = new Message();
            message.obj = "安装包签名校验失败";
            message.what = 0 ;
            handler.sendMessage(message);
            return;
        }
        Intent intent = new Intent();
//执行动作
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
//执行的数据类型
        intent.setDataAndType(Uri. fromFile(file),"application/vnd.android.package-archive" );
        startActivity(intent);
    }

    /**
     * Accepts the archive only when all of these hold: the file is non-null; the platform can read
     * it as a package with at least one signature; its package name equals this app's; and its set
     * of signatures equals the set on the installed app. Order and repeats do not matter, so
     * archive [A,B] matches installed [B,A], but [A] does not match [A,B]. Every failure,
     * including a lookup that throws NameNotFoundException, returns false.
     */
    private boolean hasSameSignature(File file) {
        if (file == null) {
            return false;
        }
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null) {
                return false;
            }
            // Signature equality compares the certificate bytes, so the two HashSets are equal
            // only when they hold exactly the same certificates.
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page that onResume started under the same name, followed by the session pause.
        MobclickAgent.onPageEnd("homeactivity"); // 保证 onPageEnd 在 onPause 之前调用
        MobclickAgent.onPause(this);
    }


    private void initData() {
        requestShopcarNum();
        // Starts with an empty list; requestCouponData replaces it with the server list before the
        // popup reads it.
        couponDataBeanList = new ArrayList<>();
    }
    //首页底部字体颜色显示
    private void showBottomHomeColor() {

        // Sets the red text colour only on the selected tab and resets all four icons. The other
        // tabs keep their text colour as it was, which on a fresh layout from onCreate is the
        // layout default.
        tv_first_pager.setTextColor(getResources().getColor(R.color.color_EB3625));
        iv_first_pager.setBackgroundResource(R.mipmap.shou1_threex);

        iv_commodity.setBackgroundResource(R.mipmap.fen_threex);

        iv_book.setBackgroundResource(R.mipmap.huo_car_threex);

        iv_my.setBackgroundResource(R.mipmap.wode_threex);

    }
    /**
     * Cart variant: red cart text and the highlighted cart icon, while the other three icons go
     * back to their plain images.
     */
    private void showBottomShoppingCarColor() {
        tv_book.setTextColor(getResources().getColor(R.color.color_EB3625));
        iv_book.setBackgroundResource(R.mipmap.huo1_threex);

        iv_commodity.setBackgroundResource(R.mipmap.fen_threex);

        iv_first_pager.setBackgroundResource(R.mipmap.shou_threex);

        iv_my.setBackgroundResource(R.mipmap.wode_threex);

    }
    private void showBottomCommodityColor() {
        tv_commodity.setTextColor(getResources().getColor(R.color.color_EB3625));
        iv_book.setBackgroundResource(R.mipmap.huo_car_threex);

        iv_commodity.setBackgroundResource(R.mipmap.fen1_threex);

        iv_first_pager.setBackgroundResource(R.mipmap.shou_threex);

        iv_my.setBackgroundResource(R.mipmap.wode_threex);

    }
    private void showBottomMyColor() {
        tv_my.setTextColor(getResources().getColor(R.color.color_EB3625));
        iv_book.setBackgroundResource(R.mipmap.huo_car_threex);

        iv_commodity.setBackgroundResource(R.mipmap.fen_threex);

        iv_first_pager.setBackgroundResource(R.mipmap.shou_threex);

        iv_my.setBackgroundResource(R.mipmap.wode1_threex);

    }
    /**
     * The get*Fragment helpers return the instance the FragmentManager already holds under the
     * class-name tag, or a new one. Each fragment not yet added is added under that tag and
     * hidden, so a restored activity reuses its fragments instead of stacking duplicates.
     * executePendingTransactions makes the adds take effect at once, so the tag lookups in
     * show*Fragment, called right after in onCreate, find all four.
     */
    private void initFragment() {
        FragmentFristPager fragmentFristPager = getHomeFragment();
        FragmentCommodity fragmentCommodity = getCommodityFragment();
        FragmentStockCar fragmentStockCar = getStockCarFragment();
        FragmentMy fragmentMy = getMyFragment();
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        if (!fragmentFristPager.isAdded()) {
            fragmentTransaction.add(R.id.container_activity_main,
                    fragmentFristPager, FragmentFristPager.class.getName());
            fragmentTransaction.hide(fragmentFristPager);
        }
        if (!fragmentCommodity.isAdded()) {
            fragmentTransaction.add(R.id.container_activity_main,
                    fragmentCommodity, FragmentCommodity.class.getName());
            fragmentTransaction.hide(fragmentCommodity);
        }
        if (!fragmentStockCar.isAdded()) {
            fragmentTransaction.add(R.id.container_activity_main,
                    fragmentStockCar, FragmentStockCar.class.getName());
            fragmentTransaction.hide(fragmentStockCar);
        }
        if (!fragmentMy.isAdded()) {
            fragmentTransaction.add(R.id.container_activity_main,
                    fragmentMy, FragmentMy.class.getName());
            fragmentTransaction.hide(fragmentMy);
        }
        // When every fragment is already added, the transaction is empty and nothing is committed.
        if (!fragmentTransaction.isEmpty()) {
            fragmentTransaction.commit();
            getFragmentManager().executePendingTransactions();
        }
    }
    /**
     * Returns false both when the fragment is missing and when it is hidden. onClick uses this to
     * skip a redundant transaction when the user taps the tab already showing.
     */
    public boolean isFristFragmentShow() {
        FragmentFristPager fragmentFristPager = (FragmentFristPager) getFragmentManager().findFragmentByTag(FragmentFristPager.class.getName());
        return fragmentFristPager != null && fragmentFristPager.isVisible();
    }
    public boolean isCommodityFragmentShow() {
        FragmentCommodity fragmentCommodity = (FragmentCommodity) getFragmentManager().findFragmentByTag(FragmentCommodity.class.getName());
        return fragmentCommodity != null && fragmentCommodity.isVisible();
    }
    public boolean isStockCarFragmentShow() {
        FragmentStockCar fragmenStockCar = (FragmentStockCar) getFragmentManager().findFragmentByTag(FragmentStockCar.class.getName());
        return fragmenStockCar != null && fragmenStockCar.isVisible();
    }
    public boolean isMyFragmentShow() {
        FragmentMy fragmentMy = (FragmentMy) getFragmentManager().findFragmentByTag(FragmentMy.class.getName());
        return fragmentMy != null && fragmentMy.isVisible();
    }
    //显示首页
    private void showHomeFragment() {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

        fragmentTransaction.show(getFragmentManager().findFragmentByTag(FragmentFristPager.class.getName()));
        fragmentTransaction.hide(getFragmentManager().findFragmentByTag(FragmentCommodity.class.getName()));
        fragmentTransaction.hide(getFragmentManager().findFragmentByTag(FragmentStockCar.class.getName()));
        fragmentTransaction.hide(getFragmentManager().findFragmentByTag(FragmentMy.class.getName()));
        fragmentTransaction.commitAllowingStateLoss();
    }
    private void showCommodityFragment() {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

        fragmentTransaction.hide(getFragmentManager().findFragmentByTag(FragmentFristPager.class.getName()));
        fragmentTransaction.show(getFragmentManager().findFragmentByTag(FragmentCommodity.class.getName()));
        fragmentTransaction.hide(getFragmentManager().findFragmentByTag(FragmentStockCar.class.getName()));
        fragmentTransaction.hide(getFragmentManager().findFragmentByTag(FragmentMy.class.getName()));

        fragmentTransaction.commitAllowingStateLoss();
    }
    private void showStockCarFragment() {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

        fragmentTransaction.hide(getFragmentManager().findFragmentByTag(FragmentFristPager.class.getName()));
        fragmentTransaction.show(getFragmentManager().findFragmentByTag(FragmentStockCar.class.getName()));
        fragmentTransaction.hide(getFragmentManager().findFragmentByTag(FragmentCommodity.class.getName()));
        fragmentTransaction.hide(getFragmentManager().findFragmentByTag(FragmentMy.class.getName()));

        fragmentTransaction.commitAllowingStateLoss();
    }
    private void showMyFragment() {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

        fragmentTransaction.hide(getFragmentManager().findFragmentByTag(FragmentFristPager.class.getName()));
        fragmentTransaction.hide(getFragmentManager().findFragmentByTag(FragmentCommodity.class.getName()));
        fragmentTransaction.hide(getFragmentManager().findFragmentByTag(FragmentStockCar.class.getName()));
        fragmentTransaction.show(getFragmentManager().findFragmentByTag(FragmentMy.class.getName()));
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Looks the fragment up by its class-name tag and creates a new, unattached one only when none
     * exists. Adding it is left to initFragment.
     */
    public FragmentFristPager getHomeFragment() {
        FragmentFristPager fragmentFristPagerHome = (FragmentFristPager) getFragmentManager().findFragmentByTag(FragmentFristPager.class.getName());
        if (fragmentFristPagerHome == null) {
            fragmentFristPagerHome = new FragmentFristPager();
        }
        return fragmentFristPagerHome;
    }
    public FragmentCommodity getCommodityFragment() {
        FragmentCommodity fragmentCommodity = (FragmentCommodity) getFragmentManager().findFragmentByTag(FragmentCommodity.class.getName());
        if (fragmentCommodity == null) {
            fragmentCommodity = new FragmentCommodity();
        }
        return fragmentCommodity;
    }
    public FragmentStockCar getStockCarFragment() {
        FragmentStockCar fragmentStock = (FragmentStockCar) getFragmentManager().findFragmentByTag(FragmentStockCar.class.getName());
        if (fragmentStock == null) {
            fragmentStock = new FragmentStockCar();
        }
        return fragmentStock;
    }
    public FragmentMy getMyFragment() {
        FragmentMy fragmentMy = (FragmentMy) getFragmentManager().findFragmentByTag(FragmentMy.class.getName());
        if (fragmentMy == null) {
            fragmentMy =  new FragmentMy();
        }
        return fragmentMy;
    }
    /** 初始化控件 */

    private void initView() {
        // The token is read once here, before initData. Every request in this class sends this
        // same value, so a token changed later is not seen until a new instance is created.
        token = SharePreUtil.getString(HomeActivity.this,"token","token");
        progressBar = findViewById(R.id.include_progress);
        tv_first_pager = (TextView) findViewById(R.id.tv_first_pager);
        tv_commodity = (TextView) findViewById(R.id.tv_commodity);
        tv_book = (TextView) findViewById(R.id.tv_book);
        tv_shopcarNum = (TextView) findViewById(R.id.tv_shopcarNum);
        tv_my = (TextView) findViewById(R.id.tv_my);

        iv_first_pager = (ImageView) findViewById(R.id.iv_first_pager);
        iv_commodity = (ImageView) findViewById(R.id.iv_commodity);
        iv_book = (ImageView) findViewById(R.id.iv_book);
        iv_my = (ImageView) findViewById(R.id.iv_my);

        ll_first_pager = (LinearLayout) findViewById(R.id.ll_first_home_bottom);
        ll_first_pager.setOnClickListener(this);
        ll_commodity = (LinearLayout) findViewById(R.id.ll_commodity_home_bottom);
        ll_commodity.setOnClickListener(this);
        ll_book = (RelativeLayout) findViewById(R.id.ll_book_home_bottom);
        ll_book.setOnClickListener(this);
        ll_my = (LinearLayout) findViewById(R.id.ll_my_home_bottom);
        ll_my.setOnClickListener(this);
        gif= (MyGiftView) findViewById(R.id.gif);
        rl_store= (RelativeLayout) findViewById(R.id.rl_store);
        rl_store.setOnClickListener(this);
        // rl_home is the anchor view for the coupon popup.
        rl_home= (RelativeLayout) findViewById(R.id.rl_home);
    }
    //购物车接口回调
    public void onEventMainThread(FirstEvent event) {
        switch (event.getEvent()) {
            case 101:
                requestShopcarNum();
                break;
            case 102:
                requestShopcarNum();
                break;
            case 104:
                requestShopcarNum();
                break;
            case 106:
                requestShopcarNum();
                break;
            case 107:
                requestShopcarNum();
                break;
            case 108:
                requestShopcarNum();
                break;
            case 136:
                showUpdateDialog();
                break;
            default:
                break;
        }
    }

    private MyApplication app;
    private Notification.Builder builder1;
    private Notification notification1;
    private LocationManager locationManager;
    private String provider;
    private String versionCode;
    private List<CouponDataBean> couponDataBeanList;
    private String serviceVersion;
    private String versionUrl;
    /**
     * 请求网络获取购物车数量
     */
    private void requestShopcarNum() {
        // Uses the same two-level check as the other requests. On success the data string sets the
        // badge: "0" hides it, "57" shows "57", and "150" shows "99+". A count that is not a
        // number makes Integer.parseInt throw inside the callback. Error "1" shows the server
        // message, and "403" opens LoginActivity.
        OkHttpUtils.post()
                .url("https://www.shop.example/fxapp.php?c=shopcar&a=getnum")
                .addParams("token",token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("Exception","Exception =" +e.toString());
                        // A failed cart request shows the same generic toast as the version check,
                        // on every resume.
                        Toast.makeText(HomeActivity.this,"网络异常",Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        CardRechargeBean bean = gson.fromJson(response,CardRechargeBean.class);
                        if (bean.getError().equals("0") ) {//0表示获取成功
                            ShopcarNumBean shopcarNumBean = gson.fromJson(response, ShopcarNumBean.class);
                            if (shopcarNumBean.getError().equals("0")) {

                                    String num = shopcarNumBean.getData();
                                    if (!num.equals("0")) {
                                        tv_shopcarNum.setVisibility(View.VISIBLE);
                                        if (Integer.parseInt(num)<100){
                                            tv_shopcarNum.setVisibility(View.VISIBLE);
                                            tv_shopcarNum.setText(num);
                                        }else{
                                            tv_shopcarNum.setText("99+");
                                        }
                                    } else {
                                        tv_shopcarNum.setVisibility(View.GONE);
                                    }
                            }else{
                                Toast.makeText(HomeActivity.this, shopcarNumBean.getError_info(), Toast.LENGTH_LONG).show();
                            }
                            Log.d("response" , response);
                        }else if (bean.getError().equals("1")){
                            Toast.makeText(HomeActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                        }else if (bean.getError().equals("403")) //403表示未登录
                        {
                            startActivity(new Intent(HomeActivity.this,LoginActivity.class));
                        }
                    }
                });
    }

    /**
     * Undoes the registrations from onCreate, stops any running location client, and stops the
     * back-press timer. The static flag is reset because it would otherwise carry over into the
     * next instance.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mLocationClient.stop();
        timer.cancel();
        isQuit = false;

    }

    @Override
    public void onClick(View v) {
        // Each tab bar turns its own text red, swaps in its highlighted icon, greys the other
        // three, and switches fragments only if its fragment is not already visible. Unlike the
        // showBottom*Color methods, this also resets the other tabs' text colours.
        switch (v.getId()){
            case R.id.ll_first_home_bottom:
                //更换颜色
                tv_first_pager.setTextColor(getResources().getColor(R.color.color_EB3625));
                iv_first_pager.setBackgroundResource(R.mipmap.shou1_threex);

                tv_commodity.setTextColor(getResources().getColor(R.color.color_A9A9A9));
                iv_commodity.setBackgroundResource(R.mipmap.fen_threex);

                tv_book.setTextColor(getResources().getColor(R.color.color_A9A9A9));
                iv_book.setBackgroundResource(R.mipmap.huo_car_threex);

                tv_my.setTextColor(getResources().getColor(R.color.color_A9A9A9));
                iv_my.setBackgroundResource(R.mipmap.wode_threex);

                //添加事件
                if(!isFristFragmentShow()){
                    showHomeFragment();
                }
                break;
            case R.id.ll_commodity_home_bottom:
                //更换颜色
                tv_commodity.setTextColor(getResources().getColor(R.color.color_EB3625));
                iv_commodity.setBackgroundResource(R.mipmap.fen1_threex);

                tv_first_pager.setTextColor(getResources().getColor(R.color.color_A9A9A9));
                iv_first_pager.setBackgroundResource(R.mipmap.shou_threex);

                tv_book.setTextColor(getResources().getColor(R.color.color_A9A9A9));
                iv_book.setBackgroundResource(R.mipmap.huo_car_threex);

                tv_my.setTextColor(getResources().getColor(R.color.color_A9A9A9));
                iv_my.setBackgroundResource(R.mipmap.wode_threex);
                //添加事件
                if(!isCommodityFragmentShow()){
                    showCommodityFragment();
                }
                break;
            case R.id.ll_book_home_bottom:
                tv_book.setTextColor(getResources().getColor(R.color.color_EB3625));
                iv_book.setBackgroundResource(R.mipmap.huo1_threex);

                tv_commodity.setTextColor(getResources().getColor(R.color.color_A9A9A9));
                iv_commodity.setBackgroundResource(R.mipmap.fen_threex);

                tv_first_pager.setTextColor(getResources().getColor(R.color.color_A9A9A9));
                iv_first_pager.setBackgroundResource(R.mipmap.shou_threex);

                tv_my.setTextColor(getResources().getColor(R.color.color_A9A9A9));
                iv_my.setBackgroundResource(R.mipmap.wode_threex);
                //添加事件
                if(!isStockCarFragmentShow()){
                    showStockCarFragment();
                }
                break;
            case R.id.ll_my_home_bottom:
                tv_my.setTextColor(getResources().getColor(R.color.color_EB3625));
                iv_my.setBackgroundResource(R.mipmap.wode1_threex);

                tv_book.setTextColor(getResources().getColor(R.color.color_A9A9A9));
                iv_book.setBackgroundResource(R.mipmap.huo_car_threex);

                tv_commodity.setTextColor(getResources().getColor(R.color.color_A9A9A9));
                iv_commodity.setBackgroundResource(R.mipmap.fen_threex);

                tv_first_pager.setTextColor(getResources().getColor(R.color.color_A9A9A9));
                iv_first_pager.setBackgroundResource(R.mipmap.shou_threex);
                //添加事件
                if(!isMyFragmentShow()){
                    showMyFragment();
                }
                break;
            // The store entry opens a separate activity instead of switching tabs.
            case R.id.rl_store:
                startActivity(new Intent(HomeActivity.this,StoreActivity.class));
                break;
        }
    }
    //定位相关的配置
    //声明LocationClient类
    public LocationClient mLocationClient = null;

    /**
     * Asks for both location permissions only when neither is granted, with request code 300.
     * AndPermission routes the answer to getYes or getNo. If either permission is already granted,
     * the lookup starts at once.
     */
    private void showLocationInfo() {
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                    android.Manifest.permission.ACCESS_COARSE_LOCATION,
                    android.Manifest.permission.ACCESS_FINE_LOCATION
            }, 300);
        } else {
            requestLocation();
        }
    }
    /**
     * Options must be set before start(), so initLocation runs first each time.
     */
    private void requestLocation() {
        initLocation();
        mLocationClient.start();
    }
    /**
     * Asks for a fix every 5000 ms with address, gcj02 coordinates and high-accuracy mode.
     * showLocation stops the client after the first result, so in practice only one fix is used.
     */
    private void initLocation(){
        LocationClientOption option = new LocationClientOption();
//设置发起定位请求的间隔，单位ms
        option.setScanSpan(5000);

//需要返回地址信息
        option.setIsNeedAddress(true);

//设置返回经纬度坐标类型，gcj02：国测局坐标；bd09ll：百度经纬度坐标；bd09：百度墨卡托坐标

        option.setCoorType("gcj02");
//设置定位模式为高精度
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        mLocationClient.setLocOption(option);
    }
    /**
     * Prefers the network provider, then GPS, among the enabled ones. When none of the three is
     * enabled, it shows a toast and returns null, so callers must handle null.
     */
    private String judgeProvider(LocationManager locationManager) {
        List<String> prodiverlist = locationManager.getProviders(true);
        String proiderName = null;
        if (prodiverlist.contains(LocationManager.NETWORK_PROVIDER)) {
            proiderName = LocationManager.NETWORK_PROVIDER;
        } else if (prodiverlist.contains(LocationManager.GPS_PROVIDER)) {
            proiderName = LocationManager.GPS_PROVIDER;
        } else if (prodiverlist.contains(LocationManager.PASSIVE_PROVIDER)) {
            proiderName = LocationManager.NETWORK_PROVIDER;
        } else {
            Toast.makeText(this, "没有可用的位置提供器", Toast.LENGTH_SHORT).show();
        }
        return proiderName;
    }
    /**
     * Inner class, so it can call showLocation on the activity; it is registered with the client
     * in onCreate.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
        //此处的BDLocation为定位结果信息类，通过它的各种get方法可获取定位相关的全部结果
        //以下只列举部分获取经纬度相关（常用）的结果信息

        double latitude = location.getLatitude();  //获取纬度信息
        double longitude = location.getLongitude();  //获取经度信息
        float radius = location.getRadius();  // 获取定位精度
        String coorType = location.getCoorType();// 获取经纬度坐标类型
        int errorCode = location.getLocType();
            // Every delivered result is passed on, including failed fixes, because the location
            // type is read but never checked before this call.
            showLocation(location);

        }
    }
    /**
     * Stopping the client first keeps the 5000 ms scan interval from producing more fixes and more
     * server posts.
     */
    private void showLocation(BDLocation bdLocation) {
        mLocationClient.stop();
        double laltitude =   bdLocation.getLatitude();
        double longitude =  bdLocation.getLongitude();
        // Sends the coordinates as decimal strings, for example 31.2304 becomes "31.2304".
        requestLocationData(laltitude,longitude);
    }
    private void requestLocationData(double laltitude,double longitude) {
        OkHttpUtils.post()
                .url("https://www.shop.example/fxapp.php?c=pagebanner&a=getcity_name")
                .addParams("token",token)
                .addParams("latitude",String.valueOf(laltitude))
                .addParams("longitude",String.valueOf(longitude))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("Exception","Exception =" +e.toString());
                        Toast.makeText(HomeActivity.this,"网络异常",Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        CardRechargeBean bean = gson.fromJson(response,CardRechargeBean.class);
                        // Success is checked at two levels like the other requests, reusing
                        // ShopcarNumBean only for its error fields. Code "1" shows the server
                        // message and "403" opens LoginActivity.
                        if (bean.getError().equals("0") ) {//0表示获取成功
                            ShopcarNumBean shopcarNumBean = gson.fromJson(response, ShopcarNumBean.class);
                            if (shopcarNumBean.getError().equals("0")) {

                            }else{
                                Toast.makeText(HomeActivity.this, shopcarNumBean.getError_info(), Toast.LENGTH_LONG).show();
                            }
                            Log.d("response" , response);
                        }else if (bean.getError().equals("1")){
                            Toast.makeText(HomeActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                        }else if (bean.getError().equals("403")) //403表示未登录
                        {
                            startActivity(new Intent(HomeActivity.this,LoginActivity.class));
                        }
                    }
                });
    }
    /**
     * Forwards every runtime permission result to AndPermission, which calls the methods below by
     * their annotated request code (200 for storage, 300 for location).
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        AndPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Reached when storage permission for code 200 is granted after the user confirmed the update,
     * so the download starts without asking again.
     */
    @PermissionYes(200)  //存储：确定更新后授权，开始下载
    private void getStorageYes(List<String> grantedPermissions) {
        downLoadApk();
    }

    /**
     * A location grant for code 300 starts the same lookup that showLocationInfo starts when
     * permission already exists.
     */
    @PermissionYes(300)  //定位
    private void getYes(List<String> grantedPermissions) {
        requestLocation();
    }

    /**
     * A denial alone does nothing. Only when AndPermission reports the permission as permanently
     * denied does it show its default dialog that sends the user to the system settings, using
     * request code 1.
     */
    @PermissionNo(300)
    private void getNo(List<String> deniedPermissions) {
        // 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
        if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
            // 第一种：用默认的提示语。
            AndPermission.defaultSettingDialog(this, 1).show();
        }
    }

}
