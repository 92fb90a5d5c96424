/*
 * Receives a created location reminder on success, or the raw HTTP response on failure.
 */
package com.calmera.api

import com.calmera.location_reminders.LocationReminder

import okhttp3.Response

interface CreateLocationReminderListener {
    fun onSuccess(locationReminder: LocationReminder)
    fun onFailure(response: Response)
}
