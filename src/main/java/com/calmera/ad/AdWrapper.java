package com.calmera.ad;

import android.app.Activity;
import android.util.Log;

/**
 * The promo ad of a screen (ShoppingListsActivity's "133231365"). The ad service is not rebuilt
 * here, so this wrapper only keeps the promo id through the screen's set-up, load and tear-down
 * calls and shows no ad.
 */
public class AdWrapper {
    private static final String TAG = "AdWrapper";
    private final Activity activity;
    private String promoId;

    public AdWrapper(Activity activity) {
        this.activity = activity;
    }

    public void setupPromo(String promoId, Activity activity) {
        this.promoId = promoId;
    }

    /** Called on each resume; there is no ad service, so nothing is shown. */
    public void loadPromo() {
        Log.d(TAG, "No promo ad for " + promoId + " on " + activity.getClass().getSimpleName());
    }

    /** Called on each pause; there is no ad to tear down. */
    public void onDestroy() {
    }
}
