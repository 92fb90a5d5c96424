/*
 * Handles the result of a patch-reminder request for the map fragment. On success it names the
 * returned reminder and sends an edit event. It then fills a missing id or logo URL from the
 * fragment's editReminder, stores the reminder, makes it the new editReminder and shows the
 * "updated" banner. On failure it prompts login on a 401, sends an error event and logs the
 * message, but shows no error banner.
 */
package com.calmera.location_reminders

import android.util.Log
import com.ralnebex.kring.google.zxing.client.android.R
import com.calmera.api.PatchLocationReminderListener
import com.calmera.application.MainApplication
import okhttp3.Response
import java.net.HttpURLConnection

class EditReminderListener(
    private val retailerName: String?,
    private val fragment: LocationRemindersMapFragment,
    private val locationReminder: LocationReminder
) : PatchLocationReminderListener {
    override fun onSuccess(locationReminder: LocationReminder) {
        Log.d("LOC_REMINDER", "onEdit locationReminder: ${locationReminder.latitude}, ${locationReminder.longitude}")

        // Events go out only when a retailer name was supplied; isCard picks the card event,
        // otherwise the settings event is sent.
        retailerName?.let {
            locationReminder.retailerName = retailerName
            // Send edit event
            if (fragment.isCard) {
                LocationReminderEventManager.locationReminderEditUpdatedCard(
                    locationReminder.retailer_id,
                    locationReminder.retailerName!!,
                    MainApplication.getMainApplication(fragment.activity)
                )
            } else {
                LocationReminderEventManager.locationReminderEditUpdatedSettings(
                    locationReminder.retailer_id,
                    locationReminder.retailerName!!,
                    MainApplication.getMainApplication(fragment.activity)
                )
            }
        }

        // The returned reminder may lack the ID and logo URL; fall back to the reminder being edited.
        if (locationReminder.id == null) {
            locationReminder.id = fragment.editReminder.id
        }
        if (locationReminder.logoUrl == null) {
            locationReminder.logoUrl = fragment.editReminder.logoUrl
        }

        // This runs only after the fallbacks above have read the old editReminder; assigning first
        // would make them copy from the returned reminder itself.
        fragment.editReminder = locationReminder

        LocationReminderManager.addOrUpdateLocationReminder(
            fragment.requireContext(),
            locationReminder
        )

        fragment.updateEditReminder(locationReminder)

        fragment.displaySuccessBannerWithCallback(
            fragment.binding.root,
            fragment.getString(R.string.reminder_updated),
            fragment.binding.root.findViewById(R.id.addSuccessModalLayout),
            fragment.binding.root.findViewById(R.id.successModalText),
            fragment
        )
    }

    /**
     * Unlike the add path, no banner is shown here; the error event uses the name on the reminder
     * passed at construction.
     */
    override fun onFailure(response: Response) {
        // Handle 401 by prompting the user to log in
        if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED && fragment.activity != null) {
            MainApplication.getMainApplication(fragment.activity).showLoginPrompt(
                fragment.activity
            )
        }
        // send Edit error event
        if (locationReminder.retailerName != null) {
            LocationReminderEventManager.locationReminderEditCreatedError(
                locationReminder.retailer_id,
                locationReminder.retailerName!!,
                MainApplication.getMainApplication(fragment.activity)
            )
        }
        Log.e("LOC_REMINDER", "Edit failed: ${response.message()}")
    }
}
