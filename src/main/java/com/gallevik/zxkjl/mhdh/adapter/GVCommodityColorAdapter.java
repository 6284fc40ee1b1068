/*
 * Shows a grid of ColorBean colors, each with a count taken from one counter, num, shared by all
 * items. addNum and subtractNum change num and redraw. getView writes num into the bound ColorBean
 * before displaying it, so every visible color shows the same value. The list is extended through
 * onlyAddAll or replaced through clearAndAddAll.
 */
package com.gallevik.zxkjl.mhdh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.bean.ColorBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 颜色的适配器
 */
public class GVCommodityColorAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<ColorBean> data;

    /**
     * Builds its own empty list, so items arrive only through onlyAddAll or clearAndAddAll.
     */
    public GVCommodityColorAdapter(Context context) {
        this.context = context;
        data = new ArrayList<>();
    }

    /**
     * Uses the caller's list directly, so the caller and the adapter see the same changes.
     */
    public GVCommodityColorAdapter(Context context, List<ColorBean> data) {
        this.context = context;
        inflater = LayoutInflater.from(context); // 得到填充器
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ColorBean getItem(int position) {
        return data.get(position);
    }

    public void onlyAddAll(List<ColorBean> datas) {
        data.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Clears and then delegates, so only one notifyDataSetChanged runs for the replacement.
     */
    public void clearAndAddAll(List<ColorBean> datas) {
        data.clear();
        onlyAddAll(datas);
    }

    /**
     * num starts at 0 and is not clamped. From 0, three addNum calls show "3" on every item, and
     * one subtractNum from 0 shows "-1".
     */
    public void addNum() {
         num++;
         notifyDataSetChanged();
    }
    public void subtractNum() {
         num--;
         notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.commodity_search_item, null);
            holder.tv_gridview_search_item = (TextView) convertView.findViewById(R.id.tv_gridview_search_item);
            holder.tv_home_hlv_num = (TextView) convertView.findViewById(R.id.tv_home_hlv_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ColorBean colorBean=data.get(position);
        //显示加减的数量
        holder.tv_gridview_search_item.setText(colorBean.getColor());
        // The bean's number is overwritten on every bind, so a value set on it elsewhere is
        // replaced by num the next time the cell is drawn.
        colorBean.setNumber(""+num);
        holder.tv_home_hlv_num.setText(colorBean.getNumber());

        return convertView;
    }


    public class ViewHolder {
        public TextView tv_gridview_search_item;
        public TextView tv_home_hlv_num;
    }

    private int num;
}
