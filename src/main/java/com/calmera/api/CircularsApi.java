/*
 * Declares the JSON shapes of the circulars feed and a Retrofit client for two server actions:
 * fetching one circular listing and posting a retailer interest. Client builds on AbstractClient,
 * whose mService is a Retrofit proxy of the private Service interface at KeyRingApi.ENDPOINT.
 * Every call appends getApiSignatureMap() as query parameters and returns asynchronously through
 * the given Callback.
 */
package com.calmera.api;

import android.content.Context;

import com.calmera.api.client.AbstractClient;
import com.calmera.api.models.CircularListing;

import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.QueryMap;

/**
 * The circulars feed (retailers with their current circulars, grouped by filters) and the user's
 * interest in a retailer's circulars (favorite, hidden or neither).
 */
public class CircularsApi {

    /**
     * The public snake_case fields are matched to response keys by name, so renaming one stops it
     * from being filled.
     */
    public static class CircularsFeed {
        public List<Filter> filters;
        public List<Retailer> retailers;

        public static class Filter {
            public String name;
            public List<Integer> retailer_ids;
        }

        public static class Retailer {
            public int id;
            public List<Circular> circulars;
            public boolean favorite;
            public boolean hidden;
            public String horizontal_url;
        }

        public static class Circular {
            public Circular() {}

            public String id;
            public String image;
            public String data_source;
            public String default_view;
            public String title;
            public DateTime expires;
        }
    }

    public static class Client extends AbstractClient<Service> {
        public Client(Context context) {
            super(context, Service.class, KeyRingApi.ENDPOINT);
        }

        /**
         * The listing id fills the path; for example, "abc" requests
         * /api/circulars/listings/abc.json.
         */
        public void getCircularListing(String circularListingId, Callback<CircularListing> callback) {
            mService.getCircularListing(circularListingId, getApiSignatureMap(), callback);
        }

        /**
         * Only retailer.id is sent; for example, id 12 posts to
         * /api/circulars/retailers/12/favorite.json. The retailer's favorite and hidden fields are
         * not changed here.
         */
        public void favoriteRetailer(CircularsFeed.Retailer retailer, Callback<Response> callback) {
            mService.postRetailerInterest(retailer.id, "favorite", getApiSignatureMap(), callback);
        }

        public void hideRetailer(CircularsFeed.Retailer retailer, Callback<Response> callback) {
            mService.postRetailerInterest(retailer.id, "hide", getApiSignatureMap(), callback);
        }

        public void resetRetailer(CircularsFeed.Retailer retailer, Callback<Response> callback) {
            mService.postRetailerInterest(retailer.id, "reset", getApiSignatureMap(), callback);
        }
    }

    private interface Service {
        /**
         * Retrofit 1 runs void methods that take a Callback asynchronously and reports success or
         * failure on that callback.
         */
        @GET("/api/circulars/listings/{listing_id}.json")
        void getCircularListing(@Path("listing_id") String circularListingId,
                @QueryMap Map<String, String> queryMap, Callback<CircularListing> callback);

        /**
         * interest is one of favorite, hide, reset.
         */
        @POST("/api/circulars/retailers/{retailer_id}/{interest}.json")
        void postRetailerInterest(@Path("retailer_id") int retailerId, @Path("interest") String interest,
                @QueryMap Map<String, String> queryMap, Callback<Response> callback);
    }
}
