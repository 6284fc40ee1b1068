/*
 * Lists bank cards for selection. Each row shows the bank name, the holder name, the last four
 * characters of the account and a bank image. A check icon appears only on the row whose position
 * equals moreSelectPosition. clearSelection sets that position without notifying, so the mark
 * moves when rows are next bound.
 */
package com.gallevik.zxkjl.mhdh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.beanstore.BankList;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 选择银行卡adapter
 */

public class SelectBankAdapter extends BaseAdapter {

    private List<BankList> bankLists;
    private Context context;
    private LayoutInflater inflater;

    /**
     * Index of the marked row. It starts at 10000, which no position reaches unless the list has
     * more than 10000 entries, so at first no row is marked.
     */
    private int moreSelectPosition = 10000;

    public SelectBankAdapter(Context context, List<BankList> bankLists) {
        this.context = context;
        this.bankLists = bankLists;
        this.inflater = LayoutInflater.from(context);
    }


    /**
     * 在这里得到选中的item
     */
    public void clearSelection(int position) {
        moreSelectPosition = position;
    }

    @Override
    public int getCount() {
        return bankLists.size();
    }

    @Override
    public BankList getItem(int position) {
        return bankLists.get(position);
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
            convertView = View.inflate(context, R.layout.lv_select_bank, null);
            viewHolder.tv_bank_name = (TextView) convertView.findViewById(R.id.tv_bank_name);
            viewHolder.tv_bank_number = (TextView) convertView.findViewById(R.id.tv_bank_number);
            viewHolder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
            viewHolder.iv_bank_pic = (ImageView) convertView.findViewById(R.id.iv_bank_pic);
            viewHolder.iv_select_bank = (ImageView) convertView.findViewById(R.id.iv_select_bank);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        BankList bankList = bankLists.get(position);
        bankList.getId();
        String bank_name = bankList.getBank();
        String bank_user = bankList.getName();
        String bank_card = bankList.getAccount();
        String bank_pic = bankList.getImg();
        // bank_card must be non-null. With account "12345678" the substring runs from index 4 to 8
        // and the row shows 尾号5678. Accounts shorter than four characters leave tv_bank_number as
        // it was.
        if (bank_card.length() >= 4) {
            String card = bank_card.substring(bank_card.length() - 4, bank_card.length());
            viewHolder.tv_bank_number.setText("尾号" + card);
        }
        viewHolder.tv_bank_name.setText(bank_name);
        viewHolder.tv_username.setText(bank_user);

        // Visibility is set in both branches because a recycled row may still show the mark from
        // another position.
        if (moreSelectPosition == position) {
            viewHolder.iv_select_bank.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iv_select_bank.setVisibility(View.GONE);
        }

        // A null or empty image URL loads the bundled default image. Otherwise Picasso fetches the
        // URL and shows that same default while loading or on error.
        if (bank_pic == null || bank_pic.equals("")) {
            Picasso.with(context).
                    load(R.mipmap.dianpu_empty_threex).
                    placeholder(R.mipmap.dianpu_empty_threex).
                    error(R.mipmap.dianpu_empty_threex).
                    into(viewHolder.iv_bank_pic);
        } else {
            Picasso.with(context).
                    load(bank_pic).
                    placeholder(R.mipmap.dianpu_empty_threex).
                    error(R.mipmap.dianpu_empty_threex).
                    into(viewHolder.iv_bank_pic);
        }

        return convertView;
    }

    class ViewHolder {

        private ImageView iv_bank_pic, iv_select_bank;
        private TextView tv_bank_name, tv_bank_number;
        private TextView tv_username;

    }
}
