package com.dallador;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dallador.database.dbmanager.RentDatabase;
import com.dallador.network.NetworkRequester;
import com.dallador.ui.fragment.profile.TokenManager;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import shopapi.ShopApiServer;

/**
 * Starts the stand-in server for a test, seeded anew, and points the app at it (the first time in a
 * Robolectric sandbox, before NetworkConstants builds its URLs; later on the same port). Each test
 * gets a new Application, so start() also cancels an earlier test's requests and drops the app's
 * process-wide singletons that its Application made.
 */
public final class TestServer {

    private static ShopApiServer server;

    public static synchronized ShopApiServer start() {
        if (NetworkRequester.networkRequester != null)
            NetworkRequester.networkRequester.cancelAllRequest();
        NetworkRequester.networkRequester = null;
        TokenManager.sharedInstance = null;
        RentDatabase.destroyInstance();
        // A fresh server (seeded anew) on the port the app was pointed at first.
        int port = server == null ? 0 : server.getPort();
        if (server != null)
            server.stop();
        try {
            server = ShopApiServer.start(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        if (port == 0) {
            System.setProperty("dallador.api.host", "http://127.0.0.1");
            System.setProperty("dallador.api.port", String.valueOf(server.getPort()));
            System.setProperty("dallador.live.host", server.baseUrl());
        }
        return server;
    }

    /** Runs the main looper until the condition holds (Volley delivers there), for 10 s at most. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
