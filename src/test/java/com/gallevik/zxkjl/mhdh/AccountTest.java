/*
 * Covers the account flows end to end: the double-back exit, registration with an SMS code,
 * resetting and changing the login password, setting and changing the pay password, code and input
 * checks, the dial link, and a stale token. The static helpers click, toast, logIn and text-typing
 * steps are shared with AccountInfoTest. smsCode reads the code the test server recorded for a
 * number, so the flows run without a real SMS. exits turns System.exit into an exception so the
 * test process survives an exit and can report it. Tests check the toast text, which activity
 * starts next, and the stored values in server.state() and the app's SharedPreferences.
 */
package com.gallevik.zxkjl.mhdh;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.gallevik.zxkjl.mhdh.activity.AccountSafeActivity;
import com.gallevik.zxkjl.mhdh.activity.HintActivity;
import com.gallevik.zxkjl.mhdh.activity.HomeActivity;
import com.gallevik.zxkjl.mhdh.activity.LoginActivity;
import com.gallevik.zxkjl.mhdh.activity.MeiHeActivity;
import com.gallevik.zxkjl.mhdh.activity.ModificateLoginActivity;
import com.gallevik.zxkjl.mhdh.activity.ModificatePayPswActivity;
import com.gallevik.zxkjl.mhdh.activity.PhoneVerifyActivity;
import com.gallevik.zxkjl.mhdh.activity.PhoneVerifyPayPsdActivity;
import com.gallevik.zxkjl.mhdh.activity.RegisterActivity;
import com.gallevik.zxkjl.mhdh.activity.SetNewPsdActivity;
import com.gallevik.zxkjl.mhdh.activity.SetPayPsdActivity;
import com.gallevik.zxkjl.mhdh.activityseat.PayStoreActivity;
import com.gallevik.zxkjl.mhdh.utils.SharePreUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

import shopserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account jobs: leaving the app, registering, the login and pay passwords. */
public class AccountTest extends AppTest {

    static void click(Activity a, int id) {
        // Idling the main looper after the click runs the work the click posted, so callers can
        // check its effects right away.
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Waits until the latest toast says expected. */
    static void toast(String expected) throws Exception {
        try {
            // Toasts that follow a network answer come later, so this waits for them. If idleUntil
            // gives up with an AssertionError, the plain assertEquals reports the text that was
            // actually shown.
            idleUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            assertEquals(expected, ShadowToast.getTextOfLatestToast());
        }
    }

    static LoginActivity logIn(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_discount_name, user);
        type(login, R.id.et_discount_password, password);
        click(login, R.id.bt_login);
        return login;
    }

    /** Types the mobile, asks for a code, types the code the server logged. */
    private static void smsCode(Activity a, String mobile) throws Exception {
        type(a, R.id.et_phone, mobile);
        click(a, R.id.tv_get_code);
        toast("获取验证码成功");
        // After a code request, the button turns into a countdown label ending in the resend
        // suffix.
        assertTrue(text(a, R.id.tv_get_code).endsWith("s后重发"));
        type(a, R.id.et_security_code, server.lastSmsCode(mobile));
    }

    /** Runs action, which must end in System.exit, and returns whether it did. */
    private static boolean exits(Runnable action) {
        SecurityManager before = System.getSecurityManager();
        // Permits every permission except exiting; checkExit throws, which unwinds out of action,
        // and the catch reports that as an exit.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
            // The action returned normally, so System.exit was never called.
            return false;
        } catch (SecurityException e) {
            return true;
        } finally {
            // The earlier manager is put back whatever happens, so later code can call System.exit
            // again.
            System.setSecurityManager(before);
        }
    }

    @Test
    public void twoBacksWithinTwoSecondsLeaveTheApp() throws Exception {
        signIn("demo");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The first back only shows the press-again toast and does not exit.
        assertFalse(exits(login::onBackPressed));
        assertEquals("再按一次返回键退出程序", ShadowToast.getTextOfLatestToast());
        assertTrue(exits(login::onBackPressed));
        assertTrue(login.isFinishing());
        // SharePreUtil.getString returns the key itself when nothing is stored, so getting back
        // the key proves the exit removed the stored user name.
        assertEquals("user_name", SharePreUtil.getString(login, "user_name", "user_name"));

        HomeActivity.openHomeFragment(RuntimeEnvironment.getApplication(), "1");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        assertFalse(exits(home::onBackPressed));
        // Waiting longer than the two-second window makes the next back count as a first press
        // again, so it too does not exit; only the third back, right after it, leaves.
        Thread.sleep(2200);
        assertFalse(exits(home::onBackPressed));
        assertTrue(exits(home::onBackPressed));
        assertTrue(home.isFinishing());
    }

    @Test
    public void registerWithSmsCodeThenLogInAsTheNewUser() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.rl_below);
        RegisterActivity register = next(login, RegisterActivity.class);
        click(register, R.id.tv_protocol);
        MeiHeActivity agreement = next(register, MeiHeActivity.class);
        // The agreement screen's back button closes it and returns to registration.
        click(agreement, R.id.iv_back_mei_he);
        assertTrue(agreement.isFinishing());

        smsCode(register, "13700000077");
        type(register, R.id.et_login_psd, "abc123");
        type(register, R.id.et_sure_psd, "abc123");
        click(register, R.id.bt_register_commit);
        HintActivity done = next(register, HintActivity.class);
        assertTrue(register.isFinishing());
        assertEquals("abc123", server.state().userByLogin("13700000077").password);
        click(done, R.id.tv_back_register);
        next(done, LoginActivity.class);
        // a new distributor has not paid the store fee yet: the login leads to paying it
        next(logIn("13700000077", "abc123"), PayStoreActivity.class);
        // The token saved in the token preferences must be one the server issued to the new user.
        assertEquals(server.state().userByLogin("13700000077").user_id,
                server.state().tokens.get(SharePreUtil.getString(login, "token", "token")));
    }

    @Test
    public void forgottenLoginPasswordIsReplacedAfterSmsCheck() throws Exception {
        State.User u = signIn("demo");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_forget_psd);
        PhoneVerifyActivity verify = next(login, PhoneVerifyActivity.class);
        smsCode(verify, u.mobile);
        click(verify, R.id.bt_next_step);
        SetNewPsdActivity set = next(verify, SetNewPsdActivity.class);
        type(set, R.id.et_new_psd, "newpw1");
        type(set, R.id.et_sure_new_psd, "newpw1");
        click(set, R.id.bt_set_psd_commit);
        toast("设置成功");
        assertTrue(set.isFinishing());
        next(logIn(u.username, "newpw1"), HomeActivity.class);
        // Once reset, the old password is refused.
        logIn(u.username, "123456");
        toast("用户名或密码错误");
    }

    @Test
    public void bothVerifyScreensDialThePlatformNumber() throws Exception {
        // CALL_PHONE is granted up front so that the screens start the dial intent instead of
        // asking for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        String number = server.state().site.check_mobile;
        // The same steps run against both verify screens: each must show the platform's check
        // number and dial it.
        for (Class<? extends Activity> screen : java.util.Arrays.asList(PhoneVerifyActivity.class, PhoneVerifyPayPsdActivity.class)) {
            Activity verify = Robolectric.buildActivity(screen).setup().get();
            idleUntil(() -> text(verify, R.id.tv_hint).endsWith(number));
            click(verify, R.id.tv_hint);
            Intent dial = shadowOf(verify).getNextStartedActivity();
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals("tel:" + number, dial.getDataString());
        }
    }

    @Test
    public void payPasswordIsSetAfterSmsCheckAndSafetyThenOffersToChangeIt() throws Exception {
        State.User u = signIn("demo2");
        AccountSafeActivity safe = Robolectric.buildActivity(AccountSafeActivity.class).setup().get();
        // demo2 has no pay password, so the row reads as not set and leads to SMS verification.
        idleUntil(() -> text(safe, R.id.tv_pay_password_modificate).equals("未设置"));
        click(safe, R.id.rl_pay_password);
        PhoneVerifyPayPsdActivity verify = next(safe, PhoneVerifyPayPsdActivity.class);
        smsCode(verify, u.mobile);
        click(verify, R.id.bt_next_step);
        SetPayPsdActivity set = next(verify, SetPayPsdActivity.class);
        type(set, R.id.et_new_psd, "888888");
        type(set, R.id.et_sure_new_psd, "888888");
        click(set, R.id.bt_set_psd_commit);
        toast("设置成功");
        assertTrue(set.isFinishing());
        assertEquals("888888", u.pay_password);

        // A fresh screen reloads the account state; with a pay password set, the row now opens the
        // change screen instead.
        AccountSafeActivity again = Robolectric.buildActivity(AccountSafeActivity.class).setup().get();
        idleUntil(() -> text(again, R.id.tv_pay_password_modificate).equals("修改"));
        click(again, R.id.rl_pay_password);
        next(again, ModificatePayPswActivity.class);
        click(again, R.id.rl_login_password);
        next(again, ModificateLoginActivity.class);
    }

    @Test
    public void changedLoginPasswordLogsInAndTheOldOneNoLonger() throws Exception {
        State.User u = signIn("demo");
        ModificateLoginActivity change = Robolectric.buildActivity(ModificateLoginActivity.class).setup().get();
        type(change, R.id.et_original_login_pswd, "123456");
        type(change, R.id.et_new_login_pswd, "pw7777");
        click(change, R.id.bt_modificate_pswd_commit);
        // A changed login password sends the app back to login and turns auto-login off;
        // getBoolean reads false both when the flag is absent and when it is stored as false.
        next(change, LoginActivity.class);
        assertEquals("修改成功,请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(SharePreUtil.getBoolean(change, "auto_login", "auto_login"));
        logIn(u.username, "123456");
        toast("用户名或密码错误");
        next(logIn(u.username, "pw7777"), HomeActivity.class);
    }

    @Test
    public void payPasswordChangeChecksTheOldOne() throws Exception {
        State.User u = signIn("demo");
        ModificatePayPswActivity change = Robolectric.buildActivity(ModificatePayPswActivity.class).setup().get();
        type(change, R.id.et_original_pay_pswd, "000000");
        type(change, R.id.et_new_pay_pswd, "654321");
        click(change, R.id.bt_modificate_pay_commit);
        // A wrong old pay password is refused, and the server value stays the seeded one.
        toast("原支付密码错误");
        assertEquals("123456", u.pay_password);
        type(change, R.id.et_original_pay_pswd, "123456");
        click(change, R.id.bt_modificate_pay_commit);
        toast("修改成功");
        assertTrue(change.isFinishing());
        assertEquals("654321", u.pay_password);
    }

    @Test
    public void wrongOrExpiredSmsCodesAreRefused() throws Exception {
        State.User u = signIn("demo");
        PhoneVerifyActivity verify = Robolectric.buildActivity(PhoneVerifyActivity.class).setup().get();
        smsCode(verify, u.mobile);
        String good = server.lastSmsCode(u.mobile);
        // Picks whichever of two fixed codes differs from the real one, so the typed code is wrong
        // whatever the server generated.
        type(verify, R.id.et_security_code, good.equals("123456") ? "654321" : "123456");
        click(verify, R.id.bt_next_step);
        toast("验证码错误");
        synchronized (server.state()) {
            // Moving sent_at back by 11 minutes (660000 ms) puts the real code past its time
            // limit; the test relies on the server refusing it as expired.
            server.state().sms_codes.get(u.mobile).sent_at -= 11 * 60 * 1000;
        }
        type(verify, R.id.et_security_code, good);
        click(verify, R.id.bt_next_step);
        toast("验证码已过期,请重新获取");
        // Neither refusal may open the next screen or mark the mobile as verified.
        assertNull(shadowOf(verify).getNextStartedActivity());
        assertFalse(server.state().verified_mobiles.contains(u.mobile));
    }

    @Test
    public void twoDifferentNewPasswordsAreRefused() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        smsCode(register, "13700000088");
        type(register, R.id.et_login_psd, "abc123");
        type(register, R.id.et_sure_psd, "abc124");
        click(register, R.id.bt_register_commit);
        toast("两次输入的密码不一致");
        // The refused registration must not create any user on the server.
        assertNull(server.state().userByLogin("13700000088"));

        State.User u = signIn("demo");
        synchronized (server.state()) {
            // Marks the mobile as verified directly, which lets the set-password screen be opened
            // without the SMS steps.
            server.state().verified_mobiles.add(u.mobile);
        }
        SetNewPsdActivity set = Robolectric.buildActivity(SetNewPsdActivity.class,
                new Intent().putExtra("mobile", u.mobile)).setup().get();
        type(set, R.id.et_new_psd, "newpw1");
        type(set, R.id.et_sure_new_psd, "newpw2");
        click(set, R.id.bt_set_psd_commit);
        toast("两次输入的密码不一致");
        // The mismatch leaves the stored password unchanged.
        assertEquals("123456", u.password);
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyRequest() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        click(register, R.id.tv_get_code);
        assertEquals("手机号不能为空!", ShadowToast.getTextOfLatestToast());
        PhoneVerifyActivity verify = Robolectric.buildActivity(PhoneVerifyActivity.class).setup().get();
        click(verify, R.id.tv_get_code);
        assertEquals("手机号不能为空!", ShadowToast.getTextOfLatestToast());
        SetNewPsdActivity set = Robolectric.buildActivity(SetNewPsdActivity.class,
                new Intent().putExtra("mobile", "13800000001")).setup().get();
        click(set, R.id.bt_set_psd_commit);
        assertEquals("新密码不能为空", ShadowToast.getTextOfLatestToast());
        SetPayPsdActivity pay = Robolectric.buildActivity(SetPayPsdActivity.class,
                new Intent().putExtra("mobile", "13800000001")).setup().get();
        // Only the first pay password field is filled, so the refusal names the empty confirmation
        // field.
        type(pay, R.id.et_new_psd, "888888");
        click(pay, R.id.bt_set_psd_commit);
        assertEquals("确认支付密码不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void staleTokenSendsTheAppToLogin() throws Exception {
        signIn("demo");
        // Overwrites the saved token with one the server does not know; the first authenticated
        // request from the account screen must then send the app to login.
        SharePreUtil.putString(RuntimeEnvironment.getApplication(), "token", "token", "stale");
        AccountSafeActivity safe = Robolectric.buildActivity(AccountSafeActivity.class).setup().get();
        next(safe, LoginActivity.class);
    }
}
