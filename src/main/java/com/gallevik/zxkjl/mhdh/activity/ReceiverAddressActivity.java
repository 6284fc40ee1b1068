/*
 * Shows the user's shipping addresses in a list and lets them delete an address, make one the
 * default, edit one or add a new one. Each server call posts the stored token and shows the gif
 * while it waits. Each reply is parsed once to read its error code and, on "0", parsed again into
 * the bean the caller needs. Setting a default, deleting, returning from the new-address screen
 * and receiving event 117 all end in requestAddressList, which replaces dataBeanList and attaches
 * a fresh adapter. Unless the flag extra is "20", tapping a row returns that address to the caller
 * with result code 10 and closes this screen.
 */
package com.gallevik.zxkjl.mhdh.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.bean.CardRechargeBean;
import com.gallevik.zxkjl.mhdh.bean.DefaultAddressBean;
import com.gallevik.zxkjl.mhdh.bean.DefaultAddressDataBean;
import com.gallevik.zxkjl.mhdh.utils.FirstEvent;
import com.gallevik.zxkjl.mhdh.utils.MyApplication;
import com.gallevik.zxkjl.mhdh.utils.MyGiftView;
import com.gallevik.zxkjl.mhdh.utils.SharePreUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ReceiverAddressActivity extends BaseActivity implements View.OnClickListener {
    private View progressBar;
    private MyGiftView gif;
    private ImageView iv_back_receiver_address;
    private ListView lv_receiver_address;
    private String token;
    private RelativeLayout rl_empty_address;
    private RelativeLayout rl_new_add_address;
    /**
     * Address list from the last successful list reply. The adapter reads this field directly, so
     * replacing it and then setting a new adapter is how the screen refreshes. It may become null
     * if a reply carries no data.
     */
    private List<DefaultAddressDataBean> dataBeanList;
    /**
     * Scratch list that is rebuilt on every back click from the ids in dataBeanList. Its only use
     * is to test whether address_id is still present.
     */
    private List<String> idList;
    /**
     * Id of the address the caller had selected, taken from the intent. When none was passed it is
     * null, and the back button then always just closes.
     */
    private String address_id;
    /**
     * Intent extra that decides whether rows can be picked. When it equals "20", no item click
     * listener is installed.
     */
    private String flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receiver_address);
        PushAgent.getInstance(this).onAppStart();
        MyApplication.getInstance().addActivity(this);
        flag = getIntent().getStringExtra("flag");
        address_id = getIntent().getStringExtra("address_id");
        // Registered here and unregistered in onDestroy, so onEventMainThread only receives events
        // between those two calls.
        EventBus.getDefault().register(this);
        initView();
        initData();
    }

    //统计页面(每个页面)
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("收货地址列表页");
        MobclickAgent.onResume(this);
    }

    //统计页面(每个页面)
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("收货地址列表页");
        MobclickAgent.onPause(this);
    }

    private void initView() {
        // When no token is stored, the literal string "token" is used instead, and that value is
        // posted with every request.
        token = SharePreUtil.getString(ReceiverAddressActivity.this, "token", "token");
        progressBar = findViewById(R.id.include_progress);
        gif = (MyGiftView) findViewById(R.id.gif);
        lv_receiver_address = (ListView) findViewById(R.id.lv_receiver_address);
        iv_back_receiver_address = (ImageView) findViewById(R.id.iv_back_receiver_address);
        iv_back_receiver_address.setOnClickListener(this);
        rl_empty_address = (RelativeLayout) findViewById(R.id.rl_empty_address);
        rl_new_add_address = (RelativeLayout) findViewById(R.id.rl_new_add_address);
        rl_new_add_address.setOnClickListener(this);
    }

    //收到刷新事件时重新请求地址列表
    public void onEventMainThread(FirstEvent event) {
        // Only event code 117 triggers a reload. Any other event code is ignored.
        switch (event.getEvent()) {
            //刷新收货地址列表
            case 117:
                requestAddressList();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the register call in onCreate. Without it, the bus would keep a
        // reference to the destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Both lists exist before the first request, so a back click that comes before any reply finds
     * an empty list rather than null.
     */
    private void initData() {
        dataBeanList = new ArrayList<DefaultAddressDataBean>();
        idList = new ArrayList<String>();
        requestAddressList();
        // flag must be non-null here. With flag "20" the list is view-only; with any other value,
        // a tap picks an address.
        if (!flag.equals("20")) {
            lv_receiver_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // getItem returns the bean at this position in dataBeanList, so the pick
                    // always matches the list currently shown.
                    DefaultAddressDataBean addressDataBean = (DefaultAddressDataBean) parent.getAdapter().getItem(position);
                    addressDataBean.getId();
                    Intent intent = new Intent();
                    intent.putExtra("address_data", addressDataBean);
                    // The caller receives result code 10 with the address_data extra, and finish
                    // hands control back to it.
                    setResult(10, intent);
                    finish();
                }
            });
        }
    }

    /**
     * Fetches the address list for the token. On error code "0" it replaces dataBeanList, toggles
     * the empty-state layout and attaches a new adapter. On "1" it toasts the server message. On
     * "403" it opens LoginActivity without closing this screen. Any other code only hides the gif.
     */
    private void requestAddressList() {
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils
                .post()
                .url("https://www.shop.example/fxapp.php?c=address&a=index")
                .addParams("token", token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(ReceiverAddressActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        gif.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        gif.setVisibility(View.GONE);
                        Log.d("response", response);
                        Gson gson = new Gson();
                        // This first parse only reads error and error_info. The reply is parsed
                        // again into DefaultAddressBean only after that code is "0".
                        CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                        if (bean.getError().equals("0")) {
                            DefaultAddressBean defaultAddressBean = gson.fromJson(response, DefaultAddressBean.class);
                            if (defaultAddressBean.getError().equals("0")) {
                                // Replacing the field is enough to refresh, because the adapter
                                // reads dataBeanList on each call rather than holding its own
                                // copy.
                                dataBeanList = defaultAddressBean.getData();
                                // A null list and an empty list both show the empty-state layout,
                                // and the adapter then reports a count of 0.
                                if (dataBeanList != null && dataBeanList.size() != 0) {
                                    rl_empty_address.setVisibility(View.GONE);
                                } else {
                                    rl_empty_address.setVisibility(View.VISIBLE);
                                }
                                // A new adapter is attached on every successful load instead of
                                // notifying the old one, so all visible rows are rebuilt.
                                AddressListAdapte addressAdapter = new AddressListAdapte();
                                lv_receiver_address.setAdapter(addressAdapter);
                            } else if (defaultAddressBean.getError().equals("1")) {
                                Toast.makeText(ReceiverAddressActivity.this, defaultAddressBean.getError_info(), Toast.LENGTH_LONG).show();
                            }
                        } else if (bean.getError().equals("1")) {
                            Toast toast = Toast.makeText(ReceiverAddressActivity.this, bean.getError_info(), Toast.LENGTH_LONG);
                            toast.show();
                        } else if (bean.getError().equals("403")) {
                            //需要重新登录
                            startActivity(new Intent(ReceiverAddressActivity.this, LoginActivity.class));
                        }
                    }
                });
    }

    /**
     * Marks the given address id as default on the server. On success it reloads the whole list,
     * so the default icons come from server data rather than being flipped locally.
     */
    private void requestSetDefaultAddress(String id) {
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils
                .post()
                .url("https://www.shop.example/fxapp.php?c=address&a=set_default")
                .addParams("token", token)
                .addParams("id", id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(ReceiverAddressActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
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
                                requestAddressList();
                            } else {
                                Toast toast = Toast.makeText(ReceiverAddressActivity.this, addcarNumBean.getError_info(), Toast.LENGTH_LONG);
                                toast.show();
                            }
                        } else if (bean.getError().equals("1")) {
                            Toast toast = Toast.makeText(ReceiverAddressActivity.this, bean.getError_info(), Toast.LENGTH_LONG);
                            toast.show();
                        } else if (bean.getError().equals("403")) {
                            //需要重新登录
                            startActivity(new Intent(ReceiverAddressActivity.this, LoginActivity.class));
                        }
                    }
                });
    }

    /**
     * Deletes the given address id on the server. On success it toasts and reloads the list, so
     * dataBeanList drops the deleted entry. After that, a back click that still carries that
     * address_id keeps the screen open.
     */
    private void requestDeleteAddress(String id) {
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils
                .post()
                .url("https://www.shop.example/fxapp.php?c=address&a=delete")
                .addParams("token", token)
                .addParams("id", id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(ReceiverAddressActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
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
                                Toast.makeText(ReceiverAddressActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                                requestAddressList();
                            } else {
                                Toast toast = Toast.makeText(ReceiverAddressActivity.this, addcarNumBean.getError_info(), Toast.LENGTH_LONG);
                                toast.show();
                            }
                        } else if (bean.getError().equals("1")) {
                            Toast toast = Toast.makeText(ReceiverAddressActivity.this, bean.getError_info(), Toast.LENGTH_LONG);
                            toast.show();
                        } else if (bean.getError().equals("403")) {
                            //需要重新登录
                            startActivity(new Intent(ReceiverAddressActivity.this, LoginActivity.class));
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 20 is the one used when opening NewAddAddressActivity. Returning from that
        // screen reloads the list whatever resultCode it carries, and other request codes are
        // ignored.
        switch (requestCode) {
            case 20:
                requestAddressList();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_receiver_address:
                // Cleared first so that ids from an earlier click do not linger.
                idList.clear();
                if (address_id != null) {
                    if (dataBeanList != null) {
                        for (int i = 0; i < dataBeanList.size(); i++) {
                            DefaultAddressDataBean dataBean = dataBeanList.get(i);
                            idList.add(dataBean.getId());
                        }
                    }
                    // Example: with address_id "5" and listed ids "3" and "7", the screen stays
                    // open and shows the toast; with ids "5" and "7", it closes. If dataBeanList
                    // is null, idList stays empty and the screen never closes this way.
                    if (idList.contains(address_id)) {
                        finish();
                    } else {
                        Toast.makeText(ReceiverAddressActivity.this, "已选地址失效，请重新选择地址", Toast.LENGTH_LONG).show();
                    }
                } else {
                    finish();
                }
                break;
            case R.id.rl_new_add_address:
                Intent intent = new Intent(ReceiverAddressActivity.this, NewAddAddressActivity.class);
                intent.putExtra("address_id", "16");
                // onActivityResult matches request code 20 to reload the list after the
                // new-address screen returns.
                startActivityForResult(intent, 20);
                break;
            default:
                break;
        }
    }

    /**
     * Adapter over the activity's dataBeanList field. It reads that field on every call, so it
     * always shows whichever list the last successful load stored.
     */
    class AddressListAdapte extends BaseAdapter {

        @Override
        public int getCount() {
            return dataBeanList == null ? 0 : dataBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataBeanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just row positions; getItem is what returns the bean.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Rows are recycled. A new view and holder are built only when no view is offered;
            // otherwise the holder stored in the tag is reused.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(ReceiverAddressActivity.this, R.layout.lv_address_item, null);
                viewHolder.tv_receiver_name = (TextView) convertView.findViewById(R.id.tv_receiver_name);
                viewHolder.tv_receiver_cellphone = (TextView) convertView.findViewById(R.id.tv_receiver_cellphone);
                viewHolder.tv_receiver_home = (TextView) convertView.findViewById(R.id.tv_receiver_home);
                viewHolder.tv_address_edit = (TextView) convertView.findViewById(R.id.tv_address_edit);
                viewHolder.tv_address_delete = (TextView) convertView.findViewById(R.id.tv_address_delete);
                viewHolder.iv_default_select_orange = (ImageView) convertView.findViewById(R.id.iv_default_select_orange);
                viewHolder.iv_default_select_white = (ImageView) convertView.findViewById(R.id.iv_default_select_white);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Every text and listener below is set again for this position, because a recycled
            // view still carries the previous row's values and listeners.
            final DefaultAddressDataBean dataBean = dataBeanList.get(position);
            viewHolder.tv_receiver_name.setText(dataBean.getConsignee());
            viewHolder.tv_receiver_cellphone.setText(dataBean.getMobile());
            // Example: province "A", city "B", district "C" and detail "D" display as "A B C D".
            viewHolder.tv_receiver_home.setText(dataBean.getProvince() + " " + dataBean.getCity() + " " + dataBean.getDistrict() + " " + dataBean.getDetail_address());
            final String default_address = dataBean.getIs_def();
            // is_def "1" shows the orange icon and "0" shows the white one. Any other value
            // changes neither icon.
            if (default_address.equals("1")) {
                viewHolder.iv_default_select_orange.setVisibility(View.VISIBLE);
                viewHolder.iv_default_select_white.setVisibility(View.GONE);
            } else if (default_address.equals("0")) {
                viewHolder.iv_default_select_orange.setVisibility(View.GONE);
                viewHolder.iv_default_select_white.setVisibility(View.VISIBLE);
            }
            viewHolder.tv_address_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The check uses the is_def value captured when this row was bound. A default
                    // address is therefore refused locally and never sent to requestDeleteAddress.
                    if (default_address.equals("1")) {
                        Toast.makeText(ReceiverAddressActivity.this, "默认地址不能删！", Toast.LENGTH_SHORT).show();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ReceiverAddressActivity.this);
                        // Because the dialog is not cancelable, back or an outside touch cannot
                        // dismiss it. Only 确定 sends the delete, and 取消 just closes the dialog.
                        builder.setMessage("你确定要删除吗?")
                                .setCancelable(false)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        requestDeleteAddress(dataBean.getId());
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
                }
            });
            // Hands every field of this row, plus "21", to
            // EditAddressActivity.openAddressActivity.
            viewHolder.tv_address_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditAddressActivity.openAddressActivity(ReceiverAddressActivity.this, dataBean.getId(), dataBean.getProvince(), dataBean.getCity(), dataBean.getDistrict(),
                            dataBean.getDetail_address(), dataBean.getConsignee(), dataBean.getMobile(), dataBean.getIs_def(), "21");
                }
            });
            // Only the white icon gets a listener. Tapping the orange icon of the current default
            // sends nothing.
            viewHolder.iv_default_select_white.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestSetDefaultAddress(dataBean.getId());
                }
            });
            return convertView;
        }

        /**
         * Keeps the row's views so that findViewById runs only once per inflated row.
         */
        class ViewHolder {
            public CheckBox cb_address_default;
            public TextView tv_receiver_name;
            public TextView tv_receiver_cellphone;
            public TextView tv_receiver_home;
            public TextView tv_address_edit;
            public TextView tv_address_delete;
            public ImageView iv_default_select_orange;
            public ImageView iv_default_select_white;
        }
    }

}
