/*
 * Binds a list of StockInfo rows to a list view. Each row shows size, warehouse, stock and price,
 * and the user picks a quantity with plus and minus buttons or by typing digits. Chosen quantities
 * live in numList as strings, kept index-parallel to data. Every edit writes to numList and calls
 * notifyDataSetChanged, and getView then redraws each EditText from numList. Because rebinding
 * moves focus, the index of the EditText last touched or focused is tracked so getView can give
 * that field focus back.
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

public class MoreBuyAdapter extends BaseAdapter {

    private Context context;
    private List<StockInfo> data;
    private LayoutInflater inflater;
    int order_num;
    boolean b;
    String product_id;
    /** 正在操作的EditText位置 */
    int mCurrentTouchedIndex = -1;
    /**
     * Per-row quantity text, matched to data by index, read by callers through getNumList. It
     * starts as "0" for each initial row.
     */
    List<String> numList = new ArrayList<>();

    /**
     * The list passed in is kept by reference, not copied, so later addMore, refreshData and
     * clearAllData also change the caller's list.
     */
    public MoreBuyAdapter(Context context , List<StockInfo> data, String product_id) {
        this.context = context;
        this.product_id = product_id;
        inflater = LayoutInflater.from(context);
        this.data = data;
        for (int i=0;i<data.size();i++){
            numList.add("0");
        }
    }

    public void addMore(List<StockInfo> data) {
        this.data.addAll(data);
        // Pads numList with "0" until it is as long as data, so getView's numList.get(position)
        // has an entry for each new row.
        while (numList.size() < this.data.size()) {
            numList.add("0");
        }
        notifyDataSetChanged();
    }

    public void refreshData(List<StockInfo> data) {
        // If the argument is the same list object already held, clear empties it before addAll and
        // the adapter ends up with no rows.
        this.data.clear();
        this.data.addAll(data);
        // numList is only padded here, never trimmed or reset, so a row index keeps the quantity
        // it had before the refresh.
        while (numList.size() < this.data.size()) {
            numList.add("0");
        }
        notifyDataSetChanged();
    }

    public void clearAllData(){
        data.clear();
        numList.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so callers see later edits and can change the adapter's quantities
     * directly.
     */
    public List<String> getNumList(){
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
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            //实例化控件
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
            // Records which row's field was touched, read from the position tag set during
            // binding. Returning false lets the EditText still handle the touch and take focus and
            // the cursor.
            viewHolder.tv_commodity_num.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    mCurrentTouchedIndex = (Integer) v.getTag();
                    return false;
                }
            });
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        StockInfo dataBean = data.get(position);
        String size = dataBean.getSize();
        String true_size = dataBean.getTrue_size();
        // When the two sizes differ both are shown; for example, "M" and "170" are displayed as
        // "M/170".
        if (size.equals(true_size)){
            viewHolder.tv_commodity_size.setText(size);
        }else{
            viewHolder.tv_commodity_size.setText(size+"/"+ true_size);
        }

        final String useNumString = dataBean.getUsable_qty();
        String warehouse_name = dataBean.getWarehouse_name();
        viewHolder.tv_warehouse_name.setText(warehouse_name);
        // Throws NumberFormatException if the usable quantity is not a plain integer string.
        // useNum is the upper bound used by the plus button and the watcher.
        final int useNum = Integer.parseInt(useNumString);
        viewHolder.tv_commodity_kucun .setText("库存: " + useNumString);
        viewHolder.tv_commodity_order_price.setText("¥ " + dataBean.getAgent_price());

        // The out-of-stock layout is chosen only by an exact "0" string; any other value shows the
        // quantity controls.
        if (useNumString.equals("0")){
            viewHolder.rl_no_kucun.setVisibility(View.VISIBLE);
            viewHolder.rl_have_kucun.setVisibility(View.GONE);
        }else {
            viewHolder.rl_no_kucun.setVisibility(View.GONE);
            viewHolder.rl_have_kucun.setVisibility(View.VISIBLE);
        }

        viewHolder.tv_commodity_num.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The tag must be set before setText. The text watchers read this tag to choose the
        // numList entry. A recycled view would otherwise still carry its old row.
        if (viewHolder.textWatcher != null) {
            viewHolder.tv_commodity_num.removeTextChangedListener(viewHolder.textWatcher);
        }
        viewHolder.tv_commodity_num.setTag(position);
        // No watcher is attached at this point, so restoring the saved quantity does not run
        // afterTextChanged and rewrite numList.
        viewHolder.tv_commodity_num.setText(numList.get(position));

        Log.d("ddd", "posion = "+position + "numList.get(position" + numList.get(position));

        // Final copy so the anonymous listeners below can reach this row's views.
        final ViewHolder holder = viewHolder;

        viewHolder.tv_commodity_add_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String numString = holder.tv_commodity_num.getText().toString();
                if (numString == null || numString.equals("")) {
                    numString = "0";
                }
                int num = Integer.parseInt(numString);
                // With no stock and nothing chosen, the press only greys out the minus button and
                // changes no quantity.
                if (num == 0 && useNum == 0){
                    holder.tv_commodity_subtract_num_gray.setVisibility(View.VISIBLE);
                    holder.tv_commodity_subtract_num_black.setVisibility(View.GONE);
                } else {
                    // The quantity rises by one up to useNum; for example, with a stock of 3, a
                    // quantity of 3 shows the "库存不足" toast instead. The new value goes into
                    // numList, and the refresh rewrites the field from it.
                    if (num < useNum) {
                        num++;
                        numList.set(position, String.valueOf(num));
                        holder.tv_commodity_subtract_num_gray.setVisibility(View.GONE);
                        holder.tv_commodity_subtract_num_black.setVisibility(View.VISIBLE);
                        notifyDataSetChanged();
                    } else {
                        Toast.makeText(context, "库存不足", Toast.LENGTH_SHORT).show();
                    }

                }
            }

        });

        viewHolder.tv_commodity_subtract_num_black.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String numString = holder.tv_commodity_num.getText().toString();
                if (numString == null || numString.equals("")) {
                    numString = "0";
                }
                int num = Integer.parseInt(numString);
                // A quantity of 0 or 1 becomes 0. Here the text is set directly, and the attached
                // watcher stores "0" into numList.
                if (num <= 1){
                    num = 0;
                    holder.tv_commodity_subtract_num_gray.setVisibility(View.VISIBLE);
                    holder.tv_commodity_subtract_num_black.setVisibility(View.GONE);
                    holder.tv_commodity_num.setText(String.valueOf(num));
                }else{
                    // Above 1 the value drops by one in numList, and the rebinding shows it in the
                    // field.
                    num--;
                    numList.set(position, String.valueOf(num));
                    notifyDataSetChanged();
                }
            }
        });

        // A new watcher is built on every bind and saved in the holder, so the next bind of this
        // recycled view can detach it before setting text.
        viewHolder.textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String numString = s.toString();
                // The row index is taken from the tag, which binding set to this row's position.
                int currentPostion = (int) holder.tv_commodity_num.getTag();
                if (numString != null && !numString.equals("")) {
                    // Throws NumberFormatException if the digits exceed int range.
                    int numInt = Integer.parseInt(numString);
                    if (numInt < 0) {
                        holder.tv_commodity_subtract_num_gray.setVisibility(View.VISIBLE);
                        holder.tv_commodity_subtract_num_black.setVisibility(View.GONE);
                        Toast.makeText(context, "请输入一个大于0的数字", Toast.LENGTH_SHORT).show();
                    } else if (numInt > useNum) {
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
                } else {
                    // Empty text greys the minus button but leaves numList unchanged, so the row
                    // keeps its last stored quantity.
                    holder.tv_commodity_subtract_num_gray.setVisibility(View.VISIBLE);
                    holder.tv_commodity_subtract_num_black.setVisibility(View.GONE);

                }
            }
        };
        viewHolder.tv_commodity_num.addTextChangedListener(viewHolder.textWatcher);
        // notifyDataSetChanged rebinds every row while the user types. This puts focus back on the
        // field being edited and moves the cursor to the end, and clears focus from the other
        // rows.
        if (mCurrentTouchedIndex != -1 && mCurrentTouchedIndex == position) {
            viewHolder.tv_commodity_num.requestFocus();
            viewHolder.tv_commodity_num.setSelection(viewHolder.tv_commodity_num.getText().length());
        } else {
            viewHolder.tv_commodity_num.clearFocus();
        }

        // Fires on both gaining and losing focus, and each time records this row as the current
        // one.
        viewHolder.tv_commodity_num.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mCurrentTouchedIndex = position;
            }
        });


        return convertView;
    }

    /**
     * Caches a row's views on the recycled convertView. It also keeps the row's current watcher,
     * so getView can remove it before rebinding.
     */
    class ViewHolder {
        public TextView tv_commodity_size;
        public TextView tv_warehouse_name;
        public TextView tv_commodity_kucun;
        public TextView tv_commodity_order_price;
        public EditText tv_commodity_num;
        public TextView tv_commodity_subtract_num_gray;
        public TextView tv_commodity_subtract_num_black;

        public TextView tv_commodity_add_num;

        public TextWatcher textWatcher;

        public RelativeLayout rl_have_kucun;
        public RelativeLayout rl_no_kucun;
    }
}
