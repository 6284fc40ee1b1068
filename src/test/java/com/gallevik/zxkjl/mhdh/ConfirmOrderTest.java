/*
 * Drives the confirm-order screen through Robolectric against the shop server, whose state the
 * tests seed and read only while holding `server.state()` as a lock. The helpers build the Base64
 * product list that the screen is opened with, and add addresses and member coupons for the
 * signed-in user. They open the screen and wait until its four delivery types have loaded, then
 * play back the answers of the address book and coupon screens through `receiveResult`, waiting
 * each time for the quote that follows. The tests then check the shown address, the quoted
 * amounts, the product list, the order that submit writes, and the two refusals.
 */
package com.gallevik.zxkjl.mhdh;

import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.gallevik.zxkjl.mhdh.activity.ConfirmOrderActivity;
import com.gallevik.zxkjl.mhdh.activity.PayActivity;
import com.gallevik.zxkjl.mhdh.activity.ProductManifestActivity;
import com.gallevik.zxkjl.mhdh.activity.ReceiverAddressActivity;
import com.gallevik.zxkjl.mhdh.activityseat.CouponActivity;
import com.gallevik.zxkjl.mhdh.bean.CouponDataBean;
import com.gallevik.zxkjl.mhdh.bean.DefaultAddressDataBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import shopserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Confirm order (ConfirmOrderActivity, from the cart's checkout), and its rules. */
public class ConfirmOrderTest extends AppTest {

    /** The Base64 list the cart's checkout hands over: [{pro_id, num, warehouse_id, supplier_id, sku_id, price}]. */
    static String products(String productId, String skuId, int num) throws Exception {
        // The warehouse and supplier come from the seeded SKU, so the list names the same stock
        // the server holds for that SKU.
        State.Sku k = CartTest.sku(skuId);
        // The price field is always 59.00 whatever the product; the totals the tests assert, such
        // as 89.00 a piece for 1005, come from the server's quote.
        String json = "[{\"pro_id\":\"" + productId + "\",\"num\":\"" + num + "\",\"warehouse_id\":\"" + k.warehouse_id
                + "\",\"supplier_id\":\"" + k.supplier_id + "\",\"sku_id\":\"" + skuId + "\",\"price\":\"59.00\"}]";
        // Android's `Base64.DEFAULT` wraps its output into lines and ends it with a newline, and
        // that text is handed over unchanged.
        return new String(Base64.encode(json.getBytes("UTF-8"), Base64.DEFAULT), "UTF-8");
    }

    /** Gives the user an unused 满100减10 coupon (coupon 1). */
    static State.MemberCoupon memberCoupon(State.User u) {
        State.MemberCoupon mc = new State.MemberCoupon();
        // Holding the state's lock keeps the server from reading a half-built coupon while it
        // answers a request on another thread.
        synchronized (server.state()) {
            mc.coupon_member_id = server.state().newId();
            mc.coupon_id = "1";                                              // 满100减10
            mc.user_id = u.user_id;
            // Status "1" marks the coupon usable; "2" would mark it used.
            mc.status = "1";
            server.state().member_coupons.add(mc);
        }
        return mc;
    }

    /**
     * Adds a fixed Hangzhou address for the user; `isDef` "1" marks it as the default, which the
     * screen shows on opening, as `showsTheDefaultAddress` checks.
     */
    static State.Address address(State.User u, String consignee, String isDef) {
        synchronized (server.state()) {
            State.Address a = new State.Address();
            a.id = server.state().newId();
            a.user_id = u.user_id;
            a.consignee = consignee;
            a.mobile = "13911112222";
            a.province = "浙江省";
            a.city = "杭州市";
            a.district = "西湖区";
            a.detail_address = "文三路1号";
            a.is_def = isDef;
            server.state().addresses.add(a);
            return a;
        }
    }

    /** The confirm screen as the cart opens it, with its delivery types loaded. */
    static ConfirmOrderActivity open(String productId, String skuId, int num, String freightId) throws Exception {
        // The opener only starts an intent on the application; building the activity from that
        // intent below gives it the same extras.
        ConfirmOrderActivity.openConfirmOrder(RuntimeEnvironment.getApplication(), String.valueOf(num),
                products(productId, skuId, num), new ArrayList<>(), freightId);
        ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().visible().get();
        Spinner types = (Spinner) confirm.findViewById(R.id.Spinner_send_style);
        // Four entries: the "请选择" prompt followed by the server's three delivery types.
        idleUntil(() -> types.getAdapter() != null && types.getAdapter().getCount() == 4);
        // The gif hides when the load in flight has answered, so the screen is idle when it is
        // returned.
        idleUntil(() -> confirm.findViewById(R.id.gif).getVisibility() == View.GONE);
        return confirm;
    }

    /** The address book's answer (ReceiverAddressActivity, result 10) to a tap on the address row. */
    static void chooseAddress(ConfirmOrderActivity confirm, State.Address a) throws Exception {
        // The filled address row is visible once an address is set, and the empty row otherwise;
        // whichever is shown opens the address book.
        View row = confirm.findViewById(R.id.rl_order_detail_info).getVisibility() == View.VISIBLE
                ? confirm.findViewById(R.id.rl_order_detail_info) : confirm.findViewById(R.id.rl_receive_info_empty);
        row.performClick();
        ShadowActivity.IntentForResult asked = shadowOf(confirm).getNextStartedActivityForResult();
        assertEquals(ReceiverAddressActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals(10, asked.requestCode);
        DefaultAddressDataBean bean = new DefaultAddressDataBean();
        bean.setId(a.id);
        bean.setConsignee(a.consignee);
        bean.setMobile(a.mobile);
        bean.setProvince(a.province);
        bean.setCity(a.city);
        bean.setDistrict(a.district);
        bean.setDetail_address(a.detail_address);
        bean.setIs_def(a.is_def);
        // The result carries the request code 10 checked above, and the chosen address under
        // "address_data", built from the server's own record so its id matches.
        shadowOf(confirm).receiveResult(asked.intent, 10, new Intent().putExtra("address_data", bean));
        // Setting an address starts a new quote, so the helper returns only after it has landed.
        quoted(confirm);
    }

    /**
     * Selects the spinner entry at `position` (1 for 快递, 2 for 物流, 3 for 自提) and waits for the
     * quote it starts.
     */
    static void deliveryType(ConfirmOrderActivity confirm, int position) throws Exception {
        ((Spinner) confirm.findViewById(R.id.Spinner_send_style)).setSelection(position, false);
        // `setSelection` alone does not call the listener; running the looper lets the layout pass
        // deliver the selection.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);   // layout passes hand the choice to the listener
        quoted(confirm);
    }

    /** Waits for the quote's reply. */
    static void quoted(ConfirmOrderActivity confirm) throws Exception {
        // Each wait returns as soon as the gif hides, which can happen between two requests run
        // one after another; waiting three times gives a follow-up request the chance to start and
        // answer too.
        for (int i = 0; i < 3; i++) {
            idleUntil(() -> confirm.findViewById(R.id.gif).getVisibility() == View.GONE);
        }
    }

    @Test
    public void showsTheDefaultAddress() throws Exception {
        State.User u = signIn("demo");
        // Two addresses, of which only the second is the default, so the screen must pick by
        // `is_def` and not by order.
        address(u, "王五", "0");
        address(u, "赵六", "1");
        ConfirmOrderActivity confirm = open("1001", "10011", 2, "1");
        idleUntil(() -> text(confirm, R.id.tv_receiver_name).equals("赵六"));
        assertEquals("13911112222", text(confirm, R.id.tv_receiver_phone));
        // The shown address is the province, city and detail joined by spaces, without the
        // district.
        assertEquals("浙江省 杭州市 文三路1号", text(confirm, R.id.tv_receiver_address_name));
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.tv_receiver_moren).getVisibility());
        assertEquals(View.GONE, confirm.findViewById(R.id.rl_receive_info_empty).getVisibility());
        // The count comes from the `num` of 2 passed to the opener.
        assertEquals("商品数2件", text(confirm, R.id.tv_commodity_order_num));
    }

    @Test
    public void offersTheServersDeliveryTypes() throws Exception {
        signIn("demo");
        ConfirmOrderActivity confirm = open("1001", "10011", 2, "1");
        Spinner types = (Spinner) confirm.findViewById(R.id.Spinner_send_style);
        assertEquals("请选择", types.getAdapter().getItem(0));
        assertEquals("快递", types.getAdapter().getItem(1));
        assertEquals("自提", types.getAdapter().getItem(3));
    }

    @Test
    public void theServerQuotesPriceDiscountFreightAndTotalForTheDeliveryType() throws Exception {
        State.User u = signIn("demo");
        ConfirmOrderActivity confirm = open("1001", "10011", 12, "1");
        chooseAddress(confirm, address(u, "王五", "0"));
        deliveryType(confirm, 1);
        // 12 pieces × 59.00 = 708.00.
        assertEquals("¥708.00", text(confirm, R.id.tv_sale_price));
        assertEquals("¥48.00", text(confirm, R.id.tv_preferential_price));   // 12 pieces: tier price 55.00
        assertEquals("¥0.00", text(confirm, R.id.tv_send_offer));            // free from 299.00
        // 708.00 − 48.00 discount + 0.00 freight = 660.00.
        assertEquals("¥660.00", text(confirm, R.id.tv_pro_price));
        // A second screen with 2 pieces of 1005 at 89.00 stays under the free-freight threshold.
        ConfirmOrderActivity small = open("1005", "10051", 2, "1");
        chooseAddress(small, address(u, "王五", "0"));
        deliveryType(small, 1);
        assertEquals("¥10.00", text(small, R.id.tv_send_offer));
        // 2 × 89.00 = 178.00 plus 10.00 freight.
        assertEquals("¥188.00", text(small, R.id.tv_pro_price));
        deliveryType(small, 3);                                              // 自提: no freight
        // The new quote for 自提 lands after `deliveryType` returns here, so the test polls for the
        // new total.
        idleUntil(() -> text(small, R.id.tv_pro_price).equals("¥178.00"));
        assertEquals("¥0.00", text(small, R.id.tv_send_offer));
    }

    @Test
    public void anotherAddressFromTheAddressBookIsShownAndQuoted() throws Exception {
        State.User u = signIn("demo");
        ConfirmOrderActivity confirm = open("1005", "10051", 1, "1");
        // With no address saved for the user, the empty address row is shown.
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.rl_receive_info_empty).getVisibility());
        chooseAddress(confirm, address(u, "钱七", "0"));
        assertEquals("钱七", text(confirm, R.id.tv_receiver_name));
        // An address with `is_def` "0" is shown without the default mark.
        assertEquals(View.GONE, confirm.findViewById(R.id.tv_receiver_moren).getVisibility());
        assertEquals("¥99.00", text(confirm, R.id.tv_pro_price));           // 89.00 + freight 10.00
    }

    @Test
    public void aChosenCouponOrNoneIsQuotedByTheServer() throws Exception {
        State.User u = signIn("demo");
        State.MemberCoupon mc = memberCoupon(u);
        ConfirmOrderActivity confirm = open("1005", "10051", 2, "1");
        chooseAddress(confirm, address(u, "王五", "0"));
        deliveryType(confirm, 1);
        // The coupon row opens the coupon screen for a result.
        confirm.findViewById(R.id.rl_coupon).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(confirm).getNextStartedActivityForResult();
        assertEquals(CouponActivity.class.getName(), asked.intent.getComponent().getClassName());
        // The coupon screen receives the goods total without freight: 188.00 − 10.00 freight =
        // 178.00.
        assertEquals("178.00", asked.intent.getStringExtra("total_price"));
        CouponDataBean coupon = new CouponDataBean();
        coupon.setCoupon_member_id(mc.coupon_member_id);
        // Result code 12 carries the chosen coupon; only its member-coupon id is set, and the
        // screen resolves the rest through the server's quote.
        shadowOf(confirm).receiveResult(asked.intent, 12, new Intent().putExtra("coupon_data", coupon));
        idleUntil(() -> text(confirm, R.id.tv_coupon).equals("满100减10 -¥10.00"));
        assertEquals("¥178.00", text(confirm, R.id.tv_pro_price));           // 178.00 - 10.00 + 10.00
        // Result code 13 with "not_use_coupon" drops the coupon, and the quote returns to 188.00.
        shadowOf(confirm).receiveResult(asked.intent, 13, new Intent().putExtra("not_use_coupon", "0"));
        idleUntil(() -> text(confirm, R.id.tv_coupon).equals("不使用优惠券"));
        assertEquals("¥188.00", text(confirm, R.id.tv_pro_price));
    }

    @Test
    public void theProductListShowsTheOrderedSkus() throws Exception {
        signIn("demo");
        // SKU 10012 is a second variant of product 1001, with 3 pieces.
        ConfirmOrderActivity confirm = open("1001", "10012", 3, "1");
        confirm.findViewById(R.id.rl_commodity_info).performClick();
        ProductManifestActivity list = next(confirm, ProductManifestActivity.class);
        ListView rows = (ListView) list.findViewById(R.id.lv_product_info);
        // The manifest screen fills its list after a load, so the test polls until its single row
        // exists.
        idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("纯棉圆领T恤", ((TextView) row.findViewById(R.id.tv_commodity_info_name)).getText().toString());
        // The SKU's attributes and warehouse, joined by commas, followed by the count.
        assertEquals("红色,M,华东仓 ×3", ((TextView) row.findViewById(R.id.tv_commodity_info_density)).getText().toString());
        assertEquals("¥59.00", ((TextView) row.findViewById(R.id.tv_commodity_info_price)).getText().toString());
    }

    @Test
    public void submitCreatesTheOrderOnTheServerAndOpensPay() throws Exception {
        State.User u = signIn("demo");
        // A selected cart line for the same SKU, which a successful submit removes, as checked at
        // the end.
        CartTest.line(u, "1005", "10051", 2, true);
        ConfirmOrderActivity confirm = open("1005", "10051", 2, "1");
        chooseAddress(confirm, address(u, "王五", "0"));
        // Entry 2 is 物流, the name the order records.
        deliveryType(confirm, 2);
        ((EditText) confirm.findViewById(R.id.et_order_message)).setText("周末送货");
        confirm.findViewById(R.id.tv_commit_order).performClick();
        // Submit goes to the server first and opens the pay screen only once the order exists.
        Intent pay = CartTest.started(confirm, PayActivity.class);
        State.Order o = order(u);
        assertNotNull(o);
        assertEquals(o.order_sn, pay.getStringExtra("order_sn"));
        assertEquals("188.00", pay.getStringExtra("pay_money"));
        // The pay screen is opened with flag "2".
        assertEquals("2", pay.getStringExtra("flag"));
        assertEquals("188.00", o.order_amount);
        assertEquals("-1", o.pay_status);
        assertEquals("王五", o.consignee);
        assertEquals("物流", o.delivery_type_name);
        assertEquals("周末送货", o.message);
        assertNull(CartTest.cartLine(u, "10051"));
        // The confirm screen closes itself after handing over to pay.
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void submitIsRefusedWithoutAFreightTemplateOrADeliveryType() throws Exception {
        State.User u = signIn("demo");
        // Product 1901 comes with freight id "9", for which the server has no freight template.
        ConfirmOrderActivity confirm = open("1901", "19011", 1, "9");
        chooseAddress(confirm, address(u, "王五", "0"));
        deliveryType(confirm, 1);
        confirm.findViewById(R.id.tv_commit_order).performClick();
        // This refusal is asserted straight after the click, without waiting on the looper.
        assertEquals("请联系供应商提供运费模板!", ShadowToast.getTextOfLatestToast());
        ConfirmOrderActivity untyped = open("1005", "10051", 1, "1");
        // The address quote has run, but the spinner still stands on "请选择".
        chooseAddress(untyped, address(u, "王五", "0"));                     // quoted, no type chosen yet
        untyped.findViewById(R.id.tv_commit_order).performClick();
        // This refusal is polled for, unlike the first.
        idleUntil(() -> "请选择配送方式".equals(ShadowToast.getTextOfLatestToast()));
        // Neither refused submit left an order for the user.
        assertNull(order(u));
    }

    /**
     * Returns the first order of the user in the server's list, or null if there is none, reading
     * under the state's lock.
     */
    static State.Order order(State.User u) {
        synchronized (server.state()) {
            for (State.Order o : server.state().orders) {
                if (o.user_id.equals(u.user_id)) {
                    return o;
                }
            }
            return null;
        }
    }
}
