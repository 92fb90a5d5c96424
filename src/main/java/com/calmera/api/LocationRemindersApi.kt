/*
 * Exposes location reminder create, list, update and delete calls, plus a nearby retailer lookup,
 * as callback functions over a Retrofit interface. Each public function builds the service from
 * one of two Retrofit holders and launches a coroutine on the IO dispatcher. It runs the suspend
 * call through requestOrFailure, then switches to the main thread to give the parsed body to the
 * listener's onSuccess, or the raw OkHttp response to its onFailure. A thrown exception becomes a
 * made-up response with code 0, so listeners see one failure type for both cases.
 */
package com.calmera.api

import android.util.Log
import com.google.gson.GsonBuilder
import com.calmera.api.models.NearbyRetailer
import com.calmera.location_reminders.LocationReminder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.QueryMap

class LocationRemindersApi {
    /**
     * The leading slash in every path makes Retrofit resolve it from the host root of the base
     * URL, so any path segment in the base URL is replaced rather than extended. Each options map
     * is sent as query parameters.
     */
    private interface Service {
        @POST("/api/v5/location_reminders.json")
        suspend fun createLocationReminder(
            @Body locationReminder: LocationReminder,
            @QueryMap options: Map<String, String>
        ): Response<CreateLocationReminderResponse>

        @GET("/api/v5/location_reminders.json")
        suspend fun getLocationReminders(
            @QueryMap options: Map<String, String>
        ): Response<List<LocationReminder>>

        @PATCH("/api/v5/location_reminders/{id}.json")
        suspend fun patchLocationReminder(
            @Path("id") locationReminderId: Long,
            @Body locationReminder: LocationReminder,
            @QueryMap options: Map<String, String>
        ): Response<PatchLocationReminderResponse>

        /**
         * The body is typed as ResponseBody because nothing is parsed from it;
         * deleteLocationReminder only checks the status.
         */
        @DELETE("/api/v5/location_reminders/{id}.json")
        suspend fun deleteLocationReminder(
            @Path("id") locationReminderId: Long,
            @QueryMap options: Map<String, String>
        ): Response<ResponseBody>

        @GET("/api/v5/retailers/nearby.json")
        suspend fun getNearbyRetailers(
            @QueryMap options: Map<String, String>
        ): Response<List<NearbyRetailer>>
    }

    /**
     * A lazily created singleton whose Retrofit uses a default Gson, which leaves null fields out
     * of request bodies.
     */
    object ServiceBuilder {
        private val client = OkHttpClient.Builder().build()

        private val retrofit = Retrofit.Builder()
            .baseUrl(KeyRingApi.V5_API_ENDPOINT)
            .addConverterFactory(GsonConverterFactory.create())
            .client(client)
            .build()

        /**
         * Each call makes a new proxy from the shared Retrofit, so every service built here shares
         * one OkHttpClient.
         */
        fun <T> buildService(service: Class<T>): T {
           return retrofit.create(service)
        }
    }

    /**
     * Same as ServiceBuilder, except that null fields in request bodies are written as JSON null
     * instead of being left out. Only patchLocationReminder builds its service from here.
     */
    object ServiceBuilderWithNulls {
        private val client = OkHttpClient.Builder().build()

        private val retrofit = Retrofit.Builder()
            .baseUrl(KeyRingApi.V5_API_ENDPOINT)
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().serializeNulls().create()))
            .client(client)
            .build()

        fun <T> buildService(service: Class<T>): T {
            return retrofit.create(service)
        }
    }

    companion object {
        /**
         * Runs the request. One that throws (no connection, timeout, unreadable body) reaches
         * onFailure on the main thread as code 0, and null is returned.
         */
        private suspend fun <T> requestOrFailure(onFailure: (okhttp3.Response) -> Unit, request: suspend () -> T): T? =
            try {
                request()
            } catch (e: Exception) {
                Log.e("LOC_REMINDER", "request failed", e)
                // OkHttp's Response.Builder.build() needs a request, protocol, code and message,
                // so all four are filled in. The URL is only a placeholder, code 0 cannot collide
                // with a real HTTP status, and the message carries the exception text.
                val response = okhttp3.Response.Builder().request(Request.Builder().url(KeyRingApi.V5_API_ENDPOINT).build())
                    .protocol(Protocol.HTTP_1_1).code(0).message(e.toString()).build()
                // This runs on the main thread, the same thread the non-exception failure path in
                // each caller uses.
                withContext(Dispatchers.Main) { onFailure(response) }
                null
            }

        fun createLocationReminder(locationReminder: LocationReminder, options: Map<String, String>, createLocationReminderListener: CreateLocationReminderListener) {
            val service = ServiceBuilder.buildService(Service::class.java)

            // The launched job is not returned to the caller, so the call cannot be cancelled from
            // outside, and results arrive only through the listener.
            CoroutineScope(Dispatchers.IO).launch {
                // A null here means requestOrFailure has already called onFailure, so the
                // coroutine just stops.
                val createLocationReminderResponse = requestOrFailure(createLocationReminderListener::onFailure) {
                    service.createLocationReminder(locationReminder, options)
                } ?: return@launch

                withContext(Dispatchers.Main) {
                    if( createLocationReminderResponse.isSuccessful ) {
                        // A successful status with no body or no location_reminder field calls
                        // neither onSuccess nor onFailure.
                        createLocationReminderResponse.body()?.location_reminder?.let {
                            createLocationReminderListener.onSuccess(it)
                        }
                    } else {
                        createLocationReminderListener.onFailure(createLocationReminderResponse.raw())
                    }
                }
            }
        }

        fun getLocationReminders(options: Map<String, String>, getLocationRemindersListener: GetLocationRemindersListener) {
            val service = ServiceBuilder.buildService(Service::class.java)

            CoroutineScope(Dispatchers.IO).launch {
                val getLocationRemindersResponse = requestOrFailure(getLocationRemindersListener::onFailure) {
                    service.getLocationReminders(options)
                } ?: return@launch

                withContext(Dispatchers.Main) {
                    if (getLocationRemindersResponse.isSuccessful) {
                        // A successful status with an empty body calls neither callback. An empty
                        // JSON array still reaches onSuccess as an empty list.
                        getLocationRemindersResponse.body()?.let {
                            getLocationRemindersListener.onSuccess(it)
                        }
                    } else {
                        getLocationRemindersListener.onFailure(getLocationRemindersResponse.raw())
                    }
                }
            }
        }

        fun patchLocationReminder(locationReminder: LocationReminder, options: Map<String, String>, patchLocationReminderListener: PatchLocationReminderListener) {
            // The nulls-serializing builder is used, so fields of locationReminder that are null
            // are sent explicitly in the PATCH body.
            val service = ServiceBuilderWithNulls.buildService(Service::class.java)

            CoroutineScope(Dispatchers.IO).launch {
                // Do the PATCH operation when locationReminder.id is not null
                val patchLocationReminderResponse = requestOrFailure(patchLocationReminderListener::onFailure) {
                    // When id is null, this lambda returns null without making a request,
                    // requestOrFailure passes that null through, and the launch returns without
                    // calling either listener.
                    locationReminder.id?.let {
                    service.patchLocationReminder(
                        it,
                        locationReminder,
                        options)
                    }
                } ?: return@launch

                withContext(Dispatchers.Main) {
                    if( patchLocationReminderResponse.isSuccessful ) {
                        // As in createLocationReminder, a successful status without a
                        // location_reminder in the body triggers no callback.
                        patchLocationReminderResponse.body()?.location_reminder?.let {
                            patchLocationReminderListener.onSuccess(it)
                        }
                    } else {
                        patchLocationReminderListener.onFailure(patchLocationReminderResponse.raw())
                    }
                }
            }
        }

        fun deleteLocationReminder(locationReminderId: Long, options: Map<String, String>, deleteLocationReminderListener: DeleteLocationReminderListener) {
            val service = ServiceBuilder.buildService(Service::class.java)

            CoroutineScope(Dispatchers.IO).launch {
                val deleteLocationReminderResponse = requestOrFailure(deleteLocationReminderListener::onFailure) {
                    service.deleteLocationReminder(
                        locationReminderId,
                        options
                    )
                } ?: return@launch

                withContext(Dispatchers.Main) {
                    if( deleteLocationReminderResponse.isSuccessful ) {
                        // On success any response body is ignored; the listener only learns that
                        // the status was 2xx.
                        deleteLocationReminderListener.onSuccess()
                    } else {
                        deleteLocationReminderListener.onFailure(deleteLocationReminderResponse.raw())
                    }
                }
            }
        }

        fun getNearbyRetailers(
            retailerId: Long,
            radius: Int,
            options: Map<String, String>,
            getNearbyRetailersListener: GetNearbyRetailersListener
        ) {
            Log.d("LOC_REMINDER", KeyRingApi.V5_API_ENDPOINT)
            // retailer_id and radius are put in first, then the caller's options, so a caller key
            // with the same name wins. For example, radius 5 with options {"radius":"10"} sends
            // radius=10.
            val myOptions = HashMap<String, String>()
            myOptions["retailer_id"] = retailerId.toString()
            myOptions["radius"] = radius.toString()
            myOptions.putAll(options)

            val service = ServiceBuilder.buildService(Service::class.java)

            CoroutineScope(Dispatchers.IO).launch {
                // The merged map built above is sent, not the caller's options alone.
                val getNearbyRetailersResponse = requestOrFailure(getNearbyRetailersListener::onFailure) {
                    service.getNearbyRetailers(myOptions)
                } ?: return@launch

                withContext(Dispatchers.Main) {
                    if( getNearbyRetailersResponse.isSuccessful ) {
                        getNearbyRetailersResponse.body()?.let {
                            getNearbyRetailersListener.onSuccess(it)
                        }
                    } else {
                        getNearbyRetailersListener.onFailure(getNearbyRetailersResponse.raw())
                    }
                }
            }
        }
    }
}
