// Stand-in for Xiaomi's GetApps install-referrer client (com.miui.referrer:homereferrer, not served), which the
// AppsFlyer SDK links against: the callbacks of a connection to the GetApps store service.
package com.miui.referrer.api;

public interface GetAppsReferrerStateListener {
    void onGetAppsReferrerSetupFinished(int responseCode);

    void onGetAppsServiceDisconnected();
}
