/*
 * Drives SplashActivity under Robolectric against the backend started by AppDriver and checks
 * where app start leads. A stored token opens the home tabs. An older installed version shows an
 * update dialog: its OK button downloads the apk and sends an install view intent, and its later
 * button goes to login. No network shows a dialog whose cancel button closes the splash. Each test
 * starts from a reset backend, a blank in-memory token and granted storage.
 */
package com.lordetra.dr.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.lordetra.dr.AppDriver;
import com.lordetra.dr.R;
import com.lordetra.dr.activity.account.LoginActivity;
import com.lordetra.dr.constant.Constants;
import com.lordetra.dr.manage.FileCache;
import com.lordetra.dr.ui.dialog.CustomDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/** App start: the storage permission, the network check, the version check and where the app goes next. */
@RunWith(RobolectricTestRunner.class)
public class AppStartJobsTest {

    /**
     * Closes every screen opened through AppDriver, along with its timers and receivers, after
     * each test.
     */
    @After
    public void closeScreens() {
        AppDriver.closeScreens();
    }

    private Application app;

    @Before
    public void setUp() throws Exception {
        AppDriver.server();
        // The in-memory token is blanked because AppDriver.login sets it, so a test that does not
        // log in starts without one.
        Constants.token = "";
        app = RuntimeEnvironment.getApplication();
        // Storage is granted up front, so the splash screen's permission request is already
        // answered.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The next screen the app starts, once it starts one. */
    private static Intent started() {
        final Intent[] next = {null};
        // Each nextStarted call takes the intent off the queue, so the lambda keeps the one it got
        // in the array for the return.
        AppDriver.runUntil(() -> (next[0] = AppDriver.nextStarted()) != null);
        return next[0];
    }

    private Activity splash() throws Exception {
        return AppDriver.start(new Intent(app, SplashActivity.class));
    }

    /** The installed app is older than the server's version 1.0.0. */
    private void installedVersion(String version) {
        // Setting versionName on the package manager's own record makes the app see this version
        // as its own.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = version;
    }

    @Test
    public void aStoredTokenGoesToTheHomeTabs() throws Exception {
        AppDriver.login();
        Activity splash = splash();

        // With a stored token, the next screen must be the home tabs, and the splash must finish.
        assertEquals(FragmentTabActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // A second splash that is left with back and then destroyed must start nothing during the
        // next 5 s of looper time.
        ActivityController<SplashActivity> left = AppDriver.open(SplashActivity.class, new Intent(app, SplashActivity.class));
        left.get().onBackPressed();
        left.pause().stop().destroy();
        AppDriver.run(5000);
        assertNull(AppDriver.nextStarted());
    }

    @Test
    public void aNewerVersionDownloadsTheApkAndAsksToInstall() throws Exception {
        installedVersion("0.9.0");
        // The package manager reports that the app may request package installs.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        splash();
        AppDriver.runUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        CustomDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
        assertEquals("发现新版本", dialog.getTitleText().getText().toString());
        assertEquals("修复已知问题", dialog.getLargeText().getText().toString());

        dialog.getBtnOK().performClick();
        // Runs until the app starts the install screen.
        Intent install = started();

        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The apk is handed over through the app's FileProvider authority, and the downloaded file
        // must match the server's apk byte for byte.
        assertEquals("com.lordetra.dr.provider", install.getData().getAuthority());
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/files/app.apk")),
                Files.readAllBytes(new File(FileCache.CACHE_PATH, "yiyanyudr.apk").toPath()));
    }

    @Test
    public void aLaterUpdateGoesOnToLoginAndNoNetworkAsksForSettings() throws Exception {
        installedVersion("0.9.0");
        splash();
        AppDriver.runUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        CustomDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
        assertEquals("稍后升级", dialog.getBtnCancel().getText().toString());
        dialog.getBtnCancel().performClick();
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());

        // With no active network, the next splash takes its offline path.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity offline = splash();
        // The update dialog can still be the latest dialog, so the wait is for a different one.
        AppDriver.runUntil(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog() != null);
        assertTrue(AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("没有网络，请开启网络"));
        // The no-network dialog's cancel button must finish the splash.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertTrue(offline.isFinishing());
    }
}
