/*
 * Drives a list of stock rows in which the user picks an order quantity bounded by each row's
 * usable stock. Quantities live in numList as decimal strings, index-aligned with the data list,
 * and callers read them through getNumList. The plus and minus buttons and typing into the number
 * field all write into numList and then call notifyDataSetChanged, so getView redraws every row
 * from numList. Because that redraw rebinds the field being typed in, the adapter remembers the
 * touched row in mCurrentTouchedIndex and gives focus back to it.
 */
package com.gallevik.zxkjl.mhdh.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.bean.StockInfo;

import java.util.ArrayList;
import java.util.List;

public class ShoppingAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<StockInfo> data;
    int order_num;
    /**
     * Row whose number field was last touched or changed focus, or -1 for none; getView uses it to
     * restore focus and caret after a redraw.
     */
    int mCurrentTouchedIndex = -1;
    String product_id;
    /**
     * Chosen quantity per row as decimal strings; it must hold at least data.size() entries
     * because getView reads numList.get(position) for every row.
     */
    List<String> numList = new ArrayList();

    public ShoppingAdapter(Context ctx, List<StockInfo> data, String product_id) {
        context = ctx;
        this.product_id = product_id;
        inflater = LayoutInflater.from(ctx);
        this.data = data;
        // Every initial row starts at quantity zero.
        for (int i = 0; i < data.size(); i++) {
            numList.add("0");
        }


    }

    /**
     * Appends rows and pads numList with "0" so the new positions have a quantity; counts already
     * chosen stay at their indexes.
     */
    public void addMore(List<StockInfo> data) {
        this.data.addAll(data);
        while (numList.size() < this.data.size()) {
            numList.add("0");
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the rows, but numList is only padded here, never trimmed or reset, so each existing
     * index keeps its earlier count.
     */
    public void refreshData(List<StockInfo> data) {
        this.data.clear();
        this.data.addAll(data);
        while (numList.size() < this.data.size()) {
            numList.add("0");
        }
        notifyDataSetChanged();
    }

    /**
     * Empties both lists together so the index alignment between data and numList still holds.
     */
    public void clearAllData() {
        data.clear();
        numList.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list object, so callers see later edits made by the row controls.
     */
    public List<String> getNumList() {
        return numList;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // On first use of a row view, the child views are looked up once and the touch listener is
        // installed once. The listener reads the row index from the field's tag, which every bind
        // refreshes, so it stays correct after recycling.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.shoppingcar_listview_item, null);
            viewHolder.tv_commodity_size = (TextView) convertView.findViewById(R.id.tv_commodity_size);
            viewHolder.tv_commodity_order_price = (TextView) convertView.findViewById(R.id.tv_commodity_price);
            viewHolder.rl_no_kucun = (RelativeLayout) convertView.findViewById(R.id.rl_no_kucun);
            viewHolder.rl_have_kucun = (RelativeLayout) convertView.findViewById(R.id.rl_have_kucun);
            viewHolder.tv_warehouse_name = (TextView) convertView.findViewById(R.id.tv_warehouse_name);
            viewHolder.tv_commodity_kucun = (TextView) convertView.findViewById(R.id.tv_commodity_kucun);
            viewHolder.tv_commodity_subtract_num_gray = (TextView) convertView.findViewById(R.id.tv_commodity_subtract_num_gray);
            viewHolder.tv_commodity_subtract_num_black = (TextView) convertView.findViewById(R.id.tv_commodity_subtract_num_black);
            viewHolder.tv_commodity_add_num = (TextView) convertView.findViewById(R.id.tv_commodity_add_num);
            viewHolder.tv_commodity_num = (EditText) convertView.findViewById(R.id.tv_commodity_num);
            viewHolder.tv_commodity_num.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    mCurrentTouchedIndex = (Integer) v.getTag();
                    // Returning false lets the EditText still handle the touch itself, so it takes
                    // focus and places the caret as usual.
                    return false;
                }
            });
            // 把holder存在ConvertView中
            convertView.setTag(viewHolder);
        } else {
            //ConvertView不为空, 重新从convertView的tag里拿到之前缓存的holder
            viewHolder = (ViewHolder) convertView.getTag();
        }
        StockInfo dataBean = data.get(position);

        //尺码
        String size = dataBean.getSize();
        String true_size = dataBean.getTrue_size();
        // When the size and true size differ, both are shown: for example, "M" and "L" give "M/L".
        if (size.equals(true_size)) {
            viewHolder.tv_commodity_size.setText(size);
        } else {
            viewHolder.tv_commodity_size.setText(size + "/" + true_size);
        }


        final String useNumString = dataBean.getUsable_qty();

        String warehouse_name = dataBean.getWarehouse_name();
        viewHolder.tv_warehouse_name.setText(warehouse_name);
        // The stock must be an integer string or parseInt throws; the parsed value is captured by
        // the listeners below as this row's upper bound.
        final int useNum = Integer.parseInt(useNumString);
        viewHolder.tv_commodity_kucun.setText("库存: " + useNumString);
        //单价
        viewHolder.tv_commodity_order_price.setText("¥ " + dataBean.getAgent_price());

        // Only the literal string "0" switches the row to the out-of-stock layout.
        if (useNumString.equals("0")) {
            viewHolder.rl_no_kucun.setVisibility(View.VISIBLE);
            viewHolder.rl_have_kucun.setVisibility(View.GONE);
        } else {
            viewHolder.rl_no_kucun.setVisibility(View.GONE);
            viewHolder.rl_have_kucun.setVisibility(View.VISIBLE);
        }
        viewHolder.tv_commodity_num.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The tag carries the current position, so listeners created while binding an earlier
        // position resolve the row that is now bound.
        viewHolder.tv_commodity_num.setTag(position);
        // The previous bind's watcher is detached before setText; otherwise filling in this row's
        // count would run the old watcher, with the old row's stock bound, and call
        // notifyDataSetChanged in the middle of binding.
        if (viewHolder.numWatcher != null) {
            viewHolder.tv_commodity_num.removeTextChangedListener(viewHolder.numWatcher);
        }
        viewHolder.tv_commodity_num.setText(numList.get(position));
        Log.d("ddd", "posion = " + position + "numList.get(position" + numList.get(position));
        final ViewHolder holder = viewHolder;
        viewHolder.tv_commodity_add_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty field counts as 0. For example, with stock 3, a field showing "2"
                // becomes 3 and the list redraws, while a field showing "3" shows the shortage
                // toast and nothing changes.
                String numString = holder.tv_commodity_num.getText().toString();
                if (numString == null || numString.equals(""))
                    numString = "0";
                int num = Integer.parseInt(numString);

                // At zero the minus button is first shown grey; the branch below switches it to
                // black once the count is raised.
                if (num == 0) {
                    holder.tv_commodity_subtract_num_gray.setVisibility(View.VISIBLE);
                    holder.tv_commodity_subtract_num_black.setVisibility(View.GONE);
                }
                if (num < useNum) {
                    num++;
                    numList.set(position, String.valueOf(num));
                    holder.tv_commodity_subtract_num_black.setVisibility(View.VISIBLE);
                    holder.tv_commodity_subtract_num_gray.setVisibility(View.GONE);
                    notifyDataSetChanged();

                } else {
                    Toast.makeText(context, "库存不足", Toast.LENGTH_SHORT).show();
                }


            }
        });


        viewHolder.tv_commodity_subtract_num_black.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts above 1 are decremented through numList and a redraw. A count of 1 or
                // less, including an empty field, is forced to "0" by setText, which reaches
                // numList through the watcher attached below.
                String numString = holder.tv_commodity_num.getText().toString();
                if (numString == null || numString.equals(""))
                    numString = "0";
                int num = Integer.parseInt(numString);

                if (num > 1) {
                    num--;
                    numList.set(position, String.valueOf(num));
                    notifyDataSetChanged();
                } else {
                    num = 0;
                    holder.tv_commodity_subtract_num_gray.setVisibility(View.VISIBLE);
                    holder.tv_commodity_subtract_num_black.setVisibility(View.GONE);
                    holder.tv_commodity_num.setText(String.valueOf(num));
                }


            }
        });


        // A new watcher is created on each bind so it captures this row's useNum, and it is kept
        // in the holder so the next bind can remove it.
        viewHolder.numWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                String numString = s.toString();
                // The position is read from the tag rather than the captured one, so the watcher
                // follows the row that is currently bound.
                int currentPostion = (int) holder.tv_commodity_num.getTag();
                // Clearing the field stores 0 without rewriting the text, so the user can keep
                // typing.
                if (numString == null || numString.equals("")) {
                    numString = "0";
                    numList.set(currentPostion, String.valueOf(numString));
                    holder.tv_commodity_subtract_num_gray.setVisibility(View.VISIBLE);
                    holder.tv_commodity_subtract_num_black.setVisibility(View.GONE);
                } else {
                    int numInt = Integer.parseInt(numString);
                    if (numInt < 0) {
                        holder.tv_commodity_subtract_num_gray.setVisibility(View.VISIBLE);
                        holder.tv_commodity_subtract_num_black.setVisibility(View.GONE);
                        Toast.makeText(context, "请输入一个大于0的数字", Toast.LENGTH_SHORT).show();
                    } else {
                        // Input above the stock is clamped. With stock 5, typing "9" sets the text
                        // to "5", which re-enters this watcher with 5 and stores it through the
                        // normal branch.
                        if (numInt > useNum) {
                            numInt = useNum;
                            holder.tv_commodity_num.setText(String.valueOf(numInt));
                            numList.set(currentPostion, String.valueOf(numInt));
                            notifyDataSetChanged();
                        } else {
                            holder.tv_commodity_subtract_num_gray.setVisibility(View.GONE);
                            holder.tv_commodity_subtract_num_black.setVisibility(View.VISIBLE);
                            numList.set(currentPostion, String.valueOf(numInt));
                            notifyDataSetChanged();
                        }
                    }


                }

            }
        };
        viewHolder.tv_commodity_num.addTextChangedListener(viewHolder.numWatcher);

        // After notifyDataSetChanged rebinds the rows, only the row last touched takes focus back,
        // with the caret at the end so typing continues there; every other row drops focus.
        if (mCurrentTouchedIndex != -1 && mCurrentTouchedIndex == position) {

            viewHolder.tv_commodity_num.requestFocus();
            viewHolder.tv_commodity_num.setSelection(viewHolder.tv_commodity_num.getText().length());
        } else {
            viewHolder.tv_commodity_num.clearFocus();
        }

        // Any focus change, gained or lost, marks this row as the one to refocus on the next
        // redraw.
        viewHolder.tv_commodity_num.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mCurrentTouchedIndex = position;
            }
        });

        return convertView;
    }

    /**
     * Per-view cache of child lookups plus the currently attached watcher, stored in the row
     * view's tag.
     */
    class ViewHolder {
        public TextView tv_commodity_size;
        public TextView tv_commodity_order_price;
        public RelativeLayout rl_no_kucun;
        public RelativeLayout rl_have_kucun;
        public TextView tv_warehouse_name;
        public TextView tv_commodity_kucun;
        public TextView tv_commodity_subtract_num_gray;
        public TextView tv_commodity_subtract_num_black;
        public TextView tv_commodity_add_num;
        public EditText tv_commodity_num;
        public TextWatcher numWatcher;
    }


}
