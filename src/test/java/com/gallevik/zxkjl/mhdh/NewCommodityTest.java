/*
 * Opens NewCommodityActivity through showCommodityClassify for the best sellers and for each
 * product zone. It compares the product ids in the list's adapter with the server's seeded
 * products, filtered by a predicate passed to CatalogueListTest.seeded. open waits until the list
 * has an adapter and checks the title. Further pages come from CatalogueListTest.pull. Two tests
 * add a product through a row's cart icon and its popup panel: once normally, and once after the
 * server's tokens are cleared, which must send the user to LoginActivity.
 */
package com.gallevik.zxkjl.mhdh;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gallevik.zxkjl.mhdh.activity.LoginActivity;
import com.gallevik.zxkjl.mhdh.activity.NewCommodityActivity;
import com.gallevik.zxkjl.mhdh.bean.CommodityListDataBean;
import com.gallevik.zxkjl.mhdh.library.PullToRefreshBase;
import com.gallevik.zxkjl.mhdh.library.PullToRefreshListView;
import com.gallevik.zxkjl.mhdh.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.function.Predicate;

import shopserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** NewCommodityActivity: the best sellers and the product zones, started by showCommodityClassify. */
public class NewCommodityTest extends AppTest {

    private static final String TOPSALE = "https://www.shop.example/fxapp.php?c=topsale&a=index";

    /**
     * Reads back the Intent the launcher queued on the application and builds the activity from
     * it. The adapter appearing marks the first page as loaded.
     */
    private NewCommodityActivity open(String title, String url, String params) throws Exception {
        NewCommodityActivity.showCommodityClassify(RuntimeEnvironment.getApplication(), title, url, params);
        NewCommodityActivity a = Robolectric.buildActivity(NewCommodityActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().visible().get();
        idleUntil(() -> list(a).getAdapter() != null);
        assertEquals(title, ((TextView) a.findViewById(R.id.tv_commodity_classify)).getText().toString());
        return a;
    }

    private static ListView list(NewCommodityActivity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.plistview)).getRefreshableView();
    }

    /**
     * Reads ids from the adapter's items in order rather than from row views, so callers can check
     * order as well as content.
     */
    private static List<String> shown(NewCommodityActivity a) {
        List<String> l = new ArrayList<String>();
        for (int i = 0; i < list(a).getAdapter().getCount(); i++) {
            l.add(((CommodityListDataBean) list(a).getAdapter().getItem(i)).getProduct_id());
        }
        return l;
    }

    private static HashSet<String> seededSet(Predicate<State.Product> test) {
        return new HashSet<String>(CatalogueListTest.seeded(test));
    }

    @Test
    public void bestSellersAndEachZoneWithPaging() throws Exception {
        signIn("demo");
        NewCommodityActivity top = open("热销", TOPSALE, Constants.ISNEW);
        // The first page holds 20 products, and 1004 must lead the best-seller order.
        assertEquals(20, shown(top).size());
        assertEquals("1004", shown(top).get(0));
        // Pulls for the next page. The list must then reach the count of all seeded products,
        // because the best sellers match every product.
        CatalogueListTest.pull((PullToRefreshBase<?>) top.findViewById(R.id.plistview), false);
        idleUntil(() -> shown(top).size() == seededSet(p -> true).size());
        // The zone predicates are: a two-character cat_id starting with 2; cat_id 11 or 12 with no
        // zone; zone 3; cat_id 1256 with no zone; sex 1 or 2 plus the products with no sex set;
        // and is_new 1.
        assertZone("鞋包", Constants.TYPE, seededSet(p -> p.cat_id.startsWith("2") && p.cat_id.length() == 2));
        assertZone("服饰", Constants.TYPE, seededSet(p -> (p.cat_id.equals("11") || p.cat_id.equals("12")) && p.zone == null));
        assertZone("配件专区", Constants.TYPE, seededSet(p -> "3".equals(p.zone)));
        assertZone("户外专区", Constants.TYPE, seededSet(p -> p.cat_id.equals("1256") && p.zone == null));
        assertZone("男士专区", Constants.SEX, seededSet(p -> "1".equals(p.sex) || p.sex == null));
        assertZone("女士专区", Constants.SEX, seededSet(p -> "2".equals(p.sex) || p.sex == null));
        assertZone("新品", Constants.ISNEW, seededSet(p -> "1".equals(p.is_new)));
    }

    /** Opens the zone, pages on while it has more than 20, and checks it shows these products. */
    private void assertZone(String title, String params, HashSet<String> expected) throws Exception {
        NewCommodityActivity a = open(title, Constants.URL_COMMODITY_INFO, params);
        // Worked: 25 expected products show 20 at first and need one pull, while 7 show all 7 with
        // no pull.
        assertEquals(Math.min(20, expected.size()), shown(a).size());
        if (expected.size() > 20) {
            CatalogueListTest.pull((PullToRefreshBase<?>) a.findViewById(R.id.plistview), false);
            idleUntil(() -> shown(a).size() == expected.size());
        }
        // Compared as sets, so list order is not checked here, and the title names the failing
        // zone.
        assertEquals(title, expected, new HashSet<String>(shown(a)));
    }

    @Test
    public void rowCartIconAddsToTheCart() throws Exception {
        State.User u = signIn("demo");
        NewCommodityActivity a = open("鞋包", Constants.URL_COMMODITY_INFO, Constants.TYPE);
        // Builds a fresh row view at product 1005's position and clicks its cart icon, as a user
        // tapping that row would.
        int row = shown(a).indexOf("1005");
        list(a).getAdapter().getView(row, null, list(a)).findViewById(R.id.iv_commodity_shopping_car).performClick();
        // The spec panel is a popup window, so its appearance is awaited before its views are
        // read.
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("帆布休闲鞋", ((TextView) panel.findViewById(R.id.tv_shoppingcar_title)).getText().toString());
        ListView specs = (ListView) panel.findViewById(R.id.lv_shoppingcar_home);
        // Raises a quantity in the spec list through CatalogueListTest.plus before adding.
        CatalogueListTest.plus(specs, 1);
        panel.findViewById(R.id.tv_add_shoppingcar).performClick();
        idleUntil(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server's cart for this user must then hold 1 of item 10052.
        assertEquals("1", CatalogueListTest.inCart(u, "10052"));
    }

    @Test
    public void aRowCartAddAfterTheLoginExpiredOpensLoginAndClaimsNoSuccess() throws Exception {
        signIn("demo");
        NewCommodityActivity a = open("鞋包", Constants.URL_COMMODITY_INFO, Constants.TYPE);
        int row = shown(a).indexOf("1005");
        list(a).getAdapter().getView(row, null, list(a)).findViewById(R.id.iv_commodity_shopping_car).performClick();
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        CatalogueListTest.plus((ListView) panel.findViewById(R.id.lv_shoppingcar_home), 1);
        // Clearing the tokens under the state lock makes the server refuse the add that follows.
        synchronized (server.state()) {
            server.state().tokens.clear();                                  // the login expires
        }
        panel.findViewById(R.id.tv_add_shoppingcar).performClick();
        // The refused add must open LoginActivity, and no success toast may follow.
        CartTest.started(a, LoginActivity.class);
        assertNotEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
    }
}
