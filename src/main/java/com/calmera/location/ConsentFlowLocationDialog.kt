/*
 * Builds a one-button dialog that explains location use, with its layout inflated by hand and
 * wrapped in a Dialog styled CustomDialog. getInstance stores the listener, and the button passes
 * each click to that listener's onPositive. The fragment does not dismiss itself on click, so
 * closing it is up to the listener.
 */
package com.calmera.location

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.ralnebex.kring.google.zxing.client.android.R

class ConsentFlowLocationDialog : DialogFragment() {

    /**
     * Set only by getInstance. It must be set before the button is clicked, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var locationDialogListener: LocationDialogListener

    companion object {
        const val TAG = "LOCATION_DIALOG"
        fun getInstance(locationDialogListener: LocationDialogListener): ConsentFlowLocationDialog {
            val dialogFragment = ConsentFlowLocationDialog()
            dialogFragment.locationDialogListener = locationDialogListener
            return dialogFragment
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Inflated with no parent because the Dialog created below becomes the owner of the view.
        val v = LayoutInflater.from(requireActivity()).inflate(R.layout.dialog_1_button, null, false)

        /**VIEWS*/
        val title: TextView = v.findViewById(R.id.titleTextView)
        val subtitle: TextView = v.findViewById(R.id.bodyTextView)
        val positive: Button = v.findViewById(R.id.positiveButton)

        /**SETUP VIEWS*/
        title.text = getString(R.string.explanation_location_initial_title)
        title.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))

        subtitle.text = getString(R.string.explanation_location_initial_subtitle)
        subtitle.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))

        positive.text = getString(R.string.explanation_location_initial_positive_button)
        positive.setTextColor(ContextCompat.getColor(requireContext(), R.color.key_ring_blue))
        // The click does not dismiss the dialog.
        positive.setOnClickListener {
            locationDialogListener.onPositive()
        }


        // This is a plain Dialog rather than an AlertDialog. create() is called before the
        // fragment hands it back.
        val dialog = Dialog(requireContext(), R.style.CustomDialog)
        dialog.setContentView(v)
        dialog.create()
        return dialog
    }

    interface LocationDialogListener {
        fun onPositive()
    }


}
