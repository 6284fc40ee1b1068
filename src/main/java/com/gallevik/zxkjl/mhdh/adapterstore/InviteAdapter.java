/*
 * Binds a list of InvitedDataBean entries to rows of the invited_adapter layout, showing each
 * entry's name, date, sales count, sales amount and avatar. getView reuses rows through a
 * ViewHolder stored as the view tag, and Picasso loads the avatar asynchronously.
 */
package com.gallevik.zxkjl.mhdh.adapterstore;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.beanstore.InvitedDataBean;
import com.squareup.picasso.Picasso;

import java.util.List;

public class InviteAdapter extends BaseAdapter {
private Context context;
/**
 * List supplied by the constructor. getCount and getView read it directly, so changes to it appear
 * once the caller notifies the adapter.
 */
private List<InvitedDataBean> dataBeanList;

    public InviteAdapter(Context context, List<InvitedDataBean> dataBeanList) {
        this.context = context;
        this.dataBeanList = dataBeanList;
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
        // A new row is inflated and its child views are looked up only once. Recycled rows get the
        // same holder back from the tag, which avoids repeated findViewById calls.
        if (convertView==null){
            viewHolder=new ViewHolder();
            convertView=View.inflate(context,R.layout.invited_adapter,null);
            viewHolder.iv_head=(ImageView)convertView.findViewById(R.id.iv_head);
            viewHolder.tv_disbutor_name=(TextView)convertView.findViewById(R.id.tv_disbutor_name);
            viewHolder.tv_invited_date=(TextView)convertView.findViewById(R.id.tv_invited_date);
            viewHolder.tv_sale_num=(TextView)convertView.findViewById(R.id.tv_sale_num);
            viewHolder.tv_sale_money=(TextView)convertView.findViewById(R.id.tv_sale_money);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }
        InvitedDataBean dataBean=dataBeanList.get(position);

        String disbutor_name= dataBean.getReal_name();
        String sale_money=dataBean.getTotal_price();
        String invited_date=dataBean.getCreated_at();
        String sale_num=dataBean.getProduct_num();
        String head_img=dataBean.getImg_path();

        viewHolder.tv_invited_date.setText(invited_date);
        viewHolder.tv_disbutor_name.setText(disbutor_name);
        // The amount is prefixed with the yen sign, and the count is wrapped in the 销量…件 text, so
        // product_num "12" yields "销量12件".
        viewHolder.tv_sale_money.setText("\u00a5"+sale_money);
        viewHolder.tv_sale_num.setText("销量"+sale_num+"件");

        // The same mipmap serves as placeholder while loading and as fallback on error. A recycled
        // row therefore shows the placeholder instead of the previous entry's avatar while the new
        // one loads.
        Picasso.with(context)
                .load(head_img)
                .placeholder(R.mipmap.hehuo_empty_threex)
                .error(R.mipmap.hehuo_empty_threex)
                .into(viewHolder.iv_head);
        return convertView;
    }

    class ViewHolder{
    private ImageView iv_head;
    private TextView tv_disbutor_name;
    private TextView tv_invited_date;
    private TextView tv_sale_num;
    private TextView tv_sale_money;

    }

}
