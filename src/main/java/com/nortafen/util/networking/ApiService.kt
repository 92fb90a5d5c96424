package com.nortafen.util.networking

import com.nortafen.util.privacycenter.EmailDeleteResponse
import retrofit2.Call
import retrofit2.http.DELETE
import retrofit2.http.Path
import retrofit2.http.QueryMap

/**
 * This interface is all declarations of endpoints to be used by Retrofit2
 */
interface ApiService {

    /**
     * Retrofit delete user call
     *
     * @param userId The users profile Id of user to delete
     * @param queryMap map of the query parameters sent with the request
     *
     */
    @DELETE("users/{userId}")
    fun deleteUser(
        @Path("userId") userId: String,
        @QueryMap queryMap: Map<String, String>
    ): Call<EmailDeleteResponse>
}
