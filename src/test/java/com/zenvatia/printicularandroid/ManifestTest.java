package com.zenvatia.printicularandroid;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.io.InputStream;
import java.nio.file.Paths;
import java.util.List;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.manifest.AndroidManifest;

/**
 * The manifest's entry points, read as class names (strings) from the package manager.
 * A plain Application runs the test until AppsFlyerFlavorApplication is in the build; as that
 * also replaces the application class name the package manager reports, the name is read from the
 * manifest itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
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
        for (String action : new String[] {Intent.ACTION_SEND, Intent.ACTION_SEND_MULTIPLE}) {
            Intent share = new Intent(action).setType("image/jpeg").setPackage(PACKAGE);
            List<ResolveInfo> found = packageManager.queryIntentActivities(share, 0);
            assertEquals(action, 1, found.size());
            assertEquals(PACKAGE + ".screen.share.ShareActivity", found.get(0).activityInfo.name);
        }
    }

    @Test
    public void applicationClassIsTheFlavorApplication() throws Exception {
        Properties config = new Properties();
        try (InputStream in = getClass().getClassLoader()
                .getResourceAsStream("com/android/tools/test_config.properties")) {
            config.load(in);
        }
        AndroidManifest manifest = new AndroidManifest(
                Paths.get(config.getProperty("android_merged_manifest")), null, null);
        assertEquals("com.zenvatia.AppsFlyerFlavorApplication", manifest.getApplicationName());
    }
}
