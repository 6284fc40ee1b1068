package com.gallevik.zxkjl.mhdh;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gallevik.zxkjl.mhdh.activity.HomeActivity;
import com.gallevik.zxkjl.mhdh.bean.CommodityListDataBean;
import com.gallevik.zxkjl.mhdh.fragment.FragmentCommodity;
import com.gallevik.zxkjl.mhdh.library.PullToRefreshBase;
import com.gallevik.zxkjl.mhdh.library.PullToRefreshGridView;
import com.gallevik.zxkjl.mhdh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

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
}
