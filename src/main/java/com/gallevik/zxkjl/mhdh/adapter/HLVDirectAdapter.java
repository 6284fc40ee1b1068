/*
 * Shows CommodityColorDataBean entries as single text items, drawing the one at selectedPosition
 * with white text on a selected background and all others in dark gray on a default background.
 * The list given to the constructor is kept and changed in place by addMore, refreshData and
 * clearAllData, each of which then asks the view to redraw.
 */
package com.gallevik.zxkjl.mhdh.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.bean.CommodityColorDataBean;

import java.util.List;

public class HLVDirectAdapter extends BaseAdapter{

    private LayoutInflater inflater;
    private Context context;

    /**
     * Starts at 0, so the first item is highlighted until clearSelection sets another index; an
     * index outside the list highlights nothing.
     */
    private int selectedPosition = 0;

    private List<CommodityColorDataBean> data;

    public HLVDirectAdapter(Context context, List<CommodityColorDataBean> data){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    public void addMore(List<CommodityColorDataBean> more){
        this.data.addAll(more);
        notifyDataSetChanged();
    }

    /**
     * Empties and refills the same list object instead of replacing the reference, so the caller's
     * original list is modified too.
     */
    public void refreshData(List<CommodityColorDataBean> data){
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public void clearAllData(){
        this.data.clear();
        notifyDataSetChanged();
    }

    /**
     * Only records the index and calls no notifyDataSetChanged, so visible rows keep their colors
     * until the adapter next redraws.
     */
    public void clearSelection(int position){
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; getView reads entries straight from data.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(null==convertView){
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.horiontal_direct_item, null);
            viewHolder.tv_horiontal_direct_item = (TextView) convertView.findViewById(R.id.tv_horiontal_direct_item);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CommodityColorDataBean dataBean = data.get(position);
        viewHolder.tv_horiontal_direct_item.setText(dataBean.getBrandColor());

        // Both branches set the text color and background because a recycled view may still carry
        // another row's selected look.
        if(selectedPosition==position){
            viewHolder.tv_horiontal_direct_item.setTextColor(Color.parseColor("#ffffff"));
            viewHolder.tv_horiontal_direct_item.setBackgroundResource(R.drawable.shape_commodity_density_bg);
        }else{
            viewHolder.tv_horiontal_direct_item.setTextColor(Color.parseColor("#333333"));
            viewHolder.tv_horiontal_direct_item.setBackgroundResource(R.drawable.shape_commodity_density_default_bg);
        }
        return convertView;
    }

    class ViewHolder{
        private TextView tv_horiontal_direct_item;
    }
}
