/*
 * Shows a one-button modal whose title, body, button text and colors all come from the consent
 * config, and reports the button press to a listener before dismissing itself. getInstance sets
 * the listener and the config directly on the instance, not through fragment arguments. A
 * system-recreated instance therefore lacks them, and onCreate closes it before onCreateDialog
 * would read them.
 */
package com.nortafen.util.consentflow

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.nortafen.util.R

class ConsentFlowAlwaysDialog : DialogFragment() {

    /**
     * Only the positive press is reported; closing the dialog any other way calls nothing.
     */
    interface AlwaysDialogListener {
        fun alwaysPositiveClick()
    }

    lateinit var alwaysDialogListener: AlwaysDialogListener
    lateinit var consentFlowConfig: ConsentFlowConfig


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system (a turn, a restored process) without getInstance, it has no
        // config or listener to show or answer with, so it closes instead of showing.
        if (!::consentFlowConfig.isInitialized) {
            // Turning showsDialog off first stops the fragment from building a dialog out of the
            // missing config.
            showsDialog = false
            dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Inflated with no parent because the view becomes the dialog's content below.
        val alwaysDialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_1_button, null, false)
        val titleTextView = alwaysDialogView.findViewById<TextView>(R.id.titleTextView)
        val bodyTextView = alwaysDialogView.findViewById<TextView>(R.id.bodyTextView)
        val positiveButton = alwaysDialogView.findViewById<Button>(R.id.positiveButton)

        titleTextView.text = consentFlowConfig.consentOneThingModalTitle
        titleTextView.setTextColor(ContextCompat.getColor(requireContext(), consentFlowConfig.consentModalTitleTextColor))
        bodyTextView.text = consentFlowConfig.consentOneThingModalBody
        bodyTextView.setTextColor(ContextCompat.getColor(requireContext(), consentFlowConfig.consentModalBodyTextColor))
        positiveButton.text = consentFlowConfig.consentOneThingModalPositiveButton
        positiveButton.setTextColor(ContextCompat.getColor(requireContext(), consentFlowConfig.consentModalPositiveTextColor))

        // The listener runs before dismissal, so it is called while the dialog is still open.
        positiveButton.setOnClickListener {
            alwaysDialogListener.alwaysPositiveClick()
            dialog?.dismiss()
        }

        val alwaysDialog = Dialog(requireContext(), R.style.CustomDialog)
        alwaysDialog.setContentView(alwaysDialogView)
        // create() builds the dialog now rather than on first show.
        alwaysDialog.create()
        return alwaysDialog
    }

    companion object {
        const val TAG = "ALWAYS_DIALOG"

        /**
         * Required entry point: without it both lateinit fields stay unset and onCreate dismisses
         * the dialog.
         */
        fun getInstance(alwaysDialogListener: AlwaysDialogListener, consentFlowConfig: ConsentFlowConfig): ConsentFlowAlwaysDialog {
            val fragment = ConsentFlowAlwaysDialog()
            fragment.alwaysDialogListener = alwaysDialogListener
            fragment.consentFlowConfig = consentFlowConfig
            return fragment
        }
    }
}
