/*
 * Backs a list of return requests. getView fills one row per ReturnProDataBean with the return
 * number, consignee, order number and request time, each with a prefix, and maps the return_status
 * code to a status label. addMore, refreshData and clearAllData change the held list in place and
 * then call notifyDataSetChanged, so the list view queries getCount and getView again. Those
 * methods and getCount rely on the list given to the two-argument constructor.
 */
package com.gallevik.zxkjl.mhdh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.bean.ReturnProDataBean;

import java.util.List;

public class ReturnProductAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<ReturnProDataBean> data;


    /**
     * Sets only context. data stays null, so getCount and the list-changing methods need the
     * two-argument constructor instead.
     */
    public ReturnProductAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list itself, so addMore, refreshData and clearAllData also change that
     * caller-owned list object.
     */
    public ReturnProductAdapter(Context context, List<ReturnProDataBean> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    public void addMore(List<ReturnProDataBean> addData) {
        data.addAll(addData);
        notifyDataSetChanged();
    }

    /**
     * Clears first and then copies all of refreshData, so the rows become exactly the new items in
     * their order. One notify then redraws the list.
     */
    public void refreshData(List<ReturnProDataBean> refreshData) {
        data.clear();
        data.addAll(refreshData);
        notifyDataSetChanged();
    }

    public void clearAllData() {
        data.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ReturnProDataBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Lookups happen only when a row is newly inflated. Recycled rows reuse the holder taken
        // from the view's tag.
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.return_product_item, null);
            viewHolder.tv_return_product_number = (TextView) convertView.findViewById(R.id.tv_return_product_number);
            viewHolder.tv_return_product_select = (TextView) convertView.findViewById(R.id.tv_return_product_select);
            viewHolder.tv_return_product_man = (TextView) convertView.findViewById(R.id.tv_return_product_man);
            viewHolder.tv_return_order_number = (TextView) convertView.findViewById(R.id.tv_return_order_number);
            viewHolder.tv_return_pay_time = (TextView) convertView.findViewById(R.id.tv_return_pay_time);
            viewHolder.rl_return_detail = (RelativeLayout) convertView.findViewById(R.id.rl_return_detail);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ReturnProDataBean proDataBean = data.get(position);
        viewHolder.tv_return_product_number.setText("退货编号: " + proDataBean.getExchange_id());
        viewHolder.tv_return_product_man.setText("退货人: " + proDataBean.getConsignee());
        viewHolder.tv_return_order_number.setText("订单号: " + proDataBean.getOrder_sn());
        viewHolder.tv_return_pay_time.setText("申请退货时间: " + proDataBean.getCreate_time());
        // return_status must be non-null because equals is called on it. The codes "5", "0", "2"
        // and "-1" each select one label. Any other code leaves the text of
        // tv_return_product_select as it already was.
        String return_status = proDataBean.getReturn_status();
        if (return_status.equals("5")) {
            viewHolder.tv_return_product_select.setText("申请完成");
        } else if (return_status.equals("0")) {
            viewHolder.tv_return_product_select.setText("新申请");
        } else if (return_status.equals("2")) {
            viewHolder.tv_return_product_select.setText("客服拒绝");
        } else if (return_status.equals("-1")) {
            viewHolder.tv_return_product_select.setText("作废");
        }

        return convertView;
    }

    class ViewHolder {

        private TextView tv_return_product_number, tv_return_product_select;
        private TextView tv_return_product_man, tv_return_order_number;
        private TextView tv_return_pay_time;
        private RelativeLayout rl_return_detail;

    }

}
