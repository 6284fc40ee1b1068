/*
 * Hosts six order fragments in one container and switches between them by tab index 0–5. The same
 * index drives each tab's text colour, underline and fragment tag. Fragments are created on first
 * use and afterwards hidden rather than replaced, so switching back keeps their state. The search
 * button shows the all-orders tab and posts the trimmed text on EventBus as a FirstEvent. The back
 * button and back arrow share one path that may reopen the home screen first, and permission
 * results are forwarded to the visible fragment.
 */
package com.gallevik.zxkjl.mhdh.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.fragment.FragmentAllOrder;
import com.gallevik.zxkjl.mhdh.fragment.FragmentAlreadySend;
import com.gallevik.zxkjl.mhdh.fragment.FragmentReturnSuccess;
import com.gallevik.zxkjl.mhdh.fragment.FragmentSomeSend;
import com.gallevik.zxkjl.mhdh.fragment.FragmentWaitPay;
import com.gallevik.zxkjl.mhdh.fragment.FragmentWaitSend;
import com.gallevik.zxkjl.mhdh.utils.FirstEvent;
import com.gallevik.zxkjl.mhdh.utils.MyApplication;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import de.greenrobot.event.EventBus;

/**
 * 订单中心: six tabs (全部 / 待付款 / 待发货 / 部分发货 / 已发货 / 退货成功), each hosting its order
 * fragment, and a search of the all-orders tab by order number.
 */
public class OrderActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Fragments are tagged "order_tab_0" to "order_tab_5". showTab and the permission forwarding
     * find them by index through these tags, including fragments the FragmentManager restores
     * after the activity is recreated.
     */
    private static final String TAG_TAB = "order_tab_";
    private EditText et_order_search;
    /**
     * Both arrays are indexed by tab number, in the same order as the tab ids in initView.
     */
    private TextView[] tabTexts;
    private View[] tabLines;
    /**
     * 0 when opened after an order was created or paid: back then goes to the My page of the home
     * screen. 1 when opened from the My page: back just closes this screen.
     */
    private int from;

    /**
     * tab: 0 全部, 1 待付款, 2 待发货, 3 部分发货, 4 已发货, 5 退货成功.
     */
    public static void openDifferentOrder(Context context, int tab, int from) {
        // For example, openDifferentOrder(ctx, 2, 1) opens on 待发货, and back then just closes the
        // screen.
        Intent intent = new Intent();
        intent.setClass(context, OrderActivity.class);
        intent.putExtra("tab", tab);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        PushAgent.getInstance(this).onAppStart();
        MyApplication.getInstance().addActivity(this);
        // Started without extras (OrderDetailActivity after a cancel) it opens on 全部.
        int tab = getIntent().getIntExtra("tab", 0);
        // The default of 1 means a start without this extra simply finishes on back.
        from = getIntent().getIntExtra("from", 1);
        initView();
        showTab(tab);
    }

    private void initView() {
        ImageView iv_back_order_search = (ImageView) findViewById(R.id.iv_back_order_search);
        iv_back_order_search.setOnClickListener(this);
        et_order_search = (EditText) findViewById(R.id.et_order_search);
        ImageView iv_order_search = (ImageView) findViewById(R.id.iv_order_search);
        iv_order_search.setOnClickListener(this);
        // The order of these ids follows the tab numbers, although onClick maps each id to its tab
        // explicitly.
        int[] tabIds = {R.id.ll_order_all, R.id.ll_order_wait_payment, R.id.ll_order_wait_dispatch,
                R.id.ll_order_some_dispatch, R.id.ll_order_dispatch, R.id.ll_order_sales_return_success};
        for (int id : tabIds) {
            RelativeLayout tabView = (RelativeLayout) findViewById(id);
            tabView.setOnClickListener(this);
        }
        tabTexts = new TextView[]{(TextView) findViewById(R.id.tv_order_all),
                (TextView) findViewById(R.id.tv_order_wait_payment),
                (TextView) findViewById(R.id.tv_order_wait_dispatch),
                (TextView) findViewById(R.id.tv_order_some_dispatch),
                (TextView) findViewById(R.id.tv_order_dispatch),
                (TextView) findViewById(R.id.tv_order_sales_return_success)};
        tabLines = new View[]{findViewById(R.id.order_view_line_one), findViewById(R.id.order_view_line_two),
                findViewById(R.id.order_view_line_three), findViewById(R.id.order_view_line_four),
                findViewById(R.id.order_view_line_five), findViewById(R.id.order_view_line_six)};
    }

    /**
     * Any index other than 1 to 5, including 0, yields the all-orders fragment.
     */
    private Fragment newTabFragment(int tab) {
        switch (tab) {
            case 1:
                return new FragmentWaitPay();
            case 2:
                return new FragmentWaitSend();
            case 3:
                return new FragmentSomeSend();
            case 4:
                return new FragmentAlreadySend();
            case 5:
                return new FragmentReturnSuccess();
            default:
                return new FragmentAllOrder();
        }
    }

    /**
     * Highlights the tab and shows its fragment, adding it on first use; the other fragments are
     * hidden and keep their lists.
     */
    private void showTab(int tab) {
        // An out-of-range index such as 9 falls back to 0, which keeps the array lookups below
        // within bounds.
        if (tab < 0 || tab > 5) {
            tab = 0;
        }
        for (int i = 0; i < 6; i++) {
            if (i == tab) {
                tabTexts[i].setTextColor(getResources().getColor(R.color.color_105CD0));
                tabLines[i].setVisibility(View.VISIBLE);
                tabLines[i].setBackgroundResource(R.color.color_105CD0);
            } else {
                tabTexts[i].setTextColor(getResources().getColor(R.color.color_404040));
                tabLines[i].setVisibility(View.GONE);
            }
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Example: the first switch from tab 2 to tab 4 hides fragment 2 and adds fragment 4. Tabs
        // never opened have no fragment and are skipped.
        for (int i = 0; i < 6; i++) {
            Fragment fragment = fm.findFragmentByTag(TAG_TAB + i);
            if (i == tab) {
                if (fragment == null) {
                    ft.add(R.id.fl_order_container, newTabFragment(i), TAG_TAB + i);
                } else {
                    ft.show(fragment);
                }
            } else if (fragment != null) {
                ft.hide(fragment);
            }
        }
        // commitAllowingStateLoss does not throw if the activity has already saved its state.
        ft.commitAllowingStateLoss();
        // Applied at once, so the all-orders fragment is registered before a search event is posted.
        fm.executePendingTransactions();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_order_search:
                back();
                break;
            case R.id.iv_order_search:
                // FragmentAllOrder reloads its first page filtered by this order number.
                String order_sns = et_order_search.getText().toString().trim();
                showTab(0);
                // The search text may be empty; it is posted unchanged.
                EventBus.getDefault().post(new FirstEvent(order_sns));
                break;
            case R.id.ll_order_all:
                showTab(0);
                break;
            case R.id.ll_order_wait_payment:
                showTab(1);
                break;
            case R.id.ll_order_wait_dispatch:
                showTab(2);
                break;
            case R.id.ll_order_some_dispatch:
                showTab(3);
                break;
            case R.id.ll_order_dispatch:
                showTab(4);
                break;
            case R.id.ll_order_sales_return_success:
                showTab(5);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    private void back() {
        // Only from == 0 reopens the home screen before finishing.
        if (from == 0) {
            HomeActivity.openMyFragment(this, "50");
        }
        finish();
    }

    /**
     * The fragments ask for the phone permission through this activity, so the result is handed to
     * the fragment on show, whose AndPermission handlers then dial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hidden fragments fail isVisible and do not receive the result.
        for (int i = 0; i < 6; i++) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_TAB + i);
            if (fragment != null && fragment.isVisible()) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
