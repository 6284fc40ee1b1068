/*
 * Robolectric tests drive the payment screen against an in-process shop server, and read and write
 * that server's shared state directly. Helpers seed an unpaid order and a user's balance and
 * prepayment into server.state() under its lock, then open PayActivity with the order ids, serials
 * and sum joined as the app does. A test then picks a pay method, confirms with the pay password
 * in the popup, and checks the screen's text and toasts against the server's order and user
 * fields. An Alipay order only becomes paid on the server after notifyPaid posts the trade to the
 * notify endpoint.
 */
package com.gallevik.zxkjl.mhdh;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.gallevik.zxkjl.mhdh.activity.OrderActivity;
import com.gallevik.zxkjl.mhdh.activity.PayActivity;
import com.gallevik.zxkjl.mhdh.activity.PaySuccessActivity;
import com.gallevik.zxkjl.mhdh.activity.PhoneVerifyPayPsdActivity;
import com.gallevik.zxkjl.mhdh.activityseat.UnionPayActivity;
import com.gallevik.zxkjl.mhdh.utils.SharePreUtil;
import com.gallevik.zxkjl.mhdh.wxapi.WXPayEntryActivity;

import org.junit.Test;

import java.util.Arrays;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import shopserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pay (PayActivity, after an order is created), and its rule. */
public class PayTest extends AppTest {

    /** An unpaid order of the user, as order/add leaves it. */
    static State.Order order(State.User u, String amount) {
        // Every read or write of server.state() in this file takes this same lock, so the server
        // never answers from a half-filled order.
        synchronized (server.state()) {
            State.Order o = new State.Order();
            o.order_id = server.state().newId();
            // The serial is a fixed prefix plus the new id, so it differs for each order the
            // helper creates.
            o.order_sn = "20260101" + o.order_id;
            o.user_id = u.user_id;
            // Order status "1", pay_status "-1" and money_paid "0.00" form the unpaid start that
            // later asserts compare against ("1" once paid, "2" after a partial prepayment).
            o.order_status = "1";
            o.pay_status = "-1";
            o.selling_prices = amount;
            o.order_amount = amount;
            o.money_paid = "0.00";
            // The same object is added to the server list and returned, so tests read the fields
            // the server changes on it after a payment.
            server.state().orders.add(o);
            return o;
        }
    }

    /**
     * Gives the newest trade number of this user in list order, or null if the user has none.
     */
    static String lastTrade(State.User u) {
        synchronized (server.state()) {
            String trade = null;
            for (State.OrderTrade t : server.state().order_trades) {
                // Non-matching trades keep the earlier value, so the loop ends holding the last
                // match.
                trade = t.user_id.equals(u.user_id) ? t.trade_no : trade;
            }
            return trade;
        }
    }

    /** The billing service's notice that the trade was paid (the stand-ins send none). */
    static void notifyPaid(String c, String trade) throws Exception {
        // The query picks the controller by c and the action notify; setDoOutput turns the request
        // into a POST with a form-encoded body.
        HttpURLConnection post = (HttpURLConnection) new URL(server.baseUrl() + "/notify.php?c=" + c + "&a=notify").openConnection();
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(("out_trade_no=" + trade + "&trade_status=TRADE_SUCCESS").getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode sends the request and waits for it, so the order is updated before the
        // caller's next assert.
        assertEquals(200, post.getResponseCode());
    }

    /**
     * Joins the order ids and serials with commas and sums order_amount through State.add; for
     * orders of 128.00 and 60.00 the sum is "188.00". The last argument is "1" for a bulk payment
     * and "2" for one order.
     */
    static PayActivity open(State.Order... orders) throws Exception {
        String ids = "", sns = "", sum = "0.00";
        for (State.Order o : orders) {
            ids += (ids.isEmpty() ? "" : ",") + o.order_id;
            sns += (sns.isEmpty() ? "" : ",") + o.order_sn;
            sum = State.add(sum, o.order_amount);
        }
        PayActivity.openPayActivity(RuntimeEnvironment.getApplication(), ids, sum, "0", sum, sns, orders.length > 1 ? "1" : "2");
        // The intent that openPayActivity started on the application is taken back and used to
        // build the activity.
        PayActivity pay = Robolectric.buildActivity(PayActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().visible().get();
        // Returns only once the balance has arrived, because a balance tap before that opens no
        // popup.
        idleUntil(() -> ConfirmOrderTest.text(pay, R.id.tv_balance).length() > 0);
        return pay;
    }

    /**
     * Selects the pay method radio, then taps the pay-now button.
     */
    static void choose(PayActivity pay, int radio) {
        pay.findViewById(radio).performClick();
        pay.findViewById(R.id.tv_at_once_pay).performClick();
    }

    /** Types the pay password into the popup and confirms; waits for the reply, which closes it. */
    static void password(String password) throws Exception {
        // Needs a popup window to have been shown already; otherwise getLatestPopupWindow yields
        // nothing to read from.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.et_pay_psd)).setText(password);
        popup.findViewById(R.id.tv_sure_pay).performClick();
        idleUntil(() -> !shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    /**
     * The values are overwritten under the lock after sign-in, so the balance reply already
     * carries them.
     */
    static State.User user(String balance, String prepayment) {
        State.User u = signIn("demo");
        synchronized (server.state()) {
            u.balance = balance;
            u.prepayment = prepayment;
        }
        return u;
    }

    @Test
    public void showsTheOrderItsSumsTheBalanceAndThePrepayment() throws Exception {
        // A non-zero prepayment is what makes the prepayment row visible, as the last two asserts
        // check.
        State.User u = user("1000.00", "50.00");
        State.Order o = order(u, "128.00");
        PayActivity pay = open(o);
        assertEquals(o.order_sn, ConfirmOrderTest.text(pay, R.id.tv_order_number));
        assertEquals("¥128.00", ConfirmOrderTest.text(pay, R.id.tv_pay_price));
        assertEquals("¥0", ConfirmOrderTest.text(pay, R.id.tv_poundage));
        assertEquals("¥128.00", ConfirmOrderTest.text(pay, R.id.tv_total));
        assertEquals("¥1000.00", ConfirmOrderTest.text(pay, R.id.tv_balance));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.rl_pre_pay).getVisibility());
        assertEquals("可抵扣¥50.00", ConfirmOrderTest.text(pay, R.id.tv_pre_pay_money));
    }

    @Test
    public void paysByBalanceWithThePayPassword() throws Exception {
        State.User u = user("1000.00", "0.00");
        State.Order o = order(u, "128.00");
        PayActivity pay = open(o);
        choose(pay, R.id.rb_balance);
        // The wrong password leaves the order unpaid, and the popup closes, so the method has to
        // be chosen again.
        password("000000");
        assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("-1", o.pay_status);
        choose(pay, R.id.rb_balance);
        password("123456");
        Intent success = CartTest.started(pay, PaySuccessActivity.class);
        assertEquals(o.order_sn, success.getStringExtra("order_sn"));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", o.pay_status);
        assertEquals("128.00", o.money_paid);
        // 1000.00 minus 128.00 gives 872.00.
        assertEquals("872.00", u.balance);
        assertTrue(pay.isFinishing());
    }

    @Test
    public void theBalanceButtonIsRefusedWhenTheDueExceedsTheBalance() throws Exception {
        // 100.00 is below the 128.00 due, so the tap ends in a toast and no popup is ever created,
        // which is why the latest popup is null.
        State.User u = user("100.00", "0.00");
        PayActivity pay = open(order(u, "128.00"));
        choose(pay, R.id.rb_balance);
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void balancePayTappedBeforeTheBalanceArrivesOpensNoPopup() throws Exception {
        State.User u = user("1000.00", "0.00");
        State.Order o = order(u, "128.00");
        PayActivity.openPayActivity(RuntimeEnvironment.getApplication(), o.order_id, "128.00", "0", "128.00", o.order_sn, "2");
        PayActivity pay;
        synchronized (server.state()) {                                     // the balance reply is held back
            pay = Robolectric.buildActivity(PayActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().visible().get();
            choose(pay, R.id.rb_balance);
        }
        // The lock is released by now, yet the earlier tap still produced no popup.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        // Lets the held balance reply land so the test does not end with a request still in
        // flight.
        idleUntil(() -> ConfirmOrderTest.text(pay, R.id.tv_balance).length() > 0);
    }

    @Test
    public void paysWithThePrepaymentPartlyThenTheRestOrWholly() throws Exception {
        State.User u = user("1000.00", "50.00");
        State.Order o = order(u, "128.00");
        PayActivity pay = open(o);
        // A prepayment of 50.00 against 128.00 leaves 78.00 due, which shows up as the deduction
        // and the new total.
        pay.findViewById(R.id.rl_pre_pay).performClick();
        password("123456");
        assertEquals("¥50.00", ConfirmOrderTest.text(pay, R.id.tv_poundage));
        assertEquals("¥78.00", ConfirmOrderTest.text(pay, R.id.tv_total));
        assertEquals("2", o.pay_status);
        assertEquals("0.00", u.prepayment);
        synchronized (server.state()) {                                     // and the prepayment ledger shows it
            // The last ledger entry records the 50.00 spent and a remaining prepayment of 0.00
            // against this order.
            State.SeatLedgerEntry spent = server.state().seat_ledger.get(server.state().seat_ledger.size() - 1);
            assertEquals(Arrays.asList(u.user_id, "prepayment", "-50.00", "0.00", o.order_sn),
                    Arrays.asList(spent.user_id, spent.account, spent.amount, spent.balance, spent.order_sn));
        }
        choose(pay, R.id.rb_balance);                                       // the rest from the balance
        password("123456");
        CartTest.started(pay, PaySuccessActivity.class);
        assertEquals("1", o.pay_status);
        // 1000.00 minus the 78.00 left gives 922.00.
        assertEquals("922.00", u.balance);
        synchronized (server.state()) {
            // A prepayment of 100.00 now covers the 60.00 order in full, so paying leads straight
            // to the success screen and leaves 40.00.
            u.prepayment = "100.00";
        }
        State.Order whole = order(u, "60.00");
        PayActivity again = open(whole);
        again.findViewById(R.id.rl_pre_pay).performClick();
        password("123456");
        Intent success = CartTest.started(again, PaySuccessActivity.class);
        assertEquals(whole.order_sn, success.getStringExtra("order_sn"));
        assertEquals("1", whole.pay_status);
        assertEquals("40.00", u.prepayment);
    }

    @Test
    public void alipayAnswersUnpaidUnlessTheStandInIsSwitchedToPaid() throws Exception {
        State.User u = user("0.00", "0.00");
        State.Order o = order(u, "128.00");
        PayActivity pay = open(o);
        // With PayTask.paid off, the Alipay attempt ends in the failure toast.
        choose(pay, R.id.rb_alipay);
        idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // PayTask.paid is static, so it is reset in the finally block to keep it from leaking into
        // other tests.
        PayTask.paid = true;
        try {
            pay.findViewById(R.id.tv_at_once_pay).performClick();
            Intent success = CartTest.started(pay, PaySuccessActivity.class);
            assertEquals(o.order_sn, success.getStringExtra("order_sn"));
        } finally {
            PayTask.paid = false;
        }
        // The client's success screen does not change the server order; only the notice does.
        assertEquals("-1", o.pay_status);
        notifyPaid("alipaystr", lastTrade(u));                              // Alipay's notice to the server
        assertEquals("1", o.pay_status);
        // The notice also records the Alipay pay type on the order.
        assertEquals("102", o.pay_type_id);
    }

    @Test
    public void wechatPayReachesTheStandInWhoseAnswerArrivesInWXPayEntry() throws Exception {
        State.User u = user("0.00", "0.00");
        State.Order o = order(u, "128.00");
        PayActivity pay = open(o);
        choose(pay, R.id.rb_wechat);
        // The order serial is saved to shared preferences before the WeChat answer screen opens.
        assertEquals(o.order_sn, SharePreUtil.getString(pay, "pay_type", "pay_type"));
        Intent answer = CartTest.started(pay, WXPayEntryActivity.class);
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
        // The WeChat trade number begins with W, and the order stays unpaid because the answer was
        // a failure.
        assertEquals("W", lastTrade(u).substring(0, 1));
        assertEquals("-1", o.pay_status);
    }

    @Test
    public void payLaterCancelsABulkOrderAndOpensTheOrderCentre() throws Exception {
        State.User u = user("0.00", "0.00");
        State.Order a = order(u, "128.00");
        State.Order b = order(u, "60.00");
        // Two orders make a bulk payment, so a fixed label replaces the single order serial.
        PayActivity pay = open(a, b);
        assertEquals("批量下单", ConfirmOrderTest.text(pay, R.id.tv_order_number));
        pay.findViewById(R.id.tv_later_on_pay).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming cancels both orders (status "5") and opens the order centre on tab 0.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent orders = CartTest.started(pay, OrderActivity.class);
        assertEquals(0, orders.getIntExtra("tab", -1));
        assertEquals("5", a.order_status);
        assertEquals("5", b.order_status);
        PayActivity single = open(order(u, "30.00"));
        // A single order opens the order centre with no confirm dialog first.
        single.findViewById(R.id.tv_later_on_pay).performClick();
        CartTest.started(single, OrderActivity.class);
        assertTrue(single.isFinishing());
    }

    @Test
    public void forgotPayPasswordOpensThePhoneCheck() throws Exception {
        State.User u = user("1000.00", "0.00");
        PayActivity pay = open(order(u, "128.00"));
        choose(pay, R.id.rb_balance);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.tv_forget_pay_psd).performClick();
        CartTest.started(pay, PhoneVerifyPayPsdActivity.class);
    }

    @Test
    public void unionPayAndGfOpenTheServersBankPages() throws Exception {
        State.User u = user("0.00", "0.00");
        PayActivity pay = open(order(u, "128.00"));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.rl_union_pay).getVisibility());
        assertEquals(View.VISIBLE, pay.findViewById(R.id.rl_guangfa_pay).getVisibility());
        choose(pay, R.id.rb_unionpay);
        assertEquals(server.baseUrl() + "/page/unionpay.html",
                CartTest.started(pay, UnionPayActivity.class).getStringExtra("url"));
        choose(pay, R.id.rb_guangfa);
        assertEquals(server.baseUrl() + "/page/gf.html", CartTest.started(pay, UnionPayActivity.class).getStringExtra("url"));
    }
}
