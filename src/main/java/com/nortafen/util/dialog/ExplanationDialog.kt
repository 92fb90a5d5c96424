/*
 * Builds AlertDialogs that explain something to the user with an HTML subtitle whose links can be
 * tapped, plus a positive and a cancel button. Both builders inflate dialog_explanation, fill its
 * subtitleTextView through makeClickable, optionally recolor the links and attach the caller's
 * listeners; they differ only in whether a title is set. Cancelling the dialog, for example with
 * Back, also calls the cancel listener, so callers handle both ways out in one place. When show is
 * false no dialog appears and the positive listener runs at once, letting callers keep one path
 * whether or not the explanation is needed.
 */
package com.nortafen.util.dialog

import android.content.Context
import android.content.DialogInterface
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import com.nortafen.util.R

class ExplanationDialog {
    companion object {

        private const val TAG = "EXPLANATION_DIALOGUE"

        /**
         * viewGroup only supplies layout parameters for inflation; a null subtitleText gives an
         * empty subtitle and a null linkColor keeps the theme's link color.
         */
        fun makeDialog(context: Context,
                       viewGroup: ViewGroup,
                       show: Boolean,
                       titleText: String,
                       subtitleText: String?,
                       positiveButtonText: String,
                       cancelButtonText: String,
                       linkColor: Int?,
                       positiveListener: DialogInterface.OnClickListener,
                       cancelListener: DialogInterface.OnClickListener,
) {
            val builder = AlertDialog.Builder(context)

            val inflater = LayoutInflater.from(context)
            // attachToRoot is false because the dialog adds the view itself through setView; the
            // cast requires the layout's root to be a ConstraintLayout.
            val dialogView = inflater.inflate(R.layout.dialog_explanation, viewGroup, false) as ConstraintLayout

            val subtitleTextView = dialogView.findViewById<TextView>(R.id.subtitleTextView)
            subtitleTextView.text = makeClickable(subtitleText)
            // Without this movement method the URLSpans produced by the HTML are drawn as links
            // but do not respond to taps.
            subtitleTextView.movementMethod = LinkMovementMethod.getInstance()
            linkColor?.let { subtitleTextView.setLinkTextColor(it) }

            builder.setTitle(titleText)

            builder.setView(dialogView)

            builder.setPositiveButton(positiveButtonText, positiveListener)

            builder.setNegativeButton(cancelButtonText, cancelListener)

            // Invokes the cancel listener with -1 as the which value, so that listener receives
            // both cancel-button taps and other cancellations.
            builder.setOnCancelListener { dialog ->
                // Override any behavior here for when the user taps out of the dialog to cancel
                cancelListener.onClick(dialog, -1)
                Log.d(TAG, "setOnCancelListener")
            }
            // User can cancel the dialog
            val dialog = builder.create()
            dialog.setCanceledOnTouchOutside(true)
            if (!show) {
                // Dialog is skipped, so run the positive action directly
                positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
            } else {
                builder.show()

            }
        }

        /**
         * Same steps as makeDialog, except that no title is set and the link color is logged.
         */
        fun makeDialogNoTitle(context: Context, viewGroup: ViewGroup, show: Boolean, subtitleText: String?, positiveButtonText: String, cancelButtonText: String, linkColor: Int?, positiveListener: DialogInterface.OnClickListener, cancelListener: DialogInterface.OnClickListener) {
            val builder = AlertDialog.Builder(context)

            val inflater = LayoutInflater.from(context)
            val dialogView = inflater.inflate(R.layout.dialog_explanation, viewGroup, false) as ConstraintLayout

            val subtitleTextView = dialogView.findViewById<TextView>(R.id.subtitleTextView)
            subtitleTextView.text = makeClickable(subtitleText)
            subtitleTextView.movementMethod = LinkMovementMethod.getInstance()
            Log.d("LINK_COLOR", "linkColor: $linkColor")

            linkColor?.let {
                subtitleTextView.setLinkTextColor(it)
            }

            builder.setView(dialogView)

            builder.setPositiveButton(positiveButtonText, positiveListener)

            builder.setNegativeButton(cancelButtonText, cancelListener)

            builder.setOnCancelListener { dialog ->
                // Override any behavior here for when the user taps out of the dialog to cancel
                cancelListener.onClick(dialog, -1)
                Log.d(TAG, "setOnCancelListener")
            }
            // User can cancel the dialog
            val dialog = builder.create()
            dialog.setCanceledOnTouchOutside(true)
            if (!show) {
                // Dialog is skipped, so run the positive action directly
                positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
            } else {
                builder.show()

            }
        }

        /**
         * Parses the text in legacy HTML mode so tags such as an anchor become spans; null gives
         * an empty SpannableString, so callers never receive null.
         */
        fun makeClickable(html: String?): Spanned {
            return html?.let { Html.fromHtml(it, Html.FROM_HTML_MODE_LEGACY) } ?: SpannableString("")
        }
    }
}
