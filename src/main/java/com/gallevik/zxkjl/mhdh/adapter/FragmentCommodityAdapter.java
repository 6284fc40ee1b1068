/*
 * Binds StockInfo rows showing size, usable stock and agent price, with a quantity EditText whose
 * typed text lives in mInputs keyed by list position. Each bind detaches the row's previous
 * watcher, restores the text for the current position and attaches a new watcher tied to that
 * position. refreshData and clearAllData empty mInputs along with the list, since afterwards a
 * position may name a different stock. addMore keeps them because appending leaves earlier
 * positions unchanged. Focus is given back to the last tapped row through mCurrentTouchedIndex.
 */
package com.gallevik.zxkjl.mhdh.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.bean.StockInfo;

import java.util.List;

public class FragmentCommodityAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<StockInfo> data;

    public FragmentCommodityAdapter(Context context, List<StockInfo> data) {
        this.context = context;
        inflater = LayoutInflater.from(context); // 得到填充器
        this.data = data;
    }

    public void addMore(List<StockInfo> data) {
        this.data.addAll(data);  // 在原先的基础上,增加新的内容
        notifyDataSetChanged(); // 更新数据
    }

    public void refreshData(List<StockInfo> data) {
        this.data.clear(); // 全部移除元素,原因下面有具体的说明
        // Cleared before the new data arrive, so a quantity typed for the old row 3 does not
        // appear on the new row 3.
        mInputs.clear();
        this.data.addAll(data);  // data必须是一个新的地址值, 不然无法刷新数据
        notifyDataSetChanged(); // 更新数据
    }

    public void clearAllData() {
        data.clear();
        mInputs.clear();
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
            convertView = View.inflate(context, R.layout.fragment_procuct_item, null);
            viewHolder.tv_product_size = (TextView) convertView.findViewById(R.id.tv_product_size);
            viewHolder.tv_product_price = (TextView) convertView.findViewById(R.id.tv_product_price);
            viewHolder.tv_product_kucun = (TextView) convertView.findViewById(R.id.tv_product_kucun);
            viewHolder.et_product_num = (EditText) convertView.findViewById(R.id.et_product_num);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        StockInfo dataBean = data.get(position);
        viewHolder.tv_product_size.setText(dataBean.getSize());
        viewHolder.tv_product_kucun.setText("库存: "+dataBean.getUsable_qty());
        viewHolder.tv_product_price.setText("¥ " + dataBean.getAgent_price());

        // The old watcher was built for the position this view showed before. Removing it before
        // setText keeps the restore from writing this row's text into the old position. For
        // example, a view moving from position 0 to 12 drops the watcher for 0, shows mInputs[12],
        // then gets a watcher for 12.
        if (viewHolder.watcher != null) {
            viewHolder.et_product_num.removeTextChangedListener(viewHolder.watcher);
        }
        String input = mInputs.get(position);
        // A position with no entry shows an empty field.
        viewHolder.et_product_num.setText(input == null ? "" : input);
        // A new watcher is created on each bind so it captures this bind's final position
        // parameter.
        viewHolder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stores every edit for this position, including an emptied field as "".
                mInputs.put(position, s.toString());
            }
        };
        viewHolder.et_product_num.addTextChangedListener(viewHolder.watcher);

        viewHolder.et_product_num.setOnTouchListener(new View.OnTouchListener() {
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
        // Focus is rebuilt on each bind from mCurrentTouchedIndex, so only the last tapped row
        // keeps it after recycling.
        viewHolder.et_product_num.clearFocus();
        if (mCurrentTouchedIndex != -1 && mCurrentTouchedIndex == position) {
            viewHolder.et_product_num.requestFocus();
        }
        // Moves the cursor to the end of the restored text.
        viewHolder.et_product_num.setSelection(viewHolder.et_product_num.getText().length());
        return convertView;
    }

    int mCurrentTouchedIndex = -1;

    /**
     * Typed text per position. Entries exist only for positions whose field changed after its
     * watcher was attached, because the restore runs before the watcher is added.
     */
    private SparseArray<String> mInputs = new SparseArray<String>();

    class ViewHolder {
        public TextView tv_product_size;
        public TextView tv_product_price;
        public TextView tv_product_kucun;
        public EditText et_product_num;
        /**
         * The watcher currently attached to et_product_num, kept so the next bind can remove it.
         */
        public TextWatcher watcher;
    }

}
