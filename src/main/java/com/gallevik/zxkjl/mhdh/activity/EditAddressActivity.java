/*
 * Edits one shipping address whose current values arrive as intent extras. openAddressActivity
 * packs id, province, city, district, detail address, consignee, mobile, is_def and flag into the
 * intent, and onCreate reads them back before initView writes them into the form. initData then
 * fetches the full region tree. AddressUtils turns the reply into three parallel lists, and only
 * after that does showOptions build the picker and attach the address and save click listeners.
 * Choosing in the picker rewrites province, city and district. Save checks the fields and posts
 * them with the id to the address add endpoint; on success it broadcasts event 117 through
 * EventBus and closes.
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

import okhttp3.Call;

public class EditAddressActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_receiver_name;
    private EditText et_receiver_phone;
    OptionsPickerView pvOptions;
    private Button bt_save_edit_address;
    private ImageView iv_back_edit_address;
    /**
     * These three lists are indexed in parallel: provinceBeanList[p], allCityBeanList[p][c] and
     * allDistrictBeanList[p][c][d] describe the same path. The picker's three indices are used on
     * them in that shape.
     */
    ArrayList<AllProvinceBean> provinceBeanList = new ArrayList<>();
    ArrayList<ArrayList<CityBean>> allCityBeanList = new ArrayList<>();
    ArrayList<ArrayList<ArrayList<DistrictBean>>> allDistrictBeanList = new ArrayList<>();

    private String province;
    private String city;
    private String district;
    private String street;
    private String token;
    private View progressBar;
    private String receiver;
    private String mobile_phone;
    private String address;
    private TextView et_receiver_address;
    private EditText et_receiver_address_detail;
    private String id;
    private String detail_address;
    private String consignee;
    private String mobile;
    private CheckBox cb_address_default;
    /**
     * Holds "1" or "0". onCreate overwrites it with the intent extra, and after initData the
     * checkbox listener keeps it matching the box.
     */
    private String is_def = "0";
    private MyGiftView gif;
    /**
     * When it equals "22", initData hides ll_new_add_address; any other value shows it.
     */
    private String flag;
    private LinearLayout ll_new_add_address;

    /**
     * Every value is passed as a String extra under the same key as its parameter name. onCreate
     * reads each one back by that key.
     */
    public static void openAddressActivity(Context context, String id, String province, String city,
                                           String district, String detail_address, String consignee, String mobile, String is_def, String flag) {
        Intent intent = new Intent();
        intent.setClass(context, EditAddressActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("province", province);
        intent.putExtra("city", city);
        intent.putExtra("district", district);
        intent.putExtra("detail_address", detail_address);
        intent.putExtra("consignee", consignee);
        intent.putExtra("mobile", mobile);
        intent.putExtra("is_def", is_def);
        intent.putExtra("flag", flag);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_address);
        PushAgent.getInstance(this).onAppStart();
        MyApplication.getInstance().addActivity(this);
        // The extras have to be read before initView, which puts them into the views. is_def and
        // flag are compared with equals later, so callers must pass non-null values for both.
        id = getIntent().getStringExtra("id");
        province = getIntent().getStringExtra("province");
        city = getIntent().getStringExtra("city");
        district = getIntent().getStringExtra("district");
        detail_address = getIntent().getStringExtra("detail_address");
        consignee = getIntent().getStringExtra("consignee");
        mobile = getIntent().getStringExtra("mobile");
        is_def = getIntent().getStringExtra("is_def");
        flag = getIntent().getStringExtra("flag");
        initView();
        initData();

    }


    private void initView() {
        token = SharePreUtil.getString(this, "token", "token");
        progressBar = findViewById(R.id.include_progress);
        iv_back_edit_address = (ImageView) findViewById(R.id.iv_back_edit_address);
        iv_back_edit_address.setOnClickListener(this);
        et_receiver_name = (EditText) findViewById(R.id.et_receiver_name);
        et_receiver_phone = (EditText) findViewById(R.id.et_receiver_phone);
        et_receiver_address = (TextView) findViewById(R.id.et_receiver_address);
        et_receiver_address_detail = (EditText) findViewById(R.id.et_receiver_address_detail);
        cb_address_default = (CheckBox) findViewById(R.id.cb_address_default);
        bt_save_edit_address = (Button) findViewById(R.id.bt_save_edit_address);
        gif = (MyGiftView) findViewById(R.id.gif);
        ll_new_add_address = (LinearLayout) findViewById(R.id.ll_new_add_address);
        et_receiver_name.setText(consignee);
        et_receiver_phone.setText(mobile);
        // The region label joins the three parts with single spaces. For example, "P", "C" and "D"
        // show as "P C D".
        et_receiver_address.setText(province + " " + city + " " + district);
        et_receiver_address_detail.setText(detail_address);
        // Only the exact string "1" checks the box. This runs before the listener is attached in
        // initData, so it does not change is_def.
        if (is_def.equals("1")) {
            cb_address_default.setChecked(true);
        } else {
            cb_address_default.setChecked(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("编辑收货地址页面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("编辑收货地址页面");
        MobclickAgent.onPause(this);
    }

    private void initData() {
        if (flag.equals("22")) {
            ll_new_add_address.setVisibility(View.GONE);
        } else {
            ll_new_add_address.setVisibility(View.VISIBLE);
        }
        // The picker and the click listeners for the address field and save button are only set up
        // once this request succeeds. Until then, tapping either view does nothing.
        requestAllAreaData();
        // Keeps is_def in step with the box: checked gives "1" and unchecked gives "0". These are
        // the values posted as is_def on save.
        cb_address_default.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    is_def = "1";
                } else {
                    if (!isChecked) {
                        is_def = "0";
                    }
                }
            }
        });
        // The listener has not fired yet at this point, so this logs the value that came from the
        // intent.
        Log.d("is_def", "is_def = " + is_def);
    }

    private void showOptions() {
        // Built only after the three lists are filled, so the picker starts with the complete
        // region tree.
        pvOptions = new OptionsPickerView<>(EditAddressActivity.this);
        pvOptions.setPicker(provinceBeanList, allCityBeanList, allDistrictBeanList, true);
        pvOptions.setCyclic(false, false, false);
        // Preselects index 1 at each level, which is the second province, its second city and that
        // city's second district. Each list needs at least two entries for this to point at a real
        // item.
        pvOptions.setSelectOptions(1, 1, 1);
        pvOptions.setTextSize(15);
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // options1 and option2 index the parallel lists directly. options3 is only used
                // when the chosen city has districts.
                province = provinceBeanList.get(options1).getPickerViewText();
                city = allCityBeanList.get(options1).get(option2).getPickerViewText();
                ArrayList<DistrictBean> districtBeen = allDistrictBeanList.get(options1).get(option2);
                // A city with no districts clears district to empty text. The label then shows
                // only province and city, and an empty district is posted on save.
                if (districtBeen.size() != 0) {
                    district = districtBeen.get(options3).getPickerViewText();
                    String tx = province + " "+ city + " "
                            + district;
                    et_receiver_address.setText(tx);
                } else {
                    district = "";
                    String tx = province + " " +city;
                    et_receiver_address.setText(tx);
                }
            }
        });
        // Both listeners are attached here rather than in initView. This way pvOptions is never
        // null when the address field is tapped, and save cannot run before the region data has
        // loaded.
        et_receiver_address.setOnClickListener(this);
        bt_save_edit_address.setOnClickListener(this);
    }


    private void requestAllAreaData() {
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils.post()
                .url("https://api.shop.example/fxapp.php?c=address&a=allarea")
                .addParams("token", token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(EditAddressActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        gif.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        gif.setVisibility(View.GONE);
                        Log.d("response", response);
                        Gson gson = new Gson();
                        CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                        if (bean.getError().equals("0")) {
                            AllAddressBean allAddressBean = gson.fromJson(response, AllAddressBean.class);
                            if (allAddressBean.getError().equals("0")) {
                                // The reply and the three empty lists are handed to
                                // AddressUtils.initData before showOptions reads those lists to
                                // build the picker.
                                AddressUtils.initData(provinceBeanList, allCityBeanList, allDistrictBeanList, allAddressBean);
                                showOptions();
                            } else if (allAddressBean.getError().equals("1")) {
                                Toast.makeText(EditAddressActivity.this, allAddressBean.getError_info(), Toast.LENGTH_LONG).show();
                            }
                        } else if (bean.getError().equals("1")) {
                            Toast.makeText(EditAddressActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                        } else if (bean.getError().equals("403")) {
                            startActivity(new Intent(EditAddressActivity.this, LoginActivity.class));
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_edit_address:
                finish();
                break;
            case R.id.et_receiver_address:
                //关闭软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // pvOptions is assigned in showOptions, which is also the only place that
                // registers this click listener, so it is set whenever this case runs.
                pvOptions.show();
                break;
            case R.id.bt_save_edit_address:
                receiver = et_receiver_name.getText().toString();
                mobile_phone = et_receiver_phone.getText().toString();
                street = et_receiver_address_detail.getText().toString();
                address = et_receiver_address.getText().toString();
                // Name, phone and detail text must be non-empty, but province, city and district
                // are only checked for null. The empty district set for a city without districts
                // therefore passes.
                if (receiver == null || receiver.equals("") || mobile_phone == null || mobile_phone.equals("") || street == null || street.equals("") || province == null || city == null || district == null) {
                    Toast.makeText(EditAddressActivity.this,"收货人或联系方式或详细地址不能为空！",Toast.LENGTH_LONG).show();
                } else {
                    requestEditNewAddress();
                }
                break;

        }
    }

    private void requestEditNewAddress() {
        gif.setVisibility(View.VISIBLE);
        // The id from the intent is posted to the add endpoint together with the edited fields and
        // the current is_def.
        OkHttpUtils.post()
                .url("https://api.shop.example/fxapp.php?c=address&a=add")
                .addParams("token", token)
                .addParams("id", id)
                .addParams("province", province)
                .addParams("city", city)
                .addParams("district", district)
                .addParams("street", street)
                .addParams("consignee", receiver)
                .addParams("mobile", mobile_phone)
                .addParams("is_def", is_def)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(EditAddressActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        gif.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        gif.setVisibility(View.GONE);
                        Log.d("response", response);
                        // Only a reply with error code "0" posts event 117 to EventBus subscribers
                        // and closes the screen. Other codes and transport errors keep it open.
                        CardRechargeBean bean = new Gson().fromJson(response, CardRechargeBean.class);
                        if (bean.getError().equals("0")) {
                            EventBus.getDefault().post(new FirstEvent(117));
                            finish();
                        } else if (bean.getError().equals("403")) {
                            startActivity(new Intent(EditAddressActivity.this, LoginActivity.class));
                        } else {
                            Toast.makeText(EditAddressActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

}
