// Stand-in for Google Play services Nearby Messages (com.google.android.gms:play-services-nearby,
// not served; the service behind it is not rebuilt): told when a subscription expires.
package com.google.android.gms.nearby.messages;

public abstract class SubscribeCallback {

    public void onExpired() {
    }
}
