/*
 * Shows order rows from a list of OrderListDataBean in the order_wait_send_adapter layout, reusing
 * rows through a ViewHolder kept in each view's tag. The paging methods change the list passed to
 * the constructor and trigger a redraw. getView writes fixed text into each bean through its
 * setters, then reads it back into the row's text views.
 */
package com.gallevik.zxkjl.mhdh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.bean.OrderListDataBean;

import java.util.List;

public class OrderListStateItemAdapter extends BaseAdapter {
    private Context context;
    /**
     * Kept by reference, so addMore, refreshData and clearAllData change the caller's list as
     * well.
     */
    private List<OrderListDataBean> data;
    private LayoutInflater inflater;

    public OrderListStateItemAdapter(Context context, List<OrderListDataBean> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    public void addMore(List<OrderListDataBean> data) {
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * clear runs before addAll, so passing the held list itself leaves the adapter empty.
     */
    public void refreshData(List<OrderListDataBean> data) {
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
    public OrderListDataBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids move when the list is cleared or changed ahead of
        // a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Inflation and view lookups happen only for a new row. A recycled row gets its holder
        // back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.order_wait_send_adapter, null);
            viewHolder.iv_order_picture = (ImageView) convertView.findViewById(R.id.iv_order_picture);
            viewHolder.tv_order_serial_word = (TextView) convertView.findViewById(R.id.tv_order_serial_word);
            viewHolder.tv_order_serial = (TextView) convertView.findViewById(R.id.tv_order_serial);
            viewHolder.tv_order_wait_editor = (TextView) convertView.findViewById(R.id.tv_order_wait_editor);
            viewHolder.tv_receive_man = (TextView) convertView.findViewById(R.id.tv_receive_man);
            viewHolder.tv_order_price = (TextView) convertView.findViewById(R.id.tv_order_price);
            viewHolder.tv_order_pay_style = (TextView) convertView.findViewById(R.id.tv_order_pay_style);
            viewHolder.tv_order_commodity_num = (TextView) convertView.findViewById(R.id.tv_order_commodity_num);
            viewHolder.tv_order_pay_time = (TextView) convertView.findViewById(R.id.tv_order_pay_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //实体类对象赋值
        OrderListDataBean dataBean = data.get(position);
        // Each setter writes into the bean object held in the list. These values stay on the
        // shared beans after the row is drawn and replace whatever the caller stored there, so
        // every position shows the same serial, state, receiver, price, payment, count and time.
        dataBean.setOrderSerial("201610291042");
        viewHolder.tv_order_serial.setText(dataBean.getOrderSerial());
        dataBean.setOrderState("待收货");
        viewHolder.tv_order_wait_editor.setText(dataBean.getOrderState());
        dataBean.setReceiver("收货人: 科比");
        viewHolder.tv_receive_man.setText(dataBean.getReceiver());
        dataBean.setOrderPrice("¥ 200");
        viewHolder.tv_order_price.setText(dataBean.getOrderPrice());
        dataBean.setPayStyle("支付方式：余额支付");
        viewHolder.tv_order_pay_style.setText(dataBean.getPayStyle());
        dataBean.setCommodityNum("x3");
        viewHolder.tv_order_commodity_num.setText(dataBean.getCommodityNum());
        dataBean.setPayTime("下单时间：2016-10-29 11:43:09");
        viewHolder.tv_order_pay_time.setText(dataBean.getPayTime());
        return convertView;
    }

    /**
     * Caches the row's child views between binds and is stored as the row tag.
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
    }
}
