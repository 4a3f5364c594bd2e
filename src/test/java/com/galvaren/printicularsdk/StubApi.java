/*
 * Host for the SDK tests. It shares one stub server, sets up the SDK the way the app does, and
 * provides a callback that turns the SDK's asynchronous answers into blocking reads. init must
 * call server() first, because that sets server.url and drops the shared SDK instances before
 * Sdk.initialize runs. Result keeps the value or error the SDK delivers; get() and error() wait
 * for that answer, then fail the test if it went the other way.
 */
package com.galvaren.printicularsdk;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.galvaren.printicularsdk.api.callback.PrinticularCallback;
import com.galvaren.printicularsdk.model.PrinticularSdkError;
import com.galvaren.printicularsdk.sdk.Sdk;
import com.galvaren.printicularsdk.sdk.SdkInitializer;

import org.robolectric.shadows.ShadowLooper;

import com.zenvatia.printicularandroid.TestServer;

import stubserver.StubServer;

/**
 * Test host: one stub server per test class loader, the SDK pointed at it through the
 * server.url setting and initialised as the Application does.
 */
final class StubApi {
    private StubApi() {}

    static StubServer server() throws Exception {
        return TestServer.server();
    }

    static Context init() throws Exception {
        // Must run before Sdk.initialize, so the SDK built next reads the stub server's URL
        // instead of keeping a stale instance.
        server();
        Context context = RuntimeEnvironment.getApplication();
        // Uses the same preferences file name that PrinticularSdkTest reads when it checks the
        // stored client data.
        Sdk.initialize(new SdkInitializer(context.getSharedPreferences("printicular_sdk", Context.MODE_PRIVATE),
                context, "Acme Photo", "15.6.4", "test-client-key", false, false, false));
        return context;
    }

    /** Collects one SDK answer; get() waits for it while the main looper runs. */
    static final class Result<T> implements PrinticularCallback<T> {
        /**
         * The fields are volatile because the SDK may answer on another thread while the test
         * thread polls them.
         */
        private volatile boolean done;
        private volatile T value;
        private volatile PrinticularSdkError error;

        @Override
        public void onSuccess(T response) {
            value = response;
            // done is written after value (and after error below), so a reader that sees done also
            // sees what was stored.
            done = true;
        }

        @Override
        public void onFailure(PrinticularSdkError e) {
            error = e;
            done = true;
        }

        private void await() throws InterruptedException {
            // Gives up after ten seconds. Each pass first runs the main looper, where the SDK may
            // post its callback, then sleeps 10 ms so background work can move on.
            long end = System.currentTimeMillis() + 10_000;
            while (!done && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
            assertTrue("no answer from the SDK", done);
        }

        T get() throws InterruptedException {
            await();
            // Fails only when an error was recorded; a success that carried null returns null.
            if (error != null) throw new AssertionError("SDK call failed: " + error.getCode() + " " + error.getMsg(), error);
            return value;
        }

        PrinticularSdkError error() throws InterruptedException {
            await();
            if (error == null) throw new AssertionError("SDK call succeeded: " + value);
            return error;
        }
    }
}
