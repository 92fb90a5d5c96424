/*
 * Sends a tracking POST with an empty JSON object to a given URL through OkHttp and reports the
 * result through the caller's callback.
 */
package com.calmera.api;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SearchTrackingApi {
    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json");
    /**
     * Repeats OkHttp Callback's two methods, so any implementation can be passed straight to
     * enqueue.
     */
    public interface EmptyCallback extends Callback {
        void onFailure(Call call, IOException e);
        void onResponse(Call call, Response response) throws IOException;
    }

    public static void trackSearchView(String url, EmptyCallback callback) {
        // A null URL is logged and recorded to Crashlytics, and the callback is never called, so
        // the caller gets neither a response nor a failure.
        if (url == null) {
            Exception e = new Exception("Attempting to post search tracking to null url");
            Log.e("KR", "Attempting to post search tracking to null url", e);
            FirebaseCrashlytics.getInstance().recordException(e);
            return;
        }
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(MEDIA_TYPE_JSON, "{}"))
                .build();
        // Each call creates a new OkHttpClient with its own connection pool and dispatcher;
        // enqueue runs the request off the calling thread and invokes the callback from OkHttp's
        // thread.
        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(callback);
    }
}
