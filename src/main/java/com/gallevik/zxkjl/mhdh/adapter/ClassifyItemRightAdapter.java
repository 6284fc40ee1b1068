/*
 * Feeds the right-hand category list, showing each CommodityClassifyDataBean's name in a
 * classify_rightlist_item row. One position is marked as selected: its name turns blue and a
 * confirm icon appears, while every other row is grey with no icon. Rows are recycled through a
 * ViewHolder stored in the view tag. The caller's list is changed in place by the mutators, which
 * then notify the list.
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
import com.gallevik.zxkjl.mhdh.bean.CommodityClassifyDataBean;

import java.util.List;

public class ClassifyItemRightAdapter extends BaseAdapter {
    private Context context;
    private List<CommodityClassifyDataBean> data;
    private LayoutInflater inflater;

    /**
     * Starts at 0 but is always replaced by the constructor argument. getView is the only place
     * that reads it.
     */
    private int selectedPosition = 0;

    /**
     * The list is kept by reference, not copied, so the caller and the mutators share it.
     */
    public ClassifyItemRightAdapter(Context context, List<CommodityClassifyDataBean> data, int selectedPosition) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        this.selectedPosition = selectedPosition;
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
     * Moves the check mark by storing the index. Call notifyDataSetChanged afterwards to repaint
     * the visible rows.
     */
    public void clearSelection(int position) {
       selectedPosition = position;
    }

    @Override
    public int getCount() {
        return data.size();
    }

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
        // The text and icon views are looked up once per inflated row and cached in the tag.
        if(view == null){
            viewHolder = new ViewHolder();
            view = View.inflate(context, R.layout.classify_rightlist_item,null);
            viewHolder.tv_rightlist_item = (TextView) view.findViewById(R.id.tv_rightlist_item);
            viewHolder.iv_confirm_select = (ImageView) view.findViewById(R.id.iv_confirm_select);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) view.getTag();
        }
        CommodityClassifyDataBean commodityClassifyDataBean = data.get(i);
        viewHolder.tv_rightlist_item.setText(commodityClassifyDataBean.getCat_name());
        // Colour and icon visibility are set in both branches, so a reused row never keeps the
        // check mark of the row it showed before. Example: with selectedPosition 0 and three rows,
        // only the first row shows the icon.
        if(selectedPosition == i){
            viewHolder.tv_rightlist_item.setTextColor(Color.parseColor("#007DFF"));
            viewHolder.iv_confirm_select.setVisibility(View.VISIBLE);
        }else{
            viewHolder.tv_rightlist_item.setTextColor(Color.parseColor("#333333"));
            viewHolder.iv_confirm_select.setVisibility(View.GONE);
        }
        return view;
    }

    class ViewHolder{
        private TextView tv_rightlist_item;
        private ImageView iv_confirm_select;
    }
}
