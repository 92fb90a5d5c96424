/*
 * Sends analytics events about circulars and circular listings to the circulars server. Each
 * method builds a signed URL through getUrl, packs its values into form parameters and hands them
 * to ApacheHttpClient.httpPOST with false as its second argument. Impression calls send many ids
 * joined into one comma-separated value, while view calls send a single id under bracketed field
 * names such as circular_view[circular_id]. No method reads a response.
 */
package com.calmera.api;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.calmera.api.signature.ApiSignature;
import com.calmera.utilities.ApacheHttpClient;
import com.calmera.utilities.AppConstants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CircularTrackingApi {

    /**
     * Labels a caller can pass as trackingContext to name the screen where a circular or listing
     * was seen.
     */
    public static final String CONTEXT_CARD_INFO = "card_info";
    public static final String CONTEXT_SEARCH = "search";
    public static final String CONTEXT_PINNED_LIST = "pinned_list";
    public static final String CONTEXT_CIRCULARS_TAB = "circulars_tab";
    public static final String CONTEXT_CATEGORY = "category";
    public static final String CONTEXT_PAGE_SMALL = "page_small";
    public static final String CONTEXT_PAGE_FULL = "page_full";

    public static void trackCircularImpressions(Context context, String trackingContext, List<String> circularIds) {
        final String url = getUrl(context, "api/circular_impressions.json");
        // TextUtils.join calls toString on each id, so ["12","34"] becomes "12,34"; an empty list
        // sends an empty string.
        final String circular_ids = TextUtils.join(",", circularIds);
        final List<NameValuePair> postParameters = new ArrayList<>();
        postParameters.add(new BasicNameValuePair("circular_ids",  circular_ids));
        postParameters.add(new BasicNameValuePair("context",  trackingContext));
        ApacheHttpClient.httpPOST(url, false, postParameters);
    }

    public static void trackCircularView(Context context, String circularId, String trackingContext, String trackingMeta) {
        final String url = getUrl(context, "api/circular_views.json");
        final List<NameValuePair> postParameters = new ArrayList<>();
        postParameters.add(new BasicNameValuePair("circular_view[circular_id]", circularId));
        postParameters.add(new BasicNameValuePair("circular_view[context]", trackingContext));
        // trackingMeta is sent as given, with no check for null.
        postParameters.add(new BasicNameValuePair("circular_view[meta]", trackingMeta));
        ApacheHttpClient.httpPOST(url, false, postParameters);
    }

    public static void trackCircularListingImpressions(Context context, String trackingContext, Iterable<String> circularListingIds) {
        final String url = getUrl(context, "api/circular_listing_impressions.json");
        // Same joining rule as for circular ids, but the result goes under the listing_ids key.
        final String circular_listing_ids = TextUtils.join(",", circularListingIds);
        final List<NameValuePair> postParameters = new ArrayList<>();
        postParameters.add(new BasicNameValuePair("listing_ids",  circular_listing_ids));
        postParameters.add(new BasicNameValuePair("context",  trackingContext));
        ApacheHttpClient.httpPOST(url, false, postParameters);
    }

    public static void trackCircularListingView(Context context, String circularListingId, String trackingContext) {
        final String url = getUrl(context, "api/circular_listing_views.json");
        final List<NameValuePair> postParameters = new ArrayList<>();
        postParameters.add(new BasicNameValuePair("listing_view[listing_id]", circularListingId));
        postParameters.add(new BasicNameValuePair("listing_view[context]", trackingContext));
        ApacheHttpClient.httpPOST(url, false, postParameters);
    }

    /**
     * Overload without a context argument; it always reports the fixed context
     * "native_circulars_tab", which is not one of the constants above.
     */
    public static void trackCircularImpressions(Context context, Iterable<String> circularIds) {
        final String url = getUrl(context, "api/circular_impressions.json");
        final List<NameValuePair> postParameters = new ArrayList<>();
        postParameters.add(new BasicNameValuePair("circular_ids",  TextUtils.join(",", circularIds)));
        postParameters.add(new BasicNameValuePair("context",  "native_circulars_tab"));
        ApacheHttpClient.httpPOST(url, false,  postParameters);
    }

    /**
     * appendEncodedPath adds the path without re-escaping it, so "api/circular_views.json" is
     * appended literally after the root; ApiSignature then appends its signature to the finished
     * URL.
     */
    static String getUrl(Context context, String path) {
        final String url = Uri.parse(getRootUrl()).buildUpon().appendEncodedPath(path).build().toString();
        return ApiSignature.appendApiSignatureToUri(context, url);
    }

    /**
     * Root of every tracking URL, taken from AppConstants.server_circulars_443.
     */
    static String getRootUrl() {
        return AppConstants.server_circulars_443;
    }
}
