/*
 * Sends usage tracking to the analytics library and to the tracking and impression endpoints on
 * new background threads, ignoring every network failure.
 */
package com.calmera.utilities;

import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.calmera.api.signature.ApiSignature;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;

public class UsagePost {

    public static void createPost(final Context _context, String action) {
        // Same as the three-argument form, but with no extra form fields.
        createPost(_context, action, null);
    }

    public static void createPost(final Context _context, final String action, final List<NameValuePair> nameValuePairs) {
        Thread t_call = new Thread() {
            public void run() {
                FlurryAgent.logEvent(action);
                // The action is logged to Flurry first, so the analytics event is recorded even if
                // the tracking POST later fails.
                String URL = ApiSignature.appendApiSignatureToUri(_context, AppConstants.tracks_server_root_443 + "?action=" + action);
                URL += "&platform=android";
                try {
                    // Exceptions are swallowed, so callers get no sign that tracking failed.
                    ApacheHttpClient.httpPOST(URL, true, nameValuePairs);
                } catch (Exception e) {

                }
            }
        };
        t_call.start();
    }

    public static void impressionPost(final Context _context, Set<String> offerViewHash, final String postContext) {
        Iterator<String> it = offerViewHash.iterator();
        String offerPosts = "";
        // Joins the ids with commas; for example {"12","40"} gives ",12,40", which is trimmed to
        // "12,40", while an empty set stays "".
        while (it.hasNext()) {
            offerPosts += "," + it.next();
        }
        if (offerPosts.length() > 1) {
            offerPosts = offerPosts.substring(1);
        }
        final String finalOfferPosts = offerPosts;
        Thread t_call = new Thread() {
            public void run() {
                String url = ApiSignature.appendApiSignatureToUri(_context, AppConstants.server_root_443 + "/coupon_impressions.json");
                // The ids and the context are appended after the signed URL without encoding.
                url += "&coupon_ids=" + finalOfferPosts + "&context=" + postContext;
                try {
                    ApacheHttpClient.httpPOST(url, false, null);
                } catch (Exception e) {

                }
            }
        };
        t_call.start();
    }
}
