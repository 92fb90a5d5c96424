// Stand-in for SafeDK brand safety (com.safedk.android.analytics.brandsafety, not a public
// artifact): an ad-click tracker, a service that is not rebuilt. Records nothing.
package com.safedk.android.analytics.brandsafety;

import android.content.Intent;

public class BrandSafetyUtils {

    public static void detectAdClick(Intent intent, String packageName) {
    }
}
