/*
 * Wraps the reminder list so Gson writes it as one JSON object.
 */
package com.calmera.location_reminders

data class LocationReminders (
        val reminders: List<LocationReminder>
)
