package com.gallevik.zxkjl.mhdh;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallevik.zxkjl.mhdh.activity.CommodityDetailActivity;
import com.gallevik.zxkjl.mhdh.activity.HomeActivity;
import com.gallevik.zxkjl.mhdh.activity.ImagePagerActivity;
import com.gallevik.zxkjl.mhdh.activity.SureOrderActivity;
import com.gallevik.zxkjl.mhdh.bean.Product;
import com.gallevik.zxkjl.mhdh.library.FlowTagLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Scanner;

import shopserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The product detail (CommodityDetailActivity). */
public class CommodityDetailTest extends AppTest {

    private State.User user;

    /** Signs in and opens the detail of the product as a list row does, waiting for it to load. */
    private CommodityDetailActivity open(String productId) throws Exception {
        user = signIn("demo");
        CommodityDetailActivity.openCommodityDetail(RuntimeEnvironment.getApplication(), productId, "1");
        CommodityDetailActivity detail = Robolectric.buildActivity(CommodityDetailActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().visible().get();
        idleUntil(() -> text(detail, R.id.tv_product_name).length() > 0);
        return detail;
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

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
        String page = shadowOf((WebView) detail.findViewById(R.id.webview_detail)).getLastLoadedUrl();
        try (InputStream in = new URL(page).openStream()) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("精梳纯棉，圆领短袖"));
        }
        // the detail was recorded as viewed
        synchronized (server.state()) {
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
        CatalogueListTest.plus(specs, 2);
        CatalogueListTest.plus(specs, 2);
        CatalogueListTest.plus(specs, 2);
        panel.findViewById(R.id.tv_add_shoppingcar).performClick();
        idleUntil(() -> "加入进货车成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("3", CatalogueListTest.inCart(user, "10033"));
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
        CatalogueListTest.plus(specs, 0);
        CatalogueListTest.plus(specs, 1);
        panel.findViewById(R.id.tv_shoppingcar_direct_buy).performClick();
        assertEquals("批量下单只支持单规格单仓!", ShadowToast.getTextOfLatestToast());
        CatalogueListTest.sub(specs, 0);
        panel.findViewById(R.id.tv_shoppingcar_direct_buy).performClick();
        Intent started = shadowOf(detail).getNextStartedActivity();
        assertEquals(SureOrderActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1", started.getStringExtra("selectNum"));
        @SuppressWarnings("unchecked")
        ArrayList<Product> products = (ArrayList<Product>) started.getSerializableExtra("productList");
        assertEquals(1, products.size());
        assertEquals("40", products.get(0).getSize());
        assertEquals("轻量跑步鞋", products.get(0).getName());
    }

    @Test
    public void cartIconBannerAndBack() throws Exception {
        CommodityDetailActivity detail = open("1001");
        ViewPager pager = null;
        ViewGroup banner = (ViewGroup) detail.findViewById(R.id.commodity_detail_view_pager);
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i) instanceof ViewPager) {
                pager = (ViewPager) banner.getChildAt(i);
            }
        }
        assertEquals(3, pager.getAdapter().getCount());
        View page = (View) pager.getAdapter().instantiateItem(pager, 1);
        page.performClick();
        Intent started = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("image_index", -1));
        assertEquals("p1001_2.png", started.getStringArrayListExtra("image_urls").get(1));
        assertTrue(started.getStringExtra("image_base_url").endsWith("/img/"));
        detail.findViewById(R.id.iv_commodity_detail_shoppingcar).performClick();
        started = shadowOf(detail).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("3", started.getStringExtra("isCommodityShoppingcar"));
        assertTrue(detail.isFinishing());
        CommodityDetailActivity other = open("1002");
        other.findViewById(R.id.iv_back_commodity_detail).performClick();
        assertTrue(other.isFinishing());
        assertFalse(detail == other);
    }
}
