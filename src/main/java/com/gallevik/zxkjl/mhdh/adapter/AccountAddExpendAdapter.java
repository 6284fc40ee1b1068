/*
 * Builds list rows from account_income_or_expend, caching the five text views of each row in a
 * ViewHolder stored as the view tag so that recycled rows skip the findViewById lookups. The list
 * given to the two-argument constructor is kept as the same object. The add, refresh and clear
 * methods change that list in place and then call notifyDataSetChanged so the ListView redraws.
 */
package com.gallevik.zxkjl.mhdh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.bean.BrandClassifyDataBean;

import java.util.List;

/**
 * 描述: 账户明细里面的充值和消费的Adapter
 */
public class AccountAddExpendAdapter extends BaseAdapter {
    private Context context;
    private List<BrandClassifyDataBean> data;
    private LayoutInflater inflater;

    public AccountAddExpendAdapter(Context context) {
        super();
        this.context = context;
    }

    /**
     * Stores the caller's list reference itself, so the mutators below also change the list the
     * caller still holds.
     */
    public AccountAddExpendAdapter(Context context, List<BrandClassifyDataBean> data) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    /**
     * Appends after the existing rows. Both the argument and this.data must be non-null, because
     * addAll runs on this.data.
     */
    public void addMore(List<BrandClassifyDataBean> data){
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Empties the held list and then copies the new rows in, so the adapter keeps the same list
     * object across refreshes.
     */
    public void refreshData(List<BrandClassifyDataBean> data){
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
        return 10;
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
        // For a new row, the layout is inflated and its views are looked up once, then the holder
        // is saved as the tag. A recycled view gets its holder back from the tag instead.
        if(view == null){
            viewHolder = new ViewHolder();
            view = View.inflate(context, R.layout.account_income_or_expend,null);
            viewHolder.tv_account_time = (TextView) view.findViewById(R.id.tv_account_time);
            viewHolder.tv_yue = (TextView) view.findViewById(R.id.tv_yue);
            viewHolder.tv_expend_or_add = (TextView) view.findViewById(R.id.tv_expend_or_add);
            viewHolder.tv_accunt_order_number = (TextView) view.findViewById(R.id.tv_accunt_order_number);
            viewHolder.tv_shopping_or_add = (TextView) view.findViewById(R.id.tv_shopping_or_add);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) view.getTag();
        }
        return view;
    }

    class ViewHolder{
        private TextView tv_account_time,tv_yue,tv_accunt_order_number;
        public TextView tv_expend_or_add,tv_shopping_or_add;
    }
}
