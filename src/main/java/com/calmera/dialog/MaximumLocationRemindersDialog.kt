/*
 * Calls LocationReminderEventManager.locationReminderAddMax with the retailer's id and name. It
 * then shows a non-cancelable Material alert whose single button only dismisses it.
 */
package com.calmera.dialog

import android.app.Activity

import com.ralnebex.kring.google.zxing.client.android.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.calmera.application.MainApplication
import com.calmera.location_reminders.LocationReminderEventManager

class MaximumLocationRemindersDialog {

    companion object {
        fun show(activity: Activity, retailerId: Long, retailerName: String, mainApplication: MainApplication) {
            // The event call runs on every show, before the alert is built.
            LocationReminderEventManager.locationReminderAddMax(retailerId, retailerName, mainApplication)
            val alertDialog = MaterialAlertDialogBuilder(activity)
                .setTitle(activity.resources.getString(R.string.max_reminders_title))
                .setMessage(activity.resources.getString(R.string.max_reminders_text))
                .setCancelable(false)
                .setPositiveButton(R.string.max_reminders_positive_button) { dialog, _ ->
                    dialog.dismiss()
                }
                .create()

            alertDialog.show()

        }
    }
}
