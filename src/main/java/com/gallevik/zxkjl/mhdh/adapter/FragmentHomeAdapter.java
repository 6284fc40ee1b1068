/*
 * Binds StockInfo rows showing size, usable stock and agent price, with add and subtract controls
 * around a quantity field. It owns a GVCommodityColorAdapter created in the constructor. The add
 * control on any row calls that adapter's addNum, so a press changes the count shown by the color
 * adapter rather than a number held here. Like the other stock adapters, it mutates the
 * constructor's list through addMore, refreshData and clearAllData, and restores focus to the last
 * tapped quantity field on each bind.
 */
package com.gallevik.zxkjl.mhdh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.bean.StockInfo;

import java.util.List;

/**
 * 首页条目的适配器
 */
public class FragmentHomeAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<StockInfo> data;

    /**
     * Created with the one-argument constructor, so it starts with an empty color list. It is
     * public, so code outside this class can attach it to a view and fill it.
     */
    public GVCommodityColorAdapter searchAdapter;

    public FragmentHomeAdapter(Context context, List<StockInfo> data) {
        this.context = context;
        inflater = LayoutInflater.from(context); // 得到填充器
        this.data = data;
        searchAdapter = new GVCommodityColorAdapter(context);
    }

    /**
     * Appends to the list given to the constructor; existing rows keep their positions.
     */
    public void addMore(List<StockInfo> data) {
        this.data.addAll(data);  // 在原先的基础上,增加新的内容
        notifyDataSetChanged(); // 更新数据
    }

    public void refreshData(List<StockInfo> data) {
        this.data.clear(); // 全部移除元素,原因下面有具体的说明
        this.data.addAll(data);  // data必须是一个新的地址值, 不然无法刷新数据
        notifyDataSetChanged(); // 更新数据
    }

    public void clearAllData() {
        data.clear();
        notifyDataSetChanged(); // 更新数据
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
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.fragment_home_item, null);
            viewHolder.tv_home_size = (TextView) convertView.findViewById(R.id.tv_home_size);
            viewHolder.tv_home_price = (TextView) convertView.findViewById(R.id.tv_home_price);
            viewHolder.tv_home_kucun = (TextView) convertView.findViewById(R.id.tv_home_kucun);
            viewHolder.tv_home_subtract_num = (TextView) convertView.findViewById(R.id.tv_home_subtract_num);
            viewHolder.et_home_num = (EditText) convertView.findViewById(R.id.et_home_num);
            viewHolder.tv_home_add_num = (TextView) convertView.findViewById(R.id.tv_home_add_num);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //加减事件
        StockInfo dataBean = data.get(position);
        viewHolder.tv_home_size.setText(dataBean.getSize());
        viewHolder.tv_home_kucun.setText("库存: " + dataBean.getUsable_qty());
        viewHolder.tv_home_price.setText("¥ " + dataBean.getAgent_price());
        // Every row's add control raises the same shared counter. Because the color adapter writes
        // that counter into each item it draws, one press raises the number shown for every color
        // by one.
        viewHolder.tv_home_add_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchAdapter.addNum();
            }
        });

        // The listener is set on each bind so it captures this row's position. Returning false
        // leaves the touch to the EditText, so the cursor and keyboard still work.
        viewHolder.et_home_num.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        mCurrentTouchedIndex = position;
                        break;
                }
                return false;
            }
        });
        // Clearing and then requesting focus on every bind keeps focus on the last tapped row
        // instead of on a recycled view.
        viewHolder.et_home_num.clearFocus();
        if (mCurrentTouchedIndex != -1 && mCurrentTouchedIndex == position) {
            viewHolder.et_home_num.requestFocus();
        }
        // Moves the cursor to the end of the field's current text.
        viewHolder.et_home_num.setSelection(viewHolder.et_home_num.getText().length());

        return convertView;
    }

    /**
     * Position of the quantity field last released by a touch; -1 means none has been tapped.
     */
    int mCurrentTouchedIndex = -1;

    class ViewHolder {
        public TextView tv_home_size;
        public TextView tv_home_price;
        public TextView tv_home_kucun;
        public TextView tv_home_subtract_num;
        public EditText et_home_num;
        public TextView tv_home_add_num;
    }

}
