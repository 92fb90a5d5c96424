package com.nortafen.util.consentflow

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.nortafen.util.R

/**
 * The 1-button dialog shown for the location opt-in.
 */
internal class ConsentFlowLocationDialog : DialogFragment() {
    /**
     * Both fields are assigned only in getInstance and are not stored in the fragment's arguments,
     * so they exist only on the instance that getInstance returned.
     */
    lateinit var consentFlowConfig: ConsentFlowConfig
    lateinit var locationDialogListener: LocationDialogListener

    companion object {
        const val TAG = "LOCATION_DIALOG"

        /**
         * The way to grab an instance of this class.
         *
         * @param consentFlowConfig the parcelable data class to receive data to be used for the dialog
         */
        fun getInstance(locationDialogListener: LocationDialogListener, consentFlowConfig: ConsentFlowConfig) =
            ConsentFlowLocationDialog().also {
                it.locationDialogListener = locationDialogListener
                it.consentFlowConfig = consentFlowConfig
            }
    }

    interface LocationDialogListener {
        fun onPositive()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system (a turn, a restored process) without getInstance, it has no
        // config or listener to show or answer with, so it closes instead of showing.
        if (!::consentFlowConfig.isInitialized) {
            showsDialog = false
            dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The layout is inflated with a null parent, so the root's layout_ attributes are not
        // applied.
        val inflater = LayoutInflater.from(activity)

        // Grab the custom view so that we can modify the contents of it
        val dialogView = inflater.inflate(R.layout.dialog_1_button, null, false)

        // Bind view items
        val titleTextView = dialogView.findViewById<TextView>(R.id.titleTextView)
        val bodyTextView = dialogView.findViewById<TextView>(R.id.bodyTextView)
        val positiveButton = dialogView.findViewById<Button>(R.id.positiveButton)

        // Change config values
        titleTextView.text = consentFlowConfig.consentLocationOptInTitle
        titleTextView.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                consentFlowConfig.consentModalTitleTextColor
            )
        )
        bodyTextView.text = consentFlowConfig.consentLocationOptInBody
        bodyTextView.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                consentFlowConfig.consentModalBodyTextColor
            )
        )
        positiveButton.text = consentFlowConfig.consentLocationOptInPositiveButton
        positiveButton.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                consentFlowConfig.consentModalPositiveTextColor
            )
        )

        // Set the button click listener to the fragment listener
        positiveButton.setOnClickListener {
            // The click only forwards to the listener, and any further step is up to that
            // listener.
            locationDialogListener.onPositive()
        }

        // Shows the custom view in a plain Dialog themed with CustomDialog. create() builds the
        // content now without showing it.
        return Dialog(requireContext(), R.style.CustomDialog).also {
            it.setContentView(dialogView)
            it.create()
        }
    }
}
