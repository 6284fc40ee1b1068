/*
 * Drives the My tab's account screens against the test server from AppTest and checks what the
 * balance overview, the balance, margin and prepayment ledgers, and the coupon list show for data
 * seeded into server.state(). Each test signs in as "demo" and seeds its records while holding the
 * state's lock. It then opens screens either by tapping through from the home screen or by
 * building the activity with the extras it needs. Lists fill only after their requests return, so
 * the tests page them with simulated pull gestures and use idleUntil to wait for a row count.
 */
package com.gallevik.zxkjl.mhdh;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.gallevik.zxkjl.mhdh.activity.AccountMoneyActivity;
import com.gallevik.zxkjl.mhdh.activity.HomeActivity;
import com.gallevik.zxkjl.mhdh.activity.ProductSelectActivity;
import com.gallevik.zxkjl.mhdh.activityseat.AccountActivity;
import com.gallevik.zxkjl.mhdh.activityseat.AccountSeatActivity;
import com.gallevik.zxkjl.mhdh.activityseat.CouponListActivity;
import com.gallevik.zxkjl.mhdh.fragment.FragmentMy;
import com.gallevik.zxkjl.mhdh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import shopserver.SeatApi;
import shopserver.State;

import static com.gallevik.zxkjl.mhdh.SeatTest.click;
import static com.gallevik.zxkjl.mhdh.SeatTest.list;
import static com.gallevik.zxkjl.mhdh.SeatTest.row;
import static com.gallevik.zxkjl.mhdh.SeatTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The My tab's balance overview, the balance, margin and prepayment ledgers, and my coupons. */
public class SeatAccountTest extends AppTest {

    /**
     * Starts the home screen through openHomeFragment, builds it from the intent that call started
     * and taps the bottom My button. The looper is idled after setup and again after the tap, so
     * the My fragment is attached before my() looks it up.
     */
    private static HomeActivity myTab() {
        Application app = RuntimeEnvironment.getApplication();
        HomeActivity.openHomeFragment(app, "1");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        home.findViewById(R.id.ll_my_home_bottom).performClick();
        ShadowLooper.idleMainLooper();
        return home;
    }

    /**
     * The My fragment is found by its class name used as a tag; if myTab has not shown it yet,
     * findFragmentByTag gives null and getView throws.
     */
    private static View my(HomeActivity home, int id) {
        Fragment my = home.getFragmentManager().findFragmentByTag(FragmentMy.class.getName());
        return my.getView().findViewById(id);
    }

    /** Drags the list down (pull-down refresh) or up from its end (pull-up paging). */
    private static void pull(Activity a, boolean up) {
        pull(a, R.id.lv_account_money, up);
    }

    /**
     * Scrolls to the first row for a pull down or the last row for a pull up, so the gesture
     * starts at the end it pulls from.
     */
    static void pull(Activity a, int id, boolean up) {
        PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(id);
        ListView lv = ptr.getRefreshableView();
        lv.setSelection(up ? lv.getCount() - 1 : 0);
        // Gives the selection 100 ms to settle before any touch event is sent.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        // Sends four events at x 100: down, two moves and up. A pull up runs y 800, 780, 0, 0 and
        // a pull down 0, 20, 800, 800, so the first move is a 20 pixel step and the second covers
        // the rest of the 800.
        float[] ys = up ? new float[]{800, 780, 0, 0} : new float[]{0, 20, 800, 800};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 4; i++) {
            // Every event shares the down time t, is stamped one millisecond after the one before,
            // and is recycled once dispatched.
            MotionEvent e = MotionEvent.obtain(t, t + i, actions[i], 100, ys[i], 0);
            ptr.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /**
     * Returns -1 while the list has no adapter, so an idleUntil on a row count keeps waiting
     * through the load instead of failing on a null adapter.
     */
    private static int rows(Activity a) {
        PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(R.id.lv_account_money);
        return ptr.getRefreshableView().getAdapter() == null ? -1 : ptr.getRefreshableView().getAdapter().getCount();
    }

    @Test
    public void myTabBalanceOpensTheOverviewAndItsThreeLedgers() throws Exception {
        signIn("demo");
        HomeActivity home = myTab();
        // The balance arrives by request after the tab opens, so the test waits for demo's
        // "¥1000.00" before tapping the row.
        idleUntil(() -> "¥1000.00".equals(((android.widget.TextView) my(home, R.id.tv_my_account_money)).getText().toString()));
        click(my(home, R.id.rl_my_account_money));
        AccountActivity account = next(home, AccountActivity.class);
        assertEquals("¥1000.00", text(account, R.id.tv_account_money));
        // All three ledger rows are tapped on the same overview screen, without going back between
        // them.
        click(account.findViewById(R.id.rl_account_money));
        next(account, AccountMoneyActivity.class);
        click(account.findViewById(R.id.rl_bail_money));
        AccountSeatActivity margin = next(account, AccountSeatActivity.class);
        assertEquals("保证金账户", text(margin, R.id.tv_account_seat));
        click(account.findViewById(R.id.rl_pre_money));
        AccountSeatActivity prepayment = next(account, AccountSeatActivity.class);
        assertEquals("预付款账户", text(prepayment, R.id.tv_account_seat));
        assertEquals("6", prepayment.getIntent().getStringExtra("account_type"));
    }

    @Test
    public void balanceLedgerShowsAllIncomeAndExpenseByPage() throws Exception {
        // Adds twenty-two top-ups of 50.00 and one 1500.00 seat charge, keeping the balance and
        // the ledger in step. From demo's 1000.00 the balance runs to 2100.00 and then to 600.00.
        State.User u = signIn("demo");
        synchronized (server.state()) {
            for (int i = 1; i <= 22; i++) {
                u.balance = State.add(u.balance, "50.00");
                server.state().addLedger(u, "4", "50.00", "充值卡充值 C" + i);
            }
            u.balance = State.add(u.balance, "-1500.00");
            server.state().addLedger(u, "5", "-1500.00", "抢占席位 户外季抢席位");
        }
        // Builds the overview directly with the balance as its account_money extra instead of
        // going through the My tab.
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class,
                new Intent().putExtra("account_money", u.balance)).setup().get();
        click(account.findViewById(R.id.rl_account_money));
        AccountMoneyActivity ledger = next(account, AccountMoneyActivity.class);
        // The first page holds 20 of the 23 entries, newest first.
        ListView lv = list(ledger, R.id.lv_account_money, 20);
        View newest = row(lv, 0);
        assertEquals("抢占席位 户外季抢席位", text(newest, R.id.tv_shopping));
        assertEquals("-1500.00", text(newest, R.id.tv_expend));
        // Each row shows the balance after its entry: 600.00 after the charge and 2100.00 after
        // the last top-up.
        assertEquals("余额: 600.00", text(newest, R.id.tv_yue));
        assertEquals("余额: 2100.00", text(row(lv, 1), R.id.tv_yue));
        // Pulling up from the end loads the remaining 3 entries, 23 in all.
        pull(ledger, true);
        idleUntil(() -> rows(ledger) == 23);

        // The expense tab holds only the seat charge, while the income tab starts again at the
        // first 20 of the 22 top-ups, each shown with a plus sign.
        click(ledger.findViewById(R.id.rl_account_expend));
        idleUntil(() -> rows(ledger) == 1);
        click(ledger.findViewById(R.id.rl_account_income));
        idleUntil(() -> rows(ledger) == 20);
        assertEquals("+50.00", text(row(lv, 0), R.id.tv_expend));
    }

    /** The margin ledger's tabs, pull-down and pull-up; a tab switch starts its paging over. */
    @Test
    public void marginLedgerPagesEachTabFromItsStart() throws Exception {
        // Records twenty-one margin deposits of 100.00 and then four refunds of 100.00 through
        // SeatApi.seatLedger. 21 × 100 − 4 × 100 leaves the 1700.00 that the newest row shows.
        State.User u = signIn("demo");
        synchronized (server.state()) {
            for (int i = 1; i <= 21; i++) {
                SeatApi.seatLedger(server.state(), u, "margin", "100.00", "第" + i + "期", "抢占席位,存入保证金", "");
            }
            for (int i = 1; i <= 4; i++) {
                SeatApi.seatLedger(server.state(), u, "margin", "-100.00", "第" + i + "期", "活动结束,退还保证金", "");
            }
        }
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class,
                new Intent().putExtra("account_money", u.balance)).setup().get();
        click(account.findViewById(R.id.rl_bail_money));
        AccountSeatActivity margin = next(account, AccountSeatActivity.class);
        ListView lv = list(margin, R.id.lv_account_money, 20);
        View newest = row(lv, 0);
        // The newest entry is the last refund, with its period in tv_shopping and its reason in
        // tv_accunt_order_number.
        assertEquals("第4期", text(newest, R.id.tv_shopping));
        assertEquals("活动结束,退还保证金", text(newest, R.id.tv_accunt_order_number));
        assertEquals("余额: 1700.00", text(newest, R.id.tv_yue));
        PullToRefreshListView ptr = (PullToRefreshListView) margin.findViewById(R.id.lv_account_money);
        // A pull down shows the header at once; the test then waits for the header to close with
        // the first page of 20 reloaded.
        pull(margin, false);
        assertTrue(ptr.isShownHeader());
        idleUntil(() -> !ptr.isShownHeader() && rows(margin) == 20);
        // Paging on from the end brings in all 25 entries.
        pull(margin, true);
        idleUntil(() -> rows(margin) == 25);

        // The income tab starts over with a first page of 20 deposits, and one pull up adds the
        // 21st.
        click(margin.findViewById(R.id.rl_account_income));
        idleUntil(() -> rows(margin) == 20 && text(row(lv, 0), R.id.tv_expend).equals("+100.00"));
        pull(margin, true);
        idleUntil(() -> rows(margin) == 21);
        // The expense tab holds only the four refunds; the minus sign is checked on the last one.
        click(margin.findViewById(R.id.rl_account_expend));
        idleUntil(() -> rows(margin) == 4);
        assertTrue(text(row(lv, 3), R.id.tv_expend).startsWith("-"));
    }

    /** A pull-down answered "403" (the login expired) closes its header before the login opens. */
    @Test
    public void marginLedgerRefreshForAnExpiredLoginClosesItsHeader() throws Exception {
        State.User u = signIn("demo");
        // Starts the margin screen with "1" and "3" and builds it from the intent that call
        // started. The token is dropped only after settle, so only the later pull-down meets the
        // expired login.
        AccountSeatActivity.openAccountSeat(RuntimeEnvironment.getApplication(), "1", "3");
        AccountSeatActivity margin = Robolectric.buildActivity(AccountSeatActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        settle();
        synchronized (server.state()) {
            // Removes demo's session token; values().remove drops the first token mapped to this
            // user.
            server.state().tokens.values().remove(u.user_id);
        }
        PullToRefreshListView ptr = (PullToRefreshListView) margin.findViewById(R.id.lv_account_money);
        pull(margin, false);
        assertTrue(ptr.isShownHeader());
        // The login screen's start is the sign that the 403 was handled, and by then the header
        // must already be closed.
        idleUntil(() -> shadowOf(margin).getNextStartedActivity() != null);
        assertFalse(ptr.isShownHeader());
    }

    @Test
    public void myCouponsByStatusOpenTheProductsTheyApplyTo() throws Exception {
        State.User u = signIn("demo");
        // Each pair is coupon_id and status: coupons 1, 2 and 3 with status "1", coupon 3 again
        // with status "2" and coupon 1 with status "3".
        String[][] mine = {{"1", "1"}, {"2", "1"}, {"3", "1"}, {"3", "2"}, {"1", "3"}};
        synchronized (server.state()) {
            for (String[] c : mine) {
                State.MemberCoupon mc = new State.MemberCoupon();
                mc.coupon_member_id = server.state().newId();
                mc.coupon_id = c[0];
                mc.user_id = u.user_id;
                mc.status = c[1];
                server.state().member_coupons.add(mc);
            }
        }
        HomeActivity home = myTab();
        click(my(home, R.id.rl_coupon));
        CouponListActivity coupons = next(home, CouponListActivity.class);
        ListView lv = (ListView) coupons.findViewById(R.id.lv_my_coupon);
        // The first tab lists the three status "1" coupons.
        idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
        View category = row(lv, 1);
        assertEquals("T恤满300享9折", text(category, R.id.tv_coupon_title));
        // The T恤 coupon opens product selection for category 11 with an empty ids extra, while the
        // third row's coupon opens it with joinIds "593".
        category.findViewById(R.id.ll_invited_item).performClick();
        Intent started = shadowOf(coupons).getNextStartedActivity();
        assertEquals(ProductSelectActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("11", started.getStringExtra("catId"));
        assertEquals("", started.getStringExtra("ids"));
        row(lv, 2).findViewById(R.id.ll_invited_item).performClick();
        assertEquals("593", shadowOf(coupons).getNextStartedActivity().getStringExtra("joinIds"));

        // The used tab shows the single status "2" coupon, and the expired tab the single status
        // "3" coupon, with iv_is_effect visible on it.
        click(coupons.findViewById(R.id.rl_coupon_used));
        idleUntil(() -> lv.getAdapter().getCount() == 1);
        assertEquals("海风满200减30", text(row(lv, 0), R.id.tv_coupon_title));
        click(coupons.findViewById(R.id.rl_coupon_expired));
        idleUntil(() -> lv.getAdapter().getCount() == 1 && text(row(lv, 0), R.id.tv_coupon_title).equals("满100减10"));
        assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.iv_is_effect).getVisibility());
    }
}
