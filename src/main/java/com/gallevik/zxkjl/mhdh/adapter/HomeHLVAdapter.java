/*
 * Adapter for a list of selectable text rows, each showing the getBrandColor text of a
 * CommodityColorDataBean, with at most one row drawn in the selected style. addMore, refreshData
 * and clearAllData change the data list in place, and each notifies the view. selectedPosition,
 * which starts at 0, decides in getView which row gets white text on the selected background.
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

public class HomeHLVAdapter extends BaseAdapter {
    /**
     * Index of the highlighted row: 0 highlights the first row until it is changed, and a value
     * outside the list highlights none.
     */
    private int selectedPosition = 0;
    private List<CommodityColorDataBean> data;
    private LayoutInflater inflater;
    private Context context;

    public HomeHLVAdapter(Context context, List<CommodityColorDataBean> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // The caller's list is kept and later changed in place by addMore, refreshData and
        // clearAllData, so the caller sees those changes too.
        this.data = data;
    }

    public void addMore(List<CommodityColorDataBean> data) {
        this.data.addAll(data);
        notifyDataSetChanged();

    }

    /**
     * Clears and then copies, so passing this adapter's own list leaves it empty.
     */
    public void refreshData(List<CommodityColorDataBean> data){
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public void clearAllData() {
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * Only stores the index and does not call notifyDataSetChanged, so visible rows change style
     * only when they are next redrawn.
     */
    public void clearSelection(int position) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.home_hlv_item, parent, false);
            viewHolder.tv_home_hlv = (TextView) convertView.findViewById(R.id.tv_home_hlv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CommodityColorDataBean dataBean = data.get(position);
        viewHolder.tv_home_hlv.setText(dataBean.getBrandColor());
        // Both branches set the text color and the background, so a recycled row never keeps the
        // selected style from an earlier position.
        if (selectedPosition == position) {
            viewHolder.tv_home_hlv.setTextColor(Color.parseColor("#ffffff"));
            viewHolder.tv_home_hlv.setBackgroundResource(R.drawable.shape_commodity_density_bg);
        } else {
            viewHolder.tv_home_hlv.setTextColor(Color.parseColor("#333333"));
            viewHolder.tv_home_hlv.setBackgroundResource(R.drawable.shape_commodity_density_default_bg);
        }
        return convertView;
    }

    class ViewHolder {
        private TextView tv_home_hlv;
    }
}
