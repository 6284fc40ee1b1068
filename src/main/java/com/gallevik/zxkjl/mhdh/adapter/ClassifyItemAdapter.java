/*
 * Feeds the left-hand category column, with one classify_leftlist_item row per
 * CommodityClassifyDataBean labelled with its category name. The adapter tracks a single
 * highlighted position. getView paints that row with blue text, a white background and a visible
 * marker line, and paints all other rows grey with the marker hidden. The constructor's list is
 * shared with the caller and changed in place by the mutators, which then notify the ListView.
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
import com.gallevik.zxkjl.mhdh.bean.CommodityClassifyDataBean;

import java.util.List;

/**
 * 描述: 商品分类中左边listView显示的Adapter
 */
public class ClassifyItemAdapter extends BaseAdapter {

    private Context context;
    private List<CommodityClassifyDataBean> data;
    private LayoutInflater inflater;

    /**
     * Index of the highlighted row. It is only compared with row positions, so a value outside 0
     * to count-1 highlights nothing.
     */
    private int leftPosition = 0;

    public ClassifyItemAdapter(Context context, List<CommodityClassifyDataBean> data, int leftPosition) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        this.leftPosition = leftPosition;
    }

    public void addMore(List<CommodityClassifyDataBean> data){
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public void refreshData(List<CommodityClassifyDataBean> data){
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public void clearAllData(){
        this.data.clear();
        notifyDataSetChanged();
    }

    /**
     * Only stores the new position. The caller must call notifyDataSetChanged afterwards, or rows
     * already on screen keep their old highlight.
     */
    public void clearSelection(int position) {
        leftPosition = position;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    /**
     * Returns the bean itself. An index outside the list throws IndexOutOfBoundsException.
     */
    @Override
    public CommodityClassifyDataBean getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Inflates the layout and finds the label and line views only for a new row. Recycled rows
        // take the holder from their tag.
        if(view == null){
            viewHolder = new ViewHolder();
            view = View.inflate(context, R.layout.classify_leftlist_item,null);
            viewHolder.tv_leftlist_item = (TextView) view.findViewById(R.id.tv_leftlist_item);
            viewHolder.view_blue_line = view.findViewById(R.id.view_blue_line);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) view.getTag();
        }

        CommodityClassifyDataBean commodityClassifyDataBean = data.get(i);
        viewHolder.tv_leftlist_item.setText(commodityClassifyDataBean.getCat_name());

        // Both branches set text colour, background and line visibility, because a recycled row
        // may still carry the highlighted look of another position. Example: with leftPosition 2,
        // row 2 turns blue and shows the line, while rows 0, 1 and 3 turn grey.
        if(leftPosition == i){
            viewHolder.tv_leftlist_item.setTextColor(Color.parseColor("#007DFF"));
            viewHolder.tv_leftlist_item.setBackgroundResource(R.color.color_ffffff);
            viewHolder.view_blue_line.setVisibility(View.VISIBLE);
        }else{
            viewHolder.tv_leftlist_item.setTextColor(Color.parseColor("#333333"));
            viewHolder.tv_leftlist_item.setBackgroundResource(R.color.color_F6F6F6);
            viewHolder.view_blue_line.setVisibility(View.GONE);
        }
        return view;
    }

    class ViewHolder{
        private TextView tv_leftlist_item;
        private View view_blue_line;
    }
}
