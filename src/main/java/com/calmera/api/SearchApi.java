/*
 * Search requests and their result models. Client fetches results for a query string, clears
 * stored suggestions and posts the source a search came from, each call with a signature map in
 * the query. The two static helpers turn SearchResults into JSON and back with the Gson from
 * Client.getGson. A result set can therefore be stored as a string and rebuilt later with the same
 * settings.
 */
package com.calmera.api;

import android.content.Context;

import com.google.gson.Gson;
import com.calmera.api.client.AbstractClient;
import com.calmera.api.models.ClientRetailer;
import com.calmera.api.signature.ApiSignature;

import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public class SearchApi {
    /**
     * A value for trackSearchSource's from argument.
     */
    public static final String SOURCE_DEEP_LINK = "deep_link";

    public static class Suggestions {
        public List<String> recent_queries;
        public List<String> suggested_queries;
    }

    public static class SearchResults {
        public int current_page;
        public String next_page_url;
        public List<Result> results;
        public String query;
        public long id;

        public static class Result {
            public String type;
            public ClientRetailer retailer;
            public Savings savings;
            public String view_track_url;
            public long id;
        }

        public static class Savings {
            public Savings() {}

            public String title;
            public String image_url;
            public String deep_link;
            public String retailer_name;
            public String description;
            public long id;
        }
    }

    // An interface to define what our API can do
    private interface Service {
        @GET("/api/v5/searches.json")
        public Call<SearchResults> getSearchResults(
                @Query("q") String query,
                @QueryMap Map<String, String> apiSignatureMap);

        @DELETE("/api/v5/searches/clear.json")
        public Call<Void> clearSuggestions(
                @QueryMap Map<String, String> signatureMap);

        @POST("/api/v5/searches.json")
        public Call<Void> postSearchSourceTrack(
                @Body SearchSource source,
                @QueryMap Map<String, String> signatureMap);
    }

    public static class Client extends AbstractClient<Service> {
        public Client(Context context) {
            super(context, Service.class, KeyRingApi.V5_API_ENDPOINT);
        }

        /**
         * Takes the signature from ApiSignature with mContext directly; a RetrofitError thrown
         * while building the call becomes KeyRingApiException.
         */
        public Call<SearchResults> getSearchResults(String query) throws KeyRingApiException {
            Map<String, String> apiSignatureMap = ApiSignature.getApiSignatureMap(mContext);
            try {
                return mService.getSearchResults(query, apiSignatureMap);
            } catch (RetrofitError retrofitError) {
                throw new KeyRingApiException(retrofitError);
            }
        }

        public Call<Void> clearSuggestions() {
            Map<String, String> apiSignatureMap = getApiSignatureMap();
            return mService.clearSuggestions(apiSignatureMap);
        }

        /**
         * Posts to the searches path with a body that carries only the source; for example,
         * SOURCE_DEEP_LINK sends from = "deep_link".
         */
        public Call<Void> trackSearchSource(String from) {
            SearchSource source = new SearchSource();
            source.from = from;
            Map<String, String> apiSignatureMap = getApiSignatureMap();
            return mService.postSearchSourceTrack(source, apiSignatureMap);
        }
    }

    public static class SearchSource {
        public String from;
    }

    /**
     * Uses the same Gson as the reverse conversion below, so a string written here reads back with
     * matching field names.
     */
    public static String convertSearchResultsToJsonString(SearchResults searchResults) {
        Gson gson = Client.getGson();
        return gson.toJson(searchResults);
    }

    /**
     * A null or empty string yields null, and malformed JSON makes Gson throw.
     */
    public static SearchResults convertJsonStringToSearchResults(String jsonSearch) {
        Gson gson = Client.getGson();
        return gson.fromJson(jsonSearch, SearchResults.class);
    }
}
