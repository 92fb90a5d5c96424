/*
 * Walks the user through a fixed chain of permission screens (landing, notifications, foreground
 * location, background location), swapping each step's fragment into R.id.consentFragment and
 * finishing the activity at the end. Each set…Fragment method either shows its own fragment or
 * moves to the next step without a screen. It skips when the permission is already enabled, or was
 * denied and forceShow is off. Permission answers arrive in onRequestPermissionsResult and are
 * routed by request code to the next step. The companion builds the launching intent and decides
 * from stored times and session counts whether the prompts are due.
 */
package com.nortafen.util.consentflow

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.nortafen.util.AnalyticsLogger
import com.nortafen.util.R
import com.nortafen.util.UtilBaseActivity
import com.nortafen.util.analytics.AnalyticsListener
import com.nortafen.util.databinding.ActivityConsentFlowBinding
import com.nortafen.util.permissions.PermissionsHelper
import com.nortafen.util.tools.StorageHelper
import java.util.concurrent.TimeUnit

class ConsentFlowActivity : UtilBaseActivity() {

    lateinit var binding: ActivityConsentFlowBinding

    /**
     * Set only from the intent extra in onCreate, and every step reads forceShow and resource ids
     * from it, so the activity must be started with an intent from getInstance.
     */
    lateinit var consentFlowConfig: ConsentFlowConfig
    lateinit var analyticsListener: AnalyticsListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(R.style.ConsentTheme)

        // The Application class must implement AnalyticsListener, otherwise this cast throws
        // ClassCastException before anything is shown.
        analyticsListener = application as AnalyticsListener

        // When the extra is absent the property stays uninitialized, and the noSession read below
        // throws UninitializedPropertyAccessException.
        intent?.getParcelableExtra<ConsentFlowConfig>(CONSENT_FLOW_CONFIG)?.let { consentFlowConfig = it }

        binding = ActivityConsentFlowBinding.inflate(layoutInflater)
        setContentView(binding.root)

        //Add opened to sessions.
        if (!consentFlowConfig.noSession) StorageHelper.addSession(this.application)

        // The notification runtime permission exists only from API 33, so on older versions the
        // landing and notification steps are both skipped and the flow starts at location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val notificationManagerCompat = NotificationManagerCompat.from(this)
            // Same test as setNotificationFragment: when the notification step would be bypassed,
            // the landing is bypassed with it and the flow goes straight to location.
            if (PermissionsHelper.areNotificationsEnabled(notificationManagerCompat) || (PermissionsHelper.areNotificationsDenied(this) && !consentFlowConfig.forceShow)) {
                Log.d("CONSENT", "Landing bypassed.")
                setLocationFragment()
            } else {
                setLandingFragment()
            }
        } else {
            Log.d("CONSENT", "Landing bypassed.")
            setLocationFragment()
        }

        // Applied after the first step is chosen, whichever fragment was committed.
        window.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(this, consentFlowConfig.consentStatusBarColor)))
    }

    private fun setLandingFragment() {
        // skipLanding jumps to the notification step, which still runs its own bypass check.
        if (!consentFlowConfig.skipLanding) {
            logAction("intro_viewed")
            // replace rather than add, so only one step fragment sits in the container at a time,
            // each under its own tag.
            supportFragmentManager.beginTransaction()
                .replace(R.id.consentFragment, ConsentFlowLandingFragment.getInstance(consentFlowConfig), "CONSENT_FLOW_LANDING")
                .commit()
        } else setNotificationFragment()
    }

    fun setNotificationFragment() {
        val notificationManagerCompat = NotificationManagerCompat.from(this)
        if (PermissionsHelper.areNotificationsEnabled(notificationManagerCompat) || (PermissionsHelper.areNotificationsDenied(this) && !consentFlowConfig.forceShow)) {
            Log.d("CONSENT", "Notification bypassed.")
            setLocationFragment()
        } else {
            logAction("enable_push_viewed")
            supportFragmentManager.beginTransaction()
                .replace(R.id.consentFragment, ConsentFlowNotificationFragment.getInstance(consentFlowConfig), "CONSENT_FLOW_NOTIFICATION")
                .commit()
        }
    }

    fun setLocationFragment() {
        // Foreground location granted, or denied without forceShow, moves on to the background
        // step with no screen.
        if (PermissionsHelper.isLocationEnabled(this) || (PermissionsHelper.isLocationDenied(this) && !consentFlowConfig.forceShow)) {
            Log.d("CONSENT", "Location bypassed.")
            setAlwaysFragment()
        } else {
            logAction("enable_location_viewed")
            supportFragmentManager.beginTransaction()
                .replace(R.id.consentFragment, ConsentFlowLocationFragment.getInstance(consentFlowConfig), "CONSENT_FLOW_LOCATION")
                .commit()
        }
    }

    fun setAlwaysFragment() {
        // Last step: when background location is granted, or denied without forceShow, the flow
        // ends here, and the return keeps a fragment from being committed after finish.
        if (PermissionsHelper.isBackgroundEnabled(this) || (PermissionsHelper.isBackgroundDenied(this) && !consentFlowConfig.forceShow)) {
            Log.d("CONSENT", "Always bypassed.")
            endWorkflow()
            return
        }

        logAction("enable_background_viewed")
        supportFragmentManager.beginTransaction()
            .replace(R.id.consentFragment, ConsentFlowAlwaysFragment.getInstance(consentFlowConfig), "CONSENT_FLOW_ALWAYS")
            .commit()
    }

    /**
     * Marks one page indicator, e.g. position 1 with three icons gives inactive, active, inactive;
     * a position outside the list leaves every icon inactive.
     */
    fun setNavActive(position: Int, navIcons: ArrayList<ImageView>) {
        navIcons.forEachIndexed { index, _ ->
            if (index == position) {
                navIcons[index].setImageResource(consentFlowConfig.consentNavActiveId)
            } else {
                navIcons[index].setImageResource(consentFlowConfig.consentNavInactiveId)
            }
        }
    }

    /**
     * The request methods only start the system prompt; the answer comes back through
     * onRequestPermissionsResult.
     */
    fun requestNotificationPermission() {
        PermissionsHelper.requestNotificationPermission(this)
    }

    fun requestLocationPermission() {
        PermissionsHelper.requestLocationPermissionOnly(this)
    }

    fun requestBackgroundPermission() {
        PermissionsHelper.requestBackgroundPermissionOnly(this)
    }

    /**
     * The notification answer does not change the path: granted or not, the flow goes on to
     * location.
     */
    fun onNotificationResponse(grantResults: IntArray) {
        PermissionsHelper.checkPermissionResultGranted(grantResults)
        setLocationFragment()
    }

    /**
     * Background location is asked only after foreground location was granted; a denial ends the
     * flow here.
     */
    fun onLocationResponse(grantResults: IntArray) {
        val result = PermissionsHelper.checkPermissionResultGranted(grantResults)
        if (result) setAlwaysFragment() else endWorkflow()
    }

    /**
     * Whatever the answer, the background step is the last one.
     */
    fun onBackgroundResponse(grantResults: IntArray) {
        PermissionsHelper.checkPermissionResultGranted(grantResults)
        endWorkflow()
    }

    fun endWorkflow() {
        finish()
    }

    @Suppress("Deprecation")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Request codes other than these three fall through and leave the current step on screen.
        when (requestCode) {
            PermissionsHelper.LOCATION_PERMISSION -> onLocationResponse(grantResults)
            PermissionsHelper.NOTIFICATION_PERMISSION -> onNotificationResponse(grantResults)
            PermissionsHelper.BACKGROUND_PERMISSION -> onBackgroundResponse(grantResults)
        }
    }

    /**
     * Sends each step's *_viewed event through the application's analytics listener.
     */
    fun logAction(action: String) {
        AnalyticsLogger.logPermissionFlow(analyticsListener, this, action)
    }

    companion object {

        const val CONSENT_FLOW_CONFIG = "consentFlowConfig"

        /**
         * The extra under CONSENT_FLOW_CONFIG is the only way onCreate receives its config.
         */
        fun getInstance(activity: Activity, consentFlowConfig: ConsentFlowConfig): Intent {
            val consentFlowActivityIntent = Intent(activity, ConsentFlowActivity::class.java)
            consentFlowActivityIntent.putExtra(CONSENT_FLOW_CONFIG, consentFlowConfig)
            return consentFlowActivityIntent
        }

        /**
         * Decides whether the prompts are due and also touches the session counter: a true answer
         * clears it, a false answer adds a session.
         */
        fun shouldShowPrompts(application: Application): Boolean {
            val lastShown = StorageHelper.getPermissionsPromptsShown(application)
            val sessions = StorageHelper.getSessions(application)
            // Days to milliseconds, e.g. 3 skip days give 3 * 86,400,000 = 259,200,000 ms.
            val skipDaysAsMilli = StorageHelper.getSkipDaysPrompts(application) * TimeUnit.DAYS.toMillis(1)
            val skipSessions = StorageHelper.getSkipSessionsPrompts(application)
            Log.d("REMOTE_CONFIG", "Last shown: $lastShown")
            Log.d("REMOTE_CONFIG", "Sessions: $sessions")
            Log.d("REMOTE_CONFIG", "skipDaysAsMilli: $skipDaysAsMilli")
            Log.d("REMOTE_CONFIG", "skipSessions: $skipSessions")

            // Any one of three reasons is enough: never shown (a stored 0), more sessions than the
            // skip count, or the skip period elapsed. Example: 3 skip days, 2 skip sessions, 1
            // session and last shown 2 days ago gives false and adds a session.
            return if (lastShown == 0L || sessions > skipSessions || lastShown + skipDaysAsMilli < System.currentTimeMillis()) {
                StorageHelper.clearSessions(application)
                Log.d("REMOTE_CONFIG", "returned true")
                true
            } else {
                Log.d("REMOTE_CONFIG", "returned false")
                StorageHelper.addSession(application)
                false
            }
        }

        /**
         * Same test as shouldShowPrompts but read-only: the session counter is neither cleared nor
         * added to.
         */
        fun shouldShowPromptsNoSession(application: Application): Boolean {
            val lastShown = StorageHelper.getPermissionsPromptsShown(application)
            val sessions = StorageHelper.getSessions(application)
            val skipDaysAsMilli = StorageHelper.getSkipDaysPrompts(application) * TimeUnit.DAYS.toMillis(1)
            val skipSessions = StorageHelper.getSkipSessionsPrompts(application)
            Log.d("REMOTE_CONFIG", "Last shown: $lastShown")
            Log.d("REMOTE_CONFIG", "Sessions: $sessions")
            Log.d("REMOTE_CONFIG", "skipDaysAsMilli: $skipDaysAsMilli")
            Log.d("REMOTE_CONFIG", "skipSessions: $skipSessions")

            return if (lastShown == 0L || sessions > skipSessions || lastShown + skipDaysAsMilli < System.currentTimeMillis()) {
                Log.d("REMOTE_CONFIG", "returned true")
                true
            } else {
                Log.d("REMOTE_CONFIG", "returned false")
                false
            }
        }
    }
}
