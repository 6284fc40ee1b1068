/*
 * Robolectric tests drive the product detail screen against the shop server whose data is read
 * through server.state(), signing in as the demo user and then clicking real views. open()
 * launches the detail through the activity's own static starter. It then builds the activity from
 * the intent that call produced and waits until the product name is filled in, so each test starts
 * on a loaded page. Cart and buy panels are read back as popup windows through popup(), and the
 * share sheet as the latest dialog through share(). Assertions check started intents, toasts, view
 * text and server records, and the server state is read only while its lock is held.
 */
package com.gallevik.zxkjl.mhdh;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.GridView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallevik.zxkjl.mhdh.activity.CommodityDetailActivity;
import com.gallevik.zxkjl.mhdh.activity.ConfirmOrderActivity;
import com.gallevik.zxkjl.mhdh.activity.HomeActivity;
import com.gallevik.zxkjl.mhdh.activitystore.ProductQRCodeActivity;
import com.gallevik.zxkjl.mhdh.utils.ShareDialog;

import cn.sharesdk.framework.Platform;
import com.gallevik.zxkjl.mhdh.activity.ImagePagerActivity;
import com.gallevik.zxkjl.mhdh.activity.ProductManifestActivity;
import com.gallevik.zxkjl.mhdh.activity.SureOrderActivity;
import com.gallevik.zxkjl.mhdh.bean.Product;
import com.gallevik.zxkjl.mhdh.library.FlowTagLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;
import java.util.Scanner;

import shopserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The product detail (CommodityDetailActivity). */
public class CommodityDetailTest extends AppTest {

    /**
     * Set by open(), so tests can compare server records and cart contents with the signed-in
     * user's id.
     */
    private State.User user;

    /** Signs in and opens the detail of the product as a list row does, waiting for it to load. */
    private CommodityDetailActivity open(String productId) throws Exception {
        user = signIn("demo");
        // The launch goes through the real starter rather than a hand-built intent, so the extras
        // a list row would pass are the ones tested. Robolectric records the start instead of
        // running it, so the next started intent is taken and built into a live, visible activity.
        CommodityDetailActivity.openCommodityDetail(RuntimeEnvironment.getApplication(), productId, "1");
        CommodityDetailActivity detail = Robolectric.buildActivity(CommodityDetailActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().visible().get();
        // Loading is asynchronous, and the name field stays empty until the product arrives, so
        // waiting on it keeps later assertions from seeing a blank page.
        idleUntil(() -> text(detail, R.id.tv_product_name).length() > 0);
        return detail;
    }

    /**
     * The cart and buy panels are popup windows, not dialogs, so their views are reached through
     * the application's latest popup.
     */
    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void showsTheProduct() throws Exception {
        CommodityDetailActivity detail = open("1001");
        assertEquals("纯棉圆领T恤", text(detail, R.id.tv_product_name));
        assertEquals("¥129.00", text(detail, R.id.tv_market_price));
        assertEquals("¥59.00", text(detail, R.id.tv_discount_one));
        assertEquals("1-9件", text(detail, R.id.tv_sale_num_one));
        assertEquals("¥52.00", text(detail, R.id.tv_discount_three));
        assertEquals("已售320件", text(detail, R.id.tv_sale_num));
        assertEquals("颜色: 红色", text(detail, R.id.tv_guige_select));
        assertTrue(text(detail, R.id.tv_coupon_intro).contains("满100减10"));
        assertTrue(text(detail, R.id.tv_coupon_intro).contains("T恤满300享9折"));
        assertEquals(2, ((FlowTagLayout) detail.findViewById(R.id.color_flow_layout)).getChildCount());
        assertEquals(View.GONE, detail.findViewById(R.id.tv_shoppcar_num).getVisibility());
        // The description is loaded from a URL rather than set as inline text. The page is fetched
        // and its whole body read, because the \A delimiter makes next() return everything, and
        // then searched for the expected text.
        String page = shadowOf((WebView) detail.findViewById(R.id.webview_detail)).getLastLoadedUrl();
        try (InputStream in = new URL(page).openStream()) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("精梳纯棉，圆领短袖"));
        }
        // the detail was recorded as viewed
        synchronized (server.state()) {
            // Opening the detail appends a viewed record, so the newest entry must belong to this
            // user and this product.
            State.Viewed last = server.state().viewed.get(server.state().viewed.size() - 1);
            assertEquals(user.user_id, last.user_id);
            assertEquals("1001", last.product_id);
        }
    }

    @Test
    public void anotherColourOpensItsProduct() throws Exception {
        CommodityDetailActivity detail = open("1001");
        ((FlowTagLayout) detail.findViewById(R.id.color_flow_layout)).getChildAt(1).performClick();
        Intent started = shadowOf(detail).getNextStartedActivity();
        assertEquals(CommodityDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1002", started.getStringExtra("productId"));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void addsToTheCartFromTheDetail() throws Exception {
        CommodityDetailActivity detail = open("1003");
        detail.findViewById(R.id.tv_add_to_shoppincar).performClick();
        View panel = popup();
        assertEquals("防风夹克", text(panel, R.id.tv_shoppingcar_title));
        ListView specs = (ListView) panel.findViewById(R.id.lv_shoppingcar_home);
        // Three taps on spec row 2 put a quantity of 3 on it; that row is SKU 10033, which is
        // checked in the cart below.
        CatalogueListTest.plus(specs, 2);
        CatalogueListTest.plus(specs, 2);
        CatalogueListTest.plus(specs, 2);
        panel.findViewById(R.id.tv_add_shoppingcar).performClick();
        idleUntil(() -> "加入进货车成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("3", CatalogueListTest.inCart(user, "10033"));
        // The cart badge is hidden on a fresh page and must update to the new count and become
        // visible.
        idleUntil(() -> text(detail, R.id.tv_shoppcar_num).equals("3"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_shoppcar_num).getVisibility());
    }

    @Test
    public void bulkOrderTakesOneSpec() throws Exception {
        CommodityDetailActivity detail = open("1004");
        detail.findViewById(R.id.tv_more_buy).performClick();
        View panel = popup();
        assertEquals(View.VISIBLE, panel.findViewById(R.id.tv_care_for).getVisibility());
        ListView specs = (ListView) panel.findViewById(R.id.lv_shoppingcar_direct_buy);
        // With quantities on two spec rows the bulk order is refused with only a toast. Removing
        // row 0's quantity leaves one spec and lets the order through.
        CatalogueListTest.plus(specs, 0);
        CatalogueListTest.plus(specs, 1);
        panel.findViewById(R.id.tv_shoppingcar_direct_buy).performClick();
        assertEquals("批量下单只支持单规格单仓!", ShadowToast.getTextOfLatestToast());
        CatalogueListTest.sub(specs, 0);
        panel.findViewById(R.id.tv_shoppingcar_direct_buy).performClick();
        Intent started = shadowOf(detail).getNextStartedActivity();
        assertEquals(SureOrderActivity.class.getName(), started.getComponent().getClassName());
        // selectNum is one here, and the single product carries size 40, the spec on row 1.
        assertEquals("1", started.getStringExtra("selectNum"));
        @SuppressWarnings("unchecked")
        ArrayList<Product> products = (ArrayList<Product>) started.getSerializableExtra("productList");
        assertEquals(1, products.size());
        assertEquals("40", products.get(0).getSize());
        assertEquals("轻量跑步鞋", products.get(0).getName());
    }

    /** Opens the bulk-buy panel of this product; its list shows two spec rows at a time. */
    private ListView bulkSpecs(String productId) throws Exception {
        open(productId).findViewById(R.id.tv_more_buy).performClick();
        // settle() lets the popup lay out its list, so child rows exist before the caller scrolls.
        settle();
        return (ListView) popup().findViewById(R.id.lv_shoppingcar_direct_buy);
    }

    @Test
    public void typedQuantityAfterScrollingKeepsItsRowsStock() throws Exception {
        ListView specs = bulkSpecs("2006"); // stock 45, 10, 15, 20
        // Scrolling to rows 1, 3 and back to 0 makes the list reuse row views across specs whose
        // stock differs. Typing 30 is above the stock of every row but the first (45), so it can
        // stay in the field only if the reused view is checked against row 0's own stock.
        for (int row : new int[] {1, 3, 0}) {
            specs.setSelection(row);
            settle();
        }
        EditText first = (EditText) specs.getChildAt(0).findViewById(R.id.tv_commodity_num);
        first.setText("30");
        settle();
        assertEquals("30", first.getText().toString());
    }

    @Test
    public void cartIconBannerAndBack() throws Exception {
        CommodityDetailActivity detail = open("1001");
        ViewPager pager = null;
        ViewGroup banner = (ViewGroup) detail.findViewById(R.id.commodity_detail_view_pager);
        // The banner holds its ViewPager among other children, so the children are scanned and the
        // last ViewPager found is kept.
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i) instanceof ViewPager) {
                pager = (ViewPager) banner.getChildAt(i);
            }
        }
        assertEquals(3, pager.getAdapter().getCount());
        // The page view for index 1 is built straight from the adapter. Clicking it must open the
        // image viewer at that same index, with the full list of image names and the base path.
        View page = (View) pager.getAdapter().instantiateItem(pager, 1);
        page.performClick();
        Intent started = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("image_index", -1));
        assertEquals("p1001_2.png", started.getStringArrayListExtra("image_urls").get(1));
        assertTrue(started.getStringExtra("image_base_url").endsWith("/img/"));
        // The cart icon jumps to the home screen with isCommodityShoppingcar set to 3 and finishes
        // the detail.
        detail.findViewById(R.id.iv_commodity_detail_shoppingcar).performClick();
        started = shadowOf(detail).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("3", started.getStringExtra("isCommodityShoppingcar"));
        assertTrue(detail.isFinishing());
        // A second detail is opened to test the back button, because the first one has already
        // finished.
        CommodityDetailActivity other = open("1002");
        other.findViewById(R.id.iv_back_commodity_detail).performClick();
        assertTrue(other.isFinishing());
        assertFalse(detail == other);
    }

    @Test
    public void buyNowFromTheDetail() throws Exception {
        CommodityDetailActivity detail = open("2007");
        detail.findViewById(R.id.tv_direct_buy).performClick();
        View panel = popup();
        ListView specs = (ListView) panel.findViewById(R.id.lv_shoppingcar_direct_buy);
        CatalogueListTest.plus(specs, 3);
        // After one unit is added on spec row 3, buying now must go to order confirmation carrying
        // freight_id 2 and one selected item.
        panel.findViewById(R.id.tv_shoppingcar_direct_buy).performClick();
        Intent started = CatalogueListTest.startedBy(detail);
        assertEquals(ConfirmOrderActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("2", started.getStringExtra("freight_id"));
        assertEquals("1", started.getStringExtra("selectNum"));
    }

    /** Taps the item of the share dialog that shows this label. */
    private static void share(String label) {
        // Items are matched by their ItemText label rather than by position, so the order of the
        // sheet does not matter. The click uses a freshly built item view, and a missing label
        // fails the test.
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = (GridView) dialog.findViewById(R.id.gv_share);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((Map<?, ?>) grid.getAdapter().getItem(i)).get("ItemText").equals(label)) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                return;
            }
        }
        throw new AssertionError("no " + label);
    }

    @Test
    public void sharePutsOnSaleFirstThenShares() throws Exception {
        CommodityDetailActivity detail = open("1003");
        // Registers one more installed package with Robolectric's package manager before sharing,
        // so the app sees it as present.
        shadowOf(detail.getPackageManager()).installPackage(new PackageInfo() {{
            packageName = "com.tencent.mobileqq";
        }});
        // The dialog shown before the tap is kept, so the new confirm dialog can be told apart
        // from an earlier one.
        Dialog before = ShadowDialog.getLatestDialog();
        detail.findViewById(R.id.rl_share_product).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm != before);
        assertEquals("该商品未上架，需要上架才能分享,要上架吗?", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        // Accepting the prompt lists the product for this user, and the share sheet appears only
        // after that, so the wait is for a ShareDialog.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog);
        assertEquals("上架成功", ShadowToast.getTextOfLatestToast());
        synchronized (server.state()) {
            boolean listed = false;
            for (State.AgentProduct a : server.state().agent_products) {
                listed |= a.user_id.equals(user.user_id) && a.product_id.equals("1003");
            }
            assertTrue(listed);
        }
        settle(); // the detail's reload after 上架 brings its new agent status
        String[][] platforms = {{"微信好友", "Wechat"}, {"朋友圈", "WechatMoments"}, {"QQ好友", "QQ"}, {"QQ空间", "QZone"}, {"短信", "ShortMessage"}};
        for (String[] each : platforms) {
            // lastShared is cleared each round, so a stale value left by the previous platform
            // cannot pass the check.
            Platform.lastShared = null;
            share(each[0]);
            assertEquals(each[1], Platform.lastShared.getName());
            // on sale now: the next share goes straight to the dialog
            detail.findViewById(R.id.rl_share_product).performClick();
            // The current dialog is noted, so the wait can see a new share sheet replace it.
            Dialog shown = ShadowDialog.getLatestDialog();
            idleUntil(() -> ShadowDialog.getLatestDialog() != shown && ShadowDialog.getLatestDialog() instanceof ShareDialog);
        }
        // The last loop round shared to the text message item. Its text carries the product link,
        // and the copied link must match its tail.
        String url = Platform.lastShared.shared.getText();
        share("复制链接");
        ClipboardManager cm = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(url.endsWith(cm.getPrimaryClip().getItemAt(0).getText().toString()));
        // Each remaining action needs the sheet opened again, followed by a wait for a dialog
        // other than the previous one.
        detail.findViewById(R.id.rl_share_product).performClick();
        Dialog shown = ShadowDialog.getLatestDialog();
        idleUntil(() -> ShadowDialog.getLatestDialog() != shown);
        share("查看二维码");
        Intent started = shadowOf(detail).getNextStartedActivity();
        assertEquals(ProductQRCodeActivity.class.getName(), started.getComponent().getClassName());
        detail.findViewById(R.id.rl_share_product).performClick();
        Dialog shown2 = ShadowDialog.getLatestDialog();
        idleUntil(() -> ShadowDialog.getLatestDialog() != shown2);
        share("下载商品图");
        idleUntil(() -> "下载图片成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void manifestShowsTheGoodsOfThePendingOrder() throws Exception {
        CommodityDetailActivity detail = open("2007");
        detail.findViewById(R.id.tv_direct_buy).performClick();
        View panel = popup();
        ListView specs = (ListView) panel.findViewById(R.id.lv_shoppingcar_direct_buy);
        // Two units on spec row 1 make a single goods line. The manifest reached from the confirm
        // page must list it once, with size 40, quantity ×2 and its price.
        CatalogueListTest.plus(specs, 1);
        CatalogueListTest.plus(specs, 1);
        panel.findViewById(R.id.tv_shoppingcar_direct_buy).performClick();
        ConfirmOrderActivity confirm = next(detail, ConfirmOrderActivity.class);
        confirm.findViewById(R.id.rl_commodity_info).performClick();
        ProductManifestActivity manifest = next(confirm, ProductManifestActivity.class);
        ListView goods = (ListView) manifest.findViewById(R.id.lv_product_info);
        idleUntil(() -> goods.getAdapter() != null);
        assertEquals(1, goods.getAdapter().getCount());
        View row = goods.getAdapter().getView(0, null, goods);
        assertEquals("女士跑步鞋", text(row, R.id.tv_commodity_info_name));
        assertTrue(text(row, R.id.tv_commodity_info_density), text(row, R.id.tv_commodity_info_density).contains("40"));
        assertTrue(text(row, R.id.tv_commodity_info_density).endsWith("×2"));
        assertEquals("¥199.00", text(row, R.id.tv_commodity_info_price));
    }
}
