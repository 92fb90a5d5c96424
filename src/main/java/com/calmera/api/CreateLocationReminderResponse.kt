/*
 * Data holder wrapping one location reminder in its location_reminder field.
 */
package com.calmera.api

import com.calmera.location_reminders.LocationReminder

data class CreateLocationReminderResponse(
    val location_reminder: LocationReminder
)
