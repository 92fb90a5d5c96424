/*
 * Data record of a location reminder tied to a retailer. Coordinates and radius are held as
 * strings, and id, note, frequency, logo and name can be changed.
 */
package com.calmera.location_reminders

data class LocationReminder(
    var id: Long?,
    val identifier: String,
    val user_id: Long?,
    val retailer_id: Long,
    var note: String?,
    var reminder_frequency: Int?,
    val address: String?,
    val radius: String?,
    val latitude: String,
    val longitude: String,
    val created_at: String?,
    val updated_at: String?,
    var logoUrl: String?,
    var retailerName: String?)
