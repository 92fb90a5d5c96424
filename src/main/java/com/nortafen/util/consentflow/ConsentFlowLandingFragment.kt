/*
 * Shows the first step of the consent flow, filled from a ConsentFlowConfig and ending in a button
 * that moves the host activity to the notification step. getInstance stores the config in the
 * arguments bundle, and onAttach reads it back. onCreateView then inflates the binding, copies its
 * views into fields in bindViews and applies the config in setConfigAndListeners, in that order.
 * The host activity must be a ConsentFlowActivity, since both the nav-dot update and the button
 * click cast to it.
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
import androidx.fragment.app.Fragment
import com.nortafen.util.R
import com.nortafen.util.databinding.FragmentConsentFlowLandingBinding
import com.nortafen.util.tools.WaveHelper
import com.nortafen.util.tools.WaveView

/**
 * The fragment responsible for handling the first step in the consent flow.
 */
internal class ConsentFlowLandingFragment : Fragment() {
    /**
     * Filled in onAttach from the "consentFlowConfig" argument that getInstance stores; every
     * text, colour and drawable applied later comes from it, so the fragment must be created
     * through getInstance before its view is made.
     */
    lateinit var consentFlowConfig: ConsentFlowConfig
    /**
     * Reassigned on each onCreateView, and bindViews copies its children into the fields below, so
     * those fields always refer to the most recently inflated view tree.
     */
    lateinit var binding: FragmentConsentFlowLandingBinding

    // Root view elements
    lateinit var background: ScrollView
    lateinit var contentBackground: ConstraintLayout
    lateinit var logoBackground: ConstraintLayout
    lateinit var logoImage: ImageView

    // Title text view
    lateinit var titleTextView: TextView

    // Body elements
    lateinit var body1ConstraintLayout: ConstraintLayout
    lateinit var body1ImageView: ImageView
    lateinit var body1TextView: TextView
    lateinit var body2ConstraintLayout: ConstraintLayout
    lateinit var body2ImageView: ImageView
    lateinit var body2TextView: TextView

    // Wave elements
    lateinit var waveView: WaveView
    /**
     * Built around waveView in bindViews; it is started only in the animated-logo branch of
     * setConfigAndListeners.
     */
    lateinit var waveHelper: WaveHelper

    // NavIndicator elements
    lateinit var navViews: ArrayList<ImageView>

    // Button element
    lateinit var positiveButton: Button

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // With no arguments or no entry under this key, the field stays unset and the first read
        // of it in setConfigAndListeners throws.
        arguments?.getParcelable<ConsentFlowConfig>("consentFlowConfig")?.let {
            consentFlowConfig = it
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentConsentFlowLandingBinding.inflate(inflater)

        // bindViews must run first, because setConfigAndListeners writes to the view fields that
        // bindViews fills.
        bindViews()
        setConfigAndListeners()

        return binding.root
    }

    private fun bindViews() {
        // Root view elements
        background = binding.background
        contentBackground = binding.contentBackground
        waveView = binding.wave
        logoImage = binding.logoImage
        logoBackground = binding.logoBackground

        // Title text view
        titleTextView = binding.titleTextView

        // Body elements
        body1ConstraintLayout = binding.body1ConstraintLayout
        body1ImageView = binding.body1ImageView
        body1TextView = binding.body1TextView
        body2ConstraintLayout = binding.body2ConstraintLayout
        body2ImageView = binding.body2ImageView
        body2TextView = binding.body2TextView

        // NavIndicator elements
        navViews = arrayListOf(
            binding.buttonLayout.consentNavIndicatorLayout.dot1ImageView,
            binding.buttonLayout.consentNavIndicatorLayout.dot2ImageView,
            binding.buttonLayout.consentNavIndicatorLayout.dot3ImageView,
            binding.buttonLayout.consentNavIndicatorLayout.dot4ImageView
        )

        // Button element
        positiveButton = binding.buttonLayout.positiveButton

        // Create animated wave
        waveHelper = WaveHelper(waveView)
    }

    private fun setConfigAndListeners() {
        // Root view elements
        background.background = AppCompatResources.getDrawable(requireContext(), consentFlowConfig.consentBackgroundId)
        contentBackground.background = AppCompatResources.getDrawable(
            requireContext(),
            consentFlowConfig.consentBackgroundId
        )
        // Two logo modes: the animated one shows the wave and a fixed word-mark drawable at a
        // reduced wave size, and the static one hides the wave and shows the config's own logo
        // drawable.
        if (consentFlowConfig.useAnimatedLogo) {
            // 0.2f and 0.75f give the wave 20% of the height and 75% of the width of the space its
            // constraints allow.
            changeImageAndWaveSize(0.2f, 0.75f, R.drawable.oom_words)
            waveView.visibility = View.VISIBLE
            waveView.shapeType = WaveView.ShapeType.SQUARE
            // The background resource id is resolved as a colour here, so it must name a colour
            // resource; the parsed "#00000000" is 0, a colour with zero alpha, so it is fully
            // transparent.
            waveView.setWaveColor(
                ContextCompat.getColor(requireContext(), consentFlowConfig.consentBackgroundId),
                Color.parseColor("#00000000")
            )
            waveHelper.start()
        } else {
            // INVISIBLE rather than GONE keeps the space the wave takes in the layout even though
            // nothing is drawn.
            waveView.visibility = View.INVISIBLE
            logoImage.setImageDrawable(AppCompatResources.getDrawable(requireContext(), consentFlowConfig.consentLogoId))
        }
        logoBackground.background = AppCompatResources.getDrawable(
            requireContext(),
            consentFlowConfig.consentLogoBackgroundId
        )

        // Title text view
        titleTextView.text = consentFlowConfig.consentLandingTitle
        // The config's colour fields are colour resource ids resolved through the context, not
        // ARGB values.
        titleTextView.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                consentFlowConfig.consentTitleTextColor
            )
        )

        // Body elements
        body1ConstraintLayout.background = AppCompatResources.getDrawable(
            requireContext(),
            consentFlowConfig.consentLandingBodyBackgroundId
        )
        body1ImageView.setImageDrawable(
            AppCompatResources.getDrawable(
                requireContext(),
                consentFlowConfig.consentLandingBodyImageId1
            )
        )
        body1TextView.text = consentFlowConfig.consentLandingBodyText1
        body1TextView.setTextColor(ContextCompat.getColor(requireContext(), consentFlowConfig.consentBodyTextColor))
        // Both body blocks share one background drawable, but each has its own image and text.
        body2ConstraintLayout.background = AppCompatResources.getDrawable(
            requireContext(),
            consentFlowConfig.consentLandingBodyBackgroundId
        )
        body2ImageView.setImageDrawable(
            AppCompatResources.getDrawable(
                requireContext(),
                consentFlowConfig.consentLandingBodyImageId2
            )
        )
        body2TextView.text = consentFlowConfig.consentLandingBodyText2
        body2TextView.setTextColor(ContextCompat.getColor(requireContext(), consentFlowConfig.consentBodyTextColor))

        // NavIndicator
        (requireActivity() as ConsentFlowActivity).setNavActive(0, navViews)

        // Button element
        positiveButton.text = consentFlowConfig.consentLandingPositiveButton
        positiveButton.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                consentFlowConfig.consentPositiveTextColor
            )
        )
        positiveButton.background = AppCompatResources.getDrawable(
            requireContext(),
            consentFlowConfig.consentPositiveButtonId
        )
        // A click goes through positiveButtonClick, which asks the host activity to replace this
        // step with the notification step.
        positiveButton.setOnClickListener { positiveButtonClick() }
    }

    /**
     * Changes the wave size and the logo image.
     *
     * @param percentHeight the height percentage used to change the wave size
     * @param percentWidth the width percentage used to change the wave size
     * @param imageResId the image res id used to change the default image
     */
    private fun changeImageAndWaveSize(percentHeight: Float, percentWidth: Float, imageResId: Int) {
        waveView?.let {

            // The cast requires the wave's parent to be a ConstraintLayout; the percent fields
            // only affect a dimension set to match-constraint (0dp).
            val waveLayoutParams = it.layoutParams as ConstraintLayout.LayoutParams
            waveLayoutParams.matchConstraintPercentHeight = percentHeight
            waveLayoutParams.matchConstraintPercentWidth = percentWidth
            // Changing the existing params object in place does not schedule a new layout pass, so
            // one is requested explicitly.
            it.requestLayout()

            logoImage.setImageResource(imageResId)
        }
    }

    /**
     * Listener for when the user clicks the button that goes to the notification step.
     */
    private fun positiveButtonClick() {
        Log.d(TAG, "Positive button click.")
        (requireActivity() as ConsentFlowActivity).setNotificationFragment()
    }

    companion object {
        /**
         * Used as the log tag in positiveButtonClick.
         */
        const val TAG = "CONSENT_FLOW_LANDING"

        /**
         * The way to grab an instance of this class.
         *
         * @param consentFlowConfig the parcelable data class to receive data to be used for the fragment
         */
        fun getInstance(consentFlowConfig: ConsentFlowConfig): ConsentFlowLandingFragment {
            return ConsentFlowLandingFragment().also {
                // The config goes into the arguments bundle rather than straight into a field, so
                // the system keeps it when it recreates the fragment and onAttach can read it
                // back.
                val bundle = Bundle()
                // This key must match the one onAttach reads.
                bundle.putParcelable("consentFlowConfig", consentFlowConfig)
                it.setArguments(bundle)
            }
        }
    }
}
