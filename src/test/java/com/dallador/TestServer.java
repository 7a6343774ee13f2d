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
 * Starts the stand-in server once per Robolectric sandbox and points the app at it, before
 * NetworkConstants builds its URLs. Each test gets a new Application, so start() also drops the
 * app's process-wide singletons that an earlier test's Application made.
 */
public final class TestServer {

    private static ShopApiServer server;

    public static synchronized ShopApiServer start() {
        NetworkRequester.networkRequester = null;
        TokenManager.loginManager = null;
        RentDatabase.destroyInstance();
        if (server == null) {
            try {
                server = ShopApiServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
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
