/*
 * Delivers one location reminder after a successful patch call, or the HTTP response on failure.
 */
package com.calmera.api

import com.calmera.location_reminders.LocationReminder

import okhttp3.Response

interface PatchLocationReminderListener {
    fun onSuccess(locationReminder: LocationReminder)
    fun onFailure(response: Response)
}
