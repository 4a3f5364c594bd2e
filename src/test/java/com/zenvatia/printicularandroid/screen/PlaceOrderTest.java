/*
 * Runs the place order screen end to end under Robolectric against a stub server, then checks
 * totals, coupon messages, payment outcomes and the order the stub holds. Each test builds a cart
 * straight into the application's shared order: a print service, a store for pickup, two generated
 * photos with product lines and a payment configuration. It then opens the screen and types the
 * contact details. Setup resets the application order and the six checkout state singletons,
 * reports an internet-connected network and installs a synchronous test WorkManager. It then opens
 * add photos and waits until both print service lists are loaded, which cart() needs. place()
 * joins the screens: it follows the upload activity the screen starts, releases the upload work's
 * constraints and hands the upload's result back, so the screen can go on to payment or
 * confirmation.
 */
package com.zenvatia.printicularandroid.screen;

import static com.zenvatia.printicularandroid.screen.Screens.click;
import static com.zenvatia.printicularandroid.screen.Screens.next;
import static com.zenvatia.printicularandroid.screen.Screens.shows;
import static com.zenvatia.printicularandroid.screen.Screens.start;
import static com.zenvatia.printicularandroid.screen.Screens.type;
import static com.zenvatia.printicularandroid.screen.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.galvaren.core.models.SourceTypeEnum;
import com.galvaren.printicularsdk.PrinticularSDK;
import com.galvaren.printicularsdk.api.callback.PrinticularCallback;
import com.galvaren.printicularsdk.model.PrinticularSdkError;
import com.galvaren.printicularsdk.model.jsonapi.Store;
import com.galvaren.printicularsdk.model.jsonapi.base.IPrintService;
import com.galvaren.printicularsdk.model.jsonapi.base.IProduct;
import com.galvaren.printicularsdk.model.jsonapi.paymentconfigs.PayInStoreConfig;
import com.galvaren.printicularsdk.model.jsonapi.paymentconfigs.PaymentConfiguration;
import com.galvaren.printicularsdk.model.jsonapi.paymentconfigs.SimplyBluConfig;
import com.galvaren.printicularsdk.model.jsonapi.paymentconfigs.StripeConfig;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.zenvatia.photokit.models.Photo;
import com.zenvatia.printicularandroid.PrinticularApplication;
import com.zenvatia.printicularandroid.R;
import com.zenvatia.printicularandroid.TestServer;
import com.zenvatia.printicularandroid.model.OrderItem;
import com.zenvatia.printicularandroid.model.PrinticularOrder;
import com.zenvatia.printicularandroid.screen.addphotos.AddPhotosActivity;
import com.zenvatia.printicularandroid.screen.choosesize.OrderHelper;
import com.zenvatia.printicularandroid.screen.confirmation.view.ConfirmationActivityKotlin;
import com.zenvatia.printicularandroid.screen.placeordernew.view.PlaceOrderNewActivity;
import com.zenvatia.printicularandroid.screen.placeordernew.model.BasicInfoState;
import com.zenvatia.printicularandroid.screen.placeordernew.model.DeliveryInfoState;
import com.zenvatia.printicularandroid.screen.placeordernew.model.OrderInfoState;
import com.zenvatia.printicularandroid.screen.placeordernew.model.ShippingOptionInfoState;
import com.zenvatia.printicularandroid.screen.placeordernew.model.PaymentInfoState;
import com.zenvatia.printicularandroid.screen.placeordernew.model.StoreInfoState;
import com.zenvatia.printicularandroid.screen.upload.UploadActivity;
import com.zenvatia.printicularandroid.service.workmanger.UploadWorker;
import com.zenvatia.printicularandroid.util.ClientPrintServiceUtils;
import com.zenvatia.printicularandroid.util.PrintServiceUtils;
import com.stripe.android.paymentsheet.PaymentSheet;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import stubserver.StubServer;

/** Placing an order from the cart choose size leaves: details, totals, coupon, payment, upload, confirmation. */
@RunWith(RobolectricTestRunner.class)
public class PlaceOrderTest {
    /**
     * Closes every activity started through Screens after each test, newest first, and idles the
     * main looper, so nothing a screen left queued runs into the next test.
     */
    @Rule
    public final Screens.Closing closing = new Screens.Closing();

    /**
     * One stub server shared by all tests in the class; it keeps the orders it receives and can be
     * asked for them by e-mail address.
     */
    private static StubServer server;
    private Context context;
    /**
     * The application's shared order, fetched once add photos has started; cart() fills this same
     * object in place.
     */
    private PrinticularOrder order;
    /**
     * A new random address for each test, so ordersOf(email) sees only this test's orders even
     * though the stub server lives across tests.
     */
    private String email;

    @BeforeClass
    public static void pointAtStubServer() throws Exception {
        server = TestServer.server();
    }

    /** From the first screen: add photos loads the print services and the client. */
    @Before
    public void setUp() throws Exception {
        // Dropped before the Application is used again, so the account SDK is built afresh instead
        // of carrying state from an earlier test.
        Screens.freshAccounts();
        context = RuntimeEnvironment.getApplication();
        // a fresh process: no cart and no checkout state left by an earlier test
        ((PrinticularApplication) context).resetOrder();
        // the host's network: connected to the internet (Robolectric reports no capabilities by default)
        ConnectivityManager network = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // The capabilities are bound to whatever network getActiveNetwork reports as current.
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), internet);
        // WorkManager under Robolectric: the test helper, running work at once on the calling thread
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new androidx.work.Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        // These state objects are singletons that outlive a single test; each is reset so a form,
        // shipping choice or payment from an earlier test does not show up here.
        BasicInfoState.INSTANCE.resetState();
        DeliveryInfoState.INSTANCE.resetState();
        OrderInfoState.INSTANCE.resetState();
        ShippingOptionInfoState.INSTANCE.resetState();
        PaymentInfoState.INSTANCE.resetState();
        StoreInfoState.INSTANCE.resetState();
        AddPhotosActivity addPhotos = start(AddPhotosActivity.class);
        order = PrinticularApplication.getPrinticularOrder();
        // Polls with the main looper running; the print service list is read with the activity as
        // its context, the client list with no argument.
        waitFor("the print services", () -> order.getAvailablePrintServices(addPhotos) != null
                && order.getAvailableClientPrintServices() != null);
        email = "buyer-" + UUID.randomUUID() + "@example.com";
    }

    @After
    public void unpaid() {
        // setTestPaid is a static switch, so it goes back to unpaid after every test, including
        // the one that sets it to paid.
        PaymentSheet.setTestPaid(false);
    }

    /** The cart as choose size leaves it: two photos, each with these products and quantities; then the payment method. */
    private void cart(String printServiceId, Class<? extends PaymentConfiguration> payment, String[][] lines) throws Exception {
        // Picks the service by id from the list add photos loaded; an unknown id leaves the
        // order's print service unchanged.
        for (IPrintService service : order.getAvailablePrintServices(context)) {
            if (service.getId().equals(printServiceId)) order.setPrintService(service);
        }
        if (!printServiceId.equals("21")) { // pickup: the nearest store, as store search selects it (service 3's in Indianapolis)
            // Service 1 searches from its own coordinates, every other pickup service from the
            // other pair; the store search is given these as latitude and longitude.
            double[] at = printServiceId.equals("1") ? new double[]{41.88, -87.63} : new double[]{39.77, -86.16};
            // answer() makes the callback-based SDK call blocking and fails the test if the stub
            // answers with an error.
            Store[] stores = answer(cb -> PrinticularSDK.shared(context).getStores(Integer.parseInt(printServiceId), null, null, at[0], at[1], cb));
            // The first store returned is taken as the nearest; an empty answer would throw here.
            order.setStore(stores[0], true);
            PrintServiceUtils.setRetailerCurrency(order);
        }
        // Two photos, each given every line: in the pickup test 2 photos x 2 lines gives the 4
        // line items whose uploaded images are checked later.
        for (int i = 0; i < 2; i++) {
            File file = new File(context.getCacheDir(), "photo" + i + ".jpg");
            // A real 1800x1200 JPEG in the cache directory, all black since a new image has zero
            // pixels, so the upload has a file to read; width and height below match it.
            ImageIO.write(new BufferedImage(1800, 1200, BufferedImage.TYPE_INT_RGB), "jpg", file);
            Uri uri = Uri.fromFile(file);
            Photo photo = new Photo("local_" + i, uri, uri, SourceTypeEnum.LOCAL);
            photo.setLocalFileUriString(uri.toString());
            photo.setWidth(1800);
            photo.setHeight(1200);
            OrderItem item = new OrderItem(photo);
            order.getOrderItems().add(item);
            for (String[] line : lines) {
                for (IProduct product : order.getPrintService().getProducts()) {
                    // Each line is {product id, quantity}; an id the service lacks adds nothing,
                    // and a non-numeric quantity throws.
                    if (product.getId().equals(line[0])) OrderHelper.INSTANCE.addNewLineItem(item, product).setQuantity(Integer.parseInt(line[1]));
                }
            }
        }
        // Chooses the payment configuration by its class; if several match, the last one wins, and
        // if none matches, the order keeps its current one.
        for (PaymentConfiguration config : ClientPrintServiceUtils.getPaymentConfigs(order)) {
            if (payment.isInstance(config)) order.setPaymentConfig(config);
        }
    }

    private PlaceOrderNewActivity placeOrderScreen(String mail) throws InterruptedException {
        // Started with an explicit intent carrying no extras.
        PlaceOrderNewActivity screen = start(PlaceOrderNewActivity.class, new Intent(context, PlaceOrderNewActivity.class));
        // The server-aware type keeps the looper running until the stub has been quiet for 300 ms,
        // so whatever a field triggers is answered before the next field is typed.
        type(screen, R.id.etName, "Ann Lee", server);
        type(screen, R.id.etEmail, mail, server);
        type(screen, R.id.etPhone, "3125550100", server);
        return screen;
    }

    private static void applyCoupon(PlaceOrderNewActivity screen, String code) {
        click(screen, R.id.btnAddCoupon);
        // The coupon sheet arrives through a fragment transaction, so the looper is run before it
        // can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("BottomSheetCoupon");
        ((TextView) sheet.requireView().findViewById(R.id.editTextCoupon)).setText(code);
        // Taps the view showing the apply label, climbing to its nearest clickable parent.
        Screens.clickText(sheet.requireView(), screen.getString(R.string.coupon_apply));
    }

    /** Ticks the terms and taps place order; the upload screen runs (on a connected network) and hands its result back. */
    private void place(PlaceOrderNewActivity screen) throws Exception {
        ((CheckBox) screen.findViewById(R.id.checkBoxTermsAndConditions)).setChecked(true);
        // The place button keeps the id buttonPickUp for delivery orders as well; tapping it
        // starts the upload screen.
        click(screen, R.id.buttonPickUp);
        // The upload intent is kept so its result can later be delivered against it.
        Intent uploadIntent = started(screen, UploadActivity.class);
        UploadActivity upload = start(UploadActivity.class, uploadIntent);
        // The test WorkManager holds constrained work until told otherwise; meeting the
        // constraints of each unique upload work lets it run at once on the synchronous executor.
        for (WorkInfo work : WorkManager.getInstance(context).getWorkInfosForUniqueWork(UploadWorker.UNIQUE_WORK_NAME_UPLOAD).get()) {
            WorkManagerTestInitHelper.getTestDriver(context).setAllConstraintsMet(work.getId());
        }
        // The upload screen finishes when the work is done, and only RESULT_OK is passed on.
        waitFor("the upload", upload::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(upload).getResultCode());
        // Delivers the result as if the place order screen had started the upload for a result;
        // that is what lets it continue.
        shadowOf(screen).receiveResult(uploadIntent, Activity.RESULT_OK, null);
    }

    /** The next activity this screen starts of this class, passing over the map's location permission request. */
    private static Intent started(Activity screen, Class<? extends Activity> type) throws Exception {
        // Any other activity at the head of the started list, such as the map's permission
        // request, is removed, so the wanted one can come up; the wait fails after 10 s.
        waitFor(type.getSimpleName(), () -> {
            Intent next = shadowOf(screen).peekNextStartedActivity();
            boolean found = next != null && next.getComponent() != null && next.getComponent().getClassName().equals(type.getName());
            if (next != null && !found) shadowOf(screen).getNextStartedActivity();
            return found;
        });
        // The wanted intent is still at the head after the wait, so this takes it off.
        return shadowOf(screen).getNextStartedActivity();
    }

    /** The one order the stub holds for this e-mail address: its attributes and its line items' image urls. */
    private List<String> heldImageUrls(JsonObject[] attributes) {
        // A JSON:API document: the orders under data, their related resources under included.
        JsonObject doc = server.ordersOf(email);
        // Exactly one order for this address, or the test fails here.
        assertEquals(1, doc.getAsJsonArray("data").size());
        // The one-element array serves as an out parameter, handing the order's attributes back
        // alongside the returned list.
        attributes[0] = doc.getAsJsonArray("data").get(0).getAsJsonObject().getAsJsonObject("attributes");
        List<String> urls = new ArrayList<>();
        for (JsonElement e : doc.getAsJsonArray("included")) {
            JsonObject r = e.getAsJsonObject();
            // Only LineItem resources count; each gives the url of its first original image.
            if (r.get("type").getAsString().equals("LineItem")) {
                urls.add(r.getAsJsonObject("attributes").getAsJsonObject("images").getAsJsonArray("original")
                        .get(0).getAsJsonObject().get("url").getAsString());
            }
        }
        return urls;
    }

    @Test
    public void pickupWithCouponIsPaidInStoreAfterTheUploadAndConfirmed() throws Exception {
        // Pickup at service 1's nearest store, paid in store: product 101 x2 and 102 x1 on each
        // photo.
        cart("1", PayInStoreConfig.class, new String[][]{{"101", "2"}, {"102", "1"}});
        PlaceOrderNewActivity screen = placeOrderScreen(email);
        applyCoupon(screen, "SAVE10");
        // the stub's totals at RETAIL-A: 2 x (2 x 0.33 + 1.49) = 4.30, SAVE10 -0.43, 8% tax 0.31
        waitFor("the stub's total", () -> shows(screen, "4.18"));

        place(screen);
        // Confirmation is started from the intent the place order screen sent once the upload
        // result came back.
        ConfirmationActivityKotlin confirmation = start(ConfirmationActivityKotlin.class, started(screen, ConfirmationActivityKotlin.class));
        JsonObject[] held = new JsonObject[1];
        List<String> urls = heldImageUrls(held);
        assertEquals("4.18", held[0].get("total").getAsString());
        assertEquals(4, urls.size());
        // Every image url lies in the stub's upload bucket, so the order refers to uploaded files
        // rather than to local uris.
        for (String url : urls) assertTrue(url, url.startsWith(server.baseUrl() + "upload/stub-bucket/"));
        // The order id the stub assigned is the number the confirmation must show.
        String number = server.ordersOf(email).getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsString();
        assertTrue(shows(confirmation, confirmation.getString(R.string.order_number, number)));
        String pickup = ((TextView) confirmation.findViewById(R.id.tvPickUp)).getText().toString();
        // The pickup text must begin with a single "Ready" and name the store.
        assertTrue(pickup, pickup.startsWith("Ready ") && !pickup.startsWith("Ready Ready") && pickup.contains("Loop Photo Center"));
    }

    @Test
    public void deliveryWithAShippingOptionHasItsFreightInTheTotal() throws Exception {
        PaymentSheet.setTestPaid(true); // delivery is paid up front: the payment sheet answers paid
        cart("21", StripeConfig.class, new String[][]{{"202", "2"}, {"201", "1"}});
        PlaceOrderNewActivity screen = placeOrderScreen(email);
        // Each address field waits for the stub's answers before the next one is typed.
        type(screen, R.id.etAddress, "1 Main St", server);
        type(screen, R.id.etAddressCity, "Chicago", server);
        type(screen, R.id.etAddressState, "Illinois", server);
        type(screen, R.id.etAddressZip, "60601", server);
        // the stub's shipping options, the dearest chosen: 2 x (2 x 14.99 + 29.99) = 119.94,
        // express 14.99, 8% tax on goods 9.60 and freight 1.20 (a Stripe order is created without the coupon)
        waitFor("the stub's total", () -> shows(screen, "14.99") && shows(screen, "145.73"));

        // The same place() flow as pickup; because the payment sheet answers paid, confirmation
        // follows.
        place(screen);
        start(ConfirmationActivityKotlin.class, started(screen, ConfirmationActivityKotlin.class));
        JsonObject[] held = new JsonObject[1];
        assertEquals(4, heldImageUrls(held).size());
        // The freight and total the stub stored match what the screen showed before placing.
        assertEquals("14.99", held[0].get("freight").getAsString());
        assertEquals("145.73", held[0].get("total").getAsString());
    }

    @Test
    @Config(qualifiers = "h1000dp") // a screen tall enough for every row
    public void deliveryRowsAddUpToTheTotalForEitherShippingOption() throws Exception {
        // The shipping options flag comes from Remote Config defaults; setDefaultsAsync completes
        // later, so getBoolean is polled.
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        config.setDefaultsAsync(Map.of("enable_shipping_options", true));
        waitFor("shipping options flag", () -> config.getBoolean("enable_shipping_options"));
        cart("21", StripeConfig.class, new String[][]{{"202", "2"}});
        assertEquals(1, ClientPrintServiceUtils.getPaymentConfigs(order).size()); // card only, no pay in store
        PlaceOrderNewActivity screen = placeOrderScreen(email);
        // Here the coupon is applied to a card order: 10% of 59.96 is the -6.00 in the worked
        // totals.
        applyCoupon(screen, "SAVE10");
        // 4 x 14.99 = 59.96, SAVE10 -6.00, 8% tax on goods 4.32; express 14.99 + tax 1.20, standard 5.99 + tax 0.48
        waitFor("express: its tax and total", () -> shows(screen, "5.52") && shows(screen, "74.47"));
        // Tapping the Standard label swaps the freight: tax becomes 4.32 + 0.48 = 4.80, and the
        // total becomes 59.96 - 6.00 + 4.32 + 5.99 + 0.48 = 64.75.
        Screens.clickText(screen.getWindow().getDecorView(), "Standard");
        waitFor("standard: its tax and total", () -> shows(screen, "4.80") && shows(screen, "64.75"));
    }

    @Test
    public void simplyBluAtItsRetailersStoreIsDeclinedByDefaultAndNoOrderIsPlaced() throws Exception {
        // Pickup at service 3's store, paying by card through the SimplyBlu configuration: product
        // 301 x2 on each photo.
        cart("3", SimplyBluConfig.class, new String[][]{{"301", "2"}});
        PlaceOrderNewActivity screen = placeOrderScreen(email);
        waitFor("the stub's total", () -> shows(screen, "1.51")); // 4 x 0.35 + 8% tax
        // The card form is the payment fragment's root view group; its first three children are
        // filled as number, expiry and security code in that order.
        ViewGroup card = (ViewGroup) screen.getSupportFragmentManager().findFragmentById(R.id.fragment_payment_info).requireView();
        String[] fields = {"4111111111111111", "12/30", "123"};
        for (int i = 0; i < 3; i++) ((TextView) card.getChildAt(i)).setText(fields[i]);
        ((CheckBox) screen.findViewById(R.id.checkBoxTermsAndConditions)).setChecked(true);
        // Clicked directly rather than through place(), since a declined card must not lead to an
        // upload screen.
        click(screen, R.id.buttonPickUp);
        waitFor("the decline", () -> ShadowDialog.getLatestDialog() != null
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "The card was declined."));
        // data is empty: the decline left the stub with no order for this address.
        assertEquals(0, server.ordersOf(email).getAsJsonArray("data").size());
    }

    @Test
    public void aWrongEmailOrAnUnknownCouponGivesTheCodesMessage() throws Exception {
        cart("1", PayInStoreConfig.class, new String[][]{{"101", "1"}});
        // An address with no domain suffix, to bring up the e-mail validation error.
        PlaceOrderNewActivity screen = placeOrderScreen("ann@example");
        // Running the looper lets the validation error reach the field before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        TextInputLayout emailField = screen.findViewById(R.id.tilEmail);
        assertEquals(screen.getString(R.string.error_email_invalid), String.valueOf(emailField.getError()));

        applyCoupon(screen, "NOPE");
        // The stub's rejection text, naming the code, appears in a dialog and is found through the
        // latest dialog's window.
        waitFor("the coupon error", () -> ShadowDialog.getLatestDialog() != null
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Coupon code NOPE is not valid"));
    }

    @Test
    public void stripeAnswersUnpaidAndNoOrderIsPlaced() throws Exception {
        // Set explicitly, so the unpaid answer holds whichever test ran before.
        PaymentSheet.setTestPaid(false);
        cart("1", StripeConfig.class, new String[][]{{"101", "2"}});
        PlaceOrderNewActivity screen = placeOrderScreen(email);
        waitFor("the stub's total", () -> shows(screen, "1.43"));
        // The upload still runs and returns OK; only the payment step that follows answers unpaid.
        place(screen); // the upload runs first; then the payment sheet answers unpaid
        // The button is enabled again once the unpaid answer is handled, and that is awaited
        // before checking.
        waitFor("the place button again", () -> screen.findViewById(R.id.buttonPickUp).isEnabled());
        // No activity, confirmation or other, was started after the upload result.
        assertNull(shadowOf(screen).getNextStartedActivity());
        // Any order the stub holds for this address must still await payment; with no orders held,
        // the loop checks nothing and passes.
        for (JsonElement held : server.ordersOf(email).getAsJsonArray("data")) {
            assertEquals("awaiting_payment", held.getAsJsonObject().getAsJsonObject("attributes").get("status").getAsString());
        }
    }

    /**
     * The callback stores either the response or the error in one reference, and waitFor runs the
     * main looper until something arrives.
     */
    private static <T> T answer(java.util.function.Consumer<PrinticularCallback<T>> call) throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        call.accept(new PrinticularCallback<T>() {
            @Override
            public void onSuccess(T response) {
                result.set(response);
            }

            @Override
            public void onFailure(PrinticularSdkError error) {
                result.set(error);
            }
        });
        waitFor("the stub server's answer", () -> result.get() != null);
        // An SDK error fails the test with its message; a null success response looks like no
        // answer and times out after 10 s.
        if (result.get() instanceof PrinticularSdkError) throw new AssertionError(((PrinticularSdkError) result.get()).getMsg());
        // An unchecked cast, so T is whatever the caller's lambda declared.
        @SuppressWarnings("unchecked") T value = (T) result.get();
        return value;
    }
}
