/*
 * Tests robbing a seat of activity 1, from its detail screen through the seat order to payment by
 * balance with a pay password, by Alipay or by WeChat, and checks the screens, the toasts and the
 * server state afterwards. The static paid flags on PayTask and WXAPIFactory set whether the next
 * Alipay or WeChat payment reports success, and the @After method resets them so that one test's
 * setting does not reach the next. For outside payments the hold is checked only after
 * billingNotifiesPaid has posted the trade's paid notice to the server. Server state is read and
 * changed under the state's lock.
 */
package com.gallevik.zxkjl.mhdh;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alipay.sdk.app.PayTask;
import com.gallevik.zxkjl.mhdh.activityseat.ADActivity;
import com.gallevik.zxkjl.mhdh.activityseat.ActivityDetailActivity;
import com.gallevik.zxkjl.mhdh.activityseat.RobSeatActivity;
import com.gallevik.zxkjl.mhdh.activityseat.RobSuccessActivity;
import com.gallevik.zxkjl.mhdh.activityseat.SeatActivity;
import com.gallevik.zxkjl.mhdh.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import shopserver.State;

import static com.gallevik.zxkjl.mhdh.SeatTest.click;
import static com.gallevik.zxkjl.mhdh.SeatTest.detail;
import static com.gallevik.zxkjl.mhdh.SeatTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Robbing a seat: the seat order, paid by balance, Alipay or WeChat. */
public class SeatPayTest extends AppTest {

    @After
    public void unpaid() {
        PayTask.paid = false;
        WXAPIFactory.paid = false;
    }

    /** The seat order of activity 1 (margin 500, prepayment 1000), its balance loaded. */
    private RobSeatActivity robSeat() throws Exception {
        // The order screen loads the balance by request, so it is treated as ready once tv_balance
        // is no longer empty.
        ActivityDetailActivity d = detail("1");
        click(d.findViewById(R.id.tv_rob_seat));
        RobSeatActivity rob = next(d, RobSeatActivity.class);
        idleUntil(() -> !text(rob, R.id.tv_balance).isEmpty());
        return rob;
    }

    /** Ticks the protocol, picks the way to pay and taps 确认支付. */
    private static void pay(RobSeatActivity rob, int way) throws Exception {
        // The protocol box is toggled by performClick, so a second pay() on the same screen would
        // untick it; for that reason the Alipay test retries by tapping 确认支付 alone.
        rob.findViewById(way).performClick();
        rob.findViewById(R.id.cb_protocol).performClick();
        click(rob.findViewById(R.id.tv_agree_pay));
    }

    /**
     * Fills in the latest popup's password and confirms it, then returns the popup so a test can
     * check whether it is still open.
     */
    private static PopupWindow payPassword(String password) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(R.id.et_pay_psd)).setText(password);
        popup.getContentView().findViewById(R.id.tv_sure_pay).performClick();
        return popup;
    }

    /**
     * Returns the user's hold on the given seat, or null when the server has none.
     */
    private static State.SeatHold held(State.User u, String seatId) {
        synchronized (server.state()) {
            for (State.SeatHold h : server.state().seat_holds) {
                if (h.user_id.equals(u.user_id) && h.seat_id.equals(seatId)) {
                    return h;
                }
            }
            return null;
        }
    }

    /** Alipay's or WeChat's notice to the server that this user's last trade was paid. */
    private static void billingNotifiesPaid(State.User u) throws Exception {
        // The loop keeps the trade number of the user's last outside payment; it stays null if
        // there is none.
        String trade = null;
        synchronized (server.state()) {
            for (State.OutsidePay p : server.state().outside_pays) {
                if (p.user_id.equals(u.user_id)) {
                    trade = p.trade_no;
                }
            }
        }
        // Posts the form body out_trade_no plus trade_status TRADE_SUCCESS to the seat pay notify
        // endpoint; getResponseCode sends the request and waits for the answer.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/notify.php?c=seatpay&a=notify").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("out_trade_no=" + trade + "&trade_status=TRADE_SUCCESS").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void seatOrderShowsItsSumsRulesBalanceAndProtocol() throws Exception {
        signIn("demo");
        RobSeatActivity rob = robSeat();
        assertEquals("户外季抢席位", text(rob, R.id.tv_activity_title));
        assertEquals("500.00", text(rob, R.id.tv_bail));
        assertEquals("1000.00", text(rob, R.id.tv_advance));
        // The 1500.00 total is the 500.00 margin plus the 1000.00 prepayment.
        assertEquals("1500.00", text(rob, R.id.tv_total));
        assertEquals("每个分销商限抢一个席位\n活动期内可用预付款购买活动商品\n活动失败全额退款", text(rob, R.id.tv_rob_seat_rule));
        assertEquals("¥1000.00", text(rob, R.id.tv_balance));
        // The protocol link opens ADActivity with the server's seat-protocol page as its url
        // extra.
        click(rob.findViewById(R.id.tv_advance_protocol));
        assertEquals(server.baseUrl() + "/page/seat-protocol.html",
                next(rob, ADActivity.class).getIntent().getStringExtra("url"));
    }

    @Test
    public void paidByBalanceTheSeatIsHeldAndTheLedgersShowIt() throws Exception {
        State.User u = signIn("demo");
        synchronized (server.state()) {
            // Demo's 1000.00 is below the 1500.00 order, so the balance is raised before the order
            // screen loads it.
            u.balance = "2000.00";
        }
        RobSeatActivity rob = robSeat();
        pay(rob, R.id.rb_balance);
        payPassword("123456");
        RobSuccessActivity success = next(rob, RobSuccessActivity.class);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        success.findViewById(R.id.tv_look_my_seat).performClick();
        ListView mine = SeatTest.list(next(success, SeatActivity.class), R.id.lv_my_seat, 1);
        assertEquals("户外季抢席位", text(SeatTest.row(mine, 0), R.id.tv_seat_pro_name));
        synchronized (server.state()) {
            // pay_type "3" marks payment by balance, against "1" for Alipay and "2" for WeChat in
            // the tests below; the balance drops from 2000.00 to 500.00.
            assertEquals("3", held(u, "1").pay_type);
            assertEquals("500.00", u.balance);
            assertEquals("1000.00", u.prepayment);
            assertEquals("4", server.state().seats.get(0).hold_num);
            // The last balance ledger entry is the 1500.00 charge. The last two seat ledger
            // entries are the 500.00 margin deposit and the prepayment entry with balance 1000.00.
            State.LedgerEntry paid = server.state().ledger.get(server.state().ledger.size() - 1);
            assertEquals("-1500.00", paid.account);
            int n = server.state().seat_ledger.size();
            assertEquals("margin 500.00 户外季抢席位", server.state().seat_ledger.get(n - 2).account + " "
                    + server.state().seat_ledger.get(n - 2).amount + " " + server.state().seat_ledger.get(n - 2).seat_title);
            assertEquals("prepayment 1000.00", server.state().seat_ledger.get(n - 1).account + " "
                    + server.state().seat_ledger.get(n - 1).balance);
        }
    }

    @Test
    public void alipayUnpaidHoldsNothingPaidHoldsTheSeat() throws Exception {
        State.User u = signIn("demo");
        RobSeatActivity rob = robSeat();
        pay(rob, R.id.rb_alipay);
        // With PayTask.paid false the Alipay step reports 支付失败 and no seat is held.
        idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(held(u, "1"));

        // Only 确认支付 is tapped again, since pay() would toggle the protocol box off.
        PayTask.paid = true;
        click(rob.findViewById(R.id.tv_agree_pay));
        next(rob, RobSuccessActivity.class);
        billingNotifiesPaid(u);
        assertEquals("1", held(u, "1").pay_type);
        // An outside payment leaves the balance at demo's 1000.00.
        assertEquals("1000.00", u.balance);
    }

    @Test
    public void weChatPaidAnswersInItsEntryScreenAndHoldsTheSeat() throws Exception {
        State.User u = signIn("demo");
        // Set before the order screen opens so that the WeChat payment reports success; the answer
        // comes through WXPayEntryActivity, which then opens the success screen.
        WXAPIFactory.paid = true;
        RobSeatActivity rob = robSeat();
        pay(rob, R.id.rb_wechat);
        WXPayEntryActivity wx = next(rob, WXPayEntryActivity.class);
        next(wx, RobSuccessActivity.class);
        billingNotifiesPaid(u);
        assertEquals("2", held(u, "1").pay_type);
    }

    /** A wrong pay password shows the server's error; a balance below the sum is refused at once. */
    @Test
    public void wrongPasswordOrTooLittleBalanceHoldsNoSeat() throws Exception {
        State.User u = signIn("demo");
        RobSeatActivity rob = robSeat();
        pay(rob, R.id.rb_balance);
        // Demo's 1000.00 is short of the 1500.00 total, so the screen refuses with a toast and no
        // password popup opens.
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        synchronized (server.state()) {
            u.balance = "2000.00";
        }
        // A fresh order screen is opened so that it loads the raised balance.
        rob = robSeat();
        pay(rob, R.id.rb_balance);
        PopupWindow popup = payPassword("654321");
        idleUntil(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The popup stays open after the wrong password, and no hold or charge is made.
        assertEquals(true, popup.isShowing());
        assertNull(held(u, "1"));
        assertEquals("2000.00", u.balance);
    }
}
