/*
 * Robolectric tests that drive AddPhotosActivity through its source tabs and check what ends up in
 * the application-wide order's cart. They use the stub server and a fake content provider, Device,
 * which stands in for both the device gallery and a sharing app. setUp resets the order, grants
 * permissions and reports an internet-capable network before each test. The tab helper selects a
 * source's tab, finds the fragment page bound to that source, and waits until its grid has laid
 * out children so the test can click thumbnails. cart() reads the shared order, so an item added
 * or removed in one activity is seen from any other within the same test.
 */
package com.zenvatia.printicularandroid.screen;

import static com.zenvatia.printicularandroid.screen.Screens.click;
import static com.zenvatia.printicularandroid.screen.Screens.next;
import static com.zenvatia.printicularandroid.screen.Screens.shows;
import static com.zenvatia.printicularandroid.screen.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.zenvatia.photokit.source.LocalSourceTest;
import com.zenvatia.printicularandroid.PrinticularApplication;
import com.zenvatia.printicularandroid.R;
import com.zenvatia.printicularandroid.TestServer;
import com.zenvatia.printicularandroid.model.OrderItem;
import com.zenvatia.printicularandroid.screen.addphotos.AddPhotosActivity;
import com.zenvatia.printicularandroid.screen.addphotos.EnumSourceType;
import com.zenvatia.printicularandroid.screen.choosesize.ChooseSizeActivity;
import com.zenvatia.printicularandroid.screen.share.ShareActivity;
import com.zenvatia.printicularandroid.screen.zoomedcart.view.ZoomedCartActivityKotlin;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** Adding photos: the gallery, the zoomed cart, Google Photos, designer art, sharing in, an empty cart. */
@RunWith(RobolectricTestRunner.class)
public class AddPhotosTest {
    @Rule
    public final Screens.Closing closing = new Screens.Closing();

    /**
     * Fetched fresh in setUp for each test, since Robolectric gives every test its own
     * application.
     */
    private Application app;

    @BeforeClass
    public static void pointAtStubServer() throws Exception {
        // Runs once before any test in the class; the returned server is not kept here.
        TestServer.server();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ((PrinticularApplication) app).resetOrder();
        // Granted on the shadow application before any activity starts, so the activities find
        // them already held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.POST_NOTIFICATIONS);
        ConnectivityManager network = app.getSystemService(ConnectivityManager.class);
        // A shadow NetworkCapabilities starts with no capabilities, so INTERNET is added before it
        // is attached to the active network; code asking ConnectivityManager then sees the device
        // as online.
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), online);
    }

    private static List<OrderItem> cart() {
        // Reads the order held by PrinticularApplication rather than any activity's copy, so it
        // reflects changes made on any screen.
        return PrinticularApplication.getPrinticularOrder().getOrderItems();
    }

    /** Opens the source's tab; its photo grid once it lists photos. */
    private static RecyclerView tab(AddPhotosActivity screen, EnumSourceType type) throws Exception {
        TabLayout tabs = screen.findViewById(R.id.tabLayout);
        // The tab index is the source's position in the list getSourceTypes returns for this
        // activity, so it follows whichever sources are offered; a source not offered gives index
        // -1, getTabAt returns null and the select call throws.
        tabs.getTabAt(EnumSourceType.getSourceTypes(screen).indexOf(type)).select();
        // The page is matched by the source type stored in its arguments (compared with ==, which
        // works for enum constants); get() throws NoSuchElementException if no attached fragment
        // carries that source.
        Fragment page = screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getArguments() != null && f.getArguments().get("PhotoGridFragment.KEY_SOURCE_TYPE") == type)
                .findFirst().get();
        // Only the Google Photos page has its login button pressed before the grid is awaited,
        // because it lists photos only after sign-in.
        if (type == EnumSourceType.GOOGLE_PHOTOS) page.requireView().findViewById(R.id.btnLogin).performClick();
        RecyclerView grid = page.requireView().findViewById(R.id.rvThumbnails);
        // This waits for at least one laid-out child, not for every item; callers check the
        // adapter's item count for the full number.
        waitFor(type + " photos", () -> grid.getChildCount() > 0);
        return grid;
    }

    @Test
    public void galleryPicksGoToStripZoomedCartDeletesOneThenDeliveryReachesChooseSize() throws Exception {
        MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT,
                MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.ORIENTATION});
        // The provider's query returns this cursor as it is, ignoring sortOrder, so rows come out
        // in insertion order: id 5 (DATE_ADDED "500") first, down to id 1 ("100").
        for (int i = 5; i >= 1; i--) {
            File image = new File(app.getCacheDir(), "IMG_" + i + ".jpg");
            // Each path gets a one-byte file so that the DATA column points at something that
            // exists on disk.
            Files.write(image.toPath(), new byte[]{(byte) i});
            rows.addRow(new Object[]{i, String.valueOf(i * 100), image.getPath(), 1800, 1200, "image/jpeg", "Camera", 0});
        }
        // setupContentProvider returns the registered Device instance, and every MediaStore query
        // is answered with these rows.
        Robolectric.setupContentProvider(Device.class, MediaStore.AUTHORITY).images = rows;

        ActivityController<AddPhotosActivity> controller =
                Robolectric.buildActivity(AddPhotosActivity.class, new Intent(app, AddPhotosActivity.class)).setup();
        AddPhotosActivity screen = controller.get();
        RecyclerView grid = tab(screen, EnumSourceType.LOCAL);
        // There are five rows, so five thumbnails are expected.
        assertEquals(5, grid.getAdapter().getItemCount());
        // This clicks the first three laid-out thumbnails, which are rows 5, 4 and 3 in that
        // order.
        for (int i = 0; i < 3; i++) grid.getChildAt(i).performClick();
        RecyclerView strip = screen.findViewById(R.id.rvCart);
        waitFor("three in the strip", () -> strip.getChildCount() == 3);

        // A tap on the middle strip item opens the zoomed cart; the activity is paused and stopped
        // by hand, as it would be when covered, so the later restart and resume go through the
        // real lifecycle calls.
        strip.getChildAt(1).performClick();
        controller.pause().stop();
        ZoomedCartActivityKotlin zoomed = next(screen, ZoomedCartActivityKotlin.class);
        waitFor("zoomed photos", () -> ((RecyclerView) zoomed.findViewById(R.id.rvCartZoomedImage)).getChildCount() > 0);
        click(zoomed, R.id.btnDelete);
        // Deleting in the zoomed cart removes an item from the shared order, so the three picks
        // become two.
        assertEquals(2, cart().size());
        // Bringing the screen back has to refresh the strip from the cart, and the wait checks
        // that only two are shown.
        controller.restart().resume();
        waitFor("two in the strip", () -> strip.getChildCount() == 2);

        click(screen, R.id.cl_deliver_button);
        ChooseSizeActivity chooseSize = next(screen, ChooseSizeActivity.class);
        assertFalse(chooseSize.isFinishing());
        // Choosing delivery sets the order's print service to the one with id "21".
        assertEquals("21", PrinticularApplication.getPrinticularOrder().getPrintService().getId());
        assertEquals(2, cart().size());
    }

    @Test
    public void googlePhotosAlbumListsItsPhotosAndOneIsAdded() throws Exception {
        AddPhotosActivity screen = Screens.start(AddPhotosActivity.class, new Intent(app, AddPhotosActivity.class));
        RecyclerView grid = tab(screen, EnumSourceType.GOOGLE_PHOTOS);
        assertEquals(10, grid.getAdapter().getItemCount()); // the stub's first album, "Holidays"
        // A tap on the third thumbnail should make it the cart's only item; it is added
        // asynchronously, hence the wait.
        grid.getChildAt(2).performClick();
        waitFor("photo in the cart", () -> cart().size() == 1);
        assertEquals("gp-1-3", cart().get(0).getOriginalPhoto().getId());
    }

    @Test
    public void designerArtIsListedFromTheApi() throws Exception {
        AddPhotosActivity screen = Screens.start(AddPhotosActivity.class, new Intent(app, AddPhotosActivity.class));
        RecyclerView grid = tab(screen, EnumSourceType.WALL_ART);
        // The number of art items comes from the API answer, so the test only checks that there is
        // at least one.
        assertTrue(grid.getAdapter().getItemCount() > 0);
        grid.getChildAt(0).performClick();
        waitFor("art in the cart", () -> cart().size() == 1);
        assertTrue(cart().get(0).getOriginalPhoto().getId().startsWith("designer_"));
    }

    @Test
    public void imageSharedFromAnotherAppOpensAddPhotosWithItInTheCart() throws Exception {
        Uri image = Uri.parse("content://com.example.gallery.files/beach.jpg");
        // A provider for the share URI's authority lets getType answer "image/jpeg", while the
        // shadow resolver supplies three bytes as the file's contents.
        Robolectric.setupContentProvider(Device.class, image.getAuthority());
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(image, () -> new ByteArrayInputStream(new byte[]{1, 2, 3}));
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, image);

        // It finishes in onCreate, so the system resumes it no more.
        ShareActivity shareActivity = Robolectric.buildActivity(ShareActivity.class, share).create().get();
        // The shared image should already be in the cart when AddPhotosActivity opens, before its
        // strip is drawn.
        AddPhotosActivity screen = next(shareActivity, AddPhotosActivity.class);
        assertEquals(1, cart().size());
        RecyclerView strip = screen.findViewById(R.id.rvCart);
        waitFor("shared photo in the strip", () -> strip.getChildCount() == 1);
    }

    @Test
    public void withNoPhotoPickedPickupAndDeliverySayTheCartIsEmpty() throws Exception {
        // Each button gets its own freshly started screen, so the first click cannot affect the
        // second.
        for (int button : new int[]{R.id.cl_pick_up_button, R.id.cl_deliver_button}) {
            AddPhotosActivity screen = Screens.start(AddPhotosActivity.class, new Intent(app, AddPhotosActivity.class));
            click(screen, button);
            waitFor("cart empty message", () -> shows(screen, app.getString(R.string.error_cart_empty)));
            // getNextStartedActivity returns null only when nothing was started, so an empty cart
            // must keep the user on this screen.
            assertEquals(null, shadowOf(screen).getNextStartedActivity());
        }
    }

    /** The device's gallery (MediaStore rows), and another app's provider naming the type of the image it shares. */
    public static class Device extends LocalSourceTest.Gallery {
        /**
         * Null until a test assigns rows, and query then returns null; the share test never sets
         * it.
         */
        Cursor images;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Every query gets the same cursor, whatever the URI, projection, selection or sort
            // order.
            return images;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports this type, including the shared image's URI.
            return "image/jpeg";
        }
    }
}
