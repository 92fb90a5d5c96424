/*
 * Static helpers for circular URLs and downloads. They test whether a URL contains the circulars
 * trigger path, and read the non-empty data_source and default_view query parameters through
 * android.net.Uri. They also fetch a URL whose body is parsed as JSON into a Circular. The methods
 * return false or null instead of a value when the URL is null, the parameter is missing or empty,
 * or the download or parse fails; each getter runs the matching has-check first.
 */
package com.calmera.api.circulars;

import android.net.Uri;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.calmera.utilities.ApacheHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class CircularsApi {
    public static boolean isCircularsTrigger(String url) {
        boolean result = false;
        if (null != url) {
            String trigger_url = "/api/circulars/trigger";
            result = (url.indexOf(trigger_url) >= 0);
        }
        return result;
    }

    public static boolean urlHasDataSource(String url) {
        boolean result = false;
        if (null != url) {
            Uri uri = Uri.parse(url);
            String data_source = uri.getQueryParameter("data_source");
            // An empty value counts as absent, so "?data_source=" gives false just like a URL
            // without the parameter.
            if (null != data_source && !data_source.equals("")) {
                result = true;
            }
        }
        return result;
    }

    public static String getDataSourceFromUrl(String url) {
        String result = null;
        if (urlHasDataSource(url)) {
            Uri uri = Uri.parse(url);
            result = uri.getQueryParameter("data_source");
        }
        return result;
    }

    public static boolean urlHasDefaultView(String url) {
        boolean result = false;
        if (null != url) {
            Uri uri = Uri.parse(url);
            String default_view = uri.getQueryParameter("default_view");
            if (null != default_view && !default_view.equals("")) {
                result = true;
            }
        }
        return result;
    }

    public static String getDefaultViewFromUrl(String url) {
        String result = null;
        if (urlHasDefaultView(url)) {
            Uri uri = Uri.parse(url);
            result = uri.getQueryParameter("default_view");
        }
        return result;
    }

    /**
     * Perform a network request to download a Circular and convert the response into a Circular
     *
     * @param url the URL to download the circular from
     * @return a Circular object or null if invalid response or exception encountered
     */
    public static Circular downloadCircular(String url) {
        // Null is returned for an empty or null body and for a body that is not a JSON object;
        // only JSONException is caught, and both cases are logged under the "KR" tag.
        Circular result = null;
        String response_string = ApacheHttpClient.httpGET(url);
        if (null == response_string || response_string.length() == 0) {
            String error_message = "Couldn't get response from URL: " + url;
            Log.e("KR", error_message);
            Crashlytics.log(Log.ERROR, "KR", error_message);
        } else {
            try {
                JSONObject json = new JSONObject(response_string);
                result = new Circular(json);
            } catch (JSONException e) {
                String error_message = "Couldn't turn response into JSON.\n URL: " + url + "\n response: " + response_string;
                Crashlytics.log(Log.ERROR, "KR", error_message);
                Crashlytics.logException(e);
                e.printStackTrace();
            }
        }
        return result;
    }
}
