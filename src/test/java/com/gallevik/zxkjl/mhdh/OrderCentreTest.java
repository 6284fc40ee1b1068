/*
 * Tests OrderActivity's six order tabs against the test server. It covers opening them from the My
 * page and the launcher, and the exact order numbers each tab lists. It also covers paging and
 * refresh by touch gestures, search, the cancel, pay, call and product links on a row, and an
 * expired login. The tab index ties things together: TABS, LISTS and FILTERS all use indexes 0 to
 * 5 in the same order, and fragment finds a tab by the tag "order_tab_" plus that index. expected
 * rebuilds each tab's content from the server state in newest-first order, and waitForList polls
 * the list until it equals that content exactly.
 */
package com.gallevik.zxkjl.mhdh;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gallevik.zxkjl.mhdh.activity.CommodityInfoActivity;
import com.gallevik.zxkjl.mhdh.activity.HomeActivity;
import com.gallevik.zxkjl.mhdh.activity.LoginActivity;
import com.gallevik.zxkjl.mhdh.activity.OrderActivity;
import com.gallevik.zxkjl.mhdh.activity.OrderDetailActivity;
import com.gallevik.zxkjl.mhdh.activity.PayActivity;
import com.gallevik.zxkjl.mhdh.fragment.FragmentAllOrder;
import com.gallevik.zxkjl.mhdh.fragment.FragmentAlreadySend;
import com.gallevik.zxkjl.mhdh.fragment.FragmentMy;
import com.gallevik.zxkjl.mhdh.fragment.FragmentReturnSuccess;
import com.gallevik.zxkjl.mhdh.fragment.FragmentSomeSend;
import com.gallevik.zxkjl.mhdh.fragment.FragmentWaitPay;
import com.gallevik.zxkjl.mhdh.fragment.FragmentWaitSend;
import com.gallevik.zxkjl.mhdh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import shopserver.Json;
import shopserver.OrderApi;
import shopserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order centre: its tabs and lists, and what a row offers. */
public class OrderCentreTest extends AppTest {

    /**
     * Fragment classes in tab order. The index is also the tab int given to openDifferentOrder and
     * the suffix of the fragment tag.
     */
    static final Class<?>[] TABS = {FragmentAllOrder.class, FragmentWaitPay.class, FragmentWaitSend.class,
            FragmentSomeSend.class, FragmentAlreadySend.class, FragmentReturnSuccess.class};
    /**
     * The list view id inside each tab's fragment, at the same index as TABS.
     */
    static final int[] LISTS = {R.id.lv_fragment_all_order, R.id.lv_fragment_wait_pay, R.id.lv_fragment_wait_send,
            R.id.lv_fragment_some_send, R.id.lv_fragment_already_send, R.id.lv_fragment_return_success};
    /** order_status, pay_status of each tab ("" = any). */
    static final String[][] FILTERS = {{"", ""}, {"1", "-1"}, {"1", "1"}, {"4", ""}, {"3", ""}, {"7", ""}};

    /** Signs in a copy of the demo user with a copy of its seeded orders, returns and addresses. */
    static State.User signInWithOrders() {
        State.User u = signIn("demo");
        synchronized (server.state()) {
            // Copies from user "1" to the new user's id, under the state lock like every other
            // change here.
            OrderApi.copyUserData(server.state(), "1", u.user_id);
        }
        return u;
    }

    /** The seeded user's 12 orders and 13 more: two pages of 20 on the all-orders tab. */
    static State.User signInWithTwoPagesOfOrders() {
        State.User u = signInWithOrders();
        synchronized (server.state()) {
            // A sent order, status 3, is the template. get throws if the copied data has none.
            State.Order model = server.state().orders.stream()
                    .filter(o -> o.user_id.equals(u.user_id) && o.order_status.equals("3")).findFirst().get();
            for (int i = 0; i < 13; i++) {
                // A JSON round trip gives an independent copy. Each copy then gets a new id, a
                // matching number and a distinct time, so it sorts into a known place.
                State.Order o = Json.GSON.fromJson(Json.GSON.toJson(model), State.Order.class);
                o.order_id = server.state().newId();
                o.order_sn = "SOP" + o.order_id;
                // The day runs from 10 to 22, so all thirteen days have two digits and compare
                // correctly as strings.
                o.order_time = "2026-10-" + (10 + i) + " 08:00:00";
                server.state().orders.add(o);
            }
        }
        return u;
    }

    static OrderActivity build(Intent intent) {
        return Robolectric.buildActivity(OrderActivity.class, intent).setup().visible().get();
    }

    static OrderActivity openCentre(int tab) {
        Application app = RuntimeEnvironment.getApplication();
        // openDifferentOrder queues its Intent on the application, and build pops and uses it.
        OrderActivity.openDifferentOrder(app, tab, 1);
        return build(shadowOf(app).getNextStartedActivity());
    }

    static Fragment fragment(OrderActivity a, int tab) {
        // Returns null for a tab whose fragment has not been added yet, which the tab-switch test
        // allows for.
        return a.getSupportFragmentManager().findFragmentByTag("order_tab_" + tab);
    }

    static ListView list(OrderActivity a, int tab) {
        // Throws if the tab's fragment is absent or has no view yet.
        return ((PullToRefreshListView) fragment(a, tab).getView().findViewById(LISTS[tab])).getRefreshableView();
    }

    /** The order numbers the server has for the user in a tab's status, newest first. */
    static List<String> expected(State.User u, int tab) {
        List<State.Order> match = new ArrayList<State.Order>();
        synchronized (server.state()) {
            for (State.Order o : server.state().orders) {
                // An empty filter string matches any value. Otherwise the order's field must equal
                // it.
                if (o.user_id.equals(u.user_id) && (FILTERS[tab][0].isEmpty() || FILTERS[tab][0].equals(o.order_status))
                        && (FILTERS[tab][1].isEmpty() || FILTERS[tab][1].equals(o.pay_status))) {
                    match.add(o);
                }
            }
        }
        // Newest order_time first, compared as strings. Equal times fall back to the larger
        // numeric order_id first. Worked: two orders with the same time and ids 41 and 40 list 41
        // before 40.
        Collections.sort(match, (a, b) -> b.order_time.equals(a.order_time)
                ? Long.compare(Long.parseLong(b.order_id), Long.parseLong(a.order_id)) : b.order_time.compareTo(a.order_time));
        List<String> sns = new ArrayList<String>();
        for (State.Order o : match) {
            sns.add(o.order_sn);
        }
        return sns;
    }

    static View row(ListView lv, int i) {
        return lv.getAdapter().getView(i, null, lv);
    }

    /** The order numbers the list shows. */
    static List<String> shown(ListView lv) {
        List<String> sns = new ArrayList<String>();
        // A missing adapter yields an empty list, so polling can start before the first load
        // lands.
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            // Reads each number from a freshly built row view, so it checks what the row would
            // display.
            sns.add(text(row(lv, i), R.id.tv_order_serial));
        }
        return sns;
    }

    static void waitForList(final ListView lv, final List<String> sns) throws Exception {
        // Exact equality, order included. idleUntil is given this check and keeps going until it
        // holds.
        idleUntil(() -> shown(lv).equals(sns));
    }

    /**
     * Scrolls the list to its start (dy > 0: pull down to refresh) or end (dy < 0: pull up for the
     * next page), then drags it by dy and lets go.
     */
    static void pull(PullToRefreshListView p, float dy) {
        ListView lv = p.getRefreshableView();
        // Selecting the last item for a pull up, or the first for a pull down, puts the list at
        // the edge where that gesture is handled.
        lv.setSelection(dy < 0 ? lv.getAdapter().getCount() - 1 : 0);
        ShadowLooper.idleMainLooper();
        long t = SystemClock.uptimeMillis();
        float y = 400;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // Worked for dy = -600: y goes 400, 250, -200, -200, as down, two moves and up, 10 ms
        // apart, at x 200.
        float[] ys = {y, y + dy / 4, y + dy, y + dy};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 10, actions[i], 200, ys[i], 0);
            p.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    @Test
    public void myPageOpensTheCentreOnEachTabAndTheTabsSwitch() throws Exception {
        signInWithOrders();
        Application app = RuntimeEnvironment.getApplication();
        // Starts HomeActivity through openMyFragment, then still clicks the My tab, so FragmentMy
        // is found by its class-name tag.
        HomeActivity.openMyFragment(app, "50");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        home.findViewById(R.id.ll_my_home_bottom).performClick();
        ShadowLooper.idleMainLooper();
        // A framework fragment, unlike the support fragments OrderActivity uses.
        android.app.Fragment my = home.getFragmentManager().findFragmentByTag(FragmentMy.class.getName());
        int[] entries = {R.id.rl_my_order, R.id.rl_my_wait_pay, R.id.rl_my_wait_send, R.id.rl_my_already_send};
        // The already-sent entry maps to tab 4, skipping tab 3.
        int[] tabs = {0, 1, 2, 4};
        for (int i = 0; i < entries.length; i++) {
            my.getView().findViewById(entries[i]).performClick();
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(OrderActivity.class.getName(), started.getComponent().getClassName());
            OrderActivity centre = build(started);
            assertTrue(TABS[tabs[i]].isInstance(fragment(centre, tabs[i])));
            assertTrue(fragment(centre, tabs[i]).isVisible());
        }
        OrderActivity centre = openCentre(0);
        // Head i selects tab (i + 1) % 6, so the clicks run from tab 1 round to tab 0 and each one
        // changes the tab. The underline lines[i] must show.
        int[] heads = {R.id.ll_order_wait_payment, R.id.ll_order_wait_dispatch, R.id.ll_order_some_dispatch,
                R.id.ll_order_dispatch, R.id.ll_order_sales_return_success, R.id.ll_order_all};
        int[] lines = {R.id.order_view_line_two, R.id.order_view_line_three, R.id.order_view_line_four,
                R.id.order_view_line_five, R.id.order_view_line_six, R.id.order_view_line_one};
        for (int i = 0; i < heads.length; i++) {
            centre.findViewById(heads[i]).performClick();
            int tab = (i + 1) % 6;
            for (int j = 0; j < 6; j++) {
                Fragment f = fragment(centre, j);
                // Tabs never opened have no fragment yet. Every other tab must be hidden.
                assertEquals(j == tab, f != null && f.isVisible());
            }
            assertEquals(View.VISIBLE, centre.findViewById(lines[i]).getVisibility());
        }
    }

    @Test
    public void eachTabListsExactlyTheOrdersInItsStatus() throws Exception {
        State.User u = signInWithOrders();
        OrderActivity centre = openCentre(0);
        int[] heads = {R.id.ll_order_all, R.id.ll_order_wait_payment, R.id.ll_order_wait_dispatch,
                R.id.ll_order_some_dispatch, R.id.ll_order_dispatch, R.id.ll_order_sales_return_success};
        String[] labels = {null, "待付款", "待发货", "部分发货", "已发货", "退货完成"};
        for (int tab = 0; tab < 6; tab++) {
            centre.findViewById(heads[tab]).performClick();
            List<String> sns = expected(u, tab);
            // Every tab must hold at least two matching orders in the copied data.
            assertTrue(sns.size() > 1);
            waitForList(list(centre, tab), sns);
            if (labels[tab] != null) {
                for (int i = 0; i < sns.size(); i++) {
                    // Every row in a status tab carries that tab's label. The all tab mixes
                    // statuses, so it is skipped.
                    assertEquals(labels[tab], text(row(list(centre, tab), i), R.id.tv_order_wait_editor));
                }
            }
        }
        // A row opens the order's detail.
        ListView lv = list(centre, 4);
        // Position 0 and id 0 stand for a tap on the first row of the sent tab.
        lv.performItemClick(row(lv, 0), 0, 0);
        Intent detail = shadowOf(centre).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail Intent must carry the order_id of the first row's order, found by its number.
        assertEquals(server.state().orders.stream().filter(o -> o.order_sn.equals(expected(u, 4).get(0)))
                .findFirst().get().order_id, detail.getStringExtra("order_id"));
    }

    @Test
    public void allOrdersPullDownRefreshesAndPullUpLoadsTheNextPage() throws Exception {
        State.User u = signInWithTwoPagesOfOrders();
        OrderActivity centre = openCentre(0);
        ListView lv = list(centre, 0);
        List<String> all = expected(u, 0);
        // 12 copied orders plus 13 copies make 25. Page one shows 20, and a pull up loads the
        // other 5.
        assertEquals(25, all.size());
        waitForList(lv, all.subList(0, 20));
        PullToRefreshListView p = (PullToRefreshListView) fragment(centre, 0).getView().findViewById(R.id.lv_fragment_all_order);
        pull(p, -600);
        waitForList(lv, all);

        // Adds an order newer than all the others after both pages are loaded, so only a refresh
        // can show it.
        synchronized (server.state()) {
            State.Order o = Json.GSON.fromJson(Json.GSON.toJson(server.state().orders.get(server.state().orders.size() - 1)),
                    State.Order.class);
            o.order_id = server.state().newId();
            o.order_sn = "SONEW" + o.order_id;
            o.order_time = "2026-12-17 09:00:00";
            server.state().orders.add(o);
        }
        // Pulls down, which must replace the list with the first 20 of the new state, with the new
        // order on top.
        pull(p, 600);
        waitForList(lv, expected(u, 0).subList(0, 20));
        assertEquals(shown(lv).get(0), expected(u, 0).get(0));
        assertTrue(shown(lv).get(0).startsWith("SONEW"));
    }

    @Test
    public void searchBoxReloadsTheListWithTheOrderNumber() throws Exception {
        State.User u = signInWithOrders();
        OrderActivity centre = openCentre(0);
        List<String> all = expected(u, 0);
        waitForList(list(centre, 0), all.subList(0, Math.min(20, all.size()))); // its own first load has landed
        // Switches to the wait-pay tab first, so the search is seen to bring back the all tab.
        centre.findViewById(R.id.ll_order_wait_payment).performClick();
        // The second sent order's number. get(1) relies on at least two sent orders.
        String sn = expected(u, 4).get(1);
        ((EditText) centre.findViewById(R.id.et_order_search)).setText(sn);
        centre.findViewById(R.id.iv_order_search).performClick();
        assertTrue(fragment(centre, 0).isVisible());
        // The all tab must list exactly the one matching order.
        waitForList(list(centre, 0), Collections.singletonList(sn));
    }

    @Test
    public void cancelAnUnpaidOrderAfterTheConfirm() throws Exception {
        State.User u = signInWithOrders();
        OrderActivity centre = openCentre(1);
        List<String> waiting = expected(u, 1);
        ListView lv = list(centre, 1);
        waitForList(lv, waiting);
        row(lv, 0).findViewById(R.id.tv_order_cancel).performClick();
        // Cancel asks first with an AlertDialog, and its positive button confirms.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("你确定要取消吗?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        // The cancelled order, first in the list, leaves the wait-pay tab.
        waitForList(lv, waiting.subList(1, waiting.size()));
        synchronized (server.state()) {
            State.Order o = server.state().orders.stream().filter(x -> x.order_sn.equals(waiting.get(0))).findFirst().get();
            // The server now holds status 5 for it, a status no tab filters on.
            assertEquals("5", o.order_status);
        }
        // It moved: 全部 labels it 已取消.
        centre.findViewById(R.id.ll_order_all).performClick();
        ListView all = list(centre, 0);
        waitForList(all, expected(u, 0));
        assertEquals("已取消", text(row(all, shown(all).indexOf(waiting.get(0))), R.id.tv_order_wait_editor));
    }

    @Test
    public void payFromTheWaitPayListOpensThePayScreen() throws Exception {
        State.User u = signInWithOrders();
        OrderActivity centre = openCentre(1);
        ListView lv = list(centre, 1);
        waitForList(lv, expected(u, 1));
        row(lv, 0).findViewById(R.id.tv_order_to_pay).performClick();
        Intent pay = shadowOf(centre).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // The order number only has to appear somewhere in the extras' string form. The key is not
        // checked.
        assertTrue(pay.getExtras().toString().contains(expected(u, 1).get(0)));
        // Opening the pay screen finishes the order centre.
        assertTrue(centre.isFinishing());
    }

    @Test
    public void callServiceFromARowDialsAfterTheFirstGrant() throws Exception {
        State.User u = signInWithOrders();
        OrderActivity centre = openCentre(4);
        ListView lv = list(centre, 4);
        waitForList(lv, expected(u, 4));
        row(lv, 0).findViewById(R.id.tv_call_service).performClick();
        // The first tap asks for the permission with request code 100 instead of dialling.
        assertEquals(100, shadowOf(centre).getLastRequestedPermission().requestCode);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // Calls the result callback directly, as the system would after the user grants.
        centre.onRequestPermissionsResult(100, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent dial = shadowOf(centre).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number dialled is the site's service_mobile from the server state.
        assertEquals("tel:" + server.state().site.service_mobile, dial.getDataString());
        // Granted now: the next tap dials at once.
        row(lv, 1).findViewById(R.id.tv_call_service).performClick();
        assertEquals(Intent.ACTION_DIAL, shadowOf(centre).getNextStartedActivity().getAction());
    }

    @Test
    public void rowLinksOpenTheOrdersProducts() throws Exception {
        State.User u = signInWithOrders();
        OrderActivity centre = openCentre(3);
        ListView lv = list(centre, 3);
        waitForList(lv, expected(u, 3));
        String orderId = server.state().orders.stream().filter(o -> o.order_sn.equals(expected(u, 3).get(0)))
                .findFirst().get().order_id;
        // Both the logistics and after-sale links must open CommodityInfoActivity with the row's
        // order_id.
        for (int id : new int[]{R.id.tv_check_logistics, R.id.tv_apply_after_sale}) {
            row(lv, 0).findViewById(id).performClick();
            Intent started = shadowOf(centre).getNextStartedActivity();
            assertEquals(CommodityInfoActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(orderId, started.getStringExtra("order_id"));
        }
    }

    @Test
    public void cancelAfterLoadingPageTwoShowsPageOneOnce() throws Exception {
        State.User u = signInWithTwoPagesOfOrders();
        OrderActivity centre = openCentre(0);
        ListView lv = list(centre, 0);
        waitForList(lv, expected(u, 0).subList(0, 20));
        pull((PullToRefreshListView) fragment(centre, 0).getView().findViewById(R.id.lv_fragment_all_order), -600);
        waitForList(lv, expected(u, 0));
        // The newest unpaid order. indexOf finds its row among the 25 loaded.
        String unpaid = expected(u, 1).get(0);
        row(lv, shown(lv).indexOf(unpaid)).findViewById(R.id.tv_order_cancel).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        settle();
        // Exact equality with the first 20, so a reload that appends to the rows already loaded,
        // or repeats page one, fails.
        assertEquals(expected(u, 0).subList(0, 20), shown(lv));
    }

    @Test
    public void pullDownWithAnExpiredLoginClosesTheHeaderAndOpensLogin() throws Exception {
        State.User u = signInWithOrders();
        OrderActivity centre = openCentre(0);
        waitForList(list(centre, 0), expected(u, 0));
        synchronized (server.state()) {
            // Clearing every token makes the server refuse the refresh that follows.
            server.state().tokens.clear();
        }
        PullToRefreshListView p = (PullToRefreshListView) fragment(centre, 0).getView().findViewById(R.id.lv_fragment_all_order);
        pull(p, 600);
        // The header is open while the refresh is pending.
        assertTrue(p.isShownHeader());
        // Advances the looper by 500 ms, so the header and the refused reply have time to run.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        settle();
        assertEquals(LoginActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
        // The refused refresh must open login and close the header.
        assertFalse(p.isShownHeader());
    }
}
