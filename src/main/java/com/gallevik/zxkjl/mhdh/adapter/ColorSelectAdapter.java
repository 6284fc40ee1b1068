/*
 * Shows colour choices in an adapter view, one color_select_item per ColorDataBean. Each colour
 * image is loaded with Picasso, and a background marker is shown for the selected entries.
 * Selection lives in each bean's selected field rather than in the adapter, so changing it means
 * updating the beans and then notifying. The context-only constructor starts with an empty list,
 * and the two add methods either append or replace entries and then redraw.
 */
package com.gallevik.zxkjl.mhdh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.bean.ColorDataBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ColorSelectAdapter extends BaseAdapter {
    private Context context;
    private List<ColorDataBean> data;

    /**
     * Starts with its own empty ArrayList, so getCount and onlyAddAll work before any data
     * arrives.
     */
    public ColorSelectAdapter(Context context) {
        super();
        this.context = context;
        data = new ArrayList<ColorDataBean>();
    }

    /**
     * Keeps the given list as it is, so the add methods change the caller's list.
     */
    public ColorSelectAdapter(Context context, List<ColorDataBean> data) {
        super();
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ColorDataBean getItem(int i) {
        return data.get(i);
    }

    /**只添加数据**/
    public void onlyAddAll(List<ColorDataBean> datas) {
        data.addAll(datas);
        notifyDataSetChanged();
    }

    /**添加数据，并清空原数据**/
    public void clearAndAddAll(List<ColorDataBean> datas){
        data.clear();
        onlyAddAll(datas);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.color_select_item, null);
            holder.iv_color = (ImageView) view.findViewById(R.id.iv_color);
            holder.iv_color_background = (ImageView) view.findViewById(R.id.iv_color_background);
            holder.rl_color = (RelativeLayout) view.findViewById(R.id.rl_color);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ColorDataBean colorDataBean = data.get(i);
        String img = colorDataBean.getImg();
        // getSelected must not be null. Only the string "1" shows the marker, and any other value,
        // such as "0", hides it.
        if (colorDataBean.getSelected().equals("1")) {
            holder.iv_color_background.setVisibility(View.VISIBLE);
        } else {
            holder.iv_color_background.setVisibility(View.GONE);
        }
        // The same drawable is used while loading and on error, so the row shows it until the
        // image arrives or if loading fails.
        Picasso.with(context).load(img)
                .placeholder(R.mipmap.danmo_threex)
                .error(R.mipmap.danmo_threex).into(holder.iv_color);
        return view;
    }

    public class ViewHolder {
        public ImageView iv_color,iv_color_background;
        public RelativeLayout rl_color;
    }
}
