package com.gallevik.zxkjl.mhdh;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.gallevik.zxkjl.mhdh.activity.GuideActivity;
import com.gallevik.zxkjl.mhdh.activity.HomeActivity;
import com.gallevik.zxkjl.mhdh.activity.LoginActivity;
import com.gallevik.zxkjl.mhdh.activity.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The start: runs the app in its host (Robolectric) on a fresh install and walks
 * StartActivity → GuideActivity → LoginActivity → log in as the demo user → HomeActivity and its
 * four tabs, printing each screen with the texts it shows. It talks to the replacement server
 * in-process, or to the one that -Dshop.server names.
 *   mvn -B test -Dtest=StartExample
 */
@Config(qualifiers = "h2000dp")   // a tall screen, so that the home tab shows all of its sections
public class StartExample extends AppTest {

    @Test
    public void walk() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        print(start);
        GuideActivity guide = next(start, GuideActivity.class);
        print(guide);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guide);
        pager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.tv_guide_start);
            if (button.getVisibility() == View.VISIBLE) {
                button.performClick();
            }
        }
        LoginActivity login = next(guide, LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_discount_name)).setText("demo");
        ((EditText) login.findViewById(R.id.et_discount_password)).setText("123456");
        print(login);
        login.findViewById(R.id.bt_login).performClick();
        HomeActivity home = next(login, HomeActivity.class);
        int[] tabs = {R.id.ll_first_home_bottom, R.id.ll_commodity_home_bottom, R.id.ll_book_home_bottom,
                R.id.ll_my_home_bottom};
        for (int tab : tabs) {
            home.findViewById(tab).performClick();
            long until = System.currentTimeMillis() + 1500;   // lets the tab's requests come back
            while (System.currentTimeMillis() < until) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            print(home);
        }
    }

    private static void print(Activity screen) {
        List<String> texts = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("== " + screen.getClass().getSimpleName() + ": " + String.join(" | ", texts));
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
