/*
 * Starts HomeActivity from the Intent that openHomeFragment queues on the application. It then
 * checks which of the four pages is visible after each tab click. assertShown finds every page by
 * its class name used as the fragment tag, and requires that only the expected page is not hidden.
 */
package com.gallevik.zxkjl.mhdh;

import android.app.Application;
import android.app.Fragment;

import com.gallevik.zxkjl.mhdh.activity.HomeActivity;
import com.gallevik.zxkjl.mhdh.fragment.FragmentCommodity;
import com.gallevik.zxkjl.mhdh.fragment.FragmentFristPager;
import com.gallevik.zxkjl.mhdh.fragment.FragmentMy;
import com.gallevik.zxkjl.mhdh.fragment.FragmentStockCar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** HomeActivity's four tabs. */
public class HomeTest extends AppTest {

    /**
     * The order matters: click i expects PAGES[(i + 1) % 4], so this array must list the pages in
     * the same rotation as the tab ids in the test.
     */
    private static final Class<?>[] PAGES = {FragmentFristPager.class, FragmentCommodity.class,
            FragmentStockCar.class, FragmentMy.class};

    private static void assertShown(HomeActivity home, Class<?> page) {
        for (Class<?> each : PAGES) {
            // Every page must already be added under its class name. A missing tag gives a null
            // fragment, and the next line then throws instead of failing the assertion.
            Fragment fragment = home.getFragmentManager().findFragmentByTag(each.getName());
            // The message is the page's simple name, so a failure names the page whose visibility
            // was wrong.
            assertEquals(each.getSimpleName(), each == page, !fragment.isHidden());
        }
    }

    @Test
    public void showsFourTabsAndSwitchesBetweenThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher only starts an activity on the application, so the Intent is read back from
        // the shadow rather than built by hand.
        HomeActivity.openHomeFragment(app, "1");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // Runs the queued main-thread work, so fragment transactions posted during setup are
        // applied before visibility is checked.
        ShadowLooper.idleMainLooper();
        assertShown(home, FragmentFristPager.class);
        int[] tabs = {R.id.ll_commodity_home_bottom, R.id.ll_book_home_bottom, R.id.ll_my_home_bottom,
                R.id.ll_first_home_bottom};
        for (int i = 0; i < tabs.length; i++) {
            home.findViewById(tabs[i]).performClick();
            ShadowLooper.idleMainLooper();
            // Worked: the clicks go commodity, book, my, first. i = 0 expects PAGES[1],
            // FragmentCommodity, and i = 3 wraps to PAGES[0], so the last click returns to the
            // first page.
            assertShown(home, PAGES[(i + 1) % 4]);
        }
    }
}
