/*
 * Exercises the HomeActivity shell: each static opener starts an intent, the activity is built
 * from it, and the test checks which of the four tab fragments is visible. Other tests seed the
 * server state under its lock (cart lines, member coupons, the site version) and restore it in
 * `finally`, then watch the cart badge follow EventBus posts, the update dialog with its
 * storage-permission request and download, the coupon popup's one- and two-coupon layouts, and the
 * location report that makes the server record a city.
 */
package com.gallevik.zxkjl.mhdh;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gallevik.zxkjl.mhdh.activity.HomeActivity;
import com.gallevik.zxkjl.mhdh.activity.StoreActivity;
import com.gallevik.zxkjl.mhdh.activityseat.CouponListActivity;
import com.gallevik.zxkjl.mhdh.fragment.FragmentCommodity;
import com.gallevik.zxkjl.mhdh.fragment.FragmentFristPager;
import com.gallevik.zxkjl.mhdh.fragment.FragmentMy;
import com.gallevik.zxkjl.mhdh.fragment.FragmentStockCar;
import com.gallevik.zxkjl.mhdh.utils.FirstEvent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;

import de.greenrobot.event.EventBus;
import shopserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** HomeActivity, the shell: openers and tabs, the cart badge, the update check, the coupon popup, the city. */
public class HomeShellTest extends AppTest {

    /**
     * The four tab fragments, each added under its class name as tag, which `assertShown` relies
     * on.
     */
    private static final Class<?>[] PAGES = {FragmentFristPager.class, FragmentCommodity.class,
            FragmentStockCar.class, FragmentMy.class};

    /**
     * The opener only starts an intent with `value`; building from that intent and idling the main
     * looper lets `setup` show the chosen tab.
     */
    private static HomeActivity open(BiConsumer<Context, String> opener, String value) {
        Application app = RuntimeEnvironment.getApplication();
        opener.accept(app, value);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        return home;
    }

    private static void assertShown(HomeActivity home, Class<?> page) {
        for (Class<?> each : PAGES) {
            Fragment fragment = home.getFragmentManager().findFragmentByTag(each.getName());
            // Exactly the expected page is not hidden; the message names the fragment that failed.
            // A fragment missing under its tag fails with a NullPointerException.
            assertEquals(each.getSimpleName(), each == page, !fragment.isHidden());
        }
    }

    /** Gives the user coupons of the seed: coupon id and status ("1" usable, "2" used). */
    private static void give(State.User u, String... couponAndStatus) {
        synchronized (server.state()) {
            // Reads the arguments in pairs; an odd count fails on the last `i + 1`.
            for (int i = 0; i < couponAndStatus.length; i += 2) {
                State.MemberCoupon mc = new State.MemberCoupon();
                mc.coupon_member_id = server.state().newId();
                mc.user_id = u.user_id;
                mc.coupon_id = couponAndStatus[i];
                mc.status = couponAndStatus[i + 1];
                server.state().member_coupons.add(mc);
            }
        }
    }

    private static PopupWindow popup() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Waits for a popup that is showing, not just one that was created.
        idleUntil(() -> shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing());
        return shadowOf(app).getLatestPopupWindow();
    }

    private static AlertDialog updateDialog(Dialog before) throws Exception {
        // `getLatestDialog` keeps returning an earlier dialog, so this waits for one other than
        // `before`; null accepts any dialog.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != before);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否立即更新?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    /** Lets every request under way answer, then the looper time that a popup waits. */
    private static void settlePopups() throws Exception {
        settle();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // the coupon popup shows 1 s after its reply
    }

    @Test
    public void eachOpenerShowsItsTabAndTheStoreButtonOpensTheStore() throws Exception {
        signIn("demo");
        // Opener values "2" and "3" both show the cart tab, and "1000" shows the commodity tab.
        assertShown(open(HomeActivity::openShoppingCarFragment, "2"), FragmentStockCar.class);
        assertShown(open(HomeActivity::openCommpdityShoppingCarFragment, "3"), FragmentStockCar.class);
        assertShown(open(HomeActivity::openCommpdityFragment, "1000"), FragmentCommodity.class);
        HomeActivity home = open(HomeActivity::openHomeFragment, "1");
        assertShown(home, FragmentFristPager.class);
        // The bottom "my" button switches to FragmentMy.
        home.findViewById(R.id.ll_my_home_bottom).performClick();
        ShadowLooper.idleMainLooper();
        assertShown(home, FragmentMy.class);
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.rl_store).performClick();
        assertEquals(StoreActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cartBadgeShowsThisUsersPiecesHiddenAtNoneAndFollowsAnAdd() throws Exception {
        State.User u = signIn("demo");
        // Two lines for the same SKU, one for this user and one for "demo2", so the badge must
        // count only this user's 3 pieces, not 43.
        State.CartItem mine = new State.CartItem(), others = new State.CartItem();
        synchronized (server.state()) {
            State.Product p = server.state().products.get(0);
            for (State.CartItem c : new State.CartItem[]{mine, others}) {
                c.product_id = p.product_id;
                c.sku_id = p.skus.get(0).sku_id;
                c.warehouse_id = p.skus.get(0).warehouse_id;
                c.supplier_id = p.skus.get(0).supplier_id;
                c.price = p.agent_price;
                c.selected = "1";
                server.state().cart.add(c);
            }
            mine.user_id = u.user_id;
            mine.num = "3";
            others.user_id = server.state().userByLogin("demo2").user_id;
            others.num = "40";
        }
        try {
            HomeActivity home = open(HomeActivity::openCommpdityFragment, "1000");
            TextView badge = (TextView) home.findViewById(R.id.tv_shopcarNum);
            // The badge appears once the cart count has been fetched.
            idleUntil(() -> badge.getVisibility() == View.VISIBLE && badge.getText().toString().equals("3"));

            synchronized (server.state()) {
                // Raising the count on the server changes nothing until the screen refetches.
                mine.num = "100";
            }
            EventBus.getDefault().post(new FirstEvent(101));    // what the detail screen posts after an add
            // 100 pieces are shown as "99+".
            idleUntil(() -> badge.getText().toString().equals("99+"));

            synchronized (server.state()) {
                server.state().cart.remove(mine);
            }
            EventBus.getDefault().post(new FirstEvent(106));    // the cart tab after a delete
            // With no pieces left, the badge is hidden instead of showing 0.
            idleUntil(() -> badge.getVisibility() == View.GONE);
        } finally {
            synchronized (server.state()) {
                server.state().cart.remove(mine);
                server.state().cart.remove(others);
            }
        }
    }

    @Test
    public void anotherVersionAsksToUpdate_cancelShowsTheCoupons_okDownloadsThePackage() throws Exception {
        State.User u = signIn("demo");
        give(u, "1", "1");
        // The seeded version is saved so the `finally` block can restore it.
        String version = server.state().site.version;
        synchronized (server.state()) {
            // A version that differs from the app's makes the home screen ask to update.
            server.state().site.version = "9.9";
        }
        try {
            open(HomeActivity::openHomeFragment, "1");
            // null accepts the first dialog that appears.
            AlertDialog dialog = updateDialog(null);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertFalse(dialog.isShowing());
            // Cancelling the update dialog lets the coupon popup follow, here with the single
            // coupon given above.
            assertEquals("满100减10", text(popup().getContentView(), R.id.tv_coupon_title_one));

            // Marks external storage as mounted, where the download is written.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            HomeActivity home = open(HomeActivity::openHomeFragment, "1");
            // A second home screen asks again; passing the first dialog makes the wait pick up the
            // new one.
            updateDialog(dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            // 确定 asks for the storage permission first; the user grants it
            ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
            // 确定 requests the permission with code 200, which the result below must carry.
            assertEquals(200, asked.requestCode);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            // Granting does not call the activity back by itself, so the test hands it the result
            // directly.
            home.onRequestPermissionsResult(200, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
            // the package the server serves is downloaded; it carries no signature of this app, so
            // the check refuses to install it
            idleUntil(() -> "安装包签名校验失败".equals(ShadowToast.getTextOfLatestToast()));
            // The downloaded package was written to update.apk on external storage and is not
            // empty.
            assertTrue(new File(Environment.getExternalStorageDirectory(), "update.apk").length() > 0);
            // Drains every started intent; none may be an ACTION_VIEW install request.
            for (Intent i; (i = shadowOf(home).getNextStartedActivity()) != null; ) {
                assertNotEquals(Intent.ACTION_VIEW, i.getAction());    // no installer
            }
        } finally {
            synchronized (server.state()) {
                server.state().site.version = version;
            }
        }
    }

    @Test
    public void sameVersionShowsTheUsersTwoCouponsAndSeeMoreOpensTheList() throws Exception {
        State.User u = signIn("demo");
        // Two usable coupons, 1 and 2, call for the popup's two-coupon block.
        give(u, "1", "1", "2", "1");
        HomeActivity home = open(HomeActivity::openHomeFragment, "1");
        PopupWindow pop = popup();
        // With the site version unchanged, no update dialog is shown at all.
        assertNull(ShadowDialog.getLatestDialog());
        View v = pop.getContentView();
        assertEquals(View.VISIBLE, v.findViewById(R.id.ll_popup).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.ll_popup_one).getVisibility());
        assertEquals("满100减10", text(v, R.id.tv_coupon_title));
        assertEquals("全场通用", text(v, R.id.tv_coupon_content));
        assertEquals("10", text(v, R.id.tv_coupon_money));
        assertEquals("T恤满300享9折", text(v, R.id.tv_coupon_title_two));
        assertEquals("限T恤分类", text(v, R.id.tv_coupon_content_two));
        // Coupon 2 is a 9-fold discount, shown as "9" with the discount label visible.
        assertEquals("9", text(v, R.id.tv_coupon_money_two));
        assertEquals(View.VISIBLE, v.findViewById(R.id.tv_discount_two).getVisibility());

        shadowOf(home).clearNextStartedActivities();
        v.findViewById(R.id.rl_see_more).performClick();
        // "See more" closes the popup before opening the coupon list.
        assertFalse(pop.isShowing());
        assertEquals(CouponListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void oneCouponFillsTheSingleBlockAndNoneToShowOpensNoPopup() throws Exception {
        State.User u = signIn("demo");
        // Only coupon 1 qualifies, so the single block is used.
        give(u, "1", "1", "2", "2", "3", "1");    // a used one, and one not meant for the popup
        open(HomeActivity::openHomeFragment, "1");
        PopupWindow pop = popup();
        View v = pop.getContentView();
        assertEquals(View.VISIBLE, v.findViewById(R.id.ll_popup_one).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.ll_popup).getVisibility());
        assertEquals("满100减10", text(v, R.id.tv_coupon_title_one));
        assertEquals("全场通用", text(v, R.id.tv_coupon_content_one));
        assertEquals("10", text(v, R.id.tv_coupon_money_one));
        // The threshold of the 满100 coupon.
        assertEquals("100", text(v, R.id.tv_full_subtract_one));

        // A used coupon 2 and a coupon 3, neither of which qualifies for the popup.
        give(signIn("demo"), "2", "2", "3", "1");
        open(HomeActivity::openHomeFragment, "1");
        settlePopups();
        // The latest popup is still the earlier one, so the second home screen opened none.
        assertSame(pop, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void theLocationGoesToTheServerWhichFindsTheNearestCity() throws Exception {
        State.User u = signIn("demo");
        // With both location permissions granted, the screen can read a location and report it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        open(HomeActivity::openHomeFragment, "1");
        // The server records the city on its own thread, so the test polls the state under its
        // lock.
        idleUntil(() -> {
            synchronized (server.state()) {
                return server.state().user_cities.containsKey(u.user_id);
            }
        });
        // the Baidu stand-in reports latitude 0, longitude 0: of the seeded cities Guangzhou lies nearest
        assertEquals("广州市", server.state().user_cities.get(u.user_id));
    }
}
