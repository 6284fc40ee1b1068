/*
 * Shows one text row per SelectDataBean, using its brand name. onlyAddAll appends items and
 * notifies. clearAndAddAll empties the list first and then appends through onlyAddAll, so only one
 * notify is sent.
 */
package com.gallevik.zxkjl.mhdh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.bean.SelectDataBean;

import java.util.ArrayList;
import java.util.List;

public class SelectProAdapter extends BaseAdapter {
    private Context context;

    private List<SelectDataBean> data;

    /**
     * Starts with its own empty ArrayList so onlyAddAll works without a list from the caller.
     */
    public SelectProAdapter(Context context) {
        this.context=context;
        this.data=new ArrayList<SelectDataBean>();
    }

    /**
     * Uses the caller's list itself, so later additions and clears change it too.
     */
    public SelectProAdapter(Context context, List<SelectDataBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public SelectDataBean getItem(int position) {
        return data.get(position);
    }
    public void onlyAddAll(List<SelectDataBean> datas) {
        data.addAll(datas);
        this.notifyDataSetChanged();
    }
    public void clearAndAddAll(List<SelectDataBean> datas) {
        data.clear();
        onlyAddAll(datas);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The single TextView is found once per inflated row and reused from the tag when
        // convertView is recycled.
        ViewHolder holder;

        if (convertView == null) {
            holder=new ViewHolder();
            convertView = View.inflate(context, R.layout.select_pro_item, null);
            holder.tv_select_item = (TextView) convertView.findViewById(R.id.tv_select_item);
            convertView.setTag(holder);
        } else {
            holder=(ViewHolder) convertView.getTag();
        }
        SelectDataBean colorData=data.get(position);
        holder.tv_select_item.setText(colorData.getBrand_name());
        return convertView;
    }

    public class ViewHolder{
        public TextView tv_select_item;
    }
}
