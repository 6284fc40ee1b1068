/*
 * Robolectric tests of the store's own shelf (StoreProductActivity), with its on-sale and off-sale
 * tabs, single and batch 上架/下架, and of StoreDetailActivity. The demo store starts with two
 * products on sale, 1001 and 1004, and shelf() waits for the "(2)" count before any test runs.
 * Results are checked both in the list and in the server's agent_products, read under its lock.
 * The list helpers come from StoreProductsTest.
 */
package com.gallevik.zxkjl.mhdh;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.gallevik.zxkjl.mhdh.activity.ImagePagerActivity;
import com.gallevik.zxkjl.mhdh.activity.StoreActivity;
import com.gallevik.zxkjl.mhdh.activityseat.ActivityDetailActivity;
import com.gallevik.zxkjl.mhdh.activitystore.ProductQRCodeActivity;
import com.gallevik.zxkjl.mhdh.activitystore.StoreDetailActivity;
import com.gallevik.zxkjl.mhdh.activitystore.StoreProductActivity;
import com.gallevik.zxkjl.mhdh.bean.ColorDataBean;
import com.gallevik.zxkjl.mhdh.fragmentstore.StoreHomeFragment;
import com.gallevik.zxkjl.mhdh.library.FlowTagLayout;
import com.gallevik.zxkjl.mhdh.library.PullToRefreshBase;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import shopserver.State;

import static com.gallevik.zxkjl.mhdh.StoreProductsTest.ids;
import static com.gallevik.zxkjl.mhdh.StoreProductsTest.onSale;
import static com.gallevik.zxkjl.mhdh.StoreProductsTest.row;
import static com.gallevik.zxkjl.mhdh.StoreProductsTest.rows;
import static com.gallevik.zxkjl.mhdh.StoreTest.ownStore;
import static com.gallevik.zxkjl.mhdh.StoreTest.shareTo;
import static com.gallevik.zxkjl.mhdh.StoreTest.tab;
import static com.gallevik.zxkjl.mhdh.StoreTest.text;
import static com.gallevik.zxkjl.mhdh.StoreWalletTest.pullUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The store's own shelf (StoreProductActivity) and its product detail. */
public class StoreShelfTest extends AppTest {

    /** 商品 on the store home, once the on-sale tab shows its count. */
    private static StoreProductActivity shelf() throws Exception {
        // Opens the shelf from the store home's product entry; next() turns the intent
        // StoreActivity started into the running StoreProductActivity.
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
        final View home = tab(store, StoreHomeFragment.class).getView();
        home.findViewById(R.id.rl_store_product).performClick();
        StoreProductActivity shelf = next(store, StoreProductActivity.class);
        final View root = shelf.getWindow().getDecorView();
        // "(2)" is the seeded on-sale count; a test that changes the seed would time out here.
        idleUntil(() -> text(root, R.id.tv_putaway_num).equals("(2)"));
        return shelf;
    }

    /**
     * Counts every agent_products entry of the user, under the server lock, so batch results can
     * be compared against a total.
     */
    private static int onSaleCount(State.User u) {
        synchronized (server.state()) {
            int n = 0;
            for (State.AgentProduct a : server.state().agent_products) {
                n += a.user_id.equals(u.user_id) ? 1 : 0;
            }
            return n;
        }
    }

    @Test
    public void shelfTabsCountsPagingOnAndOffSaleShareAndDetail() throws Exception {
        State.User u = signIn("demo");
        ownStore(u);
        StoreProductActivity shelf = shelf();
        final View root = shelf.getWindow().getDecorView();
        final AbsListView list = rows(root, R.id.lv_ptr_commodity);
        // The on-sale tab lists exactly the two seeded products, in this order.
        assertEquals(java.util.Arrays.asList("1001", "1004"), ids(list));
        // Off-sale count is all products minus the two on sale; with, say, 35 products, the tab
        // shows 20 and then 33 after the pull-up.
        final int off = server.state().products.size() - 2;
        shelf.findViewById(R.id.rl_no_putaway).performClick();
        // Absence of 1001 tells the reloaded off-sale page apart from the on-sale list still on
        // screen.
        idleUntil(() -> list.getAdapter().getCount() == 20 && !ids(list).contains("1001"));
        pullUp((PullToRefreshBase<AbsListView>) root.findViewById(R.id.lv_ptr_commodity));
        idleUntil(() -> list.getAdapter().getCount() == off);
        // back and forth between the tabs: each starts at its page 1 and pages on from there
        shelf.findViewById(R.id.rl_already_putaway).performClick();
        // Each tab switch reloads from page 1, so the off-sale tab pages on from 20 again.
        idleUntil(() -> ids(list).equals(java.util.Arrays.asList("1001", "1004")));
        shelf.findViewById(R.id.rl_no_putaway).performClick();
        idleUntil(() -> list.getAdapter().getCount() == 20);
        pullUp((PullToRefreshBase<AbsListView>) root.findViewById(R.id.lv_ptr_commodity));
        idleUntil(() -> list.getAdapter().getCount() == off);

        // 上架 from a row: the tab reloads without it
        row(list, "1003").findViewById(R.id.tv_putaway).performClick();
        idleUntil(() -> "上架成功".equals(ShadowToast.getTextOfLatestToast()) && !ids(list).contains("1003"));
        assertTrue(onSale(u, "1003"));
        row(list, "1005").findViewById(R.id.iv_commodity_shopping_car).performClick();
        // 1005 is still off sale, so its share icon only gives a toast.
        assertEquals("该商品未上架，需要上架才能分享!", ShadowToast.getTextOfLatestToast());
        shelf.findViewById(R.id.rl_already_putaway).performClick();
        // The on-sale tab's count now includes 1003.
        idleUntil(() -> text(root, R.id.tv_putaway_num).equals("(3)"));
        row(list, "1003").findViewById(R.id.iv_commodity_shopping_car).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("赚佣金:¥30.00", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_share_label));
        shareTo("查看二维码");
        // The QR activity gets the id under "product_id", while the detail screen uses
        // "productId".
        assertEquals("1003", next(shelf, ProductQRCodeActivity.class).getIntent().getStringExtra("product_id"));
        // 下架 from a row
        row(list, "1004").findViewById(R.id.tv_sold_out).performClick();
        // 下架 updates the server and brings the count back to "(2)".
        idleUntil(() -> "下架成功".equals(ShadowToast.getTextOfLatestToast()) && text(root, R.id.tv_putaway_num).equals("(2)"));
        assertFalse(onSale(u, "1004"));
        // a row opens the detail
        int i = ids(list).indexOf("1001");
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        Intent detail = shadowOf(shelf).getNextStartedActivity();
        assertEquals(StoreDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1001", detail.getStringExtra("productId"));
    }

    @Test
    public void batchOffSaleAfterTheConfirmAndBatchOnSaleOfAll() throws Exception {
        State.User u = signIn("demo");
        ownStore(u);
        StoreProductActivity shelf = shelf();
        final View root = shelf.getWindow().getDecorView();
        final AbsListView list = rows(root, R.id.lv_ptr_commodity);
        // rl_putaway is the batch action bar, shown once tv_together_do switches to batch mode.
        View bar = shelf.findViewById(R.id.rl_putaway);
        shelf.findViewById(R.id.tv_together_do).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        bar.findViewById(R.id.tv_sold_out).performClick();
        // With nothing checked, 下架 gives a toast and opens no dialog.
        assertEquals("请选择要下架的商品", ShadowToast.getTextOfLatestToast());
        ((CheckBox) row(list, "1004").findViewById(R.id.cb_pro)).setChecked(true);
        bar.findViewById(R.id.tv_sold_out).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定对选中的商品下架?", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        // Only the confirm dialog's positive button sends the batch request.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "批量下架成功".equals(ShadowToast.getTextOfLatestToast()) && ids(list).equals(java.util.Arrays.asList("1001")));
        assertFalse(onSale(u, "1004"));
        assertTrue(onSale(u, "1001"));

        // 未上架: 全选, then 批量上架 puts every loaded row on sale
        shelf.findViewById(R.id.tv_cancel_do).performClick();
        shelf.findViewById(R.id.rl_no_putaway).performClick();
        idleUntil(() -> list.getAdapter().getCount() == 20);
        // The ids are copied, because the adapter's contents change after the batch.
        final List<String> shown = new ArrayList<String>(ids(list));
        shelf.findViewById(R.id.tv_together_do).performClick();
        shelf.findViewById(R.id.iv_all_select).performClick();
        bar.findViewById(R.id.tv_putaway).performClick();
        idleUntil(() -> "批量上架成功".equals(ShadowToast.getTextOfLatestToast()));
        // 21 is 1001, still on sale, plus the 20 loaded rows: 全选 covers the loaded page, not every
        // off-sale product.
        assertEquals(21, onSaleCount(u));
        for (String id : shown) {
            assertTrue(id, onSale(u, id));
        }
    }

    @Test
    public void batchSelectionStaysOffOtherProductsWhenTheTabReloads() throws Exception {
        State.User u = signIn("demo");
        ownStore(u);
        StoreProductActivity shelf = shelf();
        final View root = shelf.getWindow().getDecorView();
        final AbsListView list = rows(root, R.id.lv_ptr_commodity);
        shelf.findViewById(R.id.rl_no_putaway).performClick();
        idleUntil(() -> list.getAdapter().getCount() == 20 && !ids(list).contains("1001"));
        final List<String> shown = new ArrayList<String>(ids(list));
        shelf.findViewById(R.id.tv_together_do).performClick();
        ((CheckBox) row(list, shown.get(5)).findViewById(R.id.cb_pro)).setChecked(true);
        // a single 上架 reloads the tab, and every row below it moves up one place
        row(list, shown.get(0)).findViewById(R.id.tv_putaway).performClick();
        idleUntil(() -> "上架成功".equals(ShadowToast.getTextOfLatestToast()) && !ids(list).contains(shown.get(0)));
        shelf.findViewById(R.id.rl_putaway).findViewById(R.id.tv_putaway).performClick();
        // settle() lets the batch request finish before the server is read.
        settle();
        // The product that moved into the checked position must not have been put on sale.
        assertFalse(onSale(u, shown.get(6)));
    }

    private static StoreDetailActivity detail(String productId, String flag) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The detail is opened from the application context; the intent it starts is read from the
        // application's shadow and built into the activity.
        StoreDetailActivity.openCommodityDetail(app, productId, flag);
        final StoreDetailActivity detail = Robolectric.buildActivity(StoreDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // The name view fills only after the async load, so the test waits until it is not empty.
        idleUntil(() -> !text(detail.getWindow().getDecorView(), R.id.tv_product_name).isEmpty());
        return detail;
    }

    @Test
    public void detailShowsTheProductItsTiersColoursPageAndSeatPrompt() throws Exception {
        ownStore(signIn("demo"));
        StoreDetailActivity detail = detail("1001", "1");
        View root = detail.getWindow().getDecorView();
        assertEquals("纯棉圆领T恤", text(root, R.id.tv_product_name));
        assertEquals("已售320件", text(root, R.id.tv_sale_num));
        assertEquals("¥99.00", text(root, R.id.tv_market_price));
        // The price tiers come from the product data: ¥59.00 for 1–9 items, and another price for
        // the third tier.
        assertEquals("¥59.00", text(root, R.id.tv_discount_one));
        assertEquals("1-9件", text(root, R.id.tv_sale_num_one));
        assertEquals("¥52.00", text(root, R.id.tv_discount_three));
        assertEquals(server.baseUrl() + "/page/product1001.html",
                shadowOf((android.webkit.WebView) detail.findViewById(R.id.webview_detail)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_share_product).getVisibility());
        // the other colour reopens the page for its product
        FlowTagLayout colours = (FlowTagLayout) detail.findViewById(R.id.color_flow_layout);
        // Finds the colour tag whose product is 1002 by scanning the adapter, so the test does not
        // depend on the tag order.
        int blue = -1;
        for (int i = 0; i < colours.getAdapter().getCount(); i++) {
            blue = ((ColorDataBean) colours.getAdapter().getItem(i)).getProduct_id().equals("1002") ? i : blue;
        }
        colours.getChildAt(blue).performClick();
        // Choosing the colour starts a new detail for 1002 and finishes this one.
        Intent other = shadowOf(detail).getNextStartedActivity();
        assertEquals("1002", other.getStringExtra("productId"));
        assertTrue(detail.isFinishing());

        // a product of a running seat activity: no share row, the prompt leads to the activity
        StoreDetailActivity seat = detail("1006", "1");
        assertEquals(View.GONE, seat.findViewById(R.id.rl_share_product).getVisibility());
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("此商品正在参加席位活动,是否查看活动？",
                ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The intent is started from a posted callback, so the looper runs before the intent is
        // read.
        ShadowLooper.idleMainLooper();
        Intent activity = shadowOf(seat).getNextStartedActivity();
        assertEquals(ActivityDetailActivity.class.getName(), activity.getComponent().getClassName());
        // opened from the seat screens (flag 2): no prompt
        AlertDialog before = (AlertDialog) ShadowDialog.getLatestDialog();
        StoreDetailActivity fromSeat = detail("1006", "2");
        assertEquals(View.GONE, fromSeat.findViewById(R.id.rl_share_product).getVisibility());
        assertTrue(before == ShadowDialog.getLatestDialog());
    }

    @Test
    public void shareRowOfAProductNotOnSalePutsItOnSaleThenShares() throws Exception {
        State.User u = signIn("demo");
        ownStore(u);
        StoreDetailActivity detail = detail("1003", "1");
        // The RollPagerView's first child is its ViewPager; its adapter is kept to detect the
        // reload.
        final ViewPager pager = (ViewPager) ((RollPagerView) detail.findViewById(R.id.commodity_detail_view_pager)).getChildAt(0);
        final Object firstLoad = pager.getAdapter();
        detail.findViewById(R.id.rl_share_product).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("该商品未上架，需要上架才能分享,要上架吗?",
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // Accepting puts 1003 on sale and then opens the share sheet, a dialog other than this
        // one.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != ask && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("赚佣金:¥30.00", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_share_label));
        assertTrue(onSale(u, "1003"));
        shareTo("查看二维码");
        assertEquals("1003", next(detail, ProductQRCodeActivity.class).getIntent().getStringExtra("product_id"));
        // the page reloaded: its pictures are listed once
        idleUntil(() -> pager.getAdapter() != firstLoad);
        // Three pictures after the reload means the list was replaced, not appended to.
        assertEquals(3, pager.getAdapter().getCount());
        ((StaticPagerAdapter) pager.getAdapter()).getView((ViewGroup) pager, 0).performClick();
        Intent images = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), images.getComponent().getClassName());
        // Tapping a picture opens the image viewer with all three URLs.
        assertEquals(3, ((ArrayList<?>) images.getSerializableExtra("image_urls")).size());
    }
}
