/*
 * Tests for the order list, the order details screen and reordering, run against the stub server
 * for a freshly registered user. setUp creates the account through UserAccountSdk (register,
 * verify the code the server recorded, confirm, log in) and stores the login token. It then posts
 * two pickup orders through PrinticularSDK, keeping their ids to compare with the order numbers
 * shown on screen. answer() turns each callback-based SDK call into a blocking one that returns
 * the response or fails the test with the SDK's error message.
 */
package com.zenvatia.printicularandroid.screen;

import static com.zenvatia.printicularandroid.screen.Screens.next;
import static com.zenvatia.printicularandroid.screen.Screens.shows;
import static com.zenvatia.printicularandroid.screen.Screens.start;
import static com.zenvatia.printicularandroid.screen.Screens.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galvaren.printicularsdk.PrinticularSDK;
import com.galvaren.printicularsdk.UserAccountSdk;
import com.galvaren.printicularsdk.api.callback.PrinticularCallback;
import com.galvaren.printicularsdk.model.PrinticularSdkError;
import com.galvaren.printicularsdk.model.jsonapi.V2LineItem;
import com.galvaren.printicularsdk.model.jsonapi.V2LineItemImage;
import com.galvaren.printicularsdk.model.jsonapi.V2LineItemImageHolder;
import com.galvaren.printicularsdk.model.jsonapi.V2Order;
import com.galvaren.printicularsdk.model.jsonapi.V2PaymentPayInStore;
import com.galvaren.printicularsdk.model.jsonapi.V2PrintService;
import com.galvaren.printicularsdk.model.jsonapi.V2Product;
import com.galvaren.printicularsdk.model.jsonapi.V2Store;
import com.galvaren.printicularsdk.model.jsonapi.useraccounts.response.AccountRegistrationResponse;
import com.galvaren.printicularsdk.model.jsonapi.useraccounts.response.AccountVerifyCodeResponse;
import com.galvaren.printicularsdk.model.jsonapi.useraccounts.response.ClientUser;
import com.zenvatia.printicularandroid.PrinticularApplication;
import com.zenvatia.printicularandroid.R;
import com.zenvatia.printicularandroid.TestServer;
import com.zenvatia.printicularandroid.model.LineItem;
import com.zenvatia.printicularandroid.model.PrinticularOrder;
import com.zenvatia.printicularandroid.screen.orderdetails.presenter.OrderDetailPresenter;
import com.zenvatia.printicularandroid.screen.orderdetails.view.OrderDetailsActivity;
import com.zenvatia.printicularandroid.screen.placeordernew.view.PlaceOrderNewActivity;
import com.zenvatia.printicularandroid.screen.vieworders.view.ViewOrdersActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import stubserver.StubServer;

/** My orders, order details and reorder against the stub server, for a user with two placed orders. */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {
    @Rule
    public final Screens.Closing closing = new Screens.Closing();

    /**
     * Kept static because setUp needs it for every test, to read verification codes and build
     * image URLs.
     */
    private static StubServer server;
    private String email;
    /**
     * Ids of the two orders placed in setUp, the small one first.
     */
    private String smallOrder, largeOrder;

    @BeforeClass
    public static void pointAtStubServer() throws Exception {
        server = TestServer.server();
    }

    /** A logged-in user who placed two pickup orders: 10 small prints, then 2 large ones. */
    @Before
    public void setUp() throws Exception {
        Screens.freshAccounts();
        Context context = RuntimeEnvironment.getApplication();
        UserAccountSdk accounts = UserAccountSdk.getInstance(context);
        // A random address per test, so no two tests register the same account.
        email = "orders-" + UUID.randomUUID() + "@example.com";
        // The explicit type argument is needed because the result is discarded: with no
        // assignment, T could not be inferred to match the callback type register expects.
        MyOrdersTest.<AccountRegistrationResponse>answer(cb -> accounts.register(email, cb));
        // The verification code is read back from the stub server for this address.
        AccountVerifyCodeResponse verified = answer(cb -> accounts.verifyCode(server.lastCode(email), email, true, cb));
        MyOrdersTest.<ClientUser>answer(cb -> accounts.confirmRegistration(verified.getToken(), "secret-1", cb));
        ClientUser user = answer(cb -> accounts.login(email, "secret-1", cb));
        // Setting the token makes the later order calls and screens act as this user.
        accounts.setUserAccountToken(user.getToken());

        // Product "101" with quantity 10 is the small order and is placed first; "103" with
        // quantity 2 is the large one and is placed second.
        smallOrder = place(PrinticularSDK.shared(context), "101", 10).getId();
        largeOrder = place(PrinticularSDK.shared(context), "103", 2).getId();
    }

    private V2Order place(PrinticularSDK sdk, String productId, int quantity) throws Exception {
        // The order is built from minimal model objects: print service "1" with store "2", and one
        // line item whose processed image is served by the stub server, with an empty SVG.
        V2PrintService pickup = new V2PrintService();
        pickup.setId("1");
        V2Store store = new V2Store();
        store.setId("2");
        V2Product product = new V2Product();
        product.setId(productId);
        V2LineItemImage image = new V2LineItemImage();
        image.setUrl(server.baseUrl() + "images/orders/" + productId + ".png");
        V2LineItemImageHolder images = new V2LineItemImageHolder();
        images.setProcessed(Collections.singletonList(image));
        V2LineItem item = new V2LineItem();
        item.setProduct(product);
        item.setQuantity(quantity);
        item.setSvg("<svg xmlns=\"http://www.w3.org/2000/svg\"/>");
        item.setImages(images);
        // The order is posted as pay in store, with a fresh random id each time so the two orders
        // differ.
        return answer(cb -> sdk.postV2Order(false, "Eve", "Lee", "5550100", email, null, null, null, null, "US", null,
                "Acme Photo - Android", "15.6.4", "USD", pickup, "America/Chicago", store,
                UUID.randomUUID().toString(), new V2PaymentPayInStore(), Collections.singletonList(item), cb, null));
    }

    private static <T> T answer(Consumer<PrinticularCallback<T>> call) throws Exception {
        // Holds the response or the error; it stays null until a callback runs, which is what the
        // wait below watches for.
        AtomicReference<Object> result = new AtomicReference<>();
        call.accept(new PrinticularCallback<T>() {
            @Override
            public void onSuccess(T response) {
                // A null response is replaced by a non-null placeholder so the wait still ends.
                result.set(response == null ? "" : response);
            }

            @Override
            public void onFailure(PrinticularSdkError error) {
                result.set(error);
            }
        });
        // This blocks until one of the two callbacks has stored its result.
        waitFor("the stub server's answer", () -> result.get() != null);
        // A failure callback fails the test here, with the SDK's own message.
        if (result.get() instanceof PrinticularSdkError) throw new AssertionError(((PrinticularSdkError) result.get()).getMsg());
        @SuppressWarnings("unchecked") T value = (T) result.get();
        return value;
    }

    /**
     * This reads the order-number text of each laid-out row in display order, so it covers only
     * rows that are attached.
     */
    private static List<String> orderNumbers(RecyclerView list) {
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            numbers.add(((TextView) list.getChildAt(i).findViewById(R.id.textViewOrderNumber)).getText().toString());
        }
        return numbers;
    }

    private static RecyclerView orderList(ViewOrdersActivity screen) throws Exception {
        // The fragment's root view is the RecyclerView itself, hence the cast of requireView.
        RecyclerView list = (RecyclerView) screen.getSupportFragmentManager().findFragmentById(R.id.fragment_order_list).requireView();
        // Both the adapter and two laid-out rows are awaited, because the orders arrive from the
        // server after the screen starts.
        waitFor("two orders", () -> list.getAdapter() != null && list.getChildCount() == 2);
        return list;
    }

    @Test
    public void myOrdersListsTheUsersOrdersInTheChosenSort() throws Exception {
        ViewOrdersActivity screen = start(ViewOrdersActivity.class);
        RecyclerView list = orderList(screen);
        // By default the large order, placed second, is listed first.
        assertEquals(List.of("Order #" + largeOrder, "Order #" + smallOrder), orderNumbers(list));

        ((Spinner) screen.findViewById(R.id.spinnerSortOrder)).setSelection(2); // Price: lowest
        // After switching to the price sort, the small order is expected first.
        waitFor("the price order", () -> orderNumbers(list).equals(List.of("Order #" + smallOrder, "Order #" + largeOrder)));
    }

    private static boolean storeLookedUp(OrderDetailsActivity details) {
        try {
            // The check reaches the activity's private presenter field and then the presenter's
            // private store field through reflection; if either field is renamed it fails with an
            // AssertionError instead of returning false.
            Field presenter = OrderDetailsActivity.class.getDeclaredField("presenter");
            presenter.setAccessible(true);
            Field store = OrderDetailPresenter.class.getDeclaredField("store");
            store.setAccessible(true);
            return store.get(presenter.get(details)) != null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void orderDetailsShowOneOrderAndReorderReachesPlaceOrderWithItsItems() throws Exception {
        ViewOrdersActivity screen = start(ViewOrdersActivity.class);
        RecyclerView list = orderList(screen);
        PrinticularOrder order = PrinticularApplication.getPrinticularOrder();
        // The reorder step needs the shared order's print services, so they are awaited first.
        waitFor("the print services", () -> order.getAvailablePrintServices(screen) != null);

        list.getChildAt(1).performClick(); // the small order, listed newest first
        OrderDetailsActivity details = next(screen, OrderDetailsActivity.class);
        // The details screen's action bar title must name the tapped order, not the first one in
        // the list.
        assertEquals("Order #" + smallOrder, details.getSupportActionBar().getTitle().toString());
        View reorder = details.findViewById(R.id.buttonReOrder);
        waitFor("the reorder button", () -> reorder.getVisibility() == View.VISIBLE);
        // the order's store is looked up in the background, and a reorder tapped before it is in gets no store
        waitFor("the store lookup", () -> storeLookedUp(details));

        reorder.performClick(); // pay in store and by card: the user picks one
        waitFor("the payment method sheet", () -> details.getSupportFragmentManager().findFragmentByTag("BottomSheetPaymentMethod") != null);
        // The turned screen gets its own wait for the reorder button and the store lookup, because
        // recreating it starts the lookup over.
        OrderDetailsActivity turned = Screens.recreate(details); // turned with the sheet up: it closes, and reorder opens it again
        waitFor("the turned sheet closed", () -> turned.getSupportFragmentManager().findFragmentByTag("BottomSheetPaymentMethod") == null);
        View reorderAgain = turned.findViewById(R.id.buttonReOrder);
        waitFor("the reorder button again", () -> reorderAgain.getVisibility() == View.VISIBLE && storeLookedUp(turned));
        reorderAgain.performClick();
        waitFor("the payment method sheet again", () -> turned.getSupportFragmentManager().findFragmentByTag("BottomSheetPaymentMethod") != null);
        // The sheet is taken from the recreated activity's fragment manager, since the old
        // activity's sheet closed with it.
        DialogFragment sheet = (DialogFragment) turned.getSupportFragmentManager().findFragmentByTag("BottomSheetPaymentMethod");
        waitFor("the payment methods", () -> shows(sheet.requireView(), "Pay in store"));
        // Picking pay in store is what moves on to PlaceOrderNewActivity.
        Screens.clickText(sheet.requireView(), "Pay in store");

        PlaceOrderNewActivity placeOrder = next(turned, PlaceOrderNewActivity.class);
        // The reorder should rebuild the cart from the small order: one item holding product "101"
        // with quantity 10.
        assertEquals(1, order.getOrderItems().size());
        LineItem item = order.getOrderItems().get(0).getLineItems().get(0);
        assertEquals("101", item.getProduct().getId());
        assertEquals(10, (int) item.getQuantity());
        // waiting for the stub's dry run also keeps its answer out of the next test
        Screens.waitForDryRun(placeOrder);
    }
}
