/*
 * Tests the order creation screen and the balance payment screen against the shared test server.
 * create() opens CreateOrderActivity through its opener with a fixed address and two units of sku
 * 10051. It waits until an order number shows, because the activity creates the order on the
 * server as it opens. The tests check the sums shown and where the two buttons lead, that a stock
 * refusal leaves pay now inert, and that PayOrderActivity pays from the balance only with the
 * right pay password, including when the tap comes before the balance has loaded.
 */
package com.gallevik.zxkjl.mhdh;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.gallevik.zxkjl.mhdh.activity.CreateOrderActivity;
import com.gallevik.zxkjl.mhdh.activity.OrderActivity;
import com.gallevik.zxkjl.mhdh.activity.PayOrderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** CreateOrderActivity (its opener openCreateOrder) and PayOrderActivity. */
public class PayOrderTest extends AppTest {

    static CreateOrderActivity create() throws Exception {
        // The last argument, "10.00", is what the screen later shows as the freight ¥10.00.
        CreateOrderActivity.openCreateOrder(RuntimeEnvironment.getApplication(), "王五", "浙江省", "杭州市", "西湖区",
                "文三路1号", "13911112222", "", "1", ConfirmOrderTest.products("1005", "10051", 2), "", "10.00");
        CreateOrderActivity create = Robolectric.buildActivity(CreateOrderActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // An empty number field means the creation reply has not arrived yet.
        idleUntil(() -> ConfirmOrderTest.text(create, R.id.tv_create_order_number).length() > 0);
        return create;
    }

    @Test
    public void createsTheOrderOnOpenAndShowsItsSums() throws Exception {
        State.User u = signIn("demo");
        CreateOrderActivity create = create();
        // Looks up the order that opening the screen created on the server.
        State.Order o = ConfirmOrderTest.order(u);
        assertEquals(o.order_sn, ConfirmOrderTest.text(create, R.id.tv_create_order_number));
        // Worked through: goods ¥178.00 plus freight ¥10.00 minus discount ¥0.00 gives the total
        // ¥188.00 checked below.
        assertEquals("¥178.00", ConfirmOrderTest.text(create, R.id.tv_create_order_money));
        assertEquals("¥10.00", ConfirmOrderTest.text(create, R.id.tv_create_send_money));
        assertEquals("¥0.00", ConfirmOrderTest.text(create, R.id.tv_preferential_price));
        assertEquals("¥188.00", ConfirmOrderTest.text(create, R.id.tv_total_price));
        // The new order starts with pay_status "-1", the same code the unpaid order in the detail
        // tests carries.
        assertEquals("-1", o.pay_status);
    }

    @Test
    public void waitToPayOpensTheOrderCentreAndPayNowOpensPayOrder() throws Exception {
        State.User u = signIn("demo");
        CreateOrderActivity create = create();
        create.findViewById(R.id.tv_wait_to_pay).performClick();
        // started asserts that the recorded Intent targets OrderActivity and returns it; tab 0 is
        // requested.
        assertEquals(0, CartTest.started(create, OrderActivity.class).getIntExtra("tab", -1));
        // Pay now is tried on a fresh screen, which creates a second order.
        CreateOrderActivity again = create();
        again.findViewById(R.id.tv_right_now_pay).performClick();
        Intent pay = CartTest.started(again, PayOrderActivity.class);
        assertEquals(ConfirmOrderTest.text(again, R.id.tv_create_order_number), pay.getStringExtra("order_sn"));
        // The amount passes as the bare total, without the ¥ sign.
        assertEquals("188.00", pay.getStringExtra("pay_money"));
    }

    @Test
    public void payNowAfterTheOrderWasRefusedOpensNothing() throws Exception {
        signIn("demo");
        // Asking for one unit more than the sku's usable_qty makes the server refuse to create the
        // order.
        int more = Integer.parseInt(CartTest.sku("10051").usable_qty) + 1;
        CreateOrderActivity.openCreateOrder(RuntimeEnvironment.getApplication(), "王五", "浙江省", "杭州市", "西湖区",
                "文三路1号", "13911112222", "", "1", ConfirmOrderTest.products("1005", "10051", more), "", "10.00");
        CreateOrderActivity create = Robolectric.buildActivity(CreateOrderActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // String.valueOf turns a missing toast into "null", so endsWith cannot throw before the
        // refusal shows.
        idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("库存不足"));
        create.findViewById(R.id.tv_right_now_pay).performClick();
        // With no order created, pay now starts no activity.
        assertNull(shadowOf(create).getNextStartedActivity());
    }

    @Test
    public void payOrderShowsTheOrderAndBalanceAndPaysWithThePayPassword() throws Exception {
        State.User u = signIn("demo");
        State.Order o = PayTest.order(u, "128.00");
        PayOrderActivity.openPayOrder(RuntimeEnvironment.getApplication(), o.order_id, "128.00", o.order_sn);
        PayOrderActivity pay = Robolectric.buildActivity(PayOrderActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // The progress view hides once loading has finished, so the fields below are filled.
        idleUntil(() -> pay.findViewById(R.id.include_progress).getVisibility() == View.GONE);
        assertEquals(o.order_sn, ConfirmOrderTest.text(pay, R.id.tv_pay_order_number));
        assertEquals("¥128.00", ConfirmOrderTest.text(pay, R.id.tv_pay_money));
        // The expected text keeps the closing parenthesis the screen renders after the balance.
        assertEquals("¥1000.00)", ConfirmOrderTest.text(pay, R.id.tv_pay_leave_money));
        ((EditText) pay.findViewById(R.id.et_pay_password)).setText("654321");
        // A wrong password is tried first and is refused with a toast, leaving the order unpaid.
        pay.findViewById(R.id.ll_pay_money).performClick();
        idleUntil(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) pay.findViewById(R.id.et_pay_password)).setText("123456");
        pay.findViewById(R.id.ll_pay_money).performClick();
        CartTest.started(pay, OrderActivity.class);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", o.pay_status);
        // Worked through: the balance of 1000.00 minus 128.00 gives 872.00.
        assertEquals("872.00", u.balance);
        assertTrue(pay.isFinishing());
    }

    @Test
    public void payTappedBeforeTheBalanceArrivesWaitsForItThenPays() throws Exception {
        State.User u = signIn("demo");
        State.Order o = PayTest.order(u, "128.00");
        PayOrderActivity.openPayOrder(RuntimeEnvironment.getApplication(), o.order_id, "128.00", o.order_sn);
        PayOrderActivity pay;
        synchronized (server.state()) {                                     // the balance reply is held back
            // While this block holds the state lock, the server cannot answer the balance request,
            // so the tap below happens before any balance is known.
            pay = Robolectric.buildActivity(PayOrderActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
            ((EditText) pay.findViewById(R.id.et_pay_password)).setText("123456");
            pay.findViewById(R.id.ll_pay_money).performClick();
        }
        // Once the lock is released, the balance arrives and is shown.
        idleUntil(() -> ConfirmOrderTest.text(pay, R.id.tv_pay_leave_money).equals("¥1000.00)"));
        // The tap made before the balance arrived did not pay.
        assertEquals("-1", o.pay_status);
        // Only this second tap pays the order.
        pay.findViewById(R.id.ll_pay_money).performClick();
        CartTest.started(pay, OrderActivity.class);
        assertEquals("1", o.pay_status);
    }
}
