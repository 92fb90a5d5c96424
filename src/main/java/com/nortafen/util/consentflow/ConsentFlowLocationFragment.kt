/*
 * Shows the location step of a consent flow as a Fragment whose text, colours and drawables all
 * come from a ConsentFlowConfig carried in its arguments. getInstance puts the config into the
 * arguments bundle, and onAttach reads it back. onCreateView inflates the binding, caches views in
 * bindViews, then applies the config and click handlers in setConfigAndListeners. The positive
 * button shows a ConsentFlowLocationDialog with this fragment as its listener, and the dialog's
 * onPositive callback asks the host activity to request location permission; the negative button
 * ends the workflow. Each handler casts the host to ConsentFlowActivity, so the fragment must be
 * hosted by that activity.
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
import com.nortafen.util.databinding.FragmentConsentFlowLocationBinding
import com.nortafen.util.tools.WaveHelper
import com.nortafen.util.tools.WaveView

/**
 * Implements LocationDialogListener so the dialog it opens can call back into onPositive.
 */
class ConsentFlowLocationFragment : Fragment(), ConsentFlowLocationDialog.LocationDialogListener {

    lateinit var binding: FragmentConsentFlowLocationBinding
    lateinit var background: ScrollView
    lateinit var contentBackground: ConstraintLayout
    lateinit var logoBackground: ConstraintLayout
    lateinit var waveView: WaveView
    lateinit var logoImage: ImageView
    lateinit var titleTextView: TextView
    lateinit var bodyConstraintLayout: ConstraintLayout
    lateinit var body1TextView: TextView
    lateinit var demoModalConstraintLayout: ConstraintLayout
    lateinit var demoModalItem1: TextView
    lateinit var demoModalItem2: TextView
    lateinit var demoModalItem3: TextView
    lateinit var body2TextView: TextView
    lateinit var navViews: ArrayList<ImageView>
    lateinit var positiveButton: Button
    lateinit var negativeButton: Button
    lateinit var whiteMask: View
    lateinit var waveHelper: WaveHelper

    /**
     * Set only in onAttach, and only when the arguments hold a config; a fragment created without
     * getInstance leaves it unset, and setConfigAndListeners then throws
     * UninitializedPropertyAccessException on first access.
     */
    lateinit var consentFlowConfig: ConsentFlowConfig

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The key must match the one written in getInstance.
        val config = arguments?.getParcelable<ConsentFlowConfig>("consentFlowConfig")
        if (config != null) consentFlowConfig = config
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        binding = FragmentConsentFlowLocationBinding.inflate(inflater)

        // bindViews must run first because setConfigAndListeners reads the lateinit view fields it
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
        demoModalItem1 = binding.demoModalItem1
        demoModalItem2 = binding.demoModalItem2
        demoModalItem3 = binding.demoModalItem3
        body2TextView = binding.body2TextView
        // The list order fixes the indices given to setNavActive, so index 0 is dot1 and index 3
        // is dot4.
        navViews = arrayListOf(
            binding.buttonLayout.consentNavIndicatorLayout.dot1ImageView,
            binding.buttonLayout.consentNavIndicatorLayout.dot2ImageView,
            binding.buttonLayout.consentNavIndicatorLayout.dot3ImageView,
            binding.buttonLayout.consentNavIndicatorLayout.dot4ImageView)
        positiveButton = binding.buttonLayout.positiveButton
        negativeButton = binding.buttonLayout.negativeButton
        whiteMask = binding.whiteMask

        // Created on every view creation, but started only on the animated-logo branch below.
        waveHelper = WaveHelper(waveView)
    }

    private fun setConfigAndListeners() {
        // The same drawable id is applied to both the scroll view and the content layout, so they
        // render the same background.
        background.background =
            AppCompatResources.getDrawable(requireContext(),
                consentFlowConfig.consentBackgroundId)

        contentBackground.background =
            AppCompatResources.getDrawable(requireContext(),
                consentFlowConfig.consentBackgroundId)

        // The animated branch replaces the logo with R.drawable.oom_words and shows the wave; the
        // other branch hides the wave with INVISIBLE, which keeps its layout space, and shows the
        // configured logo instead.
        if (consentFlowConfig.useAnimatedLogo) {
            // Sets the wave's height to 20% of its constraint height and its width to 75%.
            changeImageAndWaveSize(.20f, .75f, R.drawable.oom_words)

            waveView.visibility = View.VISIBLE
            waveView.setShapeType(WaveView.ShapeType.SQUARE)
            // The second colour has zero alpha in ARGB, so that layer of the wave is transparent.
            waveView.setWaveColor(ContextCompat.getColor(requireContext(),
                consentFlowConfig.consentBackgroundId), Color.parseColor("#00000000"))

            waveHelper.start()
        } else {
            waveView.visibility = View.INVISIBLE
            logoImage.setImageDrawable(AppCompatResources.getDrawable(requireContext(),
                consentFlowConfig.consentLogoId))
        }

        logoBackground.background = AppCompatResources.getDrawable(requireContext(),
            consentFlowConfig.consentLogoBackgroundId)

        titleTextView.text = consentFlowConfig.consentLocationTitle
        titleTextView.setTextColor(ContextCompat.getColor(requireContext(),
            consentFlowConfig.consentTitleTextColor))

        bodyConstraintLayout.background = AppCompatResources.getDrawable(requireContext(),
            consentFlowConfig.consentLocationBodyBackgroundId)

        body1TextView.text = consentFlowConfig.consentLocationBodyText1
        body1TextView.setTextColor(ContextCompat.getColor(requireContext(),
            consentFlowConfig.consentBodyTextColor))

        demoModalConstraintLayout.background = AppCompatResources.getDrawable(requireContext(),
            consentFlowConfig.consentPermissionDemoId)

        // Only the first option gets the active text colour; options two and three share the
        // inactive colour.
        demoModalItem1.text = getString(R.string.consent_location_permission_option_1)
        demoModalItem1.setTextColor(ContextCompat.getColor(requireContext(),
            consentFlowConfig.consentPermissionDemoActiveTextColor))

        demoModalItem2.text = getString(R.string.consent_location_permission_option_2)
        demoModalItem2.setTextColor(ContextCompat.getColor(requireContext(),
            consentFlowConfig.consentPermissionDemoInactiveTextColor))

        demoModalItem3.text = getString(R.string.consent_location_permission_option_3)
        demoModalItem3.setTextColor(ContextCompat.getColor(requireContext(),
            consentFlowConfig.consentPermissionDemoInactiveTextColor))

        body2TextView.text = consentFlowConfig.consentLocationBodyText2
        body2TextView.setTextColor(ContextCompat.getColor(requireContext(),
            consentFlowConfig.consentBodyTextColor))

        // This screen is the third step of the flow
        (requireActivity() as ConsentFlowActivity).setNavActive(2, navViews)

        positiveButton.text = consentFlowConfig.consentLocationPositiveButton
        positiveButton.setTextColor(ContextCompat.getColor(requireContext(),
            consentFlowConfig.consentPositiveTextColor))

        positiveButton.background =
            AppCompatResources.getDrawable(requireContext(),
                consentFlowConfig.consentPositiveButtonId)

        positiveButton.setOnClickListener { positiveButtonClick() }

        negativeButton.text = consentFlowConfig.consentLocationNegativeButton
        negativeButton.setTextColor(ContextCompat.getColor(requireContext(),
            consentFlowConfig.consentNegativeTextColor))

        negativeButton.background =
            AppCompatResources.getDrawable(requireContext(),
                consentFlowConfig.consentNegativeButtonId)

        negativeButton.setOnClickListener { negativeButtonClick() }
    }

    /**
     * Logs the allowed event, opens the explanation dialog, then logs that the dialog was viewed.
     */
    private fun positiveButtonClick() {
        (requireActivity() as ConsentFlowActivity).logAction("enable_location_allowed")

        // Passing this registers the fragment as the dialog's listener, which is how onPositive is
        // reached.
        val locationDialog = ConsentFlowLocationDialog.getInstance(this, consentFlowConfig)

        // Showing through childFragmentManager attaches the dialog to this fragment's lifecycle
        // under the tag LOCATION_DIALOG.
        locationDialog.show(childFragmentManager, "LOCATION_DIALOG")

        (requireActivity() as ConsentFlowActivity).logAction("enable_location_consent1_viewed")
    }

    /**
     * Skipping logs the event before ending the workflow, so the log call runs while the host
     * activity is still available.
     */
    private fun negativeButtonClick() {
        Log.d(TAG, "Negative button click.")

        (requireActivity() as ConsentFlowActivity).logAction("enable_location_skipped")
        (requireActivity() as ConsentFlowActivity).endWorkflow()
    }

    /**
     * Sets the wave's size as fractions of its constraint area: height .20f and width .75f make it
     * 20% as tall and 75% as wide as that area. The image is set here too, so the animated logo
     * drawable and the wave size are applied together.
     */
    private fun changeImageAndWaveSize(height: Float, width: Float, imageId: Int) {
        if (waveView != null) {
            val lp = waveView.layoutParams as ConstraintLayout.LayoutParams

            lp.matchConstraintPercentHeight = height
            lp.matchConstraintPercentWidth = width

            // requestLayout is needed because changing the layout params object in place does not
            // trigger a new layout pass by itself.
            waveView.requestLayout()

            logoImage.setImageResource(imageId)
        }
    }

    /**
     * Called by ConsentFlowLocationDialog when the user continues; logs that step, then hands off
     * to the host activity to request the runtime location permission.
     */
    override fun onPositive() {
        (requireActivity() as ConsentFlowActivity).logAction("enable_location_consent1_continued")

        (requireActivity() as ConsentFlowActivity).requestLocationPermission()
    }

    companion object {
        /**
         * Tag used for this fragment's debug log output.
         */
        const val TAG = "CONSENT_FLOW_LOCATION"

        /**
         * Builds the fragment with its config in the arguments bundle. Arguments survive fragment
         * recreation, so onAttach can restore the config from them.
         */
        fun getInstance(consentFlowConfig: ConsentFlowConfig): ConsentFlowLocationFragment {
            val fragment = ConsentFlowLocationFragment()

            val args = Bundle()
            args.putParcelable("consentFlowConfig", consentFlowConfig)

            fragment.arguments = args

            return fragment
        }
    }
}
