/*
 * Opens HomeActivity on its My tab against the shared test server. It checks the summary the tab
 * shows, the screen each row opens, phone and chat contact, card and order-number recharges, the
 * about page, and replies that arrive after the tab is gone. A test first picks a user with signIn
 * and may change that user's server data. It then calls myTab, which waits for the service details
 * to load and drains started Intents, so later checks see only what the test's own clicks start.
 * Changes to the server data, and stretches where replies must wait, are made while holding the
 * lock on server.state().
 */
package com.gallevik.zxkjl.mhdh;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;

import com.gallevik.zxkjl.mhdh.activity.AccountSafeActivity;
import com.gallevik.zxkjl.mhdh.activity.BankInformActivity;
import com.gallevik.zxkjl.mhdh.activity.CardRechargeActivity;
import com.gallevik.zxkjl.mhdh.activity.DistributorActivity;
import com.gallevik.zxkjl.mhdh.activity.HomeActivity;
import com.gallevik.zxkjl.mhdh.activity.MoreInfoActivity;
import com.gallevik.zxkjl.mhdh.activity.OrderActivity;
import com.gallevik.zxkjl.mhdh.activity.PublicInformActivity;
import com.gallevik.zxkjl.mhdh.activity.ReceiverAddressActivity;
import com.gallevik.zxkjl.mhdh.activity.ReturnProductTableActivity;
import com.gallevik.zxkjl.mhdh.activity.TaobaoRechargeActivity;
import com.gallevik.zxkjl.mhdh.activityseat.AccountActivity;
import com.gallevik.zxkjl.mhdh.activityseat.CouponListActivity;
import com.gallevik.zxkjl.mhdh.activitystore.AboutMHWActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import shopserver.Json;
import shopserver.State;

import static com.gallevik.zxkjl.mhdh.AccountTest.click;
import static com.gallevik.zxkjl.mhdh.AccountTest.text;
import static com.gallevik.zxkjl.mhdh.AccountTest.toast;
import static com.gallevik.zxkjl.mhdh.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The My tab of HomeActivity. */
public class MyTabTest extends AppTest {

    /** HomeActivity, signed in, on its My tab, once the balance has arrived. */
    private static HomeActivity myTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HomeActivity.openHomeFragment(app, "1");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().visible().get();
        click(home, R.id.ll_my_home_bottom);
        // The service line is filled from the server's reply, so its prefix marks the point where
        // the tab has loaded.
        idleUntil(() -> text(home, R.id.tv_qq_service).startsWith("QQ: "));
        settle();
        // getNextStartedActivity pops one Intent per call, so this empty loop discards every
        // Intent queued so far.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // drops what the home page started while loading
        }
        return home;
    }

    /**
     * Builds an order from empty JSON, so only the four fields set here are non-default. It
     * appends the order to the server's list under the same lock the other tests take on the
     * state.
     */
    private static void order(State.User u, String status, String pay) {
        synchronized (server.state()) {
            State.Order o = Json.GSON.fromJson("{}", State.Order.class);
            o.order_id = server.state().newId();
            o.user_id = u.user_id;
            o.order_status = status;
            o.pay_status = pay;
            server.state().orders.add(o);
        }
    }

    /**
     * Pops the next started Intent and checks its target class. With nothing queued, i is null and
     * the call throws before the assertion.
     */
    private static Intent started(Activity from, Class<?> expected) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void summaryShowsThisUsersBalanceServiceAndCounts() throws Exception {
        State.User u = signIn("demo");
        // Set before myTab, so the tab's first load already reads the new balance.
        u.balance = "321.50";
        // Two orders with pay_status -1 and one with 1, all with order_status 1, which the counts
        // below expect as 2 waiting to pay and 1 waiting to send.
        order(u, "1", "-1");
        order(u, "1", "-1");
        order(u, "1", "1");
        HomeActivity home = myTab();
        // The counts arrive after the service line, so the badge becoming visible is awaited
        // separately.
        idleUntil(() -> home.findViewById(R.id.tv_wait_pay_num).getVisibility() == View.VISIBLE);
        assertEquals("¥321.50", text(home, R.id.tv_my_account_money));
        assertEquals("4008001234", text(home, R.id.tv_mobile_phone));
        assertEquals("QQ: 800012345", text(home, R.id.tv_qq_service));
        assertEquals("2", text(home, R.id.tv_wait_pay_num));
        assertEquals("1", text(home, R.id.tv_wait_send_num));
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_my_inform).getVisibility());
        assertEquals("春节发货安排", text(home, R.id.tv_public_inform));
        assertEquals(u.username, text(home, R.id.tv_businessman));
    }

    @Test
    public void eachRowOpensItsScreen() throws Exception {
        signIn("demo");
        HomeActivity home = myTab();
        // Each pair is a row id and the activity its click must start. started pops Intents in
        // click order, so a click that starts extra activities makes the next row fail.
        Object[][] rows = {
                {R.id.rl_coupon, CouponListActivity.class}, {R.id.iv_businessman, DistributorActivity.class},
                {R.id.rl_my_inform, PublicInformActivity.class}, {R.id.rl_my_return_commodity, ReturnProductTableActivity.class},
                {R.id.rl_my_card_rechange, CardRechargeActivity.class}, {R.id.rl_my_accout_safe, AccountSafeActivity.class},
                {R.id.rl_my_bank_inform, BankInformActivity.class}, {R.id.rl_about_meihe, AboutMHWActivity.class},
                {R.id.rl_my_logout, MoreInfoActivity.class}};
        for (Object[] row : rows) {
            click(home, (Integer) row[0]);
            started(home, (Class<?>) row[1]);
        }
        // The order rows open OrderActivity with an int "tab" extra. The already-sent row maps to
        // 4, not 3.
        int[][] orders = {{R.id.rl_my_order, 0}, {R.id.rl_my_wait_pay, 1}, {R.id.rl_my_wait_send, 2},
                {R.id.rl_my_already_send, 4}};
        for (int[] row : orders) {
            click(home, row[0]);
            assertEquals(row[1], started(home, OrderActivity.class).getIntExtra("tab", -1));
        }
        click(home, R.id.rl_my_account_money);
        // The balance row passes the amount as a string extra, here the demo user's unchanged
        // 1000.00.
        assertEquals("1000.00", started(home, AccountActivity.class).getStringExtra("account_money"));
        click(home, R.id.rl_my_receive_address);
        assertEquals("20", started(home, ReceiverAddressActivity.class).getStringExtra("flag"));
    }

    @Test
    public void callServiceAsksForThePermissionThenDialsTheServiceNumber() throws Exception {
        signIn("demo");
        HomeActivity home = myTab();
        click(home, R.id.rl_consult_phone);
        // The permission request appears as an activity started for result, and its extra carries
        // the requested names.
        ShadowActivity.IntentForResult ask = shadowOf(home).getNextStartedActivityForResult();
        String[] names = ask.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertEquals(Manifest.permission.CALL_PHONE, names[0]);
        // Grants CALL_PHONE in the shadow, then delivers a result with 0,
        // PackageManager.PERMISSION_GRANTED, so the activity's callback runs as it would after a
        // real grant.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        shadowOf(home).receiveResult(ask.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{0}));
        Intent dial = dialed(home);
        assertEquals("tel:4008001234", dial.getDataString());

        // With the permission now held, a second tap must dial without asking again.
        click(home, R.id.rl_consult_phone);
        assertEquals("tel:4008001234", dialed(home).getDataString());
    }

    private static Intent dialed(Activity home) {
        Intent i;
        // Pops Intents until one has ACTION_DIAL. If none does, i ends as null and the next line
        // throws.
        while ((i = shadowOf(home).getNextStartedActivity()) != null && !Intent.ACTION_DIAL.equals(i.getAction())) {
            // skips the permission request
        }
        assertEquals(Intent.ACTION_DIAL, i.getAction());
        return i;
    }

    @Test
    public void qqChatOpensOnlyWithQqInstalled() throws Exception {
        signIn("demo");
        HomeActivity home = myTab();
        click(home, R.id.rl_qq_service);
        // Without the messaging package installed, the click only shows a toast and starts
        // nothing.
        assertEquals("请先安装手机QQ", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Registers the package with the shadow package manager, so the same click now opens the
        // chat link.
        shadowOf(home.getPackageManager()).installPackage(qq);
        click(home, R.id.rl_qq_service);
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800012345", chat.getDataString());
    }

    @Test
    public void cardRaisesTheBalanceOnceAndTaobaoOrderToo() throws Exception {
        State.User u = signIn("demo");
        HomeActivity home = myTab();
        click(home, R.id.rl_my_card_rechange);
        // next is given the home activity and the expected class, and yields the
        // CardRechargeActivity that the click opened.
        CardRechargeActivity card = next(home, CardRechargeActivity.class);
        type(card, R.id.et_card_number, "CZ0001");
        type(card, R.id.et_card_password, "111111");
        click(card, R.id.bt_card_recharge_commit);
        toast("充值成功");
        assertTrue(card.isFinishing());
        // 1000.00 plus the card's 100.00. u is the server's user object, so its balance reflects
        // the server directly.
        assertEquals("1100.00", u.balance);

        // A fresh activity is built directly, because the first one is finishing.
        CardRechargeActivity again = Robolectric.buildActivity(CardRechargeActivity.class).setup().get();
        type(again, R.id.et_card_number, "CZ0001");
        type(again, R.id.et_card_password, "111111");
        click(again, R.id.bt_card_recharge_commit);
        // The used card is refused, and so is an unknown number. Both leave the balance at
        // 1100.00.
        toast("该充值卡已使用");
        type(again, R.id.et_card_number, "CZ9999");
        click(again, R.id.bt_card_recharge_commit);
        toast("卡号或密码错误");
        assertEquals("1100.00", u.balance);

        click(again, R.id.tv_taobao_recharge);
        TaobaoRechargeActivity taobao = next(again, TaobaoRechargeActivity.class);
        type(taobao, R.id.tv_taobao_order_id, "TB1001");
        click(taobao, R.id.bt_taobao_recharge_commit);
        toast("充值成功");
        // The order-number recharge adds 88.00, taking 1100.00 to 1188.00.
        assertEquals("1188.00", u.balance);
    }

    @Test
    public void aboutPageShowsTheServersPage() throws Exception {
        signIn("demo");
        HomeActivity home = myTab();
        click(home, R.id.rl_about_meihe);
        AboutMHWActivity about = next(home, AboutMHWActivity.class);
        // The WebView shadow records the last URL loaded, which must be on the test server's base
        // URL.
        String url = shadowOf((WebView) about.findViewById(R.id.wv_about_mhw)).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "/page/about.html", url);
        // Fetches the page from the server as well, reading the whole stream as one token with the
        // \A delimiter, to check that the URL is really served.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next().contains("<title>关于我们</title>"));
        }
    }

    @Test
    public void repliesLandingAfterTheMyTabClosedAreDropped() throws Exception {
        signIn("demo");
        Application app = RuntimeEnvironment.getApplication();
        HomeActivity.openHomeFragment(app, "1");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().visible();
        click(home.get(), R.id.ll_my_home_bottom);
        idleUntil(() -> text(home.get(), R.id.tv_qq_service).startsWith("QQ: "));
        settle();
        synchronized (server.state()) {                                     // the replies are held back
            server.state().tokens.clear();                                  // the login expires
            home.pause().resume().pause().stop().destroy();                 // the tab asks again, then closes
        }
        for (int i = 0; i < 50; i++) {                                      // the 403s land on the detached tab
            // Each turn runs the looper tasks due within 50 ms, then sleeps so network threads can
            // deliver. Fifty turns give about 500 ms of real time.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }
}
