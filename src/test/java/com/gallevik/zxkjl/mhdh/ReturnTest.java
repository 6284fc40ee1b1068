/*
 * Robolectric tests cover a buyer's return: the application form with photos, the return list by
 * status, and one return's detail, all checked against the shop server's exchanges. Photos, a
 * content provider under the authority "media", hands the album the paths of the PNG files that
 * putPhotosOnDevice writes. The chosen photos live in the static Bimp.tempSelectBitmap list, which
 * the album, the preview and the form share, so tests clear it or check it between screens. The
 * form's controller is paused and stopped while the album or preview is in front, then restarted
 * and resumed, to follow the real screen order.
 */
package com.gallevik.zxkjl.mhdh;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.gallevik.zxkjl.mhdh.activity.AlbumActivity;
import com.gallevik.zxkjl.mhdh.activity.CommodityInfoActivity;
import com.gallevik.zxkjl.mhdh.activity.GalleryActivity;
import com.gallevik.zxkjl.mhdh.activity.ReturnProductActivity;
import com.gallevik.zxkjl.mhdh.activity.ReturnProductDetailActivity;
import com.gallevik.zxkjl.mhdh.activity.ReturnProductTableActivity;
import com.gallevik.zxkjl.mhdh.library.PullToRefreshListView;
import com.gallevik.zxkjl.mhdh.util.Bimp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import shopserver.State;

import static com.gallevik.zxkjl.mhdh.OrderCentreTest.signInWithOrders;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Returns: applying for one with photos, the list by status and a return's detail. */
public class ReturnTest extends AppTest {

    /** The phone's photo library as the album reads it: the files this test puts on the device. */
    public static class Photos extends ContentProvider {
        /**
         * Shared between the test code and query; putPhotosOnDevice clears and refills it.
         */
        static final List<String> paths = new ArrayList<String>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Ignores the projection, selection and sort, so every query returns all paths in the
            // order they were added, under the single column _data.
            MatrixCursor c = new MatrixCursor(new String[]{"_data"});
            for (String p : paths) {
                c.addRow(new Object[]{p});
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri reports image/png.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert returns null, and delete and update report zero
            // rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    static void putPhotosOnDevice(int n) throws Exception {
        Photos.paths.clear();
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        for (int i = 0; i < n; i++) {
            // The width grows with i and so does the red channel, so each file has different
            // bytes; i=2 gives a 42x30 image with red 80.
            Bitmap b = Bitmap.createBitmap(40 + i, 30, Bitmap.Config.ARGB_8888);
            b.eraseColor(Color.rgb(40 * i, 100, 200));
            File f = new File(dir, "photo" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Photos.paths.add(f.getAbsolutePath());
        }
        // The provider is registered only after the files exist, so the album sees all n paths.
        Robolectric.buildContentProvider(Photos.class).create("media");
    }

    static State.Order sentOrderWithThreeLines(State.User u) {
        synchronized (server.state()) {
            // Takes the user's first order with status "3" and three product lines; get throws if
            // the seed data has none.
            return server.state().orders.stream().filter(o -> o.user_id.equals(u.user_id)
                    && o.order_status.equals("3") && o.products.size() == 3).findFirst().get();
        }
    }

    static ActivityController<ReturnProductActivity> openForm(Intent intent, State.OrderProduct line) throws Exception {
        ActivityController<ReturnProductActivity> c = Robolectric.buildActivity(ReturnProductActivity.class, intent)
                .setup().visible();
        ReturnProductActivity ra = c.get();
        String name = server.state().products.stream().filter(p -> p.product_id.equals(line.product_id))
                .findFirst().get().product_name;
        // The product name shows up once the line's data has arrived, so callers get a filled
        // form.
        idleUntil(() -> text(ra, R.id.tv_return_commodity_name).equals(name));
        return c;
    }

    /** Picks the express company at this position on the bottom wheel. */
    static void pickCompany(ReturnProductActivity ra, int position) {
        ra.findViewById(R.id.rl_logistics_company).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        LinearLayout wheels = (LinearLayout) sheet.findViewById(R.id.ll_picker_wheels);
        ((NumberPicker) wheels.getChildAt(0)).setValue(position);
        sheet.findViewById(R.id.tv_picker_submit).performClick();
    }

    static ListView linesList(CommodityInfoActivity info) {
        return ((PullToRefreshListView) info.findViewById(R.id.lv_pro_manifest)).getRefreshableView();
    }

    @Test
    public void applyForAReturnWithPhotosFromTheAlbum() throws Exception {
        putPhotosOnDevice(3);
        // Cleared so photos chosen in an earlier test do not count.
        Bimp.tempSelectBitmap.clear();
        State.User u = signInWithOrders();
        State.Order o = sentOrderWithThreeLines(u);
        State.OrderProduct line = o.products.get(2);
        Application app = RuntimeEnvironment.getApplication();
        CommodityInfoActivity.openProductManifest(app, o.order_id);
        CommodityInfoActivity info = Robolectric.buildActivity(CommodityInfoActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().visible().get();
        ListView lines = linesList(info);
        idleUntil(() -> lines.getAdapter() != null && lines.getAdapter().getCount() == 3);
        lines.getAdapter().getView(2, null, lines).findViewById(R.id.tv_manifest_return_comm).performClick();
        Intent form = shadowOf(info).getNextStartedActivity();
        assertEquals(line.order_product_id, form.getStringExtra("order_product_id"));

        ActivityController<ReturnProductActivity> c = openForm(form, line);
        ReturnProductActivity ra = c.get();
        assertTrue(text(ra, R.id.tv_address).contains(server.state().return_address.address));
        type(ra, R.id.et_input_num, "2");
        type(ra, R.id.tv_return_espress_number, "ZT20261217");
        type(ra, R.id.tv_input_contact, "张三");
        type(ra, R.id.tv_input_contact_kind, "13800000001");
        type(ra, R.id.tv_detail_reason, "鞋码偏小");
        ((Spinner) ra.findViewById(R.id.return_spinner)).setSelection(1);
        pickCompany(ra, 1);
        assertEquals("中通快递", text(ra, R.id.tv_select_company));

        // 相册: the first time it asks for the storage permission, then opens the album.
        ra.findViewById(R.id.rl_pic).performClick();
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
        // The first album tap asks for the storage permission with request code 200, and the album
        // only opens after the granted result.
        assertEquals(200, shadowOf(ra).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ra.onRequestPermissionsResult(200, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent albumIntent = shadowOf(ra).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), albumIntent.getComponent().getClassName());
        // The form goes into the background while the album is in front.
        c.pause().stop();
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, albumIntent).setup().visible().get();
        GridView grid = (GridView) album.findViewById(R.id.gv_album);
        for (int i = 0; i < 3; i++) {
            // Picks all three photos, which brings the counter to 3 of 3.
            grid.performItemClick(null, i, i);
        }
        assertEquals("完成(3/3)", text(album, R.id.tv_album_finish));
        album.findViewById(R.id.tv_album_finish).performClick();
        assertTrue(album.isFinishing());
        c.restart().resume();
        GridView photos = (GridView) ra.findViewById(R.id.gv_update_picture);
        // The grid has one cell more than the photos chosen: 4 for 3 here, and 3 for 2 after the
        // delete below.
        idleUntil(() -> photos.getAdapter().getCount() == 4);

        // A photo opens the preview, which removes it from the choice.
        photos.performItemClick(null, 2, 2);
        Intent preview = shadowOf(ra).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), preview.getComponent().getClassName());
        c.pause().stop();
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, preview).setup().get();
        // Deleting in the preview removes the photo at position 2, so photos 0 and 1 remain.
        gallery.findViewById(R.id.tv_gallery_delete).performClick();
        c.restart().resume();
        idleUntil(() -> photos.getAdapter().getCount() == 3);

        ra.findViewById(R.id.bt_return_pro_commit).performClick();
        idleUntil(() -> "退货申请已提交".equals(ShadowToast.getTextOfLatestToast()));
        // A successful commit empties the shared photo list.
        assertTrue(Bimp.tempSelectBitmap.isEmpty());
        State.Exchange e;
        synchronized (server.state()) {
            e = server.state().exchanges.get(server.state().exchanges.size() - 1);
        }
        // The return list opens on 新申请, the new return first.
        ReturnProductTableActivity table = Robolectric.buildActivity(ReturnProductTableActivity.class,
                shadowOf(ra).getNextStartedActivity()).setup().visible().get();
        ListView returns = (ListView) table.findViewById(R.id.lv_return_product);
        // The list opens on new applications, and the newest return is in the first row.
        idleUntil(() -> returns.getAdapter() != null && returns.getAdapter().getCount() > 0 && text(returns.getAdapter()
                .getView(0, null, returns), R.id.tv_return_product_number).equals("退货编号: " + e.exchange_id));
        synchronized (server.state()) {
            assertEquals(line.order_product_id, e.order_product_id);
            assertEquals("2", e.return_num);
            assertEquals("ZT20261217", e.express_num);
            assertEquals("2", e.logistics_company_id);
            assertEquals("2", e.exchange_reason_id);
            assertEquals("鞋码偏小", e.message);
            assertEquals("0", e.return_status);
            assertEquals("1", line.is_return);
            // The two photos left, in any order.
            List<String> sent = new ArrayList<String>();
            List<String> chosen = new ArrayList<String>();
            for (int i = 0; i < 2; i++) {
                // The uploads are compared as byte strings with the first two files, the ones left
                // after the delete, and containsAll lets their order differ.
                sent.add(Arrays.toString(server.state().uploads.get(e.pics.get(i))));
                chosen.add(Arrays.toString(Files.readAllBytes(new File(Photos.paths.get(i)).toPath())));
            }
            assertEquals(2, e.pics.size());
            assertTrue(sent.containsAll(chosen));
        }
        // The line's list reloads (event 140): a second return of the line is refused.
        idleUntil(() -> {
            lines.getAdapter().getView(2, null, lines).findViewById(R.id.tv_manifest_return_comm).performClick();
            return "已申请".equals(ShadowToast.getTextOfLatestToast());
        });
    }

    @Test
    public void returnListShowsEachStatusAndTheDetailItsPhotos() throws Exception {
        State.User u = signInWithOrders();
        ReturnProductTableActivity table = Robolectric.buildActivity(ReturnProductTableActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReturnProductTableActivity.class)).setup().visible().get();
        ListView lv = (ListView) table.findViewById(R.id.lv_return_product);
        // The tabs, statuses and labels are parallel arrays: each tab index goes with the status
        // it lists and the label its rows show.
        int[] tabs = {R.id.rl_apply_for_finish, R.id.rl_cancellation, R.id.rl_refuse, R.id.rl_new_apply_for};
        String[] statuses = {"5", "-1", "2", "0"};
        String[] labels = {"申请完成", "作废", "客服拒绝", "新申请"};
        for (int t = 0; t < tabs.length; t++) {
            table.findViewById(tabs[t]).performClick();
            List<String> want = new ArrayList<String>();
            synchronized (server.state()) {
                for (State.Exchange e : server.state().exchanges) {
                    if (e.user_id.equals(u.user_id) && e.return_status.equals(statuses[t])) {
                        // Inserting at the front reverses server order, since the list shows the
                        // newest return first.
                        want.add(0, "退货编号: " + e.exchange_id);
                    }
                }
            }
            // Each status needs at least two seeded returns, so the order check means something.
            assertTrue(want.size() > 1);
            final int tab = t;
            idleUntil(() -> {
                List<String> shown = new ArrayList<String>();
                boolean labelled = true;
                for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
                    View row = lv.getAdapter().getView(i, null, lv);
                    shown.add(((TextView) row.findViewById(R.id.tv_return_product_number)).getText().toString());
                    labelled &= labels[tab].equals(((TextView) row.findViewById(R.id.tv_return_product_select)).getText().toString());
                }
                // Passes only when the ids match in order and every row carries the tab's label.
                return shown.equals(want) && labelled;
            });
        }
        // 新申请 is shown: its row of a return with photos opens the return's detail.
        int withPhotos = 0;
        // Keeps the last row whose return has photos; the loop ends on the new-applications tab,
        // the last one clicked.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            String id = ((com.gallevik.zxkjl.mhdh.bean.ReturnProDataBean) lv.getAdapter().getItem(i)).getExchange_id();
            if (server.state().exchanges.stream().anyMatch(x -> x.exchange_id.equals(id) && !x.pics.isEmpty())) {
                withPhotos = i;
            }
        }
        lv.performItemClick(null, withPhotos, withPhotos);
        Intent started = shadowOf(table).getNextStartedActivity();
        ReturnProductDetailActivity d = Robolectric.buildActivity(ReturnProductDetailActivity.class, started)
                .setup().visible().get();
        State.Exchange e = server.state().exchanges.stream()
                .filter(x -> x.exchange_id.equals(started.getStringExtra("exchange_id"))).findFirst().get();
        idleUntil(() -> text(d, R.id.tv_return_espress_number).equals(e.express_num));
        assertEquals(e.return_num, text(d, R.id.tv_num));
        assertEquals(server.state().exchange_reasons.stream().filter(r -> r.exchange_reason_id.equals(e.exchange_reason_id))
                .findFirst().get().exchange_reason_name, text(d, R.id.tv_back_commodity_reason));
        GridView pics = (GridView) d.findViewById(R.id.gv_applyfor_picture);
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_picList).getVisibility());
        assertEquals(e.pics.size(), pics.getAdapter().getCount());
        assertEquals(2, e.pics.size());
        try (InputStream in = new URL(server.baseUrl() + "/img/" + e.pics.get(0) + ".png").openStream()) {
            // 0x89 is the first byte of the PNG signature, so the server serves the uploaded
            // image.
            assertEquals(0x89, in.read());
        }
    }

    @Test
    public void returnRulesAndBackClearsThePhotos() throws Exception {
        State.User u = signInWithOrders();
        State.Order o = sentOrderWithThreeLines(u);
        State.OrderProduct line = o.products.get(2);
        Application app = RuntimeEnvironment.getApplication();
        ReturnProductActivity.openReturnPro(app, line.order_product_id);
        Intent form = shadowOf(app).getNextStartedActivity();
        ReturnProductActivity ra = openForm(form, line).get();
        pickCompany(ra, 0);
        type(ra, R.id.tv_return_espress_number, "SF1");
        // Quantity 0: refused by the screen; above the 2 bought: by the server; no express number: by the server.
        String[][] tries = {{"0", "SF1", "退货数量不能为空或为0!"}, {"3", "SF1", "退货数量不能超过购买数量2"},
                {"1", "", "请填写快递单号"}};
        for (String[] t : tries) {
            type(ra, R.id.et_input_num, t[0]);
            type(ra, R.id.tv_return_espress_number, t[1]);
            ra.findViewById(R.id.bt_return_pro_commit).performClick();
            idleUntil(() -> t[2].equals(ShadowToast.getTextOfLatestToast()));
        }
        // No failed try marked the line or created a return.
        assertEquals("0", line.is_return);
        assertTrue(server.state().exchanges.stream().noneMatch(x -> x.order_product_id.equals(line.order_product_id)));

        // A photo chosen (as the album adds it), then the hardware Back: the next form starts without it.
        com.gallevik.zxkjl.mhdh.util.ImageItem item = new com.gallevik.zxkjl.mhdh.util.ImageItem();
        item.setBitmap(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        // Adds a photo the way the album does, so the test can see whether Back clears it.
        Bimp.tempSelectBitmap.add(item);
        ra.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ra.isFinishing());
        // The same intent is reused; a grid count of 1 means only the extra cell is left, so Back
        // cleared the photo.
        ReturnProductActivity next = openForm(form, line).get();
        assertEquals(1, ((GridView) next.findViewById(R.id.gv_update_picture)).getAdapter().getCount());
    }
}
