/*
 * Robolectric tests of where StartActivity sends the user at launch. A fresh install goes to the
 * guide and then to login. A later launch (marked through StoredData) goes to login unless
 * auto-login is on and the stored token is known to the server. In that case it goes home with a
 * login extra.
 */
package com.gallevik.zxkjl.mhdh;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.gallevik.zxkjl.mhdh.activity.GuideActivity;
import com.gallevik.zxkjl.mhdh.activity.HomeActivity;
import com.gallevik.zxkjl.mhdh.activity.LoginActivity;
import com.gallevik.zxkjl.mhdh.activity.StartActivity;
import com.gallevik.zxkjl.mhdh.utils.SharePreUtil;
import com.gallevik.zxkjl.mhdh.utils.StoredData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The launch routing of StartActivity. */
public class StartTest extends AppTest {

    @Test
    public void firstLaunchOpensTheGuideWhichLeadsToLogin() throws Exception {
        // With nothing marked in StoredData, the launch counts as the first one and opens the
        // guide.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        GuideActivity guide = next(start, GuideActivity.class);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guide);
        // Page index 2 is the third and last guide page, whose start button is visible.
        pager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        // every page holds the start button; only the last page shows it
        for (int i = 0; i < pager.getChildCount(); i++) {
            View start_button = pager.getChildAt(i).findViewById(R.id.tv_guide_start);
            if (start_button.getVisibility() == View.VISIBLE) {
                start_button.performClick();
            }
        }
        next(guide, LoginActivity.class);
    }

    @Test
    public void laterLaunchWithoutAutoLoginOpensLogin() throws Exception {
        // This marks the app as opened, so the guide is skipped; with auto-login off, login opens.
        StoredData.getThis().markOpenApp(RuntimeEnvironment.getApplication());
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        next(start, LoginActivity.class);
    }

    @Test
    public void laterLaunchWithAutoLoginAndValidTokenGoesHome() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        StoredData.getThis().markOpenApp(app);
        String token = "t-start";
        // The token is registered on the server for the demo user, so the splash finds it valid.
        server.state().tokens.put(token, server.state().userByLogin("demo").user_id);
        SharePreUtil.putString(app, "token", "token", token);
        SharePreUtil.putBoolean(app, "auto_login", "auto_login", true);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        HomeActivity home = next(start, HomeActivity.class);
        // Home receives the login extra set to "1" when it is reached through auto-login.
        assertEquals("1", home.getIntent().getStringExtra("login"));
    }

    @Test
    public void laterLaunchWithAStaleTokenOpensLoginAndClosesTheSplash() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        StoredData.getThis().markOpenApp(app);
        // This token was never registered on the server, so even with auto-login on, the launch
        // falls back to login and finishes the splash.
        SharePreUtil.putString(app, "token", "token", "t-stale");
        SharePreUtil.putBoolean(app, "auto_login", "auto_login", true);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        next(start, LoginActivity.class);
        assertTrue(start.isFinishing());
    }
}
