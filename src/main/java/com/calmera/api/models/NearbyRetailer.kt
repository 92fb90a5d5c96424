package com.calmera.api.models

/**
 * One store of a retailer near a location, as GET /api/v5/retailers/nearby.json lists them.
 */
data class NearbyRetailer(
    val store_name: String?,
    val address: String?,
    val lat: Double?,
    val lng: Double?
)
