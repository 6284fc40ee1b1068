/*
 * Drives the distributor store screens under Robolectric against a ShopServer whose State the
 * tests edit directly. Each test signs in, gives the user a copy of user 1's seeded store with
 * ownStore, then builds StoreActivity or a screen it opens. It waits until server data shows
 * before clicking. Holding the State's monitor keeps server replies back, so a test can close a
 * tab or activity while its request is pending and check that the late reply is dropped.
 * StoreWalletTest reuses the static helpers ownStore and tab.
 */
package com.gallevik.zxkjl.mhdh;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallevik.zxkjl.mhdh.activity.PublicDetailActivity;
import com.gallevik.zxkjl.mhdh.activity.StoreActivity;
import com.gallevik.zxkjl.mhdh.activitystore.ContactServiceActivity;
import com.gallevik.zxkjl.mhdh.activitystore.InvitePartnerActivity;
import com.gallevik.zxkjl.mhdh.activitystore.PreviewStoreActivity;
import com.gallevik.zxkjl.mhdh.activitystore.StoreManageActivity;
import com.gallevik.zxkjl.mhdh.fragmentstore.StoreHomeFragment;
import com.gallevik.zxkjl.mhdh.fragmentstore.StoreInviteFragment;
import com.gallevik.zxkjl.mhdh.fragmentstore.StoreMoneyFragment;
import com.gallevik.zxkjl.mhdh.fragmentstore.StoreShareFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.ArrayList;
import java.util.List;

import shopserver.Json;
import shopserver.ShopServer;
import shopserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The distributor's store: its four tabs, the store home and what it opens, the partners. */
public class StoreTest extends AppTest {

    /**
     * Tab fragments in the order the tab test expects them after each bottom-bar click. Index 0,
     * the home tab, is the one shown when the store opens.
     */
    private static final Class<?>[] TABS = {StoreHomeFragment.class, StoreShareFragment.class,
            StoreInviteFragment.class, StoreMoneyFragment.class};

    /** Gives u a copy of the seeded store of demo (user 1): the store, its products on sale, commission, cards, ledger. */
    static State.Shop ownStore(State.User u) throws Exception {
        // Copies under the State's monitor, the same lock the tests hold to keep replies back, so
        // no request the server answers sees half-copied rows.
        State s = server.state();
        synchronized (s) {
            // The five lists are copied row by row with copyRows. Every row type in them needs a
            // public user_id field for that reflection to work.
            for (List<?> rows : java.util.Arrays.asList(s.shops, s.agent_products, s.rebates, s.bank_cards, s.ledger)) {
                copyRows(rows, u.user_id);
            }
            // The JSON copies keep user 1's card ids. Every card now owned by u gets a fresh id
            // from newId, so the two users' cards don't share one.
            for (State.BankCard c : s.bank_cards) {
                c.id = c.user_id.equals(u.user_id) ? s.newId() : c.id;
            }
            // Returns the last shop row, which is the copy just appended for u provided user 1
            // owns a shop. It is the live row held in State, so tests change the server's data by
            // assigning its fields.
            return s.shops.get(s.shops.size() - 1);
        }
    }

    /** Adds a copy of each row of user 1, for user userId. */
    @SuppressWarnings("unchecked")
    private static <T> void copyRows(List<T> rows, String userId) throws Exception {
        // Iterates over a snapshot because the loop appends to rows. Walking the live list while
        // adding to it would fail or revisit the new copies.
        for (T row : new ArrayList<T>(rows)) {
            // Only rows whose user_id equals the string "1" are copied. The field is read by
            // reflection, so a row type without a public user_id makes ownStore throw
            // NoSuchFieldException.
            if (row.getClass().getField("user_id").get(row).equals("1")) {
                T c = copy(row);
                // The copy is a separate object, so setting its user_id leaves user 1's row as it
                // was.
                c.getClass().getField("user_id").set(c, userId);
                rows.add(c);
            }
        }
    }

    /**
     * Deep-copies o by writing it to JSON with the shared Gson and reading it back as o's runtime
     * class. The result keeps the concrete type, not the static T, and shares no nested objects
     * with o. A null o fails on getClass().
     */
    @SuppressWarnings("unchecked")
    static <T> T copy(T o) {
        return (T) Json.GSON.fromJson(Json.GSON.toJson(o), o.getClass());
    }

    /**
     * Looks a tab up with its fully qualified class name as the fragment tag. findFragmentByTag
     * returns null when no fragment with that tag is added, and a chained getView() then throws.
     */
    static Fragment tab(Activity store, Class<?> tab) {
        return store.getFragmentManager().findFragmentByTag(tab.getName());
    }

    /** Clicks the grid item of the share dialog that is showing. */
    static void shareTo(String label) {
        // Takes the most recently shown dialog, so the share dialog has to be the last one opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = (GridView) dialog.findViewById(R.id.gv_share);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each adapter item is a Map. The label is compared with its "ItemText" value, and
            // only the first match is clicked.
            if (((java.util.Map<?, ?>) grid.getAdapter().getItem(i)).get("ItemText").equals(label)) {
                // getView builds a fresh row view for the click, and the position is passed as the
                // item id too.
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                return;
            }
        }
        // No item carried the label, which fails the calling test.
        throw new AssertionError("no share item " + label);
    }

    @Test
    public void fourTabsAndTheWalletTab() throws Exception {
        State.User u = signIn("demo");
        ownStore(u);
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Bottom-bar buttons in click order. Going by the loop below, commodity opens the share
        // tab, book the invite tab, my the money tab, and first returns to home.
        int[] buttons = {R.id.ll_commodity_home_bottom, R.id.ll_book_home_bottom, R.id.ll_my_home_bottom,
                R.id.ll_first_home_bottom};
        // Runs buttons.length + 1 passes. Pass i checks that only TABS[i % 4] is visible, then
        // clicks button i. The last pass (i = 4) checks home again without clicking. Example:
        // after buttons[0] is clicked, pass 1 expects TABS[1], the share tab.
        for (int i = 0; i <= buttons.length; i++) {
            for (Class<?> each : TABS) {
                assertEquals(each.getSimpleName(), each == TABS[i % 4], !tab(store, each).isHidden());
            }
            if (i < buttons.length) {
                store.findViewById(buttons[i]).performClick();
                ShadowLooper.idleMainLooper();
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        // Opening the wallet starts an intent on the application. The recorded intent is taken
        // back and used to build a second StoreActivity, which shows the money tab.
        StoreActivity.openMyMoneyFragment(app, "10");
        StoreActivity wallet = Robolectric.buildActivity(StoreActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        final View money = tab(wallet, StoreMoneyFragment.class).getView();
        assertFalse(tab(wallet, StoreMoneyFragment.class).isHidden());
        idleUntil(() -> text(money, R.id.tv_fetch_money).equals("500.00"));
    }

    @Test
    public void storeHomeShowsTheStoreAndItsRowsByTheServersState() throws Exception {
        State.User u = signIn("demo");
        State.Shop shop = ownStore(u);
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
        final View home = tab(store, StoreHomeFragment.class).getView();
        // 10.00 + 25.50 settled, 18.00 not yet
        idleUntil(() -> text(home, R.id.tv_total_commission).equals("¥53.50"));
        // For the copied store as seeded, the store-state and invite labels are both hidden, and
        // the invite row opens InvitePartnerActivity.
        assertEquals(View.GONE, home.findViewById(R.id.tv_store_state).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.tv_invite).getVisibility());
        home.findViewById(R.id.rl_invite_partner).performClick();
        assertEquals(InvitePartnerActivity.class.getName(),
                shadowOf(store).getNextStartedActivity().getComponent().getClassName());

        // a store invited by another, without B2B: both rows greyed out and inert
        synchronized (server.state()) {
            shop.parent_user_id = "1";
            shop.is_open_b2b = "0";
        }
        // A new StoreActivity is built so the home tab loads the changed shop.
        store = Robolectric.buildActivity(StoreActivity.class).setup().get();
        final View other = tab(store, StoreHomeFragment.class).getView();
        idleUntil(() -> text(other, R.id.tv_total_commission).equals("¥53.50"));
        assertEquals(View.VISIBLE, other.findViewById(R.id.tv_invite).getVisibility());
        assertEquals(View.VISIBLE, other.findViewById(R.id.tv_store_state).getVisibility());
        other.findViewById(R.id.rl_invite_partner).performClick();
        other.findViewById(R.id.rl_commpany_store).performClick();
        // Null means neither click on the new activity started a screen.
        assertNull(shadowOf(store).getNextStartedActivity());
    }

    @Test
    public void aStoreHomeReplyArrivingAfterTheHomeTabWasClosedIsDropped() throws Exception {
        // No assertion: the test passes when settle() finishes without an exception from the reply
        // reaching the removed fragment.
        ownStore(signIn("demo"));
        synchronized (server.state()) {                                     // the reply is held back
            StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
            // commitNow removes the home fragment at once, before the monitor is released and the
            // reply can be sent.
            store.getFragmentManager().beginTransaction().remove(tab(store, StoreHomeFragment.class)).commitNow();
        }
        settle();                                                           // it lands on the detached tab
    }

    @Test
    public void anExpiredLoginsRepliesArrivingAfterTheStoreClosedAreDropped() throws Exception {
        // No assertion: passes when the 403 replies caused by the cleared tokens reach the
        // destroyed tabs without raising.
        ownStore(signIn("demo"));
        synchronized (server.state()) {                                     // the replies are held back
            server.state().tokens.clear();                                  // the login expires
            // setup() creates the store and its tabs, which send their requests. destroy() then
            // ends it while all replies wait.
            Robolectric.buildActivity(StoreActivity.class).setup().destroy();
        }
        settle();                                                           // the 403s land on the detached tabs
    }

    @Test
    public void aStoreHomeNetworkErrorArrivingAfterTheHomeTabWasClosedIsDropped() throws Exception {
        ownStore(signIn("demo"));
        // Keeps the main server's address so it can be put back.
        String base = System.getProperty("shop.server");
        // A second server lets this test stop one without affecting the main server the other
        // tests use.
        ShopServer stopping = ShopServer.start(0);
        // Points the app at the second server through the shop.server property, so the requests
        // sent below go there.
        System.setProperty("shop.server", stopping.baseUrl());
        try {
            synchronized (stopping.state()) {                               // the request waits in the server
                StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
                store.getFragmentManager().beginTransaction().remove(tab(store, StoreHomeFragment.class)).commitNow();
                stopping.stop();                                            // which stops answering
            }
        } finally {
            // Restored in finally so later tests reach the main server even when the block throws.
            System.setProperty("shop.server", base);
        }
        settle();                                                           // the error lands on the detached tab
    }

    @Test
    public void decorateStoreEditsItAndThePreviewShowsTheNewName() throws Exception {
        State.User u = signIn("demo");
        final State.Shop shop = ownStore(u);
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
        final View home = tab(store, StoreHomeFragment.class).getView();
        idleUntil(() -> text(home, R.id.tv_total_commission).equals("¥53.50"));
        home.findViewById(R.id.rl_decorate_store).performClick();
        final StoreManageActivity manage = next(store, StoreManageActivity.class);
        // The manage screen is filled from the server. Waiting on the seeded shop name shows the
        // load finished before the fields are edited.
        idleUntil(() -> text(manage.getWindow().getDecorView(), R.id.et_shop_name).equals("张三的店铺"));
        assertEquals("户外好货，天天上新", text(manage.getWindow().getDecorView(), R.id.et_share_desc));
        ((EditText) manage.findViewById(R.id.et_shop_name)).setText("山野户外小店");
        ((EditText) manage.findViewById(R.id.et_share_desc)).setText("只卖好装备");
        manage.findViewById(R.id.tv_save_store).performClick();
        // Saving finishes the screen. The condition waits for that before the toast and the State
        // are read.
        idleUntil(manage::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        synchronized (server.state()) {
            assertEquals("山野户外小店", shop.shop_name);
            assertEquals("只卖好装备", shop.share_desc);
        }
        // the store home reloads (FirstEvent 115); its store page is the one just saved
        idleUntil(() -> {
            synchronized (server.state()) {
                // Pages are keyed "store" + user id. For user id 7 the key is "store7", and the
                // preview URL below ends in /page/store7.html.
                String page = server.state().pages.get("store" + u.user_id);
                return page != null && page.contains("山野户外小店");
            }
        });
        home.findViewById(R.id.rl_person_store).performClick();
        // The preview intent carries that page's URL in its "url" extra.
        Intent preview = shadowOf(store).getNextStartedActivity();
        assertEquals(PreviewStoreActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/page/store" + u.user_id + ".html", preview.getStringExtra("url"));

        // an empty name is refused by the screen
        StoreManageActivity again = Robolectric.buildActivity(StoreManageActivity.class).setup().get();
        // A fresh manage screen loads the saved name from the server before the empty-name case is
        // tried.
        idleUntil(() -> text(again.getWindow().getDecorView(), R.id.et_shop_name).equals("山野户外小店"));
        ((EditText) again.findViewById(R.id.et_shop_name)).setText("");
        again.findViewById(R.id.tv_save_store).performClick();
        // The toast is asserted with no wait, since the refusal comes from the screen.
        assertEquals("店铺名称不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void personalStoreAndB2bPages() throws Exception {
        State.User u = signIn("demo");
        ownStore(u);
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
        final View home = tab(store, StoreHomeFragment.class).getView();
        idleUntil(() -> text(home, R.id.tv_total_commission).equals("¥53.50"));
        home.findViewById(R.id.rl_person_store).performClick();
        PreviewStoreActivity personal = next(store, PreviewStoreActivity.class);
        // The preview loads the page into its WebView. The shadow reports the last URL loaded.
        assertEquals(server.baseUrl() + "/page/store" + u.user_id + ".html",
                shadowOf((android.webkit.WebView) personal.findViewById(R.id.wv_ad)).getLastLoadedUrl());
        // The same home view is reused. The B2B row opens a second preview, this one of the fixed
        // "b2b" page.
        home.findViewById(R.id.rl_commpany_store).performClick();
        PreviewStoreActivity b2b = next(store, PreviewStoreActivity.class);
        assertEquals(server.baseUrl() + "/page/b2b.html",
                shadowOf((android.webkit.WebView) b2b.findViewById(R.id.wv_ad)).getLastLoadedUrl());
        assertEquals("B2B平台", text(b2b.getWindow().getDecorView(), R.id.tv_ad_title));
        synchronized (server.state()) {
            // Page content is checked on the server: the B2B page carries its title, and the store
            // page lists a seeded product.
            assertTrue(server.state().pages.get("b2b").contains("B2B平台"));
            assertTrue(server.state().pages.get("store" + u.user_id).contains("纯棉圆领T恤"));
        }
    }

    @Test
    public void invitePartnerSharesTheStoresInvitation() throws Exception {
        State.User u = signIn("demo");
        ownStore(u);
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
        final View home = tab(store, StoreHomeFragment.class).getView();
        idleUntil(() -> text(home, R.id.tv_total_commission).equals("¥53.50"));
        home.findViewById(R.id.rl_invite_partner).performClick();
        final InvitePartnerActivity invite = next(store, InvitePartnerActivity.class);
        // The invitation screen shows the shop's name and share description loaded from the
        // server.
        idleUntil(() -> text(invite.getWindow().getDecorView(), R.id.tv_invite_title).equals("张三的店铺"));
        assertEquals("户外好货，天天上新", text(invite.getWindow().getDecorView(), R.id.tv_invite_desc));
        invite.findViewById(R.id.tv_share_invite).performClick();
        // The copy-link item puts the store page URL on the clipboard.
        shareTo("复制链接");
        ClipboardManager cm = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(server.baseUrl() + "/page/store" + u.user_id + ".html",
                cm.getPrimaryClip().getItemAt(0).getText().toString());
        // The share dialog is opened again for the second item, whose share reports success with a
        // toast.
        invite.findViewById(R.id.tv_share_invite).performClick();
        shareTo("微信好友");
        idleUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theThreeHelpPages() throws Exception {
        State.User u = signIn("demo");
        ownStore(u);
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
        final View home = tab(store, StoreHomeFragment.class).getView();
        idleUntil(() -> text(home, R.id.tv_total_commission).equals("¥53.50"));
        // rows and titles are parallel arrays. Clicking rows[i] has to open a PublicDetailActivity
        // titled titles[i].
        int[] rows = {R.id.rl_knowabout_makemoney, R.id.rl_knowabout_rule, R.id.rl_invite_friend};
        String[] titles = {"了解赚钱方式", "了解提佣机制", "邀请好友"};
        for (int i = 0; i < rows.length; i++) {
            home.findViewById(rows[i]).performClick();
            final PublicDetailActivity page = next(store, PublicDetailActivity.class);
            // Copied to a final local for the lambda, which cannot capture the changing loop
            // index.
            final String title = titles[i];
            idleUntil(() -> text(page.getWindow().getDecorView(), R.id.tv_title).equals(title));
        }
    }

    @Test
    public void inviteTabListsTheInvitedPartners() throws Exception {
        State.User u = signIn("demo");
        ownStore(u);
        synchronized (server.state()) {
            State s = server.state();
            // The partner is a JSON copy of demo2 with a fresh id, so demo2's own row is
            // untouched.
            State.User partner = copy(s.userByLogin("demo2"));
            partner.user_id = s.newId();
            partner.username = "partner" + partner.user_id;
            // The mobile is "137" plus the id padded to 8 digits; for example, id 42 gives
            // 13700000042. parseLong requires the id to be numeric.
            partner.mobile = "137" + String.format("%08d", Long.parseLong(partner.user_id));
            partner.real_name = "王五";
            s.users.add(partner);
            // A copy of the second seeded shop becomes the partner's store. With u as its parent,
            // it counts as invited by u.
            State.Shop shop = copy(s.shops.get(1));
            shop.user_id = partner.user_id;
            shop.parent_user_id = u.user_id;
            shop.created_at = "2024-03-05 10:00:00";
            s.shops.add(shop);
            State.Order o = new State.Order();
            o.order_id = s.newId();
            o.user_id = partner.user_id;
            // One paid order of 198.00 with a single product line of quantity 2 gives the row's
            // sales count 2 and sales money ¥198.00.
            o.pay_status = "1";
            o.order_amount = "198.00";
            State.OrderProduct p = new State.OrderProduct();
            p.num = "2";
            o.products.add(p);
            s.orders.add(o);
        }
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().visible().get();
        // The book button opens the invite tab, as the tab test shows.
        store.findViewById(R.id.ll_book_home_bottom).performClick();
        final View invite = tab(store, StoreInviteFragment.class).getView();
        final ListView list = (ListView) invite.findViewById(R.id.lv_invite);
        idleUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("已邀请1位合作商", text(invite, R.id.tv_invite_num));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("王五", text(row, R.id.tv_disbutor_name));
        assertEquals("2024-03-05 10:00:00", text(row, R.id.tv_invited_date));
        assertEquals("销量2件", text(row, R.id.tv_sale_num));
        assertEquals("¥198.00", text(row, R.id.tv_sale_money));
    }

    @Test
    public void contactServiceShowsTheHotlineAndColoursTheWebsite() throws Exception {
        ContactServiceActivity contact = Robolectric.buildActivity(ContactServiceActivity.class).setup().get();
        TextView site = (TextView) contact.findViewById(R.id.tv_meihe_net);
        Spanned text = (Spanned) site.getText();
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        // Exactly one ForegroundColorSpan is expected. The text between its start and end is
        // compared whole, so a span one character off fails.
        assertEquals(1, spans.length);
        assertEquals("分销商城官方网站", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        contact.findViewById(R.id.iv_back_contact_service).performClick();
        // lets butterknife take clicks again
        ShadowLooper.idleMainLooper();
        assertTrue(contact.isFinishing());
    }
}
