/*
 * Shows income and expense detail records as rows with an amount, a description, a time and a type
 * icon. getCount and getView read straight from the list given to the constructor. getView keeps a
 * ViewHolder in each row's tag, so findViewById runs only once per inflated row. The icon is
 * picked from the record's account type code.
 */
package com.gallevik.zxkjl.mhdh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.beanstore.DetailDataBean;
import com.squareup.picasso.Picasso;

import java.util.List;

public class IncomeExpendAdapter extends BaseAdapter {

    private Context context;
    private List<DetailDataBean> dataBeanList;

    public IncomeExpendAdapter(Context context, List<DetailDataBean> dataBeanList) {
        this.context = context;
        this.dataBeanList = dataBeanList;
    }

    @Override
    public int getCount() {
        return dataBeanList.size();
    }

    /**
     * Returns null for every position, so item data can only be reached through the list passed to
     * the constructor.
     */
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
            convertView = View.inflate(context, R.layout.income_expend_adapter, null);

            viewHolder.tv_income_money = convertView.findViewById(R.id.tv_income_money);
            viewHolder.tv_kind_name = convertView.findViewById(R.id.tv_kind_name);
            viewHolder.tv_do_name = convertView.findViewById(R.id.tv_do_name);
            viewHolder.tv_time = convertView.findViewById(R.id.tv_time);
            viewHolder.iv_money = convertView.findViewById(R.id.iv_money);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // position must be a valid index into the list, since get is called on it directly.
        DetailDataBean dataBean =dataBeanList.get(position);

        String account_type = dataBean.getAccount_type();
        String account = dataBean.getAccount();
        String content = dataBean.getOption_desc();
        String date = dataBean.getUpdate_date();
        viewHolder.tv_kind_name.setText(content);
        // The amount string is shown as it is after a yen sign, so "12.50" becomes "¥12.50"; no
        // number formatting is applied.
        viewHolder.tv_income_money.setText("¥"+account);
        viewHolder.tv_time.setText(date);

        // account_type must not be null, because equals is called on it. Codes "1" to "4" each map
        // to one drawable, which is used as the image, the placeholder and the error image. Any
        // other code sets no image, so a recycled row keeps the icon it showed last.
        if(account_type.equals("1")){
            Picasso.with(context).load(R.mipmap.yongjin_income_threex).placeholder(R.mipmap.yongjin_income_threex)
                    .error(R.mipmap.yongjin_income_threex).into(viewHolder.iv_money);
        }else if(account_type.equals("2")){
            Picasso.with(context).load(R.mipmap.buy_threex).placeholder(R.mipmap.buy_threex)
                    .error(R.mipmap.buy_threex).into(viewHolder.iv_money);
        }else if(account_type.equals("3")){
            Picasso.with(context).load(R.mipmap.tixian_store_threex).placeholder(R.mipmap.tixian_store_threex)
                    .error(R.mipmap.tixian_store_threex).into(viewHolder.iv_money);
        }else if(account_type.equals("4")){
            Picasso.with(context).load(R.mipmap.chongzhi_store_threex).placeholder(R.mipmap.chongzhi_store_threex)
                    .error(R.mipmap.chongzhi_store_threex).into(viewHolder.iv_money);
        }

        return convertView;
    }

    class ViewHolder {
        private TextView tv_income_money, tv_kind_name, tv_do_name, tv_time;
        private ImageView iv_money;
    }
}
