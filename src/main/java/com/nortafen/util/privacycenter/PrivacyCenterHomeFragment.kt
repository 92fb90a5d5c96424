/*
 * Shows a privacy settings screen inside a PrivacyCenterActivity host: a list of resource links,
 * switches for location, notifications and camera, and an optional delete-account row. Arguments
 * written by getInstance are read in onAttach, onCreate builds the resource adapter, and
 * onCreateView binds the views and fills their labels from the config. onResume then calls
 * updateUI to set each switch from the live permission state. Switch changes and resource taps
 * send an analytics event through the host's analyticsListener and pass the next step to host
 * methods such as launchModal, setWebView and onDeleteRequested. The lifecycle order matters,
 * because each stage reads lateinit fields set by the stage before it.
 */
package com.nortafen.util.privacycenter

import android.Manifest
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nortafen.util.AnalyticsLogger
import com.nortafen.util.databinding.FragmentPrivacyCenterHomeBinding
import com.nortafen.util.permissions.PermissionsHelper

/**
 * Must be hosted by PrivacyCenterActivity, because every host call casts activity to that type and
 * any other host throws ClassCastException at the first such call.
 */
class PrivacyCenterHomeFragment : Fragment() {

    /**
     * The binding and every view field below it are assigned only in onCreateView, so reading any
     * of them earlier throws UninitializedPropertyAccessException.
     */
    lateinit var fragmentPrivacyCenterHomeBinding: FragmentPrivacyCenterHomeBinding
    /**
     * Assigned in onAttach only when the arguments hold a config; if they don't, onCreateView
     * throws when it reads the first label.
     */
    lateinit var privacyCenterConfig: PrivacyCenterConfig
    /**
     * Becomes an empty array when the stored array cannot be cast, and stays unassigned when that
     * argument is absent, which makes onCreate throw when it builds the adapter.
     */
    lateinit var privacyResources: Array<PrivacyResource>
    lateinit var privacyResourcesRecyclerView: RecyclerView
    lateinit var privacyResourcesAdapter: PrivacyResourcesAdapter
    lateinit var permissionsTitle: TextView
    lateinit var locationTitle: TextView
    lateinit var notificationTitle: TextView
    lateinit var cameraTitle: TextView
    lateinit var locationSwitch: SwitchCompat
    lateinit var notificationSwitch: SwitchCompat
    lateinit var cameraSwitch: SwitchCompat
    /**
     * Hint text under a switch, shown while its feature is off; all three hints use the same
     * privacy_center_update_text.
     */
    lateinit var locationUpdate: TextView
    lateinit var notificationUpdate: TextView
    lateinit var cameraUpdate: TextView
    lateinit var resourcesTitle: TextView
    lateinit var deleteLayout: ConstraintLayout
    lateinit var deleteTitle: TextView

    /**
     * Only decides whether the delete row is visible, which updateUI applies on each call.
     */
    var showAccount = false

    /**
     * Arguments are read here so they are ready before onCreate builds the adapter and
     * onCreateView fills in the labels.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.getParcelable<PrivacyCenterConfig>(PRIVACY_CENTER_CONFIG)?.let {
            privacyCenterConfig = it
        }
        arguments?.getParcelableArray(PRIVACY_RESOURCES)?.let {
            privacyResources =
                try {
                    // The array comes back typed as Parcelable, so each element is cast. A single
                    // null or foreign element throws, and the catch below drops the whole list,
                    // not just that element: three resources with a null in the middle give an
                    // empty list.
                    it.map { parcelable -> parcelable as PrivacyResource }.toTypedArray()
                } catch (e: Exception) {
                    Log.e(TAG, "Parcelable exception: ${e.localizedMessage}")
                    arrayOf()
                }
        }
        arguments?.let {
            // Bundle.getBoolean returns false for a missing key, so showAccount also stays false
            // when the flag was never written.
            showAccount = it.getBoolean(SHOW_ACCOUNT)
        }
    }

    /**
     * The adapter is built once per fragment instance, so if the view is recreated, onCreateView
     * reuses it with the same list.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The click callback first sends PRIVACY_CENTER_OPEN_RESOURCE to the host's
        // analyticsListener and then opens the item through onResourceClick.
        privacyResourcesAdapter = PrivacyResourcesAdapter(privacyResources, { item ->
            val eventName = AnalyticsLogger.PRIVACY_CENTER_OPEN_RESOURCE
            val bundle = Bundle()
            // Maps the shown title to an analytics resource type by exact string match. Some
            // titles share a type: "Terms of Use" and "Terms of Service" both give TERMS, and
            // "About Us" and "About" both give ABOUT. A title that matches none, such as "Privacy
            // policy" with a lower-case p, still sends the event, but with an empty bundle.
            when (item.title) {
                "Terms of Use" -> {
                    bundle.putString(
                        AnalyticsLogger.PRIVACY_CENTER_RESOURCE_TYPE,
                        AnalyticsLogger.PRIVACY_CENTER_RESOURCE_TYPE_TERMS
                    )
                }
                "Terms of Service" -> {
                    bundle.putString(
                        AnalyticsLogger.PRIVACY_CENTER_RESOURCE_TYPE,
                        AnalyticsLogger.PRIVACY_CENTER_RESOURCE_TYPE_TERMS
                    )
                }
                "Privacy Policy" -> {
                    bundle.putString(
                        AnalyticsLogger.PRIVACY_CENTER_RESOURCE_TYPE,
                        AnalyticsLogger.PRIVACY_CENTER_RESOURCE_TYPE_POLICY
                    )
                }
                "About Us" -> {
                    bundle.putString(
                        AnalyticsLogger.PRIVACY_CENTER_RESOURCE_TYPE,
                        AnalyticsLogger.PRIVACY_CENTER_RESOURCE_TYPE_ABOUT
                    )
                }
                "Contact Us" -> {
                    bundle.putString(
                        AnalyticsLogger.PRIVACY_CENTER_RESOURCE_TYPE,
                        AnalyticsLogger.PRIVACY_CENTER_RESOURCE_TYPE_CONTACT
                    )
                }
                "About" -> {
                    bundle.putString(
                        AnalyticsLogger.PRIVACY_CENTER_RESOURCE_TYPE,
                        AnalyticsLogger.PRIVACY_CENTER_RESOURCE_TYPE_ABOUT
                    )
                }
                "Support" -> {
                    bundle.putString(
                        AnalyticsLogger.PRIVACY_CENTER_RESOURCE_TYPE,
                        AnalyticsLogger.PRIVACY_CENTER_RESOURCE_TYPE_SUPPORT
                    )
                }
                "Third-Party Software" -> {
                    bundle.putString(
                        AnalyticsLogger.PRIVACY_CENTER_RESOURCE_TYPE,
                        AnalyticsLogger.PRIVACY_CENTER_RESOURCE_TYPE_SOFTWARE
                    )
                }
            }
            (activity as PrivacyCenterActivity).analyticsListener.onEvent(eventName, bundle)
            // Runs only after onEvent returns; the host receives the whole PrivacyResource, not
            // only its url.
            onResourceClick(item)
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Log.d(TAG, "Fragment: onCreateView")
        // attachToRoot is false because the fragment manager adds the returned root to container
        // itself.
        fragmentPrivacyCenterHomeBinding = FragmentPrivacyCenterHomeBinding.inflate(inflater, container, false)
        val view: View = fragmentPrivacyCenterHomeBinding.root

        privacyResourcesRecyclerView = fragmentPrivacyCenterHomeBinding.privacyResourcesRecyclerView
        // Relies on onCreate having built the adapter; in the fragment lifecycle onCreate always
        // runs before onCreateView.
        privacyResourcesRecyclerView.adapter = privacyResourcesAdapter
        // The default LinearLayoutManager stacks the resources vertically in the order they were
        // passed in.
        privacyResourcesRecyclerView.layoutManager = LinearLayoutManager(context)

        permissionsTitle = fragmentPrivacyCenterHomeBinding.privacyCenterPermissionsTitle
        locationTitle = fragmentPrivacyCenterHomeBinding.privacyCenterLocationTitle
        locationUpdate = fragmentPrivacyCenterHomeBinding.locationUpdate
        locationSwitch = fragmentPrivacyCenterHomeBinding.locationSwitch
        notificationTitle = fragmentPrivacyCenterHomeBinding.privacyCenterPushTitle
        notificationUpdate = fragmentPrivacyCenterHomeBinding.notificationUpdate
        notificationSwitch = fragmentPrivacyCenterHomeBinding.notificationSwitch
        cameraTitle = fragmentPrivacyCenterHomeBinding.privacyCenterCameraTitle
        cameraUpdate = fragmentPrivacyCenterHomeBinding.cameraUpdate
        cameraSwitch = fragmentPrivacyCenterHomeBinding.cameraSwitch
        deleteLayout = fragmentPrivacyCenterHomeBinding.deleteLayout
        deleteTitle = fragmentPrivacyCenterHomeBinding.deleteTitle
        resourcesTitle = fragmentPrivacyCenterHomeBinding.privacyCenterResourcesTitle

        // All label text comes from the config rather than string resources, so a config missing a
        // field shows whatever that field holds.
        permissionsTitle.text = privacyCenterConfig.privacy_center_permissions_title
        locationTitle.text = privacyCenterConfig.privacy_center_location_title
        locationUpdate.text = privacyCenterConfig.privacy_center_update_text
        notificationTitle.text = privacyCenterConfig.privacy_center_push_title
        notificationUpdate.text = privacyCenterConfig.privacy_center_update_text
        cameraTitle.text = privacyCenterConfig.privacy_center_camera_title
        cameraUpdate.text = privacyCenterConfig.privacy_center_update_text
        resourcesTitle.text = privacyCenterConfig.privacy_center_resources_title
        // A tap on the row is handed entirely to the host. Whether the row is visible is decided
        // later in updateUI, not here.
        deleteLayout.setOnClickListener {
            (activity as PrivacyCenterActivity).onDeleteRequested()
        }
        deleteTitle.text = privacyCenterConfig.privacy_center_delete_title

        return view
    }

    /**
     * Refreshing on every resume lets the switches follow changes made outside the fragment, for
     * example in the app settings page that several modal actions open.
     */
    override fun onResume() {
        super.onResume()
        Log.d(TAG, "showAccount: $showAccount")
        updateUI()
    }

    /**
     * Logs the url and passes the resource to the host's setWebView, which decides how it is
     * shown.
     */
    private fun onResourceClick(privacyResource: PrivacyResource) {
        Log.d(TAG, "Url: ${privacyResource.url}")
        (activity as PrivacyCenterActivity).setWebView(privacyResource)
    }

    /**
     * Reads the current permission state into the three switches and then installs their listeners
     * again. It runs from onResume and from every modal dismiss callback, so a cancelled modal
     * returns the switch to the real state.
     */
    private fun updateUI() {
        // One bundle and one eventName are shared by every callback created in this call. Each
        // callback writes the same two keys again before sending, so an event never carries values
        // from an earlier one, but onEvent receives the same bundle instance each time.
        val bundle = Bundle()
        var eventName: String

        // Listeners are removed before isChecked is set below, because a value change would
        // otherwise fire them and open a modal with no tap. For example, with camera granted and
        // the switch off, setting isChecked to true would run the checked branch and launch a
        // camera modal.
        locationSwitch.setOnCheckedChangeListener(null)
        notificationSwitch.setOnCheckedChangeListener(null)
        cameraSwitch.setOnCheckedChangeListener(null)

        // The delete row appears only when getInstance was called with showAccount set to true.
        if (showAccount) {
            deleteLayout.visibility = View.VISIBLE
        } else {
            deleteLayout.visibility = View.GONE
        }

        // Skipped while the fragment is detached, in which case the switch keeps its old value.
        // Location counts as on when either coarse or fine access is granted, so a grant of coarse
        // access alone still gives a checked switch.
        activity?.let {
            if (!PermissionsHelper.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION, it) &&
                !PermissionsHelper.isGranted(Manifest.permission.ACCESS_FINE_LOCATION, it)) {
                locationSwitch.isChecked = false
                locationUpdate.visibility = View.VISIBLE
            } else {
                locationSwitch.isChecked = true
                locationUpdate.visibility = View.GONE
            }
        }
        activity?.let {
            // Asks whether notifications are enabled for the app instead of checking a permission,
            // so the same test works below and above API 33.
            if (PermissionsHelper.areNotificationsEnabled(NotificationManagerCompat.from(it.baseContext))) {
                notificationSwitch.isChecked = true
                notificationUpdate.visibility = View.GONE
            } else {
                notificationSwitch.isChecked = false
                notificationUpdate.visibility = View.VISIBLE
            }
        }
        // Camera state comes from a single permission check, with no version branch.
        activity?.let {
            if (PermissionsHelper.isGranted(Manifest.permission.CAMERA, it)) {
                cameraSwitch.isChecked = true
                cameraUpdate.visibility = View.GONE
            } else {
                cameraSwitch.isChecked = false
                cameraUpdate.visibility = View.VISIBLE
            }
        }

        // The listener only reacts to user taps, because updateUI sets isChecked before attaching
        // it. Checking the switch hides the hint and picks a modal code by rationale. Unchecking
        // it shows the hint at once and launches the opt-out modal, whose action opens the app
        // settings.
        locationSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // The hint is hidden before the outcome is known; if the user dismisses the modal,
                // the updateUI call in the dismiss callback sets it again from the real permission
                // state.
                locationUpdate.visibility = View.GONE
                // A rationale for either location permission is treated as a prior denial, which
                // selects LAUNCH_LOCATION_OPT_IN instead of LAUNCH_LOCATION_INITIAL.
                if (PermissionsHelper.showRationale(Manifest.permission.ACCESS_FINE_LOCATION, (activity as PrivacyCenterActivity)) ||
                    PermissionsHelper.showRationale(Manifest.permission.ACCESS_COARSE_LOCATION, (activity as PrivacyCenterActivity))) {
                    //  User has previously denied permission. Request permission again
                    (activity as PrivacyCenterActivity).launchModal(PrivacyCenterActivity.LAUNCH_LOCATION_OPT_IN, false, null, { dialog, _ ->
                        eventName = AnalyticsLogger.PRIVACY_CENTER_EXPLANATION_ACTION
                        bundle.putString(
                            AnalyticsLogger.PRIVACY_CENTER_TYPE,
                            AnalyticsLogger.PRIVACY_CENTER_TYPE_LOCATION
                        )
                        bundle.putString(
                            AnalyticsLogger.PRIVACY_CENTER_TRIGGER,
                            AnalyticsLogger.PRIVACY_CENTER_TRIGGER_OPT_IN
                        )
                        (activity as PrivacyCenterActivity).analyticsListener.onEvent(eventName, bundle)
                        dialog?.dismiss()
                        // Skipped if the fragment is detached by the time the button is tapped.
                        // This positive path does not call updateUI, so the switch stays checked
                        // until the next onResume reads the result of the request.
                        activity?.let { activity ->
                            //  Request the location permission
                            PermissionsHelper.requestLocationPermission(activity as AppCompatActivity)
                        }
                    }, { dialog, _ ->
                        eventName = AnalyticsLogger.PRIVACY_CENTER_EXPLANATION_DISMISS
                        bundle.putString(AnalyticsLogger.PRIVACY_CENTER_TYPE,
                            AnalyticsLogger.PRIVACY_CENTER_TYPE_LOCATION
                        )
                        bundle.putString(AnalyticsLogger.PRIVACY_CENTER_TRIGGER,
                            AnalyticsLogger.PRIVACY_CENTER_TRIGGER_OPT_IN
                        )
                        (activity as PrivacyCenterActivity).analyticsListener.onEvent(eventName, bundle)
                        // The modal is cancelled first, and then updateUI removes the listener
                        // before it puts the switch back, so this reset does not reopen the modal.
                        dialog?.cancel()
                        updateUI()
                    })
                } else {
                    //  User has not previously denied permission. Request permission
                    (activity as PrivacyCenterActivity).launchModal(PrivacyCenterActivity.LAUNCH_LOCATION_INITIAL, false, null, { dialog, _ ->
                        eventName = AnalyticsLogger.PRIVACY_CENTER_EXPLANATION_ACTION
                        bundle.putString(
                            AnalyticsLogger.PRIVACY_CENTER_TYPE,
                            AnalyticsLogger.PRIVACY_CENTER_TYPE_LOCATION
                        )
                        bundle.putString(
                            AnalyticsLogger.PRIVACY_CENTER_TRIGGER,
                            AnalyticsLogger.PRIVACY_CENTER_TRIGGER_INITIAL
                        )
                        (activity as PrivacyCenterActivity).analyticsListener.onEvent(eventName, bundle)
                        dialog?.dismiss()
                        activity?.let { activity ->
                            //  Request the location permission
                            PermissionsHelper.requestLocationPermission(activity as AppCompatActivity)
                        }
                    }, { dialog, _ ->
                        eventName = AnalyticsLogger.PRIVACY_CENTER_EXPLANATION_DISMISS
                        bundle.putString(AnalyticsLogger.PRIVACY_CENTER_TYPE,
                            AnalyticsLogger.PRIVACY_CENTER_TYPE_LOCATION
                        )
                        bundle.putString(AnalyticsLogger.PRIVACY_CENTER_TRIGGER,
                            AnalyticsLogger.PRIVACY_CENTER_TRIGGER_INITIAL
                        )
                        (activity as PrivacyCenterActivity).analyticsListener.onEvent(eventName, bundle)
                        dialog?.cancel()
                        updateUI()
                    })
                }
            } else {
                //  User is opting out, open settings page
                locationUpdate.visibility = View.VISIBLE
                (activity as PrivacyCenterActivity).launchModal(PrivacyCenterActivity.LAUNCH_LOCATION_OPT_OUT, false, null, { dialog, _ ->
                    eventName = AnalyticsLogger.PRIVACY_CENTER_EXPLANATION_ACTION
                    // The trigger is OPT_OUT here, which separates this action in analytics from
                    // the two opt-in branches above that share the same type.
                    bundle.putString(
                        AnalyticsLogger.PRIVACY_CENTER_TYPE,
                        AnalyticsLogger.PRIVACY_CENTER_TYPE_LOCATION
                    )
                    bundle.putString(
                        AnalyticsLogger.PRIVACY_CENTER_TRIGGER,
                        AnalyticsLogger.PRIVACY_CENTER_TRIGGER_OPT_OUT
                    )
                    (activity as PrivacyCenterActivity).analyticsListener.onEvent(eventName, bundle)
                    dialog?.dismiss()
                    // This path changes nothing itself; it only opens the app settings page, and
                    // the switch is brought in line on the next onResume.
                    activity?.let { activity ->
                        //  Open the system settings page
                        PermissionsHelper.openAppSettings(activity as AppCompatActivity)
                    }
                }, { dialog, _ ->
                    eventName = AnalyticsLogger.PRIVACY_CENTER_EXPLANATION_DISMISS
                    bundle.putString(AnalyticsLogger.PRIVACY_CENTER_TYPE,
                        AnalyticsLogger.PRIVACY_CENTER_TYPE_LOCATION
                    )
                    bundle.putString(AnalyticsLogger.PRIVACY_CENTER_TRIGGER,
                        AnalyticsLogger.PRIVACY_CENTER_TRIGGER_OPT_OUT
                    )
                    (activity as PrivacyCenterActivity).analyticsListener.onEvent(eventName, bundle)
                    dialog?.cancel()
                    // Dismissing the opt-out modal checks the permission again. If it is still
                    // granted, the switch goes back to checked and the hint is hidden.
                    updateUI()
                })
            }
        }

        // Follows the location pattern, but the branch also depends on the OS version, because
        // POST_NOTIFICATIONS is a runtime permission only from API 33.
        notificationSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                notificationUpdate.visibility = View.GONE
                // TIRAMISU is API 33. On 33 and above, a rationale selects LAUNCH_PUSH_OPT_IN,
                // whose action opens settings, while no rationale selects LAUNCH_PUSH_INITIAL,
                // whose action requests the permission.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (PermissionsHelper.showRationale(Manifest.permission.POST_NOTIFICATIONS, (activity as PrivacyCenterActivity))) {
                        //  User has previously denied permission. Launch settings
                        (activity as PrivacyCenterActivity).launchModal(PrivacyCenterActivity.LAUNCH_PUSH_OPT_IN, false, null, { dialog, _ ->
                            eventName = AnalyticsLogger.PRIVACY_CENTER_EXPLANATION_ACTION
                            bundle.putString(
                                AnalyticsLogger.PRIVACY_CENTER_TYPE,
                                AnalyticsLogger.PRIVACY_CENTER_TYPE_PUSH
                            )
                            bundle.putString(
                                AnalyticsLogger.PRIVACY_CENTER_TRIGGER,
                                AnalyticsLogger.PRIVACY_CENTER_TRIGGER_OPT_IN
                            )
                            (activity as PrivacyCenterActivity).analyticsListener.onEvent(eventName, bundle)
                            dialog?.dismiss()
                            // Unlike the location opt-in path, this action opens settings instead
                            // of asking for the permission again.
                            activity?.let { activity ->
                                //  Open the system settings page
                                PermissionsHelper.openAppSettings(activity as AppCompatActivity)
                            }
                        }, { dialog, _ ->
                            eventName = AnalyticsLogger.PRIVACY_CENTER_EXPLANATION_DISMISS
                            bundle.putString(AnalyticsLogger.PRIVACY_CENTER_TYPE,
                                AnalyticsLogger.PRIVACY_CENTER_TYPE_PUSH
                            )
                            bundle.putString(AnalyticsLogger.PRIVACY_CENTER_TRIGGER,
                                AnalyticsLogger.PRIVACY_CENTER_TRIGGER_OPT_IN
                            )
                            (activity as PrivacyCenterActivity).analyticsListener.onEvent(eventName, bundle)
                            dialog?.cancel()
                            // Resyncing puts the switch back to unchecked while notifications stay
                            // disabled.
                            updateUI()
                        })
                    } else {
                        //  User has not previously denied permission. Request permission
                        (activity as PrivacyCenterActivity).launchModal(PrivacyCenterActivity.LAUNCH_PUSH_INITIAL, false, null, { dialog, _ ->
                            eventName = AnalyticsLogger.PRIVACY_CENTER_EXPLANATION_ACTION
                            bundle.putString(
                                AnalyticsLogger.PRIVACY_CENTER_TYPE,
                                AnalyticsLogger.PRIVACY_CENTER_TYPE_PUSH
                            )
                            bundle.putString(
                                AnalyticsLogger.PRIVACY_CENTER_TRIGGER,
                                AnalyticsLogger.PRIVACY_CENTER_TRIGGER_INITIAL
                            )
                            (activity as PrivacyCenterActivity).analyticsListener.onEvent(eventName, bundle)
                            dialog?.dismiss()
                            // Requesting POST_NOTIFICATIONS needs API 33, which the version check
                            // around this branch guarantees.
                            activity?.let { activity ->
                                //  Request the notification permission
                                PermissionsHelper.requestNotificationPermission(activity as AppCompatActivity)
                            }
                        }, { dialog, _ ->
                            eventName = AnalyticsLogger.PRIVACY_CENTER_EXPLANATION_DISMISS
                            bundle.putString(AnalyticsLogger.PRIVACY_CENTER_TYPE,
                                AnalyticsLogger.PRIVACY_CENTER_TYPE_PUSH
                            )
                            bundle.putString(AnalyticsLogger.PRIVACY_CENTER_TRIGGER,
                                AnalyticsLogger.PRIVACY_CENTER_TRIGGER_INITIAL
                            )
                            (activity as PrivacyCenterActivity).analyticsListener.onEvent(eventName, bundle)
                            dialog?.cancel()
                            updateUI()
                        })
                    }
                } else {
                    //  Android versions below 13 do not require notification permissions. Launch settings.
                    (activity as PrivacyCenterActivity).launchModal(PrivacyCenterActivity.LAUNCH_PUSH_INITIAL, false, null, { dialog, _ ->
                        eventName = AnalyticsLogger.PRIVACY_CENTER_EXPLANATION_ACTION
                        // The events sent here match those of the API 33 first-request branch, so
                        // the two cannot be told apart from analytics alone; only the action
                        // differs.
                        bundle.putString(
                            AnalyticsLogger.PRIVACY_CENTER_TYPE,
                            AnalyticsLogger.PRIVACY_CENTER_TYPE_PUSH
                        )
                        bundle.putString(
                            AnalyticsLogger.PRIVACY_CENTER_TRIGGER,
                            AnalyticsLogger.PRIVACY_CENTER_TRIGGER_INITIAL
                        )
                        (activity as PrivacyCenterActivity).analyticsListener.onEvent(eventName, bundle)
                        dialog?.dismiss()
                        activity?.let { activity ->
                            //  Open the system settings page
                            PermissionsHelper.openAppSettings(activity as AppCompatActivity)
                        }
                    }, { dialog, _ ->
                        eventName = AnalyticsLogger.PRIVACY_CENTER_EXPLANATION_DISMISS
                        bundle.putString(AnalyticsLogger.PRIVACY_CENTER_TYPE,
                            AnalyticsLogger.PRIVACY_CENTER_TYPE_PUSH
                        )
                        bundle.putString(AnalyticsLogger.PRIVACY_CENTER_TRIGGER,
                            AnalyticsLogger.PRIVACY_CENTER_TRIGGER_INITIAL
                        )
                        (activity as PrivacyCenterActivity).analyticsListener.onEvent(eventName, bundle)
                        dialog?.cancel()
                        // Resyncs the switch from areNotificationsEnabled, which on these versions
                        // reflects the toggle in the app's notification settings.
                        updateUI()
                    })
                }
            } else {
                //  User is opting out, open settings page
                notificationUpdate.visibility = View.VISIBLE
                (activity as PrivacyCenterActivity).launchModal(PrivacyCenterActivity.LAUNCH_PUSH_OPT_OUT, false, null, { dialog, _ ->
                    eventName = AnalyticsLogger.PRIVACY_CENTER_EXPLANATION_ACTION
                    bundle.putString(
                        AnalyticsLogger.PRIVACY_CENTER_TYPE,
                        AnalyticsLogger.PRIVACY_CENTER_TYPE_PUSH
                    )
                    bundle.putString(
                        AnalyticsLogger.PRIVACY_CENTER_TRIGGER,
                        AnalyticsLogger.PRIVACY_CENTER_TRIGGER_OPT_OUT
                    )
                    (activity as PrivacyCenterActivity).analyticsListener.onEvent(eventName, bundle)
                    dialog?.dismiss()
                    activity?.let { activity ->
                        //  Open the system settings page
                        PermissionsHelper.openAppSettings(activity as AppCompatActivity)
                    }
                }, { dialog, _ ->
                    eventName = AnalyticsLogger.PRIVACY_CENTER_EXPLANATION_DISMISS
                    bundle.putString(AnalyticsLogger.PRIVACY_CENTER_TYPE,
                        AnalyticsLogger.PRIVACY_CENTER_TYPE_PUSH
                    )
                    bundle.putString(AnalyticsLogger.PRIVACY_CENTER_TRIGGER,
                        AnalyticsLogger.PRIVACY_CENTER_TRIGGER_OPT_OUT
                    )
                    (activity as PrivacyCenterActivity).analyticsListener.onEvent(eventName, bundle)
                    dialog?.cancel()
                    // With notifications still enabled after a dismissal, the switch returns to
                    // checked and the hint is hidden.
                    updateUI()
                })
            }
        }

        // Same structure as the other two listeners, with camera analytics types and the camera's
        // own modal codes.
        cameraSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // Hidden before the modal opens and restored by updateUI if the user dismisses it.
                cameraUpdate.visibility = View.GONE
                // Camera uses its own modal codes in the same pattern as location: LAUNCH_CAMERA_INITIAL
                // for a first request, LAUNCH_CAMERA_OPT_IN after a denial, LAUNCH_CAMERA_OPT_OUT for opting out.
                if (PermissionsHelper.showRationale(Manifest.permission.CAMERA, (activity as PrivacyCenterActivity))) {
                    //  User has previously denied permission. Launch settings
                    (activity as PrivacyCenterActivity).launchModal(PrivacyCenterActivity.LAUNCH_CAMERA_OPT_IN, false, null, { dialog, _ ->
                        eventName = AnalyticsLogger.PRIVACY_CENTER_EXPLANATION_ACTION
                        bundle.putString(
                            AnalyticsLogger.PRIVACY_CENTER_TYPE,
                            AnalyticsLogger.PRIVACY_CENTER_TYPE_CAMERA
                        )
                        bundle.putString(
                            AnalyticsLogger.PRIVACY_CENTER_TRIGGER,
                            AnalyticsLogger.PRIVACY_CENTER_TRIGGER_OPT_IN
                        )
                        (activity as PrivacyCenterActivity).analyticsListener.onEvent(eventName, bundle)
                        dialog?.dismiss()
                        // In the camera opt-in branch the action opens settings, as the
                        // notification opt-in branch does, rather than requesting the permission
                        // again as the location branch does.
                        Log.d(TAG, "Open Settings.")
                        activity?.let { activity ->
                            //  Open the system settings page
                            PermissionsHelper.openAppSettings(activity as AppCompatActivity)
                        }
                    }, { dialog, _ ->
                        eventName = AnalyticsLogger.PRIVACY_CENTER_EXPLANATION_DISMISS
                        bundle.putString(AnalyticsLogger.PRIVACY_CENTER_TYPE,
                            AnalyticsLogger.PRIVACY_CENTER_TYPE_CAMERA
                        )
                        bundle.putString(AnalyticsLogger.PRIVACY_CENTER_TRIGGER,
                            AnalyticsLogger.PRIVACY_CENTER_TRIGGER_OPT_IN
                        )
                        (activity as PrivacyCenterActivity).analyticsListener.onEvent(eventName, bundle)
                        dialog?.cancel()
                        updateUI()
                    })
                } else {
                    //  User has not previously denied permission. Request permission
                    (activity as PrivacyCenterActivity).launchModal(PrivacyCenterActivity.LAUNCH_CAMERA_INITIAL, false, null, { dialog, _ ->
                        eventName = AnalyticsLogger.PRIVACY_CENTER_EXPLANATION_ACTION
                        bundle.putString(
                            AnalyticsLogger.PRIVACY_CENTER_TYPE,
                            AnalyticsLogger.PRIVACY_CENTER_TYPE_CAMERA
                        )
                        bundle.putString(
                            AnalyticsLogger.PRIVACY_CENTER_TRIGGER,
                            AnalyticsLogger.PRIVACY_CENTER_TRIGGER_INITIAL
                        )
                        (activity as PrivacyCenterActivity).analyticsListener.onEvent(eventName, bundle)
                        dialog?.dismiss()
                        // The first request for camera goes through requestCameraPermission, and
                        // the result is shown on the next onResume, because this callback does not
                        // call updateUI.
                        Log.d(TAG, "Request camera permission.")
                        activity?.let { activity ->
                            //  Request the camera permission
                            PermissionsHelper.requestCameraPermission(activity as AppCompatActivity)
                        }
                    }, { dialog, _ ->
                        eventName = AnalyticsLogger.PRIVACY_CENTER_EXPLANATION_DISMISS
                        bundle.putString(
                            AnalyticsLogger.PRIVACY_CENTER_TYPE,
                            AnalyticsLogger.PRIVACY_CENTER_TYPE_CAMERA
                        )
                        bundle.putString(
                            AnalyticsLogger.PRIVACY_CENTER_TRIGGER,
                            AnalyticsLogger.PRIVACY_CENTER_TRIGGER_INITIAL
                        )
                        (activity as PrivacyCenterActivity).analyticsListener.onEvent(eventName, bundle)
                        dialog?.cancel()
                        // A dismissed first request leaves the permission ungranted, so resyncing
                        // unchecks the switch and shows the hint again.
                        updateUI()
                    })
                }
            } else {
                //  User is opting out, open settings page
                cameraUpdate.visibility = View.VISIBLE
                (activity as PrivacyCenterActivity).launchModal(PrivacyCenterActivity.LAUNCH_CAMERA_OPT_OUT, false, null, { dialog, _ ->
                    eventName = AnalyticsLogger.PRIVACY_CENTER_EXPLANATION_ACTION
                    bundle.putString(AnalyticsLogger.PRIVACY_CENTER_TYPE,
                        AnalyticsLogger.PRIVACY_CENTER_TYPE_CAMERA
                    )
                    bundle.putString(AnalyticsLogger.PRIVACY_CENTER_TRIGGER,
                        AnalyticsLogger.PRIVACY_CENTER_TRIGGER_OPT_OUT
                    )
                    (activity as PrivacyCenterActivity).analyticsListener.onEvent(eventName, bundle)
                    dialog?.dismiss()
                    activity?.let { activity ->
                        //  Open the system settings page
                        PermissionsHelper.openAppSettings(activity as AppCompatActivity)
                    }
                }, { dialog, _ ->
                    eventName = AnalyticsLogger.PRIVACY_CENTER_EXPLANATION_DISMISS
                    bundle.putString(
                        AnalyticsLogger.PRIVACY_CENTER_TYPE,
                        AnalyticsLogger.PRIVACY_CENTER_TYPE_CAMERA
                    )
                    bundle.putString(
                        AnalyticsLogger.PRIVACY_CENTER_TRIGGER,
                        AnalyticsLogger.PRIVACY_CENTER_TRIGGER_OPT_OUT
                    )
                    (activity as PrivacyCenterActivity).analyticsListener.onEvent(eventName, bundle)
                    dialog?.cancel()
                    // The permission is unchanged after a dismissed opt-out, so the switch returns
                    // to checked.
                    updateUI()
                })
            }
        }
    }

    /**
     * The argument keys are private, so only getInstance writes them and only onAttach reads them.
     */
    companion object {
        private const val PRIVACY_CENTER_CONFIG = "privacyCenterConfig"
        private const val PRIVACY_RESOURCES = "privacyResources"
        private const val SHOW_ACCOUNT = "showAccount"
        /**
         * A single log tag used by every Log call in this fragment.
         */
        const val TAG = "PRIVACY_CENTER"

        /**
         * Builds the fragment with the only three arguments it reads. Both bundle calls need
         * PrivacyCenterConfig and PrivacyResource to be Parcelable in order to compile. A null
         * entry in privacyResources is accepted here but empties the whole list in onAttach.
         */
        fun getInstance(
            privacyCenterConfig: PrivacyCenterConfig,
            privacyResources: Array<out PrivacyResource?>,
            showAccount: Boolean,
        ): PrivacyCenterHomeFragment {
            val fragment = PrivacyCenterHomeFragment()
            val bundle = Bundle()
            bundle.putParcelable(PRIVACY_CENTER_CONFIG, privacyCenterConfig)
            // Stored as a plain Parcelable array, which is why onAttach has to cast each element
            // back to PrivacyResource.
            bundle.putParcelableArray(PRIVACY_RESOURCES, privacyResources)
            bundle.putBoolean(SHOW_ACCOUNT, showAccount)
            // Arguments are set before the fragment is attached, so onAttach can see them; the
            // framework also keeps fragment arguments when it recreates the fragment, so a
            // restored instance reads the same values.
            fragment.arguments = bundle
            return fragment
        }
    }

}
