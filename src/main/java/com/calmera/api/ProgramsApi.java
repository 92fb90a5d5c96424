/*
 * Fetches the program catalogue and single program records. Each Client method takes the signature
 * map from getApiSignatureMap and returns an unexecuted Call. A RetrofitError thrown while the
 * call is being built is rethrown as the checked KeyRingApiException. Program, Programs and
 * DeletedPrograms mirror the JSON keys of the responses.
 */
package com.calmera.api;

import android.content.Context;

import com.calmera.api.client.AbstractClient;

import java.util.List;
import java.util.Map;

import retrofit.RetrofitError;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public class ProgramsApi {
    public static final String ENDPOINT = KeyRingApi.V4_API_ENDPOINT;

    private interface Service {
        @GET("/api/v4/programs.json?version=123123&[client_signature]")
        public Call<Programs> getPrograms(@Query("version") long version,
                @QueryMap Map<String, String> data);

        /**
         * Despite its name, getLogoUrl returns the whole Program; its path has no version prefix
         * and resolves against the server root.
         */
        @GET("/programs/{serverId}.json")
        public Call<Program> getLogoUrl(@Path("serverId") Long serverId,
                @QueryMap Map<String, String> data);
    }

    public static class Program {
        public long id;
        public String name;
        public String custom_logo_url;
        public String cdn_logo;
        public long retailer_id;
        public boolean active;
        public String description_label;
        public boolean description_required;
        public boolean gift_card;
        public String pin_label;
        public boolean pin_required;
        public String barcode_format;
        public int trim_front;
        public int trim_back;
    }

    public static class DeletedPrograms {
        public List<Long> deleted_programs;
    }

    public static class Programs {
        public long version;
        public List<Program> programs;
    }

    public static class Client extends AbstractClient<Service> {
        public Client(Context context) {
            super(context, Service.class, ENDPOINT);
        }

        /**
         * Passes the caller's catalogue version as the version query argument, next to the
         * signature entries.
         */
        public Call<Programs> getPrograms(long version) throws KeyRingApiException {
            try {
                Map<String, String> signature = getApiSignatureMap();
                return mService.getPrograms(version, signature);
            } catch (RetrofitError retrofitError) {
                throw new KeyRingApiException(retrofitError);
            }
        }

        /**
         * Autoboxes programId into the Long path parameter of getLogoUrl.
         */
        public Call<Program> getProgram(long programId) throws KeyRingApiException {
            try {
                Map<String, String> signature = getApiSignatureMap();
                return mService.getLogoUrl(programId, signature);
            } catch (RetrofitError retrofitError) {
                throw new KeyRingApiException(retrofitError);
            }
        }
    }
}
