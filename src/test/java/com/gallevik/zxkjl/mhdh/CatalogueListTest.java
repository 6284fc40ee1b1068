package com.gallevik.zxkjl.mhdh;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gallevik.zxkjl.mhdh.activity.HomeActivity;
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
import org.robolectric.shadows.ShadowLooper;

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
        tab = home.getFragmentManager().findFragmentByTag(FragmentCommodity.class.getName()).getView();
        idleUntil(() -> list().getAdapter() != null && list().getAdapter().getCount() > 0);
    }

    private ListView list() {
        return ((PullToRefreshListView) tab.findViewById(R.id.lv_ptr_commodity)).getRefreshableView();
    }

    private List<CommodityListDataBean> rows() {
        List<CommodityListDataBean> l = new ArrayList<CommodityListDataBean>();
        for (int i = 0; i < list().getAdapter().getCount(); i++) {
            l.add((CommodityListDataBean) list().getAdapter().getItem(i));
        }
        return l;
    }

    /** The ids of the seeded products that pass the test, in seed order. */
    private static List<String> seeded(Predicate<State.Product> test) {
        List<String> l = new ArrayList<String>();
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
            idleUntil(() -> shownIds().equals(ids));
        } catch (AssertionError e) {
            assertEquals(ids, shownIds());
        }
    }

    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static void tapItem(ListView lv, int position) {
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
        Field f = PullToRefreshBase.class.getDeclaredField("onRefreshListener2");
        f.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2 l = (PullToRefreshBase.OnRefreshListener2) f.get(view);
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
        assertTrue(all > 20);
        assertEquals(20, list().getAdapter().getCount());
        View row = list().getAdapter().getView(0, null, list());
        assertEquals("纯棉圆领T恤", ((TextView) row.findViewById(R.id.tv_commodity_title)).getText().toString());
        assertEquals("¥59", ((TextView) row.findViewById(R.id.tv_commodity_order_price_head)).getText().toString());
        assertEquals("¥129.00", ((TextView) row.findViewById(R.id.tv_commodity_market_price)).getText().toString());
        assertEquals("已售320件", ((TextView) row.findViewById(R.id.tv_commodity_sale_num)).getText().toString());
        assertEquals("库存130件", ((TextView) row.findViewById(R.id.tv_commodity_kucun)).getText().toString());
        pull((PullToRefreshBase<?>) tab.findViewById(R.id.lv_ptr_commodity), false);
        idleUntil(() -> list().getAdapter().getCount() == all);
        pull((PullToRefreshBase<?>) tab.findViewById(R.id.lv_ptr_commodity), true);
        idleUntil(() -> list().getAdapter().getCount() == 20);
        assertEquals(View.GONE, tab.findViewById(R.id.rl_no_data).getVisibility());
    }

    @Test
    public void switchesBetweenListAndGrid() throws Exception {
        openTab();
        PullToRefreshGridView grid = (PullToRefreshGridView) tab.findViewById(R.id.gv_ptr_commodity);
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
        pull((PullToRefreshBase<?>) tab.findViewById(R.id.lv_ptr_commodity), false);
        idleUntil(() -> list().getAdapter().getCount() > 20);
        tab.findViewById(R.id.ll_classify_down).performClick();
        ListView left = (ListView) popup().findViewById(R.id.lv_classify_left);
        idleUntil(() -> left.getAdapter() != null && left.getAdapter().getCount() == 4);
        assertEquals("全部", ((CommodityClassifyDataBean) left.getAdapter().getItem(0)).getCat_name());
        assertEquals("服装", ((CommodityClassifyDataBean) left.getAdapter().getItem(1)).getCat_name());
        ListView right = (ListView) popup().findViewById(R.id.lv_classify_right);
        tapItem(left, 1);
        idleUntil(() -> right.getAdapter() != null && right.getAdapter().getCount() == 3);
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
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertShows(clothes);
        tab.findViewById(R.id.ll_classify_down).performClick();
        idleUntil(() -> left.getAdapter().getCount() == 4);
        tapItem(left, 0);
        assertShows(seeded(p -> true).subList(0, 20));
    }

    @Test
    public void sortsReorderTheList() throws Exception {
        openTab();
        tab.findViewById(R.id.ll_sort_down).performClick();
        ListView sorts = (ListView) popup().findViewById(R.id.lv_commodity_sort);
        tapItem(sorts, 4);
        assertShows(seeded(p -> "1".equals(p.is_new)));
        String[] orders = {"sale_num_down", "sale_num_up", "price_up", "price_down"};
        for (int i = 0; i < 4; i++) {
            tab.findViewById(R.id.ll_sort_down).performClick();
            tapItem((ListView) popup().findViewById(R.id.lv_commodity_sort), i);
            final int sort = i;
            idleUntil(() -> list().getAdapter().getCount() == 20 && inOrder(rows(), sort));
            assertTrue(orders[i], inOrder(rows(), i));
        }
    }

    /** Sorts 0-3: sales high to low, low to high, price low to high, high to low. */
    private static boolean inOrder(List<CommodityListDataBean> rows, int sort) {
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
        idleUntil(() -> tags.getChildCount() == 3);
        tags.getChildAt(0).performClick();
        tags.getChildAt(2).performClick();
        brands.findViewById(R.id.select_sure).performClick();
        assertShows(seeded(p -> p.brand_id.equals("591") || p.brand_id.equals("593")));
        TextView label = (TextView) tab.findViewById(R.id.tv_select);
        assertEquals(home.getResources().getColor(R.color.color_EA3C18), label.getCurrentTextColor());
        tab.findViewById(R.id.ll_more_select_down).performClick();
        tags.getChildAt(0).performClick();
        brands.findViewById(R.id.select_sure).performClick();
        assertShows(seeded(p -> p.brand_id.equals("593")));
        tab.findViewById(R.id.ll_more_select_down).performClick();
        brands.findViewById(R.id.select_clear).performClick();
        brands.findViewById(R.id.select_sure).performClick();
        assertShows(seeded(p -> true).subList(0, 20));
        assertEquals(home.getResources().getColor(R.color.color_999999), label.getCurrentTextColor());
    }
}
