/*
 * Runs PrinticularSDK's print-side calls under Robolectric and checks the answers the stub server
 * gives. Before each test, setUp re-initialises the SDK through StubApi.init. Each call is handed
 * a StubApi.Result as its callback, and the test then blocks on get() for a success or on error()
 * for a failure. Both run the main looper until the answer arrives. dryRun posts one fixed order,
 * so the pricing and coupon tests differ only in the coupon code. Two tests change process-wide
 * state (the server's maintenance switch and the SDK singleton) and put it back in finally blocks.
 */
package com.galvaren.printicularsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.galvaren.printicularsdk.model.PrinticularSdkError;
import com.galvaren.printicularsdk.model.jsonapi.PrintService;
import com.galvaren.printicularsdk.model.jsonapi.Store;
import com.galvaren.printicularsdk.model.jsonapi.V2Client;
import com.galvaren.printicularsdk.model.jsonapi.V2ClientProduct;
import com.galvaren.printicularsdk.model.jsonapi.V2LineItem;
import com.galvaren.printicularsdk.model.jsonapi.V2Order;
import com.galvaren.printicularsdk.model.jsonapi.V2PaymentPayInStore;
import com.galvaren.printicularsdk.model.jsonapi.V2PrintService;
import com.galvaren.printicularsdk.model.jsonapi.V2Product;
import com.galvaren.printicularsdk.model.jsonapi.V2Store;
import com.galvaren.printicularsdk.model.jsonapi.base.IPrice;
import com.galvaren.printicularsdk.model.jsonapi.base.IProduct;
import com.galvaren.printicularsdk.model.jsonapi.types.FulfillmentType;
import com.galvaren.printicularsdk.sharedpreference.SharedPreferencesInteractor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import moe.banana.jsonapi2.ArrayDocument;

/** The print API calls of PrinticularSDK against the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrinticularSdkTest {
    private PrinticularSDK sdk;

    @Before
    public void setUp() throws Exception {
        // StubApi.init calls TestServer.server(), which nulls the shared SDK field, so shared()
        // builds an instance against the stub server instead of reusing one from an earlier test.
        sdk = PrinticularSDK.shared(StubApi.init());
    }

    @Test
    public void printServicesCarryProductsWithRetailerPrices() throws Exception {
        StubApi.Result<ArrayDocument<PrintService>> all = new StubApi.Result<>();
        // The literal string "null" is passed as the filter, not a Java null; with it the test
        // expects all three services, and with "canvas" below it expects only one.
        sdk.getPrintServices("null", all);
        List<PrintService> services = new ArrayList<>(all.get());
        assertEquals(3, services.size());
        PrintService pickup = services.get(0);
        assertEquals(FulfillmentType.PICKUP, pickup.getFulfillmentType());
        // With retailer pricing enforced, the pickup products are expected to carry prices keyed
        // by retailer id, which the loop below reads.
        assertTrue(pickup.doesEnforceRetailerPricing());
        IProduct print = pickup.getProducts().get(0);
        assertEquals("PRINT_4X6", print.getProductCode());
        List<String> retailerPrices = new ArrayList<>();
        // Each price becomes "retailerId=total", for example RETAIL-A=0.33, so the check below
        // needs neither a particular order nor an exact count of prices.
        for (IPrice price : print.getPrices()) retailerPrices.add(price.getRetailerId() + "=" + price.getTotal());
        // The collected list is the assertion message, so a failure prints every retailer price
        // that came back.
        assertTrue(retailerPrices.toString(), retailerPrices.containsAll(Arrays.asList("RETAIL-A=0.33", "RETAIL-B=0.29")));

        StubApi.Result<ArrayDocument<PrintService>> canvas = new StubApi.Result<>();
        sdk.getPrintServices("canvas", canvas);
        PrintService delivery = canvas.get().get(0);
        // The canvas filter must leave exactly one service, a delivery one holding a single
        // product.
        assertEquals(1, canvas.get().size());
        assertEquals(FulfillmentType.DELIVERY, delivery.getFulfillmentType());
        assertEquals(1, delivery.getProducts().size());
    }

    @Test
    public void storesNearAPointComeNearestFirstWithoutFarOnes() throws Exception {
        // Only the id is set, so the object serves only to name print service 1 to the SDK.
        V2PrintService pickup = new V2PrintService();
        pickup.setId("1");
        StubApi.Result<Store[]> found = new StubApi.Result<>();
        // downtown Chicago; Springfield (5x7 prints too, ~180 miles) is out of range
        sdk.getV2Stores(41.8781, -87.6298, pickup, null, Collections.singletonList("PRINT_5X7"), found);
        Store[] stores = found.get();
        List<String> names = new ArrayList<>();
        for (Store s : stores) names.add(s.getName());
        // The list is compared exactly, so the stores must come back nearest first and no store
        // outside the search may appear.
        assertEquals(Arrays.asList("Loop Photo Center", "West Loop Pharmacy", "Evanston Pharmacy"), names);
        // The tolerances, 0.05 for the nearest store and 0.1 for the third, leave room for
        // rounding in the computed distances.
        assertEquals(0.13, stores[0].getDistance(), 0.05);
        assertEquals(11.9, stores[2].getDistance(), 0.1);
    }

    /**
     * Posts the fixed order used by the pricing tests: pickup service 1, store 2, ten of product
     * 101, two of product 103 and a pay-in-store payment. It returns the result without waiting
     * for it, so the caller can choose get() or error().
     */
    private StubApi.Result<V2Order> dryRun(String coupon) {
        V2PrintService pickup = new V2PrintService();
        pickup.setId("1");
        V2Store store = new V2Store();
        store.setId("2");
        List<V2LineItem> items = new ArrayList<>();
        // Each row is {product id, quantity}; the quantity is parsed from its string.
        for (String[] line : new String[][]{{"101", "10"}, {"103", "2"}}) {
            V2Product product = new V2Product();
            product.setId(line[0]);
            V2LineItem item = new V2LineItem();
            item.setProduct(product);
            item.setQuantity(Integer.parseInt(line[1]));
            items.add(item);
        }
        StubApi.Result<V2Order> result = new StubApi.Result<>();
        // A new random UUID is generated on every call, so repeated posts never send the same one.
        sdk.postV2Order(true, "Ann", "Lee", "5550100", "ann@example.com", null, null, null, null, "US", null,
                "Acme Photo - Android", "15.6.4", "USD", pickup, "America/Chicago", store,
                UUID.randomUUID().toString(), new V2PaymentPayInStore(), items, result, coupon);
        return result;
    }

    @Test
    public void dryRunPricesTheItemsAtTheStoresRetailerWithCouponAndTax() throws Exception {
        V2Order order = dryRun("SAVE10").get();
        // RETAIL-B: 10 x 0.29 + 2 x 3.49 = 9.88; SAVE10 takes 0.99; 8% US tax on 8.89 = 0.71
        assertEquals(0.29, order.getSingleLineItems().get(0).getUnitPrice(), 1e-9);
        // Per-line prices are doubles compared within 1e-9, while the order-level amounts below
        // come back as two-decimal strings and are compared as text.
        assertEquals(6.98, order.getSingleLineItems().get(1).getTotalPrice(), 1e-9);
        assertEquals("9.88", order.getSubtotal());
        assertEquals("0.99", order.getDiscount());
        assertEquals("0.71", order.getTaxTotal());
        // 9.88 − 0.99 + 0.71 = 9.60, so the tax is added to the total after the discount has been
        // taken.
        assertEquals("9.60", order.getTotal());
    }

    @Test
    public void dryRunRefusesAnUnknownCoupon() throws Exception {
        // The unknown coupon fails the whole call; error() itself fails the test if the order goes
        // through.
        PrinticularSdkError error = dryRun("NOPE").error();
        assertEquals("1201", error.getCode());
        // The message serves as the assertion text and must name the refused coupon.
        assertTrue(error.getMsg(), error.getMsg().contains("NOPE"));
    }

    @Test
    public void maintenanceAnswersEveryCallWithTheMaintenanceError() throws Exception {
        // The maintenance switch is server-wide, so the finally block turns it off again;
        // otherwise every later test in this class loader would be refused.
        StubApi.server().setMaintenance(true);
        try {
            StubApi.Result<ArrayDocument<PrintService>> result = new StubApi.Result<>();
            sdk.getPrintServices("null", result);
            assertTrue(result.error().isInMaintenanceMode());
        } finally {
            StubApi.server().setMaintenance(false);
        }
    }

    /** A device id made while restoring from the stored client data is kept there, so orders and push registration send one id. */
    @Test
    public void aDeviceIdMadeOnRestoreIsStoredForTheNextRestore() throws Exception {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("printicular_sdk", Context.MODE_PRIVATE);
        // The private static singleton is cleared by reflection, so shared(prefs) must build a new
        // SDK that restores from these preferences.
        Field shared = PrinticularSDK.class.getDeclaredField("sPrinticularSDK");
        shared.setAccessible(true);
        shared.set(null, null);
        try {
            // The id the new SDK reports must be the one it wrote back to the same preferences
            // file that StubApi.init uses.
            assertEquals(PrinticularSDK.shared(prefs).getDeviceId(), new SharedPreferencesInteractor().readClientData(prefs).getDeviceId());
        } finally {
            // Cleared again so that no later shared() call reuses an instance built from these
            // preferences.
            shared.set(null, null);
        }
    }

    /** Client products carry their metaData: the canvas's wrap widens its wrapped pixel size, the mug is framed. */
    @Test
    public void clientProductsReadTheirMetaData() throws Exception {
        StubApi.Result<V2Client> client = new StubApi.Result<>();
        sdk.getClient(client);
        Map<String, V2Product> products = new HashMap<>();
        // Products are keyed by product code; if a code repeats, the last product with that code
        // wins.
        for (V2ClientProduct clientProduct : client.get().getClientProducts()) products.put(clientProduct.getProduct().getProductCode(), clientProduct.getProduct());
        // The expected wrapped width is written as 3000 + 2. The true argument asks for the width
        // with the wrap included.
        assertEquals(Integer.valueOf(3000 + 2), products.get("CANVAS_8X10").getPixelWidth(true));
        assertTrue(products.get("MUG_11OZ").hasFrame());
    }
}
