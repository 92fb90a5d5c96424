/*
 * Stand-in for the IAB Open Measurement SDK (partner build "Inmarket", com.iab.omid.library.inmarket),
 * an ad viewability measurement service that is not available here. It only records activation;
 * no measurement is done.
 */
package com.iab.omid.library.inmarket;

import android.content.Context;

public final class Omid {
    private static boolean active = false;

    private Omid() {
    }

    /** Activates measurement for the app; the context must not be null. */
    public static void activate(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Application Context cannot be null");
        }
        active = true;
    }

    public static boolean isActive() {
        return active;
    }
}
