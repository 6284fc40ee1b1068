/*
 * Lists the sort option strings and marks the one at moreSelectPosition with the highlight text
 * color and a visible check image. Every other row gets the normal color with the check removed.
 * The selected index comes from the constructor, is changed through clearSelection, and is read by
 * getView on every bind.
 */
package com.gallevik.zxkjl.mhdh.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevik.zxkjl.mhdh.R;

/**
 * 适配器
 */
public class CommoditySortAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private String[] sortArray;
    private int moreSelectPosition = 4;
    /**
     * Only stores the new index; the list shows it after the caller calls notifyDataSetChanged. An
     * index outside 0..length-1, such as -1, leaves no row marked.
     */
    public void clearSelection(int position) {
        moreSelectPosition = position;
    }

    public CommoditySortAdapter(Context context, String[] sortArray, int moreSelectPosition) {
        this.context = context;
        inflater = LayoutInflater.from(context); // 得到填充器
        this.sortArray = sortArray;
        this.moreSelectPosition = moreSelectPosition;
    }

    @Override
    public int getCount() {
        return sortArray.length; // 设置条目个数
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

        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.commodty_sort_item, null);
            viewHolder.tv_soft_item = (TextView) convertView.findViewById(R.id.tv_soft_item);
            viewHolder.iv_confirm_yes = (ImageView) convertView.findViewById(R.id.iv_confirm_yes);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // Row i shows sortArray[i], so getCount and this lookup stay in step; changing the array's
        // contents needs a notifyDataSetChanged to redraw.
        String sortData = sortArray[position];
        viewHolder.tv_soft_item.setText(sortData);

            // Both branches set color and visibility because a recycled view keeps its last
            // values. GONE also removes the check image's space from the row layout.
            if (moreSelectPosition == position) {
                viewHolder.tv_soft_item.setTextColor(Color.parseColor("#007DFF"));
                viewHolder.iv_confirm_yes.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_soft_item.setTextColor(Color.parseColor("#333333"));
                viewHolder.iv_confirm_yes.setVisibility(View.GONE);
            }

        return convertView;
    }



    class ViewHolder {
        private TextView tv_soft_item;
        private ImageView iv_confirm_yes;
    }


}
