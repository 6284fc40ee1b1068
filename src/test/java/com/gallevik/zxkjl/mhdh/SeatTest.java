/*
 * Robolectric tests that drive the seat screens (the activity list, my seats, my seat products, an
 * activity's detail and its product list) against the in-process server from AppTest. The tests
 * seed that server by editing its state under the state's own lock. The helpers work together:
 * list waits for a pull-to-refresh list to reach an exact row count, row builds a row view to
 * inspect, click clears butterknife's debounce before tapping, and hold and seatOfAllProducts add
 * data. To force network errors, tests point the shop.server property at an unreachable address
 * and restore it in finally. Holding the state's lock keeps a reply back while the screen acts.
 */
package com.gallevik.zxkjl.mhdh;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.gallevik.zxkjl.mhdh.activity.CommodityDetailActivity;
import com.gallevik.zxkjl.mhdh.activity.HomeActivity;
import com.gallevik.zxkjl.mhdh.activitystore.StoreDetailActivity;
import com.gallevik.zxkjl.mhdh.activityseat.ADActivity;
import com.gallevik.zxkjl.mhdh.activityseat.ActivityDetailActivity;
import com.gallevik.zxkjl.mhdh.activityseat.RobSeatActivity;
import com.gallevik.zxkjl.mhdh.activityseat.SeatActivity;
import com.gallevik.zxkjl.mhdh.activityseat.SeatProductActivity;
import com.gallevik.zxkjl.mhdh.fragment.FragmentFristPager;
import com.gallevik.zxkjl.mhdh.library.PullToRefreshListView;
import com.gallevik.zxkjl.mhdh.utils.SharePreUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import shopserver.Json;
import shopserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Seat activities: the list, my seats, my seat products, an activity's detail and products. */
public class SeatTest extends AppTest {

    /** The list of a pull-to-refresh view, once its adapter holds rows (headers included). */
    static ListView list(Activity a, int id, int rows) throws Exception {
        // The pull-to-refresh widget wraps the real ListView, and the adapter and clicks live on
        // that inner list.
        final ListView lv = ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
        // This waits for an exact count, not a minimum, so it also shows that no further page was
        // appended. The activity list's count includes its header, so three seats give 4.
        idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == rows);
        return lv;
    }

    /**
     * A click after the looper idled, then the looper idles: butterknife's listeners take no
     * second click before (its re-enabling may have been dropped with an earlier test's looper).
     */
    static void click(View v) throws Exception {
        // The flag is a static field of the library's listener class, which is why setBoolean
        // takes a null receiver.
        java.lang.reflect.Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener")
                .getDeclaredField("enabled");
        enabled.setAccessible(true);
        // Forcing it to true lets this click through even if the re-enabling post never ran.
        enabled.setBoolean(null, true);
        v.performClick();
        // Idling runs the work the click posted, such as starting an activity or sending a
        // request, before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    static View row(ListView lv, int position) {
        // Passing a null convertView makes the adapter build a fresh row view instead of using an
        // on-screen child, so rows below the visible area can be checked too.
        return lv.getAdapter().getView(position, null, lv);
    }

    /** Gives the user a seat of the activity, as a paid join would. */
    static void hold(State.User u, String seatId) {
        // The lock keeps the server from reading seat_holds while a hold is being added.
        synchronized (server.state()) {
            State.SeatHold h = new State.SeatHold();
            h.hold_id = server.state().newId();
            h.seat_id = seatId;
            h.user_id = u.user_id;
            server.state().seat_holds.add(h);
        }
    }

    /** An ended activity, so off the list, with every product: more than one page of 20. */
    static String seatOfAllProducts() {
        synchronized (server.state()) {
            // A round trip through Gson's JSON makes a deep copy of seat 0, so clearing
            // product_ids below leaves seat 0's own list intact.
            State.Seat s = Json.GSON.fromJson(Json.GSON.toJson(server.state().seats.get(0)), State.Seat.class);
            s.seat_id = server.state().newId();
            // Starting 100000 seconds ago and lasting 1 second puts the end far in the past.
            s.starts_in_seconds = -100000;
            s.lasts_seconds = 1;
            s.product_ids.clear();
            // This takes every product id in the server's order, so the products screens page
            // through all of them.
            for (State.Product p : server.state().products) {
                s.product_ids.add(p.product_id);
            }
            server.state().seats.add(s);
            return s.seat_id;
        }
    }

    static ActivityDetailActivity detail(String seatId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher only starts an intent, so the test takes that intent from the shadow
        // application and builds the activity from it.
        ActivityDetailActivity.openActivityDetail(app, seatId);
        ActivityDetailActivity d = Robolectric.buildActivity(ActivityDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // tv_target_seat stays empty until the detail reply is shown, so waiting on it means the
        // screen is loaded.
        idleUntil(() -> !text(d, R.id.tv_target_seat).isEmpty());
        return d;
    }

    private SeatActivity openSeats() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The home screen opens on the first tab with this extra; idling lets the fragment
        // transaction commit before it is looked up by its class-name tag.
        HomeActivity.openHomeFragment(app, "1");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        Fragment first = home.getFragmentManager().findFragmentByTag(FragmentFristPager.class.getName());
        // The share-make-money link on the first page is what opens SeatActivity.
        first.getView().findViewById(R.id.tv_share_makemoney).performClick();
        return next(home, SeatActivity.class);
    }

    @Test
    public void homeLinkOpensTheActivityListWithEachState() throws Exception {
        signIn("demo");
        SeatActivity seats = openSeats();
        // Row 0 is the header (it holds iv_seat_head), and rows 1 to 3 are seats 1 to 3.
        ListView lv = list(seats, R.id.lv_activity_list, 4);
        View open = row(lv, 1), coming = row(lv, 2), full = row(lv, 3);
        assertEquals("户外季抢席位", text(open, R.id.tv_seat_pro_name));
        assertEquals("仅有10席尊享特权", text(open, R.id.tv_target_seat));
        assertEquals("已抢占30%", text(open, R.id.tv_exist_seat));
        assertEquals("抢席位", text(open, R.id.tv_rob_seat));
        assertEquals(View.GONE, open.findViewById(R.id.rl_begin).getVisibility());
        assertEquals(View.VISIBLE, coming.findViewById(R.id.rl_begin).getVisibility());
        // The coming seat starts within about a day, so the countdown reads 23 or 24 hours,
        // depending on the seconds elapsed.
        assertTrue(text(coming, R.id.tv_distance_start).matches("2[34]:[0-5]\\d:[0-5]\\d"));
        assertEquals("席位已满", text(full, R.id.tv_rob_seat));

        row(lv, 0).findViewById(R.id.iv_seat_head).performClick();
        ADActivity ad = next(seats, ADActivity.class);
        assertEquals(server.baseUrl() + "/page/seat-activity.html",
                shadowOf((android.webkit.WebView) ad.findViewById(R.id.wv_ad)).getLastLoadedUrl());
        // The open row is seat 1, so its detail gets seat_id "1".
        open.findViewById(R.id.rl_seat_list).performClick();
        assertEquals("1", next(seats, ActivityDetailActivity.class).getIntent().getStringExtra("seat_id"));
    }

    @Test
    public void mySeatsOpenTheirDetailAndGoRobSwitchesToTheList() throws Exception {
        // The my-seats list has no header, so one hold on seat 3 gives exactly one row.
        hold(signIn("demo"), "3");
        SeatActivity seats = openSeats();
        seats.findViewById(R.id.rl_seat_mine).performClick();
        ListView lv = list(seats, R.id.lv_my_seat, 1);
        View mine = row(lv, 0);
        assertEquals("毛衫季抢席位", text(mine, R.id.tv_seat_pro_name));
        assertEquals("已抢占100%", text(mine, R.id.tv_exist_seat));
        lv.performItemClick(mine, 0, 0);
        assertEquals("3", next(seats, ActivityDetailActivity.class).getIntent().getStringExtra("seat_id"));

        // The earlier performClick calls bypass this helper, and the debounce reset here keeps
        // go-rob from being swallowed.
        click(seats.findViewById(R.id.tv_go_rob));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, seats.findViewById(R.id.view_seat_activity).getVisibility());
        assertEquals(View.GONE, seats.findViewById(R.id.view_seat_mine).getVisibility());
    }

    @Test
    public void mySeatProductsAreSearchedByName() throws Exception {
        State.User u = signIn("demo");
        // Holding seats 1 and 3 gives their products together: 3 rows before the name search and 1
        // after searching for 帐篷.
        hold(u, "1");
        hold(u, "3");
        SeatActivity seats = openSeats();
        seats.findViewById(R.id.rl_seat_pro).performClick();
        ListView lv = list(seats, R.id.lv_seat_pro, 3);
        ((EditText) seats.findViewById(R.id.et_commodity_search)).setText("帐篷");
        click(seats.findViewById(R.id.iv_commodity_search));
        lv = list(seats, R.id.lv_seat_pro, 1);
        View tent = row(lv, 0);
        assertEquals("双人露营帐篷", text(tent, R.id.tv_commodity_title));
        assertEquals("去购买", text(tent, R.id.tv_go_buy));
        tent.findViewById(R.id.rl_commodity_item).performClick();
        Intent started = shadowOf(seats).getNextStartedActivity();
        assertEquals(CommodityDetailActivity.class.getName(), started.getComponent().getClassName());
        // The tent row opens the commodity detail screen, keyed by the product id.
        assertEquals("1007", started.getStringExtra("productId"));
    }

    /** A load-more that failed on the network closes its footer; the next pull-up loads that page. */
    @Test
    public void mySeatProductsLoadMoreAgainAfterANetworkError() throws Exception {
        // A seat holding every product makes the list longer than one page of 20, so a pull-up has
        // a page to load.
        hold(signIn("demo"), seatOfAllProducts());
        SeatActivity seats = openSeats();
        seats.findViewById(R.id.rl_seat_pro).performClick();
        list(seats, R.id.lv_seat_pro, 20);
        String base = System.getProperty("shop.server");
        // Nothing listens on port 1 of the loopback address, so the next request fails with a
        // connection error, which the screen shows as 网络异常.
        System.setProperty("shop.server", "http://127.0.0.1:1");
        try {
            SeatAccountTest.pull(seats, R.id.lv_seat_pro, true);
            idleUntil(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // This restores the property even if the wait fails, so later requests and tests reach
            // the real server again.
            System.setProperty("shop.server", base);
        }
        SeatAccountTest.pull(seats, R.id.lv_seat_pro, true);
        // Reaching the full product count shows that the page that failed was requested again
        // rather than skipped.
        list(seats, R.id.lv_seat_pro, server.state().products.size());
    }

    /** A load-more that failed on the network closes its footer; the next pull-up loads that page. */
    private static void loadMoreAgainAfterANetworkError(Activity a, int id, int firstRows, int allRows)
            throws Exception {
        list(a, id, firstRows);
        String base = System.getProperty("shop.server");
        System.setProperty("shop.server", "http://127.0.0.1:1");
        try {
            // Passing true pulls the list up to load more; pullDownAndScrollBeforeTheReply passes
            // false to pull down.
            SeatAccountTest.pull(a, id, true);
            idleUntil(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("shop.server", base);
        }
        SeatAccountTest.pull(a, id, true);
        // allRows counts the header when the list has one, as its callers' arguments show.
        list(a, id, allRows);
    }

    @Test
    public void theActivityListLoadsMoreAgainAfterANetworkError() throws Exception {
        signIn("demo");
        List<State.Seat> added = new ArrayList<State.Seat>();
        synchronized (server.state()) {
            for (int i = 0; i < 20; i++) {
                // Each copy goes through JSON for a deep copy and gets a fresh id, adding 20
                // seats.
                State.Seat s = Json.GSON.fromJson(Json.GSON.toJson(server.state().seats.get(0)), State.Seat.class);
                s.seat_id = server.state().newId();
                added.add(s);
            }
            server.state().seats.addAll(added);
        }
        try {
            // The first page shows the header plus 20 seats, 21 rows. After the second page the
            // list holds the header, the 3 original seats and the 20 added ones, 24 rows.
            loadMoreAgainAfterANetworkError(openSeats(), R.id.lv_activity_list, 1 + 20, 1 + 3 + 20);
        } finally {
            synchronized (server.state()) {
                // This removes the added copies even if the test fails, so the server's seats are
                // back to the original three.
                server.state().seats.removeAll(added);
            }
        }
    }

    @Test
    public void mySeatsLoadMoreAgainAfterANetworkError() throws Exception {
        State.User u = signIn("demo");
        // 21 holds on one seat overflow the first page of 20 by one row.
        for (int i = 0; i < 21; i++) {
            hold(u, "3");
        }
        SeatActivity seats = openSeats();
        seats.findViewById(R.id.rl_seat_mine).performClick();
        loadMoreAgainAfterANetworkError(seats, R.id.lv_my_seat, 20, 21);
    }

    /** Pulls the list down and, while the reply is held back, scrolls it by a screen. */
    private static void pullDownAndScrollBeforeTheReply(Activity a, int id, int rows) throws Exception {
        ListView lv = list(a, id, rows);
        // While this lock is held, the server cannot answer, so the refresh stays in flight during
        // the scroll.
        synchronized (server.state()) {                                     // the reply is held back
            SeatAccountTest.pull(a, id, false);
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);        // the reload has started
            // Scrolling by the list's height moves one screen while the reload is pending.
            lv.scrollListBy(lv.getHeight());
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // Once the lock is released the reply lands, and the list must come back with the same row
        // count, no more and no less.
        list(a, id, rows);
    }

    @Test
    public void pullDownReloadsTheSeatListsWhileTheyScroll() throws Exception {
        State.User u = signIn("demo");
        hold(u, "1");
        hold(u, "2");
        hold(u, "3");
        SeatActivity seats = openSeats();
        // The activity list has the header plus three seats; my seats has no header and three
        // holds.
        pullDownAndScrollBeforeTheReply(seats, R.id.lv_activity_list, 4);
        seats.findViewById(R.id.rl_seat_mine).performClick();
        pullDownAndScrollBeforeTheReply(seats, R.id.lv_my_seat, 3);
    }

    /** Replies that land after the seat screen was closed are dropped, an expired login's too. */
    @Test
    public void repliesArrivingAfterTheSeatScreenClosedAreDropped() throws Exception {
        State.User u = signIn("demo");
        synchronized (server.state()) {
            // Tokens map to user ids, and removing the user's id from the values drops the user's
            // token entry, so each reply is the expired-login answer.
            server.state().tokens.values().remove(u.user_id);
        }
        Application app = RuntimeEnvironment.getApplication();
        for (String flag : new String[]{"1", "2", "3"}) {                   // the list, my seats, seat products
            SeatActivity.openSeatActivity(app, flag);
            synchronized (server.state()) {                                 // the reply is held back
                // The screen is destroyed while its first request is still held by the lock, so
                // the reply reaches an activity that no longer exists.
                Robolectric.buildActivity(SeatActivity.class, shadowOf(app).getNextStartedActivity()).setup().destroy();
            }
            // The test passes if letting the late replies in throws nothing.
            settle();                                                       // it lands on the closed tab
        }
    }

    @Test
    public void detailShowsTheActivityAndItsRobButtonOpensTheSeatOrder() throws Exception {
        signIn("demo");
        ActivityDetailActivity d = detail("1");
        assertEquals("仅有10席尊享特权", text(d, R.id.tv_target_seat));
        assertEquals("已抢占30%", text(d, R.id.tv_exist_seat));
        assertTrue(text(d, R.id.tv_brand_introduce).contains("山野、海风户外系列"));
        assertEquals("抢占剩余时间", text(d, R.id.tv_start));
        assertEquals("立即抢占席位", text(d, R.id.tv_rob_seat));
        assertEquals(server.baseUrl() + "/page/seat-1.html",
                shadowOf((android.webkit.WebView) d.findViewById(R.id.wv_seat)).getLastLoadedUrl());
        // The detail screen's rob button is a debounced listener, so it goes through the click
        // helper.
        click(d.findViewById(R.id.tv_rob_seat));
        RobSeatActivity rob = next(d, RobSeatActivity.class);
        assertEquals("1500.00", rob.getIntent().getStringExtra("sum_money"));
        // The order screen receives the amount and the rule list through the intent.
        assertEquals(3, rob.getIntent().getStringArrayListExtra("seat_rules").size());
    }

    @Test
    public void shareSendsTheActivityOrCopiesItsLink() throws Exception {
        signIn("demo");
        ActivityDetailActivity d = detail("1");
        click(d.findViewById(R.id.iv_activity_share));
        GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gv_share);
        // Grid item 0 is the share that answers with 微信分享成功.
        grid.performItemClick(null, 0, 0);
        idleUntil(() -> "微信分享成功".equals(ShadowToast.getTextOfLatestToast()));

        click(d.findViewById(R.id.iv_activity_share));
        grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gv_share);
        // Grid item 3 copies the page link, closes the dialog and shows the copied toast.
        grid.performItemClick(null, 3, 3);
        assertEquals("已复制到剪切板", ShadowToast.getTextOfLatestToast());
        ClipboardManager cm = (ClipboardManager) d.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(server.baseUrl() + "/page/seat-1.html", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void productCardOpensTheProductAndTheListOpensAllProducts() throws Exception {
        signIn("demo");
        // Seat 3's single product is shown as a card on the detail screen, which opens the store
        // detail screen.
        ActivityDetailActivity one = detail("3");
        assertEquals("帆布休闲鞋", text(one, R.id.tv_commodity_title));
        assertEquals("参考价: 199.00", text(one, R.id.tv_commodity_market_price));
        assertEquals("未开售", text(one, R.id.tv_go_buy));
        click(one.findViewById(R.id.ll_commodity_item));
        Intent started = shadowOf(one).getNextStartedActivity();
        assertEquals(StoreDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1005", started.getStringExtra("productId"));

        ActivityDetailActivity many = detail("1");
        // Seat 1 has several products, so the single card is hidden and the list row opens them
        // all.
        assertEquals(View.GONE, many.findViewById(R.id.ll_commodity_item).getVisibility());
        click(many.findViewById(R.id.rl_pro_list));
        SeatProductActivity products = next(many, SeatProductActivity.class);
        // The seat product list has no header; seat 1's two products give 2 rows.
        ListView lv = list(products, R.id.lv_seat_product, 2);
        assertEquals("双肩登山包", text(row(lv, 0), R.id.tv_commodity_title));
        assertEquals("双人露营帐篷", text(row(lv, 1), R.id.tv_commodity_title));
    }

    /** A pull-up answered "403" (the login expired) closes its footer; after login it loads page 2. */
    @Test
    public void activityProductsLoadPageTwoAfterAnExpiredLogin() throws Exception {
        State.User u = signIn("demo");
        Application app = RuntimeEnvironment.getApplication();
        SeatProductActivity.openSeatProduct(app, seatOfAllProducts());
        SeatProductActivity products = Robolectric.buildActivity(SeatProductActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        list(products, R.id.lv_seat_product, 20);
        String token = SharePreUtil.getString(app, "token", "token");
        synchronized (server.state()) {
            // Dropping the token on the server makes the next pull-up get the expired-login
            // answer.
            server.state().tokens.remove(token);
        }
        SeatAccountTest.pull(products, R.id.lv_seat_product, true);
        // The expired login makes the screen start another activity; the test waits for that
        // start.
        idleUntil(() -> shadowOf(products).getNextStartedActivity() != null);
        synchronized (server.state()) {
            // Putting the same token back lets the retried pull-up through with the stored login.
            server.state().tokens.put(token, u.user_id);
        }
        SeatAccountTest.pull(products, R.id.lv_seat_product, true);
        // All products listed means page 2 was loaded after the failed attempt, not skipped.
        list(products, R.id.lv_seat_product, server.state().products.size());
    }

    /** The rob button by state: not begun, open, full, held; only open may rob. */
    @Test
    public void robButtonFollowsTheActivitysState() throws Exception {
        State.User u = signIn("demo");
        // Each case gives a seat id, the rob button text and the countdown label; seats 2, 1 and 3
        // are not begun, open and full.
        String[][] cases = {{"2", "未开始", "距离开始"}, {"1", "立即抢占席位", "抢占剩余时间"},
                {"3", "席位已满", "抢占剩余时间"}};
        for (String[] c : cases) {
            ActivityDetailActivity d = detail(c[0]);
            assertEquals(c[1], text(d, R.id.tv_rob_seat));
            assertEquals(c[2], text(d, R.id.tv_start));
            // Only the open seat's button has a click listener.
            assertEquals(c[0].equals("1"), d.findViewById(R.id.tv_rob_seat).hasOnClickListeners());
        }
        ActivityDetailActivity coming = detail("2");
        // The hour field reaching 23 shows that the countdown ticks on the coming seat.
        idleUntil(() -> text(coming, R.id.tv_hour).equals("23"));
        hold(u, "1");
        ActivityDetailActivity held = detail("1");
        assertEquals("已占席", text(held, R.id.tv_rob_seat));
        click(held.findViewById(R.id.tv_rob_seat));
        // A seat the user already holds shows 已占席, and tapping it starts nothing.
        assertEquals(null, shadowOf(held).getNextStartedActivity());
    }
}
