/*
 * Saves the fix and the address field by field rather than as whole objects, and gives each its
 * own boolean presence flag, so the getters build new Location and Address objects from the stored
 * values. Latitude and longitude are stored as raw long bits because SharedPreferences has no
 * double type, which keeps them exact; accuracy stays a float. putLocation makes all its changes
 * in one editor and commits them synchronously. The isValid helpers are static range checks that
 * never touch the store.
 */
package com.calmera.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Location;

import java.util.Locale;

/**
 * Keeps the device's last location fix, the address geocoded for it and the location name the
 * user typed, in the private preferences file "LocationPreferences". putLocation replaces all
 * three at once; a null address or location removes the stored one, and a null name is stored as
 * an empty name.
 */
public class LocationPreferenceStore {
    private static final String PREFERENCES_NAME = "LocationPreferences";

    /**
     * The presence flag alone decides whether getLocation returns null; putLocation(…, null, …)
     * clears the flag but leaves the old fix's values in the file.
     */
    private static final String KEY_HAS_LOCATION = "location";
    private static final String KEY_LATITUDE = "location.latitude";
    private static final String KEY_LONGITUDE = "location.longitude";
    private static final String KEY_ACCURACY = "location.accuracy";
    private static final String KEY_TIME = "location.time";
    private static final String KEY_PROVIDER = "location.provider";

    /**
     * The same holds here: a null address only clears this flag, so locality, admin area, postal
     * and country codes keep their old values but are never read.
     */
    private static final String KEY_HAS_ADDRESS = "address";
    private static final String KEY_ADDRESS_LINE = "address.line";
    private static final String KEY_LOCALITY = "address.locality";
    private static final String KEY_ADMIN_AREA = "address.adminArea";
    private static final String KEY_POSTAL_CODE = "address.postalCode";
    private static final String KEY_COUNTRY_CODE = "address.countryCode";
    private static final String KEY_ADDRESS_LATITUDE = "address.latitude";
    private static final String KEY_ADDRESS_LONGITUDE = "address.longitude";

    private static final String KEY_LOCATION_NAME = "locationName";

    private final SharedPreferences mPreferences;

    public LocationPreferenceStore(Context context) {
        // Uses the application context, so the store keeps no reference to an activity.
        mPreferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isValidLatitude(double latitude) {
        // The bounds are inclusive, so -90 and 90 pass and 90.5 fails; NaN fails because every
        // comparison with it is false.
        return latitude >= -90 && latitude <= 90;
    }

    public static boolean isValidLongitude(double longitude) {
        return longitude >= -180 && longitude <= 180;
    }

    /**
     * A null location counts as invalid, so callers need no null check of their own.
     */
    public static boolean isValidLocation(Location location) {
        return location != null && isValidLatitude(location.getLatitude()) && isValidLongitude(location.getLongitude());
    }

    /**
     * Returns null when no fix has been stored.
     */
    public Location getLocation() {
        if (!mPreferences.getBoolean(KEY_HAS_LOCATION, false)) {
            return null;
        }
        // If no provider was stored, the rebuilt fix gets the provider name "stored".
        Location location = new Location(mPreferences.getString(KEY_PROVIDER, "stored"));
        // longBitsToDouble reverses doubleToRawLongBits bit for bit, so a stored 51.5 comes back
        // as exactly 51.5.
        location.setLatitude(Double.longBitsToDouble(mPreferences.getLong(KEY_LATITUDE, 0)));
        location.setLongitude(Double.longBitsToDouble(mPreferences.getLong(KEY_LONGITUDE, 0)));
        location.setAccuracy(mPreferences.getFloat(KEY_ACCURACY, 0));
        location.setTime(mPreferences.getLong(KEY_TIME, 0));
        return location;
    }

    /**
     * Returns null when no address has been stored.
     */
    public Address getAddress() {
        if (!mPreferences.getBoolean(KEY_HAS_ADDRESS, false)) {
            return null;
        }
        Address address = new Address(Locale.getDefault());
        // The line is set only when one was saved, so an address saved without lines comes back
        // with getMaxAddressLineIndex of -1.
        String line = mPreferences.getString(KEY_ADDRESS_LINE, null);
        if (line != null) {
            address.setAddressLine(0, line);
        }
        address.setLocality(mPreferences.getString(KEY_LOCALITY, null));
        address.setAdminArea(mPreferences.getString(KEY_ADMIN_AREA, null));
        address.setPostalCode(mPreferences.getString(KEY_POSTAL_CODE, null));
        address.setCountryCode(mPreferences.getString(KEY_COUNTRY_CODE, null));
        // Only the latitude key is checked because putLocation writes both coordinate keys
        // together or neither; without them hasLatitude stays false.
        if (mPreferences.contains(KEY_ADDRESS_LATITUDE)) {
            address.setLatitude(Double.longBitsToDouble(mPreferences.getLong(KEY_ADDRESS_LATITUDE, 0)));
            address.setLongitude(Double.longBitsToDouble(mPreferences.getLong(KEY_ADDRESS_LONGITUDE, 0)));
        }
        return address;
    }

    /**
     * Never null; empty when no name has been stored.
     */
    public String getLocationName() {
        return mPreferences.getString(KEY_LOCATION_NAME, "");
    }

    public void putLocation(Address address, Location location, String locationName) {
        SharedPreferences.Editor editor = mPreferences.edit();

        editor.putBoolean(KEY_HAS_LOCATION, location != null);
        if (location != null) {
            editor.putLong(KEY_LATITUDE, Double.doubleToRawLongBits(location.getLatitude()));
            editor.putLong(KEY_LONGITUDE, Double.doubleToRawLongBits(location.getLongitude()));
            editor.putFloat(KEY_ACCURACY, location.getAccuracy());
            editor.putLong(KEY_TIME, location.getTime());
            editor.putString(KEY_PROVIDER, location.getProvider());
        }

        editor.putBoolean(KEY_HAS_ADDRESS, address != null);
        // The line and coordinate keys are written only under conditions, so they are cleared
        // first; otherwise an old line or old coordinates would stay attached to a new address
        // that lacks them.
        editor.remove(KEY_ADDRESS_LINE).remove(KEY_ADDRESS_LATITUDE).remove(KEY_ADDRESS_LONGITUDE);
        if (address != null) {
            // Only the first address line is kept, and an index of -1 means the address has no
            // lines.
            if (address.getMaxAddressLineIndex() >= 0) {
                editor.putString(KEY_ADDRESS_LINE, address.getAddressLine(0));
            }
            editor.putString(KEY_LOCALITY, address.getLocality());
            editor.putString(KEY_ADMIN_AREA, address.getAdminArea());
            editor.putString(KEY_POSTAL_CODE, address.getPostalCode());
            editor.putString(KEY_COUNTRY_CODE, address.getCountryCode());
            // Coordinates are saved only when both are present, which keeps the pair together for
            // getAddress.
            if (address.hasLatitude() && address.hasLongitude()) {
                editor.putLong(KEY_ADDRESS_LATITUDE, Double.doubleToRawLongBits(address.getLatitude()));
                editor.putLong(KEY_ADDRESS_LONGITUDE, Double.doubleToRawLongBits(address.getLongitude()));
            }
        }

        // Because null becomes "", getLocationName cannot tell a missing name from an empty one.
        editor.putString(KEY_LOCATION_NAME, locationName != null ? locationName : "");
        // commit, so a reader right after (the geocoder, the API signature) sees the new values.
        editor.commit();
    }
}
