/*
 * Uploads a photo for a card as a multipart POST. Client turns the caller's TypedFile into a
 * multipart part named "photo_file". It sends the label as a query parameter and adds the entries
 * of getApiSignatureMap as further query parameters. The returned Call is not run here, so the
 * caller must execute or enqueue it.
 */
package com.calmera.api;

import android.content.Context;

import com.calmera.api.client.AbstractClient;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit.mime.TypedFile;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public class CardPhotosApi {
    /**
     * Marks String parameters meant to hold one of the two label constants below; with SOURCE
     * retention the annotation is gone after compilation, so nothing checks the value at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PhotoLabel {}
    public static final String PHOTO_LABEL_BACK = "back";
    public static final String PHOTO_LABEL_FRONT = "front";

    public static final String ENDPOINT = KeyRingApi.V4_API_ENDPOINT;

    private interface Service {
        @Multipart
        @POST("/api/v4/cards/{card_id}/photos.json")
        public Call<Void> postPhoto(
                @Path("card_id") long cardId,
                @Part MultipartBody.Part photoFile,
                @Query("label") String label,
                @QueryMap Map<String, String> params);
    }

    public static class Client extends AbstractClient<Service> {
        public Client(Context context) {
            super(context, Service.class, ENDPOINT);
        }

        /**
         * For example, PHOTO_LABEL_BACK and card 42 post to /api/v4/cards/42/photos.json with
         * label=back and the signature entries in the query.
         */
        public Call<Void> postPhoto(long cardId, TypedFile photoFile, @PhotoLabel String label) {
            // Retrofit 2 sends a file part as a MultipartBody.Part; the TypedFile gives its name, type and bytes.
            return mService.postPhoto(cardId, MultipartBody.Part.createFormData("photo_file", photoFile.fileName(),
                    RequestBody.create(MediaType.parse(photoFile.mimeType()), photoFile.file())), label, getApiSignatureMap());
        }
    }
}
