/*
 * Starts the app's own Application under Robolectric and checks what it sets up on start. That
 * covers the analytics tracker, the statically held order and its reset, and the shared SDK with
 * the build's client key and app name. The @BeforeClass call must run before the Application is
 * created, so server.url points at the stub server and the SDK singletons are already cleared.
 */
package com.zenvatia.printicularandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.galvaren.printicularsdk.PrinticularSDK;
import com.zenvatia.AppsFlyerFlavorApplication;
import com.zenvatia.printicularandroid.model.PrinticularOrder;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The manifest's application starts: it holds an order and has initialised the print SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class PrinticularApplicationTest {

    @BeforeClass
    public static void pointAtStubServer() throws Exception {
        TestServer.server();
    }

    @Test
    public void startsWithAnOrderAndTheSdk() {
        PrinticularApplication app = (PrinticularApplication) RuntimeEnvironment.getApplication();
        assertTrue(app instanceof AppsFlyerFlavorApplication);
        assertNotNull(app.getAnalyticsTracker());

        PrinticularOrder order = PrinticularApplication.getPrinticularOrder();
        assertNotNull(order);
        // assertNotSame compares identity, so resetOrder must install a different order object
        // rather than clear the old one in place.
        app.resetOrder();
        assertNotSame(order, PrinticularApplication.getPrinticularOrder());

        // The shared instance must carry the client key and app name compiled into BuildConfig.
        PrinticularSDK sdk = PrinticularSDK.shared(app);
        assertNotNull(sdk);
        assertEquals(BuildConfig.CLIENT_KEY, sdk.getClientKey());
        assertEquals(BuildConfig.APP_NAME, sdk.getAppName());
    }
}
