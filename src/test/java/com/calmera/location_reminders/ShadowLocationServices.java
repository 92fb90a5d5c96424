/*
 * Stands in for Google Play services' location and geofencing clients under Robolectric by
 * returning dynamic proxies from the two LocationServices factories. The fused client looks up the
 * GPS provider's last known fix in the platform LocationManager on every call. It answers
 * getLastLocation with that fix, and a callback-and-looper update request with one posted result.
 * The geofencing client writes each addGeofences request, its PendingIntent and its geofences into
 * the public static fields, where tests read them. Those fields are shared by every client the
 * shadow hands out, and nothing in this class resets them between tests.
 */
package com.calmera.location_reminders;

import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Tasks;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test shadow: Google Play services (the fused location provider and the geofencing service) does not run under
 * Robolectric. The fused client answers with the device's fix from the platform LocationManager (Robolectric's
 * location shadows); the geofencing client keeps what is registered, with the PendingIntent Play services would fire.
 */
@Implements(LocationServices.class)
public class ShadowLocationServices {
    /** Registered geofences by request id, and the PendingIntent they were registered with. */
    public static final Map<String, Geofence> geofences = Collections.synchronizedMap(new LinkedHashMap<>());
    /**
     * The request from the most recent addGeofences call; each call replaces it rather than
     * merging with it.
     */
    public static GeofencingRequest lastRequest;
    /**
     * The PendingIntent from the most recent addGeofences call; removeGeofences leaves it as it
     * is.
     */
    public static PendingIntent geofencePendingIntent;

    @Implementation
    protected static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        // One handler answers every interface method. The fix is read again on each call, so a
        // location set on Robolectric's LocationManager shadow after the client was created is
        // still seen; with no fix, getLastLocation completes with a null result.
        return (FusedLocationProviderClient) Proxy.newProxyInstance(FusedLocationProviderClient.class.getClassLoader(),
                new Class<?>[]{FusedLocationProviderClient.class}, (proxy, method, args) -> {
                    Location fix = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                            .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    switch (method.getName()) {
                        case "getLastLocation": return Tasks.forResult(fix);
                        case "requestLocationUpdates":
                            // Only the three-argument overload whose second argument is a
                            // LocationCallback delivers anything, and its third argument is taken
                            // as the Looper. Without a fix no callback is made, but the returned
                            // Task still succeeds. There is one delivery per request, not a stream
                            // of updates.
                            if (args.length == 3 && args[1] instanceof LocationCallback && fix != null) {
                                // The callback is posted rather than called inline, so it runs
                                // only when the test idles that looper, after
                                // requestLocationUpdates has returned.
                                new Handler((Looper) args[2]).post(() ->
                                        ((LocationCallback) args[1]).onLocationResult(LocationResult.create(Collections.singletonList(fix))));
                            }
                            return Tasks.forResult(null);
                        // hashCode and equals are answered by identity so the proxy can be
                        // compared and stored in hash collections; the default branch would return
                        // a Task, which cannot be cast to int or boolean.
                        case "hashCode": return System.identityHashCode(proxy);
                        case "equals": return proxy == args[0];
                        // Every other method, removeLocationUpdates among them, gets an
                        // already-successful Task with a null result.
                        default: return Tasks.forResult(null);
                    }
                });
    }

    @Implementation
    protected static GeofencingClient getGeofencingClient(Context context) {
        return (GeofencingClient) Proxy.newProxyInstance(GeofencingClient.class.getClassLoader(),
                new Class<?>[]{GeofencingClient.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "addGeofences":
                            // The arguments are taken positionally: the request first, then the
                            // PendingIntent that Play services would fire on a transition.
                            lastRequest = (GeofencingRequest) args[0];
                            geofencePendingIntent = (PendingIntent) args[1];
                            // The map is keyed by request id, so re-adding an id replaces its
                            // geofence. The LinkedHashMap keeps that id in its first insertion
                            // position.
                            for (Geofence g : lastRequest.getGeofences()) geofences.put(g.getRequestId(), g);
                            return Tasks.forResult(null);
                        case "removeGeofences":
                            // Removing by PendingIntent clears every geofence, whichever intent is
                            // passed. Otherwise the argument is iterated as request ids, and ids
                            // that are not registered are ignored.
                            if (args[0] instanceof PendingIntent) geofences.clear();
                            else for (Object id : (Iterable<?>) args[0]) geofences.remove(id);
                            return Tasks.forResult(null);
                        case "hashCode": return System.identityHashCode(proxy);
                        case "equals": return proxy == args[0];
                        default: return Tasks.forResult(null);
                    }
                });
    }
}
