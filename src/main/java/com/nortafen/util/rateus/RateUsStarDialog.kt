/*
 * Five-star rating dialog whose text, colors and drawables come from a RateUsConfig and whose
 * events go to a StarsDialogListener, both set by getInstance. Tapping a star records a rating
 * from 1 to 5, reports it and redraws all stars; the submit button only forwards the current
 * rating, leaving dismissal to the listener. Every dismissal is also forwarded, which
 * RateUsManager uses to clear its shared dialog reference and log closes.
 */
package com.nortafen.util.rateus

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.nortafen.util.R

class RateUsStarDialog: DialogFragment() {

    /**
     * Rating shown on open: all five stars are filled until the user taps one.
     */
    var stars = 5
    lateinit var starsDialogListener: StarsDialogListener
    lateinit var rateUsConfig: RateUsConfig
    /**
     * Filled in onCreateDialog before the first redraw; index i is the star for rating i + 1.
     */
    lateinit var starViews: Array<ImageView>

    interface StarsDialogListener {
        fun onDismiss()
        fun onStarsSelected(stars: Int)
        fun onSubmit(stars: Int)
    }

    /**
     * Runs for every dismissal, including the one RateUsManager triggers after submit.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        starsDialogListener.onDismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system (a turn, a restored process) without getInstance, it has no
        // config or listener to show or answer with, so it closes instead of showing.
        if (!::rateUsConfig.isInitialized) {
            // Clearing showsDialog keeps DialogFragment from calling onCreateDialog, which would
            // read the uninitialized config.
            showsDialog = false
            dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Inflated with no parent, so the dialog builder's setView supplies the container.
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_rateus_star, null, false)

        view.background = activity?.getDrawable(rateUsConfig.starDialogBackgroundId)

        val feedbackIcon = view.findViewById<ImageView>(R.id.feedbackIconImageView)
        feedbackIcon.setImageDrawable(activity?.getDrawable(rateUsConfig.starDialogIconId))

        val feedbackTitle = view.findViewById<TextView>(R.id.feedbackTitleTextView)
        feedbackTitle.text = rateUsConfig.starDialogTitleText
        feedbackTitle.setTextColor(ContextCompat.getColor(requireContext(), rateUsConfig.starDialogTitleTextColor))

        val star0 = view.findViewById<ImageView>(R.id.star0)
        // Each star sets the 1-based rating for its position, tells the listener, and redraws.
        star0.setOnClickListener {
            stars = 1
            starsDialogListener.onStarsSelected(stars)
            updateStarsAssets(stars, requireActivity())
        }

        val star1 = view.findViewById<ImageView>(R.id.star1)
        star1.setOnClickListener {
            stars = 2
            starsDialogListener.onStarsSelected(stars)
            updateStarsAssets(stars, requireActivity())
        }

        val star2 = view.findViewById<ImageView>(R.id.star2)
        star2.setOnClickListener {
            stars = 3
            starsDialogListener.onStarsSelected(stars)
            updateStarsAssets(stars, requireActivity())
        }

        val star3 = view.findViewById<ImageView>(R.id.star3)
        star3.setOnClickListener {
            stars = 4
            starsDialogListener.onStarsSelected(stars)
            updateStarsAssets(stars, requireActivity())
        }

        val star4 = view.findViewById<ImageView>(R.id.star4)
        star4.setOnClickListener {
            stars = 5
            starsDialogListener.onStarsSelected(stars)
            updateStarsAssets(stars, requireActivity())
        }

        // Must be assigned before this first redraw, which paints the default five-star rating.
        starViews = arrayOf(star0, star1, star2, star3, star4)
        updateStarsAssets(stars, requireActivity())

        val submitButton = view.findViewById<Button>(R.id.submitButton)
        submitButton.setBackgroundResource(rateUsConfig.starDialogButtonDrawableId)
        submitButton.text = rateUsConfig.starDialogButtonText
        submitButton.setTextColor(ContextCompat.getColor(requireContext(), rateUsConfig.starDialogButtonTextColor))
        // No dismiss here; RateUsManager's onSubmit dismisses this dialog and decides what comes
        // next.
        submitButton.setOnClickListener {
            starsDialogListener.onSubmit(stars)
        }
        // The transparent window background lets the view's configured background set the dialog's
        // look.
        return MaterialAlertDialogBuilder(requireContext())
            .setBackground(requireContext().getDrawable(R.drawable.dialog_background_transparent))
            .setView(view)
            .create()
    }

    // Filled stars up to the selection, outlined ones after it
    private fun updateStarsAssets(stars: Int, activity: FragmentActivity) {
        for ((i, star) in starViews.withIndex()) {
            // Example: stars = 3 fills indices 0 to 2 and outlines 3 and 4.
            if (stars - 1 >= i) {
                // mutate gives this icon its own state, so tinting it doesn't recolor other users
                // of the same drawable resource.
                val starIcon = activity.getDrawable(R.drawable.ic_baseline_star_48)?.mutate()?.let {
                    DrawableCompat.wrap(it)
                }
                starIcon?.let { DrawableCompat.setTint(it, ContextCompat.getColor(requireContext(), rateUsConfig.starDialogStarColorChecked)) }
                star.setImageDrawable(starIcon)
            } else {
                val starIcon = activity.getDrawable(R.drawable.ic_baseline_star_border_48)?.mutate()?.let {
                    DrawableCompat.wrap(it)
                }
                starIcon?.let { DrawableCompat.setTint(it, ContextCompat.getColor(requireContext(), rateUsConfig.starDialogStarColorUnchecked)) }
                star.setImageDrawable(starIcon)
            }
        }
    }

    companion object {
        /**
         * Same tag string RateUsManager passes when it shows this dialog.
         */
        const val TAG = "rateUsDialog"

        /**
         * Sets config and listener as plain fields, not fragment arguments, so a system-recreated
         * instance lacks them and onCreate closes it.
         */
        fun getInstance(
            rateUsConfig: RateUsConfig,
            starsDialogListener: StarsDialogListener
        ) : RateUsStarDialog =

            RateUsStarDialog().apply {
                this.starsDialogListener = starsDialogListener
                this.rateUsConfig = rateUsConfig
            }
    }
}
