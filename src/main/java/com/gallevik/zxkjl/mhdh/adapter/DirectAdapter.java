/*
 * Binds StockInfo rows showing size, usable stock and agent price, plus an EditText for a
 * quantity. Each typed quantity is kept in mNumbers, keyed by the StockInfo object itself rather
 * than by the row view, so it survives view recycling. The list passed to the constructor is the
 * one that addMore, refreshData and clearAllData change, each ending with notifyDataSetChanged. A
 * touch on a quantity field records its position in mCurrentTouchedIndex, and the next bind gives
 * focus back to that row.
 */
package com.gallevik.zxkjl.mhdh.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.bean.StockInfo;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class DirectAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<StockInfo> data;
    // Typed quantity per stock entry, kept apart from the recycled row views.
    private final Map<StockInfo, String> mNumbers = new IdentityHashMap<StockInfo, String>();

    public DirectAdapter(Context context, List<StockInfo> data) {
        this.context = context;
        inflater = LayoutInflater.from(context); // 得到填充器
        this.data = data;
    }

    /**
     * Appends to the same list, so earlier rows keep their positions and their typed quantities.
     */
    public void addMore(List<StockInfo> data) {
        this.data.addAll(data);  // 在原先的基础上,增加新的内容
        notifyDataSetChanged(); // 更新数据
    }

    /**
     * mNumbers is left as is here. Because it is keyed by object identity, newly loaded StockInfo
     * objects start with an empty field even when their content matches an earlier one.
     */
    public void refreshData(List<StockInfo> data) {
        this.data.clear(); // 全部移除元素,原因下面有具体的说明
        this.data.addAll(data);  // data必须是一个新的地址值, 不然无法刷新数据
        notifyDataSetChanged(); // 更新数据
    }

    public void clearAllData() {
        data.clear();
        notifyDataSetChanged(); // 更新数据
    }

    @Override
    public int getCount() {
        return data.size();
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
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.shoppingcar_direct_item, null);
            viewHolder.tv_commodity_direct_size = (TextView) convertView.findViewById(R.id.tv_commodity_direct_size);
            viewHolder.tv_commodity_direct_price = (TextView) convertView.findViewById(R.id.tv_commodity_direct_price);
            viewHolder.tv_direct_kucun = (TextView) convertView.findViewById(R.id.tv_direct_kucun);
            viewHolder.et_direct_num = (EditText) convertView.findViewById(R.id.et_direct_num);
            final ViewHolder holder = viewHolder;
            // The watcher is added once, when the view is inflated. It reads holder.bean at the
            // time of each edit, so after recycling it writes to whichever stock the row now
            // shows.
            viewHolder.et_direct_num.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Edits are stored only once a stock has been bound to this holder.
                    if (holder.bean != null) {
                        mNumbers.put(holder.bean, s.toString());
                    }
                }
            });
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        StockInfo dataBean = data.get(position);
        viewHolder.tv_commodity_direct_size.setText(dataBean.getSize());
        viewHolder.tv_direct_kucun.setText("库存: " + dataBean.getUsable_qty());
        viewHolder.tv_commodity_direct_price.setText("¥ " + dataBean.getAgent_price());
        // The bean must be set before the setText below. setText fires afterTextChanged, and with
        // the new bean in place it stores the same text back under the new stock. In the other
        // order, the previous stock's quantity would be overwritten with this row's text.
        viewHolder.bean = dataBean;
        // An absent entry gives null, which the EditText shows as empty; the watcher then stores
        // "" for this stock.
        viewHolder.et_direct_num.setText(mNumbers.get(dataBean));


        // A new listener is set on each bind so it captures this row's position. Returning false
        // leaves the touch to the EditText's own handling, so the cursor and keyboard still work.
        viewHolder.et_direct_num.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        mCurrentTouchedIndex = position;
                        break;
                }
                return false;
            }
        });
        // Clearing and then requesting focus on every bind keeps focus on the row last tapped,
        // rather than on whichever recycled view held focus before.
        viewHolder.et_direct_num.clearFocus();
        if (mCurrentTouchedIndex != -1 && mCurrentTouchedIndex == position) {
            viewHolder.et_direct_num.requestFocus();
        }
        // Puts the cursor after the restored text; for "12" the selection index is 2.
        viewHolder.et_direct_num.setSelection(viewHolder.et_direct_num.getText().length());
        return convertView;
    }

    /**
     * Position of the quantity field last released by a touch; -1 until the first tap, which
     * matches no row.
     */
    int mCurrentTouchedIndex = -1;

    class ViewHolder {
        public TextView tv_commodity_direct_size;
        public TextView tv_commodity_direct_price;
        public TextView tv_direct_kucun;
        public EditText et_direct_num;
        /**
         * The stock currently bound to this row, read by the watcher on every edit.
         */
        public StockInfo bean;
    }

}
