/*
 * Shared helpers for the request tasks: they write a location into a JSONObject under the keys the
 * server expects, and they flatten nested JSON into URL-form pairs. locationJson and
 * androidLocationJson add to the caller's object and return it, so tasks can call them before
 * adding their own keys, and they return it unchanged when given null. locationNew builds a fresh
 * object instead. jsonToForm walks objects and arrays recursively, building bracketed keys as it
 * descends.
 */
package com.nortafen.m2m.internal.network;

import android.location.Location;
import android.text.TextUtils;

import androidx.core.location.LocationCompat;

import com.nortafen.m2m.internal.State;
import com.nortafen.m2m.internal.data.UserLocation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Utility class - writes locations into JSONObjects and turns JSON into form fields.
 *
 */
public class Json {


    /** Add the given location to the supplied JSONObject and return it.
     */
    public static JSONObject locationJson(JSONObject parms, UserLocation location) throws JSONException {

        // A null location adds nothing, so a task with no location set still posts its other keys.
        if (location == null) {
            return parms;
        }

        parms.put("lat",                            location.getLatitude());
        parms.put("lon",                            location.getLongitude());
        // Timestamps are sent in whole seconds, because integer division drops the milliseconds;
        // for example, 1500 ms becomes 1.
        parms.put("location_timestamp",             location.getDate().getTime()/1000);
        // Age is the current time minus the fix time, in seconds, so a fix taken 90500 ms ago
        // gives 90. A fix stamped in the future gives a negative age.
        parms.put("location_age",                   (System.currentTimeMillis() - location.getDate().getTime())/1000);
        parms.put("acc",                            location.getAccuracy());
        parms.put("altitude",                            location.getAltitude());
        parms.put("bearing",                            location.getBearing());
        parms.put("speed",                            location.getSpeed());
        parms.put("isMock", location.getIsMock());
        // Only this UserLocation variant adds the battery level. It is read through
        // PublisherInitNetTask using the app context and sent as a string.
        parms.put("battery_level",                  String.valueOf(PublisherInitNetTask.getBatteryLevel(State.singleton().getContext())));

        return parms;
    }

    /** Add the given locations as the "failedLocationLocs" array to the supplied JSONObject and return it.
     */
    public static JSONObject locationJson(JSONObject parms, ArrayList<UserLocation> failedLocLogs) throws JSONException {

        // A null or empty list adds no key at all, not even an empty array.
        if (failedLocLogs == null || failedLocLogs.size() < 1) {
            return parms;
        }
        JSONArray locArray = new JSONArray();
        for(UserLocation location: failedLocLogs) {
            // Each entry goes through the single-location overload, so each one also carries a
            // battery_level and an age measured at the moment of building.
            locArray.put(locationJson(new JSONObject(), location));
        }
        parms.put("failedLocationLocs", locArray );

        return parms;
    }

    /** Add the given location to the supplied JSONObject and return it.
     */
    public static JSONObject androidLocationJson(JSONObject parms, Location location) throws JSONException {

        if (location == null) {
            return parms;
        }
        parms.put("lat",                            location.getLatitude());
        parms.put("lon",                            location.getLongitude());
        parms.put("location_timestamp",             location.getTime()/1000);
        parms.put("location_age",                   (System.currentTimeMillis() - location.getTime())/1000);
        parms.put("acc",                            location.getAccuracy());
        parms.put("altitude",                            location.getAltitude());
        parms.put("bearing",                            location.getBearing());
        parms.put("speed",                            location.getSpeed());
        // Mock status is read through LocationCompat. Unlike the UserLocation version, this
        // version sends no battery level.
        parms.put("isMock", LocationCompat.isMock(location));

        return parms;
    }


    /** Create a new JSONObject holding the given location and return it.
     */
    public static JSONObject locationNew(Location location) throws JSONException {

        // The object is created before the null check, so a null location yields an empty object
        // rather than null.
        JSONObject parms = new JSONObject();

        if (location == null) {
            return parms;
        }

        parms.put("lat",                            location.getLatitude());
        parms.put("lon",                            location.getLongitude());
        // Time and age are written twice, as ts/age and as location_timestamp/location_age, and
        // accuracy uses the key "accuracy" rather than "acc".
        parms.put("ts",                             location.getTime()/1000);
        parms.put("age",                            (System.currentTimeMillis() - location.getTime())/1000);
        parms.put("accuracy",                            location.getAccuracy());
        parms.put("altitude",                            location.getAltitude());
        parms.put("bearing",                            location.getBearing());
        parms.put("speed",                            location.getSpeed());
        parms.put("location_timestamp", location.getTime()/1000);
        parms.put("location_age", (System.currentTimeMillis() - location.getTime())/1000);
        parms.put("isMock", LocationCompat.isMock(location));

        return parms;
    }




    /**
     * For example, {"a":1,"b":{"c":[5,6]},"d":[]} becomes a=1&b[c][0]=5&b[c][1]=6&d[]=, with pairs
     * in the object's key iteration order. Keys and values are joined as they stand, with no
     * encoding step in this method.
     */
    public static String jsonToForm(JSONObject j) {
        return TextUtils.join("&", _jsonToForm(j, "", new ArrayList<String>()));
    }

    /**
     * Appends pairs to acc in place and returns it, so all the recursive calls share one list.
     */
    private static List<String> _jsonToForm(JSONObject json, String prefix, List<String> acc) {
        Iterator<String> keysIt = json.keys();
        while (keysIt.hasNext()) {
            String key = keysIt.next();
            try {
                // Any exception while reading or flattening a key drops that key and moves on;
                // pairs already appended for it stay in the list.
                _jsonValueToForm(key, json.get(key), prefix, acc);
            }
            catch (Exception e) {
                // values that can't be read are skipped
            }

            acc.toString();
        }

        return acc;
    }

    private static String _jsonToForm_nextPrefix(String prefix, String key) {
        // Top-level keys stay bare and nested ones are wrapped in brackets. For example, prefix
        // "b" with key "c" gives "b[c]", and prefix "b[c]" with key "0" gives "b[c][0]".
        return TextUtils.isEmpty(prefix) ? key : (prefix + "[" + key + "]");
    }

    private static void _jsonValueToForm(String key, Object val, String prefix, List<String> acc) throws JSONException {
        if (val instanceof JSONObject) {
            _jsonToForm((JSONObject)val, _jsonToForm_nextPrefix(prefix, key), acc);
        } else if (val instanceof JSONArray) {
            JSONArray arr = (JSONArray)val;
            // An empty array still emits its key with [] and no value, so the key is not lost.
            if (arr.length() == 0) {
                acc.add(_jsonToForm_nextPrefix(prefix, key) + "[]=");
            } else {
                for (int i=0; i < arr.length(); i++) {
                    // Array indices act as keys, so elements that are objects or arrays recurse in
                    // the same way.
                    _jsonValueToForm(Integer.toString(i), arr.get(i), _jsonToForm_nextPrefix(prefix, key), acc);
                }
            }
        } else {
            // Any other value is written in its string form; for example, JSONObject.NULL becomes
            // the text null.
            acc.add(_jsonToForm_nextPrefix(prefix, key) + "=" + val);
        }
    }

}
