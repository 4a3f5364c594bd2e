package com.zenvatia.printicularandroid;

import com.galvaren.printicularsdk.PrinticularSDK;

import java.lang.reflect.Field;

import stubserver.StubServer;

/**
 * Test host: one stub server for all test classes (they share Robolectric's class loader), the app pointed at it
 * through the server.url setting. Call server() in @BeforeClass, before the Application starts: it also drops the
 * SDK's shared instance, so the next one is made against this server.
 */
public final class TestServer {
    private static StubServer server;

    private TestServer() {}

    public static synchronized StubServer server() throws Exception {
        if (server == null) {
            server = new StubServer();
            System.setProperty("server.url", server.start());
        }
        Field shared = PrinticularSDK.class.getDeclaredField("sPrinticularSDK");
        shared.setAccessible(true);
        shared.set(null, null);
        return server;
    }
}
