/*
 * Runs a privacy center screen that shows either a home list fragment or a web view of one
 * resource, explains permission requests in configurable dialogs, and drives an account deletion
 * flow. Settings arrive in the launch intent built by getInstance, with
 * PrivacyCenterConfig.getInstance as the fallback, and onCreate must read them before it builds
 * fragments, the action bar or Retrofit, because all of those read the config and delete URL.
 * Deletion moves from a warning dialog to a password dialog, then either hands off to the
 * application's AnalyticsListener or sends a Retrofit request to the delete URL. Results come from
 * that request's callback or from deleteResponse through onNewIntent. Both paths update
 * showAccount and accountDeleted, which finish returns to the caller as result extras.
 */
package com.nortafen.util.privacycenter

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.InputType
import android.util.Log
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.TextView
import android.app.Activity

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.facebook.CallbackManager
import com.nortafen.util.AnalyticsLogger
import com.nortafen.util.AnalyticsLogger.Companion.PRIVACY_CENTER_AUTH_PROVIDER
import com.nortafen.util.AnalyticsLogger.Companion.PRIVACY_CENTER_AUTH_PROVIDER_EMAIL
import com.nortafen.util.AnalyticsLogger.Companion.PRIVACY_CENTER_DELETE_CONFIRM_ACTION
import com.nortafen.util.AnalyticsLogger.Companion.PRIVACY_CENTER_DELETE_CONFIRM_DISMISS
import com.nortafen.util.AnalyticsLogger.Companion.PRIVACY_CENTER_DELETE_CONFIRM_SHOWN
import com.nortafen.util.AnalyticsLogger.Companion.PRIVACY_CENTER_DELETE_FAILURE_CODE
import com.nortafen.util.AnalyticsLogger.Companion.PRIVACY_CENTER_DELETE_FAILURE_REASON
import com.nortafen.util.AnalyticsLogger.Companion.PRIVACY_CENTER_EXPLANATION_SHOWN
import com.nortafen.util.AnalyticsLogger.Companion.PRIVACY_CENTER_TRIGGER
import com.nortafen.util.AnalyticsLogger.Companion.PRIVACY_CENTER_TRIGGER_INITIAL
import com.nortafen.util.AnalyticsLogger.Companion.PRIVACY_CENTER_TRIGGER_OPT_IN
import com.nortafen.util.AnalyticsLogger.Companion.PRIVACY_CENTER_TRIGGER_OPT_OUT
import com.nortafen.util.AnalyticsLogger.Companion.PRIVACY_CENTER_TYPE
import com.nortafen.util.AnalyticsLogger.Companion.PRIVACY_CENTER_TYPE_CAMERA
import com.nortafen.util.AnalyticsLogger.Companion.PRIVACY_CENTER_TYPE_DELETE_ACCOUNT
import com.nortafen.util.AnalyticsLogger.Companion.PRIVACY_CENTER_TYPE_LOCATION
import com.nortafen.util.AnalyticsLogger.Companion.PRIVACY_CENTER_TYPE_PUSH
import com.nortafen.util.R
import com.nortafen.util.UtilBaseActivity
import com.nortafen.util.analytics.AnalyticsListener
import com.nortafen.util.databinding.ActivityPrivacyCenterBinding
import com.nortafen.util.networking.ApiService
import com.nortafen.util.networking.NetworkConnectionInterceptor
import com.nortafen.util.networking.NoConnectivityException
import com.nortafen.util.permissions.PermissionsHelper
import com.nortafen.util.permissions.PermissionsHelper.Companion.checkPermissionResultGranted
import com.nortafen.util.permissions.PermissionsHelper.Companion.openAppSettings
import com.nortafen.util.permissions.PermissionsHelper.Companion.requestLocationPermission
import com.nortafen.util.permissions.PermissionsHelper.Companion.showRationale
import com.nortafen.util.webview.WebViewFragment

import java.math.BigInteger
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.nio.charset.StandardCharsets
import java.security.MessageDigest

import okhttp3.OkHttpClient

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class PrivacyCenterActivity : UtilBaseActivity() {
    /**
     * Set in onCreate; launchModal uses binding.root as the inflation parent, so no dialog can be
     * built before onCreate has run.
     */
    private lateinit var binding: ActivityPrivacyCenterBinding
    /**
     * Assigned in configureIntent from the intent extra or the singleton fallback; nearly every
     * other method reads it, so any access before configureIntent throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var privacyCenterConfig: PrivacyCenterConfig
    /**
     * Handed to each new home fragment; stays an empty array when the launch intent carries no
     * resources.
     */
    private var privacyCenterResources: Array<PrivacyResource> = arrayOf()
    /**
     * Passed to each new PrivacyCenterHomeFragment; set to false after a successful delete and to
     * true after a reported failure, so a home fragment rebuilt later gets the updated value.
     */
    private var showAccount = false
    /**
     * Cast from the application in configureIntent, so the Application class must implement
     * AnalyticsListener or onCreate throws ClassCastException.
     */
    lateinit var analyticsListener: AnalyticsListener
    /**
     * Set when a location denial still allows a rationale; the next denial without a rationale
     * then clears it and returns instead of showing the settings prompt.
     */
    private var userDeniedLocation = false
    /**
     * Same role as userDeniedLocation for notifications: one denial with a rationale suppresses
     * the jump to app settings on the following permanent denial.
     */
    private var userDeniedNotification = false
    /**
     * Points at the field in the most recently inflated delete-account dialog; the password
     * dialogs' positive listeners read it, so launchModal must have run with delete = true first.
     */
    private var passwordEditText: EditText? = null
    /**
     * Base URL for Retrofit; while null, configRetrofit leaves apiService uninitialized and
     * deleteApiCall fails at once.
     */
    private var deleteUrl: String? = null
    /**
     * Form fields for the delete request; deleteApiCall creates the map if it is missing, adds a
     * "validation" entry and reads the user id from it.
     */
    private var deleteParams: MutableMap<String, String>? = null
    /**
     * Returned to the caller under PRIVACY_CENTER_ACCOUNT_DELETED by setActivityResult.
     */
    private var accountDeleted = false
    /**
     * True only when the up button closes the screen from the home fragment; returned under
     * PRIVACY_CENTER_MENU_UP.
     */
    private var menuUp = false
    /**
     * Receives every onActivityResult call once set through setCallbackManager; null means results
     * only reach the superclass.
     */
    private var callbackManager: CallbackManager? = null

    /**
     * Initialized only by configRetrofit when bypass_delete is off and deleteUrl is present;
     * deleteApiCall checks isInitialized before use.
     */
    private lateinit var apiService: ApiService

    /**
     * Shows the delete outcome that deleteResponse put in the intent. The system calls this for a
     * single-top instance that is already on top, and onCreate calls it for a fresh instance. An
     * intent with neither flag, such as a normal launch from getInstance, changes nothing.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Log.d(TAG, "Delete Successful Intent.")
        if (intent.hasExtra(PRIVACY_CENTER_DELETE_SUCCESS)) {
            Log.d(TAG, "Delete success new intent called.")
            // The message is optional; null lets launchModal fall back to the config's default
            // success subtitle.
            val deleteMessage = if (intent.hasExtra(PRIVACY_CENTER_DELETE_MESSAGE)) intent.getStringExtra(PRIVACY_CENTER_DELETE_MESSAGE) else null
            intent.removeExtra(PRIVACY_CENTER_DELETE_SUCCESS)
            showAccount = false
            accountDeleted = true
            // Analytics are logged before the result dialog, so the event is recorded even if the
            // dialog is later skipped.
            deleteSuccessfulEvent()
            onDeleteSuccess(deleteMessage)
        } else if (intent.hasExtra(PRIVACY_CENTER_DELETE_FAILURE)) {
            val deleteMessage = if (intent.hasExtra(PRIVACY_CENTER_DELETE_MESSAGE)) intent.getStringExtra(PRIVACY_CENTER_DELETE_MESSAGE) else null
            // Code is carried only into analytics; the dialog shows just the message or the
            // default failure subtitle.
            val deleteCode = if (intent.hasExtra(PRIVACY_CENTER_DELETE_CODE)) intent.getStringExtra(PRIVACY_CENTER_DELETE_CODE) else null
            intent.removeExtra(PRIVACY_CENTER_DELETE_SUCCESS)
            // A failure leaves the account section enabled for the next home fragment.
            showAccount = true
            accountDeleted = false
            deleteFailedEvent(deleteMessage, deleteCode)
            onDeleteFailure(deleteMessage)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come first: setHomeFragment, configActionBar, configRetrofit and the window colour
        // below all read privacyCenterConfig, deleteUrl or showAccount, which are filled here.
        configureIntent(intent)
        binding = ActivityPrivacyCenterBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Sets R.string.privacy_center as the title, which configActionBar then replaces with the
        // config's privacy_center_title.
        setHomeFragment()
        configActionBar()
        configRetrofit()
        // Keeps the action bar title in step with the top back-stack entry each time the stack
        // changes.
        supportFragmentManager.addOnBackStackChangedListener {
            updateTitle()
        }
        // privacy_status_bar_color is a colour resource id, resolved here through ContextCompat.
        window.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(this, privacyCenterConfig.privacy_status_bar_color)))
        // deleteResponse() starts a new instance when the center is not on top: show its result too.
        if (savedInstanceState == null) onNewIntent(intent)
    }

    private fun updateTitle() {
        // With entries, the name of the top entry becomes the title, or "Fragment" if that entry
        // was added without a name. With an empty stack, the config title is restored.
        val backStackEntryCount = supportFragmentManager.backStackEntryCount
        if (backStackEntryCount > 0) {
            val title = supportFragmentManager.getBackStackEntryAt(backStackEntryCount - 1)
                    .name
            Log.d(TAG, "Fragment: $title")
            supportActionBar?.title = title ?: "Fragment"
        } else {
            supportActionBar?.title = privacyCenterConfig.privacy_center_title
        }
    }

    private fun configureIntent(intent: Intent) {
        // Runs before the config is read, so the screen-shown event is sent for every creation,
        // including one started by deleteResponse.
        analyticsListener = application as AnalyticsListener
        analyticsListener.onEvent(AnalyticsLogger.PRIVACY_CENTER_SCREEN_SHOWN, Bundle())
        // An explicit config extra wins. Otherwise, such as for an intent from deleteResponse that
        // has no config, the isInitialized check below falls back to the singleton.
        val parcelableExtra = intent.getParcelableExtra<PrivacyCenterConfig>(PRIVACY_CENTER_CONFIG)
        if (parcelableExtra != null) privacyCenterConfig = parcelableExtra
        if (!::privacyCenterConfig.isInitialized) privacyCenterConfig = PrivacyCenterConfig.getInstance(this)
        val parcelableArrayExtra = intent.getParcelableArrayExtra(PRIVACY_CENTER_RESOURCES)
        // getParcelableArrayExtra returns Parcelable[], so each element is cast. A
        // non-PrivacyResource element throws ClassCastException.
        if (parcelableArrayExtra != null) privacyCenterResources = Array(parcelableArrayExtra.size) {
            parcelableArrayExtra[it] as PrivacyResource
        }
        // Missing extra means false, so the account section is off unless getInstance asked for
        // it.
        showAccount = intent.getBooleanExtra(PRIVACY_CENTER_SHOW_ACCOUNT, false)
        val deleteUrlExtra = intent.getStringExtra(PRIVACY_CENTER_DELETE_URL)
        if (deleteUrlExtra != null) deleteUrl = deleteUrlExtra
        val deleteParamsBundle = intent.getBundleExtra(PRIVACY_CENTER_DELETE_PARAMS)
        // Only string values survive bundleToMap; an empty bundle becomes an empty map rather than
        // null.
        if (deleteParamsBundle != null) deleteParams = bundleToMap(deleteParamsBundle)
    }

    override fun onSupportNavigateUp(): Boolean {
        // TAG is also the fragment tag of the home fragment, so this finds it whenever
        // setHomeFragment or the code below placed it.
        val fragment = supportFragmentManager.findFragmentByTag(TAG) as PrivacyCenterHomeFragment?
        if (fragment != null && fragment.isVisible) {
            // Up from the visible home screen closes the activity and reports menuUp = true
            // through finish.
            menuUp = true
            finish()
            return true
        }
        // From any other screen, such as a resource web view, the return value of super is ignored
        // and the home fragment is rebuilt in place with the current showAccount, so the activity
        // stays open.
        super.onSupportNavigateUp()
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.privacyFragment, PrivacyCenterHomeFragment.getInstance(privacyCenterConfig, privacyCenterResources, showAccount), TAG)
                .commit()
        updateTitle()
        return true
    }

    override fun finish() {
        // The result extras are attached before super.finish, so every close that goes through
        // finish reports accountDeleted and menuUp.
        setActivityResult()
        super.finish()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        Log.d(TAG, "Permission: $requestCode")
        Log.d(TAG, "Grant Result: " + checkPermissionResultGranted(grantResults))
        when (requestCode) {
            // notification permission request
            PermissionsHelper.NOTIFICATION_PERMISSION -> {
                // Notification flow: a denial that still allows a rationale only sets the flag. A
                // later denial without a rationale clears the flag and returns once. Only a denial
                // without a rationale and without the flag opens app settings.
                if (showRationale(POST_NOTIFICATIONS, this)) userDeniedNotification = true else {
                    if (userDeniedNotification) {
                        userDeniedNotification = false
                        return
                    }
                    if (!checkPermissionResultGranted(grantResults)) openAppSettings(this)
                }
                checkPermissionResultGranted(grantResults)
            }
            // location permission request
            PermissionsHelper.LOCATION_PERMISSION -> if (checkPermissionResultGranted(grantResults)) {
                if (permissions[0] == ACCESS_FINE_LOCATION || permissions[0] == ACCESS_COARSE_LOCATION) {
                    launchModal(
                            LAUNCH_BACKGROUND,
                            false,
                            null,
                            { dialog, _ ->
                                dialog?.dismiss()
                                requestLocationPermission(this)
                            }
                    ) { dialog, _ -> dialog?.cancel() }
                }
            } else {
                // When neither fine nor coarse location can show a rationale, the denial is
                // treated as permanent. After one flagged rationale-denial the prompt is skipped
                // once; otherwise the opt-in dialog offers app settings.
                if (!showRationale(ACCESS_FINE_LOCATION, this) && !showRationale(ACCESS_COARSE_LOCATION, this)) {
                    if (userDeniedLocation) {
                        userDeniedLocation = false
                        return
                    }
                    launchModal(LAUNCH_LOCATION_OPT_IN,
                            false,
                            null,
                            { _, _ -> openAppSettings(this) }
                    ) { dialog, _ -> dialog?.cancel() }
                } else {
                    Log.d(TAG, "User denied location permission.")
                    userDeniedLocation = true
                }
            }
            // camera permission request
            PermissionsHelper.CAMERA_PERMISSION -> {
                checkPermissionResultGranted(grantResults)
            }
            else -> {
                Log.d(TAG, "Unknown permission.")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The stored manager sees the result before the superclass, so an SDK flow that launched
        // an activity through it can complete.
        callbackManager?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    fun setCallbackManager(callbackManager: CallbackManager) {
        // Replaces any earlier manager; there is no way to clear it back to null.
        this.callbackManager = callbackManager
    }

    private fun setHomeFragment() {
        // Replaces whatever the container holds, without adding to the back stack, and tags the
        // fragment with TAG so onSupportNavigateUp can find it. The current showAccount is used,
        // so calling this after a delete builds a home screen with the account section off.
        supportActionBar?.setTitle(R.string.privacy_center)
        supportFragmentManager.beginTransaction()
                .replace(R.id.privacyFragment, PrivacyCenterHomeFragment.getInstance(privacyCenterConfig, privacyCenterResources, showAccount), TAG)
                .commit()
    }

    fun setWebView(privacyResource: PrivacyResource) {
        // The title is set directly because this replace is not on the back stack, so updateTitle
        // is not triggered; up navigation from here rebuilds the home fragment.
        supportActionBar?.title = privacyResource.title
        supportFragmentManager.beginTransaction()
                .replace(R.id.privacyFragment, WebViewFragment.getInstance(privacyResource.url), "WEB_VIEW")
                .commit()
    }

    /**
     * Uses fully configurable modals. Handles every scenario.
     * @param modalId an id passed in that corresponds to the view being displayed. ie. LAUNCH_PUSH_OPT_IN
     * @param delete true if it is a delete account modal
     * @param message if there is a message to be made into the modal text
     * @param positiveListener click listener called on positive button click, often requests properties of permissions at the system level.
     * @param cancelListener click listener called on cancel button click, or negative button press
     */
    fun launchModal(modalId: Int, delete: Boolean, message: String?, positiveListener: DialogInterface.OnClickListener, cancelListener: DialogInterface.OnClickListener) {
        // Collects the analytics parameters that are logged only if the dialog is actually shown.
        val builder = AlertDialog.Builder(this)
        val bundle = Bundle()
        val layout = if (delete) {
            // delete = true inflates the password layout and stores its EditText in
            // passwordEditText, replacing any earlier one; onWarningAccepted is the only caller in
            // this file that passes true.
            val deleteLayout = LayoutInflater.from(this)
                    .inflate(R.layout.dialog_privacy_center_delete_account, binding.root, false) as ConstraintLayout
            passwordEditText = deleteLayout.findViewById(R.id.passwordEditText)
            passwordEditText?.hint = privacyCenterConfig.explanation_delete_account_confirm_hint
            // hidden password input
            passwordEditText?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            deleteLayout
        } else {
            LayoutInflater.from(this)
                    .inflate(R.layout.dialog_explanation, binding.root, false) as ConstraintLayout
        }
        // Both layouts are expected to contain subtitleTextView; each branch below writes its
        // text.
        val subtitle = layout.findViewById<TextView>(R.id.subtitleTextView)
        val show: Boolean
        val title: String?
        val posButtonDisplayed: String?
        val cancelButtonDisplayed: String?
        val analyticsPageName: String?
        if (modalId == LAUNCH_PUSH_INITIAL) {
            show = privacyCenterConfig.explanation_push_initial_show
            title = privacyCenterConfig.explanation_push_initial_title
            subtitle.text = privacyCenterConfig.explanation_push_initial_subtitle
            posButtonDisplayed = privacyCenterConfig.explanation_push_initial_button_positive
            cancelButtonDisplayed = privacyCenterConfig.explanation_button_cancel
            analyticsPageName = PRIVACY_CENTER_EXPLANATION_SHOWN
            bundle.putString(PRIVACY_CENTER_TYPE, PRIVACY_CENTER_TYPE_PUSH)
            bundle.putString(PRIVACY_CENTER_TRIGGER, PRIVACY_CENTER_TRIGGER_INITIAL)
            builder.setNegativeButton(cancelButtonDisplayed, cancelListener)
        } else if (modalId == LAUNCH_PUSH_OPT_IN) {
            show = privacyCenterConfig.explanation_push_opt_in_show
            title = privacyCenterConfig.explanation_push_opt_in_title
            subtitle.text = privacyCenterConfig.explanation_push_opt_in_subtitle
            posButtonDisplayed = privacyCenterConfig.explanation_push_opt_in_button_positive
            cancelButtonDisplayed = privacyCenterConfig.explanation_button_cancel
            analyticsPageName = PRIVACY_CENTER_EXPLANATION_SHOWN
            bundle.putString(PRIVACY_CENTER_TYPE, PRIVACY_CENTER_TYPE_PUSH)
            bundle.putString(PRIVACY_CENTER_TRIGGER, PRIVACY_CENTER_TRIGGER_OPT_IN)
            builder.setNegativeButton(cancelButtonDisplayed, cancelListener)
        } else if (modalId == LAUNCH_PUSH_OPT_OUT) {
            show = privacyCenterConfig.explanation_push_opt_out_show
            title = privacyCenterConfig.explanation_push_opt_out_title
            subtitle.text = privacyCenterConfig.explanation_push_opt_out_subtitle
            posButtonDisplayed = privacyCenterConfig.explanation_push_opt_out_button_positive
            cancelButtonDisplayed = privacyCenterConfig.explanation_button_cancel
            analyticsPageName = PRIVACY_CENTER_EXPLANATION_SHOWN
            bundle.putString(PRIVACY_CENTER_TYPE, PRIVACY_CENTER_TYPE_PUSH)
            bundle.putString(PRIVACY_CENTER_TRIGGER, PRIVACY_CENTER_TRIGGER_OPT_OUT)
            builder.setNegativeButton(cancelButtonDisplayed, cancelListener)
        } else if (modalId == LAUNCH_LOCATION_INITIAL) {
            show = privacyCenterConfig.explanation_location_initial_show
            title = privacyCenterConfig.explanation_location_initial_title
            subtitle.text = privacyCenterConfig.explanation_location_initial_subtitle
            posButtonDisplayed = privacyCenterConfig.explanation_location_initial_button_positive
            cancelButtonDisplayed = privacyCenterConfig.explanation_button_cancel
            analyticsPageName = PRIVACY_CENTER_EXPLANATION_SHOWN
            bundle.putString(PRIVACY_CENTER_TYPE, PRIVACY_CENTER_TYPE_LOCATION)
            bundle.putString(PRIVACY_CENTER_TRIGGER, PRIVACY_CENTER_TRIGGER_INITIAL)
            builder.setNegativeButton(cancelButtonDisplayed, cancelListener)
        } else if (modalId == LAUNCH_LOCATION_OPT_IN) {
            show = privacyCenterConfig.explanation_location_opt_in_show
            title = privacyCenterConfig.explanation_location_opt_in_title
            subtitle.text = privacyCenterConfig.explanation_location_opt_in_subtitle
            posButtonDisplayed = privacyCenterConfig.explanation_location_opt_in_button_positive
            cancelButtonDisplayed = privacyCenterConfig.explanation_button_cancel
            analyticsPageName = PRIVACY_CENTER_EXPLANATION_SHOWN
            bundle.putString(PRIVACY_CENTER_TYPE, PRIVACY_CENTER_TYPE_LOCATION)
            bundle.putString(PRIVACY_CENTER_TRIGGER, PRIVACY_CENTER_TRIGGER_OPT_IN)
            builder.setNegativeButton(cancelButtonDisplayed, cancelListener)
        } else if (modalId == LAUNCH_LOCATION_OPT_OUT) {
            show = privacyCenterConfig.explanation_location_opt_out_show
            title = privacyCenterConfig.explanation_location_opt_out_title
            subtitle.text = privacyCenterConfig.explanation_location_opt_out_subtitle
            posButtonDisplayed = privacyCenterConfig.explanation_location_opt_out_button_positive
            cancelButtonDisplayed = privacyCenterConfig.explanation_button_cancel
            analyticsPageName = PRIVACY_CENTER_EXPLANATION_SHOWN
            bundle.putString(PRIVACY_CENTER_TYPE, PRIVACY_CENTER_TYPE_LOCATION)
            bundle.putString(PRIVACY_CENTER_TRIGGER, PRIVACY_CENTER_TRIGGER_OPT_OUT)
            builder.setNegativeButton(cancelButtonDisplayed, cancelListener)
        } else if (modalId == LAUNCH_CAMERA_INITIAL) {
            show = privacyCenterConfig.explanation_camera_initial_show
            title = privacyCenterConfig.explanation_camera_initial_title
            subtitle.text = privacyCenterConfig.explanation_camera_initial_subtitle
            posButtonDisplayed = privacyCenterConfig.explanation_camera_initial_button_positive
            cancelButtonDisplayed = privacyCenterConfig.explanation_button_cancel
            analyticsPageName = PRIVACY_CENTER_EXPLANATION_SHOWN
            bundle.putString(PRIVACY_CENTER_TYPE, PRIVACY_CENTER_TYPE_CAMERA)
            bundle.putString(PRIVACY_CENTER_TRIGGER, PRIVACY_CENTER_TRIGGER_INITIAL)
            builder.setNegativeButton(cancelButtonDisplayed, cancelListener)
        } else if (modalId == LAUNCH_CAMERA_OPT_IN) {
            show = privacyCenterConfig.explanation_camera_opt_in_show
            title = privacyCenterConfig.explanation_camera_opt_in_title
            subtitle.text = privacyCenterConfig.explanation_camera_opt_in_subtitle
            posButtonDisplayed = privacyCenterConfig.explanation_camera_opt_in_button_positive
            cancelButtonDisplayed = privacyCenterConfig.explanation_button_cancel
            analyticsPageName = PRIVACY_CENTER_EXPLANATION_SHOWN
            bundle.putString(PRIVACY_CENTER_TYPE, PRIVACY_CENTER_TYPE_CAMERA)
            bundle.putString(PRIVACY_CENTER_TRIGGER, PRIVACY_CENTER_TRIGGER_OPT_IN)
            builder.setNegativeButton(cancelButtonDisplayed, cancelListener)
        } else if (modalId == LAUNCH_CAMERA_OPT_OUT) {
            show = privacyCenterConfig.explanation_camera_opt_out_show
            title = privacyCenterConfig.explanation_camera_opt_out_title
            subtitle.text = privacyCenterConfig.explanation_camera_opt_out_subtitle
            posButtonDisplayed = privacyCenterConfig.explanation_camera_opt_out_button_positive
            cancelButtonDisplayed = privacyCenterConfig.explanation_button_cancel
            analyticsPageName = PRIVACY_CENTER_EXPLANATION_SHOWN
            bundle.putString(PRIVACY_CENTER_TYPE, PRIVACY_CENTER_TYPE_CAMERA)
            bundle.putString(PRIVACY_CENTER_TRIGGER, PRIVACY_CENTER_TRIGGER_OPT_OUT)
            builder.setNegativeButton(cancelButtonDisplayed, cancelListener)
        } else if (modalId == LAUNCH_BACKGROUND) {
            show = privacyCenterConfig.explanation_background_location_permission_show
            title = privacyCenterConfig.explanation_background_location_permission_title
            subtitle.text = privacyCenterConfig.explanation_background_location_permission_subtitle
            posButtonDisplayed = privacyCenterConfig.explanation_background_location_permission_button_positive
            builder.setNegativeButton(privacyCenterConfig.explanation_button_cancel, cancelListener)
            analyticsPageName = null
        } else if (modalId == LAUNCH_DELETE_WARNING) {
            show = privacyCenterConfig.explanation_delete_account_warning_show
            title = privacyCenterConfig.explanation_delete_account_warning_title
            subtitle.text = privacyCenterConfig.explanation_delete_account_warning_subtitle
            posButtonDisplayed = privacyCenterConfig.explanation_delete_account_warning_button_positive
            builder.setNegativeButton(privacyCenterConfig.explanation_button_cancel, cancelListener)
            analyticsPageName = null
        } else if (modalId == LAUNCH_DELETE_ACCOUNT) {
            show = privacyCenterConfig.explanation_delete_account_confirm_email_show
            title = privacyCenterConfig.explanation_delete_account_confirm_email_title
            subtitle.text = privacyCenterConfig.explanation_delete_account_confirm_email_subtitle
            posButtonDisplayed = privacyCenterConfig.explanation_delete_account_confirm_email_button_positive
            builder.setNegativeButton(privacyCenterConfig.explanation_button_cancel, cancelListener)
            analyticsPageName = null
        } else if (modalId == LAUNCH_DELETE_SUCCESS) {
            // Success and failure dialogs ignore config show flags and are always displayed. A
            // non-null message replaces the default subtitle, and
            // explanation_delete_account_confirm_no_cancel removes the cancel button.
            show = true
            title = privacyCenterConfig.explanation_delete_account_success_title
            subtitle.text = message ?: privacyCenterConfig.explanation_delete_account_default_success_subtitle
            posButtonDisplayed = privacyCenterConfig.explanation_delete_account_success_button_positive
            cancelButtonDisplayed = privacyCenterConfig.explanation_button_cancel
            analyticsPageName = PRIVACY_CENTER_DELETE_CONFIRM_SHOWN
            bundle.putString(PRIVACY_CENTER_AUTH_PROVIDER, PRIVACY_CENTER_AUTH_PROVIDER_EMAIL)
            if (!privacyCenterConfig.explanation_delete_account_confirm_no_cancel) builder.setNegativeButton(cancelButtonDisplayed, cancelListener) else builder.setNegativeButton(null, null)
        } else if (modalId == LAUNCH_DELETE_FAILURE) {
            show = true
            title = privacyCenterConfig.explanation_delete_account_failure_title
            subtitle.text = message ?: privacyCenterConfig.explanation_delete_account_default_failure_subtitle
            posButtonDisplayed = privacyCenterConfig.explanation_delete_account_failure_button_positive
            cancelButtonDisplayed = privacyCenterConfig.explanation_button_cancel
            if (!privacyCenterConfig.explanation_delete_account_confirm_no_cancel) builder.setNegativeButton(cancelButtonDisplayed, cancelListener) else builder.setNegativeButton(null, null)
            analyticsPageName = null
        } else {
            // An unknown id returns without a dialog and without calling either listener, so the
            // caller's flow simply stops.
            return
        }
        // A dialog hidden by config still advances the flow: the positive listener runs at once
        // with a null dialog and modalId as which. For example,
        // explanation_delete_account_warning_show = false goes straight to onWarningAccepted.
        // Listeners must therefore tolerate a null dialog, as the ?. calls do.
        if (!show) {
            positiveListener.onClick(null, modalId)
            return
        }
        if (analyticsPageName != null) analyticsListener.onEvent(analyticsPageName, bundle)
        builder.setTitle(title)
        builder.setView(layout)
        builder.setPositiveButton(posButtonDisplayed, positiveListener)
        // Back or outside-tap cancellation goes through the same cancelListener as the negative
        // button, so both exits share one code path; which is passed as -1.
        builder.setOnCancelListener { cancelListener.onClick(it, -1); Log.d(TAG, "setOnCancelListener") }
        builder.create().setCanceledOnTouchOutside(true)
        builder.show()
    }

    /**
     * First step of deletion: a warning dialog whose positive button moves on to
     * onWarningAccepted, and whose cancel only logs and closes.
     */
    fun onDeleteRequested() {
        launchModal(
                LAUNCH_DELETE_WARNING,
                false,
                null,
                { dialog, _ ->
                    dialog?.dismiss()
                    onWarningAccepted()
                }
        ) { dialog, _ ->
            Log.d(TAG, "deleteRequestCancelled.")
            dialog?.cancel()
        }
    }

    private fun onWarningAccepted() {
        // Three paths. Bypass with the network type hands the request to the application and
        // stops. Bypass with the password type collects the password for the application. Any
        // other case, including bypass with an unknown type, uses the built-in password dialog and
        // deleteApiCall.
        if (privacyCenterConfig.bypass_delete) {
            if (privacyCenterConfig.bypass_delete_type == PRIVACY_CENTER_BYPASS_NETWORK) {
                Log.d(TAG, "BYPASS_DELETE received.")
                // No dialog or request here; this class can only show an outcome for this path if
                // one comes back through deleteResponse and onNewIntent.
                analyticsListener.onRequestDeleteAccount(this, binding.root)
                return
            } else if (privacyCenterConfig.bypass_delete_type == PRIVACY_CENTER_BYPASS_PASSWORD) {
                launchModal(
                        LAUNCH_DELETE_ACCOUNT,
                        true,
                        null,
                        { dialog, _ ->
                            dialog?.dismiss()
                            // The EditText still holds its text after dismiss, so reading it here
                            // works. An empty field shows the blank-password failure and sends
                            // nothing.
                            if (passwordEditText?.text != null && passwordEditText?.text!!.isNotEmpty()) {
                                var validation = passwordEditText?.text.toString()
                                val encoding = privacyCenterConfig.bypass_delete_encoding
                                // A null or unlisted encoding, or NONE, passes the raw text. A
                                // SHA-1 failure returns null and also falls back to the raw text.
                                if (encoding != null) {
                                    when (encoding) {
                                        PRIVACY_CENTER_DELETE_ENCODING_SHA_1 -> {
                                            validation = encodeSha1(validation) ?: validation
                                        }
                                        PRIVACY_CENTER_DELETE_ENCODING_MD5 -> {
                                            validation = encodeMd5(validation)
                                        }
                                        PRIVACY_CENTER_DELETE_ENCODING_NONE -> {
                                        }
                                    }
                                }
                                analyticsListener.onRequestDeleteAccountValidated(validation)
                            } else onDeleteFailure(getString(R.string.privacy_center_delete_password_blank))
                        }
                ) { dialog, _ ->
                    val analyticsPageName = PRIVACY_CENTER_EXPLANATION_SHOWN
                    val bundle = Bundle()
                    bundle.putString(PRIVACY_CENTER_TYPE, PRIVACY_CENTER_TYPE_DELETE_ACCOUNT)
                    bundle.putString(PRIVACY_CENTER_TRIGGER, PRIVACY_CENTER_TRIGGER_OPT_OUT)
                    analyticsListener.onEvent(analyticsPageName, bundle)
                    dialog?.cancel()
                }
                return
            }
        }
        launchModal(
                LAUNCH_DELETE_ACCOUNT,
                true,
                null,
                { dialog, _ ->
                    dialog?.dismiss()
                    // Same empty-field rule as the bypass path; a non-empty password goes to
                    // deleteApiCall unencoded, and deleteApiCall hashes it.
                    if (passwordEditText?.text != null && passwordEditText?.text!!.isNotEmpty()) deleteApiCall(passwordEditText?.text.toString()) else {
                        onDeleteFailure(getString(R.string.privacy_center_delete_password_blank))
                    }
                }
        ) { dialog, _ ->
            val analyticsPageName = PRIVACY_CENTER_EXPLANATION_SHOWN
            val bundle = Bundle()
            bundle.putString(PRIVACY_CENTER_TYPE, PRIVACY_CENTER_TYPE_DELETE_ACCOUNT)
            bundle.putString(PRIVACY_CENTER_TRIGGER, PRIVACY_CENTER_TRIGGER_OPT_OUT)
            analyticsListener.onEvent(analyticsPageName, bundle)
            dialog?.cancel()
        }
    }

    private fun deleteApiCall(validation: String) {
        // With bypass on or no delete URL, apiService was never built, so the default failure
        // dialog appears and no request is made.
        if (!::apiService.isInitialized) {
            onDeleteFailure(getString(R.string.privacy_center_delete_failure_default))
            return
        }
        if (deleteParams == null) {
            deleteParams = HashMap()
        }
        // The password is sent as its 32-character MD5 hex digest; an existing "validation" entry
        // is overwritten.
        deleteParams!!["validation"] = encodeMd5(validation)
        // The user id comes from the caller's delete params; without a user_id entry the request
        // uses the literal path value "unknown".
        val userId = deleteParams!![PRIVACY_CENTER_USER_ID] ?: "unknown"
        val call = apiService.deleteUser(userId, deleteParams!!)
        var deleteFailureMessage = getString(R.string.privacy_center_delete_failure_default)
        // enqueue runs the request in the background; Retrofit on Android delivers these callbacks
        // on the main thread, so dialogs can be shown from them directly.
        call.enqueue(object : Callback<EmailDeleteResponse> {
            override fun onResponse(call: Call<EmailDeleteResponse>, response: Response<EmailDeleteResponse>) {
                // Only exactly 200 counts as success; other codes, including 201 or 204, take the
                // generic failure branch below.
                if (response.code() == SUCCESS_CODE) {
                    Log.d(TAG, "Response: $response")
                    Log.d(TAG, "message: " + response.message())
                    showAccount = false
                    accountDeleted = true
                    analyticsListener.onRequestDeleteAccount()
                    deleteSuccessfulEvent()
                    var successString = getString(R.string.privacy_center_delete_successful_default)
                    val emailDeleteResponse = response.body()
                    if (emailDeleteResponse != null && emailDeleteResponse.message != null) {
                        // A non-empty message from the server replaces the default success string;
                        // an empty or missing one keeps the default.
                        successString = if (emailDeleteResponse.message.isEmpty()) successString else emailDeleteResponse.message
                    }
                    onDeleteSuccess(successString)
                } else if (response.code() == CODE_401) {
                    val emailDeleteResponse = response.body()
                    val message = emailDeleteResponse?.message
                    // A 401 always shows the 401 string to the user, while analytics gets the
                    // server message if present, with code "401".
                    deleteFailureMessage = getString(R.string.privacy_center_delete_failure_401)
                    deleteFailedEvent(message ?: deleteFailureMessage, "401")
                    onDeleteFailure(deleteFailureMessage)
                } else {
                    val emailDeleteResponse = response.body()
                    val message = emailDeleteResponse?.message
                    // Other codes log the code as text, for example "500", and show the default
                    // failure string.
                    deleteFailedEvent(message
                            ?: getString(R.string.privacy_center_delete_failure_default), response.code().toString())
                    onDeleteFailure(deleteFailureMessage)
                }
            }

            override fun onFailure(call: Call<EmailDeleteResponse>, t: Throwable) {
                val deleteDefaultFailureMessage = getString(R.string.privacy_center_delete_failure_default)
                // Each transport error maps to a fixed code string for analytics: for example, a
                // timeout logs "Request timed out" and an unresolved host logs "No Internet
                // Connection". The user always sees the default failure string.
                if (t is SocketTimeoutException) {
                    deleteFailedEvent(deleteDefaultFailureMessage, "Request timed out")
                } else if (t is NoConnectivityException) {
                    deleteFailedEvent(deleteDefaultFailureMessage, t.message)
                } else if (t is UnknownHostException) {
                    deleteFailedEvent(deleteDefaultFailureMessage, "No Internet Connection")
                } else {
                    deleteFailedEvent(deleteDefaultFailureMessage, "Unknown error")
                }
                onDeleteFailure(getString(R.string.privacy_center_delete_failure_default))
            }
        })
    }

    private fun deleteSuccessfulEvent() {
        // The same success event is logged by both the Retrofit path and the onNewIntent path,
        // always with the email auth provider.
        val analyticsPageName = AnalyticsLogger.PRIVACY_CENTER_DELETE_SUCCESS
        val bundle = Bundle()
        bundle.putString(PRIVACY_CENTER_AUTH_PROVIDER, PRIVACY_CENTER_AUTH_PROVIDER_EMAIL)
        analyticsListener.onEvent(analyticsPageName, bundle)
    }

    private fun deleteFailedEvent(reason: String?, code: String?) {
        // Reason and code may be null; Bundle.putString stores null values as given.
        val analyticsPageName = AnalyticsLogger.PRIVACY_CENTER_DELETE_FAILURE
        val bundle = Bundle()
        bundle.putString(PRIVACY_CENTER_DELETE_FAILURE_REASON, reason)
        bundle.putString(PRIVACY_CENTER_DELETE_FAILURE_CODE, code)
        bundle.putString(PRIVACY_CENTER_AUTH_PROVIDER, PRIVACY_CENTER_AUTH_PROVIDER_EMAIL)
        analyticsListener.onEvent(analyticsPageName, bundle)
    }

    private fun onDeleteSuccess(message: String?) {
        // The positive button logs the confirm action and finishes, which returns accountDeleted =
        // true to the caller. Cancel logs a dismiss and rebuilds the home fragment, now with
        // showAccount false, leaving the activity open.
        launchModal(
                LAUNCH_DELETE_SUCCESS,
                false,
                message,
                { dialog, _ ->
                    Log.d(TAG, "onSuccess method called. message: $message")
                    val analyticsPageName = PRIVACY_CENTER_DELETE_CONFIRM_ACTION
                    val bundle = Bundle()
                    bundle.putString(PRIVACY_CENTER_AUTH_PROVIDER, PRIVACY_CENTER_AUTH_PROVIDER_EMAIL)
                    analyticsListener.onEvent(analyticsPageName, bundle)
                    dialog?.dismiss()
                    finish()
                }
        ) { dialog: DialogInterface?, _: Int ->
            Log.d(TAG, "onCancel method called. message: $message")
            val analyticsPageName = PRIVACY_CENTER_DELETE_CONFIRM_DISMISS
            val bundle = Bundle()
            bundle.putString(PRIVACY_CENTER_AUTH_PROVIDER, PRIVACY_CENTER_AUTH_PROVIDER_EMAIL)
            analyticsListener.onEvent(analyticsPageName, bundle)
            dialog?.cancel()
            setHomeFragment()
        }
    }

    private fun onDeleteFailure(message: String?) {
        // Both buttons only close the dialog; flags stay as they were, so the user can start the
        // delete flow again.
        launchModal(
                LAUNCH_DELETE_FAILURE,
                false,
                message,
                { dialog, _ ->
                    dialog?.dismiss()
                }
        ) { dialog, _ ->
            dialog?.cancel()
        }
    }

    private fun configRetrofit() {
        // No client is built when deletion is bypassed or no URL was given; deleteApiCall relies
        // on apiService staying uninitialized in those cases.
        if (privacyCenterConfig.bypass_delete || deleteUrl == null) return
        Log.d(TAG, "deleteUrl: $deleteUrl")
        val okHttpClientBuilder = OkHttpClient.Builder()
        okHttpClientBuilder.addInterceptor(NetworkConnectionInterceptor(this))
        // Retrofit rejects a base URL whose path does not end in "/", which would throw here
        // during onCreate.
        val retrofit = Retrofit.Builder()
                .baseUrl(deleteUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClientBuilder.build())
                .build()
        apiService = retrofit.create(ApiService::class.java)
    }

    // utility method used in md5 encoding
    private fun encodeMd5(input: String): String {
        // toByteArray uses the platform default charset, which is UTF-8 on Android.
        val md = MessageDigest.getInstance("MD5")
        val messageDigest = md.digest(input.toByteArray())
        // BigInteger(1, …) makes the value non-negative and toString(16) drops leading zeros, so
        // the loop pads to 32 lowercase hex digits. For example, a digest starting with 0x0a gives
        // 31 digits before one "0" is prepended.
        var hashText = BigInteger(1, messageDigest).toString(16)
        while (hashText.length < 32) {
            hashText = "0$hashText"
        }
        return hashText
    }

    private fun encodeSha1(validation: String): String? {
        try {
            val digest = MessageDigest.getInstance("SHA-1")
            digest.reset()
            digest.update(validation.toByteArray(StandardCharsets.UTF_8))
            // %040x pads the positive value to 40 lowercase hex digits, which covers leading zero
            // bytes.
            return String.format("%040x", BigInteger(1, digest.digest()))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Null tells the caller that hashing failed; onWarningAccepted then sends the unhashed
        // text.
        return null
    }

    private fun setActivityResult() {
        // The launching intent is reused, so its original extras go back to the caller along with
        // the two booleans; the result code is always RESULT_OK.
        intent.putExtra(PRIVACY_CENTER_ACCOUNT_DELETED, accountDeleted)
        intent.putExtra(PRIVACY_CENTER_MENU_UP, menuUp)
        setResult(RESULT_OK, intent)
    }

    private fun configActionBar() {
        supportActionBar?.title = privacyCenterConfig.privacy_center_title
        supportActionBar?.setHomeButtonEnabled(true)
        // Enabling the up arrow is what routes taps to onSupportNavigateUp.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.elevation = 0f
        supportActionBar?.setDisplayShowCustomEnabled(true)
        supportActionBar?.show()
    }

    companion object {

        /**
         * Used both as the log tag and as the home fragment's tag in the fragment manager.
         */
        private const val TAG = "PRIVACY_CENTER"

        const val SUCCESS_CODE = 200
        const val CODE_401 = 401
        /**
         * Key looked up in deleteParams for the user id path argument of the delete request.
         */
        private const val PRIVACY_CENTER_USER_ID = "user_id"
        const val DELETE_TIMEOUT = "Request timed out"
        const val DELETE_NETWORK = "No Internet Connection"
        const val DELETE_UNKNOWN = "Unknown error"
        /**
         * Result extra keys that callers read after this activity finishes.
         */
        const val PRIVACY_CENTER_ACCOUNT_DELETED = "privacyCenterResult"
        const val PRIVACY_CENTER_MENU_UP = "privacyCenterMenuUp"

        // Privacy Center States
        const val LAUNCH_PUSH_INITIAL = 100
        /**
         * In these ids the hundreds digit picks the feature and the units digit the trigger: 0
         * initial, 1 opt-in, 2 opt-out, for example 201 = location opt-in.
         */
        const val LAUNCH_PUSH_OPT_IN = 101
        const val LAUNCH_PUSH_OPT_OUT = 102
        const val LAUNCH_LOCATION_INITIAL = 200
        const val LAUNCH_LOCATION_OPT_IN = 201
        const val LAUNCH_LOCATION_OPT_OUT = 202
        const val LAUNCH_CAMERA_INITIAL = 300
        const val LAUNCH_CAMERA_OPT_IN = 301
        const val LAUNCH_CAMERA_OPT_OUT = 302
        val LAUNCH_BACKGROUND = 400
        /**
         * Delete flow ids: warning, then password entry, then failure or success; launchModal
         * always shows the last two.
         */
        const val LAUNCH_DELETE_WARNING = 500
        const val LAUNCH_DELETE_ACCOUNT = 501
        const val LAUNCH_DELETE_FAILURE = 502
        const val LAUNCH_DELETE_SUCCESS = 503

        /**
         * Intent extra keys written by getInstance and deleteResponse and read in configureIntent
         * and onNewIntent.
         */
        private const val PRIVACY_CENTER_CONFIG = "privacyCenterConfig"
        private const val PRIVACY_CENTER_RESOURCES = "privacyCenterResources"
        private const val PRIVACY_CENTER_SHOW_ACCOUNT = "privacyCenterShowAccount"
        private const val PRIVACY_CENTER_DELETE_MESSAGE = "privacyCenterDeleteMessage"
        private const val PRIVACY_CENTER_DELETE_URL = "privacyCenterDeleteUrl"
        private const val PRIVACY_CENTER_DELETE_PARAMS = "privacyCenterDeleteParams"
        /**
         * Public because callers pass one of these two values as the response argument of
         * deleteResponse; they are also used as boolean extra keys.
         */
        const val PRIVACY_CENTER_DELETE_SUCCESS = "privacyCenterDeleteSuccess"
        const val PRIVACY_CENTER_DELETE_FAILURE = "privacyCenterDeleteFailure"
        private const val PRIVACY_CENTER_DELETE_CODE = "privacyCenterDeleteCode"

        /**
         * Values compared with the config's bypass_delete_type in onWarningAccepted.
         */
        const val PRIVACY_CENTER_BYPASS_NETWORK = "privacyCenterDeleteNetwork"
        const val PRIVACY_CENTER_BYPASS_PASSWORD = "privacyCenterDeletePassword"

        /**
         * Values compared with bypass_delete_encoding; NONE behaves the same as a null encoding.
         */
        const val PRIVACY_CENTER_DELETE_ENCODING_NONE = "privacyCenterDeleteEncodingNone"
        const val PRIVACY_CENTER_DELETE_ENCODING_MD5 = "privacyCenterDeleteEncodingMd5"
        const val PRIVACY_CENTER_DELETE_ENCODING_SHA_1 = "privacyCenterDeleteEncodingSha1"

        /**
         * Builds the intent that launches the privacy center with the given configuration.
         * @param callingActivity activity that starts the privacy center
         * @return intent for PrivacyCenterActivity
         */
        fun getInstance(
                privacyCenterConfig: PrivacyCenterConfig,
                privacyCenterResources: Array<PrivacyResource>,
                callingActivity: Activity, showAccount: Boolean,
                privacyCenterDeleteUrl: String?,
                privacyCenterDeleteParams: Map<String, String>?
        ): Intent {
            // Create params bundle
            val params = Bundle()
            // The map is copied into a Bundle of strings; a null map gives an empty bundle, which
            // configureIntent turns into an empty map.
            if (privacyCenterDeleteParams != null) {
                for ((key, value) in privacyCenterDeleteParams) {
                    params.putString(key, value)
                }
            }
            val intent = Intent(callingActivity, PrivacyCenterActivity::class.java)
            intent.putExtra(PRIVACY_CENTER_CONFIG, privacyCenterConfig)
            intent.putExtra(PRIVACY_CENTER_RESOURCES, privacyCenterResources)
            intent.putExtra(PRIVACY_CENTER_SHOW_ACCOUNT, showAccount)
            // A null URL is stored as a null extra, which configureIntent ignores, so no Retrofit
            // client is built.
            intent.putExtra(PRIVACY_CENTER_DELETE_URL, privacyCenterDeleteUrl)
            intent.putExtra(PRIVACY_CENTER_DELETE_PARAMS, params)
            return intent
        }

        fun deleteResponse(context: Context, response: String, message: String?, code: String?) {
            Log.d(TAG, "deleteResponse called.")
            val intent = Intent(context, PrivacyCenterActivity::class.java)
            // response must equal one of the two outcome constants; any other value starts the
            // activity with no outcome extras, so onNewIntent shows nothing.
            if (response == PRIVACY_CENTER_DELETE_SUCCESS) {
                intent.putExtra(PRIVACY_CENTER_DELETE_SUCCESS, true)
                if (message != null) intent.putExtra(PRIVACY_CENTER_DELETE_MESSAGE, message)
            } else if (response == PRIVACY_CENTER_DELETE_FAILURE) {
                intent.putExtra(PRIVACY_CENTER_DELETE_FAILURE, true)
                if (message != null) intent.putExtra(PRIVACY_CENTER_DELETE_MESSAGE, message)
                if (code != null) intent.putExtra(PRIVACY_CENTER_DELETE_CODE, code)
            }
            // Assigning flags replaces any earlier flags. NEW_TASK allows a non-activity context,
            // and SINGLE_TOP makes an instance already on top receive onNewIntent instead of being
            // recreated. A new instance gets no config extra and falls back to the singleton.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            context.startActivity(intent)
        }

        private fun bundleToMap(extras: Bundle): MutableMap<String, String> {
            // Bundle.getString returns null for values that are not strings, so those keys are
            // dropped. For example, {user_id="42", count=5} becomes {user_id=42}.
            val map = HashMap<String, String>()
            for (key in extras.keySet()) {
                val value = extras.getString(key)
                if (value != null) {
                    map[key] = value
                }
            }
            return map
        }
    }
}
