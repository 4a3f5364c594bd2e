/*
 * Starts the app under Robolectric against the shared stub server and checks what the start
 * sequence does with the stub's answers: the country saved from the IP lookup, the version
 * blacklist dialog, the saved cart restored or dropped by age, maintenance mode and a promotion
 * dynamic link, and the settings screen. launch() starts the splash with the package's launch
 * intent and asserts that add photos is the next screen it starts. Tests that change the shared
 * stub's behaviour restore it in a finally block, since the same server serves every test in the
 * class.
 */
package com.zenvatia.printicularandroid.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.galvaren.core.models.SourceTypeEnum;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.firebase.dynamiclinks.internal.DynamicLinkData;
import com.zenvatia.photokit.models.Photo;
import com.zenvatia.printicularandroid.BuildConfig;
import com.zenvatia.printicularandroid.PrinticularApplication;
import com.zenvatia.printicularandroid.R;
import com.zenvatia.printicularandroid.TestServer;
import com.zenvatia.printicularandroid.model.OrderItem;
import com.zenvatia.printicularandroid.screen.addphotos.AddPhotosActivity;
import com.zenvatia.printicularandroid.screen.maintenance.view.MaintenanceActivity;
import com.zenvatia.printicularandroid.screen.settings.view.SettingsActivity;
import com.zenvatia.printicularandroid.service.ordersaver.OrderRetainerWorker;
import com.zenvatia.printicularandroid.util.GeneralUtils;
import com.zenvatia.printicularandroid.util.SharedPreferenceKeys;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import stubserver.StubServer;

/** The start (Splash, country, cart retention), maintenance and settings. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public final Screens.Closing closing = new Screens.Closing();

    private static StubServer server;
    private Application app;

    @BeforeClass
    public static void serve() throws Exception {
        server = TestServer.server();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Robolectric runs no job scheduler: the test WorkManager runs the app's work when it is due.
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        // Granted up front, so the start sequence finds the photo, storage and notification
        // permissions already given.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.POST_NOTIFICATIONS);
        ((PrinticularApplication) app).resetOrder();
    }

    private AddPhotosActivity launch() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Screens.next waits for the splash to start an activity and fails if it is not add
        // photos.
        return Screens.next(Screens.start(SplashActivity.class, intent), AddPhotosActivity.class);
    }

    @Test
    public void settingsListsTheAccountsAndTheVersionFromTheBuild() throws Exception {
        SettingsActivity settings = Screens.start(SettingsActivity.class);
        RecyclerView accounts = settings.findViewById(R.id.rvAccounts);
        // The account list fills after the screen starts, so a first row is awaited before the
        // version text is read.
        Screens.waitFor("the account rows", () -> accounts.getChildCount() > 0);
        // The expected text is the app_version string formatted with the build's version name and
        // code.
        assertTrue(Screens.shows(settings, settings.getString(R.string.app_version, BuildConfig.VERSION_NAME,
                String.valueOf(BuildConfig.VERSION_CODE))));
    }

    @Test
    public void freshInstallTakesTheCountryFromTheIpLookupAndOpensAddPhotos() throws Exception {
        server.setCountryRanges(Map.of("127.0.0.0/8", "CA")); // this machine's address in Canada, not the default US
        try {
            launch();
        } finally {
            // Puts the default back for IPv4 and IPv6 loopback, even when launch fails.
            server.setCountryRanges(Map.of("127.0.0.0/8", "US", "::1/128", "US"));
        }
        // The country code the lookup returned is the one the app saved.
        assertEquals("CA", GeneralUtils.getSavedCountryCode(app));
    }

    @Test
    public void aBlacklistedVersionShowsTheBlacklistDialog() throws Exception {
        server.setVersionBlacklist(List.of("15\\.6\\..*")); // the app's own version, 15.6.4
        try {
            launch();
            Screens.waitFor("the blacklist dialog", () -> ShadowDialog.getLatestDialog() != null
                    && Screens.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.blacklist_version_message)));
        } finally {
            // An empty list blacklists no version, so later launches are not stopped.
            server.setVersionBlacklist(List.of());
        }
    }

    @Test
    public void secondStartBringsBackTheSavedCartButNotAnExpiredOne() throws Exception {
        // The photo's uri points at the stub server, whose base url comes from the server.url
        // system property.
        Uri uri = Uri.parse(System.getProperty("server.url") + "images/p1.jpg");
        PrinticularApplication.getPrinticularOrder().getOrderItems().add(new OrderItem(new Photo("p1", uri, uri, SourceTypeEnum.FACEBOOK)));
        // Saves the cart; resetOrder then empties the in-memory one, so anything present after
        // launch came from the save.
        OrderRetainerWorker.Companion.orderRetainerSave(app);
        ((PrinticularApplication) app).resetOrder();
        launch();
        assertEquals("p1", PrinticularApplication.getPrinticularOrder().getOrderItems().get(0).getOriginalPhoto().getId());

        ((PrinticularApplication) app).resetOrder();
        // Backdates the last save by the retention limit plus one minute, so the next launch finds
        // the saved cart expired; commit writes it before launch reads it.
        app.getSharedPreferences("Cart", Context.MODE_PRIVATE).edit().putLong(SharedPreferenceKeys.LAST_SAVE,
                System.currentTimeMillis() - OrderRetainerWorker.MAX_RETENTION_TIME_MILLIS - 60_000).commit();
        launch();
        assertTrue(PrinticularApplication.getPrinticularOrder().getOrderItems().isEmpty());
    }

    @Test
    public void maintenanceMovesAnyScreenToTheMaintenanceScreenUntilItEnds() throws Exception {
        MaintenanceActivity maintenance;
        // Switched off in finally as soon as the screen appears, so the later check finds
        // maintenance over.
        server.setMaintenance(true);
        try {
            // Add photos is used here as any screen; it moves on to the maintenance screen.
            maintenance = Screens.next(Screens.start(AddPhotosActivity.class), MaintenanceActivity.class);
            assertTrue(Screens.shows(maintenance, "We are improving our service. Please try again later."));
        } finally {
            server.setMaintenance(false);
        }
        // The maintenance check runs as unique work; meeting its constraints makes the test
        // WorkManager run the first one now, and with maintenance off the screen finishes.
        UUID check = WorkManager.getInstance(app).getWorkInfosForUniqueWork("maintenance_mode_work").get().get(0).getId();
        WorkManagerTestInitHelper.getTestDriver(app).setAllConstraintsMet(check);
        Screens.waitFor("the maintenance screen to close", maintenance::isFinishing);
    }

    @Test
    public void dynamicLinkWithAPromotionIdShowsThatPromotion() throws Exception {
        // As Play Services delivers a resolved dynamic link: the deep link as data, the link data as an extra.
        String deepLink = "https://example.com/promo?promotion_id=spring-sale";
        // An explicit intent to add photos, with the deep link as its data.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink), app, AddPhotosActivity.class);
        SafeParcelableSerializer.serializeToIntentExtra(new DynamicLinkData("https://example.page.link/spring", deepLink,
                0, System.currentTimeMillis(), null, null), intent, "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA");
        // Add photos is started directly, without the splash.
        Screens.start(AddPhotosActivity.class, intent);
        // Passes once the latest dialog shows the promotion's text; otherwise it fails after 10 s.
        Screens.waitFor("the promotion's dialog", () -> ShadowDialog.getLatestDialog() != null
                && Screens.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "10% off prints with SAVE10"));
    }
}
