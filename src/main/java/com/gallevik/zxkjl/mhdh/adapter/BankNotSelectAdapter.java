/*
 * Lists BankList items in lv_my_bank rows, showing the bank name, holder name and card number,
 * plus a bank image loaded with Picasso. View lookups are cached in a ViewHolder stored as the row
 * tag. The list from the constructor is held as given and read on each getCount and getView call,
 * so changes to it appear once the adapter is notified.
 */
package com.gallevik.zxkjl.mhdh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.beanstore.BankList;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BankNotSelectAdapter extends BaseAdapter {

    private Context context;
    private List<BankList> bankLists;

    /**
     * Keeps the caller's list reference. The list must be non-null, because getCount reads its
     * size.
     */
    public BankNotSelectAdapter(Context context, List<BankList> bankLists) {
        this.context = context;
        this.bankLists = bankLists;
    }

    @Override
    public int getCount() {
        return bankLists.size();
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
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.lv_my_bank, null);
            holder.iv_bank_pic = (ImageView) convertView.findViewById(R.id.iv_bank_pic);
            holder.tv_bank_name = (TextView) convertView.findViewById(R.id.tv_bank_name);
            holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
            holder.tv_bank_number = (TextView) convertView.findViewById(R.id.tv_bank_number);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every text view is set on each call, so a recycled row shows only this position's card.
        BankList item = bankLists.get(position);
        String bank_name = item.getBank();
        String bank_user = item.getName();
        String bank_card = item.getAccount();
        String bank_pic = item.getImg();

        holder.tv_bank_name.setText(bank_name);
        holder.tv_username.setText(bank_user);
        holder.tv_bank_number.setText(bank_card);

        // When there is no image URL, the bundled empty picture is loaded from resources, so every
        // row, including a recycled one, gets an image set in this call.
        if (bank_pic == null) {
            Picasso.with(context).load(R.mipmap.yongjin_empty_threex)
                    .placeholder(R.mipmap.yongjin_empty_threex)
                    .error(R.mipmap.yongjin_empty_threex).into(holder.iv_bank_pic);
        } else {
            // The same drawable serves as the placeholder while the download runs and as the image
            // kept if it fails.
            Picasso.with(context).load(bank_pic)
                    .placeholder(R.mipmap.yongjin_empty_threex)
                    .error(R.mipmap.yongjin_empty_threex).into(holder.iv_bank_pic);
        }
        return convertView;
    }

    class ViewHolder {
        private ImageView iv_bank_pic;
        private TextView tv_bank_name, tv_username, tv_bank_number;
    }
}
