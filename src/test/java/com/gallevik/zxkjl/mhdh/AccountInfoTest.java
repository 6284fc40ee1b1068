/*
 * Drives screens through Robolectric against the test server the AppTest base exposes as server:
 * bank-transfer reports and their paged history, the notice list and detail, the profile editor,
 * the special share page and the demo pull-to-refresh list. Each test acts on the real views, uses
 * the click, type, text and toast helpers taken from AccountTest, and then checks both what is on
 * screen and what landed in server.state(). The two private helpers work the bottom picker sheet
 * and the pull gesture, so the tests themselves only say which values to pick or which way to
 * pull.
 */
package com.gallevik.zxkjl.mhdh;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;

import com.gallevik.zxkjl.mhdh.activity.AccountRecordActivity;
import com.gallevik.zxkjl.mhdh.activity.BankInformActivity;
import com.gallevik.zxkjl.mhdh.activity.DistributorActivity;
import com.gallevik.zxkjl.mhdh.activity.PublicDetailActivity;
import com.gallevik.zxkjl.mhdh.activity.PublicInformActivity;
import com.gallevik.zxkjl.mhdh.activity.PullToRefreshActivity;
import com.gallevik.zxkjl.mhdh.activity.ShareActivity;
import com.gallevik.zxkjl.mhdh.library.PullToRefreshBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import shopserver.State;

import static com.gallevik.zxkjl.mhdh.AccountTest.click;
import static com.gallevik.zxkjl.mhdh.AccountTest.text;
import static com.gallevik.zxkjl.mhdh.AccountTest.toast;
import static com.gallevik.zxkjl.mhdh.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bank transfers, notices, the profile, the special page and the pull-to-refresh screen. */
public class AccountInfoTest extends AppTest {

    /** The wheels of the picker sheet on screen; 确定 is pressed by submit. */
    private static List<NumberPicker> wheels(Dialog sheet) {
        // The picker sheet puts one NumberPicker per wheel, in order, inside this row, so the
        // index into the returned list is the index of the wheel.
        LinearLayout row = (LinearLayout) sheet.findViewById(R.id.ll_picker_wheels);
        List<NumberPicker> l = new ArrayList<NumberPicker>();
        for (int i = 0; i < row.getChildCount(); i++) {
            l.add((NumberPicker) row.getChildAt(i));
        }
        return l;
    }

    /** Drags the list down (from its start) or up (from its end) far enough to refresh. */
    private static void pull(PullToRefreshBase<?> view, boolean down) {
        ListView list = (ListView) view.getRefreshableView();
        if (!down) {
            // For a pull up the list must already sit at its end; idling the main looper lets the
            // selection scroll happen before the touch events arrive.
            list.setSelection(list.getAdapter().getCount() - 1);
            ShadowLooper.idleMainLooper();
        }
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        // A small 40 px step comes first, then a 600 px one, each 10 ms apart, so the view sees a
        // drag in progress before the release at the far point.
        float[] ys = down ? new float[]{y, y + 40, y + 600} : new float[]{y, y - 40, y - 600};
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, ys[0], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, ys[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, ys[2], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, ys[2], 0));
    }

    @Test
    public void bankTransferIsReportedWithDateAndCompanyAccount() throws Exception {
        State.User u = signIn("demo");
        BankInformActivity inform = Robolectric.buildActivity(BankInformActivity.class).setup().get();
        type(inform, R.id.et_bank_money, "2500");
        type(inform, R.id.et_leave_msg, "五月货款");
        click(inform, R.id.bt_back_money_inform);
        // Submitting with only the amount and the note filled refuses with the empty-field toast,
        // so no request is made yet.
        assertEquals("金额或日期或账号或备注不能为空", ShadowToast.getTextOfLatestToast());

        click(inform, R.id.et_inform_date);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // One value per time wheel, in wheel order: year, month, day, hour, minute.
        int[] moment = {2024, 5, 8, 14, 30};
        List<NumberPicker> time = wheels(sheet);
        for (int i = 0; i < moment.length; i++) {
            time.get(i).setValue(moment[i]);
        }
        sheet.findViewById(R.id.tv_picker_submit).performClick();
        assertEquals("2024/05/08 14:30", text(inform, R.id.et_inform_date));

        // The account field only gets its click listener once the company accounts have loaded, so
        // clicking earlier would open nothing.
        idleUntil(() -> inform.findViewById(R.id.et_public_card).hasOnClickListeners());
        click(inform, R.id.et_public_card);
        Dialog accounts = ShadowDialog.getLatestDialog();
        NumberPicker wheel = wheels(accounts).get(0);
        // Wheel labels are built as number(bank), as Util.alertBottomWheelOption does for a bank
        // account bean. Index 1 is the second company account.
        assertEquals("6228000000000002(中国农业银行)", wheel.getDisplayedValues()[1]);
        wheel.setValue(1);
        accounts.findViewById(R.id.tv_picker_submit).performClick();
        assertEquals("6228000000000002(中国农业银行)", text(inform, R.id.et_public_card));

        click(inform, R.id.bt_back_money_inform);
        toast("提交成功");
        assertTrue(inform.isFinishing());
        State.Transfer t = server.state().transfers.get(server.state().transfers.size() - 1);
        assertEquals(u.user_id, t.user_id);
        assertEquals("2024-05-08 14:30", t.hk_time);
        // The amount was typed as 2500 but reaches the server with two decimals.
        assertEquals("2500.00", t.money);
        assertEquals("中国农业银行", t.bank);
        assertEquals("五月货款", t.message);
    }

    @Test
    public void transferHistoryLoadsTwentyAPageOnPullUp() throws Exception {
        State.User u = signIn("demo");
        // The 25 transfers are added under the state object's lock, and all of them belong to the
        // signed-in user.
        synchronized (server.state()) {
            for (int i = 1; i <= 25; i++) {
                State.Transfer t = new State.Transfer();
                t.user_id = u.user_id;
                t.bank = "中国工商银行";
                t.bank_number = "6222000000000001";
                t.hk_time = "2024-04-" + (i < 10 ? "0" + i : i) + " 09:00";
                t.money = i + ".00";
                t.message = "第" + i + "笔";
                t.status = "0";
                server.state().transfers.add(t);
            }
        }
        BankInformActivity inform = Robolectric.buildActivity(BankInformActivity.class).setup().get();
        click(inform, R.id.tv_inform_history);
        AccountRecordActivity history = Robolectric.buildActivity(AccountRecordActivity.class,
                shadowOf(inform).getNextStartedActivity()).setup().visible().get();
        PullToRefreshBase<?> view = (PullToRefreshBase<?>) history.findViewById(R.id.lv_bank_record);
        ListView list = (ListView) view.getRefreshableView();
        // The first page holds 20 rows. The adapter count also includes the list's own header and
        // footer views, so both are added before comparing.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 20 + list.getHeaderViewsCount() + list.getFooterViewsCount());
        pull(view, false);
        // The pull up loads the remaining 5, making 25.
        idleUntil(() -> list.getAdapter().getCount() == 25 + list.getHeaderViewsCount() + list.getFooterViewsCount());
        assertFalse(view.isShownFooter());
        // Reads the view of the last data row, just before the footers; it carries the first
        // transfer added.
        View last = list.getAdapter().getView(list.getAdapter().getCount() - 1 - list.getFooterViewsCount(), null, list);
        assertEquals("备注: 第1笔", ((android.widget.TextView) last.findViewById(R.id.tv_accunt_msg)).getText().toString());
    }

    @Test
    public void noticeListOpensTheNoticeWithTitleAndContent() throws Exception {
        signIn("demo");
        PublicInformActivity notices = Robolectric.buildActivity(PublicInformActivity.class).setup().visible().get();
        ListView list = (ListView) notices.findViewById(R.id.lv_public_inform);
        // The seeded server holds three notices.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("春节发货安排", ((android.widget.TextView) first.findViewById(R.id.tv_public_title)).getText().toString());
        // The click on position 2 must open the detail of the third notice, whose id travels in
        // the public_id extra.
        shadowOf(list).performItemClick(2);
        PublicDetailActivity detail = next(notices, PublicDetailActivity.class);
        State.Notice n = server.state().notices.get(2);
        assertEquals(n.help_content_id, detail.getIntent().getStringExtra("public_id"));
        idleUntil(() -> text(detail, R.id.tv_title).equals(n.title));
        // The content is shown through loadDataWithBaseURL, and the data passed there must equal
        // the notice's content unchanged.
        String shown = shadowOf((WebView) detail.findViewById(R.id.wv_detail)).getLastLoadDataWithBaseURL().data;
        assertEquals(n.content, shown);
    }

    @Test
    public void profileIsEditedAndShownChangedOnReopening() throws Exception {
        State.User u = signIn("demo");
        DistributorActivity profile = Robolectric.buildActivity(DistributorActivity.class).setup().get();
        idleUntil(() -> text(profile, R.id.tv_distributor_name).equals(u.username));
        assertEquals(u.mobile, text(profile, R.id.tv_distributor_phone));
        // Before editing, the screen shows the seeded real name, and the male button is checked.
        assertEquals("张三", text(profile, R.id.tv_distributor_real_name));
        assertTrue(((RadioButton) profile.findViewById(R.id.rb_man)).isChecked());
        type(profile, R.id.tv_distributor_real_name, "张小三");
        type(profile, R.id.tv_distributor_email, "xiao@shop.example");
        ((RadioButton) profile.findViewById(R.id.rb_woman)).setChecked(true);
        click(profile, R.id.bt_save_info);
        toast("保存成功");
        assertTrue(profile.isFinishing());

        // A fresh activity reloads from the server, so the changes it shows prove they were stored
        // rather than kept in the old screen.
        DistributorActivity again = Robolectric.buildActivity(DistributorActivity.class).setup().get();
        idleUntil(() -> text(again, R.id.tv_distributor_real_name).equals("张小三"));
        assertEquals("xiao@shop.example", text(again, R.id.tv_distributor_email));
        assertTrue(((RadioButton) again.findViewById(R.id.rb_woman)).isChecked());
        // Choosing the female button is stored on the server user as sex "2".
        assertEquals("2", u.sex);
    }

    @Test
    public void specialPageSharesTheServersDataAndCopiesItsLink() throws Exception {
        signIn("demo");
        Application app = RuntimeEnvironment.getApplication();
        // The query names the page the server serves; the same URL must come back as both the
        // loaded page and the shared link.
        String page = server.baseUrl() + "/page/special.html?c=special&a=summer";
        ShareActivity.openShareUrlActivity(app, page);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals(page, shadowOf((WebView) share.findViewById(R.id.webview_share)).getLastLoadedUrl());
        String[] items = {"微信好友", "朋友圈", "QQ好友"};
        String[] platforms = {Wechat.NAME, WechatMoments.NAME, QQ.NAME};
        android.content.pm.PackageInfo qq = new android.content.pm.PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Puts a stub PackageInfo under that package name into the shadow package manager before
        // any sharing starts.
        shadowOf(app.getPackageManager()).installPackage(qq);
        // The share sheet is only opened after the gif view has been hidden.
        idleUntil(() -> share.findViewById(R.id.gif).getVisibility() == View.GONE);
        // Runs one round for each of the three platforms, plus a fourth round for the item after
        // them; after that click the loop breaks, and the clipboard checks below show it copied
        // the page link.
        for (int i = 0; i <= items.length; i++) {
            // Cleared on each round so that a share left over from the previous round cannot
            // satisfy this round's assertions.
            Platform.lastShared = null;
            click(share, R.id.iv_share);
            GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gv_share);
            // Makes the grid create its child views so that getChildAt(i) is not null when it is
            // clicked.
            shadowOf(grid).populateItems();
            grid.performItemClick(grid.getChildAt(i), i, i);
            ShadowLooper.idleMainLooper();
            if (i == items.length) {
                break;
            }
            assertEquals(platforms[i], Platform.lastShared.getName());
            Platform.ShareParams sp = Platform.lastShared.shared;
            assertEquals("夏日专题", sp.getTitle());
            assertEquals("速干T恤、轻量跑鞋，夏季热卖。", sp.getText());
            assertEquals(server.baseUrl() + "/img/special_summer.png", sp.getImageUrl());
            assertEquals(page, sp.getUrl());
        }
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(page, cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪切板", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pullToRefreshScreenCompletesPullDownAndPullUp() throws Exception {
        PullToRefreshActivity screen = Robolectric.buildActivity(PullToRefreshActivity.class).setup().visible().get();
        PullToRefreshBase<?> view = (PullToRefreshBase<?>) screen.findViewById(R.id.plistview);
        ListView list = (ListView) view.getRefreshableView();
        // No sign-in is needed here; the screen starts with a local list, and each completed pull
        // adds 5 rows.
        int shown = list.getAdapter().getCount();
        pull(view, true);
        // The header shows as soon as the pull is released, and hides again once the refresh
        // completes.
        assertTrue(view.isShownHeader());
        idleUntil(() -> !view.isShownHeader());
        assertEquals(shown + 5, list.getAdapter().getCount());
        pull(view, false);
        assertTrue(view.isShownFooter());
        idleUntil(() -> !view.isShownFooter());
        assertEquals(shown + 10, list.getAdapter().getCount());
    }
}
