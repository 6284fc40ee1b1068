/*
 * Shows saved delivery addresses as rows with name, phone, a one-line address and a
 * default-address marker, reusing rows through a ViewHolder stored in each view's tag. The paging
 * methods change the list given to the two-argument constructor and redraw. Each row's edit button
 * starts the address-edit screen.
 */
package com.gallevik.zxkjl.mhdh.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.activity.EditAddressActivity;
import com.gallevik.zxkjl.mhdh.bean.DefaultAddressDataBean;

import java.util.List;

public class ReceiverAddressAdapter extends BaseAdapter {
    private Context context;
    private List<DefaultAddressDataBean> data;
    private LayoutInflater inflater;

    /**
     * Leaves data and inflater null, so getCount, getView and the paging methods depend on the
     * two-argument constructor having been used.
     */
    public ReceiverAddressAdapter(Context context) {
        this.context = context;
    }
    /**
     * Keeps the caller's list by reference, so changes made through the paging methods show up in
     * that list.
     */
    public ReceiverAddressAdapter(Context context, List<DefaultAddressDataBean> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    public void addMore(List<DefaultAddressDataBean> data){
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * clear runs before addAll, so the argument must be a different list from the one held, or the
     * adapter ends up empty.
     */
    public void refreshData(List<DefaultAddressDataBean> data){
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }
    //在ListView网络加载时，请一定要先调用该方法然后调用addMore()方法，（位置一定要在创建该Adapter对象之后）！！！
    public void clearAllData(){
        data.clear();
        notifyDataSetChanged();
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
        // The position is used as the id, so ids are not stable when rows are added or removed
        // ahead of it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Inflates and looks up views only for a new row. A recycled row reuses the holder from
        // its tag.
        if (convertView == null){
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.lv_address_item, null);
            viewHolder.tv_receiver_name = (TextView) convertView.findViewById(R.id.tv_receiver_name);
            viewHolder.tv_receiver_cellphone = (TextView) convertView.findViewById(R.id.tv_receiver_cellphone);
            viewHolder.tv_receiver_home = (TextView) convertView.findViewById(R.id.tv_receiver_home);
            viewHolder.tv_address_edit = (TextView) convertView.findViewById(R.id.tv_address_edit);
            viewHolder.tv_address_delete = (TextView) convertView.findViewById(R.id.tv_address_delete);
            viewHolder.iv_default_select_orange = (ImageView) convertView.findViewById(R.id.iv_default_select_orange);
            viewHolder.iv_default_select_white  = (ImageView) convertView.findViewById(R.id.iv_default_select_white);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        DefaultAddressDataBean dataBean  = data.get(position);
        viewHolder.tv_receiver_name.setText(dataBean.getConsignee());
        viewHolder.tv_receiver_cellphone.setText(dataBean.getMobile());
        // Joins province, city and detail with single spaces, so "P", "C" and "Room 5" give "P C
        // Room 5". A null part appears as the text null.
        viewHolder.tv_receiver_home.setText(dataBean.getProvince()+" "+dataBean.getCity()+" "+dataBean.getDetail_address());

        // is_def must be non-null because equals is called on it. "1" shows the orange marker and
        // "0" the white one; any other value leaves both images as the recycled row last had them.
        String default_address = dataBean.getIs_def();
        if (default_address.equals("1")){
            viewHolder.iv_default_select_orange.setVisibility(View.VISIBLE);
            viewHolder.iv_default_select_white.setVisibility(View.GONE);
        }else if (default_address.equals("0")){
            viewHolder.iv_default_select_orange.setVisibility(View.GONE);
            viewHolder.iv_default_select_white .setVisibility(View.VISIBLE);
        }

        // Installed again on each bind. It starts EditAddressActivity with no extras, so nothing
        // identifying this row's address is passed on.
        viewHolder.tv_address_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, EditAddressActivity.class));
            }
        });


        return convertView;
    }


    /**
     * Caches the row's child views, is stored as the row tag and is created only when a new row is
     * inflated.
     */
    class ViewHolder{
        private TextView tv_receiver_name;
        private TextView tv_receiver_cellphone;
        private TextView tv_receiver_home;
        private TextView tv_address_edit;
        private TextView tv_address_delete;
        private ImageView iv_default_select_orange;
        private ImageView iv_default_select_white;
        private CheckBox cb_address_default;
    }
}
