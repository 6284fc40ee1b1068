/*
 * Feeds a list of PicBeanData items to an AdapterView, one row per item, and marks exactly one row
 * as selected. The selected index lives in leftPosition, and getView compares it with each row's
 * position to choose between the orange and the white marker image. The list can be appended to,
 * replaced or emptied, and each of those calls notifyDataSetChanged so the view rebinds.
 * clearSelection only moves the index.
 */
package com.gallevik.zxkjl.mhdh.adapterstore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.bean.PicBeanData;

import java.util.List;

/**
 * 礼盒选择适配器
 */
public class GiftSelectAdapter extends BaseAdapter {

    /**
     * Backing list shared with the caller. The three-argument constructor keeps the passed
     * reference, so addMore, refreshData and clearAllData change that same list object.
     */
    private List<PicBeanData> data;

    //默认应该选择第一个
    private int leftPosition = 0;
    private Context context;
    private LayoutInflater inflater;

    public GiftSelectAdapter(Context context, int leftPosition) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.leftPosition = leftPosition;
    }

    public GiftSelectAdapter(Context context, List<PicBeanData> data, int leftPosition) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        this.leftPosition = leftPosition;
    }

    public void addMore(List<PicBeanData> data) {
        this.data.addAll(data);
        notifyDataSetChanged(); //重新刷新数据
    }

    /**
     * Clears and refills the existing list rather than swapping the reference. If the argument is
     * the backing list itself, clear empties it first and nothing is added back.
     */
    public void refreshData(List<PicBeanData> data) {
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged(); //重新刷新数据
    }

    public void clearAllData() {
        this.data.clear();
        notifyDataSetChanged(); //重新刷新数据
    }

    /**
     * Only stores the new selected index and does not notify. Rows pick up the change the next
     * time getView runs, for example after notifyDataSetChanged or one of the refresh methods
     * above.
     */
    public void clearSelection(int position) {
        leftPosition = position;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public PicBeanData getItem(int position) {
        return data.get(position);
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
            convertView = View.inflate(context, R.layout.gift_item, null);
            viewHolder.tv_gift = (TextView) convertView.findViewById(R.id.tv_gift);
            viewHolder.iv_gift_orange = (ImageView) convertView.findViewById(R.id.iv_gift_orange);
            viewHolder.iv_gift_white = (ImageView) convertView.findViewById(R.id.iv_gift_white);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        PicBeanData beanData = data.get(position);

        String gift_title=beanData.getIds();
        String gift_content=beanData.getPack_title();
        // The label joins ids and pack_title with one space, so ids "A1" and pack_title "Box" give
        // "A1 Box".
        viewHolder.tv_gift.setText(gift_title+" "+gift_content);
        // Both markers are set on every bind because convertView may be a recycled row that still
        // shows the previous item's marker state.
        if (leftPosition == position) {
           viewHolder.iv_gift_orange.setVisibility(View.VISIBLE);
           viewHolder.iv_gift_white.setVisibility(View.GONE);
        } else {
            viewHolder.iv_gift_orange.setVisibility(View.GONE);
            viewHolder.iv_gift_white.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        private TextView tv_gift;
        private ImageView iv_gift_orange;
        private ImageView iv_gift_white;
    }
}
