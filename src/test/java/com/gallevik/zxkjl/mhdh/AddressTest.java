/*
 * Robolectric tests that drive the shop app's address screens against the in-process server that
 * AppTest starts, checking both what the screens show and what the server stores. Each test signs
 * in with signInWithOrders. The assertions show that this user starts with three addresses in
 * server order: 张三, 张三 and 王五, with the first as the default. A test opens a screen with an intent
 * carrying a flag, clicks its views, and waits with idleUntil for the server replies that the main
 * looper runs. It then reads the server state through addresses and byName. Screens that another
 * screen starts are built by hand from the next started intent, and their results are passed back
 * with receiveResult.
 */
package com.gallevik.zxkjl.mhdh;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Toast;

import com.gallevik.zxkjl.mhdh.activity.AddressListActivity;
import com.gallevik.zxkjl.mhdh.activity.EditAddressActivity;
import com.gallevik.zxkjl.mhdh.activity.HomeActivity;
import com.gallevik.zxkjl.mhdh.activity.NewAddAddressActivity;
import com.gallevik.zxkjl.mhdh.activity.ReceiverAddressActivity;
import com.gallevik.zxkjl.mhdh.bean.DefaultAddressDataBean;
import com.gallevik.zxkjl.mhdh.fragment.FragmentMy;
import com.gallevik.zxkjl.mhdh.utils.SharePreUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import shopserver.State;

import static com.gallevik.zxkjl.mhdh.OrderCentreTest.signInWithOrders;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The address book, choosing and splitting delivery addresses, editing and adding one. */
public class AddressTest extends AppTest {

    /**
     * Returns the user's addresses in the order the server state holds them, matching on user_id.
     * It locks the state object, the same lock signIn takes, so the list is not read while a
     * request is changing it.
     */
    static List<State.Address> addresses(State.User u) {
        List<State.Address> l = new ArrayList<State.Address>();
        synchronized (server.state()) {
            for (State.Address a : server.state().addresses) {
                if (a.user_id.equals(u.user_id)) {
                    l.add(a);
                }
            }
        }
        return l;
    }

    /**
     * Returns the first matching consignee in server order, or null when none matches. With the
     * two seeded 张三 entries, this returns the earlier one.
     */
    static State.Address byName(State.User u, String consignee) {
        return addresses(u).stream().filter(a -> a.consignee.equals(consignee)).findFirst().orElse(null);
    }

    /**
     * Asks the adapter for position i with no view to recycle, so this works whether or not the
     * list has laid out that row. Each call returns a view as the adapter builds it at that
     * moment.
     */
    static View row(ListView lv, int i) {
        return lv.getAdapter().getView(i, null, lv);
    }

    /** The consignee of each row the list shows. */
    static List<String> names(ListView lv) {
        // Returns an empty list while the adapter is still unset, so wait conditions can call this
        // before the first reply arrives.
        List<String> l = new ArrayList<String>();
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            l.add(text(row(lv, i), R.id.tv_receiver_name));
        }
        return l;
    }

    /**
     * Opens the address book with the given flag, as the app's callers do. The tests use "15" when
     * an order needs an address chosen and "20" when the book is opened from the My page.
     */
    static ReceiverAddressActivity openBook(String flag) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReceiverAddressActivity.class);
        intent.putExtra("flag", flag);
        ReceiverAddressActivity book = Robolectric.buildActivity(ReceiverAddressActivity.class, intent).setup().visible().get();
        ListView lv = (ListView) book.findViewById(R.id.lv_receiver_address);
        // The rows come from a server reply, so callers would otherwise find an empty list. This
        // wait means every caller can use row 0 at once.
        idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
        return book;
    }

    /**
     * Presses the positive button of the newest dialog. This only works when that dialog is a
     * support AlertDialog, because the cast fails otherwise.
     */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Opens the region picker of an address form once the regions are loaded and submits it with these wheel positions. */
    static void pickRegion(Activity form, int... positions) throws Exception {
        // Per the method comment, the address field gets its click listener once the regions have
        // loaded. Clicking it earlier would open no picker.
        idleUntil(() -> form.findViewById(R.id.et_receiver_address).hasOnClickListeners());
        form.findViewById(R.id.et_receiver_address).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        LinearLayout wheels = (LinearLayout) sheet.findViewById(R.id.ll_picker_wheels);
        // Positions go to the wheels in child order: province, city, then district. For example,
        // pickRegion(form, -1, -1, 0) moves only the third wheel, to position 0.
        for (int i = 0; i < positions.length; i++) {
            // A negative position leaves that wheel where the picker opened it.
            if (positions[i] >= 0) {
                ((NumberPicker) wheels.getChildAt(i)).setValue(positions[i]);
            }
        }
        // Submitting writes the joined region names into the address field, which the tests then
        // read back.
        sheet.findViewById(R.id.tv_picker_submit).performClick();
    }

    @Test
    public void addressBookFromTheMyPageSetsDefaultAndDeletes() throws Exception {
        // The address book reached from the My page: the default is marked, another address is
        // made the default, and a non-default one is deleted on the server.
        State.User u = signInWithOrders();
        Application app = RuntimeEnvironment.getApplication();
        // openMyFragment only starts an intent, so the HomeActivity is built from the started
        // intent.
        HomeActivity.openMyFragment(app, "50");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        home.findViewById(R.id.ll_my_home_bottom).performClick();
        ShadowLooper.idleMainLooper();
        // The fragment is looked up by its class name as tag, which is the tag the bottom-tab
        // click is expected to use.
        android.app.Fragment my = home.getFragmentManager().findFragmentByTag(FragmentMy.class.getName());
        my.getView().findViewById(R.id.rl_my_receive_address).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        // The My page opens the book with flag "20", the same flag openBook("20") uses elsewhere.
        assertEquals("20", started.getStringExtra("flag"));
        ReceiverAddressActivity book = Robolectric.buildActivity(ReceiverAddressActivity.class, started).setup().visible().get();
        ListView lv = (ListView) book.findViewById(R.id.lv_receiver_address);
        // Waits for all three seeded addresses. Row 0 is the default 张三, with its orange marker
        // shown, and row 2 is 王五.
        idleUntil(() -> names(lv).equals(Arrays.asList("张三", "张三", "王五")));
        assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.iv_default_select_orange).getVisibility());
        assertEquals(View.GONE, row(lv, 2).findViewById(R.id.iv_default_select_orange).getVisibility());
        assertEquals("江苏省 南京市 玄武区 中山路8号", text(row(lv, 2), R.id.tv_receiver_home));

        // The white marker of 王五 makes it the default, listed first.
        row(lv, 2).findViewById(R.id.iv_default_select_white).performClick();
        // Setting a default reloads the list, so this waits until 王五 has moved to the top.
        idleUntil(() -> names(lv).get(0).equals("王五"));
        assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.iv_default_select_orange).getVisibility());
        assertEquals("1", byName(u, "王五").is_def);
        // Exactly one address of the user stays marked as the default on the server.
        assertEquals(1, addresses(u).stream().filter(a -> a.is_def.equals("1")).count());

        // Delete a non-default one after the confirm.
        String gone = addresses(u).stream().filter(a -> a.is_def.equals("0")).findFirst().get().id;
        row(lv, 1).findViewById(R.id.tv_address_delete).performClick();
        confirm();
        // Both the toast and the shrunk list are needed, because the list reloads only after the
        // delete reply.
        idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && lv.getAdapter().getCount() == 2);
        assertEquals(2, addresses(u).size());
        assertTrue(addresses(u).stream().noneMatch(a -> a.id.equals(gone)));
    }

    @Test
    public void choosingTheDeliveryAddressReturnsItToTheOrder() throws Exception {
        // With flag "15", tapping a row ends the book with that address as its result instead of
        // managing it.
        State.User u = signInWithOrders();
        ReceiverAddressActivity book = openBook("15");
        ListView lv = (ListView) book.findViewById(R.id.lv_receiver_address);
        // Row 2 is still 王五, because the default was not changed in this test.
        lv.performItemClick(row(lv, 2), 2, 2);
        assertTrue(book.isFinishing());
        // Result code 10 and the serializable extra "address_data" are what the order screen gets
        // back.
        assertEquals(10, shadowOf(book).getResultCode());
        DefaultAddressDataBean chosen = (DefaultAddressDataBean) shadowOf(book).getResultIntent().getSerializableExtra("address_data");
        assertEquals(byName(u, "王五").id, chosen.getId());
        assertEquals("中山路8号", chosen.getDetail_address());
    }

    @Test
    public void editAnAddressWithTheRegionPicker() throws Exception {
        // Editing 王五 via the region picker, renaming it and making it the default; the server and
        // the reloaded book both change.
        State.User u = signInWithOrders();
        ReceiverAddressActivity book = openBook("20");
        ListView lv = (ListView) book.findViewById(R.id.lv_receiver_address);
        row(lv, 2).findViewById(R.id.tv_address_edit).performClick();
        Intent started = shadowOf(book).getNextStartedActivity();
        // The edit screen is started with flag "21" from a book opened with "20".
        assertEquals("21", started.getStringExtra("flag"));
        EditAddressActivity form = Robolectric.buildActivity(EditAddressActivity.class, started).setup().visible().get();
        assertEquals("王五", ((EditText) form.findViewById(R.id.et_receiver_name)).getText().toString());
        // The picker opens on 浙江省 宁波市; the district wheel is turned to 海曙区.
        pickRegion(form, -1, -1, 0);
        // The picker opens on 宁波市 for this address. Moving only the district wheel to 0 gives 海曙区.
        assertEquals("浙江省 宁波市 海曙区", text(form.getWindow().getDecorView(), R.id.et_receiver_address));
        type(form, R.id.et_receiver_name, "王五六");
        type(form, R.id.et_receiver_address_detail, "中山东路9号");
        ((CheckBox) form.findViewById(R.id.cb_address_default)).setChecked(true);
        form.findViewById(R.id.bt_save_edit_address).performClick();
        // The form closes only after the server accepts the save.
        idleUntil(form::isFinishing);
        State.Address a = byName(u, "王五六");
        assertEquals("浙江省", a.province);
        assertEquals("宁波市", a.city);
        assertEquals("海曙区", a.district);
        assertEquals("中山东路9号", a.detail_address);
        assertEquals("1", a.is_def);
        // The book reloads (event 117): the edited address is the default, first.
        idleUntil(() -> names(lv).get(0).equals("王五六"));
        assertEquals("浙江省 宁波市 海曙区 中山东路9号", text(row(lv, 0), R.id.tv_receiver_home));
    }

    @Test
    public void splitTheQuantityOverSeveralAddresses() throws Exception {
        // Splitting 5 ordered pieces over the addresses: a sum over 5 is refused, and an equal sum
        // returns per-address counts.
        State.User u = signInWithOrders();
        // As SureOrderActivity starts it: 5 pieces, no split yet.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressListActivity.class);
        intent.putExtra("pro_num", "5");
        intent.putStringArrayListExtra("numList", new ArrayList<String>());
        AddressListActivity split = Robolectric.buildActivity(AddressListActivity.class, intent).setup().visible().get();
        ListView lv = (ListView) split.findViewById(R.id.lv_receiver_address);
        // The split list waits for exactly three rows, one for each seeded address.
        idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
        // With no split given, the whole quantity sits on row 0.
        assertEquals("5", ((EditText) row(lv, 0).findViewById(R.id.et_pro_num)).getText().toString());

        row(lv, 0).findViewById(R.id.tv_suptract_blue).performClick();                 // 4
        ((CheckBox) row(lv, 1).findViewById(R.id.checkbox_address)).setChecked(true);
        row(lv, 1).findViewById(R.id.tv_plus_blue).performClick();                     // 1
        ((EditText) row(lv, 1).findViewById(R.id.et_pro_num)).setText("2");             // typed: 2
        // The rows now hold 4 + 2 = 6 pieces against 5 ordered. Back is therefore refused with a
        // custom toast showing both numbers, and the screen stays open.
        split.findViewById(R.id.iv_back_receiver_address).performClick();
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("高于下单数", text(toast.getView(), R.id.tv_hint));
        assertEquals("下单商品: 5 , 已选商品: 6", text(toast.getView(), R.id.tv_pro_num));
        assertFalse(split.isFinishing());

        // Edit the third (unticked) address from the list, flag 22: no default choice.
        row(lv, 2).findViewById(R.id.tv_address_edit).performClick();
        // This list starts the edit with flag 22. The default section is hidden, as the next
        // assertion checks.
        Intent edit = shadowOf(split).getNextStartedActivity();
        EditAddressActivity form = Robolectric.buildActivity(EditAddressActivity.class, edit).setup().visible().get();
        assertEquals(View.GONE, form.findViewById(R.id.ll_new_add_address).getVisibility());
        // The save button is waited for because the edit screen may need its data loaded before
        // saving can work.
        idleUntil(() -> form.findViewById(R.id.bt_save_edit_address).hasOnClickListeners());
        type(form, R.id.et_receiver_name, "赵六");
        form.findViewById(R.id.bt_save_edit_address).performClick();
        // Saving reloads the split list, so the third row shows the new name.
        idleUntil(() -> names(lv).get(2).equals("赵六"));

        // Row 0 goes from 4 to 3, and 3 + 2 = 5 matches the order, so back is accepted.
        row(lv, 0).findViewById(R.id.tv_suptract_blue).performClick();                 // 3 + 2 = 5
        split.findViewById(R.id.iv_back_receiver_address).performClick();
        assertTrue(split.isFinishing());
        // Result code 20 carries the split.
        assertEquals(20, shadowOf(split).getResultCode());
        Intent result = shadowOf(split).getResultIntent();
        List<State.Address> book = addresses(u);
        // There is one count per listed address in list order, and the unticked 赵六 row counts as
        // 0.
        assertEquals("3,2,0", result.getStringExtra("proNums"));
        // The ids follow the server order of the user's addresses, which the list also follows.
        assertEquals(book.get(0).id + "," + book.get(1).id + "," + book.get(2).id, result.getStringExtra("addressIds"));
        // Only the two ticked rows count as addresses used.
        assertEquals(2, result.getIntExtra("address_num", 0));
        // The address list travels as Base64 text of UTF-8 JSON. It includes the unticked 赵六 as
        // well as row 0 with a num of 3.
        String json = new String(Base64.decode(result.getStringExtra("address_list"), Base64.DEFAULT), StandardCharsets.UTF_8);
        assertTrue(json, json.contains("\"consignee\":\"赵六\"") && json.contains("\"num\":\"3\""));
    }

    @Test
    public void backOnASplitListThatDidNotLoadClosesIt() throws Exception {
        // A stale token leaves the split list empty, and back must still close it.
        signInWithOrders();
        SharePreUtil.putString(RuntimeEnvironment.getApplication(), "token", "token", "stale");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressListActivity.class);
        intent.putExtra("pro_num", "5");
        intent.putStringArrayListExtra("numList", new ArrayList<String>());
        AddressListActivity split = Robolectric.buildActivity(AddressListActivity.class, intent).setup().get();
        // settle waits until the failed load and anything its reply started have finished. Without
        // it, the click could come before the reply.
        settle();
        split.findViewById(R.id.iv_back_receiver_address).performClick();
        assertTrue(split.isFinishing());
    }

    @Test
    public void deleteFromTheSplitListAndAddNewAddresses() throws Exception {
        // Deleting from the split list, then adding addresses from both the split list and the
        // book.
        State.User u = signInWithOrders();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressListActivity.class);
        intent.putExtra("pro_num", "2");
        intent.putStringArrayListExtra("numList", new ArrayList<String>());
        AddressListActivity split = Robolectric.buildActivity(AddressListActivity.class, intent).setup().visible().get();
        ListView lv = (ListView) split.findViewById(R.id.lv_receiver_address);
        idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
        // The last (unticked) address: deleted after the confirm, the list reloads (event 131).
        row(lv, 2).findViewById(R.id.tv_address_delete).performClick();
        confirm();
        // Waits for the toast and the reload together, since the row count drops only after the
        // reply.
        idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && lv.getAdapter().getCount() == 2);
        assertEquals(null, byName(u, "王五"));

        // 新增 from this list (flag 15: no default choice) ...
        split.findViewById(R.id.rl_new_add_address).performClick();
        Intent add = shadowOf(split).getNextStartedActivity();
        // The "15" flag travels under the extra name address_id on this path.
        assertEquals("15", add.getStringExtra("address_id"));
        NewAddAddressActivity form = Robolectric.buildActivity(NewAddAddressActivity.class, add).setup().visible().get();
        assertEquals(View.GONE, form.findViewById(R.id.ll_new_add_address).getVisibility());
        type(form, R.id.et_receiver_name, "孙七");
        type(form, R.id.et_receiver_phone, "13800000007");
        type(form, R.id.et_receiver_address_detail, "解放路1号");
        // Wheel positions 2, 1, 1 select 江苏省, 苏州市 and 吴中区, as the next line checks.
        pickRegion(form, 2, 1, 1);
        assertEquals("江苏省 苏州市 吴中区", text(form.getWindow().getDecorView(), R.id.et_receiver_address));
        form.findViewById(R.id.bt_save_new_address).performClick();
        idleUntil(form::isFinishing);
        // Robolectric does not deliver activity results by itself, so the form's result is handed
        // to the split list here. The list then reloads with 孙七.
        shadowOf(split).receiveResult(add, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        idleUntil(() -> names(lv).contains("孙七"));
        State.Address a = byName(u, "孙七");
        assertEquals("江苏省 苏州市 吴中区 解放路1号", a.province + " " + a.city + " " + a.district + " " + a.detail_address);

        // ... and from the address book, as the new default.
        ReceiverAddressActivity book = openBook("20");
        book.findViewById(R.id.rl_new_add_address).performClick();
        Intent add2 = shadowOf(book).getNextStartedActivity();
        NewAddAddressActivity form2 = Robolectric.buildActivity(NewAddAddressActivity.class, add2).setup().visible().get();
        type(form2, R.id.et_receiver_name, "周八");
        type(form2, R.id.et_receiver_phone, "13800000008");
        type(form2, R.id.et_receiver_address_detail, "人民路2号");
        ((CheckBox) form2.findViewById(R.id.cb_address_default)).setChecked(true);
        // A new address from the book, ticked as the default, with the first region of each wheel.
        pickRegion(form2, 0, 0, 0);
        form2.findViewById(R.id.bt_save_new_address).performClick();
        idleUntil(form2::isFinishing);
        shadowOf(book).receiveResult(add2, shadowOf(form2).getResultCode(), shadowOf(form2).getResultIntent());
        ListView bookList = (ListView) book.findViewById(R.id.lv_receiver_address);
        // The new default is listed first once the book reloads.
        idleUntil(() -> names(bookList).get(0).equals("周八"));
        assertEquals("1", byName(u, "周八").is_def);
    }

    @Test
    public void anEditTheServerRefusesKeepsTheFormOpen() throws Exception {
        // The client accepts the changed mobile, but the server's refusal arrives as a toast and
        // the form stays open.
        signInWithOrders();
        ReceiverAddressActivity book = openBook("20");
        ListView lv = (ListView) book.findViewById(R.id.lv_receiver_address);
        row(lv, 1).findViewById(R.id.tv_address_edit).performClick();
        EditAddressActivity edit = Robolectric.buildActivity(EditAddressActivity.class,
                shadowOf(book).getNextStartedActivity()).setup().visible().get();
        idleUntil(() -> edit.findViewById(R.id.bt_save_edit_address).hasOnClickListeners());
        // This number has 10 digits. The server answers with the 手机号不合法 message.
        type(edit, R.id.et_receiver_phone, "1391111222");
        edit.findViewById(R.id.bt_save_edit_address).performClick();
        idleUntil(() -> "手机号不合法".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
    }

    @Test
    public void addressFormsRefuseAnEmptyFieldAndTheBookItsDefault() throws Exception {
        // The client refuses these without a request: the default cannot be deleted, and a form
        // cannot be saved with an empty field.
        State.User u = signInWithOrders();
        ReceiverAddressActivity book = openBook("20");
        ListView lv = (ListView) book.findViewById(R.id.lv_receiver_address);
        row(lv, 0).findViewById(R.id.tv_address_delete).performClick();
        // No wait is needed, because the toast appears during the click.
        assertEquals("默认地址不能删！", ShadowToast.getTextOfLatestToast());

        row(lv, 1).findViewById(R.id.tv_address_edit).performClick();
        EditAddressActivity edit = Robolectric.buildActivity(EditAddressActivity.class,
                shadowOf(book).getNextStartedActivity()).setup().visible().get();
        idleUntil(() -> edit.findViewById(R.id.bt_save_edit_address).hasOnClickListeners());
        // Clearing the detail alone is enough to refuse the save.
        type(edit, R.id.et_receiver_address_detail, "");
        edit.findViewById(R.id.bt_save_edit_address).performClick();
        assertEquals("收货人或联系方式或详细地址不能为空！", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        book.findViewById(R.id.rl_new_add_address).performClick();
        NewAddAddressActivity add = Robolectric.buildActivity(NewAddAddressActivity.class,
                shadowOf(book).getNextStartedActivity()).setup().visible().get();
        // The region is chosen and the phone and detail are filled, so only the consignee is
        // missing.
        pickRegion(add, 0, 0, 0);
        type(add, R.id.et_receiver_phone, "13800000009");
        type(add, R.id.et_receiver_address_detail, "人民路3号");
        add.findViewById(R.id.bt_save_new_address).performClick();
        assertEquals("收货人或联系方式或详细地址不能为空！", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        // Neither refused form changed the server: there are still three addresses, and the second
        // keeps its old detail.
        assertEquals(3, addresses(u).size());
        assertEquals("文三路20号", addresses(u).get(1).detail_address);
    }
}
