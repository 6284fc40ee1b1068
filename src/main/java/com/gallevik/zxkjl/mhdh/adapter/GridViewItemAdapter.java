/*
 * Shows SelectDataBean brand names in a grid. The cell at select_position gets the highlight text
 * color and the selected background image, and all other cells get the normal color and the
 * default background. The selection comes from the constructor and from clearSelection, and
 * getView reads it on every bind.
 */
package com.gallevik.zxkjl.mhdh.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.bean.SelectDataBean;

import java.util.List;

public class GridViewItemAdapter extends BaseAdapter {

    private Context context;
    private List<SelectDataBean> data;
    private int select_position = 1000;

    public GridViewItemAdapter(Context context, List<SelectDataBean> data, int selectPosition) {
        this.context = context;
        this.data = data;
        this.select_position=selectPosition;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    /**
     * Returns the bean at a position so callers can read the chosen brand; List.get throws for a
     * position outside 0..getCount()-1.
     */
    @Override
    public SelectDataBean getItem(int position) {
        return data.get(position);
    }

    /**
     * Only stores the index; the grid shows it after the caller calls notifyDataSetChanged. A
     * position no cell has, such as -1, leaves nothing marked.
     */
    public void clearSelection(int position) {
    select_position=position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.gridview_item, null);
            holder.tv_gridview_item = (TextView) convertView.findViewById(R.id.tv_gridview_select_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SelectDataBean dataBean=data.get(position);
        holder.tv_gridview_item.setText(dataBean.getBrand_name());
        // Both branches reset the color and the background, so a recycled cell does not keep an
        // earlier selection.
        if (select_position == position) {
            holder.tv_gridview_item.setTextColor(Color.parseColor("#007DFF"));
            holder.tv_gridview_item.setBackgroundResource(R.mipmap.xzl_commodity_threex);
        } else {
            holder.tv_gridview_item.setTextColor(Color.parseColor("#333333"));
            holder.tv_gridview_item.setBackgroundResource(R.drawable.shape_commodity_density_default_bg);
        }

        return convertView;
    }


    public class ViewHolder {
        public TextView tv_gridview_item;

    }

}
