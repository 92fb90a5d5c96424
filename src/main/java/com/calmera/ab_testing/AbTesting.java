package com.calmera.ab_testing;

import android.app.Activity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.calmera.remote_config.RemoteConfigService;

/**
 * A/B tests run through Firebase Remote Config.
 */
public class AbTesting {

    private static final String KEY_LOYALTY_HOME_PAGE = "loyalty_home_page";

    /**
     * Fetches and activates the config; the listener runs when that is done, whatever the result.
     */
    public static void fetchRemoteConfig(Activity activity, OnCompleteListener<Boolean> listener) {
        RemoteConfigService.getInstance().fetchRemoteConfig(activity, listener);
    }

    /**
     * Variant of the account-linking landing page: "oldHomePage", "bullets", "numberedBullets" or
     * "security"; empty when the test has no value.
     */
    public static String getLoyaltyHomePage() {
        return RemoteConfigService.getInstance().getFirebaseRemoteConfig().getString(KEY_LOYALTY_HOME_PAGE);
    }
}
