/*
 * Robolectric tests that sign in as "demo", give that user a store and drive the 推广 tab of
 * StoreActivity through paging, the grid switch, category, sort and brand filters, on and off
 * sale, the share sheet, the QR poster and search. Expected lists come from the test server's
 * state, read under its lock and sorted the same way the app is asked to sort, so the assertions
 * follow the seeded data instead of fixed lists. Most checks wait with idleUntil, because loads
 * finish asynchronously. The static helpers here are also used by StoreShelfTest.
 */
package com.gallevik.zxkjl.mhdh;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.gallevik.zxkjl.mhdh.activity.CommoditySearchActivity;
import com.gallevik.zxkjl.mhdh.activity.StoreActivity;
import com.gallevik.zxkjl.mhdh.activitystore.StoreShareActivity;
import com.gallevik.zxkjl.mhdh.activitystore.ProductQRCodeActivity;
import com.gallevik.zxkjl.mhdh.activitystore.StoreDetailActivity;
import com.gallevik.zxkjl.mhdh.bean.CommodityListDataBean;
import com.gallevik.zxkjl.mhdh.fragmentstore.StoreShareFragment;
import com.gallevik.zxkjl.mhdh.library.FlowTagLayout;
import com.gallevik.zxkjl.mhdh.library.PullToRefreshBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import shopserver.State;

import static com.gallevik.zxkjl.mhdh.StoreTest.ownStore;
import static com.gallevik.zxkjl.mhdh.StoreTest.shareTo;
import static com.gallevik.zxkjl.mhdh.StoreTest.tab;
import static com.gallevik.zxkjl.mhdh.StoreTest.text;
import static com.gallevik.zxkjl.mhdh.StoreWalletTest.pullUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The store's products: the 推广 tab, on and off sale, sharing, the QR poster, search. */
public class StoreProductsTest extends AppTest {

    /** The 推广 tab of a store, once its first page shows. */
    static View promoteTab(StoreActivity[] store) throws Exception {
        // The activity goes into the one-element array so the caller gets the tab view and can
        // still read the intents this activity starts.
        store[0] = Robolectric.buildActivity(StoreActivity.class).setup().get();
        // The bottom item switches to the promote fragment, and tab() then finds it by class.
        store[0].findViewById(R.id.ll_commodity_home_bottom).performClick();
        final View tab = tab(store[0], StoreShareFragment.class).getView();
        // The adapter is null until the first load, hence the null check; 20 is the first page,
        // which the later paging checks rely on.
        idleUntil(() -> rows(tab, R.id.lv_ptr_commodity).getAdapter() != null
                && rows(tab, R.id.lv_ptr_commodity).getAdapter().getCount() == 20);
        return tab;
    }

    /**
     * The pull-to-refresh wrapper's generic type is erased, so the cast cannot be checked; the
     * same helper unwraps both the list and the grid.
     */
    @SuppressWarnings("unchecked")
    static AbsListView rows(View root, int id) {
        return ((PullToRefreshBase<AbsListView>) root.findViewById(id)).getRefreshableView();
    }

    /**
     * Returns product ids in adapter order, for comparison with expected(); every item must be a
     * CommodityListDataBean, and an empty adapter gives an empty list.
     */
    static List<String> ids(AdapterView<?> list) {
        List<String> l = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            l.add(((CommodityListDataBean) list.getAdapter().getItem(i)).getProduct_id());
        }
        return l;
    }

    /** The products of the server that pass the filter, by ascending discount price. */
    static List<String> expected(java.util.function.Predicate<State.Product> keep) {
        // Filtering happens under the server state's lock so the product list cannot change during
        // the loop.
        List<State.Product> l = new ArrayList<State.Product>();
        synchronized (server.state()) {
            for (State.Product p : server.state().products) {
                if (keep.test(p)) {
                    l.add(p);
                }
            }
        }
        // Prices are compared as BigDecimal, not as text: "59.00" against "199.00" would sort 199
        // first as a string, but 59 < 199 here. List.sort is stable, so equal prices keep the
        // server's order.
        l.sort(Comparator.comparing((State.Product p) -> new BigDecimal(p.discount_price)));
        List<String> ids = new ArrayList<String>();
        for (State.Product p : l) {
            ids.add(p.product_id);
        }
        return ids;
    }

    /**
     * Gives the content of the most recently shown popup window, so it has to be called right
     * after the click that opens the popup.
     */
    static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * Builds a fresh row view and passes the position as both position and id, which fires the
     * list's item-click listener.
     */
    static void clickItem(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The row of the product in the list (its view as the adapter makes it). */
    static View row(AdapterView<?> list, String productId) {
        // indexOf gives -1 for a product that is not loaded; the assert reports which id is
        // missing instead of failing inside getView.
        int i = ids(list).indexOf(productId);
        assertTrue(productId + " listed", i >= 0);
        // The view is built fresh by the adapter, so clicks on its buttons reach the listeners the
        // adapter sets, without the row being laid out on screen.
        return list.getAdapter().getView(i, null, list);
    }

    /**
     * Checks the server, not the UI: a product is on sale for the user when an agent_products
     * entry pairs the two ids.
     */
    static boolean onSale(State.User u, String productId) {
        synchronized (server.state()) {
            for (State.AgentProduct a : server.state().agent_products) {
                if (a.user_id.equals(u.user_id) && a.product_id.equals(productId)) {
                    return true;
                }
            }
            return false;
        }
    }

    @Test
    public void promoteTabListsPagesFiltersAndSwitchesToTheGrid() throws Exception {
        // Each test signs in and owns a store before building the activity, so the first load
        // already sees the store.
        ownStore(signIn("demo"));
        StoreActivity[] store = new StoreActivity[1];
        final View tab = promoteTab(store);
        final AbsListView list = rows(tab, R.id.lv_ptr_commodity);
        View first = row(list, "1001");
        assertEquals("纯棉圆领T恤", text(first, R.id.tv_commodity_title));
        assertEquals("¥99.00 / ", text(first, R.id.tv_commodity_market_price));
        assertEquals("赚¥ 10.00", text(first, R.id.tv_comcommission));
        assertEquals("库存130", text(first, R.id.tv_kucun));
        // A visible tv_sold_out (the 下架 button) marks the row as on sale; the on/off-sale test
        // shows the two buttons swap.
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_sold_out).getVisibility());
        // A single pull-up must bring the count to the whole catalogue, so the seeded products
        // have to fit into two pages.
        pullUp((PullToRefreshBase<AbsListView>) tab.findViewById(R.id.lv_ptr_commodity));
        final int all = server.state().products.size();
        idleUntil(() -> list.getAdapter().getCount() == all);

        // to the grid: page 1 again, not page 1 after the two pages
        tab.findViewById(R.id.iv_listview_switch).performClick();
        // The grid is a separate view, and switching reloads it from page 1.
        final AbsListView grid = rows(tab, R.id.gv_ptr_commodity);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.gv_ptr_commodity).getVisibility());
        idleUntil(() -> grid.getAdapter().getCount() == 20);
        // Running the looper once more and asserting again checks that no late callback appends
        // the second page to the grid.
        ShadowLooper.idleMainLooper();
        assertEquals(20, grid.getAdapter().getCount());

        // 分类 服装 (its sub-categories too), sorted by price, then brand 山野
        tab.findViewById(R.id.ll_classify_down).performClick();
        final ListView left = (ListView) popup().findViewById(R.id.lv_classify_left);
        // The category popup loads its entries asynchronously; position 1 is the category whose
        // ids are listed next.
        idleUntil(() -> left.getAdapter() != null && left.getAdapter().getCount() == 4);
        clickItem(left, 1);
        // Category 1 with its sub-categories 11 and 12; the count is checked first, and the order
        // only after the sort is chosen.
        final List<String> clothes = expected(p -> java.util.Arrays.asList("1", "11", "12").contains(p.cat_id));
        idleUntil(() -> grid.getAdapter().getCount() == clothes.size());
        tab.findViewById(R.id.ll_sort_down).performClick();
        // The third sort entry must yield ascending discount price, the order expected() produces.
        clickItem((ListView) popup().findViewById(R.id.lv_commodity_sort), 2);
        idleUntil(() -> ids((AdapterView<?>) grid).equals(clothes));
        tab.findViewById(R.id.ll_more_select_down).performClick();
        final View brands = popup();
        final FlowTagLayout flow = (FlowTagLayout) brands.findViewById(R.id.select_flow_layout);
        // The first of the three brand tags must be brand "591" for the filtered expectation to
        // match.
        idleUntil(() -> flow.getChildCount() == 3);
        flow.getChildAt(0).performClick();
        brands.findViewById(R.id.select_sure).performClick();
        final List<String> mountain = expected(p -> clothes.contains(p.product_id) && p.brand_id.equals("591"));
        idleUntil(() -> ids((AdapterView<?>) grid).equals(mountain));

        // a product opens its store detail
        clickItem(grid, 0);
        Intent detail = shadowOf(store[0]).getNextStartedActivity();
        assertEquals(StoreDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(mountain.get(0), detail.getStringExtra("productId"));
        assertEquals("1", detail.getStringExtra("flag"));
    }

    @Test
    public void putOnSaleFromARowThenShareItAndTakeItOff() throws Exception {
        State.User u = signIn("demo");
        ownStore(u);
        final View tab = promoteTab(new StoreActivity[1]);
        final AbsListView list = rows(tab, R.id.lv_ptr_commodity);
        // 1003 starts off sale, so its share icon only gives a toast and sends no request.
        View row = row(list, "1003");
        assertFalse(onSale(u, "1003"));
        row.findViewById(R.id.iv_commodity_shopping_car).performClick();
        assertEquals("该商品未上架，需要上架才能分享!", ShadowToast.getTextOfLatestToast());
        row.findViewById(R.id.tv_putaway).performClick();
        idleUntil(() -> "上架成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(onSale(u, "1003"));
        // The view fetched before the click updates in place: 下架 appears and 上架 disappears.
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_sold_out).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.tv_putaway).getVisibility());
        // the row shares at once
        row.findViewById(R.id.iv_commodity_shopping_car).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The share sheet opens directly and shows the commission for 1003.
        assertEquals("赚佣金:¥30.00", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_share_label));
        ShadowDialog.getLatestDialog().dismiss();
        row.findViewById(R.id.tv_sold_out).performClick();
        idleUntil(() -> "下架成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(onSale(u, "1003"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_putaway).getVisibility());
    }

    @Test
    public void shareAProductToEachTargetOfTheSheet() throws Exception {
        State.User u = signIn("demo");
        ownStore(u);
        StoreActivity[] store = new StoreActivity[1];
        final View tab = promoteTab(store);
        View row = row(rows(tab, R.id.lv_ptr_commodity), "1001");
        // Pictures are counted before sharing, so only the files added by the download target are
        // measured.
        int before = pictures();
        // Pairs of sheet entry and expected toast; the fourth entry fails with its install prompt
        // because no package is installed yet.
        String[][] targets = {{"微信好友", "微信分享成功"}, {"朋友圈", "朋友圈分享成功"}, {"短信", "短信分享成功"},
                {"QQ好友", "请先安装手机QQ"}, {"复制链接", "已复制到剪切板"}, {"下载商品图", "下载图片成功"}};
        for (final String[] t : targets) {
            // The sheet is reopened for each target before the entry is chosen.
            row.findViewById(R.id.iv_commodity_shopping_car).performClick();
            idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            shareTo(t[0]);
            idleUntil(() -> t[1].equals(ShadowToast.getTextOfLatestToast()));
        }
        ClipboardManager cm = (ClipboardManager) store[0].getSystemService(Context.CLIPBOARD_SERVICE);
        String link = cm.getPrimaryClip().getItemAt(0).getText().toString();
        // The copied link is base URL + "/page/store" + user id + "_" + product id + ".html".
        assertEquals(server.baseUrl() + "/page/store" + u.user_id + "_1001.html", link);
        synchronized (server.state()) {
            // The server stored a page under the same key, and the page contains the product
            // title.
            assertTrue(server.state().pages.get("store" + u.user_id + "_1001").contains("纯棉圆领T恤"));
        }
        // the product's four pictures went to the gallery
        assertEquals(before + 4, pictures());
        // with QQ installed, QQ shares too
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq());
        row.findViewById(R.id.iv_commodity_shopping_car).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        shareTo("QQ空间");
        idleUntil(() -> "QQ空间分享成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    static int pictures() {
        // listFiles returns null when the Pictures directory does not exist yet, which is counted
        // as 0.
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        return saved == null ? 0 : saved.length;
    }

    static android.content.pm.PackageInfo qq() {
        // Only the package name is set, which is enough for the shadow package manager to report
        // the package as installed.
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = "com.tencent.mobileqq";
        return info;
    }

    @Test
    public void qrPosterFromTheShareSheet() throws Exception {
        State.User u = signIn("demo");
        ownStore(u);
        StoreActivity[] store = new StoreActivity[1];
        final View tab = promoteTab(store);
        row(rows(tab, R.id.lv_ptr_commodity), "1004").findViewById(R.id.iv_commodity_shopping_car).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        shareTo("查看二维码");
        // next() returns the started activity of the given class, built from the intent that
        // store[0] started.
        final ProductQRCodeActivity poster = next(store[0], ProductQRCodeActivity.class);
        final View root = poster.getWindow().getDecorView();
        // The poster loads asynchronously, so the test waits for the name before checking price
        // and shop.
        idleUntil(() -> text(root, R.id.tv_product_name).equals("轻量跑步鞋"));
        assertEquals("¥399.00", text(root, R.id.tv_product_price));
        assertEquals("张三的店铺", text(root, R.id.tv_shop_name));
    }

    @Test
    public void searchFromThePromoteTabListsFiltersAndShares() throws Exception {
        State.User u = signIn("demo");
        ownStore(u);
        StoreActivity[] store = new StoreActivity[1];
        final View tab = promoteTab(store);
        tab.findViewById(R.id.tv_commodity_search).performClick();
        CommoditySearchActivity search = next(store[0], CommoditySearchActivity.class);
        ((EditText) search.findViewById(R.id.et_commocity_search)).setText("T恤");
        search.findViewById(R.id.iv_commocity_search).performClick();
        // The results open in StoreShareActivity, which uses the same list layout ids as the
        // promote tab.
        final StoreShareActivity found = next(search, StoreShareActivity.class);
        final AbsListView list = rows(found.getWindow().getDecorView(), R.id.lv_ptr_commodity);
        final List<String> shirts = expected(p -> p.product_name.contains("T恤"));
        // The count is checked before sorting; ids are compared only after sort entry 2 is chosen.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == shirts.size());
        // sorted by price within the search
        found.findViewById(R.id.ll_sort_down).performClick();
        clickItem((ListView) popup().findViewById(R.id.lv_commodity_sort), 2);
        idleUntil(() -> ids((AdapterView<?>) list).equals(shirts));
        row(list, "1001").findViewById(R.id.iv_commodity_shopping_car).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        shareTo("复制链接");
        ClipboardManager cm = (ClipboardManager) found.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(server.baseUrl() + "/page/store" + u.user_id + "_1001.html",
                cm.getPrimaryClip().getItemAt(0).getText().toString());
        // After the sort, position 0 is the cheapest match, so its id must equal shirts.get(0).
        clickItem(list, 0);
        Intent detail = shadowOf(found).getNextStartedActivity();
        assertEquals(StoreDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(shirts.get(0), detail.getStringExtra("productId"));
    }
}
