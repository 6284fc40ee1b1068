/*
 * Lists withdrawal records. Each row shows an amount, a fixed bracketed label, a description, a
 * completion time and an icon. Rows are recycled through a ViewHolder kept in the view tag, and
 * every field is set on each bind, so a reused row does not keep text from the record it showed
 * before.
 */
package com.gallevik.zxkjl.mhdh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.beanstore.GetDataBean;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MoneyRecordAdapter extends BaseAdapter {

    private Context context;
    private List<GetDataBean> dataBeanList;

    public MoneyRecordAdapter(Context context, List<GetDataBean> dataBeanList) {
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
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.money_record_adapter, null);
            viewHolder.tv_money = convertView.findViewById(R.id.tv_money);
            viewHolder.tv_get_money = convertView.findViewById(R.id.tv_get_money);
            viewHolder.tv_record = convertView.findViewById(R.id.tv_record);
            viewHolder.tv_time = convertView.findViewById(R.id.tv_time);
            viewHolder.iv_money_record = convertView.findViewById(R.id.iv_money_record);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        GetDataBean dataBean = dataBeanList.get(position);
        // These values are shown without formatting, exactly as the bean returns them.
        String money = dataBean.getMoney_data();
        String money_way = dataBean.getDesc();
        String money_time = dataBean.getComplete_time();

        viewHolder.tv_money.setText(money);
        // The label is a constant, so every row shows the same label whatever the record holds.
        viewHolder.tv_get_money.setText("【提现】");
        viewHolder.tv_record.setText(money_way);
        viewHolder.tv_time.setText(money_time);

        // Every row loads the same drawable. A different drawable is shown while it loads and if
        // loading fails.
        Picasso.with(context).load(R.mipmap.tixian_store_threex).placeholder(R.mipmap.yongjin_empty_threex)
                .error(R.mipmap.yongjin_empty_threex).into(viewHolder.iv_money_record);

        return convertView;
    }

    class ViewHolder {
        private TextView tv_money, tv_get_money, tv_record, tv_time;
        private ImageView iv_money_record;
    }
}
