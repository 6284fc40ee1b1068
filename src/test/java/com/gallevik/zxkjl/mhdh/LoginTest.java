/*
 * Fills LoginActivity's name and password fields, clicks its button against the shared test
 * server, and checks where the app goes. The outcomes are home with a stored token, the store-fee
 * payment screen, or a toast with no activity started.
 */
package com.gallevik.zxkjl.mhdh;

import android.widget.EditText;

import com.gallevik.zxkjl.mhdh.activity.HomeActivity;
import com.gallevik.zxkjl.mhdh.activity.LoginActivity;
import com.gallevik.zxkjl.mhdh.activityseat.PayStoreActivity;
import com.gallevik.zxkjl.mhdh.utils.SharePreUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in on LoginActivity. */
public class LoginTest extends AppTest {

    /**
     * Builds a fresh activity on each call and clicks without waiting, so each test itself waits
     * for the reply it expects.
     */
    private LoginActivity logIn(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_discount_name)).setText(user);
        ((EditText) login.findViewById(R.id.et_discount_password)).setText(password);
        login.findViewById(R.id.bt_login).performClick();
        return login;
    }

    @Test
    public void demoUserOpensHomeAndStoresTheToken() throws Exception {
        LoginActivity login = logIn("demo", "123456");
        next(login, HomeActivity.class);
        // The default equals the key, so reading back "token" would mean nothing was saved. The
        // server's token map must link the stored value to the demo user's id.
        String token = SharePreUtil.getString(login, "token", "token");
        assertEquals(server.state().userByLogin("demo").user_id, server.state().tokens.get(token));
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheServersErrorAndStays() throws Exception {
        LoginActivity login = logIn("demo", "wrong");
        // The reply arrives asynchronously, so the toast is awaited before its text is compared.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        // The preference still reads as its default, so the failed login stored no token.
        assertEquals("token", SharePreUtil.getString(login, "token", "token"));
    }

    @Test
    public void emptyUserNameIsRefused() throws Exception {
        LoginActivity login = logIn("", "123456");
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // An empty name is refused with a toast, and nothing is started.
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void userWhoHasNotPaidTheStoreFeeIsSentToPayIt() throws Exception {
        // The same password for demo2 must lead to PayStoreActivity instead of HomeActivity.
        next(logIn("demo2", "123456"), PayStoreActivity.class);
    }
}
