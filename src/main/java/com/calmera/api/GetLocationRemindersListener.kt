/*
 * Delivers a list of location reminders on success, or the raw HTTP response on failure.
 */
package com.calmera.api

import com.calmera.location_reminders.LocationReminder

import okhttp3.Response

interface GetLocationRemindersListener {
    fun onSuccess(locationReminders: List<LocationReminder>)
    fun onFailure(response: Response)
}
