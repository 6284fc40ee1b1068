/*
 * Shows the signed-in user's delivery addresses and lets them spread an order's item count across
 * those addresses before returning to the caller. requestAddressList posts the stored token and
 * fills a MoreAddressAdapter; it runs on creation, on return from the add-address screen, and when
 * EventBus delivers event 117 or 131. The per-row counts are read back from the adapter when the
 * back icon is pressed. When they add up to the "pro_num" extra, the addresses go back as Base64
 * JSON plus comma-joined counts and ids under result code 20; otherwise a custom toast says the
 * total is too low or too high.
 */
package com.gallevik.zxkjl.mhdh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.adapter.MoreAddressAdapter;
import com.gallevik.zxkjl.mhdh.bean.AddressDataBean;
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

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.apache.commons.lang3.StringUtils;

public class AddressListActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_new_add_address;
    private ImageView iv_back_receiver_address;
    private RelativeLayout rl_empty_address;
    private String token;
    private ListView lv_receiver_address;
    /**
     * Replaced by the list from each successful response; onClick reads it by position alongside
     * the adapter's count list, so the two are expected to line up row for row.
     */
    private List<DefaultAddressDataBean> dataBeanList;
    private MoreAddressAdapter addressAdapter;
    private View progressBar;
    private MyGiftView gif;
    /**
     * Target item count from the launching intent; onClick parses it with Integer.parseInt and
     * compares it to the summed row counts.
     */
    private String pro_num;
    private ArrayList<String> proNumList;
    private TextView tv_complete;
    private int all_num = 20;
    /**
     * Rebuilt from scratch on every back press, so a rejected total leaves nothing stale for the
     * next try.
     */
    private List<AddressDataBean> addressList;
    private List<String> idList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);
        PushAgent.getInstance(this).onAppStart();

        MyApplication.getInstance().addActivity(this);
        pro_num = getIntent().getStringExtra("pro_num");
        // Handed to the adapter when it is first created, along with pro_num and the token.
        proNumList = getIntent().getStringArrayListExtra("numList");
        // Registration here is paired with unregister in onDestroy, so events reach this screen
        // for its whole lifetime, even while it is paused.
        EventBus.getDefault().register(this);

        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("收货地址列表页"); //统计页面开始
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("收货地址列表页");
        MobclickAgent.onPause(this);
    }

    private void initView() {
        // Falls back to the literal "token" when no token is stored; the server then answers with
        // an error code instead of data.
        token = SharePreUtil.getString(this, "token", "token");
        progressBar = findViewById(R.id.include_progress);
        gif = (MyGiftView) findViewById(R.id.gif);
        tv_complete = (TextView) findViewById(R.id.tv_complete);
        tv_complete.setOnClickListener(this);
        lv_receiver_address = (ListView) findViewById(R.id.lv_receiver_address);
        iv_back_receiver_address = (ImageView) findViewById(R.id.iv_back_receiver_address);
        iv_back_receiver_address.setOnClickListener(this);
        rl_empty_address = (RelativeLayout) findViewById(R.id.rl_empty_address);
        rl_new_add_address = (RelativeLayout) findViewById(R.id.rl_new_add_address);
        rl_new_add_address.setOnClickListener(this);
    }

    /**
     * greenrobot EventBus delivers to methods named onEventMainThread on the UI thread, so the
     * reload can touch views directly; codes other than 117 and 131 are ignored.
     */
    public void onEventMainThread(FirstEvent event) {
        switch (event.getEvent()) {
            case 117:
                requestAddressList();
                break;
            case 131:
                requestAddressList();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initData() {
        dataBeanList = new ArrayList<>();
        addressList = new ArrayList<>();
        idList = new ArrayList<>();
        //请求收货地址列表
        requestAddressList();
    }


    private void requestAddressList() {
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils.post()
                .url("https://www.shop.example/fxapp.php?c=address&a=index")
                .addParams("token", token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(AddressListActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        gif.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        gif.setVisibility(View.GONE);
                        Log.d("response", response);
                        Gson gson = new Gson();
                        // The body is first read only for its error code; it is parsed again as
                        // DefaultAddressBean only when that code is "0".
                        CardRechargeBean cardRechargeBean = gson.fromJson(response, CardRechargeBean.class);
                        if (cardRechargeBean.getError().equals("0")) {
                            DefaultAddressBean defaultAddressBean = gson.fromJson(response, DefaultAddressBean.class);
                            if (defaultAddressBean.getError().equals("0")) {
                                dataBeanList = defaultAddressBean.getData();
                                // An empty or missing data array shows the empty-state layout; the
                                // adapter is still created or refreshed with that list.
                                if (dataBeanList == null || dataBeanList.size() == 0) {
                                    rl_empty_address.setVisibility(View.VISIBLE);
                                } else {
                                    rl_empty_address.setVisibility(View.GONE);
                                }

                                // The adapter is built once, and later reloads only swap its data,
                                // so the ListView is not re-bound and the counts entered so far
                                // stay in the same adapter instance.
                                if (addressAdapter == null) {
                                    addressAdapter = new MoreAddressAdapter(AddressListActivity.this, dataBeanList, token, pro_num, proNumList);
                                    lv_receiver_address.setAdapter(addressAdapter);
                                } else {
                                    addressAdapter.refreshData(dataBeanList);
                                }
                            } else if (defaultAddressBean.getError().equals("1")) {
                                Toast toast = Toast.makeText(AddressListActivity.this, defaultAddressBean.getError_info(), Toast.LENGTH_LONG);
                                toast.show();
                            }
                        } else if (cardRechargeBean.getError().equals("1")) {
                            Toast.makeText(AddressListActivity.this, cardRechargeBean.getError_info(), Toast.LENGTH_LONG).show();
                        } else if (cardRechargeBean.getError().equals("403")) {
                            // Code "403" opens the login screen without finishing this one; any
                            // code other than "0", "1" or "403" is ignored silently.
                            startActivity(new Intent(AddressListActivity.this, LoginActivity.class));
                        }

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 25 is the request code used when opening the add-address screen; every return with it
        // reloads the list, whatever the result code.
        if (requestCode == 25) {
            //请求收货地址列表
            requestAddressList();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_new_add_address:
                Intent intent1 = new Intent(this, NewAddAddressActivity.class);
                intent1.putExtra("address_id", "15");
                startActivityForResult(intent1, 25);
                break;
            case R.id.iv_back_receiver_address:
                String proNums;
                String address_list = null;
                String addressIds = "";
                int all_num = 0;
                int address_num = 0;
                Toast toast;
                TextView tv_hint;
                TextView tv_pro_num;
                idList.clear();
                addressList.clear();
                // With no adapter the list never loaded, so there are no counts to check and the
                // screen closes without setting a result.
                if (addressAdapter == null) {
                    finish();
                    break;
                }
                ArrayList<String> numList = addressAdapter.getNumList();
                // Sums the per-row counts and counts the rows with a non-zero count; for counts
                // "2","0","3" the total is 5 and address_num is 2.
                for (int i = 0; i < numList.size(); i++) {
                    int num = Integer.parseInt(numList.get(i));
                    all_num += num;
                    if (num != 0) {
                        address_num++;
                    }
                }
                // Joins every count, zeros included, so for the same example proNums is "2,0,3".
                proNums = StringUtils.join(numList.toArray(), ",");
                List<Boolean> booleanList = addressAdapter.getSelectedList();
                // Adds one AddressDataBean and one id for each entry of the adapter's selected
                // list, copying the address fields from the row at the same position and attaching
                // that row's count.
                for (int i = 0; i < booleanList.size(); i++) {
                    Boolean aBoolean = booleanList.get(i);
                    String num = numList.get(i);
                    DefaultAddressDataBean dataBean = dataBeanList.get(i);
                    String address_id = dataBean.getId();
                    String consignee = dataBean.getConsignee();
                    String province = dataBean.getProvince();
                    String city = dataBean.getCity();
                    String district = dataBean.getDistrict();
                    String street = dataBean.getDetail_address();
                    String mobile = dataBean.getMobile();
                    AddressDataBean addressDataBean = new AddressDataBean();
                    addressDataBean.setConsignee(consignee);
                    addressDataBean.setProvince(province);
                    addressDataBean.setCity(city);
                    addressDataBean.setDistrict(district);
                    addressDataBean.setStreet(street);
                    addressDataBean.setMobile(mobile);
                    addressDataBean.setNum(num);
                    addressList.add(addressDataBean);
                    idList.add(address_id);
                }
                Gson gson = new Gson();
                String gsonString = gson.toJson(addressList);
                try {
                    // Flag 0 is Base64.DEFAULT, which wraps long output with line breaks; if the
                    // charset lookup throws, address_list stays null and is sent as null.
                    address_list = new String(Base64.encode(gsonString.getBytes("UTF-8"), 0), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                addressIds = StringUtils.join(idList.toArray(), ",");

                Log.d("addressIds = " + addressIds, "idList.size() = " + idList.size());

                // The toast uses a custom view so it can show both the ordered count and the
                // counted total on top of the hint line.
                toast = new Toast(this);
                View view = View.inflate(this, R.layout.toast_item, null);
                tv_hint = (TextView) view.findViewById(R.id.tv_hint);
                tv_pro_num = (TextView) view.findViewById(R.id.tv_pro_num);
                tv_pro_num.setText("下单商品: " + pro_num + " , 已选商品: " + all_num);
                toast.setView(view);
                toast.setDuration(Toast.LENGTH_SHORT);
                // With pro_num "5", a total of 4 shows the "lower" hint, 5 returns the result, and
                // 6 shows the "higher" hint; only the exact match closes the screen.
                if (Integer.parseInt(pro_num) > all_num) {
                    tv_hint.setText("低于下单数");
                    toast.show();
                } else if (Integer.parseInt(pro_num) == all_num) {
                    Intent intent = new Intent();
                    intent.putExtra("address_list", address_list);
                    intent.putExtra("proNums", proNums);
                    intent.putExtra("addressIds", addressIds);
                    intent.putExtra("address_num", address_num);
                    intent.putStringArrayListExtra("numList", numList);
                    // Result code 20 is what the caller receives; numList goes back too, so the
                    // same counts can be passed in again on the next visit.
                    setResult(20, intent);
                    finish();
                } else {
                    tv_hint.setText("高于下单数");
                    toast.show();
                }
        }
    }


}
