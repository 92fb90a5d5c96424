// Stand-in for the Smaato SDK (com.smaato.android.sdk, not served): an ad SDK, a service that is
// not rebuilt. Loads no ads.
package com.smaato.sdk.core;

import android.app.Application;

public final class SmaatoSdk {

    private SmaatoSdk() {
    }

    public static void init(Application application, Config config, String publisherId) {
    }

    public static void setGPSEnabled(boolean enabled) {
    }
}
