/*
 * Binds SeatProBean products to rows of the seat_pro_adapter layout. Each row shows a title, a
 * struck-through market price, a discount price, a free-postage badge and a buy button whose text
 * and style follow is_buy. Tapping a row opens a detail screen chosen by the same is_buy value and
 * passes the product id. Rows are recycled through a ViewHolder kept in the view tag, and product
 * images load asynchronously with Picasso.
 */
package com.gallevik.zxkjl.mhdh.adapterstore;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.activity.CommodityDetailActivity;
import com.gallevik.zxkjl.mhdh.activitystore.StoreDetailActivity;
import com.gallevik.zxkjl.mhdh.beanseat.SeatProBean;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SeatProAdapter extends BaseAdapter {
    private Context context;
    /**
     * Read directly by getCount and getView. Only the two-argument constructor sets it.
     */
    private List<SeatProBean> dataBeanList;

    public SeatProAdapter(Context context, List<SeatProBean> dataBeanList) {
        this.context = context;
        this.dataBeanList = dataBeanList;
    }

    public SeatProAdapter(Context context) {
        this.context=context;
    }

    @Override
    public int getCount() {
        return dataBeanList.size();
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
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.seat_pro_adapter, null);
            viewHolder.iv_commodity_picture = (ImageView) convertView.findViewById(R.id.iv_commodity_picture);
            viewHolder.iv_baoyou=(ImageView) convertView.findViewById(R.id.iv_baoyou);
            viewHolder.tv_commodity_title = (TextView) convertView.findViewById(R.id.tv_commodity_title);
            viewHolder.tv_commodity_market_price = (TextView) convertView.findViewById(R.id.tv_commodity_market_price);
            viewHolder.tv_pre_sale = (TextView) convertView.findViewById(R.id.tv_pre_sale);
            viewHolder.tv_sale_price = (TextView) convertView.findViewById(R.id.tv_sale_price);
            viewHolder.tv_go_buy = (TextView) convertView.findViewById(R.id.tv_go_buy);
            viewHolder.zhezhao = (RelativeLayout) convertView.findViewById(R.id.zhezhao);
            viewHolder.rl_commodity_item = (RelativeLayout) convertView.findViewById(R.id.rl_commodity_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        SeatProBean seatProBean = dataBeanList.get(position);
        String pic_pro=seatProBean.getPic();
        String pro_id=seatProBean.getProduct_id();
        String pro_name=seatProBean.getProduct_name();
        String market_price=seatProBean.getMarket_price();
        String discount=seatProBean.getDiscount_price();
        String is_buy=seatProBean.getIs_buy();


        viewHolder.tv_commodity_title.setText(pro_name);
        // The strike-through flag is OR-ed into the existing paint flags so any flags already set
        // stay set. Repeating this on a recycled row changes nothing, because OR-ing the same bit
        // again is a no-op.
        viewHolder.tv_commodity_market_price.getPaint().setFlags(viewHolder.tv_commodity_market_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);     //中间划线
        viewHolder.tv_commodity_market_price.setText("\u00a5" + market_price);
        viewHolder.tv_sale_price.setText("\u00a5" + discount);

        // Only "1" shows the free-postage badge, and any other non-null value hides it. When
        // free_fee is null the visibility is left untouched, so a recycled row keeps the badge
        // state set for its previous item.
        String isFreePostage = seatProBean.getFree_fee();
        if (isFreePostage != null) {
            if (isFreePostage.equals("1")) {
                viewHolder.iv_baoyou.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iv_baoyou.setVisibility(View.GONE);
            }
        }
        //判断商品是否开售
        if (is_buy.equals("1")) {
            viewHolder.tv_go_buy.setText("去购买");
            viewHolder.tv_go_buy.setTextColor(context.getResources().getColor(R.color.color_ffffff));
            viewHolder.tv_go_buy.setBackgroundResource(R.drawable.shape_together_bg);
        } else if (is_buy.equals("0")) {
            viewHolder.tv_go_buy.setText("未开售");
            viewHolder.tv_go_buy.setTextColor(context.getResources().getColor(R.color.color_999999));
            viewHolder.tv_go_buy.setBackgroundResource(R.drawable.shape_seat_finish_bg);
        }
        // A fresh listener is attached on every bind, replacing the one from any earlier use of
        // the row. It captures this position's is_buy and pro_id, so a tap acts on the item
        // currently shown. "0" opens StoreDetailActivity and "1" opens CommodityDetailActivity,
        // both with "2" as the third argument; any other value does nothing.
        viewHolder.rl_commodity_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_buy.equals("0")) {
                    StoreDetailActivity.openCommodityDetail(context, pro_id, "2");
                } else if (is_buy.equals("1")) {
                    CommodityDetailActivity.openCommodityDetail(context, pro_id, "2");

                }
            }

        });
        // The shared placeholder/error image is set first, so a recycled row does not keep showing
        // the previous product's picture while the new one loads.
        Picasso.with(context)
                .load(pic_pro)
                .placeholder(R.mipmap.danmo_threex)
                .error(R.mipmap.danmo_threex)
                .into(viewHolder.iv_commodity_picture);
        return convertView;
    }

    class ViewHolder {
        private ImageView iv_baoyou;
        private ImageView iv_commodity_picture;
        private TextView tv_commodity_title;
        private TextView tv_commodity_market_price;
        private TextView tv_pre_sale;
        private TextView tv_sale_price;
        private TextView tv_go_buy;
        private RelativeLayout zhezhao;
        private RelativeLayout rl_commodity_item;

    }
}
