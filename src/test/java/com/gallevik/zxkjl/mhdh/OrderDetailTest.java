/*
 * Drives the order detail screen under Robolectric against the shared test server, whose State the
 * tests read and change while holding the lock on server.state(). Orders are picked from that
 * state by user and status codes. The detail screen is started either from the order centre's list
 * or through its own opener, and each test waits with idleUntil for the server's replies before
 * asserting. The tests cover the fields shown, calling customer service with the permission
 * granted or denied, a cancel the server refuses, and the logistics page reached through the
 * commodity list, whose HTML is then fetched from the server itself.
 */
package com.gallevik.zxkjl.mhdh;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallevik.zxkjl.mhdh.activity.CommodityInfoActivity;
import com.gallevik.zxkjl.mhdh.activity.LogisticsInfoActivity;
import com.gallevik.zxkjl.mhdh.activity.OrderActivity;
import com.gallevik.zxkjl.mhdh.activity.OrderDetailActivity;
import com.gallevik.zxkjl.mhdh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import shopserver.State;

import static com.gallevik.zxkjl.mhdh.OrderCentreTest.openCentre;
import static com.gallevik.zxkjl.mhdh.OrderCentreTest.row;
import static com.gallevik.zxkjl.mhdh.OrderCentreTest.signInWithOrders;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An order's detail and the tracking of one of its lines. */
public class OrderDetailTest extends AppTest {

    /**
     * Returns the first order of user u with the given order_status and pay_status codes, read
     * under the same lock the tests hold when changing the state; findFirst().get() throws
     * NoSuchElementException when no order matches.
     */
    static State.Order order(State.User u, String status, String pay) {
        synchronized (server.state()) {
            return server.state().orders.stream().filter(o -> o.user_id.equals(u.user_id)
                    && o.order_status.equals(status) && o.pay_status.equals(pay)).findFirst().get();
        }
    }

    /**
     * The opener only records an Intent on the application, so the activity is built from that
     * Intent. The method returns once the number line reads "订单号: " plus order_sn, which means the
     * detail reply has arrived and been bound.
     */
    static OrderDetailActivity openDetail(State.Order o) throws Exception {
        OrderDetailActivity.openOrderDetail(RuntimeEnvironment.getApplication(), o.order_id);
        OrderDetailActivity d = Robolectric.buildActivity(OrderDetailActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        idleUntil(() -> text(d, R.id.tv_order_detail_number).equals("订单号: " + o.order_sn));
        return d;
    }

    @Test
    public void detailShowsTheOrderFromTheServer() throws Exception {
        State.User u = signInWithOrders();
        // An order partly sent, paid in two steps, with an outside order number.
        State.Order o = order(u, "4", "1");
        // Replaces the first match with the last of the user's status "4" orders whose pay_log has
        // exactly two entries, because the assertions below read pay_log indexes 0 and 1. If no
        // order matches, o keeps the one order() returned.
        for (State.Order each : server.state().orders) {
            if (each.user_id.equals(u.user_id) && each.pay_log.size() == 2 && each.order_status.equals("4")) {
                o = each;
            }
        }
        // Opens the order centre on tab index 3, whose fragment holds the lv_fragment_some_send
        // list that is searched for the chosen order.
        OrderActivity centre = openCentre(3);
        PullToRefreshListView p = (PullToRefreshListView) OrderCentreTest.fragment(centre, 3).getView()
                .findViewById(R.id.lv_fragment_some_send);
        ListView lv = p.getRefreshableView();
        // The lambdas passed to idleUntil need an effectively final variable, and o is reassigned
        // in the loop above.
        final State.Order chosen = o;
        idleUntil(() -> lv.getAdapter() != null && OrderCentreTest.shown(lv).contains(chosen.order_sn));
        // The index comes from the order numbers actually shown, so the click lands on the chosen
        // order wherever the server's listing puts it. It is passed as both position and id.
        int i = OrderCentreTest.shown(lv).indexOf(o.order_sn);
        lv.performItemClick(row(lv, i), i, i);
        // The click only records an Intent on the centre, so the detail is built from it and uses
        // exactly the extras the list passed.
        Intent started = shadowOf(centre).getNextStartedActivity();
        OrderDetailActivity d = Robolectric.buildActivity(OrderDetailActivity.class, started).setup().get();
        idleUntil(() -> text(d, R.id.tv_order_detail_number).equals("订单号: " + chosen.order_sn));

        assertEquals("部分发货", text(d, R.id.tv_order_detail_wait_pay));
        assertEquals("外部单号: " + o.other_order_sn, text(d, R.id.tv_order_detail_outside_number));
        // Without this check, the assertion above would also pass when the outside order number is
        // empty.
        assertTrue(!o.other_order_sn.isEmpty());
        assertEquals("下单时间: " + o.order_time, text(d, R.id.tv_order_detail_time));
        assertEquals(o.consignee, text(d, R.id.tv_order_detail_receiver_name));
        assertEquals(o.mobile, text(d, R.id.tv_order_detail_receiver_phone));
        assertEquals(o.province + " " + o.city + " " + o.district + " " + o.address, text(d, R.id.tv_receiver_address));
        assertEquals("支付方式：微信支付", text(d, R.id.tv_order_detail_pay_style));
        // These counts are literals, so they hold only for the order the loop picks from the
        // server's data.
        assertEquals("商品数量:2件", text(d, R.id.tv_order_detail_commmodity_num));
        assertEquals("有效商品数量:3件", text(d, R.id.tv_order_detail_valid_num));
        assertEquals("配送方式: 快递", text(d, R.id.tv_order_detail_send_style));
        assertEquals("订单留言: " + o.message, text(d, R.id.tv_order_detail_leave_word));
        assertEquals("¥" + o.express_fee, text(d, R.id.tv_order_detail_freight));
        assertEquals("¥" + o.order_amount, text(d, R.id.tv_order_detail_should_pay));
        assertEquals("¥" + o.money_paid, text(d, R.id.tv_order_detail_already_pay));
        // The first pay_log entry supplies the payment serial and the second the amount. With
        // fewer than two entries, get(1) throws IndexOutOfBoundsException.
        assertEquals("支付流水号:" + o.pay_log.get(0).other_pay_sn, text(d, R.id.pre_pay_sn));
        assertEquals("支付金额:¥" + o.pay_log.get(1).pay_money, text(d, R.id.account_pay_money));
        assertEquals(View.VISIBLE, d.findViewById(R.id.pre_pay).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.rl_service_order).getVisibility());

        // 商品信息 lists the order's lines.
        d.findViewById(R.id.rl_order_detail_commodity_info).performClick();
        // Only the recorded Intent is checked, for its target class and its order_id extra.
        Intent lines = shadowOf(d).getNextStartedActivity();
        assertEquals(CommodityInfoActivity.class.getName(), lines.getComponent().getClassName());
        assertEquals(o.order_id, lines.getStringExtra("order_id"));
    }

    @Test
    public void callServiceFromTheDetailDialsAfterTheGrant() throws Exception {
        State.User u = signInWithOrders();
        OrderDetailActivity d = openDetail(order(u, "3", "1"));
        // The click requests CALL_PHONE with request code 100 instead of dialling at once.
        d.findViewById(R.id.tv_contact_service).performClick();
        assertEquals(100, shadowOf(d).getLastRequestedPermission().requestCode);
        Application app = RuntimeEnvironment.getApplication();
        // Granting the permission in the shadow application first makes any permission check the
        // activity makes afterwards see the grant.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // Robolectric does not deliver permission results itself, so the test calls the callback
        // with the same request code 100.
        d.onRequestPermissionsResult(100, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent dial = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + server.state().site.service_mobile, dial.getDataString());
    }

    @Test
    public void callServiceDialsAlsoWhenTheCallPermissionIsDenied() throws Exception {
        State.User u = signInWithOrders();
        OrderDetailActivity d = openDetail(order(u, "3", "1"));
        d.findViewById(R.id.tv_contact_service).performClick();
        // Nothing is granted and the result reports DENIED, yet the same dial Intent is expected.
        // ACTION_DIAL only opens the dialer and needs no CALL_PHONE permission.
        d.onRequestPermissionsResult(100, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_DENIED});
        Intent dial = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + server.state().site.service_mobile, dial.getDataString());
    }

    @Test
    public void cancelRefusedByTheServerShowsItsErrorInfo() throws Exception {
        State.User u = signInWithOrders();
        State.Order o = order(u, "1", "-1");
        OrderDetailActivity d = openDetail(o);
        assertEquals("待付款", text(d, R.id.tv_order_detail_wait_pay));
        // Changing pay_status after the detail has loaded means the server sees a paid order when
        // the cancel request arrives, while the screen still offers cancelling.
        synchronized (server.state()) {
            // paid meanwhile, e.g. on another device
            o.pay_status = "1";
        }
        d.findViewById(R.id.tv_order_detail_cancel_pay).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the server's refusal text to appear as a toast.
        idleUntil(() -> "该订单已付款或已处理，不能取消".equals(ShadowToast.getTextOfLatestToast()));
        // A refused cancel leaves order_status at "1" and keeps the screen open.
        assertEquals("1", o.order_status);
        assertTrue(!d.isFinishing());
    }

    @Test
    public void logisticsShowsTheTrackingPageOfASentLine() throws Exception {
        State.User u = signInWithOrders();
        State.Order o = order(u, "3", "1");
        State.OrderProduct line = o.products.get(0);
        // Opens the commodity list through its opener and builds it visible from the recorded
        // Intent.
        CommodityInfoActivity.openProductManifest(RuntimeEnvironment.getApplication(), o.order_id);
        CommodityInfoActivity info = Robolectric.buildActivity(CommodityInfoActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().visible().get();
        ListView lv = ((PullToRefreshListView) info.findViewById(R.id.lv_pro_manifest)).getRefreshableView();
        // The list is complete once the adapter holds as many rows as the order has products.
        idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == o.products.size());
        // Builds the first row, the one for line, without a recycled view, so its views can be
        // clicked directly.
        View first = lv.getAdapter().getView(0, null, lv);
        assertEquals("已发货", ((TextView) first.findViewById(R.id.tv_commodity_info_default)).getText().toString());
        first.findViewById(R.id.tv_see_logistics).performClick();
        Intent started = shadowOf(info).getNextStartedActivity();
        assertEquals(LogisticsInfoActivity.class.getName(), started.getComponent().getClassName());
        LogisticsInfoActivity l = Robolectric.buildActivity(LogisticsInfoActivity.class, started).setup().get();
        WebView web = (WebView) l.findViewById(R.id.webview_logistics);
        // The WebView loads its address only after the logistics data arrives, so the test waits
        // for a recorded URL.
        idleUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals("运单号: " + line.logistics_order, text(l, R.id.tv_logistics_serial));
        assertEquals("物流公司: " + line.logistics_company, text(l, R.id.tv_logistics_company));
        String url = shadowOf(web).getLastLoadedUrl();
        // url is passed as the failure message, so a mismatch shows the address actually loaded.
        assertTrue(url, url.startsWith("https://www.store.example/appshare.php?c=logisview&logistics_company_id="
                + line.logistics_company_id + "&logistics_order=" + line.logistics_order));
        // The page the server serves at that address (its host replaced, as shop.server does).
        URL page = new URL(new URI("http", "127.0.0.1:" + server.port(), "/appshare.php", url.substring(url.indexOf('?') + 1), null).toASCIIString());
        try (InputStream in = page.openStream()) {
            // The "\\A" delimiter matches only at the start of input, so next() returns the whole
            // page as one token.
            String html = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            assertTrue(html, html.contains(line.logistics_order) && html.contains(line.logistics_company));
        }
    }
}
