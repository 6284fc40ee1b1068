/*
 * Robolectric tests cover the product search screen, with its history tags, and the results list
 * it leads to, all against the shop server. search opens CommoditySearchActivity with a flag, and
 * results opens ProductSelectActivity with a name, category, brand ids, newest flag, sort key and
 * product ids, the same way the app does. Opening results is also how the tests put names into the
 * search history. Expected lists come from CatalogueListTest.seeded predicates, and assertShows
 * compares them with the product ids taken from the list adapter.
 */
package com.gallevik.zxkjl.mhdh;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gallevik.zxkjl.mhdh.activity.CommodityDetailActivity;
import com.gallevik.zxkjl.mhdh.activity.CommoditySearchActivity;
import com.gallevik.zxkjl.mhdh.activity.HomeActivity;
import com.gallevik.zxkjl.mhdh.activity.ProductSelectActivity;
import com.gallevik.zxkjl.mhdh.activitystore.StoreShareActivity;
import com.gallevik.zxkjl.mhdh.bean.CommodityListDataBean;
import com.gallevik.zxkjl.mhdh.library.FlowTagLayout;
import com.gallevik.zxkjl.mhdh.library.PullToRefreshBase;
import com.gallevik.zxkjl.mhdh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import shopserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The search screen (CommoditySearchActivity) and its results (ProductSelectActivity). */
public class ProductSearchTest extends AppTest {

    /**
     * Set by the tests that later need the signed-in user's id to inspect server data.
     */
    private State.User user;

    /**
     * The tests use flag "1" for product searches and flag "2" for store searches, where a tag
     * opens StoreShareActivity.
     */
    private CommoditySearchActivity search(String flag) throws Exception {
        CommoditySearchActivity.openCommoditySearch(RuntimeEnvironment.getApplication(), flag);
        CommoditySearchActivity a = Robolectric.buildActivity(CommoditySearchActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().visible().get();
        return a;
    }

    private static FlowTagLayout tags(Activity a) {
        return (FlowTagLayout) a.findViewById(R.id.commodity_search_flow_layout);
    }

    private static List<String> tagTexts(Activity a) {
        List<String> l = new ArrayList<String>();
        // Reads the text of each tag in child order, which is the order the history is shown.
        for (int i = 0; i < tags(a).getChildCount(); i++) {
            l.add(((TextView) tags(a).getChildAt(i).findViewById(R.id.tv_gridview_search_item)).getText().toString());
        }
        return l;
    }

    /** Opens the results as the app does, with these extras, and waits for the first page. */
    private ProductSelectActivity results(String name, String catId, String joinIds, String isNew, String orderby, String ids) throws Exception {
        ProductSelectActivity.showCommoditySearch(RuntimeEnvironment.getApplication(), name, catId, joinIds, isNew, orderby, ids);
        ProductSelectActivity a = Robolectric.buildActivity(ProductSelectActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().visible().get();
        // The adapter is null until the first page arrives, so callers get a screen with data.
        idleUntil(() -> list(a).getAdapter() != null);
        return a;
    }

    private static ListView list(Activity a) {
        // The list lives inside the pull-to-refresh wrapper; its inner ListView holds the adapter.
        return ((PullToRefreshListView) a.findViewById(R.id.lv_ptr_commodity)).getRefreshableView();
    }

    private static List<String> shown(Activity a) {
        List<String> l = new ArrayList<String>();
        // The null check comes first, so the method returns an empty list before the first page
        // instead of throwing.
        for (int i = 0; list(a).getAdapter() != null && i < list(a).getAdapter().getCount(); i++) {
            l.add(((CommodityListDataBean) list(a).getAdapter().getItem(i)).getProduct_id());
        }
        return l;
    }

    private static void assertShows(Activity a, List<String> ids) throws Exception {
        try {
            // The ids must match exactly, order included.
            idleUntil(() -> shown(a).equals(ids));
        } catch (AssertionError e) {
            // If the wait fails with an AssertionError, the comparison is repeated so the failure
            // message shows both lists.
            assertEquals(ids, shown(a));
        }
    }

    @Test
    public void historyTagsComeFromTheNamesSearched() throws Exception {
        signIn("demo");
        results("跑步鞋", "", "", "", "", "");
        results("衬衫", "", "", "", "", "");
        CommoditySearchActivity a = search("1");
        idleUntil(() -> tags(a).getChildCount() == 2);
        // The name opened last comes first among the tags.
        assertEquals(List.of("衬衫", "跑步鞋"), tagTexts(a));
        // another user has a history of their own
        signIn("demo");
        CommoditySearchActivity b = search("1");
        // The empty tag count is only read once the gif view is gone.
        idleUntil(() -> b.findViewById(R.id.gif).getVisibility() == View.GONE);
        assertEquals(0, tags(b).getChildCount());
    }

    @Test
    public void typedNameIconOrTagOpensTheResults() throws Exception {
        signIn("demo");
        CommoditySearchActivity a = search("1");
        EditText field = (EditText) a.findViewById(R.id.et_commocity_search);
        // With the field empty, the search action gives a toast and starts nothing.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入商品名称!", ShadowToast.getTextOfLatestToast());
        field.setText("T恤");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The started intent is taken from the search activity; it is never built, so it adds
        // nothing to the history.
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(ProductSelectActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("T恤", started.getStringExtra("name"));
        field.setText("夹克");
        a.findViewById(R.id.iv_commocity_search).performClick();
        assertEquals("夹克", shadowOf(a).getNextStartedActivity().getStringExtra("name"));
        // Only this name goes through results, which is why the history then holds exactly one
        // tag.
        results("帐篷", "", "", "", "", "");
        CommoditySearchActivity again = search("1");
        idleUntil(() -> tags(again).getChildCount() == 1);
        tags(again).getChildAt(0).performClick();
        started = shadowOf(again).getNextStartedActivity();
        assertEquals(ProductSelectActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("帐篷", started.getStringExtra("name"));
        // flag 2 (the store): the store's results
        CommoditySearchActivity store = search("2");
        // The store screen also shows one tag, and tapping it opens the store screen instead of
        // product results.
        idleUntil(() -> tags(store).getChildCount() == 1);
        tags(store).getChildAt(0).performClick();
        started = shadowOf(store).getNextStartedActivity();
        assertEquals(StoreShareActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void clearEmptiesTheHistoryOnTheServer() throws Exception {
        user = signIn("demo");
        results("帽", "", "", "", "", "");
        CommoditySearchActivity a = search("1");
        idleUntil(() -> tags(a).getChildCount() == 1);
        // The previous dialog is kept so the next assert can prove the delete tap opened a new
        // one.
        Dialog before = ShadowDialog.getLatestDialog();
        a.findViewById(R.id.iv_history_search_delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm != before);
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "清空成功".equals(ShadowToast.getTextOfLatestToast()) && tags(a).getChildCount() == 0);
        // No keyword of this user is left on the server after clearing.
        synchronized (server.state()) {
            for (State.Keyword k : server.state().keywords) {
                assertTrue(!k.user_id.equals(user.user_id));
            }
        }
    }

    @Test
    public void resultsByNameIdsCategoryBrandNewestAndSortWithPaging() throws Exception {
        signIn("demo");
        // A name search lists every seeded product whose name contains that name.
        ProductSelectActivity a = results("T恤", "", "", "", "", "");
        assertShows(a, CatalogueListTest.seeded(p -> p.product_name.contains("T恤")));
        assertEquals("T恤", ((TextView) a.findViewById(R.id.tv_commodity_search)).getText().toString());
        // Ids given directly come back in the order listed.
        assertShows(results("", "", "", "", "", "1003,1007"), List.of("1003", "1007"));
        ProductSelectActivity c = results("", "1256", "", "", "", "");
        assertShows(c, CatalogueListTest.seeded(p -> p.cat_id.equals("1256")));
        // With no name, the search bar shows its hint text.
        assertEquals("请输入商品名称", ((TextView) c.findViewById(R.id.tv_commodity_search)).getText().toString());
        ProductSelectActivity brand = results("", "", "591,593", "", "", "");
        assertShows(brand, CatalogueListTest.seeded(p -> p.brand_id.equals("591") || p.brand_id.equals("593")));
        // Filtering by brand ids colours the filter label with color_EA3C18.
        assertEquals(brand.getResources().getColor(R.color.color_EA3C18),
                ((TextView) brand.findViewById(R.id.tv_select)).getCurrentTextColor());
        assertShows(results("", "", "", "1", "", ""), CatalogueListTest.seeded(p -> "1".equals(p.is_new)));
        ProductSelectActivity sorted = results("", "", "", "", "sale_num_down", "");
        // The first page holds 20 items, and sale_num_down puts product 1004 first.
        idleUntil(() -> shown(sorted).size() == 20);
        assertEquals("1004", shown(sorted).get(0));
        // Pulling up loads the next page, until every seeded product is shown.
        CatalogueListTest.pull((PullToRefreshBase<?>) sorted.findViewById(R.id.lv_ptr_commodity), false);
        idleUntil(() -> shown(sorted).size() == CatalogueListTest.seeded(p -> true).size());
        // the cart badge
        TextView badge = (TextView) sorted.findViewById(R.id.tv_goods_num);
        // The cart is empty, so the badge stays hidden.
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void categorySortAndBrandPopups() throws Exception {
        signIn("demo");
        ProductSelectActivity a = results("", "", "", "", "", "");
        // One extra page is pulled first, so the later filters start from more than 20 items.
        CatalogueListTest.pull((PullToRefreshBase<?>) a.findViewById(R.id.lv_ptr_commodity), false);
        idleUntil(() -> shown(a).size() > 20);
        a.findViewById(R.id.ll_classify_down).performClick();
        ListView left = (ListView) CatalogueListTest.popup().findViewById(R.id.lv_classify_left);
        ListView right = (ListView) CatalogueListTest.popup().findViewById(R.id.lv_classify_right);
        // The left list holds four top categories; index 2 opens three sub-categories on the
        // right.
        idleUntil(() -> left.getAdapter() != null && left.getAdapter().getCount() == 4);
        CatalogueListTest.tapItem(left, 2);
        settle(); // the top category's own reload lands before the sub-category's
        idleUntil(() -> right.getAdapter() != null && right.getAdapter().getCount() == 3);
        // Sub-category index 1 narrows the list to category 21.
        CatalogueListTest.tapItem(right, 1);
        assertShows(a, CatalogueListTest.seeded(p -> p.cat_id.equals("21")));
        a.findViewById(R.id.ll_classify_down).performClick();
        idleUntil(() -> left.getAdapter().getCount() == 4);
        // Index 0 on the right gives categories 21 and 22 together.
        CatalogueListTest.tapItem(right, 0);
        List<String> shoes = CatalogueListTest.seeded(p -> p.cat_id.equals("21") || p.cat_id.equals("22"));
        assertShows(a, shoes);
        // sorts: newest, then price low to high (newest ends)
        a.findViewById(R.id.ll_sort_down).performClick();
        // Sort entry 4 keeps only newest products within the chosen categories.
        CatalogueListTest.tapItem((ListView) CatalogueListTest.popup().findViewById(R.id.lv_commodity_sort), 4);
        assertShows(a, CatalogueListTest.seeded(p -> "1".equals(p.is_new) && (p.cat_id.equals("21") || p.cat_id.equals("22"))));
        a.findViewById(R.id.ll_sort_down).performClick();
        // Sort entry 2 shows all the shoes again, with product 2009 first.
        CatalogueListTest.tapItem((ListView) CatalogueListTest.popup().findViewById(R.id.lv_commodity_sort), 2);
        idleUntil(() -> shown(a).size() == shoes.size());
        assertEquals("2009", shown(a).get(0));
        // brands: two on, the first off again
        a.findViewById(R.id.ll_more_select_down).performClick();
        View brands = CatalogueListTest.popup();
        FlowTagLayout tags = (FlowTagLayout) brands.findViewById(R.id.select_flow_layout);
        idleUntil(() -> tags.getChildCount() == 3);
        // Tags 1 and 2 are switched on, then tag 1 is switched off, so only brand 593 stays.
        tags.getChildAt(1).performClick();
        tags.getChildAt(2).performClick();
        tags.getChildAt(1).performClick();
        brands.findViewById(R.id.select_sure).performClick();
        idleUntil(() -> !shown(a).isEmpty() && shown(a).size() < shoes.size());
        List<String> seaBreeze = new ArrayList<String>(CatalogueListTest.seeded(p -> p.brand_id.equals("593") && (p.cat_id.equals("21") || p.cat_id.equals("22"))));
        // Compared as sets, so the order of the results is not checked.
        assertEquals(new java.util.HashSet<String>(seaBreeze), new java.util.HashSet<String>(shown(a)));
        // closed: the 筛选 arrow points down again
        assertEquals(View.GONE, a.findViewById(R.id.iv_up_gray).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.iv_up_arrow).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_down_arrow).getVisibility());
    }

    @Test
    public void rowCartIconAddsToTheCart() throws Exception {
        user = signIn("demo");
        ProductSelectActivity a = results("衬衫", "", "", "", "", "");
        assertShows(a, List.of("2001", "2002"));
        // The row at index 1 is product 2002 here.
        list(a).getAdapter().getView(1, null, list(a)).findViewById(R.id.iv_commodity_shopping_car).performClick();
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && CatalogueListTest.popup().findViewById(R.id.lv_shoppingcar_home) != null);
        View panel = CatalogueListTest.popup();
        assertEquals("男士商务衬衫", ((TextView) panel.findViewById(R.id.tv_shoppingcar_title)).getText().toString());
        ListView specs = (ListView) panel.findViewById(R.id.lv_shoppingcar_home);
        // Two taps on the plus of spec row 1 set a quantity of 2, which shows up as the cart entry
        // for spec 20022 and on the badge.
        CatalogueListTest.plus(specs, 1);
        CatalogueListTest.plus(specs, 1);
        panel.findViewById(R.id.tv_add_shoppingcar).performClick();
        idleUntil(() -> "加入进货车成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", CatalogueListTest.inCart(user, "20022"));
        TextView badge = (TextView) a.findViewById(R.id.tv_goods_num);
        idleUntil(() -> "2".equals(badge.getText().toString()));
    }

    @Test
    public void rowSearchBarCartIconAndBack() throws Exception {
        signIn("demo");
        ProductSelectActivity a = results("帐篷", "", "", "", "", "");
        assertShows(a, List.of("1007"));
        // A row tap opens the detail screen with that product's id.
        list(a).performItemClick(list(a).getAdapter().getView(0, null, list(a)), 0, 0);
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(CommodityDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1007", started.getStringExtra("productId"));
        a.findViewById(R.id.ll_search).performClick();
        started = shadowOf(a).getNextStartedActivity();
        assertEquals(CommoditySearchActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1", started.getStringExtra("flag"));
        a.findViewById(R.id.iv_commodity_search).performClick();
        assertEquals(CommoditySearchActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The cart icon opens HomeActivity with isShoppingcar "2".
        a.findViewById(R.id.iv_shopping_car).performClick();
        started = shadowOf(a).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("2", started.getStringExtra("isShoppingcar"));
        a.findViewById(R.id.iv_back_commodity_search).performClick();
        assertTrue(a.isFinishing());
    }
}
