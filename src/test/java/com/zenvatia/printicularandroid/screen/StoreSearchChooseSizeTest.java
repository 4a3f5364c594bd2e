/*
 * Robolectric tests that drive the app's Pickup screens against the stub server, with Geocoder
 * shadowed by PlaceGeocoder so a place name typed into store search resolves to coordinates the
 * test registered. The main test fills the application-wide PrinticularOrder with three generated
 * photos, opens store search online and searches "Chicago". It checks the listed stores in order
 * and picks the first, then on choose size it changes quantities, adds a card design across a
 * screen recreation and checks line totals. It then continues through the payment sheet to place
 * order. The second test checks the search messages for an empty and an unknown place, and the
 * third checks price formatting under a French locale.
 */
package com.zenvatia.printicularandroid.screen;

import static com.zenvatia.printicularandroid.screen.Screens.next;
import static com.zenvatia.printicularandroid.screen.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galvaren.core.models.SourceTypeEnum;
import com.galvaren.printicularsdk.model.jsonapi.base.IStore;
import com.zenvatia.photokit.models.Photo;
import com.zenvatia.printicularandroid.PrinticularApplication;
import com.zenvatia.printicularandroid.R;
import com.zenvatia.printicularandroid.TestServer;
import com.zenvatia.printicularandroid.model.LineItem;
import com.zenvatia.printicularandroid.model.OrderItem;
import com.zenvatia.printicularandroid.model.PrinticularOrder;
import com.zenvatia.printicularandroid.screen.choosesize.AreaOfInterestDetector;
import com.zenvatia.printicularandroid.screen.choosesize.ChooseSizeActivity;
import com.zenvatia.printicularandroid.screen.placeordernew.view.PlaceOrderNewActivity;
import com.zenvatia.printicularandroid.screen.storesearch.StoreSearchActivityKotlin;
import com.zenvatia.printicularandroid.screen.storesearch.view.StoreSearchAdapter;
import com.zenvatia.printicularandroid.util.GeneralUtils;
import com.zenvatia.printicularandroid.util.PrintServiceUtils;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Pickup: a store searched by place name, then sizes and a card design on choose size, then continue. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StoreSearchChooseSizeTest.PlaceGeocoder.class)
public class StoreSearchChooseSizeTest {
    @Rule
    public final Screens.Closing closing = new Screens.Closing();

    /**
     * JUnit runs this once before any test in the class, so TestServer.server() is called once for
     * all three tests rather than per test.
     */
    @BeforeClass
    public static void pointAtStubServer() throws Exception {
        TestServer.server();
    }

    @Test
    public void placeSearchListsNearStoresThenSizesAndCardReachPlaceOrder() throws Exception {
        // The order is fetched only after resetOrder, so the items added below go into the order
        // the reset leaves rather than one carried over from an earlier test.
        Application app = RuntimeEnvironment.getApplication();
        ((PrinticularApplication) app).resetOrder();
        PrinticularOrder order = PrinticularApplication.getPrinticularOrder();
        // Three photo items, matching the three rows asserted on choose size; item i writes
        // IMG_i.jpg, so the files do not collide.
        for (int i = 1; i <= 3; i++) order.getOrderItems().add(photoItem(app, i));
        // Registers the coordinates the shadow geocoder returns for any name starting with
        // "Chicago"; without it this search would take the unknown-place path that the second test
        // checks.
        PlaceGeocoder.place("Chicago", 41.8781, -87.6298);
        StoreSearchActivityKotlin search = openStoreSearch(app, order);
        EditText field = search.findViewById(R.id.etSearch);
        field.setText("Chicago");
        // Firing IME_ACTION_SEARCH on the field stands in for pressing the keyboard's search key.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = search.findViewById(R.id.rvStores);
        // The adapter is checked for null first because it is only set once results arrive; after
        // a failed search it stays null, as the second test asserts.
        waitFor("stores listed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        List<String> names = new ArrayList<>();
        // Names are taken from the adapter's presenter in list order, so the assertion below
        // checks both which stores are within range and the order they are listed in.
        for (IStore store : ((StoreSearchAdapter) list.getAdapter()).getListPresenter().getStores()) names.add(store.getName());
        // Springfield (~180 mi) and Toronto are beyond the stub's 100 miles.
        assertEquals(List.of("Loop Photo Center", "West Loop Pharmacy", "Lincoln Park Photo", "Evanston Pharmacy",
                "Naperville Photo", "Milwaukee Pharmacy"), names);

        // Item count and laid-out rows are waited for separately: the adapter can already hold
        // stores while the RecyclerView has not yet created any child views to click.
        waitFor("rows laid out", () -> list.getChildCount() > 0);
        // Child 0 is the first listed store, Loop Photo Center; clicking its llItem makes it the
        // order's store, which the RETAIL-A retailer id check below confirms.
        list.getChildAt(0).findViewById(R.id.llItem).performClick();
        ChooseSizeActivity chooseSize = next(search, ChooseSizeActivity.class);
        assertEquals("RETAIL-A", order.getStore().getRetailerId());

        RecyclerView photos = chooseSize.findViewById(R.id.rvPhotos);
        assertEquals(3, photos.getAdapter().getItemCount());
        View first = row(photos, 0);
        Screens.clickText(first, "8x10 Glossy");
        // After "8x10 Glossy" is tapped the row shows two line items: child 0 is the default 4x6
        // and child 1 the new 8x10, which is why the wait is for exactly two children.
        RecyclerView lines = first.findViewById(R.id.recyclerViewLineItems);
        waitFor("8x10 line", () -> lines.getChildCount() == 2);
        // Plus on the 8x10 line raises it to quantity 2, giving the "PRINT_8X10 2 7.98" total
        // checked later.
        lines.getChildAt(1).findViewById(R.id.ibPlus).performClick();
        lines.getChildAt(0).findViewById(R.id.ibMinus).performClick(); // drops the default 4x6

        // The second photo's card category opens the BottomSheetCard sheet whose design list the
        // designs helper reads.
        Screens.clickText(row(photos, 1), app.getString(R.string.product_category_card));
        // designs returns null until the sheet fragment and its view both exist, so the null check
        // must come before getChildCount.
        waitFor("card designs", () -> designs(chooseSize) != null && designs(chooseSize).getChildCount() > 0);
        ChooseSizeActivity turned = Screens.recreate(chooseSize); // turned while choosing: the sheet comes back and still adds
        // After recreation the sheet is looked up again through the new activity's fragment
        // manager; the old chooseSize reference is not used from here on.
        waitFor("card designs again", () -> designs(turned) != null && designs(turned).getChildCount() > 0);
        designs(turned).getChildAt(0).performClick();
        // requireView throws if the sheet's view is not created yet, which the design wait above
        // rules out.
        View sheet = turned.getSupportFragmentManager().findFragmentByTag("BottomSheetCard").requireView();
        sheet.findViewById(R.id.buttonPositive).performClick();
        // The card is looked for on order item 1, the second photo, and matched by product code
        // rather than by its position among the line items.
        waitFor("card in the cart", () -> order.getOrderItems().get(1).getLineItems().stream()
                .anyMatch(l -> "CARD_5X7".equals(l.getProduct().getProductCode())));
        waitFor("the design sheet closed", () -> turned.getSupportFragmentManager().findFragmentByTag("BottomSheetCard") == null);

        // totals reads each item's last line item: photo 1's is the 8x10 at 2 × 3.99 = 7.98, photo
        // 2 ends with the card at 1 × 2.99, and photo 3 still has its default 4x6 at 1 × 0.33.
        assertEquals("8x10 ×2 at 3.99, card 2.99, 4x6 0.33",
                List.of("PRINT_8X10 2 7.98", "CARD_5X7 1 2.99", "PRINT_4X6 1 0.33"), totals(app, order));

        // With items in the cart, continue opens the BottomSheetPaymentMethod sheet instead of
        // leaving the screen, as the wait below checks.
        turned.findViewById(R.id.rlContinueBtn).performClick();
        waitFor("payment choice", () -> turned.getSupportFragmentManager().findFragmentByTag("BottomSheetPaymentMethod") != null);
        ChooseSizeActivity turnedAgain = Screens.recreate(turned); // turned with the payment sheet up: it closes, and continue opens it again
        waitFor("the turned sheet closed", () -> turnedAgain.getSupportFragmentManager().findFragmentByTag("BottomSheetPaymentMethod") == null);
        turnedAgain.findViewById(R.id.rlContinueBtn).performClick();
        waitFor("payment choice again", () -> turnedAgain.getSupportFragmentManager().findFragmentByTag("BottomSheetPaymentMethod") != null);
        Fragment pay = turnedAgain.getSupportFragmentManager().findFragmentByTag("BottomSheetPaymentMethod");
        Screens.clickText(pay.requireView(), "Pay in store");
        // Choosing "Pay in store" on the reopened sheet is what starts PlaceOrderNewActivity.
        PlaceOrderNewActivity placeOrder = next(turnedAgain, PlaceOrderNewActivity.class);
        // waiting for the stub's dry run also keeps its answer out of the next test
        Screens.waitForDryRun(placeOrder);
    }

    @Test
    public void emptyOrUnknownPlaceGivesTheSearchMessages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ((PrinticularApplication) app).resetOrder();
        PrinticularOrder order = PrinticularApplication.getPrinticularOrder();
        order.getOrderItems().add(photoItem(app, 1));
        // Only one photo this time; the store search messages below come before any store is
        // picked.
        StoreSearchActivityKotlin search = openStoreSearch(app, order);
        EditText field = search.findViewById(R.id.etSearch);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("keyword message", () -> Screens.shows(search, app.getString(R.string.error_no_search_keyword)));
        // "Atlantis" is never registered, so PlaceGeocoder returns an empty list and the screen
        // shows its searching error instead of a store list.
        field.setText("Atlantis");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("no place message", () -> Screens.shows(search, app.getString(R.string.error_searching_text)));
        // No adapter is attached when the place is unknown, which is also why the first test
        // checks the adapter for null before counting.
        assertEquals(null, ((RecyclerView) search.findViewById(R.id.rvStores)).getAdapter());
    }

    /** Line prices carry the shop country's currency symbol, whatever country the device is set to. */
    @Test
    @Config(qualifiers = "fr-rFR")
    public void linePricesUseTheShopCurrencyOnADeviceSetToAnotherCountry() {
        // Under fr-rFR the amount uses the French decimal comma, 3.99 becoming "3,99", while the
        // symbol stays "$".
        assertEquals("$3,99", GeneralUtils.getPriceString(RuntimeEnvironment.getApplication(), 3.99));
    }

    /** Store search as Pickup opens it, online, once the print services are in. */
    private static StoreSearchActivityKotlin openStoreSearch(Application app, PrinticularOrder order) throws Exception {
        // Gives the active network the internet capability in Robolectric's ConnectivityManager
        // shadow before the screen starts, so store search sees the device as online.
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), internet);
        StoreSearchActivityKotlin search = Screens.start(StoreSearchActivityKotlin.class, new Intent(app, StoreSearchActivityKotlin.class));
        // Returns only after the order's pickup print services are non-empty; null and an empty
        // list both count as not loaded yet.
        waitFor("print services", () -> order.getAvailablePickupPrintServices(app) != null
                && !order.getAvailablePickupPrintServices(app).isEmpty());
        return search;
    }

    private static RecyclerView designs(ChooseSizeActivity screen) {
        Fragment sheet = screen.getSupportFragmentManager().findFragmentByTag("BottomSheetCard");
        // Null when the sheet is not showing or its view is not yet created, so callers can poll
        // it inside waitFor.
        return sheet == null || sheet.getView() == null ? null : sheet.getView().findViewById(R.id.recyclerViewDesignSelection);
    }

    /** The photo's row, scrolled into view. */
    private static View row(RecyclerView photos, int position) throws Exception {
        // Rows off screen have no view, so the list is scrolled first and findViewByPosition is
        // polled until layout creates the row.
        photos.scrollToPosition(position);
        waitFor("row " + position, () -> photos.getLayoutManager().findViewByPosition(position) != null);
        return photos.getLayoutManager().findViewByPosition(position);
    }

    /** Each order item's last line item: product code, quantity and the retailer's price times quantity. */
    private static List<String> totals(Application app, PrinticularOrder order) {
        List<String> out = new ArrayList<>();
        for (OrderItem item : order.getOrderItems()) {
            // Only the last line item counts, so an item whose earlier lines were changed or
            // removed reports just its newest line.
            LineItem line = item.getLineItems().get(item.getLineItems().size() - 1);
            // The unit price is looked up for the order's print service and chosen store, e.g.
            // 3.99 for the 8x10 in the first test.
            double unit = PrintServiceUtils.getPrice(app, order.getPrintService(), line.getProduct(), order.getStore());
            // Locale.US keeps the dot decimal whatever the device locale, so 3.99 × 2 formats as
            // "7.98", not "7,98".
            out.add(String.format(Locale.US, "%s %d %.2f", line.getProduct().getProductCode(), line.getQuantity(), unit * line.getQuantity()));
        }
        return out;
    }

    /** A gallery photo added as AddPhotos adds it, with its area-of-interest detection started. */
    private static OrderItem photoItem(Application app, int i) throws Exception {
        File file = new File(app.getCacheDir(), "IMG_" + i + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The JPEG holds a blank 180 × 120 bitmap; it only needs to exist as a readable image
            // file.
            Bitmap.createBitmap(180, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Photo photo = new Photo("local_" + i, Uri.fromFile(file), Uri.fromFile(file), SourceTypeEnum.LOCAL);
        // The declared size, 1800 × 1200, is ten times the file's pixels on each side but keeps
        // the same 3:2 landscape ratio.
        photo.setWidth(1800);
        photo.setHeight(1200);
        OrderItem item = new OrderItem(photo);
        // Detection runs with a null second argument and an error callback that does nothing, so
        // any error it reports is ignored.
        new AreaOfInterestDetector().detectAreasOfInterest(item, null, e -> { });
        return item;
    }

    /** The host's geocoding backend: answers a place name the test gave with its coordinates. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        /**
         * Static and only ever added to, so places registered in one test remain for later ones in
         * the class; "Atlantis" matches none of them either way.
         */
        private static final List<Address> places = new ArrayList<>();

        static void place(String name, double lat, double lon) {
            Address address = new Address(Locale.US);
            address.setFeatureName(name);
            address.setLatitude(lat);
            address.setLongitude(lon);
            places.add(address);
        }

        @Implementation
        protected static boolean isPresent() {
            // Always true, so the app's Geocoder.isPresent check passes whatever the host
            // supports.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            List<Address> found = new ArrayList<>();
            // Prefix match on the feature name, so "Chicago" and "Chicago, IL" both find the
            // Chicago entry; results stop at max, and an unknown name gives an empty list, never
            // null.
            for (Address a : places) if (name.startsWith(a.getFeatureName()) && found.size() < max) found.add(a);
            return found;
        }
    }
}
