/*
 * Submits a new order to the server as soon as the screen opens, using the address, product and
 * delivery details passed in through openCreateOrder, then shows the returned order number and
 * amounts. The order id, amount and number from the response are kept in fields and handed to
 * PayOrderActivity when the pay button is tapped. The wait-to-pay button opens the order list and
 * closes this screen instead. The hardware back key is swallowed, so the screen is left only
 * through its own buttons.
 */
package com.gallevik.zxkjl.mhdh.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.bean.CreateOrderBean;
import com.gallevik.zxkjl.mhdh.bean.CreateOrderDataBean;
import com.gallevik.zxkjl.mhdh.utils.MyApplication;
import com.gallevik.zxkjl.mhdh.utils.SharePreUtil;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class CreateOrderActivity extends BaseActivity implements View.OnClickListener{

	private ImageView iv_back_create_order;//返回
	private TextView tv_wait_to_pay;//待付款
	private String token;
	private TextView tv_right_now_pay;
	private TextView tv_create_order_number;//订单编号
	private TextView tv_create_pay_style;//支付方式
	private TextView tv_create_order_money;//订单金额
	private TextView tv_create_send_money;//运费
	private TextView tv_preferential_price;//优惠价格
	private TextView tv_total_price;//总价
	private View progressBar;//进度条
	/**
	 * Order inputs copied from the Intent in onCreate, plus order_id and pay_money, which are
	 * filled from the server's response.
	 */
	private String consignee,province,city,district,street,mobile,message,other_order_sn,delivery_type_id,products,order_id,pay_money;
	private String express_fee,order_sn;
	/**
	 * The shipping fee travels under the key "freight_free" and is read back into express_fee in
	 * onCreate, so both places must use that key.
	 */
	public static void openCreateOrder(Context context, String consignee, String province, String city, String district, String street, String mobile, String other_order_sn, String delivery_type_id, String products, String message, String freight_free) {
		Intent intent=new Intent();
		intent.setClass(context,CreateOrderActivity.class);
		intent.putExtra("consignee",consignee);
		intent.putExtra("province",province);
		intent.putExtra("city",city);
		intent.putExtra("district",district);
		intent.putExtra("street",street);
		intent.putExtra("freight_free",freight_free);
		intent.putExtra("mobile",mobile);
		intent.putExtra("message",message);
		intent.putExtra("other_order_sn",other_order_sn);
		intent.putExtra("delivery_type_id",delivery_type_id);
		intent.putExtra("products",products);
		context.startActivity(intent);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_order);
		MyApplication.getInstance().addActivity(this);
		consignee = getIntent().getStringExtra("consignee");
		province = getIntent().getStringExtra("province");
		city = getIntent().getStringExtra("city");
		district = getIntent().getStringExtra("district");
		street = getIntent().getStringExtra("street");
		mobile = getIntent().getStringExtra("mobile");
		message = getIntent().getStringExtra("message");
		other_order_sn = getIntent().getStringExtra("other_order_sn");
		delivery_type_id = getIntent().getStringExtra("delivery_type_id");
		products = getIntent().getStringExtra("products");

		// Read from "freight_free" and sent to the server as the "express_fee" parameter.
		express_fee = getIntent().getStringExtra("freight_free");

		initView();

		initData();
	}

	private void initView() {
		// Falls back to the literal "token" when no token has been stored.
		token = SharePreUtil.getString(this, "token", "token");
		progressBar = findViewById(R.id.include_progress);
		iv_back_create_order = (ImageView) findViewById(R.id.iv_back_create_order);
		iv_back_create_order.setOnClickListener(this);
		tv_wait_to_pay = (TextView) findViewById(R.id.tv_wait_to_pay);
		tv_wait_to_pay.setOnClickListener(this);
		tv_right_now_pay = (TextView) findViewById(R.id.tv_right_now_pay);
		tv_create_order_number = (TextView) findViewById(R.id.tv_create_order_number);
		tv_create_pay_style = (TextView) findViewById(R.id.tv_create_pay_style);
		tv_create_order_money = (TextView) findViewById(R.id.tv_create_order_money);
		tv_create_send_money = (TextView) findViewById(R.id.tv_create_send_money);
		tv_preferential_price = (TextView) findViewById(R.id.tv_preferential_price);
		tv_total_price = (TextView) findViewById(R.id.tv_total_price);
	}

	private void initData() {
		requestCreateOrder();
		// order_id, pay_money and order_sn stay null until a successful response fills them. A tap
		// on the pay button before then does nothing.
		tv_right_now_pay.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}


	//请求订单
	private void requestCreateOrder() {
		progressBar.setVisibility(View.VISIBLE);
		// Every value read from the Intent in onCreate is posted as a form parameter along with
		// the token.
		OkHttpUtils.post()
				.url("https://api.shop.example/fxapp.php?c=order&a=add")
				.addParams("token",token)
				.addParams("products",products)
				.addParams("consignee",consignee)
				.addParams("province",province)
				.addParams("city",city)
				.addParams("district",district)
				.addParams("street",street)
				.addParams("express_fee",express_fee)
				.addParams("mobile",mobile)
				.addParams("message",message)
				.addParams("other_order_sn",other_order_sn)
				.addParams("delivery_type_id",delivery_type_id)
				.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				Toast.makeText(CreateOrderActivity.this,"网络异常",Toast.LENGTH_SHORT).show();
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onResponse(String response, int id) {
				progressBar.setVisibility(View.GONE);
				Log.d("response",response);
				Gson gson=new Gson();
				CreateOrderBean createOrderBean = gson.fromJson(response, CreateOrderBean.class);
				// If data holds several entries, each pass overwrites the fields and the views, so
				// the last entry's order_sn, order_id and amount are the ones the pay button uses;
				// an empty list leaves them null.
				if (createOrderBean.getError().equals("0")){
					List<CreateOrderDataBean> orderDataBeanList = createOrderBean.getData();
					for (int i = 0; i < orderDataBeanList.size(); i++) {
						CreateOrderDataBean orderDataBean = orderDataBeanList.get(i);
						 order_sn = orderDataBean.getOrder_sn();

						pay_money = orderDataBean.getOrder_amount();
						tv_create_order_number.setText(orderDataBean.getOrder_sn());
						tv_create_order_money.setText("¥"+orderDataBean.getSelling_prices());
						tv_create_send_money.setText("¥"+orderDataBean.getExpress_fee());
						tv_preferential_price.setText("¥"+orderDataBean.getCut_money());
						// The displayed total and pay_money both come from order_amount, so the
						// user is charged what is shown here.
						tv_total_price.setText("¥"+orderDataBean.getOrder_amount());
						order_id = orderDataBean.getOrder_id();
					}
				}
				else if (createOrderBean.getError().equals("1")){//错误
					Toast.makeText(CreateOrderActivity.this,createOrderBean.getError_info(),Toast.LENGTH_LONG).show();
				}else if (createOrderBean.getError().equals("2001")){//无商品
					Toast.makeText(CreateOrderActivity.this,"没有商品",Toast.LENGTH_LONG).show();
				}else if (createOrderBean.getError().equals("2002")){//订单信息错误
					Toast.makeText(CreateOrderActivity.this,"订单信息错误",Toast.LENGTH_LONG).show();
				}else if (createOrderBean.getError().equals("2003")){//生成订单失败
					Toast.makeText(CreateOrderActivity.this,"生成订单失败",Toast.LENGTH_LONG).show();
				}else if (createOrderBean.getError().equals("2004")){//库存不足
					Toast.makeText(CreateOrderActivity.this,"库存不足",Toast.LENGTH_LONG).show();
				}else if (createOrderBean.getError().equals("2005")){//订货用户不存在
					Toast.makeText(CreateOrderActivity.this,"订货用户不存在",Toast.LENGTH_LONG).show();
				}
			}
		});

	}

	//屏蔽返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key so the activity is not finished; any other key goes
		// to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK){

			return true;
		}

		return super.onKeyDown(keyCode,event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.iv_back_create_order:
				// The back icon still closes the screen even though the hardware back key is
				// blocked.
				this.finish();
				break;
			case R.id.tv_wait_to_pay:
				//跳转到订单中心全部
				OrderActivity.openDifferentOrder(this, 0, 0);
				// Closes this screen after opening the order list, so it does not stay behind on
				// the stack.
				finish();
				break;
			case R.id.tv_right_now_pay:
				//立即支付
				if (order_id == null) {
					break;
				}
				// Passes the id, amount and order number saved from the create-order response.
				PayOrderActivity.openPayOrder(this,order_id,pay_money,order_sn);
				break;
		}
	}
}
