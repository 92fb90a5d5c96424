/*
 * Downloads a circular off the main thread from the first URL it is given. It hands the result,
 * which is null when no response came, to the owning CircularActivity on the main thread.
 */
package com.calmera.circulars;

import android.os.AsyncTask;

import com.calmera.api.circulars.Circular;
import com.calmera.api.circulars.CircularsApi;

public class CircularDownloadTask extends AsyncTask<String, Void, Circular> {

    CircularActivity circularActivity;

    public CircularDownloadTask(CircularActivity circularActivity)
    {
        this.circularActivity = circularActivity;
    }

    @Override
    protected Circular doInBackground(String... urls) {
        // Only the first URL is used; any others are ignored.
        String url = urls[0];
        Circular result = CircularsApi.downloadCircular(url);

        if (result == null) {
            System.err.println("Didn't get a response from " + url);
        }

        return result;
    }

    @Override
    protected void onPostExecute(Circular result) {
        circularActivity.onDownloadedCircular(result);
    }
}
