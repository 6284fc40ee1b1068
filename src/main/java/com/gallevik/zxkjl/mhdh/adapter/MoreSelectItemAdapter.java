/*
 * Adapter for a grid of selection items. Each row inflates a layout holding a brand TextView and a
 * nested NoScrollGridView, and caches both in a ViewHolder stored as the recycled view's tag. The
 * held MoreSelectDataBean list can be appended to, replaced or cleared, and each change is
 * followed by notifyDataSetChanged.
 */
package com.gallevik.zxkjl.mhdh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.bean.MoreSelectDataBean;
import com.gallevik.zxkjl.mhdh.utils.NoScrollGridView;

import java.util.List;

public class MoreSelectItemAdapter extends BaseAdapter {

    private Context context;
    private List<MoreSelectDataBean> data;
    private LayoutInflater inflater;

    /**
     * Keeps the caller's list by reference, so addMore, refreshData and clearAllData change that
     * list too.
     */
    public MoreSelectItemAdapter(Context context , List<MoreSelectDataBean> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    public void addMore(List<MoreSelectDataBean> data) {
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Passing the list already held empties it at clear, before addAll runs.
     */
    public void refreshData(List<MoreSelectDataBean> data) {
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public void clearAllData(){
        data.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The row count is fixed at ten and does not depend on how many items the list holds.
        return 10;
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
        // The row layout is inflated only when no recycled view is passed in; otherwise the holder
        // is read back from the view's tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            //实例化控件
            convertView = View.inflate(context, R.layout.more_select_gridview_item, null);

            viewHolder.noScrollGridView = (NoScrollGridView) convertView.findViewById(R.id.gv_more_select_item);

            viewHolder.tv_commodity_brand = (TextView) convertView.findViewById(R.id.tv_commodity_brand);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        return convertView;
    }

    class ViewHolder {
        private TextView tv_commodity_brand;
        private NoScrollGridView noScrollGridView;
    }
}
