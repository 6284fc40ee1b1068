/*
 * Fills each cell of an adapter-backed grid or list with one HistoryBean from the supplied list:
 * the product name, the agent price split across two text views, the market price drawn struck
 * through, a sales count line and an image loaded by Picasso. Recycled cells reuse the child views
 * found on first inflation through a ViewHolder kept in the view's tag, so getView looks up child
 * views only once per inflated cell.
 */
package com.gallevik.zxkjl.mhdh.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.bean.HistoryBean;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GuessAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, not copied, so getCount, getItem and getView all index into the caller's
     * own list.
     */
    private List<HistoryBean> historyBeanList;

    public GuessAdapter(Context context, List<HistoryBean> historyBeanList){
        this.context = context;
        this.historyBeanList = historyBeanList;
    }

    @Override
    public int getCount() {
        return historyBeanList.size();
    }

    @Override
    public HistoryBean getItem(int position) {
        return historyBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes whenever entries before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no recycled cell is available, so one is inflated and its child
        // views are cached in a ViewHolder set as the tag, which the else branch reads back.
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.guess_gv_item,null);
            viewHolder.iv_commodity_picture = (ImageView) convertView.findViewById(R.id.iv_commodity_picture);
            viewHolder.tv_commodity_title = (TextView) convertView.findViewById(R.id.tv_commodity_title);
            viewHolder.tv_commodity_market_price = (TextView) convertView.findViewById(R.id.tv_commodity_market_price);
            viewHolder.tv_commodity_order_price_head = (TextView) convertView.findViewById(R.id.tv_commodity_order_price_head);
            viewHolder.tv_commodity_order_price_foot = (TextView) convertView.findViewById(R.id.tv_commodity_order_price_foot);
            viewHolder.tv_commodity_sale_num = (TextView) convertView.findViewById(R.id.tv_commodity_sale_num);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }

        HistoryBean historyBean = historyBeanList.get(position);
        String product_name = historyBean.getProduct_name();
        //显示商品的名称
        viewHolder.tv_commodity_title.setText(product_name);

        //显示折扣价
        String discount_price= historyBean.getAgent_price();
        // A price with a decimal point is split into an integer part for the head view and
        // decimals for the foot view; without a point the whole string follows the ¥ sign and the
        // foot is empty.
        if(discount_price.contains(".")){
            String int_price = discount_price.substring(0,discount_price.indexOf("."));
            if (int_price.equals("0")) {
                viewHolder.tv_commodity_order_price_head.setText(int_price);
                viewHolder.tv_commodity_order_price_foot.setText("");
            }
            //截取字符串后两位
            String decimal_price = discount_price.substring(discount_price.length() - 2, discount_price.length());
            String one_decimal = decimal_price.substring(0,1);
            String last_ecimal = decimal_price.substring(1,2);

            // A trailing zero is dropped, so "12.50" shows "¥12." in the head and "5" in the foot.
            if(last_ecimal.equals("0")&&!one_decimal.equals("0")){
                viewHolder.tv_commodity_order_price_head.setText("¥"+int_price+".");
                viewHolder.tv_commodity_order_price_foot.setText(one_decimal);
            }
            else if(one_decimal.equals("0")&&last_ecimal.equals("0")){
                viewHolder.tv_commodity_order_price_head.setText("¥"+int_price);
                viewHolder.tv_commodity_order_price_foot.setText("");
            }else {
                viewHolder.tv_commodity_order_price_head.setText("¥"+int_price+".");
                viewHolder.tv_commodity_order_price_foot.setText(decimal_price);
            }
        }else{
            viewHolder.tv_commodity_order_price_head.setText("¥"+discount_price);
            viewHolder.tv_commodity_order_price_foot.setText("");
        }

        //显示市场价加删除线
        viewHolder.tv_commodity_market_price.getPaint().setFlags(viewHolder.tv_commodity_market_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        viewHolder.tv_commodity_market_price.setText("¥" + historyBean.getMarket_price());

        //显示商品销量
        viewHolder.tv_commodity_sale_num.setText("已有" + historyBean.getSale_num() + "人购买");

        //加载商品图片
        Picasso.with(context).load(historyBean.getImg()).placeholder(R.mipmap.shuangmo_threex).error(R.mipmap.shuangmo_threex).into(viewHolder.iv_commodity_picture);

        return convertView;
    }

    /**
     * Caches the child views of one inflated cell so that recycled cells skip findViewById.
     */
    class ViewHolder{

        public ImageView iv_commodity_picture;
        public TextView tv_commodity_title;
        public TextView tv_commodity_order_price_head;
        public TextView tv_commodity_order_price_foot;
        public TextView tv_commodity_market_price;
        public TextView tv_commodity_sale_num;

    }
}
