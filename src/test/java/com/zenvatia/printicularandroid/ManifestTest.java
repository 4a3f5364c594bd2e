/*
 * Asks Robolectric's package manager what the merged manifest declares. It checks which activity
 * launches the app, which single activity receives shared JPEG images, and which Application class
 * is named. Every check compares class-name strings, so the assertions do not load the classes
 * they name.
 */
package com.zenvatia.printicularandroid;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The manifest's entry points, read as class names (strings) from the package manager.
 */
@RunWith(RobolectricTestRunner.class)
public class ManifestTest {

    private static final String PACKAGE = "com.zenvatia.printicularandroid";

    private final Application app = RuntimeEnvironment.getApplication();
    private final PackageManager packageManager = app.getPackageManager();

    @Test
    public void launcherIsSplashActivity() {
        Intent launch = packageManager.getLaunchIntentForPackage(PACKAGE);
        assertEquals(PACKAGE + ".screen.SplashActivity", launch.getComponent().getClassName());
    }

    @Test
    public void sharedImagesOpenShareActivity() {
        // Both single and multiple sends are tried. setPackage limits resolution to this app, so
        // each action must resolve to exactly one activity.
        for (String action : new String[] {Intent.ACTION_SEND, Intent.ACTION_SEND_MULTIPLE}) {
            Intent share = new Intent(action).setType("image/jpeg").setPackage(PACKAGE);
            List<ResolveInfo> found = packageManager.queryIntentActivities(share, 0);
            assertEquals(action, 1, found.size());
            assertEquals(PACKAGE + ".screen.share.ShareActivity", found.get(0).activityInfo.name);
        }
    }

    @Test
    public void applicationClassIsTheFlavorApplication() throws Exception {
        // The manifest must name this Application class, as a string, for the app package.
        assertEquals("com.zenvatia.AppsFlyerFlavorApplication",
                packageManager.getApplicationInfo(PACKAGE, 0).className);
    }
}
