package com.nortafen;

import com.nortafen.m2m.internal.geofence.GeofencingBroadcastReceiver;

/**
 * Receiver of the geofence transitions (target of LocationManager's geofence PendingIntent; must
 * be declared in the manifest). The handling is GeofencingBroadcastReceiver's.
 */
public class GeofenceBR extends GeofencingBroadcastReceiver {
    public GeofenceBR() {
        super();
    }
}
