/*
 * Lets the user file a return request for one ordered product. It first loads the return address,
 * product name, logistics companies and reasons from the server, then collects the form fields and
 * photos and posts them in one multipart request. Photos are kept in the shared static list
 * Bimp.tempSelectBitmap: the camera result adds to it, GridPictureAdapter draws it, and submit
 * reads up to three paths from it. onCreate must run initView, which starts the reason request and
 * wires the photo popup, before any click reaches onClick. The spinner position maps to reason_id
 * through reason_id_list, which is filled in step with data_list.
 */
package com.gallevik.zxkjl.mhdh.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.bean.CardRechargeBean;
import com.gallevik.zxkjl.mhdh.bean.LogisticsCompany;
import com.gallevik.zxkjl.mhdh.bean.Reason;
import com.gallevik.zxkjl.mhdh.bean.ReturnAddress;
import com.gallevik.zxkjl.mhdh.bean.ReturnBean;
import com.gallevik.zxkjl.mhdh.bean.ReturnProBean;
import com.gallevik.zxkjl.mhdh.util.Bimp;
import com.gallevik.zxkjl.mhdh.util.FileUtils;
import com.gallevik.zxkjl.mhdh.util.ImageItem;
import com.gallevik.zxkjl.mhdh.util.PublicWay;
import com.gallevik.zxkjl.mhdh.util.Res;
import com.gallevik.zxkjl.mhdh.utils.Constants;
import com.gallevik.zxkjl.mhdh.utils.FirstEvent;
import com.gallevik.zxkjl.mhdh.utils.MyApplication;
import com.gallevik.zxkjl.mhdh.utils.MyGiftView;
import com.gallevik.zxkjl.mhdh.utils.SharePreUtil;
import com.gallevik.zxkjl.mhdh.utils.Util;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * @describe 申请退货
 */
public class ReturnProductActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code used by both photo() and getYes; onActivityResult only handles this code, so
     * results for any other code are ignored.
     */
    private static final int TAKE_PICTURE = 0x0001;
    private EditText tv_detail_reason;//问题描述
    private TextView tv_contact_phone;//联系人和联系电话
    private TextView tv_address;//退货地址
    private TextView tv_select_company;//选择物流公司
    private TextView tv_input_contact;//联系人姓名
    private TextView tv_input_contact_kind;//联系电话
    private TextView tv_return_espress_number;//物流单号
    private TextView tv_return_commodity_name;
    private GridView noScrollgridview;
    private GridPictureAdapter adapter;
    public static Bitmap bimap;
    private PopupWindow pop = null;
    private LinearLayout ll_popup;
    private View parentView;
    private EditText et_input_num;
    private Spinner return_spinner;
    private List<String> data_list;
    private ArrayAdapter<String> arr_adapter;
    private ListView lv_return_product_detail;
    private String return_man;
    private String return_phone;
    private String return_num;
    private View progressBar;
    private MyGiftView gif;

    private String image1;
    private String image2;
    private String image3;
    /**
     * These ids start as empty strings rather than null, so the submit request still sends a value
     * when the user never picks a reason or a company.
     */
    private String order_product_id = "";
    private String token;
    private String message;
    private String reason_id = "";
    private String express_number = "";
    private String company_id = "";
    /**
     * Exchange reason ids in the same order as the spinner labels in data_list, so one spinner
     * position indexes both lists.
     */
    private List<String> reason_id_list;
    /**
     * Starts empty and is replaced as a whole by the server's list in requestReturnReason; the
     * logistics picker in onClick indexes it with the wheel position.
     */
    private ArrayList<LogisticsCompany> companyList;
    private ArrayList<String> logistics_list;
    private RelativeLayout rl_pic;
    private RelativeLayout rl_logistics_company;
    private RelativeLayout rl_return_product_reason;
    private TextView tv_return_commodity_reason;

    /**
     * Starts this screen with the order product id as its only extra; onCreate reads it back under
     * the same key.
     */
    public static void openReturnPro(Context context, String order_product_id) {
        Intent intent = new Intent();
        intent.setClass(context, ReturnProductActivity.class);
        intent.putExtra("order_product_id", order_product_id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushAgent.getInstance(this).onAppStart();
        MyApplication.getInstance().addActivity(this);
        order_product_id = getIntent().getStringExtra("order_product_id");
        // Also keeps the id in shared preferences, so it can be read later without this Intent.
        SharePreUtil.putString(this, Constants.ORDER_PRO_ID, "order_product_id", order_product_id);
        Res.init(this);
        bimap = BitmapFactory.decodeResource(getResources(), R.mipmap.select_photo_threex);
        // Being in PublicWay.activityList is what lets onKeyDown's loop finish this screen
        // together with the others on the list.
        PublicWay.activityList.add(this);
        // The inflated root is kept in parentView because the photo popup is anchored to it with
        // showAtLocation.
        parentView = getLayoutInflater().inflate(R.layout.activity_return_product, null);
        setContentView(parentView);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("退货页面"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Uses the same page name as onResume, so the start and end calls pair up for this page.
        MobclickAgent.onPageEnd("退货页面");
        MobclickAgent.onPause(this);
    }

    private void initView() {
        // The saved token is sent with both the reason request and the submit request.
        token = SharePreUtil.getString(this, "token", "token");
        progressBar = findViewById(R.id.include_progress);
        gif = (MyGiftView) findViewById(R.id.gif);
        ImageView iv_back_apply_for_detail = (ImageView) findViewById(R.id.iv_back_apply_for_detail);
        iv_back_apply_for_detail.setOnClickListener(this);
        TextView bt_return_pro_commit = (TextView) findViewById(R.id.bt_return_pro_commit);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_contact_phone = (TextView) findViewById(R.id.tv_contact_phone);
        tv_detail_reason = (EditText) findViewById(R.id.tv_detail_reason);
        tv_select_company = (TextView) findViewById(R.id.tv_select_company);
        tv_input_contact = (TextView) findViewById(R.id.tv_input_contact);
        tv_input_contact_kind = (TextView) findViewById(R.id.tv_input_contact_kind);
        rl_pic = (RelativeLayout) findViewById(R.id.rl_pic);
        et_input_num = (EditText) findViewById(R.id.et_input_num);
        tv_return_espress_number = (TextView) findViewById(R.id.tv_return_espress_number);
        tv_return_commodity_name = (TextView) findViewById(R.id.tv_return_commodity_name);
        return_spinner = (Spinner) findViewById(R.id.return_spinner);
        rl_logistics_company = (RelativeLayout) findViewById(R.id.rl_logistics_company);
        rl_logistics_company.setOnClickListener(this);
        rl_return_product_reason = (RelativeLayout) findViewById(R.id.rl_return_product_reason);
        rl_return_product_reason.setOnClickListener(this);

        data_list = new ArrayList<>();
        reason_id_list = new ArrayList<>();
        companyList = new ArrayList<>();

        // The request returns asynchronously, so the spinner configured below has no adapter yet;
        // its items and adapter only arrive in onResponse.
        requestReturnReason();
        return_spinner.setVisibility(View.VISIBLE);
        return_spinner.setSelection(0, true);
        return_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i maps to the id at the same index because onResponse appends names and
                // ids together. Until a selection event fires, reason_id stays the empty string.
                reason_id = reason_id_list.get(i);
                adapterView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        pop = new PopupWindow(this);
        View view = getLayoutInflater().inflate(R.layout.item_popupwindows, null);

        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);

        pop.setWidth(LinearLayout.LayoutParams.FILL_PARENT);
        pop.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        // Focusable and outside-touchable, together with the background drawable set above, let a
        // tap outside the popup dismiss it.
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);

        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
        Button bt1 = (Button) view
                .findViewById(R.id.item_popupwindows_camera);
        Button bt2 = (Button) view
                .findViewById(R.id.item_popupwindows_Photo);
        Button bt3 = (Button) view
                .findViewById(R.id.item_popupwindows_cancel);
        // The backdrop, the camera button, the album button and cancel all dismiss the popup and
        // clear the slide-in animation that was started when it was shown.
        parent.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        bt1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The camera or permission flow is started before the popup is dismissed; the
                // chosen photo arrives later in onActivityResult.
                photo();
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        bt2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openAlbum();
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        bt3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        noScrollgridview = (GridView) findViewById(R.id.gv_update_picture);
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new GridPictureAdapter(this);
        adapter.update();
        noScrollgridview.setAdapter(adapter);
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last cell is the add-photo tile, because getCount is one more than the photo
                // count. For example, with 2 photos, position 2 opens the chooser popup, while
                // positions 0 and 1 open GalleryActivity for that photo.
                if (position == Bimp.tempSelectBitmap.size()) {
                    Log.i("ddddddd", "----------");
                    ll_popup.startAnimation(AnimationUtils.loadAnimation(
                            ReturnProductActivity.this, R.anim.activity_translate_in));
                    pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
                } else {
                    Intent intent = new Intent(ReturnProductActivity.this, GalleryActivity.class);
                    intent.putExtra("position", "1");
                    intent.putExtra("ID", position);
                    startActivity(intent);
                }
            }
        });

        rl_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picture row opens the same chooser popup as the add tile, whatever the
                // current photo count.
                ll_popup.startAnimation(AnimationUtils.loadAnimation(
                        ReturnProductActivity.this, R.anim.activity_translate_in));
                pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
            }
        });

        bt_return_pro_commit.setOnClickListener(this);
    }

    /**
     * Fetches the form data for order_product_id with the saved token. The gif shows while waiting
     * and is hidden on both success and error.
     */
    private void requestReturnReason() {
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils.post().url("https://www.shop.example/fxapp.php?c=orderreturn&a=apply")
                .addParams("token", token)
                .addParams("order_product_id", order_product_id)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                gif.setVisibility(View.GONE);
                Toast.makeText(ReturnProductActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String s, int i) {
                gif.setVisibility(View.GONE);
                Log.d("response", s);
                Gson gson = new Gson();
                // The reply is parsed twice: first as CardRechargeBean only for its error code,
                // then, when that is "0", as ReturnProBean for the data. Error "1" shows the
                // server's message, "403" opens LoginActivity, and any other code only hides the
                // gif.
                CardRechargeBean bean = gson.fromJson(s, CardRechargeBean.class);
                if (bean.getError().equals("0")) {
                    ReturnProBean proBean = gson.fromJson(s, ReturnProBean.class);
                    if (proBean.getError().equals("0")) {
                        // Only the first entry of the data list is used; it carries the address,
                        // companies, product name and reasons together.
                        ReturnBean returnBean = proBean.getData().get(0);
                        ReturnAddress returnAddress = returnBean.getReturn_address();
                        returnAddress.getId();
                        String address = returnAddress.getAddress();
                        String consignee = returnAddress.getConsignee();
                        String mobile = returnAddress.getMobile();
                        //设置数据
                        tv_address.setText("地址:  " + address);
                        tv_contact_phone.setText("联系人:  " + consignee + "  联系电话:  " + mobile);
                        //物流公司
                        companyList = returnBean.getLogistics_company();
                        //商品名称
                        tv_return_commodity_name.setText(returnBean.getProduct_name());
                        //退货原因
                        List<Reason> reasonList = returnBean.getReason();
                        // Names and ids are appended in one loop, so index k points to the same
                        // reason in data_list and reason_id_list.
                        for (int k = 0; k < reasonList.size(); k++) {
                            Reason reason = reasonList.get(k);
                            data_list.add(reason.getExchange_reason_name());
                            reason_id_list.add(reason.getExchange_reason_id());
                        }
                        //适配器
                        arr_adapter = new ArrayAdapter<String>(ReturnProductActivity.this,
                                android.R.layout.simple_spinner_item, data_list);
                        //设置样式
                        arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        //加载适配器
                        return_spinner.setAdapter(arr_adapter);
                    } else if (proBean.getError().equals("1")) {
                        Toast.makeText(ReturnProductActivity.this, proBean.getError_info(), Toast.LENGTH_LONG).show();
                    }
                } else if (bean.getError().equals("1")) {
                    Toast.makeText(ReturnProductActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                } else if (bean.getError().equals("403")) {
                    startActivity(new Intent(ReturnProductActivity.this, LoginActivity.class));
                }
            }
        });
    }

    /**
     * Opens the camera directly when CAMERA permission is held. Otherwise it asks with request
     * code 100, and getYes starts the same camera intent once the user grants it, so both paths
     * end in onActivityResult with TAKE_PICTURE.
     */
    public void photo() {
        boolean b = AndPermission.hasPermission(this, Manifest.permission.CAMERA);
        if (b) {
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(openCameraIntent, TAKE_PICTURE);
        } else {
            Log.d("相机权限", "我来申请权限了");
            AndPermission.with(this)
                    .requestCode(100)
                    .permission(Manifest.permission.CAMERA)
                    .send();
        }
    }

    /**
     * Opens AlbumActivity if storage write permission is held. Otherwise it asks for it with
     * request code 200, and getAlbumYes opens the album once the user allows it.
     */
    public void openAlbum() {
        boolean b = AndPermission.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (b) {
            Intent intent = new Intent(this, AlbumActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_translate_in,R.anim.activity_translate_out);
        } else {
            AndPermission.with(this)
                    .requestCode(200)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .send();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes the system callback to AndPermission, which calls the @PermissionYes or
        // @PermissionNo method whose code matches requestCode.
        AndPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionYes(100)
    private void getYes(List<String> grantedPermissions) {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }

    @PermissionYes(200)
    private void getAlbumYes(List<String> grantedPermissions) {
        // Calling openAlbum again now finds the permission held and starts AlbumActivity.
        openAlbum();
    }

    /**
     * Handles only the camera code 100, and shows the settings dialog only when the denial is
     * permanent; a plain denial just leaves the screen as it was.
     */
    @PermissionNo(100)
    private void getNo(List<String> deniedPermissions) {
        if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
            AndPermission.defaultSettingDialog(this, 1).show();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back_apply_for_detail:
                // Clears the photos like the back key does, but finishes only this screen, not the
                // other screens in PublicWay.activityList.
                Bimp.tempSelectBitmap.clear();
                finish();
                break;
            case R.id.rl_logistics_company:
                //隐藏软键盘
                InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm1.hideSoftInputFromWindow(view.getWindowToken(), 0);
                Util.alertBottomWheelOption(this, companyList, new Util.OnWheelViewClick() {
                    @Override
                    public void onClick(View view, int postion) {
                        // postion indexes companyList, the same list the wheel was built from. The
                        // chosen id goes into company_id for the submit request, and the name goes
                        // into the label.
                        LogisticsCompany logistics_company = companyList.get(postion);
                        String company = logistics_company.getName();
                        company_id = logistics_company.getLogistics_company_id();
                        tv_select_company.setText(company);
                    }
                });
                break;
            case R.id.bt_return_pro_commit://提交申请
                // All fields are read at click time, so whatever the user typed last is what gets
                // sent.
                return_man = tv_input_contact.getText().toString();
                return_phone = tv_input_contact_kind.getText().toString();
                message = tv_detail_reason.getText().toString();
                return_num = et_input_num.getText().toString();
                express_number = tv_return_espress_number.getText().toString();
                //退货数量不能为空
                if (return_num.equals("") || return_num.equals("0")) {
                    Toast.makeText(ReturnProductActivity.this, "退货数量不能为空或为0!", Toast.LENGTH_SHORT).show();
                } else {
                    requestReturnCommit();
                }
                break;
            default:
                break;
        }
    }

    //提交申请
    private void requestReturnCommit() {
        //保存图片
        image1 = image2 = image3 = null;
        // Only counts of one, two or three fill paths, in list order; with zero photos, or more
        // than three, no file is attached.
        if (Bimp.tempSelectBitmap.size() == 1) {
            image1 = Bimp.tempSelectBitmap.get(0).getImagePath();
        } else if (Bimp.tempSelectBitmap.size() == 2) {
            image1 = Bimp.tempSelectBitmap.get(0).getImagePath();
            image2 = Bimp.tempSelectBitmap.get(1).getImagePath();
        } else if (Bimp.tempSelectBitmap.size() == 3) {
            image1 = Bimp.tempSelectBitmap.get(0).getImagePath();
            image2 = Bimp.tempSelectBitmap.get(1).getImagePath();
            image3 = Bimp.tempSelectBitmap.get(2).getImagePath();
        }
        // Each photo gets its own fixed file name under the form field problem_pic[]. For example,
        // two photos are sent as problem_pic.jpg and problem_pic1.jpg.
        Map<String, File> files = new HashMap<>();
        if (image1 != null) {
            files.put("problem_pic.jpg", new File(image1));
        }
        if (image2 != null) {
            files.put("problem_pic1.jpg", new File(image2));
        }
        if (image3 != null) {
            files.put("problem_pic2.jpg", new File(image3));
        }
        gif.setVisibility(View.VISIBLE);
        // Ids and fields the user never filled are sent as empty strings, from their defaults or
        // from the empty text views.
        OkHttpUtils.post().url("https://www.shop.example/fxapp.php?c=orderreturn&a=apply_do")
                .files("problem_pic[]", files)
                .addParams("token", token)
                .addParams("order_product_id", order_product_id)
                .addParams("express_num", express_number)
                .addParams("return_num", return_num)
                .addParams("reason_id", reason_id)
                .addParams("logistics_company_id", company_id)
                .addParams("consignee", return_man)
                .addParams("mobile", return_phone)
                .addParams("message", message)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                gif.setVisibility(View.GONE);
                // Every transport failure shows this same image-size message, whatever the actual
                // cause.
                Toast.makeText(ReturnProductActivity.this, "图片太大，请换张图片", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String s, int i) {
                gif.setVisibility(View.GONE);
                Log.d("response", s);
                Gson gson = new Gson();
                CardRechargeBean bean = gson.fromJson(s, CardRechargeBean.class);
                // As with the reason request, the error code is checked on a CardRechargeBean
                // first; "1" shows the message and "403" opens LoginActivity.
                if (bean.getError().equals("0")) {
                    CardRechargeBean proBean = gson.fromJson(s, CardRechargeBean.class);
                    if (proBean.getError().equals("0")) {
                        Toast.makeText(ReturnProductActivity.this, proBean.getError_info(), Toast.LENGTH_SHORT).show();
                        // On success it posts FirstEvent(140) on the default EventBus, opens
                        // ReturnProductTableActivity, then clears the photos and finishes. Because
                        // the list is cleared only here, a failed submit keeps the chosen photos
                        // for a retry.
                        EventBus.getDefault().post(new FirstEvent(140));
                        startActivity(new Intent(ReturnProductActivity.this, ReturnProductTableActivity.class));
                        Bimp.tempSelectBitmap.clear();
                        finish();
                    } else if (proBean.getError().equals("1")) {
                        Toast.makeText(ReturnProductActivity.this, proBean.getError_info(), Toast.LENGTH_SHORT).show();
                    }
                } else if (bean.getError().equals("1")) {
                    Toast.makeText(ReturnProductActivity.this, bean.getError_info(), Toast.LENGTH_LONG).show();
                } else if (bean.getError().equals("403")) {
                    startActivity(new Intent(ReturnProductActivity.this, LoginActivity.class));
                }
            }
        });
    }

    public String getString(String s) {
        String path = null;
        if (s == null)
            return "";
        for (int i = s.length() - 1; i > 0; i--) {
            s.charAt(i);
        }
        return path;
    }

    /**
     * Grid adapter over Bimp.tempSelectBitmap with one extra trailing cell for the add-photo tile.
     * It holds no copy of the list, so notifyDataSetChanged is enough to show changes;
     * selectedPosition and shape are only stored and returned.
     */
    public class GridPictureAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private int selectedPosition = -1;
        private boolean shape;

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public GridPictureAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void update() {
            loading();
        }

        public int getCount() {
            // One cell more than the photo count: with 0 photos the grid shows just the add tile,
            // with 2 it shows three cells.
            return (Bimp.tempSelectBitmap.size() + 1);
        }

        public Object getItem(int arg0) {

            return null;
        }

        public long getItemId(int arg0) {

            return 0;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        /**
         * Reuses row views through the PicViewHolder tag. The position equal to the photo count
         * gets the add-photo icon, decoded from resources on each bind, and every other position
         * shows that photo's bitmap.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            PicViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.gv_showpic_item,
                        parent, false);
                holder = new PicViewHolder();
                holder.image = (ImageView) convertView
                        .findViewById(R.id.iv_gridview_item);
                convertView.setTag(holder);
            } else {
                holder = (PicViewHolder) convertView.getTag();
            }

            if (position == Bimp.tempSelectBitmap.size()) {
                holder.image.setImageBitmap(BitmapFactory.decodeResource(
                        getResources(), R.mipmap.select_photo_threex));

            } else {
                holder.image
                        .setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
            }
            return convertView;
        }


        /**
         * A background thread raises Bimp.max by one unless it already equals the photo count. In
         * both cases it posts message 1 to handler, which refreshes the grid on the main thread.
         */
        public void loading() {
            new Thread(new Runnable() {
                public void run() {
                    if (Bimp.max == Bimp.tempSelectBitmap.size()) {
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    } else {
                        Bimp.max += 1;
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                }
            }).start();
        }


        class PicViewHolder {
            public ImageView image;
        }

        /**
         * Built without a Looper argument while the adapter is constructed in initView, so it uses
         * the main thread's looper and notifyDataSetChanged runs on the UI thread.
         */
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // adapter is the activity field, which holds this same instance once
                        // initView has assigned it.
                        adapter.notifyDataSetChanged();
                        break;
                }

                super.handleMessage(msg);
            }
        };

    }

    @Override
    protected void onRestart() {
        // Refreshes the grid when the user comes back to this screen, so changes made to the
        // shared photo list while away are shown.
        adapter.update();
        super.onRestart();
    }


    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case TAKE_PICTURE:
                // The photo is kept only while fewer than PublicWay.num are held and the camera
                // returned RESULT_OK; a cancelled shot, or one taken when the list is full, is
                // dropped.
                if (Bimp.tempSelectBitmap.size() < PublicWay.num && resultCode == RESULT_OK) {
                    String fileName = String.valueOf(System.currentTimeMillis());
                    // The camera intent carries no output file, so the image comes back as a
                    // bitmap in the "data" extra. It is saved under the current time in
                    // milliseconds so that submit can upload it by path.
                    Bitmap bm = (Bitmap) data.getExtras().get("data");
                    String photoPath = FileUtils.saveBitmap(bm, fileName);

                    ImageItem takePhoto = new ImageItem();
                    takePhoto.setBitmap(bm);
                    takePhoto.setImagePath(photoPath);
                    Bimp.tempSelectBitmap.add(takePhoto);
                }
                break;

        }
    }


    //(为了捕捉返回键)
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishes every screen listed in PublicWay.activityList, then this one; like the back
        // icon it clears the chosen photos, so they don't show up in the next return request.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Bimp.tempSelectBitmap.clear();
            // Null entries are skipped. This activity is also on the list, so the finish() after
            // the loop only repeats a finish already requested.
            for (int i = 0; i < PublicWay.activityList.size(); i++) {
                if (null != PublicWay.activityList.get(i)) {
                    PublicWay.activityList.get(i).finish();
                }
            }
            finish();
            return true;
        }
        // Every key other than back keeps its default handling.
        return super.onKeyDown(keyCode, event);
    }
}
