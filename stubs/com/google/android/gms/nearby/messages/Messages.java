// Stand-in for Google Play services Nearby Messages (com.google.android.gms:play-services-nearby,
// not served; the service behind it is not rebuilt): subscriptions to nearby messages.
package com.google.android.gms.nearby.messages;

import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public interface Messages {

    PendingResult<Status> subscribe(GoogleApiClient client, MessageListener listener, SubscribeOptions options);

    PendingResult<Status> subscribe(GoogleApiClient client, PendingIntent pendingIntent, SubscribeOptions options);

    PendingResult<Status> unsubscribe(GoogleApiClient client, MessageListener listener);

    PendingResult<Status> unsubscribe(GoogleApiClient client, PendingIntent pendingIntent);

    void handleIntent(Intent intent, MessageListener listener);
}
