/*
 * Tests for the line list of an order write orders straight into the shop server's state, so any
 * mix of line statuses can be set up without going through checkout. order() fills each line from
 * the catalogue. open() launches the list through the activity's own starter and waits for the
 * adapter, while row() and label() build single rows for checks. The tests cover status labels,
 * paging by pull-up, reloads caused by posting FirstEvent 140, cancelling a line and the actions
 * offered on a shipped line.
 */
package com.gallevik.zxkjl.mhdh;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gallevik.zxkjl.mhdh.activity.CommodityDetailActivity;
import com.gallevik.zxkjl.mhdh.activity.CommodityInfoActivity;
import com.gallevik.zxkjl.mhdh.activity.LogisticsInfoActivity;
import com.gallevik.zxkjl.mhdh.activity.ReturnProductActivity;
import com.gallevik.zxkjl.mhdh.library.PullToRefreshBase;
import com.gallevik.zxkjl.mhdh.library.PullToRefreshListView;
import com.gallevik.zxkjl.mhdh.utils.FirstEvent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;
import shopserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The product lines of one order (CommodityInfoActivity). */
public class CommodityInfoTest extends AppTest {

    /**
     * Line i takes SKUS[i % 8], so an order with more than eight lines reuses these SKUs in the
     * same order.
     */
    private static final String[] SKUS = {"10011", "10012", "10021", "10031", "10041", "10051", "10081", "10082"};

    /** An unpaid, confirmed order of this user with one line per status given. */
    private static State.Order order(State.User u, String... statuses) {
        synchronized (server.state()) {
            State.Order o = new State.Order();
            o.order_id = server.state().newId();
            o.order_sn = "2026121700" + o.order_id;
            o.user_id = u.user_id;
            o.order_status = "1";
            o.pay_status = "-1";
            o.order_time = State.now();
            for (int i = 0; i < statuses.length; i++) {
                State.OrderProduct l = new State.OrderProduct();
                l.order_product_id = server.state().newId();
                l.sku_id = SKUS[i % SKUS.length];
                // Every product and SKU is scanned to copy the product id, agent price, warehouse
                // and supplier onto the line. A SKU found nowhere leaves those fields as
                // constructed.
                for (State.Product p : server.state().products) {
                    for (State.Sku k : p.skus) {
                        if (k.sku_id.equals(l.sku_id)) {
                            l.product_id = p.product_id;
                            l.selling_price = p.agent_price;
                            l.warehouse_id = k.warehouse_id;
                            l.supplier_id = k.supplier_id;
                        }
                    }
                }
                // Each line holds two units and is not yet returned, which the x2 in the price
                // text and the return tests depend on.
                l.num = "2";
                l.product_status = statuses[i];
                l.is_return = "0";
                o.products.add(l);
            }
            server.state().orders.add(o);
            return o;
        }
    }

    private static CommodityInfoActivity open(State.Order o) throws Exception {
        // As on the detail screen, the real starter records an intent, and that intent is built
        // into the activity under test.
        CommodityInfoActivity.openProductManifest(RuntimeEnvironment.getApplication(), o.order_id);
        CommodityInfoActivity a = Robolectric.buildActivity(CommodityInfoActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().visible().get();
        idleUntil(() -> list(a).getAdapter() != null);
        return a;
    }

    private static ListView list(CommodityInfoActivity a) {
        // The pull-to-refresh wrapper holds the real ListView, and adapter reads and item clicks
        // go through that inner view.
        return ((PullToRefreshListView) a.findViewById(R.id.lv_pro_manifest)).getRefreshableView();
    }

    private static View row(CommodityInfoActivity a, int i) {
        // A fresh row is built with no view to reuse, so each call reflects the adapter's current
        // data rather than what is on screen.
        return list(a).getAdapter().getView(i, null, list(a));
    }

    private static String label(CommodityInfoActivity a, int i) {
        return ((TextView) row(a, i).findViewById(R.id.tv_commodity_info_default)).getText().toString();
    }

    @Test
    public void showsTheLinesWithTheirStatusPagesAndReloads() throws Exception {
        State.User u = signIn("demo");
        String[] statuses = {"-1", "1", "2", "5", "4", "6", "7", "8"};
        String[] labels = {"待处理", "已确认", "配货中", "已发货", "用户取消", "退货中", "退货完成", "客户确认收货"};
        // 22 lines cycle the eight statuses, so the first page shows each label once in order, and
        // the last two lines arrive only with the second page.
        String[] all = new String[22];
        for (int i = 0; i < all.length; i++) {
            all[i] = statuses[i % statuses.length];
        }
        State.Order o = order(u, all);
        CommodityInfoActivity a = open(o);
        assertEquals(o.order_sn, ((TextView) a.findViewById(R.id.tv_commodity_info_order_serial)).getText().toString());
        // The first page holds 20 lines.
        assertEquals(20, list(a).getAdapter().getCount());
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], label(a, i));
        }
        View first = row(a, 0);
        assertEquals("纯棉圆领T恤", ((TextView) first.findViewById(R.id.tv_commodity_info_name)).getText().toString());
        assertEquals("¥59.00  x2", ((TextView) first.findViewById(R.id.tv_commodity_info_price)).getText().toString());
        // This pull brings the remaining two lines, 22 in all.
        CatalogueListTest.pull((PullToRefreshBase<?>) a.findViewById(R.id.lv_pro_manifest), false);
        idleUntil(() -> list(a).getAdapter().getCount() == 22);
        // a return applied for elsewhere (FirstEvent 140) reloads the lines
        synchronized (server.state()) {
            o.products.get(3).product_status = "6";
        }
        EventBus.getDefault().post(new FirstEvent(140));
        idleUntil(() -> label(a, 3).equals("退货中"));
    }

    @Test
    public void pullUpAfterAReloadLoadsThePageAfterTheFirst() throws Exception {
        State.User u = signIn("demo");
        String[] lines = new String[45];
        java.util.Arrays.fill(lines, "1");
        // With 45 lines, a first pull-up gives 40, and the event reload drops back to 20. The next
        // pull-up must give 40 again, not 45, so a reload resets paging to the first page.
        CommodityInfoActivity a = open(order(u, lines));
        PullToRefreshBase<?> view = (PullToRefreshBase<?>) a.findViewById(R.id.lv_pro_manifest);
        CatalogueListTest.pull(view, false);
        idleUntil(() -> list(a).getAdapter().getCount() == 40);
        EventBus.getDefault().post(new FirstEvent(140));
        idleUntil(() -> list(a).getAdapter().getCount() == 20);
        CatalogueListTest.pull(view, false);
        idleUntil(() -> list(a).getAdapter().getCount() == 40);
    }

    @Test
    public void cancelsAConfirmedLine() throws Exception {
        State.User u = signIn("demo");
        State.Order o = order(u, "1", "1");
        CommodityInfoActivity a = open(o);
        // A confirmed line offers the cancel action and hides the logistics link.
        View cancel = row(a, 0).findViewById(R.id.tv_manifest_return_comm);
        assertEquals("取消", ((TextView) cancel).getText().toString());
        assertEquals(View.VISIBLE, row(a, 0).findViewById(R.id.rl_comodity_manifest_info).getVisibility());
        assertEquals(View.GONE, row(a, 0).findViewById(R.id.tv_see_logistics).getVisibility());
        Dialog before = ShadowDialog.getLatestDialog();
        cancel.performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm != before);
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()) && label(a, 0).equals("用户取消"));
        synchronized (server.state()) {
            assertEquals("5", o.order_status);
        }
    }

    @Test
    public void sentLineOffersLogisticsAndReturnAndOpensTheDetail() throws Exception {
        State.User u = signIn("demo");
        State.Order o = order(u, "5", "5");
        synchronized (server.state()) {
            o.products.get(1).is_return = "1";
        }
        CommodityInfoActivity a = open(o);
        row(a, 0).findViewById(R.id.tv_see_logistics).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(LogisticsInfoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(o.products.get(0).order_product_id, started.getStringExtra("order_product_id"));
        assertEquals(o.order_id, started.getStringExtra("order_id"));
        row(a, 0).findViewById(R.id.tv_manifest_return_comm).performClick();
        started = shadowOf(a).getNextStartedActivity();
        assertEquals(ReturnProductActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(o.products.get(0).order_product_id, started.getStringExtra("order_product_id"));
        row(a, 1).findViewById(R.id.tv_manifest_return_comm).performClick();
        assertEquals("已申请", ShadowToast.getTextOfLatestToast());
        list(a).performItemClick(row(a, 1), 1, 1);
        started = shadowOf(a).getNextStartedActivity();
        assertEquals(CommodityDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1001", started.getStringExtra("productId"));
    }
}
