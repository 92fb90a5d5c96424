/*
 * Asks for written feedback after a star rating and is styled entirely from a RateUsConfig.
 * Callers must create it through getInstance, so that stars, listener and config are set before it
 * is shown. onCreateDialog inflates the layout, applies the config's drawables, texts and colours,
 * and keeps the EditText. It then wraps the view in a Material dialog on a transparent background.
 * Submit hands the star count and the typed text to the listener, and closing the dialog calls the
 * listener's onDismiss.
 */
package com.nortafen.util.rateus

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.nortafen.util.R

class RateUsFeedbackDialog: DialogFragment() {
    companion object {
        const val TAG = "rateUsFeedbackDialog"
        /**
         * Values are set as fields rather than in an arguments Bundle, so they do not survive the
         * system recreating the fragment; onCreate handles that case.
         */
        fun getInstance(
            stars: Int,
            feedbackListener: FeedbackListener,
            rateUsConfig: RateUsConfig
        ) = RateUsFeedbackDialog().apply {
            this.stars = stars
            this.feedbackListener = feedbackListener
            this.rateUsConfig = rateUsConfig
        }
    }

    interface FeedbackListener {
        fun onSubmit(stars: Int, feedback: String)
        fun onDismiss()
    }

    /**
     * Stays -1 unless getInstance supplies a count. It is passed to onSubmit unchanged.
     */
    var stars: Int = -1

    lateinit var feedbackListener: FeedbackListener

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        feedbackListener.onDismiss()
    }

    lateinit var rateUsConfig: RateUsConfig

    /**
     * Assigned in onCreateDialog and read by the submit button's click listener.
     */
    lateinit var feedbackEditText: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system (a turn, a restored process) without getInstance, it has no
        // config or listener to show or answer with, so it closes instead of showing.
        if (!::rateUsConfig.isInitialized) {
            showsDialog = false
            dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The root is null because the dialog builder hosts the view through setView.
        val view: View = LayoutInflater.from(activity).inflate(
            R.layout.dialog_rateus_feedback,
            null,
            false
        ).apply {
            // activity is nullable, so a detached fragment gets a null background here instead of
            // throwing.
            background = activity?.getDrawable(rateUsConfig.feedbackDialogBackgroundId)
            findViewById<ImageView>(R.id.feedbackIconImageView).setImageDrawable(
                activity?.getDrawable(rateUsConfig.feedbackDialogIconId)
            )
            findViewById<TextView>(R.id.feedbackTitleTextView).apply {
                this.text = rateUsConfig.feedbackDialogTitleText
                // The config stores a colour resource id, which ContextCompat.getColor turns into
                // the actual colour value.
                this.setTextColor(
                    ContextCompat.getColor(
                        this@RateUsFeedbackDialog.requireContext(),
                        rateUsConfig.feedbackDialogTitleTextColor
                    )
                )
            }
            feedbackEditText = findViewById<EditText>(R.id.feedbackEditText).apply {
                setBackgroundResource(rateUsConfig.feedbackDialogEditTextBackgroundId)
            }
            findViewById<Button>(R.id.submitButton).apply {
                setBackgroundResource(rateUsConfig.feedbackDialogButtonDrawableId)
                text = rateUsConfig.feedbackDialogButtonText
                setTextColor(ContextCompat.getColor(
                    requireContext(),
                    rateUsConfig.feedbackDialogButtonTextColor
                ))
                // The text is read when the button is tapped, so the listener receives whatever
                // has been typed by then.
                setOnClickListener { feedbackListener.onSubmit(stars, feedbackEditText.text.toString()) }
            }
        }

        // A transparent dialog background lets the inflated view's own config background show
        // through.
        return MaterialAlertDialogBuilder(requireContext())
            .setBackground(requireContext().getDrawable(R.drawable.dialog_background_transparent))
            .setView(view)
            .create()
    }
}
