/*
 * Dialog fragment that shows the location-reminder error layout with two buttons. getInstance
 * first calls LocationReminderEventManager.locationReminderErrorShown, then creates the fragment,
 * attaches the listener and shows it under TAG. The first button calls onFixNow and the second
 * calls doNotRemindAgain, and each then closes the dialog. Both calls are null-safe, so a dialog
 * without a listener just closes.
 */
package com.calmera.dialog

import android.app.Dialog
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

import com.ralnebex.kring.google.zxing.client.android.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.calmera.application.MainApplication
import com.calmera.location_reminders.LocationReminderEventManager

// Public no-arg constructor: the fragment manager re-creates the dialog after a configuration
// change or process death (the listener is then null and the buttons only close it).
class LocationReminderNotWorkingDialog constructor() : DialogFragment() {

    var locationReminderNotWorkingListener: LocationReminderNotWorkingListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = activity?.layoutInflater
        var view: View? = null
        var positiveButton: Button? = null
        var negativeButton: Button? = null

        // When the fragment has no activity, inflater is null, so the dialog is built with no view
        // and no buttons get handlers.
        if (inflater != null) {
            view = inflater.inflate(R.layout.dialog_location_reminders_error, null)
            positiveButton = view?.findViewById(R.id.errorPositiveButton)
            negativeButton = view?.findViewById(R.id.errorNegativeButton)
        }

        // The click handlers below capture this dialog, so it must be created before they are set.
        val dialog: AlertDialog = MaterialAlertDialogBuilder(requireContext()).setView(view).create()

        positiveButton?.setOnClickListener {
            Log.d("LOC_REMINDER", "Fix now clicked.")
            locationReminderNotWorkingListener?.onFixNow()
            dialog.dismiss()
        }

        negativeButton?.setOnClickListener {
            Log.d("LOC_REMINDER", "Do not remind clicked.")
            locationReminderNotWorkingListener?.doNotRemindAgain()
            dialog.dismiss()
        }

        return dialog
    }

    companion object {
        const val TAG = "locationReminderNotWorkingDialogue"

        fun getInstance(
            activity: FragmentActivity,
            mainApplication: MainApplication,
            locationReminderNotWorkingListener: LocationReminderNotWorkingListener

            ) {
            // The event call runs on every getInstance call, before the fragment is shown.
            LocationReminderEventManager.locationReminderErrorShown(mainApplication)
            val dialog = LocationReminderNotWorkingDialog()
            dialog.locationReminderNotWorkingListener = locationReminderNotWorkingListener

            dialog.show(
                activity.supportFragmentManager, TAG
            )
        }
    }
}
