/*
 * Shows the push-notification step of a consent flow, styled entirely from a ConsentFlowConfig
 * passed in the fragment arguments. getInstance stores the config in a Bundle. onAttach reads it
 * back. onCreateView then inflates the binding, caches its views in bindViews and applies the
 * config's colours, drawables, texts and click handlers. Both buttons hand control to the host
 * ConsentFlowActivity, which must be the hosting activity: either log an action and request the
 * notification permission, or log a skip and move to the location fragment.
 */
package com.nortafen.util.consentflow

import android.content.Context
import android.graphics.Color
import android.os.Bundle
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
import com.nortafen.util.databinding.FragmentConsentFlowNotificationBinding
import com.nortafen.util.tools.WaveHelper
import com.nortafen.util.tools.WaveView

class ConsentFlowNotificationFragment : Fragment() {

    lateinit var background: ScrollView
    lateinit var contentBackground: ConstraintLayout
    lateinit var waveView: WaveView
    lateinit var logoImage: ImageView
    lateinit var logoBackground: ConstraintLayout
    lateinit var titleTextView: TextView
    lateinit var bodyConstraintLayout: ConstraintLayout
    lateinit var bodyImageView: ImageView
    lateinit var bodyTextView: TextView
    lateinit var navViews: ArrayList<ImageView>
    lateinit var positiveButton: Button
    lateinit var negativeButton: Button
    
    /**
     * Assigned only in onAttach, and only when the arguments hold a non-null parcelable under
     * "consentFlowConfig". Without one, the first read in setConfigAndListeners throws
     * UninitializedPropertyAccessException.
     */
    lateinit var consentFlowConfig: ConsentFlowConfig

    /**
     * Built in bindViews around waveView, but started only when the config asks for the animated
     * logo.
     */
    lateinit var waveHelper: WaveHelper

    lateinit var binding: FragmentConsentFlowNotificationBinding

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The key here must match the one written in getInstance, or the config stays unset.
        arguments?.also { bundle ->
            bundle.getParcelable<ConsentFlowConfig>("consentFlowConfig")?.let {
                consentFlowConfig = it
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without a parent container; the returned root is attached by the fragment
        // manager.
        binding = FragmentConsentFlowNotificationBinding.inflate(inflater)
        // bindViews must run first, because setConfigAndListeners reads every lateinit view field
        // it assigns.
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
        bodyImageView = binding.bodyImageView
        bodyTextView = binding.bodyTextView
        // A fresh list on each view creation, holding the four indicator dots in order dot1 to
        // dot4. It is handed to the activity's setNavActive.
        navViews = ArrayList()
        navViews.add(binding.buttonLayout.consentNavIndicatorLayout.dot1ImageView)
        navViews.add(binding.buttonLayout.consentNavIndicatorLayout.dot2ImageView)
        navViews.add(binding.buttonLayout.consentNavIndicatorLayout.dot3ImageView)
        navViews.add(binding.buttonLayout.consentNavIndicatorLayout.dot4ImageView)
        positiveButton = binding.buttonLayout.positiveButton
        negativeButton = binding.buttonLayout.negativeButton

        waveHelper = WaveHelper(waveView)
    }

    private fun setConfigAndListeners() {
        background.background = AppCompatResources.getDrawable(requireContext(), consentFlowConfig.consentBackgroundId)
        contentBackground.background = AppCompatResources.getDrawable(requireContext(), consentFlowConfig.consentBackgroundId)
        background.background = AppCompatResources.getDrawable(requireContext(), consentFlowConfig.consentBackgroundId)
        contentBackground.background = AppCompatResources.getDrawable(requireContext(), consentFlowConfig.consentBackgroundId)
        // Animated logo: the wave and logo area are resized, the logo gets the fixed oom_words
        // drawable, and the wave is shown as a square tinted from consentBackgroundId.
        if(consentFlowConfig.useAnimatedLogo) {
            changeImageAndWaveSize(0.2f, 0.75f, R.drawable.oom_words)
            waveView.visibility = View.VISIBLE
            waveView.setShapeType(WaveView.ShapeType.SQUARE)
            waveView.setWaveColor(
                ContextCompat.getColor(requireContext(), consentFlowConfig.consentBackgroundId),
                Color.parseColor("#00000000")
            )
            // Starts the wave animation through the helper wrapping waveView.
            waveHelper.start()
        } else {
            // INVISIBLE keeps the wave's layout space, so the surrounding constraints still
            // resolve against it.
            waveView.visibility = View.INVISIBLE
        }
        // The config's logo is applied only in the static case, so it never overwrites the
        // oom_words image set above.
        if (!consentFlowConfig.useAnimatedLogo) {
            logoImage.setImageDrawable(AppCompatResources.getDrawable(requireContext(), consentFlowConfig.consentLogoId))
        }
        logoBackground.background = AppCompatResources.getDrawable(requireContext(), consentFlowConfig.consentLogoBackgroundId)
        titleTextView.text = consentFlowConfig.consentPushTitle
        titleTextView.setTextColor(ContextCompat.getColor(requireContext(), consentFlowConfig.consentTitleTextColor))
        bodyConstraintLayout.background = AppCompatResources.getDrawable(requireContext(), consentFlowConfig.consentPushBodyBackgroundId)
        bodyImageView.setImageDrawable(AppCompatResources.getDrawable(requireContext(), consentFlowConfig.consentPushBodyImageId))
        bodyTextView.text = consentFlowConfig.consentPushBodyText
        bodyTextView.setTextColor(ContextCompat.getColor(requireContext(), consentFlowConfig.consentBodyTextColor))
        (requireActivity() as ConsentFlowActivity).setNavActive(1, navViews)
        positiveButton.text = consentFlowConfig.consentPushPositiveButton
        positiveButton.setTextColor(ContextCompat.getColor(requireContext(), consentFlowConfig.consentPositiveTextColor))
        positiveButton.background = AppCompatResources.getDrawable(requireContext(), consentFlowConfig.consentPositiveButtonId)
        // Each click handler looks up requireActivity() when it fires, not when it is set, so it
        // uses the activity current at click time.
        positiveButton.setOnClickListener { positiveButtonClick() }
        negativeButton.text = consentFlowConfig.consentPushNegativeButton
        negativeButton.setTextColor(ContextCompat.getColor(requireContext(), consentFlowConfig.consentNegativeTextColor))
        negativeButton.background = AppCompatResources.getDrawable(requireContext(), consentFlowConfig.consentNegativeButtonId)
        negativeButton.setOnClickListener { negativeButtonClick() }
    }

    /**
     * Accept path: logs "enable_push_allowed", then asks the activity to request the notification
     * permission.
     */
    private fun positiveButtonClick() {
        (requireActivity() as ConsentFlowActivity).logAction("enable_push_allowed")
        (requireActivity() as ConsentFlowActivity).requestNotificationPermission()
    }

    /**
     * Skip path: logs "enable_push_skipped" and moves straight to the location fragment without
     * requesting anything.
     */
    private fun negativeButtonClick() {
        (requireActivity() as ConsentFlowActivity).logAction("enable_push_skipped")
        (requireActivity() as ConsentFlowActivity).setLocationFragment()
    }

    /**
     * Sets the wave's size as fractions of its ConstraintLayout parent and swaps the logo image.
     * For example, 0.2f and 0.75f give 20% of the parent's height and 75% of its width.
     */
    private fun changeImageAndWaveSize(matchConstraintHeight: Float, matchConstraintWidth: Float, imageResId: Int) {
        // Set the height percentage of the wave view and the logo image
        if (waveView != null) {
            // Assumes the wave's parent is a ConstraintLayout; other layout params would throw
            // ClassCastException here.
            var layoutParams = waveView.layoutParams as ConstraintLayout.LayoutParams

            layoutParams.matchConstraintPercentHeight = matchConstraintHeight
            layoutParams.matchConstraintPercentWidth = matchConstraintWidth
            // Changing the percent fields alone does not resize the view; requestLayout makes the
            // new fractions take effect.
            waveView.requestLayout() // Request layout update
            logoImage.setImageResource(imageResId)
        }
    }

    companion object {
        const val TAG = "CONSENT_FLOW_NOTIFICATION"
        /**
         * Preferred way to create this fragment: it puts the config into the arguments, so
         * onAttach can read it back after the fragment is recreated.
         */
        fun getInstance(consentFlowConfig: ConsentFlowConfig): ConsentFlowNotificationFragment {
            return ConsentFlowNotificationFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("consentFlowConfig", consentFlowConfig)
                }
            }
        }
    }
}
