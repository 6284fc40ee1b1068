/*
 * Renders coupon rows showing the amount, the spend threshold, the title, the description and the
 * validity dates, styled by coupon type and status. Rows with status "1" use accent colours, hide
 * the stamp image and get a click handler that opens the product search filtered by goodslimit.
 * Rows with status "2" and "3" are greyed and stamped with an image; for "3" the image is chosen
 * by state. Row views are recycled through a tag-stored holder, so each styling branch sets every
 * colour it controls.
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
import com.gallevik.zxkjl.mhdh.activity.ProductSelectActivity;
import com.gallevik.zxkjl.mhdh.bean.CouponDataBean;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CouponAdapter extends BaseAdapter {
    private Context context;
    private List<CouponDataBean> dataBeanList;

    public CouponAdapter(Context context) {
        this.context = context;
    }

    public CouponAdapter(Context context, List<CouponDataBean> dataBeanList) {
        this.context = context;
        this.dataBeanList = dataBeanList;
    }

    @Override
    public int getCount() {
        return dataBeanList.size();
    }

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
        String state = dataBean.getState();
        //优惠券金额
        String denomination = dataBean.getDenomination();
        //满多少钱
        String much = dataBean.getMuch();
        //优惠券类型
        String type = dataBean.getType();
        //商品限制类型
        String goodslimit = dataBean.getGoodslimit();
        String goods_id = dataBean.getGoods_id();
        String ids = dataBean.getIds();
        // The denomination and threshold are shown as given, without formatting; the currency sign
        // comes separately from tv_money below.
        viewHolder.tv_coupon_money.setText(denomination);
        viewHolder.tv_coupon_title.setText(title);
        viewHolder.tv_coupon_content.setText(activity_desc);
        viewHolder.tv_full_subtract.setText(much);

        // An empty end time shows only the start time; otherwise both are joined with " - ".
        if (end_time.equals("")) {
            viewHolder.tv_coupon_date.setText(begin_time);
        } else {
            viewHolder.tv_coupon_date.setText(begin_time + " - " + end_time);
        }

        // Type "1" shows a currency sign and hides the discount view, while type "2" blanks the
        // sign and shows the discount view. Any other type leaves whatever the recycled view last
        // showed.
        if (type.equals("1")) {
            viewHolder.tv_money.setText("¥");
            viewHolder.tv_discount.setVisibility(View.GONE);
        } else if (type.equals("2")) {
            viewHolder.tv_money.setText("");
            viewHolder.tv_discount.setVisibility(View.VISIBLE);
        }


        // Each status branch sets all seven text colours, so a view recycled from a row of another
        // status is fully repainted. For status "1" the stamp image is hidden and the amount
        // fields take the accent colour.
        if (status.equals("1")) {
            //未使用
            viewHolder.iv_is_effect.setVisibility(View.GONE);
            viewHolder.tv_money.setTextColor(context.getResources().getColor(R.color.color_EA3C18));
            viewHolder.tv_discount.setTextColor(context.getResources().getColor(R.color.color_EA3C18));
            viewHolder.tv_coupon_money.setTextColor(context.getResources().getColor(R.color.color_EA3C18));
            viewHolder.tv_full_subtract.setTextColor(context.getResources().getColor(R.color.color_EA3C18));
            viewHolder.tv_coupon_title.setTextColor(context.getResources().getColor(R.color.color_666666));
            viewHolder.tv_coupon_content.setTextColor(context.getResources().getColor(R.color.color_999999));
            viewHolder.tv_coupon_date.setTextColor(context.getResources().getColor(R.color.color_999999));
        } else if (status.equals("2")) {
            //已使用
            viewHolder.iv_is_effect.setVisibility(View.VISIBLE);
            viewHolder.tv_money.setTextColor(context.getResources().getColor(R.color.color_999999));
            viewHolder.tv_coupon_money.setTextColor(context.getResources().getColor(R.color.color_999999));
            viewHolder.tv_discount.setTextColor(context.getResources().getColor(R.color.color_999999));
            viewHolder.tv_full_subtract.setTextColor(context.getResources().getColor(R.color.color_999999));
            viewHolder.tv_coupon_title.setTextColor(context.getResources().getColor(R.color.color_999999));
            viewHolder.tv_coupon_content.setTextColor(context.getResources().getColor(R.color.color_999999));
            viewHolder.tv_coupon_date.setTextColor(context.getResources().getColor(R.color.color_999999));
            // For status "2" the shiyongx stamp is loaded by resource id through Picasso into the
            // image view made visible above.
            Picasso.with(context).load(R.mipmap.shiyongx).into(viewHolder.iv_is_effect);
        } else if (status.equals("3")) {
            //已过期或已失效
            viewHolder.iv_is_effect.setVisibility(View.VISIBLE);
            viewHolder.tv_money.setTextColor(context.getResources().getColor(R.color.color_999999));
            viewHolder.tv_coupon_money.setTextColor(context.getResources().getColor(R.color.color_999999));
            viewHolder.tv_discount.setTextColor(context.getResources().getColor(R.color.color_999999));
            viewHolder.tv_full_subtract.setTextColor(context.getResources().getColor(R.color.color_999999));
            viewHolder.tv_coupon_title.setTextColor(context.getResources().getColor(R.color.color_999999));
            viewHolder.tv_coupon_content.setTextColor(context.getResources().getColor(R.color.color_999999));
            viewHolder.tv_coupon_date.setTextColor(context.getResources().getColor(R.color.color_999999));
            // For status "3" the stamp depends on state: "1" loads guoqix, "2" loads shixiaox, and
            // any other state leaves whatever image the view already had.
            if (state.equals("1")) {
                Picasso.with(context).load(R.mipmap.guoqix).into(viewHolder.iv_is_effect);
            } else if (state.equals("2")) {
                Picasso.with(context).load(R.mipmap.shixiaox).into(viewHolder.iv_is_effect);
            }
        }

        // Only unused coupons open the product search. goodslimit decides which argument slot of
        // showCommoditySearch receives goods_id: 0 passes none, 1 (goods) the sixth (ids), 2 (brand)
        // the third (brandids), 3 (category) the second (cat_id).
        if (status.equals("1")) {
            // Each branch replaces the row's click listener. The anonymous listener captures
            // goods_id from this bind, so a recycled view opens the search for the coupon it now
            // shows.
            if (goodslimit.equals("0")) {
                //0全部商品通用
                viewHolder.ll_invited_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // All six filters empty means an unrestricted product search.
                        ProductSelectActivity.showCommoditySearch(context, "", "", "", "", "", "");
                    }
                });
            } else if (goodslimit.equals("1")) {
                //1指定商品通用
                viewHolder.ll_invited_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProductSelectActivity.showCommoditySearch(context, "", "", "", "", "", goods_id);
                    }
                });
            } else if (goodslimit.equals("2")) {
                //2指定品牌通用
                viewHolder.ll_invited_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProductSelectActivity.showCommoditySearch(context, "", "", goods_id, "", "", "");
                    }
                });
            } else if (goodslimit.equals("3")) {
                //3指定分类通用
                viewHolder.ll_invited_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProductSelectActivity.showCommoditySearch(context, "", goods_id, "", "", "", "");
                    }
                });
            }
        }


        return convertView;
    }

    /**
     * Child views found once at inflation and reused on every later bind of the same row view.
     */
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
