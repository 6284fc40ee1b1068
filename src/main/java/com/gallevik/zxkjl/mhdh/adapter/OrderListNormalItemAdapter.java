/*
 * Renders each order as a list row whose status label, payment text and action panel come from the
 * order's status codes, and connects the row's buttons to payment, cancellation, dialing and
 * detail screens. The adapter holds the caller's list and activity; addMore, refreshData and
 * clearAllData change that list and ask the list view to redraw. getView reuses rows through a
 * ViewHolder stored as the view tag, so the status label, payment text and panels are reset before
 * each bind. Cancelling goes through a confirmation dialog and then an HTTP POST whose JSON reply
 * leads to a toast, a redraw or the login screen.
 */
package com.gallevik.zxkjl.mhdh.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.activity.CommodityInfoActivity;
import com.gallevik.zxkjl.mhdh.activity.LoginActivity;
import com.gallevik.zxkjl.mhdh.activity.PayOrderActivity;
import com.gallevik.zxkjl.mhdh.bean.AllOrderDataBean;
import com.gallevik.zxkjl.mhdh.bean.CardRechargeBean;
import com.gallevik.zxkjl.mhdh.utils.SharePreUtil;
import com.squareup.picasso.Picasso;
import com.yanzhenjie.permission.AndPermission;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

/**
 * 只是当对话框是确定按钮时才发送请求
 */

public class OrderListNormalItemAdapter extends BaseAdapter {
    /**
     * Held as an Activity; the confirmation dialog, the startActivity calls and the AndPermission
     * requests all run against it.
     */
    private Activity context;
    /**
     * Stored by reference with no copy, so the paging methods below also change the list the
     * caller passed in.
     */
    private List<AllOrderDataBean> data;
    private LayoutInflater inflater;

    public OrderListNormalItemAdapter(Activity context, List<AllOrderDataBean> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Appends a page to the end of the held list and redraws, so rows already shown keep their
     * positions: 10 rows plus a page of 5 leaves positions 0–9 as they were and adds 10–14.
     */
    public void addMore(List<AllOrderDataBean> data) {
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Replaces every row. clear runs before addAll, so the argument must be a different list from
     * the one held; passing the held list would empty it and add nothing back.
     */
    public void refreshData(List<AllOrderDataBean> data) {
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    //在ListView网络加载时，请一定要先调用该方法然后调用addMore()方法，（位置一定要在创建该Adapter对象之后）！！！
    public void clearAllData() {
        data.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public AllOrderDataBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the row position as the id, so ids move when rows are inserted before them or
        // cleared.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Inflates the layout and looks up the child views only when the list view has no recycled
        // row to hand back. Otherwise the holder saved in the tag is reused, so findViewById is
        // not repeated.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.order_listview_adapter, null);
            viewHolder.iv_order_picture = (ImageView) convertView.findViewById(R.id.iv_order_picture);
            viewHolder.tv_order_serial_word = (TextView) convertView.findViewById(R.id.tv_order_serial_word);
            viewHolder.tv_order_serial = (TextView) convertView.findViewById(R.id.tv_order_serial);
            viewHolder.tv_order_wait_editor = (TextView) convertView.findViewById(R.id.tv_order_wait_editor);
            viewHolder.tv_receive_man = (TextView) convertView.findViewById(R.id.tv_receive_man);
            viewHolder.tv_order_price = (TextView) convertView.findViewById(R.id.tv_order_price);
            viewHolder.tv_order_pay_style = (TextView) convertView.findViewById(R.id.tv_order_pay_style);
            viewHolder.tv_order_commodity_num = (TextView) convertView.findViewById(R.id.tv_order_commodity_num);
            viewHolder.tv_order_pay_time = (TextView) convertView.findViewById(R.id.tv_order_pay_time);

            viewHolder.tv_order_cancel = (TextView) convertView.findViewById(R.id.tv_order_cancel);
            viewHolder.tv_order_to_pay = (TextView) convertView.findViewById(R.id.tv_order_to_pay);

            //待付款和待发货、已发货部分
            viewHolder.tv_call_service = (TextView) convertView.findViewById(R.id.tv_call_service);

            //待发货的布局
            viewHolder.tv_check_logistics = (TextView) convertView.findViewById(R.id.tv_check_logistics);
            viewHolder.tv_apply_after_sale = (TextView) convertView.findViewById(R.id.tv_apply_after_sale);
            viewHolder.tv_wait_service = (TextView) convertView.findViewById(R.id.tv_wait_service);

            //待服务自定义布局部分
            viewHolder.rl_service = (RelativeLayout) convertView.findViewById(R.id.rl_service);
            viewHolder.rl_wait_service = (RelativeLayout) convertView.findViewById(R.id.rl_wait_service);
            viewHolder.rl_order_cancel_or_pay = (RelativeLayout) convertView.findViewById(R.id.rl_order_cancel_or_pay);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //实体类对象赋值
        final AllOrderDataBean dataBean = data.get(position);

        // Copied into final locals so the anonymous listeners below can capture them. Each bind
        // installs new listeners, so a recycled row always acts on the order it currently shows.
        final String service_phone = dataBean.getService_mobile();
        final String order_sn = dataBean.getOrder_sn();

        viewHolder.tv_order_serial.setText(dataBean.getOrder_sn());

        // The payment code is mapped further down: 501 gives balance text, 571 WeChat and 102
        // Alipay. Any other code keeps the empty text set by the reset below.
        final String pay_style_id = dataBean.getPay_type_id();

        final String order_id = dataBean.getOrder_id();

        final String pay_money = dataBean.getOrder_amount();

        final String pay_state = dataBean.getPay_status();

        String order_state = dataBean.getOrder_status();

        // Reset first because the row may be recycled from another order. A status that matches no
        // branch below, such as order status "2", would otherwise keep the previous order's label
        // and panel.
        viewHolder.tv_order_wait_editor.setText("");
        viewHolder.tv_order_pay_style.setText("");
        viewHolder.rl_order_cancel_or_pay.setVisibility(View.GONE);
        viewHolder.rl_wait_service.setVisibility(View.GONE);
        viewHolder.rl_service.setVisibility(View.GONE);

        // equals is called on the bean's strings, so order_status and pay_status must be non-null.
        // For example, status "1" with pay status "-1" gives the label 待付款 and shows only the
        // cancel/pay panel, while status "5" with pay status "1" shows no panel.
        if (order_state.equals("1")) {
            if (pay_state.equals("-1")) {
                viewHolder.tv_order_wait_editor.setText("待付款");
                viewHolder.rl_order_cancel_or_pay.setVisibility(View.VISIBLE);
                viewHolder.rl_service.setVisibility(View.GONE);
                viewHolder.rl_wait_service.setVisibility(View.GONE);
            } else if (pay_state.equals("1")) {
                viewHolder.tv_order_wait_editor.setText("待发货");
                viewHolder.rl_order_cancel_or_pay.setVisibility(View.GONE);
                viewHolder.rl_wait_service.setVisibility(View.VISIBLE);
                viewHolder.rl_service.setVisibility(View.GONE);
            }
        } else if (order_state.equals("5")) {
            if (pay_state.equals("1")) {
                viewHolder.tv_order_wait_editor.setText("已取消");
                viewHolder.rl_order_cancel_or_pay.setVisibility(View.GONE);
                viewHolder.rl_wait_service.setVisibility(View.GONE);
                viewHolder.rl_service.setVisibility(View.GONE);
            }
        }

        // A separate if chain. Its values 3, 4 and 7 never overlap 1 and 5 above, so at most one
        // of the two chains changes the row. Statuses 3 and 4 both show rl_service, and 7 hides
        // every panel.
        if (order_state.equals("3")) {
            viewHolder.tv_order_wait_editor.setText("已发货");
            viewHolder.rl_order_cancel_or_pay.setVisibility(View.GONE);
            viewHolder.rl_wait_service.setVisibility(View.GONE);
            viewHolder.rl_service.setVisibility(View.VISIBLE);
        } else if (order_state.equals("4")) {
            viewHolder.tv_order_wait_editor.setText("部分发货");
            viewHolder.rl_order_cancel_or_pay.setVisibility(View.GONE);
            viewHolder.rl_wait_service.setVisibility(View.GONE);
            viewHolder.rl_service.setVisibility(View.VISIBLE);
        } else if (order_state.equals("7")) {
            viewHolder.tv_order_wait_editor.setText("退货完成");
            viewHolder.rl_order_cancel_or_pay.setVisibility(View.GONE);
            viewHolder.rl_wait_service.setVisibility(View.GONE);
            viewHolder.rl_service.setVisibility(View.GONE);
        }

        viewHolder.tv_receive_man.setText(dataBean.getConsignee());
        // Prefixes the raw amount string with no number formatting, so an amount of "200.00" shows
        // as ¥200.00.
        viewHolder.tv_order_price.setText("¥" + dataBean.getOrder_amount());

        //支付方式
        if (pay_style_id.equals("501")) {
            viewHolder.tv_order_pay_style.setText("余额支付");
        } else if (pay_style_id.equals("571")) {
            viewHolder.tv_order_pay_style.setText("微信支付");
        } else if (pay_style_id.equals("102")) {
            viewHolder.tv_order_pay_style.setText("支付宝支付");
        }

        viewHolder.tv_order_pay_time.setText(dataBean.getOrder_time());

        // Opens the payment screen with the order id, amount and serial captured for this row.
        viewHolder.tv_order_to_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击立即支付按钮，跳转到支付页
                PayOrderActivity.openPayOrder(context, order_id, pay_money, order_sn);
            }
        });

        // setCancelable(false) stops the back key and outside taps from closing the dialog, so the
        // user has to pick one of the two buttons.
        viewHolder.tv_order_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("你确定要删除吗?")
                        .setCancelable(false)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                //发送网络请求，取消订单
                                requestOrderCancel(order_sn);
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
        });

        //客服
        viewHolder.tv_call_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //检测是否有拨打电话的权限
                boolean b = AndPermission.hasPermission(context, Manifest.permission.CALL_PHONE);
                // Hands the number to the dialer with ACTION_DIAL only when CALL_PHONE is already
                // granted. Otherwise it requests the permission with request code 100 and goes no
                // further, so after granting, the user has to tap again to dial.
                if (b) {
                    Intent intentPhone = new Intent(
                            Intent.ACTION_DIAL, Uri.parse("tel:" + service_phone));
                    context.startActivity(intentPhone);
                } else {
                    Log.d("打电话权限", "我来申请权限了");
                    // 没有权限时申请拨打电话权限
                    AndPermission.with(context)
                            .requestCode(100)
                            .permission(Manifest.permission.CALL_PHONE)
                            .send();
                }

            }
        });


        // Same dial-or-request logic as tv_call_service, attached to the button in the
        // wait-service panel and using this row's service number.
        viewHolder.tv_wait_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //这里是拨打客服电话
                //检测是否有拨打电话的权限
                boolean b = AndPermission.hasPermission(context, Manifest.permission.CALL_PHONE);
                if (b) {
                    Intent intentPhone = new Intent(
                            Intent.ACTION_DIAL, Uri.parse("tel:" + service_phone));
                    context.startActivity(intentPhone);
                } else {
                    Log.d("打电话权限", "我来申请权限了");
                    // 没有权限时申请拨打电话权限
                    AndPermission.with(context)
                            .requestCode(100)
                            .permission(Manifest.permission.CALL_PHONE)
                            .send();
                }

            }
        });

        // The after-sale and logistics buttons both open the same detail screen for this order id.
        viewHolder.tv_apply_after_sale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //申请售后，即详情页
                CommodityInfoActivity.openProductManifest(context, order_id);

            }
        });

        viewHolder.tv_check_logistics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //快递状态详情页查看，即详情页
                CommodityInfoActivity.openProductManifest(context,order_id);

            }
        });

        //先赋予默认图片
        Picasso.with(context).load(dataBean.getPic())
                .placeholder(R.mipmap.danmo_threex)
                .error(R.mipmap.danmo_threex)
                .into(viewHolder.iv_order_picture);

        return convertView;
    }

    /**
     * 订单取消的网络请求
     */
    private void requestOrderCancel(String order_sn) {
        // Posts the stored token and the order serial as form parameters. The callback receives
        // either onError for a failed request or onResponse with the raw body.
        OkHttpUtils.post()
                .url("https://api.example/fxapp.php?c=order&a=cancel")
                .addParams("token", SharePreUtil.getString(context, "token", "token"))
                .addParams("order_sn", order_sn)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        //网络异常
                        Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // data is left unchanged, so notifyDataSetChanged redraws the same rows.
                        Log.d("response", response);
                        // Parses the body with Gson. The error field must be present because
                        // equals is called on it. Code 0 shows success and redraws, 1 shows the
                        // server's error_info, 403 goes to login, and any other code gives no
                        // feedback.
                        CardRechargeBean bean = new Gson().fromJson(response, CardRechargeBean.class);
                        if (bean.getError().equals("0")) {
                            //取消成功
                            Toast.makeText(context, "取消成功", Toast.LENGTH_SHORT).show();

                            notifyDataSetChanged();
                        } else if (bean.getError().equals("1")) {
                            Toast.makeText(context, bean.getError_info(), Toast.LENGTH_SHORT).show();
                        } else if (bean.getError().equals("403")) {
                            // On 403 the login screen is started on top of the current activity,
                            // which stays open.
                            context.startActivity(new Intent(context, LoginActivity.class));
                        }
                    }
                });
    }

    /**
     * Caches a row's child views so that binding a recycled row needs no lookups. It is created
     * only in getView's inflate branch and kept in the row tag.
     */
    class ViewHolder {
        public ImageView iv_order_picture;
        public TextView tv_order_price_word;
        public TextView tv_order_serial_word;
        public TextView tv_order_serial;
        public TextView tv_order_wait_editor;
        public TextView tv_receive_man;
        public TextView tv_order_price;
        public TextView tv_order_pay_style;
        public TextView tv_order_commodity_num;
        public TextView tv_order_pay_time;

        //待支付的控件
        public TextView tv_order_to_pay;
        public TextView tv_order_cancel;

        //待服务
        public TextView tv_call_service;
        public TextView tv_wait_service;
        public TextView tv_check_logistics;
        public TextView tv_apply_after_sale;

        //自定义布局
        public RelativeLayout rl_service;
        public RelativeLayout rl_wait_service;
        public RelativeLayout rl_order_cancel_or_pay;

    }
}
