/*
 * Shows a list of delivery addresses in which each row can be checked and given a product
 * quantity, and lets the user edit or delete an address. Two lists, numList (quantity strings) and
 * isSelected (check flags), run parallel to the address data by index. The constructor sizes them,
 * addMore and refreshData grow or trim them, and getView reads and writes them as the user taps
 * plus, minus or the checkbox, or types a quantity. Callers read the results through getNumList
 * and getSelectedList. Deleting an address posts to a server and, on success, posts an EventBus
 * event rather than changing the list here.
 */
package com.gallevik.zxkjl.mhdh.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.activity.EditAddressActivity;
import com.gallevik.zxkjl.mhdh.activity.LoginActivity;
import com.gallevik.zxkjl.mhdh.bean.CardRechargeBean;
import com.gallevik.zxkjl.mhdh.bean.DefaultAddressDataBean;
import com.gallevik.zxkjl.mhdh.utils.FirstEvent;
import com.gallevik.zxkjl.mhdh.utils.MyGiftView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MoreAddressAdapter extends BaseAdapter {
    private Context context;
    private List<DefaultAddressDataBean> data;
    private String token;
    private String pro_num;
    String product_id;
    /**
     * One flag per row, at the same index as data; true shows the quantity controls and hides the
     * delete button. getSelectedList returns this same list object.
     */
    public List<Boolean> isSelected;
    /**
     * Quantity per row as decimal strings, where "0" means none; unchecking a row resets its entry
     * to "0".
     */
    ArrayList<String> numList = new ArrayList<>();
    /**
     * Row whose quantity field was last touched or changed focus, -1 for none; getView uses it to
     * give that field its focus back after each redraw.
     */
    int mCurrentTouchedIndex = -1;
    List<String> addressList = new ArrayList<>();

    /**
     * Sizing depends on proNumList. If it is empty, the first row starts checked with quantity
     * pro_num and the rest start unchecked with "0". If it is shorter than data, it is padded in
     * place with "0" and adopted as numList, so the caller keeps the same object. For example, 3
     * addresses with ["2"] give ["2","0","0"] and [true,false,false]. If it is longer than data,
     * no branch runs and both lists stay empty.
     */
    public MoreAddressAdapter(Context context, List<DefaultAddressDataBean> data, String token, String pro_num, ArrayList<String> proNumList) {
        this.context = context;
        this.token = token;
        this.data = data;
        this.pro_num = pro_num;
        isSelected = new ArrayList<>();
        if (proNumList.size() == 0) {
            initSelected(data.size());
            initAddNum(data.size());
        } else if (data.size() > proNumList.size()) {
            for (int i = proNumList.size(); i < data.size(); i++) {
                proNumList.add("0");
            }
            numList = proNumList;
            initNextSelected(proNumList);
        } else if (data.size() == proNumList.size()) {
            numList = proNumList;
            initNextSelected(proNumList);
        }

    }

    /**
     * A row counts as selected exactly when its quantity is not "0"; for example, ["2","0","5"]
     * gives [true,false,true].
     */
    private void initNextSelected(ArrayList<String> proNumList) {
        for (int i = 0; i < proNumList.size(); i++) {
            if (!proNumList.get(i).equals("0")) {
                isSelected.add(true);
            } else {
                isSelected.add(false);
            }
        }
    }

    /**
     * Expects numList to be empty, as it is when called from the constructor, so index 0 receives
     * pro_num.
     */
    private void initAddNum(int size) {
        for (int i = 0; i < size; i++) {
            if (i == 0) {
                numList.add(pro_num);
            } else {
                numList.add("0");
            }
        }
    }

    private void initSelected(int size) {
        for (int i = 0; i < size; i++) {
            if (i == 0) {
                isSelected.add(true);
            } else {
                isSelected.add(false);
            }
        }
    }

    /**
     * Pads both parallel lists with "0" and false for the new rows, so that getView finds entries
     * at their indexes.
     */
    public void addMore(List<DefaultAddressDataBean> data) {
        this.data.addAll(data);
        initNewAddNum(this.data.size());
        notifyDataSetChanged();
    }

    /**
     * Replaces the contents of the existing data list, then grows or trims the parallel lists to
     * the new size while keeping entries for indexes that remain. For example, numList holding 5
     * entries and 3 new addresses drops indexes 4 and 3.
     */
    public void refreshData(List<DefaultAddressDataBean> data) {
        this.data.clear();
        this.data.addAll(data);
        if (data.size() > numList.size()) {
            initNewAddNum(data.size());
        } else if (data.size() < numList.size()) {
            deleteAddress(data.size());
        }

        notifyDataSetChanged();
    }

    /**
     * Starts at numList's current length and adds one entry to both lists for each missing index;
     * isSelected is assumed to have the same length.
     */
    private void initNewAddNum(int size) {
        for (int i = numList.size(); i < size; i++) {
            numList.add("0");
            isSelected.add(false);
        }
    }

    /**
     * Removes from the end down to size, so the indexes still to be removed do not shift during
     * the loop.
     */
    private void deleteAddress(int size) {
        for (int i = numList.size() - 1; i >= size; i--) {
            numList.remove(i);
            isSelected.remove(i);
        }

    }

    /**
     * Empties only the addresses; numList and isSelected keep their length until the next
     * refreshData.
     */
    public void clearAllData() {
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so later changes made by the adapter are seen by the caller.
     */
    public ArrayList<String> getNumList() {
        return numList;
    }


    public List<Boolean> getSelectedList() {
        return isSelected;
    }


    public List<String> getAddressList() {
        return addressList;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        // Rows are not exposed through getItem; it always returns null.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;

        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.lv_address_list, null);
            holder.gif = (MyGiftView) view.findViewById(R.id.gif);
            holder.ll_add_pro = (LinearLayout) view.findViewById(R.id.ll_add_pro);
            holder.tv_receiver_name = (TextView) view.findViewById(R.id.tv_receiver_name);
            holder.tv_receiver_cellphone = (TextView) view.findViewById(R.id.tv_receiver_cellphone);
            holder.tv_receiver_home = (TextView) view.findViewById(R.id.tv_receiver_home);
            holder.tv_address_edit = (TextView) view.findViewById(R.id.tv_address_edit);
            holder.tv_address_delete = (TextView) view.findViewById(R.id.tv_address_delete);
            holder.tv_suptract_blue = (TextView) view.findViewById(R.id.tv_suptract_blue);
            holder.tv_suptract_gray = (TextView) view.findViewById(R.id.tv_suptract_gray);
            holder.et_pro_num = (EditText) view.findViewById(R.id.et_pro_num);
            holder.tv_plus_blue = (TextView) view.findViewById(R.id.tv_plus_blue);
            holder.checkbox_address = (CheckBox) view.findViewById(R.id.checkbox_address);
            // Set once, when the row view is created; it reads the field's tag, which every bind
            // resets to the current position. Returning false lets normal focus and cursor
            // handling go on.
            holder.et_pro_num.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {

                    mCurrentTouchedIndex = (int) view.getTag();
                    return false;
                }
            });
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final DefaultAddressDataBean dataBean = data.get(position);
        // The tag must be set before setText. The text watcher attached in an earlier bind is
        // removed first, so setText does not fire it.
        holder.et_pro_num.setTag(position);
        if (holder.textWatcher != null) {
            holder.et_pro_num.removeTextChangedListener(holder.textWatcher);
        }

        holder.et_pro_num.setText(numList.get(position));
        holder.tv_receiver_name.setText(dataBean.getConsignee());
        holder.tv_receiver_cellphone.setText(dataBean.getMobile());
        holder.tv_receiver_home.setText(dataBean.getProvince() + " " + dataBean.getCity() + " " + dataBean.getDistrict()
                + " " + dataBean.getDetail_address());
        System.out.println("即将改变成" + String.valueOf(isSelected.get(position)) + "position" + position);
        holder.checkbox_address.setTag(position);
        holder.checkbox_address.setChecked(isSelected.get(position));
        // An unchecked row always carries quantity "0", so its entry is reset and the list is
        // redrawn.
        if (holder.checkbox_address.isChecked()) {
            holder.tv_address_delete.setVisibility(View.GONE);
            holder.ll_add_pro.setVisibility(View.VISIBLE);

        } else {
            // Equals position, because the tag was set just above.
            int currentPostion = (int) holder.et_pro_num.getTag();
            numList.set(currentPostion, "0");
            holder.ll_add_pro.setVisibility(View.GONE);
            holder.tv_address_delete.setVisibility(View.VISIBLE);
            notifyDataSetChanged();
        }

        // The minus button shows gray while the field reads "0" and blue otherwise.
        if (holder.et_pro_num.getText().toString().equals("0")) {
            holder.tv_suptract_gray.setVisibility(View.VISIBLE);
            holder.tv_suptract_blue.setVisibility(View.GONE);
        } else {
            holder.tv_suptract_gray.setVisibility(View.GONE);
            holder.tv_suptract_blue.setVisibility(View.VISIBLE);
        }

        // The listener is replaced on every bind. setChecked above runs before this replacement,
        // so on a recycled view the earlier listener may fire; it reads the position from tags
        // that already hold the new row.
        holder.checkbox_address.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    holder.ll_add_pro.setVisibility(View.VISIBLE);
                    holder.tv_address_delete.setVisibility(View.GONE);
                } else {
                    int currentPostion = (int) holder.et_pro_num.getTag();
                    numList.set(currentPostion, "0");
                    holder.ll_add_pro.setVisibility(View.GONE);
                    holder.tv_address_delete.setVisibility(View.VISIBLE);
                    notifyDataSetChanged();
                }
                // Stores the new state at the row index taken from the tag.
                isSelected.set((Integer) buttonView.getTag(), isChecked);
                System.out.println("buttonView.getTag() = " + buttonView.getTag() + ":isChecked = " + isChecked);
            }
        });

        Log.d("ddd", "posion = " + position + "numList.get(position" + numList.get(position));
        // Empty text counts as 0, and quantities stop at 20: "19" becomes "20" in numList and is
        // shown after the redraw, while a press at 20 shows a toast and leaves the quantity
        // unchanged.
        holder.tv_plus_blue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String numString = holder.et_pro_num.getText().toString();
                if (numString == null || numString.equals("")) {
                    numString = "0";
                }
                int num = Integer.parseInt(numString);
                if (num == 0) {
                    holder.tv_suptract_gray.setVisibility(View.VISIBLE);
                    holder.tv_suptract_blue.setVisibility(View.GONE);
                }
                if (num < 20) {
                    num++;
                    numList.set(position, String.valueOf(num));
                    holder.tv_suptract_gray.setVisibility(View.GONE);
                    holder.tv_suptract_blue.setVisibility(View.VISIBLE);
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(context, "库存不足", Toast.LENGTH_SHORT).show();

                }

            }
        });
        // A value of 1 or less becomes 0 and is written only to the field; the text watcher then
        // stores "0" in numList. Larger values are decremented in numList and redrawn, so "3"
        // becomes "2".
        holder.tv_suptract_blue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String numString = holder.et_pro_num.getText().toString();
                if (numString == null || numString.equals("")) {
                    numString = "0";
                }
                int num = Integer.parseInt(numString);
                if (num <= 1) {
                    num = 0;
                    holder.tv_suptract_gray.setVisibility(View.VISIBLE);
                    holder.tv_suptract_blue.setVisibility(View.GONE);
                    holder.et_pro_num.setText(String.valueOf(num));
                } else {
                    num--;
                    numList.set(position, String.valueOf(num));
                    notifyDataSetChanged();
                }

            }
        });
        // Built on every bind and kept in the holder so that the next bind can detach it. Empty
        // text only switches the minus buttons and leaves numList at its previous value. Other
        // text is parsed as a long and stored back in normalized form, so "007" is stored as "7".
        // The redraw then rebinds the row, and the focus step below puts the cursor back.
        holder.textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String numString = editable.toString();
                // Takes the row from the tag rather than the captured position, so it matches the
                // row currently bound to this view.
                int currentPostion = (int) holder.et_pro_num.getTag();

                if (numString == null || numString.equals("")) {
                    holder.tv_suptract_gray.setVisibility(View.VISIBLE);
                    holder.tv_suptract_blue.setVisibility(View.GONE);
                } else {
                    long numInt = Long.parseLong(numString);
                    if (numInt < 0) {
                        holder.tv_suptract_gray.setVisibility(View.VISIBLE);
                        holder.tv_suptract_blue.setVisibility(View.GONE);
                        Toast.makeText(context, "请输入一个大于0的数字", Toast.LENGTH_SHORT).show();
                    } else {
                        holder.tv_suptract_gray.setVisibility(View.GONE);
                        holder.tv_suptract_blue.setVisibility(View.VISIBLE);
                        numList.set(currentPostion, String.valueOf(numInt));
                        notifyDataSetChanged();
                    }
                }


            }
        };
        holder.et_pro_num.addTextChangedListener(holder.textWatcher);
        // Each edit redraws the list, which would take focus away from the field being typed in.
        // The last touched row gets focus back with the cursor at the end, and every other row's
        // field is cleared of focus.
        if (mCurrentTouchedIndex != -1 && mCurrentTouchedIndex == position) {
            holder.et_pro_num.requestFocus();
            holder.et_pro_num.setSelection(holder.et_pro_num.getText().length());
            //请求获取焦点
        } else {
            holder.et_pro_num.clearFocus();
        }
        // Any change of focus, whether gained or lost, marks this row as the current one.
        holder.et_pro_num.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mCurrentTouchedIndex = position;
            }
        });


        // Deletes only after confirmation. The dialog cannot be dismissed without choosing a
        // button, and confirming sends this row's id together with its loading view.
        holder.tv_address_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("你确定要删除吗?")
                        .setCancelable(false)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                requestDeleteAddress(dataBean.getId(), holder.gif);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
        // Passes this row's stored fields and the fixed argument "22" to the edit screen.
        holder.tv_address_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditAddressActivity.openAddressActivity(context, dataBean.getId(), dataBean.getProvince(), dataBean.getCity(), dataBean.getDistrict(), dataBean.getDetail_address(), dataBean.getConsignee(), dataBean.getMobile(), dataBean.getIs_def(), "22");
            }
        });
        return view;
    }

    /**
     * Shows the loading view, posts the token and address id, and hides the view again on either
     * outcome. The response is read as a CardRechargeBean. Error "0" shows a success toast and
     * posts FirstEvent(131) without changing the adapter's data. "1" shows the server's message,
     * "403" opens LoginActivity, and any other code does nothing.
     */
    private void requestDeleteAddress(String id, final MyGiftView gif) {
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils.post().url("https://www.shop.example/fxapp.php?c=address&a=delete")
                .addParams("token", token)
                .addParams("id", id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                        gif.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        gif.setVisibility(View.GONE);
                        Log.d("response", response);
                        Gson gson = new Gson();
                        CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                        if (bean.getError().equals("0")) {
                            CardRechargeBean addcarNumBean = gson.fromJson(response, CardRechargeBean.class);
                            if (addcarNumBean.getError().equals("0")) {
                                Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                                EventBus.getDefault().post(new FirstEvent(131));
                            } else {
                                Toast.makeText(context, addcarNumBean.getError_info(), Toast.LENGTH_LONG).show();
                            }

                        } else if (bean.getError().equals("1")) {
                            Toast.makeText(context, bean.getError_info(), Toast.LENGTH_LONG).show();
                        } else if (bean.getError().equals("403")) {
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                        }
                    }
                });
    }

    /**
     * Caches a row's views together with the text watcher currently attached to its quantity
     * field, so that the next bind can remove that watcher.
     */
    class ViewHolder {
        public TextView tv_receiver_name;
        public TextView tv_receiver_cellphone;
        public TextView tv_receiver_home;
        public TextView tv_address_edit;
        public TextView tv_address_delete;
        public TextView tv_suptract_blue;
        public TextView tv_suptract_gray;
        public EditText et_pro_num;
        public TextView tv_plus_blue;
        public CheckBox checkbox_address;
        public LinearLayout ll_add_pro;
        public MyGiftView gif;
        public TextWatcher textWatcher;
    }
}
