/*
 * Builds rows from a return-detail form layout with a reason area, a take-photo area and three
 * photo slots, each slot holding an image and a delete icon. getCount returns the constant 10, and
 * getView binds no values from data, so every row is the same inflated layout with click listeners
 * attached to the reason and take-photo areas. addMore, refreshData and clearAllData change the
 * held list and call notifyDataSetChanged, but the row count does not depend on that list.
 */
package com.gallevik.zxkjl.mhdh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.bean.BrandClassifyDataBean;

import java.util.List;

public class ReturnProductDetailAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<BrandClassifyDataBean> data;


    /**
     * Leaves data null, so addMore, refreshData and clearAllData need the two-argument
     * constructor.
     */
    public ReturnProductDetailAdapter(Context context) {
        this.context = context;
    }

    /**
     * Holds the caller's list by reference, so the list-changing methods below modify that same
     * list object.
     */
    public ReturnProductDetailAdapter(Context context, List<BrandClassifyDataBean> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    public void addMore(List<BrandClassifyDataBean> addData) {
        data.addAll(addData);
        notifyDataSetChanged();
    }

    public void refreshData(List<BrandClassifyDataBean> refreshData) {
        data.clear();
        data.addAll(refreshData);
        notifyDataSetChanged();
    }

    public void clearAllData() {
        data.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Fixed at ten, so the list view asks getView for positions 0 to 9 whatever data holds.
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

        // Once per newly inflated row, looks up the reason area, the take-photo area, the three
        // photo containers, their images and their delete icons. These are kept in the tag for
        // recycled rows.
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.return_product_detail_item, null);
            viewHolder.rl_return_product_reason = (RelativeLayout) convertView.findViewById(R.id.rl_return_product_reason);
            //拍照
            viewHolder.rl_take_photo = (RelativeLayout) convertView.findViewById(R.id.rl_take_photo);
            viewHolder.rl_first_photo = (RelativeLayout) convertView.findViewById(R.id.rl_first_photo);
            viewHolder.rl_second_photo = (RelativeLayout) convertView.findViewById(R.id.rl_second_photo);
            viewHolder.rl_third_photo = (RelativeLayout) convertView.findViewById(R.id.rl_third_photo);

            viewHolder.iv_first_photo = (ImageView) convertView.findViewById(R.id.iv_first_photo);
            viewHolder.iv_second_photo = (ImageView) convertView.findViewById(R.id.iv_second_photo);
            viewHolder.iv_third_photo = (ImageView) convertView.findViewById(R.id.iv_third_photo);

            viewHolder.iv_first_photo_delete = (ImageView) convertView.findViewById(R.id.iv_first_photo_delete);
            viewHolder.iv_second_photo_delete = (ImageView) convertView.findViewById(R.id.iv_second_photo_delete);
            viewHolder.iv_third_photo_delete = (ImageView) convertView.findViewById(R.id.iv_third_photo_delete);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Listeners are set on every bind, not only on inflation, so each call replaces the
        // listener a recycled row carried before.
        viewHolder.rl_return_product_reason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        viewHolder.rl_take_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



            }
        });


        return convertView;
    }

    class ViewHolder {

        private RelativeLayout rl_return_product_reason, rl_take_photo;
        private RelativeLayout rl_first_photo, rl_second_photo, rl_third_photo;
        private ImageView iv_first_photo, iv_second_photo, iv_third_photo;
        private ImageView iv_first_photo_delete, iv_second_photo_delete, iv_third_photo_delete;

    }

}
