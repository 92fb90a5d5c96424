package com.calmera.utilities;

import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Plain HTTP calls of the older code, on Apache HttpClient. None of them throws: a failed request
 * is logged and gives null.
 */
public class ApacheHttpClient {

    private static final String TAG = "ApacheHttpClient";

    private static HttpClient client;

    private static synchronized HttpClient getClient() {
        if (client == null) {
            client = HttpClients.createDefault();
        }
        return client;
    }

    /** The response body of a GET, or null on a network error or a status other than 2xx. */
    public static String httpGET(String url) {
        HttpGet get;
        try {
            get = new HttpGet(url);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "GET " + url + " failed", e);
            return null;
        }
        return bodyOf(get);
    }

    /**
     * POSTs params (none when null) as a form. With inBackground the request runs on its own
     * thread and null is returned at once, for callers on the main thread that ignore the reply;
     * otherwise the reply's body is returned as httpGET does.
     */
    public static String httpPOST(final String url, boolean inBackground, final List<NameValuePair> params) {
        if (inBackground) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    httpPOST(url, false, params);
                }
            }).start();
            return null;
        }
        HttpPost post = createPost(url, params);
        return post == null ? null : bodyOf(post);
    }

    /** The response of a form POST, with its entity still to be read by the caller; null on error. */
    public static HttpResponse post(String url, List<NameValuePair> params) {
        HttpPost post = createPost(url, params);
        if (post == null) {
            return null;
        }
        try {
            return getClient().execute(post);
        } catch (Exception e) {
            Log.e(TAG, "POST " + url + " failed", e);
            return null;
        }
    }

    /** The status line of a DELETE, or null on a network error. */
    public static StatusLine httpDELETE(String url) {
        try {
            HttpResponse response = getClient().execute(new HttpDelete(url));
            EntityUtils.consumeQuietly(response.getEntity());
            return response.getStatusLine();
        } catch (Exception e) {
            Log.e(TAG, "DELETE " + url + " failed", e);
            return null;
        }
    }

    /**
     * The query parameters of a url, name to value, values left encoded. For example,
     * "keyring://add?program_id=5&barcode=123" gives {program_id=5, barcode=123}.
     */
    public static HashMap<String, String> parseURL(String url) {
        HashMap<String, String> params = new HashMap<String, String>();
        int query = url.indexOf('?');
        if (query < 0) {
            return params;
        }
        for (String pair : url.substring(query + 1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            } else if (pair.length() > 0) {
                params.put(pair, "");
            }
        }
        return params;
    }

    private static HttpPost createPost(String url, List<NameValuePair> params) {
        try {
            HttpPost post = new HttpPost(url);
            if (params != null) {
                post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            }
            return post;
        } catch (Exception e) {
            Log.e(TAG, "POST " + url + " failed", e);
            return null;
        }
    }

    private static String bodyOf(HttpUriRequest request) {
        try {
            HttpResponse response = getClient().execute(request);
            String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
            int status = response.getStatusLine().getStatusCode();
            if (status < 200 || status >= 300) {
                Log.w(TAG, request.getMethod() + " " + request.getURI() + " answered " + status);
                return null;
            }
            return body;
        } catch (Exception e) {
            Log.e(TAG, request.getMethod() + " " + request.getURI() + " failed", e);
            return null;
        }
    }
}
