/*
 * Delivers a list of nearby retailers on success, or the HTTP response on failure.
 */
package com.calmera.api

import com.calmera.api.models.NearbyRetailer

import okhttp3.Response

interface GetNearbyRetailersListener {
    fun onSuccess(nearbyRetailers: List<NearbyRetailer>)
    fun onFailure(response: Response)
}
