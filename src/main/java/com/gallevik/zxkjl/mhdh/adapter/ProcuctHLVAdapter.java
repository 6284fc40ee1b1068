/*
 * Lists color choices as text chips and highlights the one at selectedPosition with white text on
 * the selected background, while the others get dark text on the default background. Callers set
 * the highlighted index through clearSelection and change the list through the paging methods,
 * which redraw.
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

public class ProcuctHLVAdapter extends BaseAdapter {
    private Context context;
    private List<CommodityColorDataBean> data;
    private LayoutInflater inflater;
    /**
     * Starts at 0, so the first chip is highlighted before any selection is made. An index outside
     * the list, such as -1, highlights none.
     */
    private int selectedPosition = 0;// 选中的位置

    public ProcuctHLVAdapter(Context context, List<CommodityColorDataBean> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    public void addMore(List<CommodityColorDataBean> data) {
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public void refreshData(List<CommodityColorDataBean> data) {
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    //在ListView网络加载时，请一定要先调用该方法然后调用addMore()方法，（位置一定要在创建该Adapter对象之后）！！！
    public void clearAllData() {
        data.clear();
        notifyDataSetChanged();
    }


    //点击选中的方法
    public void clearSelection(int position) {
        // Only stores the index. The caller must call notifyDataSetChanged afterwards before the
        // new highlight is drawn.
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
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.product_hlv_item, null);
            viewHolder.tv_product_hlv = (TextView) convertView.findViewById(R.id.tv_product_hlv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CommodityColorDataBean dataBean = data.get(position);
        // Text is set on every bind. Text color and background are set in both branches below
        // because a recycled chip may still carry the other style. With selectedPosition 2, only
        // position 2 gets #ffffff.
        viewHolder.tv_product_hlv.setText(dataBean.getBrandColor());

        //设置背景，字体的颜色
        if (selectedPosition == position){
            viewHolder.tv_product_hlv.setTextColor(Color.parseColor("#ffffff"));
            viewHolder.tv_product_hlv.setBackgroundResource(R.drawable.shape_commodity_density_bg);
        }else {
            viewHolder.tv_product_hlv.setTextColor(Color.parseColor("#333333"));
            viewHolder.tv_product_hlv.setBackgroundResource(R.drawable.shape_commodity_density_default_bg);
        }
        return convertView;

    }

    class ViewHolder {
        private TextView tv_product_hlv;
    }
}
