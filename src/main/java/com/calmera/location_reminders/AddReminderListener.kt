/*
 * Handles the result of a create-reminder request for the map fragment. On success it names the
 * returned reminder, sends an add event, stores the reminder, makes it the fragment's current
 * reminder and shows the "added" banner. On failure it prompts login on a 401, logs the error,
 * shows an error banner and sends an error event.
 */
package com.calmera.location_reminders

import android.util.Log
import com.ralnebex.kring.google.zxing.client.android.R
import com.calmera.api.CreateLocationReminderListener
import com.calmera.application.MainApplication
import okhttp3.Response
import java.net.HttpURLConnection

class AddReminderListener(
    private val retailerName: String?,
    private val fragment: LocationRemindersMapFragment,
    private val locationReminder: LocationReminder
) : CreateLocationReminderListener {
    /**
     * The parameter shadows the constructor's locationReminder, so every step here works on the
     * reminder the server returned.
     */
    override fun onSuccess(locationReminder: LocationReminder) {
        // The name is copied and the event sent only when a retailer name was supplied.
        retailerName?.let {
            locationReminder.retailerName = retailerName
            LocationReminderEventManager.locationReminderAddCreated(
                locationReminder.retailer_id,
                locationReminder.retailerName!!,
                MainApplication.getMainApplication(fragment.activity)
            )
        }

        LocationReminderManager.addOrUpdateLocationReminder(
            fragment.requireContext(),
            locationReminder
        )

        fragment.updateEditReminder(locationReminder)

        fragment.displaySuccessBannerWithCallback(
            fragment.binding.root,
            fragment.getString(R.string.reminder_added),
            fragment.binding.root.findViewById(R.id.addSuccessModalLayout),
            fragment.binding.root.findViewById(R.id.successModalText),
            fragment
        )
    }

    /**
     * No reminder comes back on failure, so the error event reads the name from the reminder
     * passed at construction; the error banner shows for every failure code.
     */
    override fun onFailure(response: Response) {
        // Handle 401 by prompting the user to log in
        if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED && fragment.activity != null) {
            MainApplication.getMainApplication(fragment.activity).showLoginPrompt(
                fragment.activity
            )
        }
        Log.e("LOC_REMINDER", "Add failed: ${response.message()}")
        fragment.displayErrorBannerWithCallback(fragment.getString(R.string.reminder_added_error), fragment)

        // send Create error event
        if (locationReminder.retailerName != null) {
            LocationReminderEventManager.locationReminderAddCreatedError(
                locationReminder.retailer_id,
                locationReminder.retailerName!!,
                MainApplication.getMainApplication(fragment.activity)
            )
        }
    }
}
