/*
 * Opens HomeActivity on its home tab for a signed-in user and inspects the page the server sends.
 * The page is judged loaded once the user-id label shows "NO." and the user's id. Position 0 of
 * the home list's adapter is the header with its banners and links, and each later position is one
 * section. Taps are checked through the Intent each one starts, mostly the search extras of
 * ProductSelectActivity. Further tests pull the list down to reload it after a section is added to
 * the server state, and destroy the activity while the server's replies are held back.
 */
package com.gallevik.zxkjl.mhdh;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gallevik.zxkjl.mhdh.activity.CommodityDetailActivity;
import com.gallevik.zxkjl.mhdh.activity.CommoditySearchActivity;
import com.gallevik.zxkjl.mhdh.activity.HomeActivity;
import com.gallevik.zxkjl.mhdh.activity.ProductSelectActivity;
import com.gallevik.zxkjl.mhdh.activity.ShareActivity;
import com.gallevik.zxkjl.mhdh.activityseat.SeatActivity;
import com.gallevik.zxkjl.mhdh.activitystore.AboutMHWActivity;
import com.gallevik.zxkjl.mhdh.library.PullToRefreshListView;
import com.jude.rollviewpager.RollPagerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import shopserver.Json;
import shopserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab (FragmentFristPager): the page from the server, where its banners lead, pull to reload. */
public class HomePageTest extends AppTest {

    /**
     * Both fields are set by `openHome`, which every test must call before using `header`, `row`
     * or `tap`.
     */
    private HomeActivity home;
    private ListView list;

    /** Enters home as after a login and waits for the page of this user. */
    private void openHome(State.User u) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HomeActivity.openHomeFragment(app, "1");
        home = Robolectric.buildActivity(HomeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        TextView uid = (TextView) home.findViewById(R.id.tv_uid);
        // The label is filled from the server's reply, so this waits for the page of exactly this
        // user.
        idleUntil(() -> uid.getText().toString().equals("NO." + u.user_id));
        list = ((PullToRefreshListView) home.findViewById(R.id.lv_home)).getRefreshableView();
        // Clears the intents started while opening, so that `tap` sees only the one its click
        // started.
        shadowOf(home).clearNextStartedActivities();
    }

    private View header() {
        // Each call binds a fresh view, since no view is passed in for reuse, so taps act on the
        // current data.
        return list.getAdapter().getView(0, null, list);
    }

    /** Row n of the sections (after the header). */
    private View row(int n) {
        // n + 1 skips the header at position 0.
        return list.getAdapter().getView(n + 1, null, list);
    }

    /** Taps the view and answers the screen it opened. */
    private Intent tap(View v) {
        v.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        // Fails when the click started no screen.
        assertTrue(next != null);
        return next;
    }

    /**
     * Empty expected values must arrive as empty strings: an extra that is missing reads as null
     * and fails `assertEquals`.
     */
    private void assertSearch(Intent i, String catId, String joinIds, String isNew, String orderby, String ids) {
        assertEquals(ProductSelectActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(catId, i.getStringExtra("catId"));
        assertEquals(joinIds, i.getStringExtra("joinIds"));
        assertEquals(isNew, i.getStringExtra("is_new"));
        assertEquals(orderby, i.getStringExtra("orderby"));
        assertEquals(ids, i.getStringExtra("ids"));
    }

    @Test
    public void showsTheServersPageAndItsLinksOpenTheirScreens() throws Exception {
        openHome(signIn("demo"));
        assertEquals("为你推荐", text(header(), R.id.tv_recommend));
        // The header plus two sections.
        assertEquals(1 + 2, list.getAdapter().getCount());
        View first = row(0);
        assertEquals("新品上架", text(first, R.id.tv_new));
        assertEquals("速干运动T恤", text(first, R.id.tv_new_name_one));
        // The prices are shown as whole numbers, without decimals.
        assertEquals("¥69", text(first, R.id.tv_stock_price_one));
        assertEquals("¥159", text(first, R.id.tv_market_price_one));
        assertEquals("户外精选", text(row(1), R.id.tv_new));
        assertEquals("双人露营帐篷", text(row(1), R.id.tv_new_name_two));

        Intent search = tap(home.findViewById(R.id.ll_search));
        assertEquals(CommoditySearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("1", search.getStringExtra("flag"));
        Intent about = tap(header().findViewById(R.id.tv_meihe_introduce));
        assertEquals(AboutMHWActivity.class.getName(), about.getComponent().getClassName());
        // The about page's URL is built from the server's base URL.
        assertEquals(server.baseUrl() + "/page/about.html", about.getStringExtra("url"));
        Intent seat = tap(header().findViewById(R.id.tv_share_makemoney));
        assertEquals(SeatActivity.class.getName(), seat.getComponent().getClassName());
        assertEquals("1", seat.getStringExtra("flag"));
    }

    @Test
    public void eachKindOfBannerOpensItsScreen() throws Exception {
        openHome(signIn("demo"));
        View h = header();
        assertSearch(tap(h.findViewById(R.id.iv_warehouse)), "", "", "", "sale_num_down", "");   // 5
        assertSearch(tap(h.findViewById(R.id.iv_new_pro)), "", "", "1", "", "");                 // 6
        assertSearch(tap(h.findViewById(R.id.iv_boutique)), "1256", "", "", "", "");             // 7
        assertSearch(tap(h.findViewById(R.id.iv_tip)), "", "593", "", "", "");                   // 8
        assertSearch(tap(h.findViewById(R.id.iv_outdoor)), "", "591,592", "", "", "");           // 3
        assertSearch(tap(h.findViewById(R.id.iv_trend)), "", "", "", "", "1001,1003,1004");      // 9
        assertSearch(tap(h.findViewById(R.id.iv_import)), "21", "", "", "", "");                 // 1

        Intent detail = tap(row(0).findViewById(R.id.iv_new_one));                              // 2
        assertEquals(CommodityDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1008", detail.getStringExtra("productId"));
        assertEquals("1", detail.getStringExtra("flag"));

        // the carousel: a category, then a special page (4) of the server
        ViewPager pager = (ViewPager) ((RollPagerView) h.findViewById(R.id.home_view_pager)).getChildAt(0);
        // The carousel's ViewPager is the RollPagerView's first child and holds three pages.
        assertEquals(3, pager.getAdapter().getCount());
        // `instantiateItem` returns the page view at position 1, whose click opens a search in
        // category "11".
        assertSearch(tap((View) pager.getAdapter().instantiateItem(pager, 1)), "11", "", "", "", "");
        Intent special = tap((View) pager.getAdapter().instantiateItem(pager, 2));
        assertEquals(ShareActivity.class.getName(), special.getComponent().getClassName());
        // The special page's URL is carried in the "catId" extra.
        assertEquals(server.baseUrl() + "/page/special.html?c=special&a=summer", special.getStringExtra("catId"));
    }

    @Test
    public void pullDownReloadsThePageOnceAndClosesTheHeader() throws Exception {
        openHome(signIn("demo"));
        State.HomeSection added;
        synchronized (server.state()) {
            // A Gson round trip copies section 3, so renaming the copy leaves the seeded section
            // unchanged.
            added = Json.GSON.fromJson(Json.GSON.toJson(server.state().home.get(3)), State.HomeSection.class);
            added.position_name = "夏季上新";
            // Appended at the end, the copy appears after the two existing sections as row 2.
            server.state().home.add(added);
        }
        try {
            PullToRefreshListView lv = (PullToRefreshListView) home.findViewById(R.id.lv_home);
            pull(lv);
            // Right after release the refresh header stays open while the reload is under way.
            assertTrue(lv.isShownHeader());
            // The reply gives one more section; waiting for it once shows the reload ran.
            idleUntil(() -> list.getAdapter().getCount() == 1 + 3);
            assertEquals("夏季上新", text(row(2), R.id.tv_new));
            // The header closes when the reply has been shown.
            assertFalse(lv.isShownHeader());
        } finally {
            synchronized (server.state()) {
                // Removing the copy restores the seed for the tests that follow, even when an
                // assertion failed.
                server.state().home.remove(added);
            }
        }
    }

    /** A finger pulls the list down well past the header's height and lets go. */
    private static void pull(View v) {
        long t = SystemClock.uptimeMillis();
        // Moving from y 10 through 60 to 600 pulls 590 pixels in all.
        float[] ys = {10, 60, 600};
        // `obtain(downTime, eventTime, action, x, y, metaState)`; every event shares the down time
        // and advances 10 ms.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, ys[0], 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, ys[1], 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, ys[2], 0));
        // Lifting at the last position releases the pull and starts the refresh.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, ys[2], 0));
    }

    @Test
    public void aPageArrivingAfterHomeWasClosedIsDropped() throws Exception {
        signIn("demo");
        Application app = RuntimeEnvironment.getApplication();
        HomeActivity.openHomeFragment(app, "1");
        // While the test holds the state's lock the server cannot answer, so the activity is built
        // and destroyed before any reply arrives.
        synchronized (server.state()) {                                     // the replies are held back
            Robolectric.buildActivity(HomeActivity.class, shadowOf(app).getNextStartedActivity()).setup().destroy();
        }
        // Once the lock is released, 50 rounds of 50 ms looper time and 10 ms real time let the
        // delayed replies arrive and be handled; the test passes if handling them throws nothing.
        for (int i = 0; i < 50; i++) {                                      // they land on the detached tabs
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }
}
