/*
 * Feeds a list view with recharge records. Each row shows the amount, the fixed 【充值】 tag, the
 * description and the completion time of one RechargeDataBean, plus a bundled icon loaded through
 * Picasso. The list passed to the constructor is read directly by getCount and getView, so it must
 * stay non-null, and changes to it appear only after the list view redraws.
 */
package com.gallevik.zxkjl.mhdh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.beanstore.RechargeDataBean;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 充值记录adapter
 */

public class RechargeAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied. getView uses its position argument as the index into this
     * list.
     */
    private List<RechargeDataBean> dataBeanList;
    private Context context;

    public RechargeAdapter(Context context, List<RechargeDataBean> dataBeanList) {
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

        // Row views are inflated and looked up only once. The holder is stored as the row's tag,
        // so a recycled convertView skips findViewById and only gets its text rebound.
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.money_record_adapter, null);
            viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            viewHolder.tv_get_money = (TextView) convertView.findViewById(R.id.tv_get_money);
            viewHolder.tv_record = (TextView) convertView.findViewById(R.id.tv_record);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.iv_money_record = (ImageView) convertView.findViewById(R.id.iv_money_record);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        RechargeDataBean dataBean = dataBeanList.get(position);
        String money = dataBean.getMoney_data();
        String money_way = dataBean.getDesc();
        String money_time = dataBean.getComplete_time();
        viewHolder.tv_money.setText(money);
        viewHolder.tv_get_money.setText("【充值】");
        viewHolder.tv_record.setText(money_way);
        viewHolder.tv_time.setText(money_time);
        // Loads the same bundled mipmap for every row. The placeholder and error images are used
        // only while that load is pending or if it fails.
        Picasso.with(context).
                load(R.mipmap.chongzhi_store_threex).
                placeholder(R.mipmap.yongjin_empty_threex).
                error(R.mipmap.yongjin_empty_threex).into(viewHolder.iv_money_record);
        return convertView;
    }

    class ViewHolder {

        private TextView tv_money, tv_get_money, tv_record, tv_time;
        private ImageView iv_money_record;
    }
}
