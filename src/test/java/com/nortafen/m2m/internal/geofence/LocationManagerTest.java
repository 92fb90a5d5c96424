/*
 * Robolectric tests that drive the SDK's location pipeline by broadcasting the intents Play
 * services would send. A location result goes to
 * FusedApiLocationUpdateRegHandler.LocationBroadcastReceiver, and a geofence transition goes to
 * GeofenceBR. Once the application's SDK init has finished against the local M2M server, a fix
 * makes LocationManager fetch a batch of stores and register one fence per store plus a boundary
 * fence centred on the fix. A dwell in a store's fence must then post the local push notification.
 * As in M2MBeaconMonitorTest, setup and teardown clear the init-active flag that the SDK's static
 * state would otherwise carry from one test to the next.
 */
package com.nortafen.m2m.internal.geofence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.Process;
import android.os.SystemClock;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationResult;
import com.nortafen.GeofenceBR;
import com.nortafen.m2m.M2MStandIn;
import com.nortafen.m2m.internal.actions.LocalPushActionHandler;
import com.nortafen.m2m.internal.data.StoreLocation;
import com.nortafen.m2m.internal.data.UserLocation;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The SDK's location pipeline after MainApplication's start, fed as Play services feeds it (a location result to the
 * location update receiver, a geofence event to GeofenceBR), against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationManagerTest {
    @BeforeClass
    public static void standIn() {
        // The server must be running, with the SDK's host setting pointed at it, before
        // Robolectric creates the application that starts the SDK.
        M2MStandIn.get();
        M2MStandIn.forgetLostInit();
    }

    @After
    public void forgetLostInit() {
        M2MStandIn.forgetLostInit();
    }

    /**
     * Builds a fused-provider fix at the given coordinates, with 10 m accuracy and the current
     * wall-clock time.
     */
    private static Location fix(double lat, double lon) {
        Location fix = new Location("fused");
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    @Test
    public void aLocationUpdateFetchesStoresIntoGeofencesAndADwellAtOneShowsItsLocalPush() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        M2MStandIn.waitForInit(app);
        // the user has granted location since the start; the app is in the background
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityManager.RunningAppProcessInfo process =
                new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        // The process list holds only this app's process, marked cached, so any foreground check
        // made through ActivityManager sees the app in the background.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(process));

        Location here = fix(40.7128, -74.0060);
        // The LocationResult goes under the extra key Play services uses for location results, so
        // the receiver reads it exactly as it would read a real update.
        app.sendBroadcast(new Intent(app, FusedApiLocationUpdateRegHandler.LocationBroadcastReceiver.class)
                .putExtra("com.google.android.gms.location.EXTRA_LOCATION_RESULT", LocationResult.create(List.of(here))));

        LocationManager lm = LocationManager.singleton(app);
        // Seven fences are six stores from the fetched batch plus the boundary fence; waitFor
        // idles the looper until the fetch answer has been applied.
        M2MStandIn.waitFor(() -> lm.getGeofenceList().size() == 7);
        List<String> storeIds = lm.getLastNetworkRequestedBatch().stream()
                .map(store -> Long.toString(store.getLocationId())).collect(Collectors.toList());
        List<String> fenceIds = lm.getGeofenceList().stream().map(Geofence::getRequestId).collect(Collectors.toList());
        assertEquals(6, storeIds.size());
        assertTrue(fenceIds.containsAll(storeIds));
        // The boundary fence is centred on the triggering fix, and its expiry is compared against
        // SystemClock.elapsedRealtime, the clock its expiration time uses.
        Geofence boundary = lm.getGeofenceList().get(fenceIds.indexOf("m2m-locations-batch-boundary"));
        assertEquals(here.getLatitude(), boundary.getLatitude(), 1e-9);
        assertTrue("the boundary fence lasts", boundary.getExpirationTime() > SystemClock.elapsedRealtime());

        // Play services reports a dwell in the closest store's fence
        StoreLocation store = lm.getClosestTo(app, new UserLocation(here));
        // Each store fence's request id is the store's location id as a decimal string, which is
        // how the dwell's fence is found.
        Geofence fence = lm.getGeofenceList().get(fenceIds.indexOf(Long.toString(store.getLocationId())));
        // Play services carries the triggering fences as marshalled parcels, so the fence is cast
        // to Parcelable, written, and its bytes put in the list.
        Parcel parcel = Parcel.obtain();
        ((Parcelable) fence).writeToParcel(parcel, 0);
        ArrayList<byte[]> fences = new ArrayList<>(List.of(parcel.marshall()));
        parcel.recycle();
        // The three extras are the transition type (dwell), the fence byte list, and the
        // triggering location, here placed at the store itself.
        app.sendBroadcast(new Intent(app, GeofenceBR.class)
                .putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_DWELL)
                .putExtra("com.google.android.location.intent.extra.geofence_list", fences)
                .putExtra("com.google.android.location.intent.extra.triggering_location",
                        fix(store.getLatitude(), store.getLongitude())));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Idles until a notification with the local push handler's id has been posted.
        M2MStandIn.waitFor(() -> shadowOf(nm).getNotification(LocalPushActionHandler.NOTIFICATION_ID) != null);
        Notification push = shadowOf(nm).getNotification(LocalPushActionHandler.NOTIFICATION_ID);
        // Title and text are joined before the check, so it holds whichever of the two carries the
        // chain name.
        assertEquals("You are near " + store.getChainName() + ".",
                "" + push.extras.getCharSequence(Notification.EXTRA_TITLE) + push.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void aFetchAfterAMoveReplacesTheFencesOfTheLastFetch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        M2MStandIn.waitForInit(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = LocationManager.singleton(app);
        // The two fixes lie 0.05 degrees of latitude apart, about 5.6 km, and each one fetches a
        // new batch.
        for (double lat : new double[]{40.803, 40.853}) {
            app.sendBroadcast(new Intent(app, FusedApiLocationUpdateRegHandler.LocationBroadcastReceiver.class)
                    .putExtra("com.google.android.gms.location.EXTRA_LOCATION_RESULT", LocationResult.create(List.of(fix(lat, -74.0060)))));
            // A fence at the fix's exact latitude is the new fetch's boundary fence, so its
            // appearance marks that fetch as applied.
            M2MStandIn.waitFor(() -> lm.getGeofenceList().stream().anyMatch(fence -> Math.abs(fence.getLatitude() - lat) < 1e-9));
        }
        // Seven fences after two fetches is the same count as after a single fetch: one batch of
        // six plus one boundary.
        assertEquals(7, lm.getGeofenceList().size());
    }
}
