package com.calmera.utilities;

import android.net.Uri;

public class UriUtils {

    /**
     * The decoded value of the first parameter named key, or null when it is absent or the uri
     * has no query part (opaque uris such as mailto: included).
     */
    public static String getQueryParameter(Uri uri, String key) {
        if (uri == null || uri.isOpaque()) {
            return null;
        }
        return uri.getQueryParameter(key);
    }
}
