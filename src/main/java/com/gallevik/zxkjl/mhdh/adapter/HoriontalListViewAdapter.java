/*
 * Binds a list of color beans to single-text rows for a horizontal list and marks one row as
 * selected. The adapter keeps the caller's list itself, so addMore, refreshData and clearAllData
 * change that list and then call notifyDataSetChanged to redraw. getView reads selectedPosition to
 * pick the selected or default style for each row it binds.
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

public class HoriontalListViewAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<CommodityColorDataBean> data;
    /**
     * Index of the highlighted row; it starts at 0, so the first row is highlighted until changed.
     * A value outside 0 to count-1 highlights no row.
     */
    private int selectedPosition = 0;// 选中的位置

    public HoriontalListViewAdapter(Context context, List<CommodityColorDataBean> data) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    public void addMore(List<CommodityColorDataBean> list){
        data.addAll(list);
        notifyDataSetChanged();
    }

    public void refreshData(List<CommodityColorDataBean> list){
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    public void clearAllData(){
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * Only stores the new index and does not call notifyDataSetChanged, so rows on screen change
     * style only when they are next bound.
     */
    public void  clearSelection(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        return data.size();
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
        // Inflate and look up the TextView only for a new row; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.horiontal_item, null);

            viewHolder.tv_horiontal_item = convertView.findViewById(R.id.tv_horiontal_item);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        CommodityColorDataBean dataBean = data.get(position);
        viewHolder.tv_horiontal_item.setText(dataBean.getBrandColor());

        // Both branches set text color and background, so a recycled row that was selected before
        // is reset to the default look.
        if (selectedPosition == position) {
            viewHolder.tv_horiontal_item.setTextColor(Color.parseColor("#ffffff"));
            viewHolder.tv_horiontal_item.setBackgroundResource(R.drawable.shape_commodity_density_bg);
        } else {
            viewHolder.tv_horiontal_item.setTextColor(Color.parseColor("#333333"));
            viewHolder.tv_horiontal_item.setBackgroundResource(R.drawable.shape_commodity_density_default_bg);
        }

        return convertView;
    }

    class ViewHolder {
        private TextView tv_horiontal_item;
    }

}
