/*
 * Shows a permission screen with a power gauge and one switch per permission. The gauge fills by
 * how many of location, background location and, on API 33 and up, notifications are granted.
 * getInstance stores a PermissionsPromptsConfig in the arguments and onAttach reads it back.
 * onCreateView binds views and wires listeners and colors, and each onResume re-reads the real
 * permission state into the switches and the gauge. Switch taps open an ExplanationDialog whose
 * buttons request a permission or open app settings, and onPermissionResult decides what follows
 * each result. At 100% showDone animates and gives doneListener, which finishes the activity, to a
 * Timer with the configured delay.
 */
package com.nortafen.util.permissionprompts

import android.Manifest
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.NotificationManagerCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.google.android.material.switchmaterial.SwitchMaterial
import com.nortafen.util.R
import com.nortafen.util.databinding.FragmentPermissionsPromptsProgressBinding
import com.nortafen.util.dialog.ExplanationDialog
import com.nortafen.util.permissions.PermissionsHelper
import com.nortafen.util.tools.ImageHelper
import com.nortafen.util.tools.Timer
import com.nortafen.util.tools.WaveHelper
import com.nortafen.util.tools.WaveView

/**
 * The hosting activity must be a PermissionsPromptsActivity, because the listeners cast activity
 * to it for analytics, settings and web views; other paths cast it to AppCompatActivity, and any
 * other host fails with ClassCastException on the first such tap or refresh.
 */
internal class PermissionsPromptsProgressFragment:Fragment() {
    /**
     * Set when a location result is a denial while showRationale still reports true for fine or
     * coarse location. The next denial that reports false then only clears the flag and returns
     * early, so app settings are not opened and onResume is not called.
     */
    private var userDeniedLocation: Boolean = false
    /**
     * Same role as userDeniedLocation for POST_NOTIFICATIONS results: set on a denial that still
     * has a rationale, and consumed by the next result without a rationale.
     */
    private var userDeniedNotification: Boolean = false
    /**
     * Shows the optional configured background drawable; layout below gets the configured
     * background color.
     */
    lateinit var background: ImageView
    lateinit var layout: ConstraintLayout

    //header
    lateinit var promptsHeader: TextView

    //power
    lateinit var powerLayout: ConstraintLayout
    /**
     * Progress is set only by calculatePercentage, in steps of 25 from 0 to 100.
     */
    lateinit var circularProgressIndicator: CircularProgressIndicator
    lateinit var powerPercentage: TextView
    lateinit var powerTitle: TextView

    //switch
    lateinit var notificationSwitch: SwitchMaterial
    /**
     * Clicks are handled on this overlay view, not on the switch. The switch's checked state
     * changes only through setChecked here and through the resync in onResume.
     */
    lateinit var notificationSwitchClickbox: View
    lateinit var notificationExplanation: TextView
    /**
     * Checked means PermissionsHelper.isLocationEnabled reported true at the last resync, or a tap
     * has just checked it optimistically.
     */
    lateinit var locationSwitch: SwitchMaterial
    lateinit var locationSwitchClickbox: View
    lateinit var locationExplanation: TextView

    //footer
    lateinit var privacyPolicy: TextView
    /**
     * Visible only together with the privacy policy and terms links.
     */
    lateinit var seperator: TextView
    lateinit var termsOfUse: TextView
    /**
     * Finishes the activity at once, without the delay that showDone applies.
     */
    lateinit var doneCorner:TextView

    //animation
    lateinit var waveView: WaveView
    /**
     * Created in bindObjects. It starts in onResume, and also in setTextAndListeners when the
     * animated logo is on; onPause cancels it, and showDone calls finishAnimation on it.
     */
    lateinit var waveHelper: WaveHelper
    lateinit var logoImage: ImageView
    /**
     * Faded to full opacity by showDone when the animated logo is used.
     */
    lateinit var whiteMask:View

    /**
     * Assigned in setDoneListener during onCreateView. showDone reads it, so showDone must not run
     * before onCreateView has returned.
     */
    private lateinit var doneListener:()->Unit

    /**
     * Set when background location has just been requested. A later location denial with no
     * rationale then clears this flag instead of sending the user to app settings.
     */
    private var requestedBackground = false

    /**
     * Filled in onAttach from the arguments. Every setup method reads it, so a fragment created
     * without the argument throws UninitializedPropertyAccessException in onCreateView.
     */
    lateinit var permissionsPromptsConfig: PermissionsPromptsConfig

    lateinit var binding:FragmentPermissionsPromptsProgressBinding

    companion object {
        /**
         * Bundle key shared by getInstance and onAttach.
         */
        const val PERMISSIONS_PROMPTS_CONFIG = "permissionsPromptsConfig"
        private const val TAG = "PERMISSIONS_PROMPTS"
        /**
         * The _INT values are step counts returned by calculatePercentage, not percentages. Each
         * step is a quarter of the gauge and pairs with the label text that follows it, for
         * example 3 with "75%".
         */
        private const val POWER_0_INT = 0
        private const val POWER_0 = "0%"
        private const val POWER_25_INT = 1
        private const val POWER_25 = "25%"
        private const val POWER_50_INT = 2
        private const val POWER_50 = "50%"
        private const val POWER_75_INT = 3
        private const val POWER_75 = "75%"
        private const val POWER_100_INT = 4
        private const val POWER_100 = "100%"
        /**
         * Builds the fragment with the config as a Parcelable argument, so the config is there
         * again when the system recreates the fragment from its arguments.
         */
        fun getInstance(permissionsPromptsConfig: PermissionsPromptsConfig):PermissionsPromptsProgressFragment{
            val fragment = PermissionsPromptsProgressFragment()
            val bundle = Bundle()
            bundle.putParcelable(PERMISSIONS_PROMPTS_CONFIG,permissionsPromptsConfig)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Reads the config before onCreateView needs it. If the bundle or the parcel is missing, the
     * lateinit field stays unset.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let { bundle->
            bundle.getParcelable<PermissionsPromptsConfig>(PERMISSIONS_PROMPTS_CONFIG)?.let {
                permissionsPromptsConfig = it
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        binding = FragmentPermissionsPromptsProgressBinding.inflate(inflater)
        // The order matters. bindObjects must fill the lateinit view fields before the listener
        // and color setup use them. setDoneListener must run before the first onResume can reach
        // showDone.
        bindObjects()
        setTextAndListeners()
        setColors()
        setDoneListener()
        return binding.root
    }

    /**
     * Stops the wave animation while the screen is not in front; onResume starts it again.
     */
    override fun onPause() {
        super.onPause()
        waveHelper.cancel()
    }

    /**
     * Copies binding views into the fields and creates the WaveHelper for the wave view, so
     * waveHelper exists before the first onResume or onPause.
     */
    private fun bindObjects(){
        background = binding.background
        doneCorner = binding.doneCorner
        logoImage = binding.logoImage
        waveView = binding.wave
        waveHelper = WaveHelper(waveView)
        powerLayout = binding.powerLayout
        layout = binding.layout_2
        promptsHeader = binding.promptsHeader
        circularProgressIndicator = binding.circularProgressIndicator
        powerPercentage = binding.powerPercentage
        powerTitle = binding.powerTitle
        notificationSwitch = binding.notificationSwitch
        notificationSwitchClickbox = binding.notificationSwitchClickbox
        notificationExplanation = binding.notificationExplanation
        locationSwitch = binding.locationSwitch
        locationSwitchClickbox = binding.locationSwitchClickbox
        locationExplanation = binding.locationExplanation
        privacyPolicy = binding.privacyPolicy
        seperator = binding.seperator
        termsOfUse = binding.termsOfUse
        whiteMask = binding.whiteMask
    }


    /**
     * Applies config text, images and visibility, and installs every click listener. The switch
     * listeners only start requests or dialogs; switch state is settled later by onResume and
     * onPermissionResult.
     */
    private fun setTextAndListeners(){
        doneCorner.setOnClickListener { activity?.finish() }
        // A configured logo filename replaces the layout's logo image. The animated-logo branch
        // below overwrites it again when useAnimatedLogo is true.
        permissionsPromptsConfig.promptsTitleDrawableFilename?.let {
            logoImage.setImageDrawable(ImageHelper.retrieveImage(activity as Activity, it))
            background.adjustViewBounds = true
        }
        if(permissionsPromptsConfig.useAnimatedLogo){
            // Sizes the wave to 25% of its constrained height and 75% of its constrained width,
            // then sets the animated logo image.
            changeImageAndWaveSize(0.25f, 0.75f, R.drawable.oom_words)
            waveView.visibility = View.VISIBLE
            logoImage.setImageDrawable(resources.getDrawable(R.drawable.oom_words, resources.newTheme()))
            waveView.shapeType = WaveView.ShapeType.SQUARE
            // The wave takes the configured background color, so it blends with the layout color
            // that setColors applies.
            waveView.setWaveColor(
                permissionsPromptsConfig.permissionsPromptsOverrideColorConfig.backgroundColor,
                Color.parseColor("#00000000")
            )
            waveHelper.start()
        }
        else{
            waveView.visibility = View.GONE
        }
        // With no filename, the background view keeps whatever image the layout gives it. With a
        // filename, CENTER_CROP fills the view and crops any overflow.
        if(permissionsPromptsConfig.backgroundDrawableFilename != null){
            permissionsPromptsConfig.backgroundDrawableFilename?.let {
                background.setImageDrawable(ImageHelper.retrieveImage(activity as Activity, it))
                background.adjustViewBounds = true
                background.scaleType = ImageView.ScaleType.CENTER_CROP
            }

        }
        promptsHeader.text = permissionsPromptsConfig.promptsHeader
        powerTitle.text = resources.getString(R.string.power_label)

        // The notification switch exists only on API 33 and up. Below that, its views are hidden
        // and no listener is set, and calculatePercentage gives notifications no weight.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            notificationSwitchClickbox.setOnClickListener { view ->
                (activity as PermissionsPromptsActivity).analyticsListener.onEvent("permission_tap_push",Bundle())
                // A tap on an already checked switch does nothing beyond the analytics event. An
                // unchecked switch is checked at once, before the user decides; onResume later
                // puts back the real state if the permission was not granted.
                if (!notificationSwitch.isChecked) {
                    notificationSwitch.setChecked(!notificationSwitch.isChecked)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // When showRationale reports true, the dialog's positive button opens app
                        // settings. When it reports false, the positive button requests the
                        // permission directly.
                        if (PermissionsHelper.showRationale(Manifest.permission.POST_NOTIFICATIONS, (activity as PermissionsPromptsActivity))) {
                            context?.let {context->
                                activity?.let { activity ->
                                    if(permissionsPromptsConfig.notificationPromptShowTitle){
                                        // The titled and untitled dialogs take the same texts and
                                        // callbacks, apart from the title. The negative button
                                        // calls onResume, which resyncs the switch and undoes the
                                        // optimistic check.
                                        ExplanationDialog.makeDialog(
                                            context,
                                            binding.root,
                                            permissionsPromptsConfig.notificationPromptShow,
                                            permissionsPromptsConfig.notificationPromptTitle,
                                            permissionsPromptsConfig.notificationPromptExplanation,
                                            permissionsPromptsConfig.notificationPromptPositiveText,
                                            permissionsPromptsConfig.notificationPromptNegativeText,
                                            permissionsPromptsConfig.permissionsPromptsOverrideColorConfig.switchColor,
                                            { _, _ ->
                                                PermissionsHelper.openAppSettings((getActivity() as PermissionsPromptsActivity)) },
                                            { _, _ ->
                                                this@PermissionsPromptsProgressFragment.onResume()
                                            }
                                        )
                                    }
                                    else{
                                        ExplanationDialog.makeDialogNoTitle(
                                            context,
                                            binding.root,
                                            permissionsPromptsConfig.notificationPromptShow,
                                            permissionsPromptsConfig.notificationPromptExplanation,
                                            permissionsPromptsConfig.notificationPromptPositiveText,
                                            permissionsPromptsConfig.notificationPromptNegativeText,
                                            permissionsPromptsConfig.permissionsPromptsOverrideColorConfig.switchColor,
                                            { _, _ ->
                                                PermissionsHelper.openAppSettings((getActivity() as PermissionsPromptsActivity)) },
                                            { _, _ ->
                                                this@PermissionsPromptsProgressFragment.onResume()
                                            }
                                        )
                                    }
                                }
                            }
                        } else {
                            // No rationale for notifications, so the positive button asks for
                            // POST_NOTIFICATIONS through PermissionsHelper instead of opening
                            // settings.
                            context?.let {context->
                                activity?.let { activity ->
                                    if(permissionsPromptsConfig.notificationPromptShowTitle) {
                                        ExplanationDialog.makeDialog(
                                            context,
                                            binding.root,
                                            permissionsPromptsConfig.notificationPromptShow,
                                            permissionsPromptsConfig.notificationPromptTitle,
                                            permissionsPromptsConfig.notificationPromptExplanation,
                                            permissionsPromptsConfig.notificationPromptPositiveText,
                                            permissionsPromptsConfig.notificationPromptNegativeText,
                                            permissionsPromptsConfig.permissionsPromptsOverrideColorConfig.switchColor,
                                            { _, _ ->
                                                PermissionsHelper.requestNotificationPermission(activity as AppCompatActivity)
                                            },
                                            { _, _ ->
                                                this@PermissionsPromptsProgressFragment.onResume()
                                            }
                                        )
                                    }
                                    else{
                                        ExplanationDialog.makeDialogNoTitle(
                                            context,
                                            binding.root,
                                            permissionsPromptsConfig.notificationPromptShow,
                                            permissionsPromptsConfig.notificationPromptExplanation,
                                            permissionsPromptsConfig.notificationPromptPositiveText,
                                            permissionsPromptsConfig.notificationPromptNegativeText,
                                            permissionsPromptsConfig.permissionsPromptsOverrideColorConfig.switchColor,
                                            { _, _ ->
                                                PermissionsHelper.requestNotificationPermission(activity as AppCompatActivity)
                                            },
                                            { _, _ ->
                                                this@PermissionsPromptsProgressFragment.onResume()
                                            }
                                        )
                                    }

                                }
                            }
                        }
                    } else {
                        context?.let {context->
                            activity?.let { activity->
                                if(permissionsPromptsConfig.notificationPromptShowTitle) {
                                    ExplanationDialog.makeDialog(
                                        context,
                                        binding.root,
                                        permissionsPromptsConfig.notificationPromptShow,
                                        permissionsPromptsConfig.notificationPromptTitle,
                                        permissionsPromptsConfig.notificationPromptExplanation,
                                        permissionsPromptsConfig.notificationPromptPositiveText,
                                        permissionsPromptsConfig.notificationPromptNegativeText,
                                        permissionsPromptsConfig.permissionsPromptsOverrideColorConfig.switchColor,
                                        { _, _ ->
                                            PermissionsHelper.openAppSettings((getActivity() as PermissionsPromptsActivity)) },
                                        { _, _ ->
                                            this@PermissionsPromptsProgressFragment.onResume()
                                        }
                                    )
                                }
                                else{
                                    ExplanationDialog.makeDialogNoTitle(
                                        context,
                                        binding.root,
                                        permissionsPromptsConfig.notificationPromptShow,
                                        permissionsPromptsConfig.notificationPromptTitle,
                                        permissionsPromptsConfig.notificationPromptPositiveText,
                                        permissionsPromptsConfig.notificationPromptNegativeText,
                                        permissionsPromptsConfig.permissionsPromptsOverrideColorConfig.switchColor,
                                        { _, _ ->
                                            PermissionsHelper.openAppSettings((getActivity() as PermissionsPromptsActivity)) },
                                        { _, _ ->
                                            this@PermissionsPromptsProgressFragment.onResume()
                                        },
                                    )
                                }

                            }
                        }
                    }
                }
            }
            // The explanation text, overlay and switch are shown only in this API 33+ branch.
            notificationExplanation.text = permissionsPromptsConfig.notificationExplanation
            notificationExplanation.visibility = View.VISIBLE
            notificationSwitchClickbox.visibility = View.VISIBLE
            notificationSwitch.visibility = View.VISIBLE
        }
        else{
            notificationExplanation.visibility = View.GONE
            notificationSwitchClickbox.visibility = View.GONE
            notificationSwitch.visibility = View.GONE
        }


        // Location taps follow two paths. On an unchecked switch they show the foreground location
        // dialog; on a checked switch they go on to the background location flow.
        locationSwitchClickbox.setOnClickListener { view ->
            (activity as PermissionsPromptsActivity).analyticsListener.onEvent("permission_screen_tap_location",Bundle())

            if (!locationSwitch.isChecked) {
                locationSwitch.setChecked(!locationSwitch.isChecked)

                // Either fine or coarse location having a rationale is enough to take this branch.
                if ((PermissionsHelper.showRationale(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        (activity as PermissionsPromptsActivity)
                    )
                            || PermissionsHelper.showRationale(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        (activity as PermissionsPromptsActivity)
                    ))) {
                    // Here the dialog appears only when background location is not yet enabled.
                    // Otherwise no dialog is shown, and the optimistic check stays until the next
                    // onResume.
                    context?.let {context->
                        activity?.let { activity->
                            if(!PermissionsHelper.isBackgroundEnabled(activity as AppCompatActivity)){
                                if(permissionsPromptsConfig.locationPromptShowTitle) {
                                    ExplanationDialog.makeDialog(
                                        context,
                                        binding.root,
                                        permissionsPromptsConfig.locationPromptShow,
                                        permissionsPromptsConfig.locationPromptTitle,
                                        permissionsPromptsConfig.locationPromptExplanation,
                                        permissionsPromptsConfig.locationPromptPositiveText,
                                        permissionsPromptsConfig.locationPromptNegativeText,
                                        permissionsPromptsConfig.permissionsPromptsOverrideColorConfig.switchColor,
                                        { _, _ ->
                                            PermissionsHelper.requestLocationPermission(activity as AppCompatActivity)
                                        },
                                        { _, _ ->
                                            this@PermissionsPromptsProgressFragment.onResume()
                                        }
                                    )
                                }
                                else{
                                    ExplanationDialog.makeDialogNoTitle(
                                        context,
                                        binding.root,
                                        permissionsPromptsConfig.locationPromptShow,
                                        permissionsPromptsConfig.locationPromptExplanation,
                                        permissionsPromptsConfig.locationPromptPositiveText,
                                        permissionsPromptsConfig.locationPromptNegativeText,
                                        permissionsPromptsConfig.permissionsPromptsOverrideColorConfig.switchColor,
                                        { _, _ ->
                                            PermissionsHelper.requestLocationPermission(activity as AppCompatActivity)
                                        },
                                        { _, _ ->
                                            this@PermissionsPromptsProgressFragment.onResume()
                                        },
                                    )
                                }
                            }
                        }
                    }
                }
                else{
                    // Neither location permission has a rationale, so the dialog is always shown
                    // and its positive button requests location.
                    context?.let {context->
                        activity?.let { activity->
                            if(permissionsPromptsConfig.locationPromptShowTitle) {
                                ExplanationDialog.makeDialog(
                                    context,
                                    binding.root,
                                    permissionsPromptsConfig.locationPromptShow,
                                    permissionsPromptsConfig.locationPromptTitle,
                                    permissionsPromptsConfig.locationPromptExplanation,
                                    permissionsPromptsConfig.locationPromptPositiveText,
                                    permissionsPromptsConfig.locationPromptNegativeText,
                                    permissionsPromptsConfig.permissionsPromptsOverrideColorConfig.switchColor,
                                    { _, _ ->
                                        PermissionsHelper.requestLocationPermission(activity as AppCompatActivity)
                                    },
                                    { _, _ ->
                                        this@PermissionsPromptsProgressFragment.onResume()
                                    }
                                )
                            }
                            else{
                                ExplanationDialog.makeDialogNoTitle(
                                    context,
                                    binding.root,
                                    permissionsPromptsConfig.locationPromptShow,
                                    permissionsPromptsConfig.locationPromptExplanation,
                                    permissionsPromptsConfig.locationPromptPositiveText,
                                    permissionsPromptsConfig.locationPromptNegativeText,
                                    permissionsPromptsConfig.permissionsPromptsOverrideColorConfig.switchColor,
                                    { _, _ ->
                                        PermissionsHelper.requestLocationPermission(activity as AppCompatActivity)
                                    },
                                    { _, _ ->
                                        this@PermissionsPromptsProgressFragment.onResume()
                                    },
                                )
                            }

                        }
                    }
                }
            } else {
                // The switch is already checked, so foreground location is taken as granted, and a
                // tap only pursues background location. If background is already enabled, nothing
                // happens.
                context?.let { context ->
                    activity?.let { activity ->
                        if (!PermissionsHelper.isBackgroundEnabled(activity as AppCompatActivity)) {
                            // Set before any request or settings jump, so that onPermissionResult
                            // treats a following location denial as the answer to this background
                            // request.
                            requestedBackground = true
                            if (!PermissionsHelper.showRationale(
                                    Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                                    activity
                                )
                            ) {
                                // No rationale for background location, so the user is sent
                                // straight to app settings without a dialog.
                                Log.d("PERMISSION_PROMPTS", "showRationale false")
                                PermissionsHelper.openAppSettings((activity))
                            } else {
                                Log.d("PERMISSION_PROMPTS", "showRationale true")
                                // The dialog uses the background prompt texts, and its positive
                                // button goes through requestLocationPermission, the same call
                                // used for foreground location.
                                ExplanationDialog.makeDialog(
                                    context,
                                    binding.root,
                                    permissionsPromptsConfig.backgroundPromptShow,
                                    permissionsPromptsConfig.backgroundPromptTitle,
                                    permissionsPromptsConfig.backgroundPromptExplanation,
                                    permissionsPromptsConfig.backgroundPromptPositiveText,
                                    permissionsPromptsConfig.backgroundPromptNegativeText,
                                    permissionsPromptsConfig.permissionsPromptsOverrideColorConfig.switchColor,
                                    { _, _ ->
                                        PermissionsHelper.requestLocationPermission(activity as AppCompatActivity)
                                    },
                                    { _, _ ->
                                        this@PermissionsPromptsProgressFragment.onResume()
                                    }
                                )

                            }

                        }
                    }
                }
            }
        }
        // The location row is always visible, unlike the notification row.
        locationExplanation.text = permissionsPromptsConfig.locationExplanation

        // The links and the separator are shown or hidden together. Each link asks the host
        // activity to open the matching URL from the config in a web view.
        if (permissionsPromptsConfig.showPolicyAndTerms) {
            privacyPolicy.text = permissionsPromptsConfig.privacyPolicy
            privacyPolicy.setOnClickListener {
                (activity as PermissionsPromptsActivity).setWebView(permissionsPromptsConfig.privacyPolicyUrl)
            }
            privacyPolicy.visibility = View.VISIBLE
            termsOfUse.text = permissionsPromptsConfig.termsOfUse
            termsOfUse.setOnClickListener {
                (activity as PermissionsPromptsActivity).setWebView(permissionsPromptsConfig.termsOfUseUrl)
            }
            termsOfUse.visibility = View.VISIBLE
            seperator.visibility = View.VISIBLE
        } else {
            privacyPolicy.visibility = View.GONE
            termsOfUse.visibility = View.GONE
            seperator.visibility = View.GONE
        }
    }
    /**
     * Applies the override colors from the config. The frame drawable is tinted only when a
     * context is attached and the drawable resolves; otherwise powerLayout keeps its layout
     * background.
     */
    private fun setColors(){
        with(permissionsPromptsConfig.permissionsPromptsOverrideColorConfig){
            doneCorner.setTextColor(doneColor)

            context?.let { context->
                val unwrappedDrawable = AppCompatResources.getDrawable(
                    context,
                    R.drawable.frame_prompt
                )
                unwrappedDrawable?.let {
                    // The drawable is wrapped through DrawableCompat so that setTint works on
                    // every API level. The tint then applies to the wrapped copy set as
                    // powerLayout's background.
                    val wrappedDrawable = DrawableCompat.wrap(it)
                    DrawableCompat.setTint(wrappedDrawable, frameColor)
                    powerLayout.background = wrappedDrawable
                }
            }
            // The layout takes the same backgroundColor that the wave uses, so the two match.
            layout.setBackgroundColor(backgroundColor)
            promptsHeader.setTextColor(titleColor)
            circularProgressIndicator.setIndicatorColor(powerBarColor)
            circularProgressIndicator.setTrackColor(powerTrackColor)
            powerPercentage.setTextColor(powerPercentColor)
            powerTitle.setTextColor(powerLabelColor)
            notificationExplanation.setTextColor(switchExplanationColor)
            locationExplanation.setTextColor(switchExplanationColor)
        }
    }

    /**
     * The listener finishes the host activity. It is called only after the Timer delay that
     * showDone sets.
     */
    private fun setDoneListener(){
        doneListener = { activity?.finish() }


    }
    /**
     * Runs on every return to the screen, for example after app settings or a system permission
     * dialog, and also directly from dialog negative buttons and onPermissionResult. It resyncs
     * both switches, recomputes the gauge, which may trigger showDone, and restarts the wave.
     */
    override fun onResume() {
        super.onResume()
        setNotificationState()
        setLocationState()
        calculatePercentage()
        waveHelper.start()
    }

    /**
     * Handles one permission request result. If the gauge is now full, it shows done and skips the
     * rest. Otherwise it reacts by request code, then resyncs through onResume, unless a branch
     * returns early.
     */
    fun onPermissionResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray){
        Log.d(TAG, "onPermissionResult: ${PermissionsHelper.checkPermissionResultGranted(grantResults)}")

        // calculatePercentage also calls showDone itself when it reaches POWER_100_INT, and it
        // updates the gauge as a side effect before any branch runs.
        if (calculatePercentage() == POWER_100_INT) {
            //show done, dont ask for explanation
            showDone()
            return
        } else {
            // Any request code other than these two only reaches the onResume below.
            when (requestCode) {
                // A granted foreground location result leads on to the background prompt. A denial
                // either records the denial or sends the user to app settings, depending on the
                // rationale flags.
                PermissionsHelper.LOCATION_PERMISSION -> {
                    if (PermissionsHelper.checkPermissionResultGranted(grantResults)) {
                        // Only a grant whose first permission is fine or coarse location opens the
                        // background dialog. A granted result for any other first entry, such as
                        // background location, goes straight to onResume.
                        if(permissions[0].equals(Manifest.permission.ACCESS_FINE_LOCATION) || permissions[0].equals(Manifest.permission.ACCESS_COARSE_LOCATION)){
                            context?.let {context->
                                ExplanationDialog.makeDialog(
                                    context,
                                    binding.root,
                                    permissionsPromptsConfig.backgroundPromptShow,
                                    permissionsPromptsConfig.backgroundPromptTitle,
                                    permissionsPromptsConfig.backgroundPromptExplanation,
                                    permissionsPromptsConfig.explanationPositive,
                                    permissionsPromptsConfig.explanationNegative,
                                    permissionsPromptsConfig.permissionsPromptsOverrideColorConfig.switchColor,
                                    { _, _ ->
                                        requestedBackground = true
                                        // requestedBackground was just set, so if this second
                                        // request is denied without a rationale, app settings are
                                        // not opened.
                                        PermissionsHelper.requestLocationPermission(getActivity() as PermissionsPromptsActivity)
                                        //background
                                    },
                                    { _, _ ->
                                        this@PermissionsPromptsProgressFragment.onResume()
                                    },
                                )
                            }


                        }

                    } else {
                        // While either location permission still reports a rationale, the denial
                        // is only recorded.
                        if (PermissionsHelper.showRationale(
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                (getActivity() as PermissionsPromptsActivity)
                            )
                            || PermissionsHelper.showRationale(
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                (getActivity() as PermissionsPromptsActivity)
                            )
                        ) {
                            Log.d(TAG, "User denied location permission.")
                            userDeniedLocation = true
                        } else {

                            // A no-rationale result right after a recorded denial is consumed
                            // here, and onResume is skipped.
                            if (userDeniedLocation){
                                userDeniedLocation = false
                                return
                            }
                            else{
                                // If the denial follows a background request, the flag is cleared
                                // and the flow goes on to onResume. Any other denial without a
                                // rationale opens app settings.
                                getActivity()?.let { activity->
                                    if(requestedBackground){
                                        requestedBackground = false
                                    }
                                    else{
                                        PermissionsHelper.openAppSettings(activity as PermissionsPromptsActivity)
                                    }
                                }
                            }
                        }
                    }
                }
                // Notifications follow the same rationale pattern as location, except that app
                // settings open only when grantResults shows a denial.
                PermissionsHelper.NOTIFICATION_PERMISSION -> {
                    if (PermissionsHelper.showRationale(
                            Manifest.permission.POST_NOTIFICATIONS,
                            (getActivity() as PermissionsPromptsActivity)
                        )
                    ) {
                        userDeniedNotification = true
                    } else {
                        // The early return consumes the recorded denial and skips onResume.
                        if (userDeniedNotification) {
                            userDeniedNotification = false
                            return
                        } else {
                            if (!PermissionsHelper.checkPermissionResultGranted(grantResults)) {
                                PermissionsHelper.openAppSettings((getActivity() as PermissionsPromptsActivity))
                            }
                        }
                    }
                }
            }
        }
        // Reached by every path that does not return early. It resyncs the switches and the gauge
        // with the permissions as they now stand.
        onResume()
    }

    /**
     * Without an attached context, the switch keeps its current state.
     */
    private fun setNotificationState() {
        context?.let {
            notificationSwitch.isChecked = PermissionsHelper.areNotificationsEnabled(NotificationManagerCompat.from(it))
        }
    }

    /**
     * Drives the location switch from foreground location only; background location does not
     * change it.
     */
    private fun setLocationState() {
        locationSwitch.isChecked = (PermissionsHelper.isLocationEnabled(
            (activity as AppCompatActivity))
        )
    }
    /**
     * Scores granted permissions into a step count from 0 to 4, updates the label and progress to
     * match, and triggers showDone at 4. On API 33 and up, location and background each add 1 and
     * notifications add 2. For example, location and notifications without background give 1 + 0 +
     * 2 = 3, shown as "75%". Below 33, location and background each give 2, so only 0, 2 or 4 are
     * possible.
     */
    @SuppressLint("SetTextI18n")
    private fun calculatePercentage():Int{
        var statusCode = 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            /** 33 (T) and up
            ** [location, background, notification]
            */
            if (PermissionsHelper.isLocationEnabled((activity as AppCompatActivity)))
                statusCode++
            if (PermissionsHelper.isBackgroundEnabled(((activity as AppCompatActivity))))
                statusCode++
            context?.let {
                if (PermissionsHelper.areNotificationsEnabled(NotificationManagerCompat.from(it)))
                    // With no attached context, notifications add nothing, so the score is at most
                    // 2 on API 33 and up.
                    statusCode += 2
            }
        } else {
            /** Below 33
             * [location, background]
             */
            if (PermissionsHelper.isLocationEnabled(activity as AppCompatActivity))
                // Assignment and += give the same result here, because statusCode is still 0 at
                // this point.
                statusCode = 2
            if (PermissionsHelper.isBackgroundEnabled(activity as AppCompatActivity))
                statusCode += 2
        }

        // Every score the code above can produce matches one branch. The true argument animates
        // the indicator's move to the new progress.
        when(statusCode){
            POWER_0_INT ->{
                powerPercentage.text = POWER_0
                circularProgressIndicator.setProgress(0, true)
            }
            POWER_25_INT -> {
                powerPercentage.text = POWER_25
                circularProgressIndicator.setProgress(25, true)

            }
            POWER_50_INT ->{
                powerPercentage.text = POWER_50
                circularProgressIndicator.setProgress(50, true)
            }
            POWER_75_INT ->{
                powerPercentage.text = POWER_75
                circularProgressIndicator.setProgress(75, true)
            }
            POWER_100_INT ->{
                powerPercentage.text = POWER_100
                circularProgressIndicator.setProgress(100, true)
            }

        }
        // Every call that reaches 4, including each onResume while all permissions are held, calls
        // showDone again.
        if(statusCode == POWER_100_INT){
            showDone()
        }
        return statusCode
    }

    /**
     * With the animated logo, this finishes the wave and fades whiteMask in. In every case, it
     * passes delayDoneTime and doneListener to Timer.startTimer.
     */
    private fun showDone(){
        val timer = Timer()

        if(permissionsPromptsConfig.useAnimatedLogo) {
            waveHelper.finishAnimation()
            // Animates only the alpha property up to 1, starting from the view's current alpha.
            val objectAnimator = ObjectAnimator.ofFloat(
                whiteMask,
                "alpha",
                1f
            )
            // The duration is in milliseconds, so the fade takes one second.
            objectAnimator.duration = 1000
            objectAnimator.start()
        }
        timer.startTimer(permissionsPromptsConfig.delayDoneTime,0,doneListener)

    }
    /**
     * The cast requires the wave view's parent to be a ConstraintLayout. The percent values scale
     * the view's constrained size, where 0.5f means half.
     */
    private fun changeImageAndWaveSize(heightPercent:Float,widthPercent:Float, imageRes:Int){
        waveView?.let {
            (it.layoutParams as ConstraintLayout.LayoutParams).matchConstraintPercentHeight = heightPercent
            (it.layoutParams as ConstraintLayout.LayoutParams).matchConstraintPercentWidth = widthPercent
            // Changing layoutParams in place does not relayout the view by itself, so
            // requestLayout is needed for the new percentages to take effect.
            it.requestLayout()
            logoImage.setImageResource(imageRes)
        }
    }
}
