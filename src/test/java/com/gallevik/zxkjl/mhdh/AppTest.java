package com.gallevik.zxkjl.mhdh;

import android.app.Activity;
import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import shopserver.ShopServer;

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

    @BeforeClass
    public static void startServer() {
        if (server == null && System.getProperty("shop.server") == null) {
            server = ShopServer.start(0);
            System.setProperty("shop.server", server.baseUrl());
        }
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

    /** Waits for the next activity the app starts, checks its class and brings it up with that intent. */
    protected static <T extends Activity> T next(final Activity from, Class<T> expected) throws Exception {
        final Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertNotNull(started[0].getComponent());
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(expected, started[0]).setup().get();
    }
}
