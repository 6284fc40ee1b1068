/*
 * Covers the 商品 tab end to end against the shop server. openTab signs in and waits for the first
 * page of 20 rows. The tests then page and reload by calling the list's refresh listener, switch
 * between list and grid, and open the category, sort and brand popups. They also drive the spec
 * panel that adds to the cart or buys at once. Expected rows come from seeded(), so they follow
 * the seed's order, and assertShows polls until the list matches. The home and tab fields are set
 * only by openTab, so each test calls it before any helper reads the list.
 */
package com.gallevik.zxkjl.mhdh;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import android.support.v7.app.AlertDialog;

import com.gallevik.zxkjl.mhdh.activity.CommodityDetailActivity;
import com.gallevik.zxkjl.mhdh.activity.CommoditySearchActivity;
import com.gallevik.zxkjl.mhdh.activity.ConfirmOrderActivity;
import com.gallevik.zxkjl.mhdh.activity.HomeActivity;
import com.gallevik.zxkjl.mhdh.activity.ImagePagerActivity;
import com.gallevik.zxkjl.mhdh.activityseat.ActivityDetailActivity;
import com.gallevik.zxkjl.mhdh.utils.SharePreUtil;
import com.gallevik.zxkjl.mhdh.bean.CommodityClassifyDataBean;
import com.gallevik.zxkjl.mhdh.bean.CommodityListDataBean;
import com.gallevik.zxkjl.mhdh.library.FlowTagLayout;
import com.gallevik.zxkjl.mhdh.fragment.FragmentCommodity;
import com.gallevik.zxkjl.mhdh.library.PullToRefreshBase;
import com.gallevik.zxkjl.mhdh.library.PullToRefreshGridView;
import com.gallevik.zxkjl.mhdh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import shopserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 商品 tab (FragmentCommodity): list, grid, filters, sorts, brands, the spec panel. */
public class CatalogueListTest extends AppTest {

    private HomeActivity home;
    private View tab;

    /** Signs in, opens HomeActivity on the 商品 tab and waits for the first page. */
    private void openTab() throws Exception {
        signIn("demo");
        Application app = RuntimeEnvironment.getApplication();
        HomeActivity.openCommpdityFragment(app, "1000");
        home = Robolectric.buildActivity(HomeActivity.class, shadowOf(app).getNextStartedActivity()).setup().visible().get();
        home.findViewById(R.id.ll_commodity_home_bottom).performClick();
        // The tab's views come from the fragment found by its class-name tag, so ids are looked up
        // inside this tab only.
        tab = home.getFragmentManager().findFragmentByTag(FragmentCommodity.class.getName()).getView();
        // The first page has landed once the adapter exists and has rows.
        idleUntil(() -> list().getAdapter() != null && list().getAdapter().getCount() > 0);
    }

    private ListView list() {
        // The pull-to-refresh wrapper holds the real ListView, and rows and clicks go to that
        // inner list.
        return ((PullToRefreshListView) tab.findViewById(R.id.lv_ptr_commodity)).getRefreshableView();
    }

    private List<CommodityListDataBean> rows() {
        List<CommodityListDataBean> l = new ArrayList<CommodityListDataBean>();
        for (int i = 0; i < list().getAdapter().getCount(); i++) {
            // Items are the adapter's beans, so ids, names and prices are read from the data
            // behind the rows rather than from their text.
            l.add((CommodityListDataBean) list().getAdapter().getItem(i));
        }
        return l;
    }

    /** The ids of the seeded products that pass the test, in seed order. */
    static List<String> seeded(Predicate<State.Product> test) {
        List<String> l = new ArrayList<String>();
        // Read under the state's lock because the server's threads share it. The seed order is
        // also the order the unsorted list is expected in.
        synchronized (server.state()) {
            for (State.Product p : server.state().products) {
                if (test.test(p)) {
                    l.add(p.product_id);
                }
            }
        }
        return l;
    }

    private List<String> shownIds() {
        List<String> l = new ArrayList<String>();
        for (CommodityListDataBean b : rows()) {
            l.add(b.getProduct_id());
        }
        return l;
    }

    /** Waits until the list shows exactly these products (in this order). */
    private void assertShows(List<String> ids) throws Exception {
        try {
            // idleUntil keeps polling until the ids match. If it gives up with an AssertionError,
            // assertEquals repeats the comparison so the failure shows both lists.
            idleUntil(() -> shownIds().equals(ids));
        } catch (AssertionError e) {
            assertEquals(ids, shownIds());
        }
    }

    static View popup() {
        // Returns the most recent popup, so an older popup keeps coming back until a newer one
        // opens; openPanel waits for that change.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    static void tapItem(ListView lv, int position) {
        // The row view is built fresh from the adapter, and the position is passed as both
        // position and id.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
    }

    /** The names of the rows the list shows. */
    private List<String> names() {
        List<String> l = new ArrayList<String>();
        for (int i = 0; i < list().getAdapter().getCount(); i++) {
            l.add(((CommodityListDataBean) list().getAdapter().getItem(i)).getProduct_name());
        }
        return l;
    }

    /** The pull the user makes: the list's own refresh listener, down (reload) or up (next page). */
    static void pull(PullToRefreshBase<?> view, boolean down) throws Exception {
        // The listener sits in a private field of PullToRefreshBase, so it is read by reflection
        // and called directly instead of simulating a drag.
        Field f = PullToRefreshBase.class.getDeclaredField("onRefreshListener2");
        f.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2 l = (PullToRefreshBase.OnRefreshListener2) f.get(view);
        // Either call goes straight into the fragment's handler, so the caller waits for the reply
        // itself.
        if (down) {
            l.onPullDownToRefresh(view);
        } else {
            l.onPullUpToRefresh(view);
        }
    }

    @Test
    public void listShowsRowsPagesAndReloads() throws Exception {
        openTab();
        int all = server.state().products.size();
        // The seed must hold more than one page of 20 for the paging check to mean anything.
        assertTrue(all > 20);
        assertEquals(20, list().getAdapter().getCount());
        View row = list().getAdapter().getView(0, null, list());
        assertEquals("纯棉圆领T恤", ((TextView) row.findViewById(R.id.tv_commodity_title)).getText().toString());
        assertEquals("¥59", ((TextView) row.findViewById(R.id.tv_commodity_order_price_head)).getText().toString());
        assertEquals("¥129.00", ((TextView) row.findViewById(R.id.tv_commodity_market_price)).getText().toString());
        assertEquals("已售320件", ((TextView) row.findViewById(R.id.tv_commodity_sale_num)).getText().toString());
        assertEquals("库存130件", ((TextView) row.findViewById(R.id.tv_commodity_kucun)).getText().toString());
        // Pulling up appends the rest of the products; waiting for the full count means the seed
        // fits in two pages.
        pull((PullToRefreshBase<?>) tab.findViewById(R.id.lv_ptr_commodity), false);
        idleUntil(() -> list().getAdapter().getCount() == all);
        // Pulling down reloads from scratch and drops back to the first 20.
        pull((PullToRefreshBase<?>) tab.findViewById(R.id.lv_ptr_commodity), true);
        idleUntil(() -> list().getAdapter().getCount() == 20);
        assertEquals(View.GONE, tab.findViewById(R.id.rl_no_data).getVisibility());
    }

    @Test
    public void switchesBetweenListAndGrid() throws Exception {
        openTab();
        PullToRefreshGridView grid = (PullToRefreshGridView) tab.findViewById(R.id.gv_ptr_commodity);
        // The switch shows the grid with the same 20 rows and hides the list, and the other switch
        // reverses it.
        tab.findViewById(R.id.iv_listview_switch).performClick();
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.lv_ptr_commodity).getVisibility());
        assertEquals(20, grid.getRefreshableView().getAdapter().getCount());
        tab.findViewById(R.id.iv_gridview_switch).performClick();
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.lv_ptr_commodity).getVisibility());
    }

    @Test
    public void categoryFilterShowsTheChosenCategory() throws Exception {
        openTab();
        // A second page is loaded first, so the checks below show that the filter replaces the
        // list instead of appending to it.
        pull((PullToRefreshBase<?>) tab.findViewById(R.id.lv_ptr_commodity), false);
        idleUntil(() -> list().getAdapter().getCount() > 20);
        tab.findViewById(R.id.ll_classify_down).performClick();
        ListView left = (ListView) popup().findViewById(R.id.lv_classify_left);
        // Left holds 全部 plus three top categories. Once 服装 is chosen, right holds its own 全部 at 0
        // and two sub-categories, with 12 at position 2.
        idleUntil(() -> left.getAdapter() != null && left.getAdapter().getCount() == 4);
        assertEquals("全部", ((CommodityClassifyDataBean) left.getAdapter().getItem(0)).getCat_name());
        assertEquals("服装", ((CommodityClassifyDataBean) left.getAdapter().getItem(1)).getCat_name());
        ListView right = (ListView) popup().findViewById(R.id.lv_classify_right);
        tapItem(left, 1);
        idleUntil(() -> right.getAdapter() != null && right.getAdapter().getCount() == 3);
        // Choosing 服装 alone already filters, and it covers both sub-categories 11 and 12.
        List<String> clothes = seeded(p -> p.cat_id.equals("11") || p.cat_id.equals("12"));
        assertShows(clothes);
        tapItem(right, 2);
        assertShows(seeded(p -> p.cat_id.equals("12")));
        // right 全部: the whole top category, and a reload keeps it
        tab.findViewById(R.id.ll_classify_down).performClick();
        idleUntil(() -> left.getAdapter().getCount() == 4);
        tapItem(right, 0);
        assertShows(clothes);
        pull((PullToRefreshBase<?>) tab.findViewById(R.id.lv_ptr_commodity), true);
        // The reload gets time to come back before the check, so a reload that dropped the filter
        // would show here.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertShows(clothes);
        tab.findViewById(R.id.ll_classify_down).performClick();
        idleUntil(() -> left.getAdapter().getCount() == 4);
        // Left 全部 clears the category and brings back the first 20 of the whole seed.
        tapItem(left, 0);
        assertShows(seeded(p -> true).subList(0, 20));
    }

    @Test
    public void sortsReorderTheList() throws Exception {
        openTab();
        tab.findViewById(R.id.ll_sort_down).performClick();
        ListView sorts = (ListView) popup().findViewById(R.id.lv_commodity_sort);
        // Sort entry 4 filters rather than orders: only products with is_new "1" stay.
        tapItem(sorts, 4);
        assertShows(seeded(p -> "1".equals(p.is_new)));
        // The names only label a failing assertion; popup entry i is expected to give the order
        // inOrder checks for sort i.
        String[] orders = {"sale_num_down", "sale_num_up", "price_up", "price_down"};
        for (int i = 0; i < 4; i++) {
            tab.findViewById(R.id.ll_sort_down).performClick();
            tapItem((ListView) popup().findViewById(R.id.lv_commodity_sort), i);
            final int sort = i;
            // Each sort reloads the first page, so the wait needs 20 rows in the right order, not
            // just a reorder of the old rows.
            idleUntil(() -> list().getAdapter().getCount() == 20 && inOrder(rows(), sort));
            assertTrue(orders[i], inOrder(rows(), i));
        }
    }

    /** Sorts 0-3: sales high to low, low to high, price low to high, high to low. */
    private static boolean inOrder(List<CommodityListDataBean> rows, int sort) {
        // Walks neighbouring pairs: sorts 0 and 1 compare sale_num, and sorts 2 and 3 compare
        // discount_price. Sorts 0 and 3 fail on a rise and sorts 1 and 2 on a fall, while equal
        // values pass. For example, prices 59 then 45 fail sort 2 because 59 > 45. Fewer than two
        // rows always pass.
        for (int i = 1; i < rows.size(); i++) {
            double a = Double.parseDouble(sort < 2 ? rows.get(i - 1).getSale_num() : rows.get(i - 1).getDiscount_price());
            double b = Double.parseDouble(sort < 2 ? rows.get(i).getSale_num() : rows.get(i).getDiscount_price());
            if (sort == 0 || sort == 3 ? a < b : a > b) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void brandsFilterTheListUntilCleared() throws Exception {
        openTab();
        tab.findViewById(R.id.ll_more_select_down).performClick();
        View brands = popup();
        FlowTagLayout tags = (FlowTagLayout) brands.findViewById(R.id.select_flow_layout);
        // The brand popup's flow layout holds three tags, and the filtered lists show tags 0 and 2
        // as brands 591 and 593.
        idleUntil(() -> tags.getChildCount() == 3);
        // Tags toggle, and select_sure applies the chosen set in one reload.
        tags.getChildAt(0).performClick();
        tags.getChildAt(2).performClick();
        brands.findViewById(R.id.select_sure).performClick();
        assertShows(seeded(p -> p.brand_id.equals("591") || p.brand_id.equals("593")));
        TextView label = (TextView) tab.findViewById(R.id.tv_select);
        // While a brand filter is on, the label takes color_EA3C18; clearing it returns the label
        // to color_999999.
        assertEquals(home.getResources().getColor(R.color.color_EA3C18), label.getCurrentTextColor());
        tab.findViewById(R.id.ll_more_select_down).performClick();
        // A second tap on tag 0 unchooses it, leaving brand 593 alone.
        tags.getChildAt(0).performClick();
        brands.findViewById(R.id.select_sure).performClick();
        assertShows(seeded(p -> p.brand_id.equals("593")));
        // nothing matches 外套 of 海风: the no-data panel
        tab.findViewById(R.id.ll_classify_down).performClick();
        ListView left = (ListView) popup().findViewById(R.id.lv_classify_left);
        ListView right = (ListView) popup().findViewById(R.id.lv_classify_right);
        idleUntil(() -> left.getAdapter() != null && left.getAdapter().getCount() == 4);
        tapItem(left, 1);
        settle(); // the top category's own reload lands before the sub-category's
        idleUntil(() -> right.getAdapter() != null && right.getAdapter().getCount() == 3);
        tapItem(right, 2);
        // An empty result shows rl_no_data, and the adapter is left with no rows rather than the
        // previous page.
        idleUntil(() -> tab.findViewById(R.id.rl_no_data).getVisibility() == View.VISIBLE);
        assertEquals(0, list().getAdapter().getCount());
        tab.findViewById(R.id.ll_more_select_down).performClick();
        // Clearing and confirming drops the brands but keeps the category, so category 12's
        // products come back and the panel hides.
        brands.findViewById(R.id.select_clear).performClick();
        brands.findViewById(R.id.select_sure).performClick();
        assertShows(seeded(p -> p.cat_id.equals("12")));
        assertEquals(View.GONE, tab.findViewById(R.id.rl_no_data).getVisibility());
        assertEquals(home.getResources().getColor(R.color.color_999999), label.getCurrentTextColor());
    }

    @Test
    public void aRowOpensTheDetail() throws Exception {
        openTab();
        // Row 2 is product 1003 in seed order, and its detail is opened with flag "1".
        list().performItemClick(list().getAdapter().getView(2, null, list()), 2, 2);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(CommodityDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1003", started.getStringExtra("productId"));
        assertEquals("1", started.getStringExtra("flag"));
    }

    /** The next activity the app starts from this one (dialog buttons click through the looper). */
    static Intent startedBy(Activity from) throws Exception {
        Intent[] started = new Intent[1];
        // Unlike CartTest.started, the first started activity of any class ends the wait.
        idleUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Taps the row's cart icon and waits for the spec panel; returns the panel. */
    private View openPanel(int row) throws Exception {
        // The popup shown before the tap is remembered, so the wait ends only when a new popup,
        // the spec panel, has opened.
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        list().getAdapter().getView(row, null, list()).findViewById(R.id.iv_commodity_shopping_car).performClick();
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before);
        return popup();
    }

    /** Taps + on a row of the spec panel's list. */
    static void plus(ListView specs, int row) {
        // Each call builds a new row view from the adapter, so the tap acts on the adapter's
        // current quantity for that spec.
        specs.getAdapter().getView(row, null, specs).findViewById(R.id.tv_commodity_add_num).performClick();
    }

    /** Taps − on a row of the spec panel's list. */
    static void sub(ListView specs, int row) {
        specs.getAdapter().getView(row, null, specs).findViewById(R.id.tv_commodity_subtract_num_black).performClick();
    }

    static String qty(ListView specs, int row) {
        // Read from a freshly built row, the text is the quantity the adapter holds, including any
        // cut to stock.
        return ((EditText) specs.getAdapter().getView(row, null, specs).findViewById(R.id.tv_commodity_num)).getText().toString();
    }

    /**
     * Linear search that returns null when the id is absent and takes no lock; the renaming test
     * calls it inside the state's lock.
     */
    static State.Sku sku(String id) {
        for (State.Product p : server.state().products) {
            for (State.Sku k : p.skus) {
                if (k.sku_id.equals(id)) {
                    return k;
                }
            }
        }
        return null;
    }

    /** The pieces of this SKU in the user's cart on the server ("0" when none). */
    static String inCart(State.User u, String skuId) {
        // Returns the server's string count, and a missing line reads as "0".
        synchronized (server.state()) {
            for (State.CartItem c : server.state().cart) {
                if (c.user_id.equals(u.user_id) && c.sku_id.equals(skuId)) {
                    return c.num;
                }
            }
        }
        return "0";
    }

    @Test
    public void cartIconAddsTheChosenSpecsToTheCart() throws Exception {
        openTab();
        // The signed-in user is found on the server by the token the app stored under "token".
        State.User u = server.state().userByToken(SharePreUtil.getString(home, "token", "token"));
        View panel = openPanel(0);
        assertEquals("纯棉圆领T恤", ((TextView) panel.findViewById(R.id.tv_shoppingcar_title)).getText().toString());
        ListView specs = (ListView) panel.findViewById(R.id.lv_shoppingcar_home);
        // Product 1001 has three specs; the third has no stock and shows the sold-out overlay, so
        // it is never tapped.
        assertEquals(3, specs.getAdapter().getCount());
        View soldOut = specs.getAdapter().getView(2, null, specs);
        assertEquals(View.VISIBLE, soldOut.findViewById(R.id.rl_no_kucun).getVisibility());
        // Two taps on spec 0 and one on spec 1 choose 2 of 10011 and 1 of 10012, so the badge
        // later reads their sum, 3.
        plus(specs, 0);
        plus(specs, 0);
        plus(specs, 1);
        panel.findViewById(R.id.tv_add_shoppingcar).performClick();
        idleUntil(() -> "加入进货车成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", inCart(u, "10011"));
        assertEquals("1", inCart(u, "10012"));
        TextView badge = (TextView) home.findViewById(R.id.tv_shopcarNum);
        idleUntil(() -> "3".equals(badge.getText().toString()));
        assertEquals(View.VISIBLE, badge.getVisibility());
        // a product in a running seat activity offers the activity instead
        Dialog before = ShadowDialog.getLatestDialog();
        list().getAdapter().getView(5, null, list()).findViewById(R.id.iv_commodity_shopping_car).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != before);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("此商品正在参加席位活动,是否查看活动？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The positive button leads to ActivityDetailActivity for seat 1.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent started = startedBy(home);
        assertEquals(ActivityDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1", started.getStringExtra("seat_id"));
    }

    @Test
    public void specPanelKeepsToStockAndShowsRefusals() throws Exception {
        openTab();
        View panel = openPanel(0);
        ListView specs = (ListView) panel.findViewById(R.id.lv_shoppingcar_home);
        panel.findViewById(R.id.tv_add_shoppingcar).performClick();
        assertEquals("请先选择规格", ShadowToast.getTextOfLatestToast());
        ((EditText) specs.getAdapter().getView(1, null, specs).findViewById(R.id.tv_commodity_num)).setText("500");
        assertEquals("80", qty(specs, 1));
        // At the stock, + refuses with a toast and keeps 80.
        plus(specs, 1);
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        assertEquals("80", qty(specs, 1));
        // the server refuses (the size was taken off meanwhile): its error_info shows
        synchronized (server.state()) {
            // Renamed inside the lock, so the server no longer knows 10012 when the 80 chosen
            // pieces are sent.
            sku("10012").sku_id = "gone";
        }
        try {
            panel.findViewById(R.id.tv_add_shoppingcar).performClick();
            idleUntil(() -> "商品不存在".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // The id is put back in finally, because the seed is shared and later code expects
            // 10012.
            synchronized (server.state()) {
                sku("gone").sku_id = "10012";
            }
        }
    }

    @Test
    public void searchBarCartIconPictureAndRetry() throws Exception {
        openTab();
        // Both the search bar and the search icon open CommoditySearchActivity, and the bar passes
        // flag "1".
        tab.findViewById(R.id.ll_search).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(CommoditySearchActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1", started.getStringExtra("flag"));
        tab.findViewById(R.id.iv_commodity_search).performClick();
        assertEquals(CommoditySearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The sort arrow must open a new popup holding the sort list, checked by reference against
        // the last popup.
        tab.findViewById(R.id.iv_sort_down).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != shown);
        assertTrue(popup().findViewById(R.id.lv_commodity_sort) != null);
        // The cart icon restarts HomeActivity with isShoppingcar "2".
        tab.findViewById(R.id.iv_shopping_car).performClick();
        started = shadowOf(home).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("2", started.getStringExtra("isShoppingcar"));
        View panel = openPanel(0);
        // The spec panel's picture opens ImagePagerActivity with the product's image URLs.
        panel.findViewById(R.id.iv_commodity_show_pic).performClick();
        started = shadowOf(home).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getStringArrayListExtra("image_urls").get(0).endsWith("/img/p1001.png"));
        // no net: the panel shows; a tap on it retries
        String base = System.getProperty("shop.server");
        // With shop.server on an address where the connection fails, the reload fails and the
        // no-net panel shows; finally restores the property before the retry.
        System.setProperty("shop.server", "http://127.0.0.1:1");
        try {
            pull((PullToRefreshBase<?>) tab.findViewById(R.id.lv_ptr_commodity), true);
            idleUntil(() -> tab.findViewById(R.id.rl_no_net).getVisibility() == View.VISIBLE);
        } finally {
            System.setProperty("shop.server", base);
        }
        // The tap retries with the restored address and loads the first 20 rows again.
        tab.findViewById(R.id.rl_no_net).performClick();
        idleUntil(() -> tab.findViewById(R.id.rl_no_net).getVisibility() == View.GONE);
        assertEquals(20, list().getAdapter().getCount());
    }

    @Test
    public void buyNowOpensTheConfirmOrderWithItsFreightGroup() throws Exception {
        openTab();
        // On row 7's panel, one piece of spec 0 and two of spec 2 make the selectNum of 3; spec 2
        // is SKU 10083.
        View panel = openPanel(7);
        ListView specs = (ListView) panel.findViewById(R.id.lv_shoppingcar_home);
        plus(specs, 0);
        plus(specs, 2);
        plus(specs, 2);
        panel.findViewById(R.id.tv_buy_now).performClick();
        Intent started = startedBy(home);
        assertEquals(ConfirmOrderActivity.class.getName(), started.getComponent().getClassName());
        // Buy now skips the cart and opens ConfirmOrderActivity with the group's freight_id and
        // the chosen specs as Base64 JSON.
        assertEquals("1", started.getStringExtra("freight_id"));
        assertEquals("3", started.getStringExtra("selectNum"));
        String json = new String(android.util.Base64.decode(started.getStringExtra("products"), android.util.Base64.DEFAULT), "UTF-8");
        assertTrue(json, json.contains("\"sku_id\":\"10083\"") && json.contains("\"num\":\"2\""));
    }
}
