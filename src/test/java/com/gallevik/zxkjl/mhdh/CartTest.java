/*
 * Exercises the cart tab of HomeActivity against the shop server. Tests seed cart lines and
 * browsing history straight into the server's state, open the tab and tap the fragment's views.
 * They then check the rendered rows and totals, and the server's copy of each line through
 * cartLine. Waits go through the cart's loading view or idleUntil, because the app's requests
 * answer asynchronously. Seeding and reading the server's lists take the state's lock, since the
 * server's threads touch the same objects.
 */
package com.gallevik.zxkjl.mhdh;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.widget.EditText;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gallevik.zxkjl.mhdh.activity.CommodityDetailActivity;
import com.gallevik.zxkjl.mhdh.activity.ConfirmOrderActivity;
import com.gallevik.zxkjl.mhdh.activity.HomeActivity;
import com.gallevik.zxkjl.mhdh.activity.LoginActivity;
import com.gallevik.zxkjl.mhdh.xlistview.GridViewWithHeaderAndFooter;
import com.gallevik.zxkjl.mhdh.fragment.FragmentStockCar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;
import shopserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cart (进货车), FragmentStockCar in HomeActivity. */
public class CartTest extends AppTest {

    /** Puts a line into the user's cart as add_car_v1 would. */
    static void line(State.User u, String productId, String skuId, int num, boolean ticked) {
        // The line copies its warehouse and supplier from the seeded SKU, so skuId must name a
        // seeded SKU; otherwise sku() returns null and the next line throws.
        synchronized (server.state()) {
            State.CartItem c = new State.CartItem();
            c.user_id = u.user_id;
            c.product_id = productId;
            c.sku_id = skuId;
            State.Sku k = sku(skuId);
            c.warehouse_id = k.warehouse_id;
            c.supplier_id = k.supplier_id;
            // price stays "0", yet the cart shows SKU prices (3 × 59.00 = 177.00 in the first
            // test), so the totals asserted here do not come from this field.
            c.price = "0";
            c.num = String.valueOf(num);
            c.selected = ticked ? "1" : "0";
            server.state().cart.add(c);
        }
    }

    /**
     * Linear search over every product's SKUs that returns null when no SKU has the id. It takes
     * no lock itself, so callers hold the state's lock, as line() does.
     */
    static State.Sku sku(String skuId) {
        for (State.Product p : server.state().products) {
            for (State.Sku k : p.skus) {
                if (k.sku_id.equals(skuId)) {
                    return k;
                }
            }
        }
        return null;
    }

    /** HomeActivity on its cart tab, with the cart loaded. */
    static HomeActivity openCart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // openHomeFragment only starts HomeActivity, so the started intent is taken back and built
        // into a visible activity.
        HomeActivity.openHomeFragment(app, "1");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().visible().get();
        // Tapping the bottom bar's cart tab makes FragmentStockCar request its lines.
        home.findViewById(R.id.ll_book_home_bottom).performClick();
        settle(home);                                                       // the layout's ¥0.00 stays until the cart comes
        return home;
    }

    /** Waits for the cart's reply to the request just sent (its loading view hides). */
    static void settle(HomeActivity home) throws Exception {
        final View gif = cart(home).findViewById(R.id.gif);
        idleUntil(() -> gif.getVisibility() == View.GONE);
    }

    /** The cart fragment's views (the other tabs reuse some ids). */
    static View cart(HomeActivity home) {
        // Found by the tag it was added under, its class name.
        return home.getFragmentManager().findFragmentByTag(FragmentStockCar.class.getName()).getView();
    }

    static View row(HomeActivity home, int position) {
        ListView list = (ListView) cart(home).findViewById(R.id.lv_stockcar);
        // Builds a fresh row from the adapter with no view to recycle. The view therefore reflects
        // the adapter's current data and listeners, even for a position off screen.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void showsTheLinesByFreightTemplateProductAndSkuWithTheirTotals() throws Exception {
        State.User u = signIn("demo");
        line(u, "1001", "10011", 3, true);
        line(u, "1001", "10012", 1, false);
        line(u, "1003", "10031", 2, false);
        HomeActivity home = openCart();
        // Only the ticked line counts: 3 pieces of 10011 at 59.00 give 177.00 and 3 pieces, while
        // 10012 and 10031 are left out.
        assertEquals("¥177.00", text(cart(home), R.id.tv_commodity_price_total_ahead));
        assertEquals("商品:3件", text(cart(home), R.id.tv_commodity_total_num));
        assertEquals(home.getResources().getColor(R.color.com_ff6800),
                ((ColorDrawable) cart(home).findViewById(R.id.tv_commodity_pay).getBackground()).getColor());
        // The list flattens the cart into rows. Row 0 is a freight-template header, row 1 is
        // product 1001, and rows 2 and 3 are its SKUs 10011 and 10012. 1003 has another template,
        // so it has its own header at row 4 and its product at row 5.
        assertEquals("标准运费", text(row(home, 0), R.id.tv_free_model));
        assertEquals("纯棉圆领T恤", text(row(home, 1), R.id.tv_commodity_title));
        assertEquals("S,红色,华东仓", text(row(home, 2), R.id.tv_size));
        assertEquals("3", text(row(home, 2), R.id.tv_pro_num));
        assertEquals("防风夹克", text(row(home, 5), R.id.tv_commodity_title));
    }

    @Test
    public void anEmptyCartShowsTheBrowsingHistoryAndItsGoShoppingHeaderOpensTheProductsTab() throws Exception {
        State.User u = signIn("demo");
        viewed(u, "1003");
        viewed(u, "1005");
        HomeActivity home = openCart();
        GridViewWithHeaderAndFooter grid = (GridViewWithHeaderAndFooter) cart(home).findViewById(R.id.gv_stock);
        // With n viewed products the grid reports n + 2 cells, with the products from position 2
        // on. Cell 0 carries the go-shopping button.
        idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, cart(home).findViewById(R.id.ll_commodity_detail_bottom).getVisibility());
        View cell = grid.getAdapter().getView(2, null, grid);
        assertEquals("帆布休闲鞋", text(cell, R.id.tv_commodity_title));
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_go_shopping).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The go-shopping header restarts HomeActivity with isEmptyShoppingcar "1000" rather than
        // switching tabs in place.
        assertEquals("1000", next.getStringExtra("isEmptyShoppingcar"));
    }

    @Test
    public void aProductRowOrAHistoryCellOpensTheProductDetail() throws Exception {
        State.User u = signIn("demo");
        viewed(u, "1006");
        line(u, "1001", "10011", 1, true);
        HomeActivity home = openCart();
        ListView list = (ListView) cart(home).findViewById(R.id.lv_stockcar);
        list.performItemClick(row(home, 1), 1, 1);
        assertEquals("1001", shadowOf(home).getNextStartedActivity().getStringExtra("productId"));
        GridViewWithHeaderAndFooter grid = (GridViewWithHeaderAndFooter) cart(home).findViewById(R.id.gv_stock);
        idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        // Position 2 is the first product cell, the only one here. The grid goes by position, so
        // no cell view is passed.
        grid.performItemClick(null, 2, 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(CommodityDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1006", next.getStringExtra("productId"));
    }

    @Test
    public void tickingAGroupAProductOrASkuIsKeptByTheServerAndTheTotalsFollow() throws Exception {
        State.User u = signIn("demo");
        line(u, "1001", "10011", 2, false);
        line(u, "1001", "10012", 1, false);
        line(u, "1003", "10031", 1, true);
        HomeActivity home = openCart();
        // Row 2 is SKU 10011. The tick is sent to the server, and settle waits for the cart's
        // reload.
        row(home, 2).findViewById(R.id.iv_dendsity_white_select).performClick();   // SKU 10011
        settle(home);
        assertEquals("1", cartLine(u, "10011").selected);
        assertEquals("0", cartLine(u, "10031").selected);   // one freight template at a time
        assertEquals("不同运费模板的商品请分开结算", ShadowToast.getTextOfLatestToast());
        // Only 10011 is ticked now, so the total is 2 × 59.00 = 118.00; the 1003 line no longer
        // counts.
        assertEquals("¥118.00", text(cart(home), R.id.tv_commodity_price_total_ahead));
        // Ticking the product row ticks all its SKUs, so 10012 joins and the pieces become 2 + 1 =
        // 3.
        row(home, 1).findViewById(R.id.iv_commodity_select_white).performClick();   // product 1001
        settle(home);
        assertEquals("1", cartLine(u, "10012").selected);
        assertEquals("商品:3件", text(cart(home), R.id.tv_commodity_total_num));
        // The group's orange tick shows while its lines are ticked; tapping it unticks all of them
        // at once, and the total falls to 0.00.
        assertEquals(View.VISIBLE, row(home, 0).findViewById(R.id.iv_free_select_orange).getVisibility());
        row(home, 0).findViewById(R.id.iv_free_select_orange).performClick();   // group 标准运费
        settle(home);
        assertEquals("0", cartLine(u, "10011").selected);
        assertEquals("0", cartLine(u, "10012").selected);
        assertEquals("¥0.00", text(cart(home), R.id.tv_commodity_price_total_ahead));
    }

    @Test
    public void changesAQuantityWithPlusMinusAndThePopupWithinStock() throws Exception {
        State.User u = signIn("demo");
        line(u, "1001", "10011", 2, true);
        line(u, "1003", "10033", 10, false);   // usable_qty 10
        HomeActivity home = openCart();
        // Here rows 2 and 5 are the SKU rows of 10011 and 10033, and rows 0, 1, 3 and 4 are
        // headers and product rows.
        row(home, 2).findViewById(R.id.tv_shoppingcar_add_num).performClick();
        settle(home);
        assertEquals("3", cartLine(u, "10011").num);
        row(home, 2).findViewById(R.id.tv_shoppingcar_subtract_num_pressed).performClick();
        settle(home);
        assertEquals("2", cartLine(u, "10011").num);
        // Back at 2 pieces: 2 × 59.00 = 118.00.
        assertEquals("¥118.00", text(cart(home), R.id.tv_commodity_price_total_ahead));
        row(home, 2).findViewById(R.id.tv_pro_num).performClick();
        // The content view is looked up once; the later taps on the count are expected to show
        // this same view, which the test types into.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.tv_num_sure).performClick();   // unchanged: kept, no complaint
        settle(home);
        assertEquals("2", cartLine(u, "10011").num);
        row(home, 2).findViewById(R.id.tv_pro_num).performClick();
        ((EditText) popup.findViewById(R.id.tv_input_num)).setText("7");
        popup.findViewById(R.id.tv_num_sure).performClick();
        settle(home);
        assertEquals("7", cartLine(u, "10011").num);
        assertEquals("商品:7件", text(cart(home), R.id.tv_commodity_total_num));
        row(home, 5).findViewById(R.id.tv_shoppingcar_add_num).performClick();   // at the stock
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        row(home, 5).findViewById(R.id.tv_pro_num).performClick();
        // The popup's + also stops at the stock, with its own toast text, and the field stays at
        // 10.
        popup.findViewById(R.id.tv_add_num).performClick();
        assertEquals("库存不足！", ShadowToast.getTextOfLatestToast());
        assertEquals("10", ((EditText) popup.findViewById(R.id.tv_input_num)).getText().toString());
        // The refused increases never reach the server, so the line keeps its 10 pieces.
        assertEquals("10", cartLine(u, "10033").num);
    }

    @Test
    public void deletesALineAfterTheConfirmDialog() throws Exception {
        State.User u = signIn("demo");
        line(u, "1001", "10011", 4, true);
        line(u, "1001", "10012", 1, true);
        HomeActivity home = openCart();
        // The bin icon only asks; the dialog's positive button sends the delete.
        row(home, 2).findViewById(R.id.iv_shoppingcar_laji).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("你确定要删除吗?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The server-side removal is awaited first, then the list's reload. Afterwards only the 1
        // piece of 10012 remains.
        idleUntil(() -> cartLine(u, "10011") == null);
        settle(home);
        assertNull(cartLine(u, "10011"));
        assertEquals("商品:1件", text(cart(home), R.id.tv_commodity_total_num));
    }

    @Test
    public void aFailedLoadShowsTheNoNetViewAndATapRetries() throws Exception {
        State.User u = signIn("demo");
        line(u, "1005", "10051", 2, true);
        String base = System.getProperty("shop.server");
        ShopServer gone = ShopServer.start(0);                               // a server that stopped answering
        gone.stop();
        // The app takes the server address from the shop.server property, so pointing it at the
        // stopped server makes the cart load fail.
        System.setProperty("shop.server", gone.baseUrl());
        HomeActivity home;
        try {
            Application app = RuntimeEnvironment.getApplication();
            HomeActivity.openHomeFragment(app, "1");
            home = Robolectric.buildActivity(HomeActivity.class, shadowOf(app).getNextStartedActivity()).setup().visible().get();
            home.findViewById(R.id.ll_book_home_bottom).performClick();
            final View noNet = cart(home).findViewById(R.id.rl_no_net);
            idleUntil(() -> noNet.getVisibility() == View.VISIBLE);
        } finally {
            // Restoring in finally keeps a failed wait from leaving later tests on the dead
            // address; the retry below goes to the live server.
            System.setProperty("shop.server", base);
        }
        cart(home).findViewById(R.id.rl_no_net).performClick();
        settle(home);
        assertEquals(View.GONE, cart(home).findViewById(R.id.rl_no_net).getVisibility());
        // The retry loads the real cart: 2 pieces of 10051 at 89.00 give 178.00.
        assertEquals("¥178.00", text(cart(home), R.id.tv_commodity_price_total_ahead));
    }

    @Test
    public void checkoutSendsTheTickedSkusToConfirmOrderOrAsksForAChoice() throws Exception {
        State.User u = signIn("demo");
        line(u, "1001", "10011", 2, false);
        line(u, "1002", "10021", 1, false);
        HomeActivity home = openCart();
        // Nothing is ticked yet, so the pay button only shows a toast.
        cart(home).findViewById(R.id.tv_commodity_pay).performClick();
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
        row(home, 2).findViewById(R.id.iv_dendsity_white_select).performClick();
        settle(home);
        cart(home).findViewById(R.id.tv_commodity_pay).performClick();
        Intent next = started(home, ConfirmOrderActivity.class);
        // selectNum is the piece count of the ticked lines, here 2 of 10011, and freight_id is the
        // template of their group.
        assertEquals("2", next.getStringExtra("selectNum"));
        assertEquals("1", next.getStringExtra("freight_id"));
        // The products extra is Base64-encoded JSON, which must hold the ticked SKU and not the
        // unticked 10021.
        String json = new String(Base64.decode(next.getStringExtra("products"), Base64.DEFAULT), "UTF-8");
        assertTrue(json, json.contains("\"sku_id\":\"10011\"") && !json.contains("10021"));
    }

    @Test
    public void aCartReloadAfterTheLoginExpiredOpensLogin() throws Exception {
        State.User u = signIn("demo");
        line(u, "1001", "10011", 3, false);
        HomeActivity home = openCart();
        synchronized (server.state()) {
            server.state().tokens.clear();                                  // the login expires
        }
        // The tick's request now carries a token the server no longer knows, and the cart reacts
        // by starting LoginActivity.
        row(home, 2).findViewById(R.id.iv_dendsity_white_select).performClick();
        started(home, LoginActivity.class);
    }

    @Test
    public void theBackArrowClosesTheCartsScreen() throws Exception {
        signIn("demo");
        HomeActivity home = openCart();
        cart(home).findViewById(R.id.iv_back_shoppingcar).performClick();
        assertTrue(home.isFinishing());
    }

    /** The next activity of this class that the screen starts (others it starts are passed over). */
    static Intent started(android.app.Activity from, Class<?> expected) throws Exception {
        // A one-element array lets the lambda keep the intent it found. Each poll consumes one
        // started intent, so intents of other classes are dropped along the way.
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null
                && next[0].getComponent() != null && next[0].getComponent().getClassName().equals(expected.getName()));
        return next[0];
    }

    /**
     * Adds a browsing-history entry for the user; the empty cart lists these in its grid.
     */
    static void viewed(State.User u, String productId) {
        synchronized (server.state()) {
            State.Viewed v = new State.Viewed();
            v.user_id = u.user_id;
            v.product_id = productId;
            server.state().viewed.add(v);
        }
    }

    /**
     * Returns the user's server-side line for that SKU, or null once it is gone; the delete test
     * polls for that null.
     */
    static State.CartItem cartLine(State.User u, String skuId) {
        synchronized (server.state()) {
            for (State.CartItem c : server.state().cart) {
                if (c.user_id.equals(u.user_id) && c.sku_id.equals(skuId)) {
                    return c;
                }
            }
            return null;
        }
    }
}
