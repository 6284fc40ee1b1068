/*
 * Robolectric tests of the store fee screen: picking a gift package, filling in the receiver and
 * picking an area, then paying. Alipay and WeChat outcomes are switched by the static paid flags
 * on the SDK classes, which are reset after each test. A payment is counted only after
 * billingNotifiesPaid posts the provider's notice to the server. The tests then read the server's
 * pay record for the user.
 */
package com.gallevik.zxkjl.mhdh;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.alipay.sdk.app.PayTask;
import com.gallevik.zxkjl.mhdh.activity.HomeActivity;
import com.gallevik.zxkjl.mhdh.activityseat.PayStoreActivity;
import com.gallevik.zxkjl.mhdh.activityseat.StoreSuccessActivity;
import com.gallevik.zxkjl.mhdh.library.FlowTagLayout;
import com.gallevik.zxkjl.mhdh.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import shopserver.State;

import static com.gallevik.zxkjl.mhdh.SeatTest.click;
import static com.gallevik.zxkjl.mhdh.SeatTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The store fee: gift package, receiver and area, paid by Alipay or WeChat. */
public class StoreFeeTest extends AppTest {

    @After
    public void unpaid() {
        // The flags are static, so a paid result set in one test would otherwise carry into the
        // next.
        PayTask.paid = false;
        WXAPIFactory.paid = false;
    }

    /** The fee screen with its packages loaded and the area picker ready. */
    private static PayStoreActivity payStore() throws Exception {
        PayStoreActivity pay = Robolectric.buildActivity(PayStoreActivity.class).setup().get();
        FlowTagLayout tags = (FlowTagLayout) pay.findViewById(R.id.color_flow_layout);
        // The screen is ready once three package tags are shown.
        idleUntil(() -> tags.getChildCount() == 3);
        settle();   // the area list, which the picker needs, comes in its own reply
        // Tapping the address field opens the area picker dialog, which fillAndPay and the tests
        // then use as the latest dialog.
        click(pay.findViewById(R.id.et_receiver_address));
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return pay;
    }

    /** Fills the receiver, picks the package and 广东省 广州市 越秀区, and taps 确认支付. */
    private static void fillAndPay(PayStoreActivity pay, int pack, int way) throws Exception {
        ((ViewGroup) pay.findViewById(R.id.color_flow_layout)).getChildAt(pack).performClick();
        ((EditText) pay.findViewById(R.id.et_receive_name)).setText("王五");
        ((EditText) pay.findViewById(R.id.et_receive_phone)).setText("13700000007");
        ((EditText) pay.findViewById(R.id.et_detail_addre)).setText("中山路1号");
        // This relies on the picker dialog that payStore opened still being the latest dialog.
        Dialog picker = ShadowDialog.getLatestDialog();
        ViewGroup wheels = (ViewGroup) picker.findViewById(R.id.ll_picker_wheels);
        ((NumberPicker) wheels.getChildAt(2)).setValue(1);
        picker.findViewById(R.id.tv_picker_submit).performClick();
        // way is the radio button id for the payment method, rb_alipay or rb_wechat.
        pay.findViewById(way).performClick();
        click(pay.findViewById(R.id.tv_sure_pay));
    }

    /**
     * This scans every record and keeps the last one for the user, so it returns the newest record
     * or null if there is none.
     */
    private static State.OutsidePay lastPay(State.User u) {
        synchronized (server.state()) {
            State.OutsidePay last = null;
            for (State.OutsidePay p : server.state().outside_pays) {
                if (p.user_id.equals(u.user_id)) {
                    last = p;
                }
            }
            return last;
        }
    }

    /** Alipay's or WeChat's notice to the server that the trade was paid. */
    private static void billingNotifiesPaid(State.OutsidePay p) throws Exception {
        // The body posts the trade number with TRADE_SUCCESS as a form, as a provider's paid
        // notice would.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/notify.php?c=cotisationpay&a=notify").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("out_trade_no=" + p.trade_no + "&trade_status=TRADE_SUCCESS").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void feeScreenShowsTheGiftPackagesAndPicksTheArea() throws Exception {
        signIn("demo2");
        PayStoreActivity pay = payStore();
        FlowTagLayout tags = (FlowTagLayout) pay.findViewById(R.id.color_flow_layout);
        assertEquals("A套餐 T恤两件 + 帆布鞋一双", text(tags.getChildAt(0), R.id.tv_gift));
        // The first package is marked as chosen before any tap.
        assertEquals(android.view.View.VISIBLE, tags.getChildAt(0).findViewById(R.id.iv_gift_orange).getVisibility());
        tags.getChildAt(1).performClick();
        // Choosing the second package moves the orange mark from the first.
        assertEquals(android.view.View.VISIBLE, tags.getChildAt(1).findViewById(R.id.iv_gift_orange).getVisibility());
        assertEquals(android.view.View.GONE, tags.getChildAt(0).findViewById(R.id.iv_gift_orange).getVisibility());

        Dialog picker = ShadowDialog.getLatestDialog();
        ViewGroup wheels = (ViewGroup) picker.findViewById(R.id.ll_picker_wheels);
        assertEquals("广东省", ((NumberPicker) wheels.getChildAt(0)).getDisplayedValues()[0]);
        ((NumberPicker) wheels.getChildAt(2)).setValue(1);
        picker.findViewById(R.id.tv_picker_submit).performClick();
        assertEquals("广东省 广州市 越秀区", text(pay, R.id.et_receiver_address));
    }

    @Test
    public void alipayUnpaidKeepsTheStoreClosedPaidOpensItAndGoesHome() throws Exception {
        State.User u = signIn("demo2");
        PayStoreActivity pay = payStore();
        fillAndPay(pay, 1, R.id.rb_alipay);
        // With PayTask.paid false, Alipay answers unpaid, the screen shows 支付失败, and the user is
        // not yet in cotisation.
        idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", u.in_cotisation);

        PayTask.paid = true;
        click(pay.findViewById(R.id.tv_sure_pay));
        StoreSuccessActivity success = next(pay, StoreSuccessActivity.class);
        State.OutsidePay p = lastPay(u);
        billingNotifiesPaid(p);
        // The user becomes a member only after the server receives the notice.
        assertEquals("1", u.in_cotisation);
        // The package ids are the tag index plus one, so tag 1 is package 2.
        assertEquals("2 王五 13700000007 广东省 广州市 越秀区 中山路1号", p.pack_id + " " + p.consignee + " " + p.mobile
                + " " + p.province + " " + p.city + " " + p.district + " " + p.address);
        click(success.findViewById(R.id.tv_go_home));
        assertTrue(next(success, HomeActivity.class) != null);
    }

    /** A city without districts, picked after one with districts, is sent without that district. */
    @Test
    public void aCityWithoutDistrictsIsSentWithNoDistrict() throws Exception {
        State.User u = signIn("demo2");
        synchronized (server.state()) {
            State.City dongguan = new State.City();
            dongguan.name = "东莞市";
            // Adding 东莞市 without districts to the first region makes it city index 2 in the
            // picker.
            server.state().regions.get(0).city.add(dongguan);
        }
        PayStoreActivity pay = payStore();
        fillAndPay(pay, 1, R.id.rb_alipay);
        idleUntil(() -> lastPay(u) != null && "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        State.OutsidePay first = lastPay(u);
        click(pay.findViewById(R.id.et_receiver_address));
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) ((ViewGroup) picker.findViewById(R.id.ll_picker_wheels)).getChildAt(1)).setValue(2);
        picker.findViewById(R.id.tv_picker_submit).performClick();
        assertEquals("广东省 东莞市", text(pay, R.id.et_receiver_address));
        click(pay.findViewById(R.id.tv_sure_pay));
        // The test waits for a new record by identity, since the first attempt already left one.
        idleUntil(() -> lastPay(u) != first);
        State.OutsidePay p = lastPay(u);
        // The empty district leaves a trailing space in the joined string.
        assertEquals("广东省 东莞市 ", p.province + " " + p.city + " " + p.district);
    }

    @Test
    public void weChatPaidAnswersInItsEntryScreenWithTheChosenPackage() throws Exception {
        State.User u = signIn("demo2");
        // The flag is set before the screen opens, and the WeChat payment answers paid through its
        // entry screen.
        WXAPIFactory.paid = true;
        PayStoreActivity pay = payStore();
        fillAndPay(pay, 2, R.id.rb_wechat);
        WXPayEntryActivity wx = next(pay, WXPayEntryActivity.class);
        next(wx, StoreSuccessActivity.class);
        State.OutsidePay p = lastPay(u);
        billingNotifiesPaid(p);
        assertEquals("1", u.in_cotisation);
        // Tag 2 is package 3.
        assertEquals("3", p.pack_id);
    }
}
