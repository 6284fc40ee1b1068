/*
 * Renders CouponDataBean coupons into rows of the coupon_adapter layout. getView fills in amount,
 * title, description, threshold and date range. It then uses type to decide whether the amount
 * gets a yen sign or the discount label, and status to pick between an accent colour scheme and an
 * all-color_999999 scheme with a status image. Rows are recycled through a ViewHolder in the view
 * tag. getItem returns the bean itself for callers that need the tapped coupon.
 */
package com.gallevik.zxkjl.mhdh.adapterstore;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.bean.CouponDataBean;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SelectCouponAdapter extends BaseAdapter {
    private Context context;
    /**
     * Only the two-argument constructor sets this list. getCount, getItem and getView all index
     * into it directly.
     */
    private List<CouponDataBean> dataBeanList;

    public SelectCouponAdapter(Context context) {
        this.context = context;
    }

    public SelectCouponAdapter(Context context, List<CouponDataBean> dataBeanList) {
        this.context = context;
        this.dataBeanList = dataBeanList;
    }

    @Override
    public int getCount() {
        return dataBeanList.size();
    }

    /**
     * Returns the typed bean rather than Object, so a click handler can read the coupon at that
     * position without a cast. A position outside the list throws from List.get.
     */
    @Override
    public CouponDataBean getItem(int position) {
        return dataBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflation and the nine view lookups happen once per new row. Later binds take the holder
        // back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.coupon_adapter, null);
            viewHolder.iv_is_effect = (ImageView) convertView.findViewById(R.id.iv_is_effect);
            viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            viewHolder.tv_coupon_money = (TextView) convertView.findViewById(R.id.tv_coupon_money);
            viewHolder.tv_discount = (TextView) convertView.findViewById(R.id.tv_discount);
            viewHolder.tv_full_subtract = (TextView) convertView.findViewById(R.id.tv_full_subtract);
            viewHolder.tv_coupon_title = (TextView) convertView.findViewById(R.id.tv_coupon_title);
            viewHolder.tv_coupon_content = (TextView) convertView.findViewById(R.id.tv_coupon_content);
            viewHolder.tv_coupon_date = (TextView) convertView.findViewById(R.id.tv_coupon_date);
            viewHolder.ll_invited_item = (RelativeLayout) convertView.findViewById(R.id.ll_invited_item);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CouponDataBean dataBean = dataBeanList.get(position);

        String title = dataBean.getTitle();
        String activity_desc = dataBean.getActivity_desc();
        String begin_time = dataBean.getBegin_time();
        String end_time = dataBean.getOver_time();
        String status = dataBean.getStatus();
        String denomination = dataBean.getDenomination();
        String much = dataBean.getMuch();
        String type = dataBean.getType();

        viewHolder.tv_coupon_money.setText(denomination);
        viewHolder.tv_coupon_title.setText(title);
        viewHolder.tv_coupon_content.setText(activity_desc);
        viewHolder.tv_full_subtract.setText(much);
        // An empty over_time shows only the begin time. Otherwise both are joined with " - ", so
        // begin "A" and over "B" give "A - B". over_time must be non-null here, since equals is
        // called on it.
        if (end_time.equals("")) {
            viewHolder.tv_coupon_date.setText(begin_time);
        } else {
            viewHolder.tv_coupon_date.setText(begin_time + " - " + end_time);
        }

        // Type "1" puts the yen sign before the amount and hides tv_discount. Type "2" empties the
        // sign and shows tv_discount instead. Any other type leaves both as the recycled row had
        // them.
        if (type.equals("1")) {
            viewHolder.tv_money.setText("\u00a5");
            viewHolder.tv_discount.setVisibility(View.GONE);
        } else if (type.equals("2")) {
            viewHolder.tv_money.setText("");
            viewHolder.tv_discount.setVisibility(View.VISIBLE);
        }

        // Status "1" hides the status image and colours the four amount fields with color_EA3C18.
        // The title gets color_666666, and the description and date get color_999999.
        if (status.equals("1")) {
            viewHolder.iv_is_effect.setVisibility(View.GONE);
            viewHolder.tv_money.setTextColor(context.getResources().getColor(R.color.color_EA3C18));
            viewHolder.tv_discount.setTextColor(context.getResources().getColor(R.color.color_EA3C18));
            viewHolder.tv_coupon_money.setTextColor(context.getResources().getColor(R.color.color_EA3C18));
            viewHolder.tv_full_subtract.setTextColor(context.getResources().getColor(R.color.color_EA3C18));
            viewHolder.tv_coupon_title.setTextColor(context.getResources().getColor(R.color.color_666666));
            viewHolder.tv_coupon_content.setTextColor(context.getResources().getColor(R.color.color_999999));
            viewHolder.tv_coupon_date.setTextColor(context.getResources().getColor(R.color.color_999999));
        } else if (status.equals("2")) {
            viewHolder.iv_is_effect.setVisibility(View.VISIBLE);
            viewHolder.tv_money.setTextColor(context.getResources().getColor(R.color.color_999999));
            viewHolder.tv_coupon_money.setTextColor(context.getResources().getColor(R.color.color_999999));
            viewHolder.tv_discount.setTextColor(context.getResources().getColor(R.color.color_999999));
            viewHolder.tv_full_subtract.setTextColor(context.getResources().getColor(R.color.color_999999));
            viewHolder.tv_coupon_title.setTextColor(context.getResources().getColor(R.color.color_999999));
            viewHolder.tv_coupon_content.setTextColor(context.getResources().getColor(R.color.color_999999));
            viewHolder.tv_coupon_date.setTextColor(context.getResources().getColor(R.color.color_999999));
            Picasso.with(context)
                    .load(R.mipmap.shiyongx)
                    .into(viewHolder.iv_is_effect);
        } else if (status.equals("3")) {
            viewHolder.iv_is_effect.setVisibility(View.VISIBLE);
            viewHolder.tv_money.setTextColor(context.getResources().getColor(R.color.color_999999));
            viewHolder.tv_coupon_money.setTextColor(context.getResources().getColor(R.color.color_999999));
            viewHolder.tv_discount.setTextColor(context.getResources().getColor(R.color.color_999999));
            viewHolder.tv_full_subtract.setTextColor(context.getResources().getColor(R.color.color_999999));
            viewHolder.tv_coupon_title.setTextColor(context.getResources().getColor(R.color.color_999999));
            viewHolder.tv_coupon_content.setTextColor(context.getResources().getColor(R.color.color_999999));
            viewHolder.tv_coupon_date.setTextColor(context.getResources().getColor(R.color.color_999999));
            Picasso.with(context)
                    .load(R.mipmap.shixiaox)
                    .into(viewHolder.iv_is_effect);
        }


        return convertView;
    }


    class ViewHolder {
        private ImageView iv_is_effect;
        private TextView tv_money;
        private TextView tv_coupon_money;
        private TextView tv_discount;
        private TextView tv_full_subtract;
        private TextView tv_coupon_title;
        private TextView tv_coupon_content;
        private TextView tv_coupon_date;
        private RelativeLayout ll_invited_item;


    }
}
