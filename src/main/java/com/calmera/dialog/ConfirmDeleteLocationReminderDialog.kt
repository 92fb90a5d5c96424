/*
 * Shows a Material alert asking whether to delete the reminder for a named retailer. Only the
 * positive button calls the listener's onConfirm, and both buttons close the dialog.
 */
package com.calmera.dialog

import android.app.Activity

import com.ralnebex.kring.google.zxing.client.android.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class ConfirmDeleteLocationReminderDialog {

    companion object {
        fun show(
            activity: Activity,
            retailerName: String,
            confirmDeleteReminderListener: ConfirmDeleteReminderListener
        ) {

            // setCancelable(false) stops the back press and outside touches from closing it, so
            // the user must pick one of the two buttons.
            val alertDialog = MaterialAlertDialogBuilder(activity)
                .setTitle(activity.resources.getString(R.string.delete_reminder_title, retailerName))
                .setMessage(activity.resources.getString(R.string.delete_reminder_text))
                .setCancelable(false)
                .setPositiveButton(R.string.delete_reminder_positive_text) { dialog, _ ->
                    confirmDeleteReminderListener.onConfirm()
                    dialog.dismiss()
                }
                .setNegativeButton(R.string.delete_reminder_negative_text) { dialog, _ ->
                    dialog.dismiss()
                }
                .create()

            alertDialog.show()

        }
    }
}
