/*
 * Renders one consent step whose look and text come entirely from a ConsentFlowConfig and which
 * lets the user either continue toward the background permission request or skip. getInstance
 * stores the config in the arguments, onAttach reads it back, and onCreateView inflates the
 * binding, caches the views and then styles them and wires the two buttons. The positive button
 * opens ConsentFlowAlwaysDialog with this fragment as its listener, and the dialog's
 * alwaysPositiveClick callback asks the host activity to request background permission. The
 * negative button ends the workflow. Every action goes through the host activity cast to
 * ConsentFlowActivity, so the fragment must be hosted by that activity.
 */
package com.nortafen.util.consentflow

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import com.nortafen.util.R
import com.nortafen.util.databinding.FragmentConsentFlowAlwaysBinding
import com.nortafen.util.tools.WaveHelper
import com.nortafen.util.tools.WaveView

/**
 * Implements the dialog listener so the dialog it shows can report back through
 * alwaysPositiveClick.
 */
class ConsentFlowAlwaysFragment : Fragment(), ConsentFlowAlwaysDialog.AlwaysDialogListener {
    lateinit var binding: FragmentConsentFlowAlwaysBinding
    lateinit var background: ScrollView
    lateinit var contentBackground: ConstraintLayout
    lateinit var waveView: WaveView
    lateinit var logoImage: ImageView
    lateinit var logoBackground: ConstraintLayout
    lateinit var titleTextView: TextView
    lateinit var bodyConstraintLayout: ConstraintLayout
    lateinit var body1TextView: TextView
    lateinit var demoModalConstraintLayout: ConstraintLayout
    lateinit var radioButton1: ImageView
    lateinit var demoModalItem1: TextView
    lateinit var radioButton2: ImageView
    lateinit var demoModalItem2: TextView
    lateinit var radioButton3: ImageView
    lateinit var demoModalItem3: TextView
    lateinit var radioButton4: ImageView
    lateinit var demoModalItem4: TextView
    lateinit var body2TextView: TextView
    /**
     * Holds the four indicator dots in dot1 to dot4 order and is handed to the activity, which
     * marks the active step.
     */
    lateinit var navViews: ArrayList<ImageView>
    lateinit var positiveButton: Button
    lateinit var negativeButton: Button
    lateinit var whiteMask: View

    /**
     * Must be assigned in onAttach before onCreateView runs, because setConfigAndListeners reads
     * it on its first line.
     */
    lateinit var consentFlowConfig: ConsentFlowConfig
    /**
     * Built in bindViews around waveView, and started only when the config asks for the animated
     * logo.
     */
    lateinit var waveHelper: WaveHelper

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The key must match the one used in getInstance. If the arguments or the parcel are
        // absent, the property stays uninitialized and its first read throws
        // UninitializedPropertyAccessException.
        arguments?.getParcelable<ConsentFlowConfig>("consentFlowConfig")?.let {
            consentFlowConfig = it
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentConsentFlowAlwaysBinding.inflate(inflater)

        // bindViews must run first, since setConfigAndListeners reads the lateinit view fields it
        // assigns.
        bindViews()
        setConfigAndListeners()

        return binding.root
    }

    private fun bindViews() {
        background = binding.background
        contentBackground = binding.contentBackground
        waveView = binding.wave
        logoImage = binding.logoImage
        logoBackground = binding.logoBackground
        titleTextView = binding.titleTextView
        bodyConstraintLayout = binding.bodyConstraintLayout
        body1TextView = binding.body1TextView
        demoModalConstraintLayout = binding.demoModalConstraintLayout
        radioButton1 = binding.radioButton1
        demoModalItem1 = binding.demoModalItem1
        radioButton2 = binding.radioButton2
        demoModalItem2 = binding.demoModalItem2
        radioButton3 = binding.radioButton3
        demoModalItem3 = binding.demoModalItem3
        radioButton4 = binding.radioButton4
        demoModalItem4 = binding.demoModalItem4
        body2TextView = binding.body2TextView
        // The dots come from the nav indicator layout included inside the shared button layout.
        navViews = arrayListOf(
            binding.buttonLayout.consentNavIndicatorLayout.dot1ImageView,
            binding.buttonLayout.consentNavIndicatorLayout.dot2ImageView,
            binding.buttonLayout.consentNavIndicatorLayout.dot3ImageView,
            binding.buttonLayout.consentNavIndicatorLayout.dot4ImageView
        )
        positiveButton = binding.buttonLayout.positiveButton
        negativeButton = binding.buttonLayout.negativeButton
        whiteMask = binding.whiteMask
        // Created here and not at field initialization, because it needs the inflated waveView.
        waveHelper = WaveHelper(waveView)
    }

    private fun setConfigAndListeners() {
        // The same background resource is applied to both the scroll view and the inner content
        // layout.
        background.background = AppCompatResources.getDrawable(requireContext(), consentFlowConfig.consentBackgroundId)

        contentBackground.background =
            AppCompatResources.getDrawable(requireContext(), consentFlowConfig.consentBackgroundId)

        if (consentFlowConfig.useAnimatedLogo) {
            // The wave is sized to 0.2 of its parent's height and 0.75 of its width, and the logo
            // image is swapped for R.drawable.oom_words.
            changeImageAndWaveSize(0.2f, 0.75f, R.drawable.oom_words)
            waveView.visibility = View.VISIBLE
            waveView.setShapeType(WaveView.ShapeType.SQUARE)
            // The background resource id is resolved here as a color, while the second color is
            // fully transparent ARGB.
            waveView.setWaveColor(
                ContextCompat.getColor(requireContext(), consentFlowConfig.consentBackgroundId),
                Color.parseColor("#00000000")
            )
            waveHelper.start()
        } else {
            // INVISIBLE keeps the wave's layout space, so the static logo sits where the animated
            // one would.
            waveView.visibility = View.INVISIBLE
            logoImage.setImageDrawable(AppCompatResources.getDrawable(requireContext(), consentFlowConfig.consentLogoId))
        }

        logoBackground.background =
            AppCompatResources.getDrawable(requireContext(), consentFlowConfig.consentLogoBackgroundId)

        titleTextView.text = consentFlowConfig.consentOneThingTitle
        titleTextView.setTextColor(ContextCompat.getColor(requireContext(), consentFlowConfig.consentTitleTextColor))

        bodyConstraintLayout.background =
            AppCompatResources.getDrawable(requireContext(), consentFlowConfig.consentOneThingBodyBackgroundId)

        body1TextView.text = consentFlowConfig.consentOneThingBodyText1
        body1TextView.setTextColor(ContextCompat.getColor(requireContext(), consentFlowConfig.consentBodyTextColor))

        demoModalConstraintLayout.background =
            AppCompatResources.getDrawable(requireContext(), consentFlowConfig.consentPermissionDemoId)

        // Only the first option is drawn as selected. The other three get the inactive drawable
        // and text color, and none of the four rows has a click handler.
        val radioActive = AppCompatResources.getDrawable(requireContext(), R.drawable.radio_active)

        // Wrapping lets the configured active color be applied as a tint without creating a new
        // drawable resource.
        val radioActiveWrapped = radioActive?.let {
            DrawableCompat.wrap(it)?.also { drawable ->
                drawable.setTint(
                    ContextCompat.getColor(
                        requireContext(),
                        consentFlowConfig.consentRadioButtonActiveColor
                    )
                )
            }
        }

        // If the drawable could not be loaded, radioButton1 keeps whatever image the layout gave
        // it.
        if (radioActive != null && radioActiveWrapped != null) {
            radioButton1.setImageDrawable(radioActiveWrapped)
        }
        demoModalItem1.text = getString(R.string.consent_one_thing_permission_option_1)
        demoModalItem1.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                consentFlowConfig.consentPermissionDemoRadioActiveTextColor
            )
        )

        radioButton2.setImageDrawable(AppCompatResources.getDrawable(requireContext(), R.drawable.radio_inactive))
        demoModalItem2.text = getString(R.string.consent_one_thing_permission_option_2)
        demoModalItem2.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                consentFlowConfig.consentPermissionDemoRadioInactiveTextColor
            )
        )

        radioButton3.setImageDrawable(AppCompatResources.getDrawable(requireContext(), R.drawable.radio_inactive))
        demoModalItem3.text = getString(R.string.consent_one_thing_permission_option_3)
        demoModalItem3.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                consentFlowConfig.consentPermissionDemoRadioInactiveTextColor
            )
        )

        radioButton4.setImageDrawable(AppCompatResources.getDrawable(requireContext(), R.drawable.radio_inactive))
        demoModalItem4.text = getString(R.string.consent_one_thing_permission_option_4)
        demoModalItem4.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                consentFlowConfig.consentPermissionDemoRadioInactiveTextColor
            )
        )

        body2TextView.text = consentFlowConfig.consentOneThingBodyText2
        body2TextView.setTextColor(ContextCompat.getColor(requireContext(), consentFlowConfig.consentBodyTextColor))

        (requireActivity() as ConsentFlowActivity).setNavActive(3, navViews)

        positiveButton.text = consentFlowConfig.consentOneThingPositiveButton
        positiveButton.setTextColor(ContextCompat.getColor(requireContext(), consentFlowConfig.consentPositiveTextColor))
        positiveButton.background =
            AppCompatResources.getDrawable(requireContext(), consentFlowConfig.consentPositiveButtonId)
        // Clicks are routed to private methods that log through the activity before acting.
        positiveButton.setOnClickListener {
            positiveButtonClick()
        }

        negativeButton.text = consentFlowConfig.consentOneThingNegativeButton
        negativeButton.setTextColor(ContextCompat.getColor(requireContext(), consentFlowConfig.consentNegativeTextColor))
        negativeButton.background =
            AppCompatResources.getDrawable(requireContext(), consentFlowConfig.consentNegativeButtonId)
        negativeButton.setOnClickListener {
            negativeButtonClick()
        }
    }

    /**
     * Logs the allowed event, shows the dialog, then logs that the dialog was viewed. show commits
     * asynchronously, so the second event is recorded before the dialog is actually on screen.
     */
    private fun positiveButtonClick() {
        Log.d(TAG, "Positive button click.")
        (requireActivity() as ConsentFlowActivity).logAction("enable_background_allowed")

        // Passing this makes the fragment the dialog's listener, and using childFragmentManager
        // ties the dialog to this fragment's lifecycle.
        ConsentFlowAlwaysDialog
            .getInstance(this, consentFlowConfig)
            .show(childFragmentManager, "ALWAYS_DIALOG")

        (requireActivity() as ConsentFlowActivity).logAction("enable_location_consent2_viewed")
    }

    /**
     * Skipping ends the whole workflow without any permission request.
     */
    private fun negativeButtonClick() {
        Log.d(TAG, "Negative button click.")
        (requireActivity() as ConsentFlowActivity).logAction("enable_background_skipped")

        (requireActivity() as ConsentFlowActivity).endWorkflow()
    }

    /**
     * Takes fractions of the parent's size, not pixels. The cast requires the wave's parent to be
     * a ConstraintLayout, otherwise it throws ClassCastException.
     */
    private fun changeImageAndWaveSize(height: Float, width: Float, drawableId: Int) {
        if (waveView != null) {
            val waveViewLayoutParams: ConstraintLayout.LayoutParams =
                waveView.layoutParams as ConstraintLayout.LayoutParams
            waveViewLayoutParams.matchConstraintPercentHeight = height
            waveViewLayoutParams.matchConstraintPercentWidth = width
            // Editing the layout params in place does not remeasure the view, so requestLayout is
            // needed for the new percentages to take effect.
            waveView.requestLayout()
            logoImage.setImageResource(drawableId)
        }
    }

    /**
     * Called by ConsentFlowAlwaysDialog when the user confirms. It logs the continue event and
     * then asks the activity to request background permission.
     */
    override fun alwaysPositiveClick() {
        (requireActivity() as ConsentFlowActivity).logAction("enable_location_consent2_continued")
        (requireActivity() as ConsentFlowActivity).requestBackgroundPermission()
    }

    companion object {
        /**
         * Used as the Log.d tag for both button clicks.
         */
        const val TAG = "CONSENT_FLOW_ALWAYS"

        /**
         * Puts the config in the arguments bundle rather than a constructor parameter, because the
         * system recreates fragments through the no-argument constructor and restores their
         * arguments.
         */
        fun getInstance(consentFlowConfig: ConsentFlowConfig) =
            ConsentFlowAlwaysFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("consentFlowConfig", consentFlowConfig)
                }
            }
    }
}
