/*
 * Runs the order screen: a search bar above six status tabs, each with a label and an underline,
 * and a pull-to-refresh list. onCreateView inflates the layout, then initView binds the widgets
 * into fields and registers this fragment as their click listener, then initData marks the first
 * tab as selected and builds 30 placeholder order beans. onClick later reads the same label and
 * underline fields to move the highlight, so initView must run before initData or onClick can
 * touch them.
 */
package com.gallevik.zxkjl.mhdh.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.bean.OrderListDataBean;
import com.gallevik.zxkjl.mhdh.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单页面
 */

public class FragmentOrder extends Fragment implements View.OnClickListener{
    /**
     * Root of the inflated layout; every findViewById in initView goes through it, so it must be
     * assigned before initView runs.
     */
    private View orderView;
    private ImageView iv_back_order_search;
    private EditText et_order_search;
    private ImageView iv_order_search;
    /**
     * The six tab labels; the selected tab's label gets color_105CD0 and the other five get
     * color_404040.
     */
    private TextView tv_order_all;
    private TextView tv_order_wait_payment;
    private TextView tv_order_wait_dispatch;
    private TextView tv_order_some_dispatch;
    private TextView tv_order_dispatch;
    private TextView tv_return_commodity_success;
    /**
     * Tab underlines, matched to tabs by position: one is all, two is wait payment, three is wait
     * dispatch, four is some dispatch, five is dispatch and six is sales return success.
     */
    private View order_view_line_one;
    private View order_view_line_two;
    private View order_view_line_three;
    private View order_view_line_four;
    private View order_view_line_five;
    private View order_view_line_six;
    /**
     * Both pull-to-load and pull-to-refresh are switched off in initData.
     */
    private XListView xListView_order;
    /**
     * Filled by initData with 30 default-constructed beans.
     */
    private List<OrderListDataBean> orderListData;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself, and attaching it here as well would give the view a second parent.
        orderView = inflater.inflate(R.layout.fragment_order, container, false);
        // Must come before initData, which reads the label, underline and list fields assigned
        // here.
        initView();
        initData();
        return orderView;
    }

    /**
     * The six tab containers stay local because only their click registration is needed; onClick
     * tells them apart by view id.
     */
    private void initView() {
        iv_back_order_search = (ImageView) orderView.findViewById(R.id.iv_back_order_search);
        iv_back_order_search.setOnClickListener(this);
        et_order_search = (EditText) orderView.findViewById(R.id.et_order_search);
        iv_order_search= (ImageView) orderView.findViewById(R.id.iv_order_search);
        iv_order_search.setOnClickListener(this);
        RelativeLayout ll_order_all = (RelativeLayout) orderView.findViewById(R.id.ll_order_all);
        ll_order_all.setOnClickListener(this);
        RelativeLayout ll_order_wait_payment = (RelativeLayout) orderView.findViewById(R.id.ll_order_wait_payment);
        ll_order_wait_payment.setOnClickListener(this);
        RelativeLayout ll_order_wait_dispatch = (RelativeLayout) orderView.findViewById(R.id.ll_order_wait_dispatch);
        ll_order_wait_dispatch.setOnClickListener(this);
        RelativeLayout ll_order_some_dispatch = (RelativeLayout) orderView.findViewById(R.id.ll_order_some_dispatch);
        ll_order_some_dispatch.setOnClickListener(this);
        RelativeLayout ll_order_dispatch = (RelativeLayout) orderView.findViewById(R.id.ll_order_dispatch);
        ll_order_dispatch.setOnClickListener(this);
        // The sales-return tab is stored under a commodity-return name, but its layout id
        // ll_order_sales_return_success is the one onClick switches on.
        RelativeLayout ll_return_commodity_success = (RelativeLayout) orderView.findViewById(R.id.ll_order_sales_return_success);
        ll_return_commodity_success.setOnClickListener(this);
        order_view_line_one = orderView.findViewById(R.id.order_view_line_one);
        order_view_line_two = orderView.findViewById(R.id.order_view_line_two);
        order_view_line_three = orderView.findViewById(R.id.order_view_line_three);
        order_view_line_four = orderView.findViewById(R.id.order_view_line_four);
        order_view_line_five = orderView.findViewById(R.id.order_view_line_five);
        order_view_line_six = orderView.findViewById(R.id.order_view_line_six);
        tv_order_all = (TextView) orderView.findViewById(R.id.tv_order_all);
        tv_order_wait_payment = (TextView) orderView.findViewById(R.id.tv_order_wait_payment);
        tv_order_wait_dispatch = (TextView) orderView.findViewById(R.id.tv_order_wait_dispatch);
        tv_order_some_dispatch = (TextView) orderView.findViewById(R.id.tv_order_some_dispatch);
        tv_order_dispatch = (TextView) orderView.findViewById(R.id.tv_order_dispatch);
        tv_return_commodity_success = (TextView) orderView.findViewById(R.id.tv_order_sales_return_success);
        xListView_order = (XListView) orderView.findViewById(R.id.xListView_order);
    }
    /**
     * Sets up the "all" tab as selected at start. It colors only that label and shows only the
     * first underline, so the other five labels and underlines keep whatever color and visibility
     * the layout gives them.
     */
    private void initData() {
        // getResources needs the fragment to be attached, which holds here because this runs from
        // onCreateView.
        tv_order_all.setTextColor(getResources().getColor(R.color.color_105CD0));
        order_view_line_one.setVisibility(View.VISIBLE);
        // Gives the underline the same blue as the selected label.
        order_view_line_one.setBackgroundResource(R.color.color_105CD0);
        // With both pull gestures off, the list cannot trigger loading or refreshing by dragging.
        xListView_order.setPullLoadEnable(false);
        xListView_order.setPullRefreshEnable(false);
        orderListData = new ArrayList<>();
        // Builds 30 beans with default field values; nothing is read from the search box or the
        // selected tab.
        for (int i = 0; i < 30; i++) {
            OrderListDataBean dataBean = new OrderListDataBean();
            orderListData.add(dataBean);
        }
    }

    /**
     * Each tab case repaints all six labels and sets all six underlines, so the result does not
     * depend on which tab was selected before. For example, tapping ll_order_some_dispatch turns
     * the fourth label blue, the other five grey, makes order_view_line_four VISIBLE and sets the
     * other five to GONE. GONE takes an underline out of the layout rather than just hiding it.
     * Adding a tab means adding a new case and adding the new label and underline to every
     * existing case.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // "All" tab: first label and first underline are highlighted.
            case R.id.ll_order_all:
                tv_order_all.setTextColor(getResources().getColor(R.color.color_105CD0));
                tv_order_wait_payment.setTextColor(getResources().getColor(R.color.color_404040));
                tv_order_wait_dispatch.setTextColor(getResources().getColor(R.color.color_404040));
                tv_order_some_dispatch.setTextColor(getResources().getColor(R.color.color_404040));
                tv_order_dispatch.setTextColor(getResources().getColor(R.color.color_404040));
                tv_return_commodity_success.setTextColor(getResources().getColor(R.color.color_404040));
                order_view_line_one.setVisibility(View.VISIBLE);
                // The background color is applied again on each tap, so the underline is blue even
                // if the layout gave it another color.
                order_view_line_one.setBackgroundResource(R.color.color_105CD0);
                order_view_line_two.setVisibility(View.GONE);
                order_view_line_three.setVisibility(View.GONE);
                order_view_line_four.setVisibility(View.GONE);
                order_view_line_five.setVisibility(View.GONE);
                order_view_line_six.setVisibility(View.GONE);
                break;
            // Wait-payment tab: second label and order_view_line_two are highlighted.
            case R.id.ll_order_wait_payment:
                tv_order_all.setTextColor(getResources().getColor(R.color.color_404040));
                tv_order_wait_payment.setTextColor(getResources().getColor(R.color.color_105CD0));
                tv_order_wait_dispatch.setTextColor(getResources().getColor(R.color.color_404040));
                tv_order_some_dispatch.setTextColor(getResources().getColor(R.color.color_404040));
                tv_order_dispatch.setTextColor(getResources().getColor(R.color.color_404040));
                tv_return_commodity_success.setTextColor(getResources().getColor(R.color.color_404040));
                order_view_line_two.setVisibility(View.VISIBLE);
                order_view_line_two.setBackgroundResource(R.color.color_105CD0);
                order_view_line_one.setVisibility(View.GONE);
                order_view_line_three.setVisibility(View.GONE);
                order_view_line_four.setVisibility(View.GONE);
                order_view_line_five.setVisibility(View.GONE);
                order_view_line_six.setVisibility(View.GONE);
                break;
            // Wait-dispatch tab: third label and order_view_line_three are highlighted.
            case R.id.ll_order_wait_dispatch:
                tv_order_all.setTextColor(getResources().getColor(R.color.color_404040));
                tv_order_wait_payment.setTextColor(getResources().getColor(R.color.color_404040));
                tv_order_wait_dispatch.setTextColor(getResources().getColor(R.color.color_105CD0));
                tv_order_some_dispatch.setTextColor(getResources().getColor(R.color.color_404040));
                tv_order_dispatch.setTextColor(getResources().getColor(R.color.color_404040));
                tv_return_commodity_success.setTextColor(getResources().getColor(R.color.color_404040));
                order_view_line_three.setVisibility(View.VISIBLE);
                order_view_line_three.setBackgroundResource(R.color.color_105CD0);
                order_view_line_two.setVisibility(View.GONE);
                order_view_line_one.setVisibility(View.GONE);
                order_view_line_four.setVisibility(View.GONE);
                order_view_line_five.setVisibility(View.GONE);
                order_view_line_six.setVisibility(View.GONE);
                break;
            // Some-dispatch tab: fourth label and order_view_line_four are highlighted.
            case R.id.ll_order_some_dispatch:
                tv_order_all.setTextColor(getResources().getColor(R.color.color_404040));
                tv_order_wait_payment.setTextColor(getResources().getColor(R.color.color_404040));
                tv_order_wait_dispatch.setTextColor(getResources().getColor(R.color.color_404040));
                tv_order_some_dispatch.setTextColor(getResources().getColor(R.color.color_105CD0));
                tv_order_dispatch.setTextColor(getResources().getColor(R.color.color_404040));
                tv_return_commodity_success.setTextColor(getResources().getColor(R.color.color_404040));
                order_view_line_four.setVisibility(View.VISIBLE);
                order_view_line_four.setBackgroundResource(R.color.color_105CD0);
                order_view_line_two.setVisibility(View.GONE);
                order_view_line_three.setVisibility(View.GONE);
                order_view_line_one.setVisibility(View.GONE);
                order_view_line_five.setVisibility(View.GONE);
                order_view_line_six.setVisibility(View.GONE);
                break;
            // Dispatch tab: fifth label and order_view_line_five are highlighted.
            case R.id.ll_order_dispatch:
                tv_order_all.setTextColor(getResources().getColor(R.color.color_404040));
                tv_order_wait_payment.setTextColor(getResources().getColor(R.color.color_404040));
                tv_order_wait_dispatch.setTextColor(getResources().getColor(R.color.color_404040));
                tv_order_some_dispatch.setTextColor(getResources().getColor(R.color.color_404040));
                tv_order_dispatch.setTextColor(getResources().getColor(R.color.color_105CD0));
                tv_return_commodity_success.setTextColor(getResources().getColor(R.color.color_404040));
                order_view_line_five.setVisibility(View.VISIBLE);
                order_view_line_five.setBackgroundResource(R.color.color_105CD0);
                order_view_line_two.setVisibility(View.GONE);
                order_view_line_three.setVisibility(View.GONE);
                order_view_line_four.setVisibility(View.GONE);
                order_view_line_one.setVisibility(View.GONE);
                order_view_line_six.setVisibility(View.GONE);
                break;
            // Sales-return-success tab: sixth label and order_view_line_six are highlighted, and
            // lines one to five are set to GONE.
            case R.id.ll_order_sales_return_success:
                tv_order_all.setTextColor(getResources().getColor(R.color.color_404040));
                tv_order_wait_payment.setTextColor(getResources().getColor(R.color.color_404040));
                tv_order_wait_dispatch.setTextColor(getResources().getColor(R.color.color_404040));
                tv_order_some_dispatch.setTextColor(getResources().getColor(R.color.color_404040));
                tv_order_dispatch.setTextColor(getResources().getColor(R.color.color_404040));
                tv_return_commodity_success.setTextColor(getResources().getColor(R.color.color_105CD0));
                order_view_line_six.setVisibility(View.VISIBLE);
                order_view_line_six.setBackgroundResource(R.color.color_105CD0);
                order_view_line_two.setVisibility(View.GONE);
                order_view_line_three.setVisibility(View.GONE);
                order_view_line_four.setVisibility(View.GONE);
                order_view_line_five.setVisibility(View.GONE);
                order_view_line_one.setVisibility(View.GONE);

                // Any id that matches none of the six tab cases leaves through the switch without
                // changing the tabs.
                break;
        }
    }
}
