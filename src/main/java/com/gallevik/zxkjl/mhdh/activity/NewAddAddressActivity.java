/*
 * Collects a consignee, phone, province/city/district and street, then posts them to the server as
 * a new address. Creation first requests the full area list. AddressUtils turns that reply into
 * three parallel lists that feed a three-column picker, and only then are the area and save clicks
 * wired. A picker choice fills the province, city and district fields, which the save check and
 * request read together with is_def from the checkbox. A successful save returns RESULT_OK and
 * closes the screen.
 */
package com.gallevik.zxkjl.mhdh.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.bean.AllAddressBean;
import com.gallevik.zxkjl.mhdh.bean.AllProvinceBean;
import com.gallevik.zxkjl.mhdh.bean.CardRechargeBean;
import com.gallevik.zxkjl.mhdh.bean.CityBean;
import com.gallevik.zxkjl.mhdh.bean.DistrictBean;
import com.gallevik.zxkjl.mhdh.pickerview.OptionsPickerView;
import com.gallevik.zxkjl.mhdh.utils.AddressUtils;
import com.gallevik.zxkjl.mhdh.utils.Constants;
import com.gallevik.zxkjl.mhdh.utils.MyApplication;
import com.gallevik.zxkjl.mhdh.utils.MyGiftView;
import com.gallevik.zxkjl.mhdh.utils.SharePreUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 新增收货地址. Started for a result by the address lists, which reload when it closes. The extra
 * "address_id" tells the caller: "15" the order-split list (AddressListActivity), which has no
 * default choice, "16" the address book (ReceiverAddressActivity).
 */
public class NewAddAddressActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_receiver_name;
    private EditText et_receiver_phone;
    private TextView et_receiver_address;
    private EditText et_receiver_address_detail;
    private CheckBox cb_address_default;
    private LinearLayout ll_new_add_address;
    private Button bt_save_new_address;
    private MyGiftView gif;
    private View progressBar;
    OptionsPickerView pvOptions;
    /**
     * The three lists share indexes: allCityBeanList.get(p) holds the cities of province p, and
     * allDistrictBeanList.get(p).get(c) holds the districts of city c of that province.
     */
    ArrayList<AllProvinceBean> provinceBeanList = new ArrayList<>();
    ArrayList<ArrayList<CityBean>> allCityBeanList = new ArrayList<>();
    ArrayList<ArrayList<ArrayList<DistrictBean>>> allDistrictBeanList = new ArrayList<>();

    private String token;
    private String address_id;
    /**
     * Province, city and district stay null until the first picker choice, which sets all three at
     * once; the save check refuses while any of them is null.
     */
    private String province;
    private String city;
    private String district;
    /**
     * Sent as is_def: "1" while the box is checked, otherwise "0". On the order-split form the box
     * is hidden, so "0" is always sent.
     */
    private String is_def = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_add_address);
        PushAgent.getInstance(this).onAppStart();
        MyApplication.getInstance().addActivity(this);
        address_id = getIntent().getStringExtra("address_id");
        initView();
        initData();
    }

    private void initView() {
        // The token stored under "token" is sent with both the area request and the save request.
        token = SharePreUtil.getString(this, "token", "token");
        progressBar = findViewById(R.id.include_progress);
        gif = (MyGiftView) findViewById(R.id.gif);
        ImageView iv_back_new_add_address = (ImageView) findViewById(R.id.iv_back_new_add_address);
        iv_back_new_add_address.setOnClickListener(this);
        et_receiver_name = (EditText) findViewById(R.id.et_receiver_name);
        et_receiver_phone = (EditText) findViewById(R.id.et_receiver_phone);
        et_receiver_address = (TextView) findViewById(R.id.et_receiver_address);
        et_receiver_address_detail = (EditText) findViewById(R.id.et_receiver_address_detail);
        cb_address_default = (CheckBox) findViewById(R.id.cb_address_default);
        ll_new_add_address = (LinearLayout) findViewById(R.id.ll_new_add_address);
        bt_save_new_address = (Button) findViewById(R.id.bt_save_new_address);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("新增收货地址页面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("新增收货地址页面");
        MobclickAgent.onPause(this);
    }

    private void initData() {
        // The order-split list, like its edit form (flag "22"), offers no default choice.
        if ("15".equals(address_id)) {
            ll_new_add_address.setVisibility(View.GONE);
        } else {
            ll_new_add_address.setVisibility(View.VISIBLE);
        }
        cb_address_default.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    is_def = "1";
                } else {
                    is_def = "0";
                }
            }
        });
        // The picker and the area and save clicks depend on this reply; if the request fails,
        // tapping the area field or the save button does nothing.
        requestAllAreaData();
    }

    /**
     * Runs once the area data has loaded; the area and save clicks are attached here.
     */
    private void showOptions() {
        pvOptions = new OptionsPickerView<>(NewAddAddressActivity.this);
        // The three lists are passed as filled by AddressUtils.initData, so this must not run
        // before that call.
        pvOptions.setPicker(provinceBeanList, allCityBeanList, allDistrictBeanList, true);
        pvOptions.setCyclic(false, false, false);
        // The picker opens on the first province, its first city and that city's first district.
        pvOptions.setSelectOptions(0, 0, 0);
        pvOptions.setTextSize(15);
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // The three picked indexes walk the nested lists. For example, options 2, 0, 3
                // give province 2, that province's city 0 and that city's district 3.
                province = provinceBeanList.get(options1).getPickerViewText();
                city = allCityBeanList.get(options1).get(option2).getPickerViewText();
                ArrayList<DistrictBean> districtBeen = allDistrictBeanList.get(options1).get(option2);
                // A city without districts is saved with an empty district.
                if (districtBeen.size() != 0) {
                    district = districtBeen.get(options3).getPickerViewText();
                    et_receiver_address.setText(province + " " + city + " " + district);
                } else {
                    district = "";
                    et_receiver_address.setText(province + " " + city);
                }
            }
        });
        // The listeners are attached here rather than in initView, so pvOptions is never null when
        // the area field is tapped.
        et_receiver_address.setOnClickListener(this);
        bt_save_new_address.setOnClickListener(this);
    }

    private void requestAllAreaData() {
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils.post()
                .url(Constants.URL_ALL_AREA_INFO)
                .addParams("token", token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(NewAddAddressActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        gif.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        gif.setVisibility(View.GONE);
                        Log.d("response", response);
                        Gson gson = new Gson();
                        // The reply is first parsed only for the shared error and error_info
                        // fields. The full area bean is parsed only when error is "0".
                        CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                        // Error codes other than "0", "1" and "403" leave the screen unchanged and
                        // show no message.
                        if (bean.getError().equals("0")) {
                            AllAddressBean allAddressBean = gson.fromJson(response, AllAddressBean.class);
                            if (allAddressBean.getError().equals("0")) {
                                AddressUtils.initData(provinceBeanList, allCityBeanList, allDistrictBeanList, allAddressBean);
                                showOptions();
                            } else if (allAddressBean.getError().equals("1")) {
                                Toast.makeText(NewAddAddressActivity.this, allAddressBean.getError_info(), Toast.LENGTH_LONG).show();
                            }
                        } else if (bean.getError().equals("1")) {
                            Toast.makeText(NewAddAddressActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                        } else if (bean.getError().equals("403")) {
                            // On "403" the login screen opens on top, and this screen stays
                            // beneath it.
                            startActivity(new Intent(NewAddAddressActivity.this, LoginActivity.class));
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_new_add_address:
                finish();
                break;
            case R.id.et_receiver_address:
                // The soft keyboard is hidden first so it does not cover the picker.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                pvOptions.show();
                break;
            case R.id.bt_save_new_address:
                String consignee = et_receiver_name.getText().toString();
                String mobile = et_receiver_phone.getText().toString();
                String street = et_receiver_address_detail.getText().toString();
                // An empty district passes this check, so a city with no districts can still be
                // saved; a null district means no choice has been made yet.
                if (consignee.equals("") || mobile.equals("") || street.equals("") || province == null || city == null || district == null) {
                    Toast.makeText(NewAddAddressActivity.this, "收货人或联系方式或详细地址不能为空！", Toast.LENGTH_LONG).show();
                } else {
                    requestNewAddress(consignee, mobile, street);
                }
                break;
        }
    }

    /**
     * Saves the address without an id, so the server adds it.
     */
    private void requestNewAddress(String consignee, String mobile, String street) {
        gif.setVisibility(View.VISIBLE);
        // All eight fields are posted as form parameters with no address id, and the server
        // assigns one.
        OkHttpUtils.post()
                .url(Constants.URL_NEW_ADD_ADDRESS_INFO)
                .addParams("token", token)
                .addParams("province", province)
                .addParams("city", city)
                .addParams("district", district)
                .addParams("street", street)
                .addParams("consignee", consignee)
                .addParams("mobile", mobile)
                .addParams("is_def", is_def)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(NewAddAddressActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        gif.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        gif.setVisibility(View.GONE);
                        Log.d("response", response);
                        Gson gson = new Gson();
                        CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                        if (bean.getError().equals("0")) {
                            Toast.makeText(NewAddAddressActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                            // RESULT_OK is set only when error is "0". Other outcomes keep the
                            // screen open and return no result.
                            setResult(RESULT_OK);
                            finish();
                        } else if (bean.getError().equals("1")) {
                            Toast.makeText(NewAddAddressActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                        } else if (bean.getError().equals("403")) {
                            startActivity(new Intent(NewAddAddressActivity.this, LoginActivity.class));
                        }
                    }
                });
    }
}
