/*
 * Shows each AccountDataBean as an account_record_item row with the transfer time, the public bank
 * account and its number, the amount, a remark and a status label. Rows are recycled through a
 * ViewHolder kept in the view tag, and every call rebinds the text views from the bean at that
 * position. The status string is mapped to one of four fixed labels. The list handed to the
 * two-argument constructor is shared with the caller and changed in place by the mutators, each of
 * which calls notifyDataSetChanged so the ListView redraws.
 */
package com.gallevik.zxkjl.mhdh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.bean.AccountDataBean;

import java.util.List;

/**
 * 描述: 账户流水的Adapter
 */
public class AccountRecordAdapter extends BaseAdapter {
    private Context context;
    private List<AccountDataBean> data;
    private LayoutInflater inflater;

    public AccountRecordAdapter(Context context) {
        super();
        this.context = context;
    }

    public AccountRecordAdapter(Context context, List<AccountDataBean> data) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    /**
     * No deduplication is done, so adding the same beans twice shows them twice.
     */
    public void addMore(List<AccountDataBean> data){
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public void refreshData(List<AccountDataBean> data){
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Afterwards getCount returns zero, so the list shows no rows until data is added again.
     */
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
        // Views are looked up once per inflated row. Later calls reuse the holder from the tag.
        if(view == null){
            viewHolder = new ViewHolder();
            view = View.inflate(context, R.layout.account_record_item,null);
            viewHolder.tv_account_time = (TextView) view.findViewById(R.id.tv_account_time);
            viewHolder.tv_public_account = (TextView) view.findViewById(R.id.tv_public_account);
            viewHolder.tv_account_expend = (TextView) view.findViewById(R.id.tv_account_expend);
            viewHolder.tv_accunt_msg = (TextView) view.findViewById(R.id.tv_accunt_msg);
            viewHolder.tv_add_account = (TextView) view.findViewById(R.id.tv_add_account);
            viewHolder.tv_account_state = (TextView) view.findViewById(R.id.tv_account_state);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) view.getTag();
        }
        // Bank and bank number are joined with a space through string concatenation, so a null
        // getter result would appear as the text null.
        AccountDataBean data1 = data.get(i);
        viewHolder.tv_public_account.setText("对公账号: " + data1.getBank() + " " + data1.getBank_number());
        viewHolder.tv_account_time.setText(data1.getHk_time());
        String money = data1.getMoney();
        viewHolder.tv_account_expend.setText(money);
        viewHolder.tv_accunt_msg.setText("备注: " + data1.getMessage());
        // getStatus must not return null, since equals is called on it. Example: status "1"
        // selects the second label. Only "0" through "3" are matched, and any other value sets no
        // state text in this call.
        String account_state = data1.getStatus();
        if(account_state.equals("0")){
            viewHolder.tv_account_state.setText("新申请");
        }else if(account_state.equals("1")){
            viewHolder.tv_account_state.setText("已确认");
        }else if(account_state.equals("2")){
            viewHolder.tv_account_state.setText("已作废");
        }else if(account_state.equals("3")){
            viewHolder.tv_account_state.setText("已充值");
        }

        return view;
    }

    class ViewHolder{
        private TextView tv_account_time,tv_accunt_msg,tv_account_state,tv_public_account,tv_account_expend,tv_add_account;
    }
}
