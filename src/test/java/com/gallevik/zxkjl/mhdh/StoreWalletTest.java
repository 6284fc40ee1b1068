/*
 * Exercises the store wallet screens under Robolectric against the ShopServer state: the money
 * tab, withdrawals to a card or to the balance, settled and unsettled commission, the paged ledger
 * and bank cards. Each test signs in and copies user 1's seeded store with StoreTest.ownStore. It
 * opens the wallet through the helpers here, then reads the live State rows to check what the
 * server recorded. Holding the State's monitor keeps replies back, so a test can tap twice or
 * leave a screen before an answer. Removing a user's token makes the server refuse until
 * logInAgain registers a new one.
 */
package com.gallevik.zxkjl.mhdh;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.gallevik.zxkjl.mhdh.activity.LoginActivity;
import com.gallevik.zxkjl.mhdh.activity.StoreActivity;
import com.gallevik.zxkjl.mhdh.activitystore.AddBankActivity;
import com.gallevik.zxkjl.mhdh.activitystore.FinishiCommssionActivity;
import com.gallevik.zxkjl.mhdh.activitystore.IncomeExpendActivity;
import com.gallevik.zxkjl.mhdh.activitystore.MyBankActivity;
import com.gallevik.zxkjl.mhdh.activitystore.NoCommssionActivity;
import com.gallevik.zxkjl.mhdh.activitystore.PersonAccountActivity;
import com.gallevik.zxkjl.mhdh.activitystore.SelectBankActivity;
import com.gallevik.zxkjl.mhdh.activitystore.VerifyPhoneActivity;
import com.gallevik.zxkjl.mhdh.activitystore.WithDrawSucActivity;
import com.gallevik.zxkjl.mhdh.fragmentstore.StoreMoneyFragment;
import com.gallevik.zxkjl.mhdh.library.PullToRefreshBase;
import com.gallevik.zxkjl.mhdh.library.PullToRefreshListView;
import com.gallevik.zxkjl.mhdh.utils.SharePreUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import shopserver.State;

import static com.gallevik.zxkjl.mhdh.StoreTest.ownStore;
import static com.gallevik.zxkjl.mhdh.StoreTest.tab;
import static com.gallevik.zxkjl.mhdh.StoreTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The store's wallet: money, withdrawals, commission, ledger, bank cards. */
public class StoreWalletTest extends AppTest {

    /** The wallet tab, once the server's money shows (withdrawable: the seeded 500.00). */
    private static View wallet(StoreActivity[] store) throws Exception {
        return wallet(store, "500.00");
    }

    /**
     * store is a one-element array used as an out parameter: the new StoreActivity goes into
     * store[0], and the money view is returned. Each call builds a new activity from a fresh
     * openMyMoneyFragment intent, so a second call shows the server's current values.
     */
    private static View wallet(StoreActivity[] store, final String withdrawable) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StoreActivity.openMyMoneyFragment(app, "10");
        store[0] = Robolectric.buildActivity(StoreActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        final View money = tab(store[0], StoreMoneyFragment.class).getView();
        // Returns only once the withdrawable amount shows the expected text, e.g. 400.00 after
        // 100.00 is withdrawn from 500.00.
        idleUntil(() -> text(money, R.id.tv_fetch_money).equals(withdrawable));
        return money;
    }

    /** The withdrawal screen opened from the wallet, once its maximum shows. */
    private static PersonAccountActivity withdrawal(StoreActivity[] store) throws Exception {
        // Uses the default wallet, so it relies on the seeded 500.00. It then waits for the
        // screen's maximum hint with that same amount.
        wallet(store).findViewById(R.id.rl_fetch_money).performClick();
        final PersonAccountActivity account = next(store[0], PersonAccountActivity.class);
        idleUntil(() -> text(account.getWindow().getDecorView(), R.id.tv_hint_more_money).equals("最高可提现500.00元"));
        return account;
    }

    /** Scrolls to the last row, then drags upwards over the pull-to-refresh view: it loads the next page. */
    static void pullUp(PullToRefreshBase<? extends AbsListView> v) {
        AbsListView list = v.getRefreshableView();
        // Selecting the last row puts the list at its end before the drag.
        list.setSelection(list.getAdapter().getCount() - 1);
        ShadowLooper.idleMainLooper();
        long t = SystemClock.uptimeMillis();
        // Touch y positions: down at 1000, moves to 600 and then 0, up at 0. That is a 1000-pixel
        // upward drag, and every event shares one timestamp t.
        int[] ys = {1000, 600, 0};
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, ys[i], 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, ys[ys.length - 1], 0));
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        // lets butterknife take the next click
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void walletTabShowsTheMoneyAndExplainsTheFrozenPart() throws Exception {
        ownStore(signIn("demo"));
        View money = wallet(new StoreActivity[1]);
        // The amounts come from the copied seed. Settled 35.50 (10.00 + 25.50) and unsettled 18.00
        // add up to the ¥53.50 the store home shows.
        assertEquals("500.00", text(money, R.id.tv_fetch_money));
        assertEquals("80.00", text(money, R.id.tv_not_fetch_money));
        assertEquals("35.50", text(money, R.id.tv_get_commission));
        assertEquals("18.00", text(money, R.id.tv_not_get_commission));
        click(money, R.id.rl_not_fetch_money);
        // The frozen-money row opens a popup, and the latest one recorded by the application
        // shadow is the one taken.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        // Clicking the popup content's root view, id parent, dismisses it.
        pop.getContentView().findViewById(R.id.parent).performClick();
        assertFalse(pop.isShowing());
    }

    /** Opens the card list from the withdrawal screen, taps its one card and hands the answer back. */
    private static SelectBankActivity chooseTheCard(PersonAccountActivity account) throws Exception {
        click(account.getWindow().getDecorView(), R.id.rl_get_money_bank);
        // The card list is opened for a result. The request is read first so its intent can build
        // SelectBankActivity and be handed back in receiveResult.
        ShadowActivity.IntentForResult pick = shadowOf(account).getNextStartedActivityForResult();
        // Also takes the same start off the plain started-activity queue, so a later next(account,
        // ...) looks past the card list.
        shadowOf(account).getNextStartedActivity();
        final SelectBankActivity select = Robolectric.buildActivity(SelectBankActivity.class, pick.intent).setup().get();
        final ListView cards = (ListView) select.findViewById(R.id.lv_select_bank);
        // Only the one copied card is expected, so index 0 is that card.
        idleUntil(() -> cards.getAdapter().getCount() == 1);
        cards.performItemClick(cards.getAdapter().getView(0, null, cards), 0, 0);
        // Delivers the picker's result code and intent to the withdrawal screen as its activity
        // result, which fills in the chosen card.
        shadowOf(account).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        return select;
    }

    @Test
    public void withdrawToAChosenBankCard() throws Exception {
        State.User u = signIn("demo");
        State.Shop shop = ownStore(u);
        StoreActivity[] store = new StoreActivity[1];
        PersonAccountActivity account = withdrawal(store);
        // Tapping the card finishes the picker.
        assertTrue(chooseTheCard(account).isFinishing());
        assertEquals("中国工商银行尾号3445", text(account.getWindow().getDecorView(), R.id.tv_back_name));
        ((EditText) account.findViewById(R.id.tv_get_money)).setText("100");
        // Withdrawing 100 from 500.00 leaves 400.00 withdrawable. The success screen opens and the
        // withdrawal screen finishes.
        click(account.getWindow().getDecorView(), R.id.tv_sure_get_money);
        WithDrawSucActivity done = next(account, WithDrawSucActivity.class);
        assertEquals("提现申请已提交", text(done.getWindow().getDecorView(), R.id.tv_withdraw_suc));
        assertTrue(account.isFinishing());
        synchronized (server.state()) {
            assertEquals("400.00", shop.withdraw_money);
            // The last ledger row is the withdrawal: user, account type 3, amount -100.00 and a
            // description naming the card's bank and last four digits 3445. The fields are joined
            // with spaces for one comparison.
            State.LedgerEntry last = server.state().ledger.get(server.state().ledger.size() - 1);
            assertEquals(u.user_id + " 3 -100.00 提现到中国工商银行(尾号3445)",
                    last.user_id + " " + last.account_type + " " + last.account + " " + last.option_desc);
        }
        // the wallet shows the lower withdrawable money when it is shown again
        wallet(store, "400.00");
    }

    @Test
    public void withdrawToTheBalanceWithThePayPassword() throws Exception {
        State.User u = signIn("demo");
        State.Shop shop = ownStore(u);
        PersonAccountActivity account = withdrawal(new StoreActivity[1]);
        ((EditText) account.findViewById(R.id.tv_get_money)).setText("50");
        click(account.getWindow().getDecorView(), R.id.rl_to_balance);
        View pay = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("提现到余额", text(pay, R.id.tv_pay_pro));
        ((EditText) pay.findViewById(R.id.et_pay_psd)).setText("654321");
        pay.findViewById(R.id.tv_sure_pay).performClick();
        idleUntil(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (server.state()) {
            assertEquals("500.00", shop.withdraw_money);
        }
        ((EditText) pay.findViewById(R.id.et_pay_psd)).setText(u.pay_password);
        // With the right password, 50 moves from the store's withdrawable money to the user's
        // balance: 500.00 becomes 450.00, and 1000.00 becomes 1050.00.
        pay.findViewById(R.id.tv_sure_pay).performClick();
        WithDrawSucActivity done = next(account, WithDrawSucActivity.class);
        assertEquals("已提现到余额", text(done.getWindow().getDecorView(), R.id.tv_withdraw_suc));
        synchronized (server.state()) {
            assertEquals("450.00", shop.withdraw_money);
            assertEquals("1050.00", u.balance);
        }
    }

    @Test
    public void withdrawalsRefusedByTheScreenAndByTheServer() throws Exception {
        State.User u = signIn("demo");
        State.Shop shop = ownStore(u);
        PersonAccountActivity account = withdrawal(new StoreActivity[1]);
        View root = account.getWindow().getDecorView();
        // With an empty amount, both the card button and the balance button refuse on the screen.
        click(root, R.id.tv_sure_get_money);
        assertEquals("提现金额不能为空!", ShadowToast.getTextOfLatestToast());
        click(root, R.id.rl_to_balance);
        assertEquals("提现金额不能为空!", ShadowToast.getTextOfLatestToast());
        ((EditText) account.findViewById(R.id.tv_get_money)).setText("600");
        // With 600 and no card chosen, the missing card is reported rather than the amount above
        // 500.00.
        click(root, R.id.tv_sure_get_money);
        assertEquals("请选择要提现到的银行卡!", ShadowToast.getTextOfLatestToast());
        // above the maximum: the server's error_info
        click(root, R.id.rl_to_balance);
        View pay = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        pay.findViewById(R.id.tv_sure_pay).performClick();
        // Confirming with an empty password field is refused before the amount is judged.
        assertEquals("请先输入支付密码！", ShadowToast.getTextOfLatestToast());
        ((EditText) pay.findViewById(R.id.et_pay_psd)).setText(u.pay_password);
        pay.findViewById(R.id.tv_sure_pay).performClick();
        idleUntil(() -> "提现金额不能超过可提现金额500.00元".equals(ShadowToast.getTextOfLatestToast()));
        // No screen was started, and neither the store's money nor the balance changed.
        assertNull(shadowOf(account).getNextStartedActivity());
        synchronized (server.state()) {
            assertEquals("500.00", shop.withdraw_money);
            assertEquals("1000.00", u.balance);
        }
    }

    /** The login expired; the user logs in again, which stores a new token. */
    private static void logInAgain(State.User u) {
        String token = "again" + u.user_id;
        synchronized (server.state()) {
            // values().remove drops a single entry mapped to the user's id. If the user held two
            // tokens, one would remain.
            server.state().tokens.values().remove(u.user_id);
            // The new token is "again" + user id, e.g. again7 for user 7.
            server.state().tokens.put(token, u.user_id);
        }
        // Stores the same token in the app's preferences, so its next request sends the new one.
        SharePreUtil.putString(RuntimeEnvironment.getApplication(), "token", "token", token);
    }

    @Test
    public void theWalletShownAgainAfterANewLoginLoadsWithTheNewToken() throws Exception {
        State.User u = signIn("demo");
        State.Shop shop = ownStore(u);
        Application app = RuntimeEnvironment.getApplication();
        StoreActivity.openMyMoneyFragment(app, "10");
        ActivityController<StoreActivity> c = Robolectric.buildActivity(StoreActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        final View money = tab(c.get(), StoreMoneyFragment.class).getView();
        idleUntil(() -> text(money, R.id.tv_fetch_money).equals("500.00"));
        // settle lets the first load's remaining replies finish before the token is removed. The
        // started-activity queue is then emptied so next finds only the login screen.
        settle();
        shadowOf(c.get()).clearNextStartedActivities();
        synchronized (server.state()) {
            server.state().tokens.values().remove(u.user_id);
            // Changing withdraw_money to 420.00 makes the later load distinguishable from the
            // first.
            shop.withdraw_money = "420.00";
        }
        // pause/resume reloads the wallet. With the token gone the server refuses and the app
        // opens LoginActivity.
        c.pause().resume();
        next(c.get(), LoginActivity.class);
        logInAgain(u);
        c.pause().resume();
        // The same money view shows 420.00, so the reload after the new login used the new token.
        idleUntil(() -> text(money, R.id.tv_fetch_money).equals("420.00"));
    }

    @Test
    public void aSecondTapOnConfirmBeforeTheReplyWithdrawsOnce() throws Exception {
        State.User u = signIn("demo");
        State.Shop shop = ownStore(u);
        PersonAccountActivity account = withdrawal(new StoreActivity[1]);
        chooseTheCard(account);
        ((EditText) account.findViewById(R.id.tv_get_money)).setText("100");
        synchronized (server.state()) {                                     // the first reply is held back
            // Both taps land while the first request's reply is held. The server records a single
            // 100 withdrawal, 500.00 to 400.00.
            click(account.getWindow().getDecorView(), R.id.tv_sure_get_money);
            click(account.getWindow().getDecorView(), R.id.tv_sure_get_money);
        }
        next(account, WithDrawSucActivity.class);
        // settle lets any second reply arrive before withdraw_money is read.
        settle();
        synchronized (server.state()) {
            assertEquals("400.00", shop.withdraw_money);
        }
    }

    @Test
    public void aWithdrawalConfirmedAgainAfterANewLoginGoesThrough() throws Exception {
        State.User u = signIn("demo");
        State.Shop shop = ownStore(u);
        PersonAccountActivity account = withdrawal(new StoreActivity[1]);
        ((EditText) account.findViewById(R.id.tv_get_money)).setText("50");
        click(account.getWindow().getDecorView(), R.id.rl_to_balance);
        View pay = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) pay.findViewById(R.id.et_pay_psd)).setText(u.pay_password);
        synchronized (server.state()) {
            // The token is removed before confirming, so the first confirm is refused and the
            // login screen opens.
            server.state().tokens.values().remove(u.user_id);
        }
        pay.findViewById(R.id.tv_sure_pay).performClick();
        next(account, LoginActivity.class);
        logInAgain(u);
        // The same popup confirms again after logInAgain. withdraw_money drops once by 50, from
        // 500.00 to 450.00.
        pay.findViewById(R.id.tv_sure_pay).performClick();
        next(account, WithDrawSucActivity.class);
        synchronized (server.state()) {
            assertEquals("450.00", shop.withdraw_money);
        }
    }

    @Test
    public void repliesArrivingAfterTheWithdrawalScreenWasLeftAreDropped() throws Exception {
        // No assertion: passes when settle() finishes without an exception from the 403 replies
        // reaching the destroyed screens.
        State.User u = signIn("demo");
        ownStore(u);
        Application app = RuntimeEnvironment.getApplication();
        // Opens the withdrawal screen directly with 500.00 as its argument, without the wallet.
        PersonAccountActivity.openGetMoneyFragment(app, "500.00");
        ActivityController<PersonAccountActivity> c = Robolectric.buildActivity(PersonAccountActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        idleUntil(() -> text(c.get().getWindow().getDecorView(), R.id.tv_hint_more_money).equals("最高可提现500.00元"));
        ((EditText) c.get().findViewById(R.id.tv_get_money)).setText("50");
        click(c.get().getWindow().getDecorView(), R.id.rl_to_balance);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(R.id.et_pay_psd)).setText(u.pay_password);
        synchronized (server.state()) {                                     // the replies are held back; the login expired
            server.state().tokens.values().remove(u.user_id);
            // the withdrawal: the user confirms, closes the popup and leaves
            popup.getContentView().findViewById(R.id.tv_sure_pay).performClick();
            popup.dismiss();
            // The first screen is destroyed while its withdrawal request waits.
            c.pause().stop().destroy();
            // the screen's money: the user leaves at once
            Robolectric.buildActivity(PersonAccountActivity.class, c.getIntent()).setup().pause().stop().destroy();
        }
        settle();                                                           // their 403s land on the detached screens
    }

    @Test
    public void settledAndUnsettledCommission() throws Exception {
        ownStore(signIn("demo"));
        StoreActivity[] store = new StoreActivity[1];
        View money = wallet(store);
        click(money, R.id.rl_get_commission);
        final FinishiCommssionActivity settled = next(store[0], FinishiCommssionActivity.class);
        assertEquals("¥35.50", text(settled.getWindow().getDecorView(), R.id.tv_commission_total));
        final ListView rows = (ListView) settled.findViewById(R.id.lv_commission);
        // Two settled rows, 10.00 and 25.50, sum to the ¥35.50 total. Row 0 is the 25.50 one.
        idleUntil(() -> rows.getAdapter().getCount() == 2);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("轻量跑步鞋", text(row, R.id.tv_commodity_info_name));
        assertEquals("¥25.50", text(row, R.id.tv_commission_money));
        assertEquals("2024-02-27 18:20:00", text(row, R.id.tv_commission_date));

        // The wallet view obtained before is still held, so its unsettled row can be clicked after
        // the settled screen opened.
        click(money, R.id.rl_not_get_commission);
        final NoCommssionActivity unsettled = next(store[0], NoCommssionActivity.class);
        assertEquals("¥18.00", text(unsettled.getWindow().getDecorView(), R.id.tv_commission_total));
        final ListView open = (ListView) unsettled.findViewById(R.id.lv_commission);
        // The single unsettled row is the 18.00 commission.
        idleUntil(() -> open.getAdapter().getCount() == 1);
        row = open.getAdapter().getView(0, null, open);
        assertEquals("防风夹克", text(row, R.id.tv_commodity_info_name));
        assertEquals("2024-03-02 11:45:00", text(row, R.id.tv_commission_date));
    }

    @Test
    public void ledgerWithItsFiveTabsAndPaging() throws Exception {
        State.User u = signIn("demo");
        ownStore(u);
        synchronized (server.state()) {
            // Adds 25 entries of type "1" worth 1.00 each, numbered 1 to 25 in their description.
            for (int i = 1; i <= 25; i++) {
                server.state().addLedger(u, "1", "1.00", "佣金结算" + i);
            }
        }
        StoreActivity[] store = new StoreActivity[1];
        click(wallet(store), R.id.rl_income_expenses);
        final IncomeExpendActivity ledger = next(store[0], IncomeExpendActivity.class);
        final View root = ledger.getWindow().getDecorView();
        PullToRefreshListView pull = (PullToRefreshListView) ledger.findViewById(R.id.lv_income_expend);
        final ListView list = pull.getRefreshableView();
        // The adapter may be null before the first load, hence that check first. The first page
        // holds 20 rows and starts with entry 25, the newest added.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 20);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("佣金结算25", text(first, R.id.tv_kind_name));
        assertEquals("¥1.00", text(first, R.id.tv_income_money));
        // Pulling up loads the next page: 29 rows in all, the 25 added plus 4 copied by ownStore,
        // so the second page holds 9.
        pullUp(pull);
        idleUntil(() -> list.getAdapter().getCount() == 29);
        // Row 25, past the added entries, is a copied recharge-card entry.
        assertEquals("充值卡充值", text(list.getAdapter().getView(25, null, list), R.id.tv_kind_name));
        // each tab lists its own kind from page 1 again
        String[][] tabs = {{"rl_commission", "20"}, {"rl_buy", "1"}, {"rl_get_money", "0"}, {"rl_recharge", "1"},
                {"rl_all_record", "20"}};
        // Each pair is a tab's view id name and the row count expected on its first page.
        // Commission and all fill the 20-row page, purchase and recharge have 1 each, and
        // withdrawal has 0, the only case where the no-data view shows.
        for (final String[] t : tabs) {
            // Ids are looked up by name at run time with getIdentifier.
            click(root, ledger.getResources().getIdentifier(t[0], "id", ledger.getPackageName()));
            idleUntil(() -> list.getAdapter().getCount() == Integer.parseInt(t[1]));
            assertEquals(t[1].equals("0") ? View.VISIBLE : View.GONE, ledger.findViewById(R.id.rl_no_data).getVisibility());
        }
        // Opening the recharge tab again shows its one entry, of 200.00.
        click(root, R.id.rl_recharge);
        idleUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("¥200.00", text(list.getAdapter().getView(0, null, list), R.id.tv_income_money));
    }

    @Test
    public void bankCardsListedDeletedAndAddedWithTheSmsCode() throws Exception {
        State.User u = signIn("demo");
        ownStore(u);
        StoreActivity[] store = new StoreActivity[1];
        click(wallet(store), R.id.rl_my_bankcard);
        Intent open = shadowOf(store[0]).getNextStartedActivity();
        ActivityController<MyBankActivity> screen = Robolectric.buildActivity(MyBankActivity.class, open).setup();
        final MyBankActivity bank = screen.get();
        final ListView cards = (ListView) bank.findViewById(R.id.lv_my_bank);
        idleUntil(() -> cards.getAdapter().getCount() == 1);
        View row = cards.getAdapter().getView(0, null, cards);
        assertEquals("中国工商银行", text(row, R.id.tv_bank_name));
        // The card number is masked down to its last four digits.
        assertEquals("**** **** **** 3445", text(row, R.id.tv_bank_number));
        // The long-click listener is called directly for row 0, which opens the delete
        // confirmation.
        cards.getOnItemLongClickListener().onItemLongClick(cards, row, 0, 0);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button confirms the delete. The list then becomes empty and the no-data
        // view shows.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> cards.getAdapter().getCount() == 0);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, bank.findViewById(R.id.rl_no_data).getVisibility());

        bank.findViewById(R.id.tv_add_bank).performClick();
        AddBankActivity add = next(bank, AddBankActivity.class);
        // With every field empty, the name is the first refusal.
        click(add.getWindow().getDecorView(), R.id.tv_next_step);
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_card_user)).setText("张三");
        ((EditText) add.findViewById(R.id.et_identity_card)).setText("110101199001011234");
        ((EditText) add.findViewById(R.id.et_open_account)).setText("招商银行");
        // Name, ID number and bank are filled but the card number is still empty, so that is the
        // next refusal.
        click(add.getWindow().getDecorView(), R.id.tv_next_step);
        assertEquals("银行卡号不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_bank_number)).setText("6225880112345678");
        click(add.getWindow().getDecorView(), R.id.tv_next_step);
        // With every field filled, the SMS step opens.
        final VerifyPhoneActivity verify = next(add, VerifyPhoneActivity.class);
        ((EditText) verify.findViewById(R.id.et_phone)).setText(u.mobile);
        verify.findViewById(R.id.tv_get_code).performClick();
        // Waits for both a code recorded by the server for this mobile and the success toast.
        idleUntil(() -> server.lastSmsCode(u.mobile) != null && "获取验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) verify.findViewById(R.id.et_security_code)).setText("000000");
        // 000000 is taken to differ from the code sent, so it is refused.
        verify.findViewById(R.id.bt_next_step).performClick();
        idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) verify.findViewById(R.id.et_security_code)).setText(server.lastSmsCode(u.mobile));
        verify.findViewById(R.id.bt_next_step).performClick();
        // The right code adds the card and finishes the verify screen.
        idleUntil(verify::isFinishing);
        assertEquals("添加银行卡成功", ShadowToast.getTextOfLatestToast());
        // back on the card list, the new card is listed
        screen.pause().resume();
        // pause/resume on the card list reloads it. The new card shows masked to 5678, the last
        // four digits of 6225880112345678.
        idleUntil(() -> cards.getAdapter().getCount() == 1);
        assertEquals("招商银行", text(cards.getAdapter().getView(0, null, cards), R.id.tv_bank_name));
        assertEquals("**** **** **** 5678", text(cards.getAdapter().getView(0, null, cards), R.id.tv_bank_number));
    }

    @Test
    public void bankCardTakesThePhoneTheCodeWentToThoughTheFieldChangedLater() throws Exception {
        final State.User u = signIn("demo");
        ownStore(u);
        Application app = RuntimeEnvironment.getApplication();
        // Starts the verify screen directly with the card number, holder name, ID number and bank
        // set earlier, skipping the add-card form.
        VerifyPhoneActivity.openVerifyPhone(app, "6225880112345678", "张三", "110101199001011234", "招商银行");
        final VerifyPhoneActivity verify = Robolectric.buildActivity(VerifyPhoneActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ((EditText) verify.findViewById(R.id.et_phone)).setText(u.mobile);
        verify.findViewById(R.id.tv_get_code).performClick();
        idleUntil(() -> server.lastSmsCode(u.mobile) != null && "获取验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        // after the countdown, a mistyped number is refused and the code still belongs to the first
        ShadowLooper.idleMainLooper(61, java.util.concurrent.TimeUnit.SECONDS);
        ((EditText) verify.findViewById(R.id.et_phone)).setText("1390000");
        // The seven-digit 1390000 is refused with a toast right after the click.
        verify.findViewById(R.id.tv_get_code).performClick();
        assertEquals("手机号不合法!", ShadowToast.getTextOfLatestToast());
        ((EditText) verify.findViewById(R.id.et_security_code)).setText(server.lastSmsCode(u.mobile));
        // The code sent to u.mobile is accepted although the phone field now holds another number,
        // so the card is added with the phone the code went to.
        verify.findViewById(R.id.bt_next_step).performClick();
        idleUntil(verify::isFinishing);
        assertEquals("添加银行卡成功", ShadowToast.getTextOfLatestToast());
    }
}
