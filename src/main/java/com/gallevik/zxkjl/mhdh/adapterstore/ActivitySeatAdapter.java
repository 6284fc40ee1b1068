/*
 * Binds seat entries to list rows showing a title, a picture, the total seat count and the held
 * percentage. getItem returns the bean at a position, and getView reads that bean into child views
 * cached in a tag-stored holder, so recycled row views skip the lookups. Each bind also resets the
 * visibility of the start, progress and rob-seat views.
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
import com.gallevik.zxkjl.mhdh.beanseat.SeatListBean;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ActivitySeatAdapter extends BaseAdapter {
    private Context context;
    private List<SeatListBean> dataBeanList;

    public ActivitySeatAdapter(Context context, List<SeatListBean> dataBeanList) {
        this.context = context;
        this.dataBeanList = dataBeanList;
    }

    @Override
    public int getCount() {
        return dataBeanList.size();
    }

    @Override
    public SeatListBean getItem(int position) {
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
            convertView = View.inflate(context, R.layout.my_seat_adapter, null);
            viewHolder.iv_seat_pic = (ImageView) convertView.findViewById(R.id.iv_seat_pic);
            viewHolder.tv_seat_pro_name = (TextView) convertView.findViewById(R.id.tv_seat_pro_name);
            viewHolder.tv_distance_start = (TextView) convertView.findViewById(R.id.tv_distance_start);
            viewHolder.tv_rob_seat = (TextView) convertView.findViewById(R.id.tv_rob_seat);
            viewHolder.tv_target_seat = (TextView) convertView.findViewById(R.id.tv_target_seat);
            viewHolder.tv_exist_seat = (TextView) convertView.findViewById(R.id.tv_exist_seat);
            viewHolder.rl_begin = (RelativeLayout) convertView.findViewById(R.id.rl_begin);
            viewHolder.rl_progressbar = (RelativeLayout) convertView.findViewById(R.id.rl_progressbar);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Visibility is reset on every bind, for new and recycled views alike, so every row shows
        // the progress area with the start and rob-seat views hidden.
        viewHolder.rl_begin.setVisibility(View.GONE);
        viewHolder.rl_progressbar.setVisibility(View.VISIBLE);
        viewHolder.tv_rob_seat.setVisibility(View.GONE);
        SeatListBean seatListBean = dataBeanList.get(position);
        String id = seatListBean.getSeat_agent_id();
        String title = seatListBean.getTitle();
        String pic = seatListBean.getPic_path();
        String rob_num = seatListBean.getHold_num();
        int robInt = Integer.parseInt(rob_num);
        String total_num = seatListBean.getNum();
        String percent = seatListBean.getHold_percentage();
        int totalInt = Integer.parseInt(total_num);
        String status = seatListBean.getStatus();
        //"仅有20席尊享特权"
        viewHolder.tv_target_seat.setText("仅有" + total_num + "席尊享特权");
        //"已抢占30%"
        viewHolder.tv_exist_seat.setText("已抢占" + percent);
        viewHolder.tv_seat_pro_name.setText(title);
        // Picasso loads the picture asynchronously, with coupon_defx shown while loading and also
        // when the load fails. A new into() on a recycled ImageView replaces that view's earlier
        // request, so a stale picture does not land in the row.
        Picasso.with(context).load(pic).placeholder(R.mipmap.coupon_defx).error(R.mipmap.coupon_defx).into(viewHolder.iv_seat_pic);

        return convertView;
    }

    /**
     * Child views found once at inflation and reused on every later bind of the same row view.
     */
    class ViewHolder {
        private ImageView iv_seat_pic;
        private TextView tv_seat_pro_name;
        private TextView tv_distance_start, tv_rob_seat, tv_target_seat, tv_exist_seat;
        private RelativeLayout rl_begin;
        private RelativeLayout rl_progressbar;


    }
}
