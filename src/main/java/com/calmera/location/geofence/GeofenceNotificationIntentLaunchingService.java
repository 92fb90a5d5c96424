/*
 * Records that a geofence hotspot notification was opened by posting the hotspot id to the
 * geofences API. The id arrives as a string and must parse as a long. An id of zero means there is
 * no hotspot, so nothing is posted.
 */
package com.calmera.location.geofence;

import android.content.Context;
import android.content.Intent;

import com.calmera.api.GeofencesApi;
import com.calmera.api.KeyRingApiException;
import com.calmera.notifications.NotificationIntentLaunchingService;

public class GeofenceNotificationIntentLaunchingService extends NotificationIntentLaunchingService {

    /**
     * Zero marks a notification with no hotspot behind it.
     */
    private static final long NO_HOTSPOT_ID = 0L;

    public GeofenceNotificationIntentLaunchingService() {
        super("GeofenceNotificationIntentLaunchingService");
    }

    @Override
    protected void trackNotificationOpen(String serverId) {
        // A non-numeric id throws NumberFormatException out of this method before any request is
        // made.
        long hotspotId = Long.parseLong(serverId);

        if (NO_HOTSPOT_ID == hotspotId) {
            return;
        }

        GeofencesApi.Client client = new GeofencesApi.Client(this);

        try {
            client.postHotspotOpen(hotspotId);
        } catch (KeyRingApiException e) {
            // API failures are reported here and not rethrown, so a failed post does not break the
            // notification open.
            e.report();
        }
    }

    @Override
    protected Intent createIntent(Context context) {
        return null;
    }
}
