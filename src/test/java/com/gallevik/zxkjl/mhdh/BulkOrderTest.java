/*
 * Drives the bulk-order page, SureOrderActivity, against the shop server. The page is opened for
 * five pieces of SKU 10011, and an address-list result splits those pieces over the user's
 * addresses. A delivery type is then chosen, and the tests check the quoted totals, the orders the
 * server creates on submit and the payment screen's extras. open, split and splitAndQuote run in
 * that order, each waiting for the page's replies through settle before the next step. The
 * server's state is shared with its request threads, so the tests read it under the state's lock.
 */
package com.gallevik.zxkjl.mhdh;

import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.Spinner;

import com.gallevik.zxkjl.mhdh.activity.AddressListActivity;
import com.gallevik.zxkjl.mhdh.activity.PayActivity;
import com.gallevik.zxkjl.mhdh.activity.SureOrderActivity;
import com.gallevik.zxkjl.mhdh.bean.CouponDataBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import shopserver.State;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Bulk order (SureOrderActivity, from the product detail's 批量下单). */
public class BulkOrderTest extends AppTest {

    static SureOrderActivity open() throws Exception {
        // openSureOrder only starts the page, so the started intent is taken back from the
        // application's shadow and built into a live activity with the same extras: quantity "5"
        // and the product list.
        SureOrderActivity.openSureOrder(RuntimeEnvironment.getApplication(), "5",
                ConfirmOrderTest.products("1001", "10011", 5), new ArrayList<>());
        SureOrderActivity sure = Robolectric.buildActivity(SureOrderActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().visible().get();
        Spinner types = (Spinner) sure.findViewById(R.id.Spinner_send_style);
        // The delivery-type spinner fills from a server reply, and four entries means that reply
        // has landed.
        idleUntil(() -> types.getAdapter() != null && types.getAdapter().getCount() == 4);
        return sure;
    }

    /** AddressListActivity's answer (result 20): 2 pieces to the first address, 0 to the second, 3 to the third. */
    static void split(SureOrderActivity sure, State.Address... to) throws Exception {
        // Tapping the order info asks AddressListActivity for a result and passes the total piece
        // count as pro_num, which the split below adds up to (2 + 0 + 3 = 5).
        sure.findViewById(R.id.rl_order_detail_info).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(sure).getNextStartedActivityForResult();
        assertEquals(AddressListActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals("5", asked.intent.getStringExtra("pro_num"));
        List<String> nums = Arrays.asList("2", "0", "3");
        StringBuilder json = new StringBuilder("[");
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < to.length; i++) {
            State.Address a = to[i];
            // nums is matched to the addresses by position, so this indexing needs at most three
            // addresses; the only caller passes three.
            json.append(i == 0 ? "" : ",").append("{\"consignee\":\"").append(a.consignee).append("\",\"province\":\"")
                    .append(a.province).append("\",\"city\":\"").append(a.city).append("\",\"district\":\"")
                    .append(a.district).append("\",\"street\":\"").append(a.detail_address).append("\",\"mobile\":\"")
                    .append(a.mobile).append("\",\"num\":\"").append(nums.get(i)).append("\"}");
            ids.add(a.id);
        }
        // The same split is sent in several forms: the Base64 of the UTF-8 JSON, comma lists of
        // counts and ids, and a list of counts. address_num is 2 because only two addresses get
        // pieces, and the receiver line later reads 2.
        Intent answer = new Intent()
                .putExtra("address_list", new String(Base64.encode(json.append("]").toString().getBytes("UTF-8"), 0), "UTF-8"))
                .putExtra("proNums", "2,0,3").putExtra("addressIds", String.join(",", ids))
                .putStringArrayListExtra("numList", new ArrayList<>(nums)).putExtra("address_num", 2);
        // Result code 20 is how the page recognises an address answer; the coupon test uses 12 for
        // its answer.
        shadowOf(sure).receiveResult(asked.intent, 20, answer);
        settle(sure);
    }

    static void settle(SureOrderActivity sure) throws Exception {
        settle();
        // The wait on the loading view is repeated so that a request sent after an earlier one
        // finished, and showing the loading view again, is also waited out.
        for (int i = 0; i < 3; i++) {
            idleUntil(() -> sure.findViewById(R.id.gif).getVisibility() == View.GONE);
        }
    }

    static State.Address[] addresses(State.User u) {
        return new State.Address[]{ConfirmOrderTest.address(u, "甲", "1"), ConfirmOrderTest.address(u, "乙", "0"),
                ConfirmOrderTest.address(u, "丙", "0")};
    }

    /** The page split over the user's three addresses, with delivery type 1 chosen, once quoted. */
    static SureOrderActivity splitAndQuote(State.User u) throws Exception {
        SureOrderActivity sure = open();
        split(sure, addresses(u));
        ((Spinner) sure.findViewById(R.id.Spinner_send_style)).setSelection(1, false);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);   // layout passes hand the choice to the listener
        settle(sure);
        return sure;
    }

    @Test
    public void offersTheServersDeliveryTypes() throws Exception {
        signIn("demo");
        Spinner types = (Spinner) open().findViewById(R.id.Spinner_send_style);
        assertEquals("物流", types.getAdapter().getItem(2));
    }

    @Test
    public void splitsTheQuantityOverSeveralAddressesAndQuotesEach() throws Exception {
        State.User u = signIn("demo");
        SureOrderActivity sure = splitAndQuote(u);
        assertEquals("您已选择2位收货人", ConfirmOrderTest.text(sure, R.id.tv_receiver_name));
        // 295.00 is 5 × 59.00; the 0-piece address adds no freight, so two 10.00 charges make the
        // step up to 315.00.
        assertEquals("¥295.00", ConfirmOrderTest.text(sure, R.id.tv_sale_price));
        assertEquals("¥20.00", ConfirmOrderTest.text(sure, R.id.tv_send_offer));   // 10.00 to each address
        assertEquals("¥315.00", ConfirmOrderTest.text(sure, R.id.tv_pro_price));
    }

    @Test
    public void submitCreatesOneOrderPerAddressAndPaysThemTogether() throws Exception {
        State.User u = signIn("demo");
        SureOrderActivity sure = splitAndQuote(u);
        sure.findViewById(R.id.tv_commit_order).performClick();
        Intent pay = CartTest.started(sure, PayActivity.class);
        List<State.Order> orders = new ArrayList<>();
        // The lock is needed because the server's threads write the order list. Only this user's
        // orders are kept, in the order they were created.
        synchronized (server.state()) {
            for (State.Order o : server.state().orders) {
                if (o.user_id.equals(u.user_id)) {
                    orders.add(o);
                }
            }
        }
        assertEquals(2, orders.size());
        assertEquals("甲", orders.get(0).consignee);
        assertEquals("2", orders.get(0).products.get(0).num);
        assertEquals("丙", orders.get(1).consignee);
        // 丙's 3 pieces cost 3 × 59.00 = 177.00, plus 10.00 freight. 甲's order is 118.00 + 10.00 =
        // 128.00, and 128.00 + 187.00 is the 315.00 paid.
        assertEquals("187.00", orders.get(1).order_amount);
        // Both orders are paid together: their numbers and ids are joined with commas in creation
        // order.
        assertEquals(orders.get(0).order_sn + "," + orders.get(1).order_sn, pay.getStringExtra("order_sn"));
        assertEquals(orders.get(0).order_id + "," + orders.get(1).order_id, pay.getStringExtra("order_id"));
        assertEquals("315.00", pay.getStringExtra("pay_money"));
        assertEquals("1", pay.getStringExtra("flag"));
    }

    @Test
    public void aChosenCouponIsTakenOffTheQuoteAndTheOrders() throws Exception {
        State.User u = signIn("demo");
        State.MemberCoupon mc = ConfirmOrderTest.memberCoupon(u);
        SureOrderActivity sure = splitAndQuote(u);
        // The coupon picker's answer (result 12); the page tells results apart by result code only.
        sure.findViewById(R.id.rl_order_detail_info).performClick();
        CouponDataBean coupon = new CouponDataBean();
        coupon.setCoupon_member_id(mc.coupon_member_id);
        shadowOf(sure).receiveResult(shadowOf(sure).getNextStartedActivityForResult().intent, 12,
                new Intent().putExtra("coupon_data", coupon));
        settle(sure);
        assertEquals("¥305.00", ConfirmOrderTest.text(sure, R.id.tv_pro_price));   // 315.00 - 10.00
        sure.findViewById(R.id.tv_commit_order).performClick();
        Intent pay = CartTest.started(sure, PayActivity.class);
        assertEquals("305.00", pay.getStringExtra("pay_money"));
        synchronized (server.state()) {
            // After submit the seeded coupon carries status "2" on the server; it is read under
            // the lock because a request thread wrote it.
            assertEquals("2", mc.status);
        }
    }
}
