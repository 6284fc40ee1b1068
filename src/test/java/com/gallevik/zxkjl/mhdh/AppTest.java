package com.gallevik.zxkjl.mhdh;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gallevik.zxkjl.mhdh.utils.SharePreUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Dispatcher;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import shopserver.Json;
import shopserver.ShopServer;
import shopserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the replacement server in-process, shop.server pointing at it (unless
 * shop.server already names a running one).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static ShopServer server;

    /** A fresh server for each test class, so that no class sees another's changes. */
    @BeforeClass
    public static void startServer() {
        if (System.getProperty("shop.server") == null || server != null) {
            server = ShopServer.start(0);
            System.setProperty("shop.server", server.baseUrl());
        }
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Lets the requests a test started finish within it: a reply that came later would reach the
     * next test's looper, with this test's screens gone.
     */
    @After
    public void finishRequests() throws Exception {
        settle();
    }

    /**
     * Waits until no request is running or queued and the main looper has run what their replies
     * posted, again while those replies start new requests (at most 10 s).
     */
    protected static void settle() throws Exception {
        Dispatcher requests = OkHttpUtils.getOkHttpClient().dispatcher();
        long end = System.currentTimeMillis() + 10000;
        do {
            while (requests.runningCallsCount() + requests.queuedCallsCount() > 0 && System.currentTimeMillis() < end) {
                Thread.sleep(10);
            }
            ShadowLooper.idleMainLooper();
        } while (requests.runningCallsCount() + requests.queuedCallsCount() > 0 && System.currentTimeMillis() < end);
    }

    /**
     * Signs the app in as a new copy of the seeded user, with its own id, name and mobile, as a
     * login would (token and the preferences LoginActivity writes), so a test may change it freely.
     */
    protected static State.User signIn(String seededUsername) {
        State.User u;
        String token = UUID.randomUUID().toString().replace("-", "");
        synchronized (server.state()) {
            u = Json.GSON.fromJson(Json.GSON.toJson(server.state().userByLogin(seededUsername)), State.User.class);
            u.user_id = server.state().newId();
            u.username = seededUsername + u.user_id;
            u.mobile = "139" + String.format("%08d", Long.parseLong(u.user_id));
            server.state().users.add(u);
            server.state().tokens.put(token, u.user_id);
        }
        Context app = RuntimeEnvironment.getApplication();
        SharePreUtil.putString(app, "token", "token", token);
        SharePreUtil.putString(app, "user_name", "user_name", u.username);
        SharePreUtil.putString(app, "password", "password", u.password);
        SharePreUtil.putString(app, "real_name", "real_name", u.real_name);
        SharePreUtil.putString(app, "mobile", "mobile", u.mobile);
        SharePreUtil.putString(app, "user_id", "user_id", u.user_id);
        return u;
    }

    /** Runs the main looper (where the replies land) until done answers true, or fails after 10 s. */
    protected static void idleUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // lets the fake clock run a little, so delayed messages (the splash's second) come due
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    /** The text of the TextView with this id. */
    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Types into the EditText with this id. */
    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Waits for the next activity the app starts, checks its class and brings it up with that intent. */
    protected static <T extends Activity> T next(final Activity from, Class<T> expected) throws Exception {
        final Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertNotNull(started[0].getComponent());
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(expected, started[0]).setup().get();
    }
}
