/*
 * Changes a user's interest in circular retailers in two ways. The single-argument methods send a
 * favorite, hide or reset request through CircularsApi.Client and, on success, set the retailer's
 * flag locally, with short toasts as feedback. The two-argument methods change only local state:
 * they flip the retailer's flag and add or remove its id in the feed's Favorites or Hidden filter.
 * Those filters are found by name without regard to case, and when a feed has none the mutators
 * change only the flag.
 */
package com.calmera.circulars;

import android.content.Context;
import android.widget.Toast;

import com.calmera.api.CircularsApi;
import com.calmera.api.CircularsApi.CircularsFeed;
import com.calmera.api.CircularsApi.CircularsFeed.Filter;
import com.calmera.api.CircularsApi.CircularsFeed.Retailer;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CircularRetailerInterestsManager {
    /**
     * Filter names are compared ignoring case, so a filter named "favorites" also counts.
     */
    public static final String FILTER_NAME_FAVORITES = "Favorites";
    public static final String FILTER_NAME_HIDDEN    = "Hidden";

    CircularsApi.Client mCircularsApiClient;
    Context mContext;

    public CircularRetailerInterestsManager(Context ctx) {
        mContext = ctx;
        mCircularsApiClient = new CircularsApi.Client(ctx);
    }

    public void favoriteRetailer(final CircularsApi.CircularsFeed.Retailer retailer) {
        mCircularsApiClient.favoriteRetailer(retailer, new Callback<Response>() {
                    @Override
                    public void success(Response body, Response response) {
                        toast("Favorited");
                        // The local flag changes only after the server accepts the request; on
                        // failure it stays as it was.
                        retailer.favorite = true;
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        toast("Error Favoriting");
                    }
                }
        );
    }

    public void hideRetailer(final CircularsApi.CircularsFeed.Retailer retailer) {
        mCircularsApiClient.hideRetailer(retailer, new Callback<Response>() {
            @Override
            public void success(Response body, Response response) {
                // Hiding sets the flag silently on success; only a failure shows a toast.
                retailer.hidden = true;
            }

            @Override
            public void failure(RetrofitError error) {
                toast("Error Favoriting");
            }
        }
        );
    }

    public void resetRetailer(final CircularsApi.CircularsFeed.Retailer retailer) {
        // Both callbacks are empty, so a reset changes no local flag and shows nothing either way.
        mCircularsApiClient.resetRetailer(retailer, new Callback<Response>() {
                    @Override
                    public void success(Response body, Response response) {

                    }

                    @Override
                    public void failure(RetrofitError error) {
                    }
                }
        );
    }

    void toast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    public void favoriteRetailer(CircularsFeed circularsFeed, Retailer retailer) {
        retailer.favorite = true;
        Filter favoritesFilter = getFavoritesFilter(circularsFeed);
        if (favoritesFilter != null) {
            // Adding does not check for an existing entry, so favoriting twice puts the id in the
            // list twice.
            favoritesFilter.retailer_ids.add(retailer.id);
        }
    }

    public void unfavoriteRetailer(CircularsFeed circularsFeed, Retailer retailer) {
        retailer.favorite = false;
        Filter favoritesFilter = getFavoritesFilter(circularsFeed);
        if (favoritesFilter != null) {
            // The Integer cast makes this remove the id as an element rather than call a
            // remove(int) overload that treats the value as an index.
            favoritesFilter.retailer_ids.remove((Integer) retailer.id);
        }
    }

    public void hideRetailer(CircularsFeed circularsFeed, Retailer retailer) {
        retailer.hidden = true;
        Filter hiddenFilter = getHiddenFilter(circularsFeed);
        if (hiddenFilter != null) {
            hiddenFilter.retailer_ids.add(retailer.id);
        }
    }

    public void unhideRetailer(CircularsFeed circularsFeed, Retailer retailer) {
        retailer.hidden = false;
        Filter hiddenFilter = getHiddenFilter(circularsFeed);
        if (hiddenFilter != null) {
            hiddenFilter.retailer_ids.remove((Integer) retailer.id);
        }
    }

    public static Filter getFavoritesFilter(CircularsFeed circularsFeed){
        List<Filter> filters = circularsFeed.filters;
        // A null or empty filter list returns null, as does a list without a matching name.
        if(filters==null || filters.isEmpty()){ return null;}
        for(Filter filter: filters){
            if(isFavoritesFilter(filter))
                return filter;
        }
        return null;
    }

    public static Filter getHiddenFilter(CircularsFeed circularsFeed){
        List<Filter> filters = circularsFeed.filters;
        if(filters==null || filters.isEmpty()){ return null;}
        for(Filter filter: filters){
            if(isHiddenFilter(filter))
                return filter;
        }
        return null;
    }

    public static boolean isFavoritesFilter(Filter filter){
        // A null filter or a null name never matches, since equalsIgnoreCase returns false for
        // null.
        return filter==null?false:FILTER_NAME_FAVORITES.equalsIgnoreCase(filter.name);
    }

    public static boolean isHiddenFilter(Filter filter){
        return filter==null?false:FILTER_NAME_HIDDEN.equalsIgnoreCase(filter.name);
    }


}
