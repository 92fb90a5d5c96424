package com.calmera.utilities;

import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

/**
 * Plain HTTP calls of the older code. The callers see Apache HTTP types (form parameters as
 * NameValuePair, HttpResponse, StatusLine); the requests go through the platform's
 * HttpURLConnection. None of them throws: a failed request is logged and gives null.
 */
public class ApacheHttpClient {

    private static final String TAG = "ApacheHttpClient";
    private static final int TIMEOUT_MS = 30000;

    /** The response body of a GET, or null on a network error or a status other than 2xx. */
    public static String httpGET(String url) {
        return bodyOf(execute("GET", url, null));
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
        return bodyOf(execute("POST", url, params));
    }

    /** The whole response of a form POST, whatever its status; null on a network error. */
    public static HttpResponse post(String url, List<NameValuePair> params) {
        return execute("POST", url, params);
    }

    /** The status line of a DELETE, or null on a network error. */
    public static StatusLine httpDELETE(String url) {
        HttpResponse response = execute("DELETE", url, null);
        return response == null ? null : response.getStatusLine();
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

    private static HttpResponse execute(String method, String url, List<NameValuePair> params) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if ("POST".equals(method)) {
                byte[] form = formOf(params).getBytes("UTF-8");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                connection.setFixedLengthStreamingMode(form.length);
                OutputStream out = connection.getOutputStream();
                out.write(form);
                out.close();
            }
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            BasicHttpResponse response = new BasicHttpResponse(
                    new BasicStatusLine(HttpVersion.HTTP_1_1, status, connection.getResponseMessage()));
            response.setEntity(new ByteArrayEntity(readAll(in)));
            return response;
        } catch (Exception e) {
            Log.e(TAG, method + " " + url + " failed", e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String bodyOf(HttpResponse response) {
        if (response == null) {
            return null;
        }
        int status = response.getStatusLine().getStatusCode();
        if (status < 200 || status >= 300) {
            Log.w(TAG, "answered " + status);
            return null;
        }
        try {
            return new String(readAll(response.getEntity().getContent()), "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    private static String formOf(List<NameValuePair> params) throws IOException {
        StringBuilder form = new StringBuilder();
        if (params != null) {
            for (NameValuePair pair : params) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
                if (pair.getValue() != null) {
                    form.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
                }
            }
        }
        return form.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
        }
        return out.toByteArray();
    }
}
