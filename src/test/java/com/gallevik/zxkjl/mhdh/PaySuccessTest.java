/*
 * Tests the pay-success screen and the activity that receives WeChat's payment answer. paid()
 * creates an order and pays it from the balance through PayActivity. open() shows
 * PaySuccessActivity for an order number and waits for its loading gif to hide. answer() stores a
 * pay_type in shared preferences, sends a PayReq through WXAPIFactory with its static paid flag
 * set, and builds the WXPayEntryActivity that the send started. The tests check the coupons a paid
 * order earned, the two navigation buttons, and which success screen each pay_type leads to, or
 * the failure toast.
 */
package com.gallevik.zxkjl.mhdh;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gallevik.zxkjl.mhdh.activity.HomeActivity;
import com.gallevik.zxkjl.mhdh.activity.OrderActivity;
import com.gallevik.zxkjl.mhdh.activity.PayActivity;
import com.gallevik.zxkjl.mhdh.activity.PaySuccessActivity;
import com.gallevik.zxkjl.mhdh.activityseat.RobSuccessActivity;
import com.gallevik.zxkjl.mhdh.activityseat.StoreSuccessActivity;
import com.gallevik.zxkjl.mhdh.utils.SharePreUtil;
import com.gallevik.zxkjl.mhdh.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import shopserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** PaySuccessActivity and the WeChat answer (WXPayEntryActivity). */
public class PaySuccessTest extends AppTest {

    static PaySuccessActivity open(String orderSn) throws Exception {
        PaySuccessActivity.openPaySuccess(RuntimeEnvironment.getApplication(), orderSn);
        PaySuccessActivity success = Robolectric.buildActivity(PaySuccessActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().visible().get();
        // The gif hides once the coupon reply has been handled, so the coupon block is final.
        idleUntil(() -> success.findViewById(R.id.gif).getVisibility() == View.GONE);
        return success;
    }

    /** Pays the order from the balance as the pay screen does. */
    static State.Order paid(State.User u, String goods) throws Exception {
        State.Order o = PayTest.order(u, goods);
        PayActivity pay = PayTest.open(o);
        // Chooses the balance option, enters the pay password and requires that PaySuccessActivity
        // is started.
        PayTest.choose(pay, R.id.rb_balance);
        PayTest.password("123456");
        CartTest.started(pay, PaySuccessActivity.class);
        return o;
    }

    @Test
    public void showsTheCouponsThePaidOrderEarnedOrHidesTheBlock() throws Exception {
        State.User u = signIn("demo");
        PaySuccessActivity success = open(paid(u, "128.00").order_sn);          // 满100 earns 下单返券
        ListView list = (ListView) success.findViewById(R.id.lv_coupon);
        assertEquals(View.VISIBLE, success.findViewById(R.id.rl_coupon_desc).getVisibility());
        // The paid 128.00 order earned two coupons; the second row's title is checked.
        assertEquals(2, list.getAdapter().getCount());
        View cell = list.getAdapter().getView(1, null, list);
        assertEquals("下单返券 满200减20", ((TextView) cell.findViewById(R.id.tv_coupon_title)).getText().toString());
        // A 60.00 order earns no coupon, so the whole coupon block is hidden.
        PaySuccessActivity none = open(paid(u, "60.00").order_sn);
        assertEquals(View.GONE, none.findViewById(R.id.rl_coupon_desc).getVisibility());
    }

    @Test
    public void seeOrderOpensTheOrderCentreAndBackHomeTheHomePage() throws Exception {
        signIn("demo");
        // The number "0" is used because only the two buttons are checked here.
        PaySuccessActivity success = open("0");
        success.findViewById(R.id.tv_see_order).performClick();
        assertEquals(0, CartTest.started(success, OrderActivity.class).getIntExtra("tab", -1));
        PaySuccessActivity again = open("0");
        again.findViewById(R.id.tv_back_home).performClick();
        // Going home passes login "1" and closes the success screen.
        assertEquals("1", CartTest.started(again, HomeActivity.class).getStringExtra("login"));
        assertTrue(again.isFinishing());
    }

    /** WeChat's answer to a pay request, through the stand-in, with pay_type as the paying screen wrote it. */
    static WXPayEntryActivity answer(String payType, boolean paid) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The entry activity reads this pay_type to decide which screen follows the answer.
        SharePreUtil.putString(app, "pay_type", "pay_type", payType);
        // The static flag decides whether the answer reports a payment. It is reset in finally, so
        // a failing send cannot leave it set for later tests.
        WXAPIFactory.paid = paid;
        try {
            WXAPIFactory.createWXAPI(app, "YOUR_WECHAT_APP_ID").sendReq(new PayReq());
        } finally {
            WXAPIFactory.paid = false;
        }
        // The send records the entry activity's Intent on the application; the activity is built
        // from that Intent.
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
    }

    @Test
    public void theWechatAnswerOpensTheSuccessScreenOfWhatWasPaidOrSaysItFailed() throws Exception {
        signIn("demo");
        // An order number stored as pay_type leads to PaySuccessActivity with that number as
        // order_sn; "3" and "4" lead to the other two success screens.
        Activity entry = answer("2026010110001", true);
        assertEquals("2026010110001", CartTest.started(entry, PaySuccessActivity.class).getStringExtra("order_sn"));
        CartTest.started(answer("3", true), RobSuccessActivity.class);
        CartTest.started(answer("4", true), StoreSuccessActivity.class);
        // An unpaid answer shows the failure toast and closes the entry activity.
        entry = answer("2026010110001", false);
        assertEquals("支付失败", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
    }
}
