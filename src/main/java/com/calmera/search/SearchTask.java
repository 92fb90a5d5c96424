/*
 * doInBackground makes the call synchronously. A non-2xx response or any thrown exception becomes
 * a null result with mFailed set. onPostExecute then picks the listener method from mFailed, not
 * from the null. The query is the first argument passed to execute.
 */
package com.calmera.search;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.calmera.api.SearchApi;

import retrofit2.Response;

/**
 * Runs one server search (GET /api/v5/searches.json?q=...) off the main thread and reports the
 * results or the failure on the main thread. A cancelled task reports nothing.
 */
public class SearchTask extends AsyncTask<String, Void, SearchApi.SearchResults> {

    public interface SearchTaskListener {
        void onSearchResultsDownloaded(SearchApi.SearchResults searchResults);

        void onSearchResultsFailed();
    }

    private final Context mContext;
    private final SearchTaskListener mListener;
    /**
     * Written on the background thread and read in onPostExecute; AsyncTask orders these two
     * steps, so no locking is used.
     */
    private boolean mFailed = false;

    public SearchTask(Context context, SearchTaskListener listener) {
        mContext = context;
        mListener = listener;
    }

    @Override
    protected SearchApi.SearchResults doInBackground(String... queries) {
        try {
            // queries[0] throws if execute got no arguments; that exception is caught below and
            // reported as a failure.
            Response<SearchApi.SearchResults> response = new SearchApi.Client(mContext).getSearchResults(queries[0]).execute();
            if (response.isSuccessful()) {
                // A 2xx response with no body returns null here without setting mFailed, so the
                // listener gets null through onSearchResultsDownloaded.
                return response.body();
            }
            Log.e("SearchTask", "Search failed with code " + response.code());
        } catch (Exception e) {
            Log.e("SearchTask", "Search failed", e);
        }
        mFailed = true;
        return null;
    }

    @Override
    protected void onPostExecute(SearchApi.SearchResults searchResults) {
        if (mFailed) {
            mListener.onSearchResultsFailed();
        } else {
            mListener.onSearchResultsDownloaded(searchResults);
        }
    }
}
