/*
 * Receives WeChat SDK callbacks for a payment: both onCreate and onNewIntent hand the intent to
 * the WeChat API, which calls onResp with the result. A stored pay_type string decides the message
 * and any follow-up screen, and after a payment response the activity finishes.
 */
package com.gallevik.zxkjl.mhdh.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.gallevik.zxkjl.mhdh.activity.PaySuccessActivity;
import com.gallevik.zxkjl.mhdh.activityseat.RobSuccessActivity;
import com.gallevik.zxkjl.mhdh.activityseat.StoreSuccessActivity;
import com.gallevik.zxkjl.mhdh.utils.MyApplication;
import com.gallevik.zxkjl.mhdh.utils.SharePreUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private IWXAPI api;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	MyApplication.getInstance().addActivity(this);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // The api field must be set here before onNewIntent runs, because that method reuses it.
        api.handleIntent(getIntent(), this);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest delivery when this activity is reused
		// instead of recreated.
		setIntent(intent);
        api.handleIntent(intent, this);
	}
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

	
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// 5: WeChat pay response type
		if (resp.getType() == 5) {
			// An errCode of 0 means the payment succeeded; any other code goes to the failure
			// branch.
			if (resp.errCode == 0) {
				
				// Codes 1 and 2 only show a message, 3 and 4 also open a success screen, and any
				// other value is passed to PaySuccessActivity.
				String pay_type = SharePreUtil.getString(this, "pay_type","pay_type");
				if (pay_type.equals("1")) {
					Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
					finish();
				} else if (pay_type.equals("3")) {//抢座支付成功
					Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(this,RobSuccessActivity.class);
					startActivity(intent);
					finish();
				} else if (pay_type.equals("2")) {// 充值成功
					Toast.makeText(this, "充值成功", Toast.LENGTH_SHORT).show();
					finish();
				} else if (pay_type.equals("4")) {//存包
					Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(this,StoreSuccessActivity.class);
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
					PaySuccessActivity.openPaySuccess(this, pay_type);
					finish();
				}
				
				
			} else {
				Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}
}
