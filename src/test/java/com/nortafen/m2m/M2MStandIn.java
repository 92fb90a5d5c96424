package com.nortafen.m2m;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.nortafen.m2m.internal.M2MServiceUtil;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import m2mserver.M2MServer;

/**
 * The SDK's stand-in server (stubs/m2m-server) for tests: started once per JVM on a free port, and the SDK's host
 * setting (m2m_api_base_url) moved to it with -Dm2m.server. Call it from @BeforeClass, before Robolectric creates
 * MainApplication, which starts the SDK.
 */
public final class M2MStandIn {
    private static M2MServer server;

    private M2MStandIn() {
    }

    public static synchronized M2MServer get() {
        if (server == null) {
            try {
                server = M2MServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("m2m.server", "http://127.0.0.1:" + server.getPort() + "/");
        }
        return server;
    }

    /**
     * Robolectric drops the main looper's queue after each test while the SDK's static state lives on in the JVM: an
     * init whose AsyncTask result was still queued then stays "active" for good and keeps every later start from its
     * own init. Call before each start (@BeforeClass, @After) to forget such a lost init.
     */
    public static void forgetLostInit() {
        M2MServiceUtil.isInitActive = false;
    }

    /** Waits for the publisher init of MainApplication's start (initTimestamp is written as its answer is read). */
    public static void waitForInit(Application app) throws InterruptedException {
        SharedPreferences state = app.getSharedPreferences("m2m_state", Context.MODE_PRIVATE);
        waitFor(() -> state.contains("initTimestamp") && !M2MServiceUtil.isInitActive);
    }

    /** Idles the main looper until condition holds (the SDK works on its own threads), at most 20 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("condition not met in 20 s", condition.getAsBoolean());
    }
}
