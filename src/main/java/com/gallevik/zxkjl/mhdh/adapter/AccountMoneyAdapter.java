/*
 * Binds AccountDetailDataBean entries to account_money_item rows, reusing recycled rows through a
 * ViewHolder kept in the view tag. Each call to getView refills the time, balance and amount text
 * from the bean at that position. The row title and the second line depend on whether the entry
 * has a seat title. With a seat title, the option description fills the second line. Without one,
 * the account type is the title, and the second line appears only when an order number exists. The
 * mutators and getCount all work on the list passed to the two-argument constructor.
 */
package com.gallevik.zxkjl.mhdh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.bean.AccountDetailDataBean;

import java.util.List;

public class AccountMoneyAdapter extends BaseAdapter {
    private Context context;
    private List<AccountDetailDataBean> data;
    private LayoutInflater inflater;

    public AccountMoneyAdapter(Context context) {
        super();
        this.context = context;
    }

    public AccountMoneyAdapter(Context context, List<AccountDetailDataBean> data) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    public void addMore(List<AccountDetailDataBean> data){
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Clears and then refills the same list object. If the adapter's own list is passed in, clear
     * empties it before addAll runs, leaving zero rows.
     */
    public void refreshData(List<AccountDetailDataBean> data){
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public void clearAllData(){
        this.data.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Inflation and view lookup happen only for a brand-new row. Recycled rows reuse the
        // holder stored in their tag.
        if(view == null){
            viewHolder = new ViewHolder();
            view = View.inflate(context, R.layout.account_money_item,null);
            viewHolder.tv_account_time = (TextView) view.findViewById(R.id.tv_account_time);
            viewHolder.tv_yue = (TextView) view.findViewById(R.id.tv_yue);
            viewHolder.tv_expend = (TextView) view.findViewById(R.id.tv_expend);
            viewHolder.tv_add_or_subtract = (TextView) view.findViewById(R.id.tv_add_or_subtract);
            viewHolder.tv_accunt_order_number = (TextView) view.findViewById(R.id.tv_accunt_order_number);
            viewHolder.tv_shopping = (TextView) view.findViewById(R.id.tv_shopping);
            viewHolder.rl_accunt_order_number = (RelativeLayout) view.findViewById(R.id.rl_accunt_order_number);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) view.getTag();
        }

        // The seat title and order number getters must return non-null values, because equals is
        // called on them directly.
        AccountDetailDataBean accountDetailDataBean = data.get(i);
        String seat_title = accountDetailDataBean.getSeat_title();
        String order_number = accountDetailDataBean.getOrder_sn();
        String option_desc = accountDetailDataBean.getOption_desc();
        String account_type = accountDetailDataBean.getAccount_type();
        // Example: a seat title of "" with an order number of "" shows the account type and hides
        // the order line. A seat title of "" with order number "A1" shows the line as the
        // order-number label followed by A1. A non-empty seat title shows that title, with the
        // option description in the order line.
        if(seat_title.equals("")){
            viewHolder.tv_shopping.setText(account_type);
            // Every branch sets the visibility explicitly, because a recycled row may arrive with
            // the order line hidden or shown from its previous item.
            if(order_number.equals("")){
                viewHolder.rl_accunt_order_number.setVisibility(View.GONE);
            }else{
                viewHolder.rl_accunt_order_number.setVisibility(View.VISIBLE);
                viewHolder.tv_accunt_order_number.setText("订单号: " + accountDetailDataBean.getOrder_sn());
            }
        }else{
            viewHolder.tv_shopping.setText(seat_title);
            viewHolder.rl_accunt_order_number.setVisibility(View.VISIBLE);
            viewHolder.tv_accunt_order_number.setText(option_desc);
        }

        String update_date = accountDetailDataBean.getUpdate_date();
        viewHolder.tv_account_time.setText(update_date);

        // The balance string is appended after a fixed label exactly as received, with no number
        // formatting.
        String balance = accountDetailDataBean.getBalance();
        viewHolder.tv_yue.setText("余额: " + balance);

        String account = accountDetailDataBean.getAccount();
        viewHolder.tv_expend.setText(account);
        return view;
    }

    /**
     * Created once per inflated row, it holds the lookups made in getView.
     */
    class ViewHolder{

        private TextView tv_account_time,tv_yue,tv_shopping,tv_expend,tv_add_or_subtract,tv_accunt_order_number;

        private RelativeLayout rl_accunt_order_number;

        private TextView tv_accunt_yue,tv_add_money,tv_add_money_expend,tv_add_money_time;
    }
}
