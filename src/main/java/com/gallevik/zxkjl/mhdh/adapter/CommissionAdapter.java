/*
 * Shows one row per FinishDataBean in a list: product image, product name, a date and the amount
 * prefixed with "¥". The list given to the constructor is held as is and read on every getView, so
 * changes to it show once the owner calls notifyDataSetChanged. Rows reuse inflated views through
 * the ViewHolder stored in each view's tag.
 */
package com.gallevik.zxkjl.mhdh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.beanstore.FinishDataBean;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CommissionAdapter extends BaseAdapter {

    private Context context;
    private List<FinishDataBean> dataBeanList;

    public CommissionAdapter(Context context, List<FinishDataBean> dataBeanList) {
        this.context = context;
        this.dataBeanList = dataBeanList;
    }

    @Override
    public int getCount() {
        return dataBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Inflating and looking up the four child views happens only when ListView has no recycled
        // view to pass in; a recycled view already carries its ViewHolder in its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.commission_listview_adapter, null);
            viewHolder.iv_commodity_info_picture = (ImageView) convertView.findViewById(R.id.iv_commodity_info_picture);
            viewHolder.tv_commodity_info_name = (TextView) convertView.findViewById(R.id.tv_commodity_info_name);
            viewHolder.tv_commission_date = (TextView) convertView.findViewById(R.id.tv_commission_date);
            viewHolder.tv_commission_money = (TextView) convertView.findViewById(R.id.tv_commission_money);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        FinishDataBean finishDataBean = dataBeanList.get(position);
        String product_name = finishDataBean.getProduct_name();
        String rebate_money = finishDataBean.getRebate_money();
        String money_time = finishDataBean.getRebate_time();
        String no_money_time = finishDataBean.getCreated_at();
        String product_img = finishDataBean.getProduct_img();
        // A completion flag of "0" shows the creation time, and any other value shows the rebate
        // time. Both branches set the text, which matters because a recycled row would otherwise
        // keep the previous item's date.
        if (finishDataBean.getIs_completed().equals("0")) {
            viewHolder.tv_commission_date.setText(no_money_time);
        } else {
            viewHolder.tv_commission_date.setText(money_time);
        }
        viewHolder.tv_commodity_info_name.setText(product_name);
        viewHolder.tv_commission_money.setText("¥" + rebate_money);
        // Picasso shows the placeholder image while loading and the same image if the load fails.
        // Calling into() on a reused ImageView replaces the earlier request for that view, so a
        // fast scroll does not leave an older picture in the row.
        Picasso.with(context).load(product_img).placeholder(R.mipmap.yongjin_empty_threex).error(R.mipmap.yongjin_empty_threex).into(viewHolder.iv_commodity_info_picture);
        return convertView;
    }

    /**
     * Holds the looked-up child views so findViewById runs once per inflated row rather than on
     * every bind.
     */
    class ViewHolder {
        private ImageView iv_commodity_info_picture;
        private TextView tv_commodity_info_name;
        private TextView tv_commission_date;
        private TextView tv_commission_money;
    }

}
