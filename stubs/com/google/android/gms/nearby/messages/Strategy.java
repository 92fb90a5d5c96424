// Stand-in for Google Play services Nearby Messages (com.google.android.gms:play-services-nearby,
// not served; the service behind it is not rebuilt): how a subscription scans.
package com.google.android.gms.nearby.messages;

public class Strategy {

    public static final Strategy DEFAULT = new Strategy(false);
    public static final Strategy BLE_ONLY = new Strategy(true);

    private final boolean bleOnly;

    private Strategy(boolean bleOnly) {
        this.bleOnly = bleOnly;
    }
}
