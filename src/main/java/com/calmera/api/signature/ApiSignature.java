/*
 * Builds a map of request parameters from stored account settings, the cached location, the
 * device's current GMT offset and version values, and either appends them to a URI or strips such
 * names back out of one. getApiSignatureMap runs four put helpers into one fresh map; each helper
 * writes its own distinct keys, so their order does not change the result. The map is rebuilt on
 * every call, so it reflects settings and the cached location at that moment. stripSignature works
 * only from the static name set, not from the map.
 */
package com.calmera.api.signature;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.net.Uri;
import android.provider.Settings;

import com.calmera.location.LocationData;
import com.calmera.location.LocationPreferenceStore;
import com.calmera.settings.KeyRingSettings;
import com.calmera.utilities.AppConstants;
import com.calmera.workers.CurrentLocationWorker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Manages API signature parameters.
 */
public class ApiSignature {
    /**
     * Names removed by stripSignature: every key getApiSignatureMap writes, plus email and
     * password, which the map never writes.
     */
    private static final Set<String> mSignatureParameterNames = new HashSet<>();

    static {
        mSignatureParameterNames.add("email");
        mSignatureParameterNames.add("password");
        mSignatureParameterNames.add("device[uuid]");
        mSignatureParameterNames.add("lon");
        mSignatureParameterNames.add("lat");
        mSignatureParameterNames.add("lng");
        mSignatureParameterNames.add("city");
        mSignatureParameterNames.add("state");
        mSignatureParameterNames.add("zipcode");
        mSignatureParameterNames.add("gmt_offset");
        mSignatureParameterNames.add("android_version");
        mSignatureParameterNames.add("app_version");
        mSignatureParameterNames.add("android_id");
        mSignatureParameterNames.add("api_token");
        mSignatureParameterNames.add("device_id");
        mSignatureParameterNames.add("uuid");
    }

    /**
     * A HashMap is used, so the order in which callers iterate and append these parameters is
     * unspecified.
     */
    public static Map<String, String> getApiSignatureMap(Context context) {
        Map<String, String> apiSignatureMap = new HashMap<>();
        putUserInfoParams(context, apiSignatureMap);
        putLocationParams(context, apiSignatureMap);
        putTimeParams(apiSignatureMap);
        putVersionParams(context, apiSignatureMap);
        return apiSignatureMap;
    }

    private static void putUserInfoParams(Context context, Map<String, String> apiSignatureMap) {
        KeyRingSettings settings = new KeyRingSettings(context);

        apiSignatureMap.put("api_token", settings.getApiToken(""));
        // The same settings value goes under two keys; android_id, written later, comes from the
        // system secure settings instead.
        apiSignatureMap.put("device[uuid]", settings.getAndroidId(""));
        apiSignatureMap.put("uuid", settings.getAndroidId(""));
        // The numeric device id is written as its decimal string.
        apiSignatureMap.put("device_id", String.valueOf(settings.getDeviceId()));
    }

    private static void putLocationParams(Context context, Map<String, String> apiSignatureMap) {
        LocationData locationData = CurrentLocationWorker.Companion.getCachedLocationData(context);
        Location location = locationData.getLocation();
        // Zero stands in when there is no location or a coordinate fails validation; longitude is
        // sent under both lon and lng.
        double lat = 0;
        double lon = 0;
        if (location != null) {
            // Each coordinate is checked on its own, so a valid latitude can be kept while an
            // invalid longitude becomes 0.
            lat = LocationPreferenceStore.isValidLatitude(location.getLatitude()) ? location.getLatitude() : 0;
            lon = LocationPreferenceStore.isValidLongitude(location.getLongitude()) ? location.getLongitude() : 0;
        }
        apiSignatureMap.put("lon", String.valueOf(lon));
        apiSignatureMap.put("lng", String.valueOf(lon));
        apiSignatureMap.put("lat", String.valueOf(lat));

        Address address = locationData.getAddress();
        String city = "";
        String state = "";
        String zipCode = "";
        if (address != null) {
            // Null address fields become empty strings, so these three keys are always present
            // with non-null values.
            city = address.getLocality() != null ? address.getLocality() : "";
            state = address.getAdminArea() != null ? address.getAdminArea() : "";
            zipCode = address.getPostalCode() != null ? address.getPostalCode() : "";
        }
        apiSignatureMap.put("city", city);
        apiSignatureMap.put("state", state);
        apiSignatureMap.put("zipcode", zipCode);
    }

    private static void putTimeParams(Map<String, String> apiSignatureMap) {
        // The GMT calendar only supplies the current instant; the formatter uses the default time
        // zone, so "Z" yields the device's own offset, such as -0500.
        Date date = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault()).getTime();
        DateFormat currentLocalTime = new SimpleDateFormat("Z", Locale.getDefault());
        String localTime = currentLocalTime.format(date);
        // Inserts a colon after the sign and hour digits: "-0500" becomes "-05:00" and "+0530"
        // becomes "+05:30".
        localTime = localTime.substring(0,3) + ":" + localTime.substring(3);
        apiSignatureMap.put("gmt_offset", localTime);
    }

    private static void putVersionParams(Context context, Map<String, String> apiSignatureMap) {
        // One version code fills both android_version and app_version.
        String versionCode = String.valueOf(AppConstants.getVersionCode(context));
        String androidId = getAndroidId(context);

        apiSignatureMap.put("android_version", versionCode);
        apiSignatureMap.put("app_version", versionCode);
        apiSignatureMap.put("android_id", androidId);
    }

    private static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Each entry is appended with encoding; existing query parameters are kept, so a name already
     * present ends up twice.
     */
    public static Uri appendApiSignatureToUri(Context context, Uri uri) {
        Set<Map.Entry<String, String>> entries = getApiSignatureMap(context).entrySet();

        Uri.Builder builder = uri.buildUpon();
        for (Map.Entry<String, String> entry : entries) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }

        return builder.build();
    }

    /**
     * Parses the string, appends the same parameters and returns the result as text.
     */
    public static String appendApiSignatureToUri(Context context, String uri) {
        return appendApiSignatureToUri(context, Uri.parse(uri)).toString();
    }

    public static Uri stripSignature(Uri uri) {

        Map<String,String> params = new HashMap<>();

        Set<String> paramNames = uri.getQueryParameterNames();
        if (paramNames != null) {
            for (String name : paramNames) {
                if(!mSignatureParameterNames.contains(name)) {
                    // With repeated names only the first value is read, so later duplicates are
                    // lost.
                    String param = uri.getQueryParameter(name);
                    if( param == null ) {
                        param = "";
                    }
                    params.put(name, param);
                }
            }
        }

        //Build the Result uri from params
        Uri.Builder signatureLessUri = new Uri.Builder().scheme(uri.getScheme())
                .path(uri.getPath())
                .authority(uri.getAuthority());

        // Remaining parameters come from a HashMap, so their order may differ from the input URI.
        for( Map.Entry<String,String> entry: params.entrySet() ) {
            signatureLessUri.appendQueryParameter(entry.getKey(), entry.getValue());
        }

        return signatureLessUri.build();
    }

}
