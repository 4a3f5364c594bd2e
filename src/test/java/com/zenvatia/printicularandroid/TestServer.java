package com.zenvatia.printicularandroid;

import com.galvaren.printicularsdk.PrinticularSDK;
import com.galvaren.printicularsdk.UserAccountSdk;

import java.lang.reflect.Field;

import stubserver.StubServer;

/**
 * Test host: one stub server for the test classes that share a Robolectric class loader, the app pointed at it
 * through the server.url setting. Call server() in @BeforeClass, before the Application starts: it also drops the
 * SDKs' shared instances, so the next one is made against this server.
 */
public final class TestServer {
    private static StubServer server;

    private TestServer() {}

    public static synchronized StubServer server() throws Exception {
        if (server == null) {
            server = new StubServer();
            server.start();
        }
        // a test class with its own @Config runs in another class loader, with a server of its own
        System.setProperty("server.url", server.baseUrl());
        for (Field shared : new Field[] {PrinticularSDK.class.getDeclaredField("sPrinticularSDK"),
                UserAccountSdk.class.getDeclaredField("sInstance")}) {
            shared.setAccessible(true);
            shared.set(null, null);
        }
        return server;
    }
}
