package com.nortafen.util.permissionprompts

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.nortafen.util.R
import com.nortafen.util.UtilBaseActivity
import com.nortafen.util.analytics.AnalyticsListener
import com.nortafen.util.databinding.ActivityPermissionsPromptsBinding
import com.nortafen.util.tools.StorageHelper
import com.nortafen.util.webview.WebViewFragment
import java.util.concurrent.TimeUnit

/**
 * This class controls the flow and UI of the permissionsPrompts Activity
 *
 * The functionality of this Activity is controlled by [PermissionsPromptsConfig]. A [PermissionsPromptsConfig] is
 * required to show this Activity.
 *
 * The only way to use PermissionsPrompts is through Intents. To start the Activity you must create it using one of the
 * static method [getInstance]s provided.
 *
 * PermissionsPrompts requires FirebaseRemoteConfig to be passed and set in order to function correctly. This is used
 * for the skipping functionality of the Activity. [StorageHelper] holds the values used to define the skip period and
 * duration.
 */
class PermissionsPromptsActivity : UtilBaseActivity() {

    lateinit var binding: ActivityPermissionsPromptsBinding

    lateinit var permissionsPromptsConfig: PermissionsPromptsConfig

    lateinit var analyticsListener: AnalyticsListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every opening of this screen counts as one session toward the skip-sessions limit that
        // shouldShowPrompts compares against.
        StorageHelper.addSession(application)
        analyticsListener = application as AnalyticsListener

        analyticsListener.onEvent("permisson_screen_shown", Bundle())

        // The Intent must carry the config extra from getInstance. Without it
        // permissionsPromptsConfig stays uninitialized and the color lookup below throws.
        intent?.getParcelableExtra<PermissionsPromptsConfig>(PERMISSIONS_PROMPTS_CONFIG)?.let {
            permissionsPromptsConfig = it
        }
        binding = ActivityPermissionsPromptsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // titleBarColor colors both the window background and the status bar.
        window.decorView.setBackgroundColor(permissionsPromptsConfig.permissionsPromptsOverrideColorConfig.titleBarColor)
        window.statusBarColor =
            permissionsPromptsConfig.permissionsPromptsOverrideColorConfig.titleBarColor
        setTheme(R.style.PromptsTheme)

        setPermissionsProgressFragment()

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The progress fragment is found by the tag it was added under, and the non-null cast
        // throws if no fragment holds that tag.
        val permissionProgressFragment =
            supportFragmentManager.findFragmentByTag(PERMISSIONS_PROMPTS_PROGRESS) as PermissionsPromptsProgressFragment
        permissionProgressFragment.onPermissionResult(requestCode, permissions, grantResults)
    }

    private fun setPermissionsProgressFragment() {
        // The tag lets onRequestPermissionsResult find this fragment to forward permission results
        // to it.
        supportFragmentManager.beginTransaction().replace(
            R.id.permissionsPromptsFragment,
            PermissionsPromptsProgressFragment.getInstance(permissionsPromptsConfig),
            PERMISSIONS_PROMPTS_PROGRESS
        ).commit()
    }

    /**
     * Uses the same container as the progress fragment, so it replaces whatever is shown there.
     */
    fun setWebView(url: String) {
        supportFragmentManager.beginTransaction().replace(
            R.id.permissionsPromptsFragment,
            WebViewFragment.getInstance(url),
            "WEB_VIEW"
        ).commit()
    }

    companion object {

        const val PERMISSIONS_PROMPTS_CONFIG = "permissionsPromptsConfig"
        const val PERMISSIONS_PROMPTS_PROGRESS = "permissionsPromptsProgress"
        const val PERMISSION_ONBOARDING_SKIP_DAYS = "permission_onboarding_skip_days"
        const val PERMISSION_ONBOARDING_SKIP_SESSIONS = "permission_onboarding_skip_sessions"

        /**
         * Create an Intent to start PermissionsPrompts from an AppCompatActivity
         *
         * @param activity AppCompatActivity these permissions prompts are started from
         * @param permissionsPromptsConfig the configuration for this permissions prompts
         */
        fun getInstance(
            activity: AppCompatActivity,
            permissionsPromptsConfig: PermissionsPromptsConfig
        ) = Intent(activity, PermissionsPromptsActivity::class.java).apply {
            // The config goes in as a Parcelable extra under the key that onCreate reads back.
            putExtra(PERMISSIONS_PROMPTS_CONFIG, permissionsPromptsConfig)
        }

        /**
         * Create an Intent to start PermissionsPrompts from an Activity
         *
         * @param activity Activity these permissions prompts are started from
         * @param permissionsPromptsConfig the configuration for this permissions prompts
         */
        fun getInstance(
            activity: Activity,
            permissionsPromptsConfig: PermissionsPromptsConfig
        ) = Intent(activity, PermissionsPromptsActivity::class.java).apply {
            putExtra(PERMISSIONS_PROMPTS_CONFIG, permissionsPromptsConfig)
        }

        /**
         * A helper function to help you determine if permission prompts should be shown. This function does not need to
         * be used, but can be helpful if you do not want to create an empty Intent.
         *
         * @param application your applications instance
         * @return true if you should show the permissions prompt, false if we are in the skip period
         */
        fun shouldShowPrompts(application: Application): Boolean {
            val timePromptsLastShown = StorageHelper.getPermissionsPromptsShown(application)
            val sessionCount = StorageHelper.getSessions(application)
            val skipPeriod = StorageHelper.getSkipDaysPrompts(application)
            // Converts whole days to milliseconds, e.g. 3 days is 3 × 86,400,000 = 259,200,000 ms.
            val skipDaysAsMilli = skipPeriod * TimeUnit.DAYS.toMillis(1)
            val skipSessions = StorageHelper.getSkipSessionsPrompts(application)
            Log.d("REMOTE_CONFIG", "Last shown: $timePromptsLastShown")
            Log.d("REMOTE_CONFIG", "Sessions: $sessionCount")
            Log.d("REMOTE_CONFIG", "skipDaysAsMilli: $skipDaysAsMilli")
            Log.d("REMOTE_CONFIG", "skipSessions: $skipSessions")
            // Prompts that were never shown (0) are never skipped
            if (timePromptsLastShown != 0L
                && sessionCount <= skipSessions
                && (timePromptsLastShown + skipDaysAsMilli) >= System.currentTimeMillis()
            ) {
                // Skipping needs all three conditions: the prompts were shown before, the session
                // count is no more than skipSessions, and the day window has not passed. With
                // skipSessions 2, a count of 3 shows the prompts even inside the window. A skipped
                // call counts one more session.
                Log.d("REMOTE_CONFIG", "returned false")
                StorageHelper.addSession(application)
                return false
            }
            // Showing the prompts resets the session count, so the next skip window counts from
            // zero.
            StorageHelper.clearSessions(application)
            Log.d("REMOTE_CONFIG", "returned true")
            return true
        }


        /**
         * A helper function to help you determine if permission prompts should be shown. This function does not need to
         * be used, but can be helpful if you do not want to create an empty Intent.
         *
         * Will not add to the session count. Use if you have multiple permission prompts screens, then call
         * shouldShowPrompts at the actual start one.
         *
         * @param application your applications instance
         * @return true if you should show the permissions prompt, false if we are in the skip period
         */
        fun shouldShowPromptsNoSession(application: Application): Boolean {
            // Uses the same test as shouldShowPrompts but neither adds nor clears sessions, so
            // repeated calls leave the count unchanged.
            val timePromptsLastShown = StorageHelper.getPermissionsPromptsShown(application)
            val sessionCount = StorageHelper.getSessions(application)
            val skipPeriod = StorageHelper.getSkipDaysPrompts(application)
            val skipDaysAsMilli = skipPeriod * TimeUnit.DAYS.toMillis(1)
            val skipSessions = StorageHelper.getSkipSessionsPrompts(application)
            Log.d("REMOTE_CONFIG", "Last shown: $timePromptsLastShown")
            Log.d("REMOTE_CONFIG", "Sessions: $sessionCount")
            Log.d("REMOTE_CONFIG", "skipDaysAsMilli: $skipDaysAsMilli")
            Log.d("REMOTE_CONFIG", "skipSessions: $skipSessions")
            // Prompts that were never shown (0) are never skipped
            if (timePromptsLastShown != 0L
                && sessionCount <= skipSessions
                && (timePromptsLastShown + skipDaysAsMilli) >= System.currentTimeMillis()
            ) {
                Log.d("REMOTE_CONFIG", "returned false")
                return false
            }
            Log.d("REMOTE_CONFIG", "returned true")
            return true
        }

        /**
         * This function is required to setup PermissionsPrompts
         *
         * @param application your applications instance
         * @param firebaseRemoteConfig the FirebaseRemoteConfig you setup for your application
         */
        fun provideRemoteConfig(
            application: Application,
            firebaseRemoteConfig: FirebaseRemoteConfig
        ) {
            // FirebaseRemoteConfig returns 0 for a key with no value. A skip of 0 days ends the
            // window at the moment the prompts were last shown, and 0 sessions ends it once any
            // session is counted.
            StorageHelper.setSkipDaysPrompts(
                application,
                firebaseRemoteConfig.getLong(PERMISSION_ONBOARDING_SKIP_DAYS)
            )
            StorageHelper.setSkipSessionsPrompts(
                application,
                firebaseRemoteConfig.getLong(PERMISSION_ONBOARDING_SKIP_SESSIONS)
            )

            // Rate-us settings are read from the same remote config and stored here too, so this
            // call sets them as well as the prompt skip values.
            StorageHelper.setRateUsInterval(
                application,
                firebaseRemoteConfig.getLong("rateus_interval_between_show")
            )
            StorageHelper.setRateUsTotalShows(
                application,
                firebaseRemoteConfig.getLong("rateus_total_shows")
            )
            StorageHelper.setRateusEnabled(
                application,
                firebaseRemoteConfig.getBoolean("rateus_enabled")
            )

        }


    }


}
