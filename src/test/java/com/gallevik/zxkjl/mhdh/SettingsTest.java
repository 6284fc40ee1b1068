/*
 * Robolectric tests for the settings screen (MoreInfoActivity) against the in-process server. They
 * cover the version check and its download, cache clearing, the auto-login toggle and log-out.
 * Version tests switch the server's site version to 1.1 under the state lock and set it back to
 * 1.0. The auto-login tests mark the app as opened before, then launch StartActivity to see where
 * the stored flag sends it.
 */
package com.gallevik.zxkjl.mhdh;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;

import com.gallevik.zxkjl.mhdh.activity.HomeActivity;
import com.gallevik.zxkjl.mhdh.activity.LoginActivity;
import com.gallevik.zxkjl.mhdh.activity.MoreInfoActivity;
import com.gallevik.zxkjl.mhdh.activity.StartActivity;
import com.gallevik.zxkjl.mhdh.utils.SharePreUtil;
import com.gallevik.zxkjl.mhdh.utils.StoredData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import static com.gallevik.zxkjl.mhdh.AccountTest.click;
import static com.gallevik.zxkjl.mhdh.AccountTest.text;
import static com.gallevik.zxkjl.mhdh.AccountTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings (MoreInfoActivity). */
public class SettingsTest extends AppTest {

    private static MoreInfoActivity settings() {
        // The screen is built without an intent, since it reads what it shows from stored
        // preferences and files.
        return Robolectric.buildActivity(MoreInfoActivity.class).setup().get();
    }

    @Test
    public void versionCheckSaysLatestOrDownloadsAndInstallsTheServersPackage() throws Exception {
        signIn("demo");
        MoreInfoActivity more = settings();
        assertEquals("v1.0", text(more, R.id.tv_version_check));
        click(more, R.id.rl_version_check);
        // The app reports v1.0, and while the server's version is 1.0 the check ends at the
        // latest-version toast.
        toast("已经是最新版本");

        synchronized (server.state()) {
            server.state().site.version = "1.1";
        }
        // Mounted external storage and the write permission let the download write its package
        // file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(more, R.id.rl_version_check);
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A one-element array lets the lambda hand back the intent, since captured locals must be
        // effectively final.
        Intent[] install = new Intent[1];
        idleUntil(() -> (install[0] = shadowOf(more).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(install[0].getData().getPath());
        // The downloaded file's bytes are what the server serves for version 1.1, which shows the
        // app installs the server's file.
        assertEquals("update 1.1", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        synchronized (server.state()) {
            server.state().site.version = "1.0";
        }
    }

    @Test
    public void cacheSizeIsShownThenCleared() throws Exception {
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pictures.tmp");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 3 * 1024 zero bytes is 3072 bytes, which the screen shows as 3.00KB.
            out.write(new byte[3 * 1024]);
        }
        MoreInfoActivity more = settings();
        assertEquals("3.00KB", text(more, R.id.tv_clean_cache));
        click(more, R.id.rl_clean_cache);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // After clearing, the size shows as 0K and the file is gone from the cache directory.
        assertEquals("0K", text(more, R.id.tv_clean_cache));
        assertFalse(cached.exists());
    }

    /** Launches the app and checks the screen StartActivity opens (without bringing it up). */
    private static void startGoesTo(Class<?> expected) throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent[] started = new Intent[1];
        // The splash only starts the next screen, and polling the shadow for the started intent
        // avoids building that screen.
        idleUntil(() -> (started[0] = shadowOf(start).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
    }

    @Test
    public void autoLoginToggleDecidesWhereTheNextStartGoes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signIn("demo");
        // Marking the app as opened skips the guide that a first launch shows, so the launch goes
        // to home or login.
        StoredData.getThis().markOpenApp(app);
        MoreInfoActivity more = settings();
        CheckBox toggle = (CheckBox) more.findViewById(R.id.checkbox_auto_login);
        assertFalse(toggle.isChecked());
        toggle.performClick();
        // The toggle writes its state to preferences straight away, and StartActivity reads it on
        // the next launch.
        assertTrue(SharePreUtil.getBoolean(app, "auto_login", "auto_login"));
        startGoesTo(HomeActivity.class);

        toggle.performClick();
        assertFalse(SharePreUtil.getBoolean(app, "auto_login", "auto_login"));
        startGoesTo(LoginActivity.class);
    }

    @Test
    public void logOutOpensLoginWithAutoLoginOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signIn("demo");
        // Auto-login is preset to on so that the test can show log-out turning it off.
        SharePreUtil.putBoolean(app, "auto_login", "auto_login", true);
        MoreInfoActivity more = settings();
        assertTrue(((CheckBox) more.findViewById(R.id.checkbox_auto_login)).isChecked());
        click(more, R.id.bt_back_login);
        next(more, LoginActivity.class);
        assertFalse(SharePreUtil.getBoolean(app, "auto_login", "auto_login"));
    }

    @Test
    public void logOutEndsTheSessionOnTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signIn("demo");
        String token = SharePreUtil.getString(app, "token", "token");
        MoreInfoActivity more = settings();
        click(more, R.id.bt_back_login);
        next(more, LoginActivity.class);
        // The token the app held is gone from the server's map, so logging out ended the session
        // on the server and not only locally.
        assertFalse(server.state().tokens.containsKey(token));
        assertTrue(more.isFinishing());
    }

    @Test
    public void failedUpdateDownloadClosesItsProgressDialog() throws Exception {
        signIn("demo");
        MoreInfoActivity more = settings();
        synchronized (server.state()) {
            server.state().site.version = "1.1";
        }
        // Unmounted storage makes the download fail after the user agrees to update.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(more, R.id.rl_version_check);
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        synchronized (server.state()) {
            server.state().site.version = "1.0";
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The failure reaches the user as the exception's text in a toast, and the progress dialog
        // is dismissed.
        toast("java.io.IOException: 存储卡不可用");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
