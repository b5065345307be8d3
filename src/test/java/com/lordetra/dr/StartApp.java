package com.lordetra.dr;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the backend stand-in answers, the manifest's launcher activity runs, and each screen
 * the app reaches is printed with its texts. Run by the README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppDriver.server();
        Application app = RuntimeEnvironment.getApplication();
        // The user allows storage when the splash screen asks.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        long quiet = 0;
        while (quiet < 10000) {
            if (next != null) {
                Activity screen = AppDriver.start(next);
                System.out.println("== " + screen.getClass().getName() + " "
                        + AppDriver.texts(screen.getWindow().getDecorView()));
                quiet = 0;
            }
            AppDriver.run(500);
            quiet += 500;
            next = AppDriver.nextStarted();
        }
    }
}
