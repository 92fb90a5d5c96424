/*
 * Completes the stored location by geocoding. A saved location name is turned into coordinates,
 * using the platform Geocoder first and TamuGeocoder as a fallback. Valid stored coordinates that
 * lack a postal code are reverse-geocoded into an address. onRunJob checks needGeocoding, runs the
 * name step before the reverse step so the reverse step reads the store after any name result is
 * written, then posts GeocodingComplete on the main thread. It returns RESCHEDULE while the stored
 * location is invalid or its address still lacks a postal code.
 */
package com.calmera.location.geocode;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.calmera.bus.ApplicationBus;
import com.calmera.location.LocationPreferenceStore;
import com.calmera.location.TamuGeocoder;
import com.calmera.utilities.DeferredFlurryAgent;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GeocodeJob extends Job {

    public static final String TAG = "GeocodeJob";

    private static final String FLURRY_GEOCODE_FAILURE_EVENT = "google_geocode_name_failure";
    private static final String FLURRY_REVERSE_GEOCODE_FAILURE_EVENT = "google_reverse_geocode_failure";

    /**
     * Provider string given to Location objects built from geocoded names.
     */
    private static final String GEOCODER_PROVIDER = "KeyRingGeocoder";

    /**
     * Main-looper handler used only to post the completion event.
     */
    private Handler mHandler;

    /**
     * Returns the job id from schedule(), which matches GeocodingComplete.requestId. The job needs
     * a network, runs within 1 to 5 s, and backs off exponentially from 5 s.
     */
    public static int scheduleJob() {
        return new JobRequest.Builder(TAG)
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .setRequirementsEnforced(true)
                .setUpdateCurrent(true)
                .setExecutionWindow(1_000, 5_000)
                .setBackoffCriteria(5_000, JobRequest.BackoffPolicy.EXPONENTIAL)
                .build()
                .schedule();
    }

    /**
     * Example: valid coordinates with an address whose postal code is "" give true, so the job is
     * rescheduled.
     */
    private boolean shouldRetry() {
        LocationPreferenceStore preferenceStore = new LocationPreferenceStore(getContext());
        return !LocationPreferenceStore.isValidLocation(preferenceStore.getLocation()) ||
                hasInvalidZipcode(preferenceStore.getAddress());
    }

    /**
     * && binds tighter than ||, so this means a non-empty name, or a valid location together with
     * a missing postal code. The name is not trimmed here, so a name of only spaces passes this
     * check but is skipped by the trimmed check in onRunJob.
     */
    private boolean needGeocoding() {
        LocationPreferenceStore preferenceStore = new LocationPreferenceStore(getContext());

        return preferenceStore.getLocationName().length() > 0 ||
                LocationPreferenceStore.isValidLocation(preferenceStore.getLocation())
                && hasInvalidZipcode(preferenceStore.getAddress());
    }

    @Override
    protected Result onRunJob(Job.Params params) {
        mHandler = new Handler(Looper.getMainLooper());
        if (!needGeocoding()) {
            return Result.SUCCESS;
        }

        LocationPreferenceStore preferenceStore = new LocationPreferenceStore(getContext());
        String locationName = preferenceStore.getLocationName().trim();
        if (locationName.length() > 0) {
            geocodeName(locationName);
        }

        // Read after geocodeName, so a location written by the name step is reverse-geocoded too
        // if its address lacks a postal code.
        Location currentLocation = preferenceStore.getLocation();
        if (LocationPreferenceStore.isValidLocation(currentLocation)) {
            Address currentAddress = preferenceStore.getAddress();
            // A null address counts as lacking a postal code (hasInvalidZipcode(null) is true), so
            // the reverse lookup runs for it too.
            if (hasInvalidZipcode(currentAddress)) {
                reverseGeocodeCoordinates(currentLocation.getLatitude(), currentLocation.getLongitude());
            }
        }

        // Posted whatever the geocoding outcome, before the return value is chosen.
        postCompleteEvent();
        if (shouldRetry()) {
            // Retry next time if we don't have a location or if the location has not been geocoded.
            return Result.RESCHEDULE;
        }

        return Result.SUCCESS;
    }

    /**
     * Keeps the stored coordinates and stores the first result as their address, but only if the
     * stored location is still valid. No results and IOException both leave the store unchanged
     * and log a failure event.
     */
    private void reverseGeocodeCoordinates(double lat, double lon) {
        try {
            Geocoder gcd = new Geocoder(getContext());

            List<Address> addresses = gcd.getFromLocation(lat, lon, 1);
            if (addresses != null && addresses.size() > 0) {
                DeferredFlurryAgent.logEvent(getContext(), "google_reverse_geocode_success");
                Address address = addresses.get(0);

                LocationPreferenceStore preferenceStore = new LocationPreferenceStore(getContext());
                Location location = preferenceStore.getLocation();
                if (LocationPreferenceStore.isValidLocation(location)) {
                    preferenceStore.putLocation(address, location, "");
                }
            } else {
                Map<String, String> params = new HashMap<>();
                params.put("latitude", String.valueOf(lat));
                params.put("longitude", String.valueOf(lon));
                params.put("error", "no results");
                DeferredFlurryAgent.logEvent(getContext(), FLURRY_REVERSE_GEOCODE_FAILURE_EVENT, params);
            }

        } catch (IOException e) {
            Log.e(TAG, String.format("Exception reverse geocoding [%f, %f]: %s", lat, lon, e));
            Map<String, String> params = new HashMap<>();
            params.put("latitude", String.valueOf(lat));
            params.put("longitude", String.valueOf(lon));
            params.put("error", e.getMessage());
            DeferredFlurryAgent.logEvent(getContext(), FLURRY_REVERSE_GEOCODE_FAILURE_EVENT, params);
        }
    }

    /**
     * Returns the first match, or null when there are no results or an IOException occurs, logging
     * an analytics event in each case.
     */
    private Address geocodeNameWithGoogle(String locationName) {
        Address foundAddress = null;

        try {
            Geocoder gcd = new Geocoder(getContext());
            List<Address> addresses = gcd.getFromLocationName(locationName, 1);

            if (addresses != null && addresses.size() > 0) {
                DeferredFlurryAgent.logEvent(getContext(), "google_geocode_name_success");
                foundAddress = addresses.get(0);
            } else {
                Map<String, String> params = new HashMap<>();
                params.put("location_name", locationName != null ? locationName : "");
                params.put("error", "no results");
                DeferredFlurryAgent.logEvent(getContext(), FLURRY_GEOCODE_FAILURE_EVENT, params);
            }

        } catch (IOException e) {
            Log.e(TAG, String.format("Exception geocoding [%s]: %s", locationName, e));
            Map<String, String> params = new HashMap<>();
            params.put("location_name", locationName != null ? locationName : "");
            params.put("error", e.getMessage());
            DeferredFlurryAgent.logEvent(getContext(), FLURRY_GEOCODE_FAILURE_EVENT, params);
        }

        return foundAddress;
    }

    /**
     * Fallback lookup: a null result logs a failure event and is returned as is.
     */
    private Address geocodeNameWithTamu(String locationName) {
        TamuGeocoder gcd = new TamuGeocoder();
        Address address = gcd.getFromLocationName(locationName);
        if (address != null) {
            DeferredFlurryAgent.logEvent(getContext(), "tamu_geocode_name_success");
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("location_name", locationName != null ? locationName : "");
            DeferredFlurryAgent.logEvent(getContext(), "tamu_geocode_name_failure", params);
        }
        return address;
    }

    /**
     * Only an address that has both coordinates can become a stored Location.
     */
    private boolean isValidAddress(Address address) {
        return address != null && address.hasLatitude() && address.hasLongitude();
    }

    /**
     * True for a null address and for a null or empty postal code.
     */
    private boolean hasInvalidZipcode(Address address) {
        if (address != null) {
            String zipcode = address.getPostalCode();
            return zipcode == null || zipcode.length() == 0;
        }
        return true;
    }

    /**
     * Tamu is tried only when the platform result is null or lacks coordinates. If both fail, the
     * store is left untouched.
     */
    private void geocodeName(String locationName) {
        Address address = geocodeNameWithGoogle(locationName);
        if (!isValidAddress(address)) {
            address = geocodeNameWithTamu(locationName);
        }
        if (isValidAddress(address)) {
            Location location = new Location(GEOCODER_PROVIDER);
            location.setLatitude(address.getLatitude());
            location.setLongitude(address.getLongitude());

            new LocationPreferenceStore(getContext()).putLocation(address, location, null);
        }
    }

    private void postCompleteEvent() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                GeocodingComplete event = new GeocodingComplete();
                // Carries this run's job id so a listener can match the event to the id returned
                // by scheduleJob.
                event.requestId = GeocodeJob.this.getParams().getId();
                ApplicationBus.getBus().post(event);
            }
        });
    }

    /**
     * A non-static inner class, so each event holds a reference to the job that created it.
     */
    public class GeocodingComplete {
        public long requestId;
    }
}
