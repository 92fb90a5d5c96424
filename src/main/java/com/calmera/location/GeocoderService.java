/*
 * Fills in the location data kept by LocationPreferenceStore, one queued intent at a time on the
 * IntentService worker thread. For each intent it checks whether work is needed, forward geocodes
 * any stored location name (the platform Geocoder first, then TamuGeocoder), and then reverse
 * geocodes valid coordinates whose stored address lacks a postal code. If the intent carries a
 * non-negative EXTRA_REQUEST_ID, a GeocodingComplete event goes onto the application bus. If the
 * stored data is still incomplete, RetryManager schedules another run. A partial wake lock taken
 * in onCreate keeps the device awake for up to five minutes, until onDestroy releases it.
 */
package com.calmera.location;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;

import com.calmera.bus.ApplicationBus;
import com.calmera.utilities.DeferredFlurryAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GeocoderService extends IntentService {

    /**
     * The timeout bounds the wake lock even if onDestroy is never reached.
     */
    private static final long WAKE_LOCK_TIMEOUT = 5 * 60 * 1000; // 5 minutes
    private static final String WAKE_LOCK_TAG = GeocoderService.class.getName();
    /**
     * Delays handed to RetryManager, which schedules the follow-up runs of this service.
     */
    private static final List<Integer> mRetryIntervals = new ArrayList<Integer>();

    static {
        mRetryIntervals.add(1000); // 1 second
        mRetryIntervals.add(5000); // 5 seconds
        mRetryIntervals.add(60000); // 1 minute
    }

    /**
     * Process-wide counter, so ids restart from 0 whenever the process starts.
     */
    private static int mNextRequestId;

    /**
     * Returns the current value and then advances it, so the first call gives 0 and the next gives
     * 1; callers put the id in EXTRA_REQUEST_ID to match the GeocodingComplete event that comes
     * back.
     */
    public static long getRequestId() {
        return mNextRequestId++;
    }

    public static final String EXTRA_REQUEST_ID = "EXTRA_REQUEST_ID";

    private static final String FLURRY_GEOCODE_FAILURE_EVENT = "google_geocode_name_failure";
    private static final String FLURRY_REVERSE_GEOCODE_FAILURE_EVENT = "google_reverse_geocode_failure";
    private static final String GEOCODER_PROVIDER = "KeyRingGeocoder";
    private PowerManager.WakeLock mWakeLock;

    private Handler mHandler;

    public GeocoderService() {
        super("GeocoderService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created in onCreate, which runs on the main thread, so the Handler is bound to the main
        // looper and bus events posted through it leave the worker thread.
        mHandler = new Handler();

        PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKE_LOCK_TAG);
        mWakeLock.acquire(WAKE_LOCK_TIMEOUT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The isHeld check skips release once the timeout has already dropped the lock, because
        // releasing an unheld timed lock throws.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    /**
     * Decides whether another attempt is worth scheduling after a run: retry when the location is
     * missing or out of range, when there is no address, or when the postal code is null or empty.
     * Unlike needGeocoding, it ignores the location name and counts an invalid location as a
     * reason to retry.
     */
    private boolean shouldRetry() {

        LocationPreferenceStore store = new LocationPreferenceStore(this);
        Location location = store.getLocation();
        if (location == null || !LocationPreferenceStore.isValidLatitude(location.getLatitude()) ||
                !LocationPreferenceStore.isValidLongitude(location.getLongitude())) {
            return true;
        }

        Address address = store.getAddress();
        if (address == null) {
            return true;
        }
        String zip = address.getPostalCode();
        if (zip == null || zip.length() == 0) {
            return true;
        }

        return false;
    }

    /**
     * Work is needed when a location name is waiting to be geocoded, or when a valid location has
     * no address or no postal code. For example, a valid location with an address but an empty
     * postal code gives true, while a null location with an empty name gives false.
     */
    private boolean needGeocoding() {

        LocationPreferenceStore store = new LocationPreferenceStore(this);
        String locationName = store.getLocationName();
        // The name is not trimmed here, so a name made only of spaces passes this check but is
        // skipped after the trim in onHandleIntent.
        if (locationName.length() > 0) {
            return true;
        }

        // Without a valid location there is nothing to reverse geocode.
        Location location = store.getLocation();
        if (location == null || !LocationPreferenceStore.isValidLatitude(location.getLatitude()) ||
                !LocationPreferenceStore.isValidLongitude(location.getLongitude())) {
            return false;
        }

        Address address = store.getAddress();
        if (address == null) {
            return true;
        }
        String zip = address.getPostalCode();
        if (zip == null || zip.length() == 0) {
            return true;
        }
        return false;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The launcher's wake lock is released right away; from here on, the lock taken in
        // onCreate keeps the device awake.
        WakefulServiceLauncher.completeWakefulIntent(intent);

        RetryManager retryManager = new RetryManager(this, mRetryIntervals, getClass(), RetryManagerRequestCode.GEOCODER_SERVICE);
        // Only an intent without the RETRY_ATTEMPT flag resets the retry state, so a run started
        // by a retry leaves that state as it is.
        if (!intent.getBooleanExtra("RETRY_ATTEMPT", false)) {
            retryManager.reset();
        }

        // Returning here posts no completion event and schedules no retry, so a waiting caller
        // gets no GeocodingComplete when nothing needed doing.
        if (!needGeocoding()) {
            return;
        }

        LocationPreferenceStore store = new LocationPreferenceStore(this);

        String locationName = store.getLocationName().trim();
        if (locationName.length() > 0) {
            // Its result is ignored; on success it has already stored the new location and
            // address, which the reverse geocoding step below reads.
            geocodeName(locationName);
        }

        // This runs after geocodeName, so it sees whatever that call just stored. It reverse
        // geocodes when the address is missing or has no postal code.
        Location location = store.getLocation();
        if (location != null && LocationPreferenceStore.isValidLongitude(location.getLongitude()) &&
                LocationPreferenceStore.isValidLatitude(location.getLatitude())) {
           Address address = store.getAddress();
            String zip = address != null ? address.getPostalCode() : null;
            if (zip == null || zip.length() == 0) {
                reverseGeocodeCoordinates(location.getLatitude(), location.getLongitude());
            }
        }

        Bundle extras = intent.getExtras();
        if (extras != null) {
            // The default of -1 marks an intent with no waiting caller, so no event is posted for
            // it.
            long requestId = intent.getExtras().getLong(EXTRA_REQUEST_ID, -1);
            if (requestId >= 0) {
                postCompleteEvent(requestId);
            }
        }

        // The retry check comes after all the work, so a run that filled in the postal code ends
        // the retry sequence.
        if (shouldRetry()) {
            retryManager.scheduleRetry();
        }
    }

    /**
     * Asks for at most one address for the coordinates and returns true once one is found, even if
     * it is then not stored. An IOException is logged and reported to analytics rather than
     * thrown.
     */
    private boolean reverseGeocodeCoordinates(double latitude, double longitude) {
        boolean success = false;

        try {
            Geocoder geocoder = new Geocoder(this);

            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null && addresses.size() > 0) {

                DeferredFlurryAgent.logEvent(this, "google_reverse_geocode_success");

                Address address = addresses.get(0);
                LocationPreferenceStore store = new LocationPreferenceStore(this);

                // Update the address only if the location in the preferences
                // is the one being geocoded.
                Location location = store.getLocation();
                // The coordinates are compared exactly, so if the stored location changed during
                // the network call, the stale address is dropped. The location is kept and the
                // name is stored as an empty string.
                if (location != null && location.getLatitude() == latitude &&
                        location.getLongitude() == longitude) {
                    store.putLocation(address, location, "");
                }
                success = true;
            }
            else {
                Map<String, String> parameters = new HashMap<String, String>();
                parameters.put("latitude", String.valueOf(latitude));
                parameters.put("longitude", String.valueOf(longitude));
                parameters.put("error", "no results");

                DeferredFlurryAgent.logEvent(this, FLURRY_REVERSE_GEOCODE_FAILURE_EVENT, parameters);
            }
        }
        catch (IOException e) {
            Log.e("KR", String.format("Exception reverse geocoding [%f, %f]: %s", latitude, longitude, e));

            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("latitude", String.valueOf(latitude));
            parameters.put("longitude", String.valueOf(longitude));
            parameters.put("error", e.getMessage());

            DeferredFlurryAgent.logEvent(this, FLURRY_REVERSE_GEOCODE_FAILURE_EVENT, parameters);
        }

        return success;
    }

    /**
     * Returns the platform Geocoder's first match, or null when there are no results or an
     * IOException occurs; both failure cases are logged as an analytics event.
     */
    private Address geocodeNameWithGoogle(String locationName) {
        Address address = null;
        try {
            Geocoder geocoder = new Geocoder(this);

            List<Address> addresses = geocoder.getFromLocationName(locationName,1);
            if (addresses != null && addresses.size() > 0) {
                DeferredFlurryAgent.logEvent(this, "google_geocode_name_success");
                address = addresses.get(0);
            }
            else {
                Map<String, String> parameters = new HashMap<String, String>();
                parameters.put("location_name", locationName != null ? locationName : "");
                parameters.put("error", "no results");

                DeferredFlurryAgent.logEvent(this, FLURRY_GEOCODE_FAILURE_EVENT, parameters);
            }
        } catch (IOException e) {
            Log.e("KR", String.format("Exception geocoding [%s]: %s", locationName, e));

            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("location_name", locationName != null ? locationName : "");
            parameters.put("error", e.getMessage());

            DeferredFlurryAgent.logEvent(this, FLURRY_GEOCODE_FAILURE_EVENT, parameters);
        }
        return address;
    }

    /**
     * The fallback lookup returns TamuGeocoder's address or null, and logs success or failure to
     * analytics.
     */
    private Address geocodeNameWithTamu(String locationName) {

        Address address = new TamuGeocoder().getFromLocationName(locationName);
        if (address != null) {
            DeferredFlurryAgent.logEvent(this, "tamu_geocode_name_success");
        } else {
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("location_name", locationName != null ? locationName : "");
            DeferredFlurryAgent.logEvent(this, "tamu_geocode_name_failure", parameters);
        }
        return address;
    }

    /**
     * The fallback is used both when the platform lookup finds nothing and when its address lacks
     * a latitude or a longitude. For example, a Google match without coordinates leads to a TAMU
     * query; if that also gives null, nothing is stored and the method returns false.
     */
    private boolean geocodeName(String locationName) {
        boolean success = false;

        Address address = geocodeNameWithGoogle(locationName);
        if (address == null || !address.hasLatitude() || !address.hasLongitude()) {
            address = geocodeNameWithTamu(locationName);
        }

        if (address != null && address.hasLatitude() && address.hasLongitude()) {

            // Builds a Location tagged with this provider name from the geocoded coordinates, so
            // it is stored next to the address that produced it.
            Location location = new Location(GEOCODER_PROVIDER);
            location.setLatitude(address.getLatitude());
            location.setLongitude(address.getLongitude());

            LocationPreferenceStore store = new LocationPreferenceStore(this);
            // A null name is passed here, where the reverse geocoding step passes an empty string.
            store.putLocation(address, location, null);

            success = true;
        }

        return success;
    }

    /**
     * Bus event carrying the request id taken from EXTRA_REQUEST_ID.
     */
    public class GeocodingComplete {
        public long requestId;
    };

    /**
     * Posts the event through mHandler, so the bus receives it on the main thread instead of the
     * worker thread.
     */
    void postCompleteEvent(long requestId) {
        final GeocodingComplete complete = new GeocodingComplete();
        complete.requestId = requestId;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ApplicationBus.getBus().post(complete);
            }
        });
    }
}
