// Stand-in for Xiaomi's GetApps install-referrer client (com.miui.referrer:homereferrer, not served), which the
// AppsFlyer SDK links against. The GetApps store is a device's service that is not rebuilt: a connection reports
// that the feature is not supported here (no GetApps store on this device), and no referrer is known.
package com.miui.referrer.api;

import android.content.Context;

public abstract class GetAppsReferrerClient {
    /** Response code of a device without the GetApps store. */
    public static final int FEATURE_NOT_SUPPORTED = 2;

    public static final Companion Companion = new Companion();

    public abstract void startConnection(GetAppsReferrerStateListener listener);

    public abstract boolean isReady();

    public abstract GetAppsReferrerDetails getInstallReferrer();

    public abstract void endConnection();

    public static final class Companion {
        public Builder newBuilder(Context context) {
            return new Builder();
        }
    }

    public static final class Builder {
        public GetAppsReferrerClient build() {
            return new GetAppsReferrerClient() {
                @Override
                public void startConnection(GetAppsReferrerStateListener listener) {
                    listener.onGetAppsReferrerSetupFinished(FEATURE_NOT_SUPPORTED);
                }

                @Override
                public boolean isReady() {
                    return false;
                }

                @Override
                public GetAppsReferrerDetails getInstallReferrer() {
                    throw new IllegalStateException("Service not connected");
                }

                @Override
                public void endConnection() {
                }
            };
        }
    }
}
