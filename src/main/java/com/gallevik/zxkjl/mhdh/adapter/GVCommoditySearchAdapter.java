/*
 * Shows search keywords from ProSearchDataBean items in a grid, one keyword per cell, using the
 * same cell layout as the color grid. It starts with its own empty list. onlyAddAll appends and
 * clearAndAddAll replaces, and each ends with one notifyDataSetChanged.
 */
package com.gallevik.zxkjl.mhdh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.bean.ProSearchDataBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 适配器
 */
public class GVCommoditySearchAdapter extends BaseAdapter {

    private Context context;
    private List<ProSearchDataBean> data;

    public GVCommoditySearchAdapter(Context context) {
        this.context = context;
        data = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    /**
     * Returns the bound bean for a position. ArrayList.get throws for a position outside
     * 0..getCount()-1.
     */
    @Override
    public ProSearchDataBean getItem(int position) {
        return data.get(position);
    }

    public void onlyAddAll(List<ProSearchDataBean> datas) {
        data.addAll(datas);
        notifyDataSetChanged();

    }

    /**
     * Clears first and then delegates, so the replacement triggers a single redraw.
     */
    public void clearAndAddAll(List<ProSearchDataBean> datas) {
        data.clear();
        onlyAddAll(datas);
    }

    /**
     * Changes the shared counter and asks the grid to redraw.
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

        // Each cell shows only the keyword of the bean at its position.
        ProSearchDataBean colorData = data.get(position);
        holder.tv_gridview_search_item.setText(colorData.getKeyword());

        return convertView;
    }


    public class ViewHolder {
        public TextView tv_gridview_search_item;
        public TextView tv_home_hlv_num;
    }
    private int num;
}
