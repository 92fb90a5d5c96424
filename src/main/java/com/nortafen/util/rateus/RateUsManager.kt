/*
 * Decides whether to show an app-rating prompt, shows a star dialog and routes its result: ratings
 * below four open a feedback dialog, while four or five mark the prompt completed and open the
 * store listing. showRateUs builds both listeners as closures over local variables, so the star
 * listener can create the feedback dialog and each dismiss handler can tell which dialog closed.
 * The companion's dialog field is shared across calls and holds whichever fragment is on screen,
 * which blocks a second prompt while one is showing. Eligibility comes from StorageHelper counters
 * and timestamps, which showRateUs updates on each show unless forceShow is set.
 */
package com.nortafen.util.rateus

import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.nortafen.util.AnalyticsLogger
import com.nortafen.util.analytics.AnalyticsListener
import com.nortafen.util.tools.StorageHelper
import com.safedk.android.utils.Logger
import java.util.concurrent.TimeUnit

class RateUsManager {

    companion object {
        private const val TAG = "RATE_US_MGR"
        /**
         * Holds the fragment that showRateUs put on screen, or null; each dismiss handler clears
         * it only when it still points at its own dialog, so a late dismissal of an older dialog
         * cannot clear a newer one.
         */
        internal var dialog: DialogFragment? = null

        fun showRateUs(
                    context: Context,
                    parentFragmentManager: FragmentManager,
                    analyticsListener: AnalyticsListener,
                    rateUsConfig: RateUsConfig
        ) {
            // Set false when a rating below four hands off to the feedback dialog, so the star
            // dialog's dismissal is not logged as a close; the feedback dialog's own dismissal
            // logs it instead.
            var reportDismiss = true

            // Assigned only inside the star listener's onSubmit, which is why the feedback
            // listener reaches it through this captured var.
            var feedbackDialog: RateUsFeedbackDialog? = null
            val feedbackListener = object: RateUsFeedbackDialog.FeedbackListener {
                override fun onSubmit(stars: Int, feedback: String) {
                    feedbackDialog?.dismiss()

                    AnalyticsLogger.logRateUsFeedback(analyticsListener, stars, feedback)
                    // Submitting feedback counts as completing the prompt, so shouldShowRateUs
                    // returns false afterwards unless forceShow is set.
                    StorageHelper.setRateUsCompleted(context.applicationContext as Application, true)
                }

                override fun onDismiss() {
                    if (dialog === feedbackDialog) dialog = null
                    Log.d(TAG, "rateUsClosed")
                    AnalyticsLogger.logRateUsClosed(analyticsListener)
                }
            }

            var rateUsDialog: RateUsStarDialog? = null
            val starsListener = object : RateUsStarDialog.StarsDialogListener {
                override fun onStarsSelected(stars: Int) {
                    AnalyticsLogger.logRateUsStarsSelected(analyticsListener, stars)
                }

                override fun onSubmit(stars: Int) {
                    Log.d(TAG, "dialog null: ${rateUsDialog == null}")
                    // Example: 3 stars clears reportDismiss and opens feedback; 4 or 5 stars keeps
                    // it, so the star dialog's close is logged and the store opens.
                    if (stars < 4) {
                        reportDismiss = false
                    }
                    rateUsDialog?.dismiss()
                    // If the shared field still points at a fragment whose dialog is showing, stop
                    // here so no feedback dialog is stacked over it.
                    if (dialog?.dialog?.isShowing == true) return
                    feedbackDialog = RateUsFeedbackDialog.getInstance(stars, feedbackListener, rateUsConfig)
                    AnalyticsLogger.logRateUsSent(analyticsListener, stars)
                    if (stars < 4) {
                        feedbackDialog?.show(parentFragmentManager, "rateUsFeedbackDialog")
                        dialog = feedbackDialog
                    } else {
                        // High ratings mark the prompt completed before leaving for the store, so
                        // it is not offered again.
                        StorageHelper.setRateUsCompleted(context.applicationContext as Application, true)
                        openReview(context)
                    }
                }

                override fun onDismiss() {
                    if (dialog === rateUsDialog) dialog = null
                    if (reportDismiss) {
                        Log.d(TAG, "rateUsClosed")
                        AnalyticsLogger.logRateUsClosed(analyticsListener)
                    }
                }
            }

            rateUsDialog = RateUsStarDialog.getInstance(rateUsConfig, starsListener)
            // The star dialog instance is already built, but nothing is shown while another prompt
            // from this manager is still on screen.
            if (dialog?.dialog?.isShowing == true) return
            Log.d(TAG, "dialog null: ${dialog == null}")

            if (shouldShowRateUs(context.applicationContext as Application, rateUsConfig)) {
                AnalyticsLogger.logRateUsShown(analyticsListener)
                // Forced shows leave the last-shown time and show count untouched, so they don't
                // use up the regular schedule.
                if (!rateUsConfig.forceShow) {
                    StorageHelper.setRateUsLastShown(context.applicationContext as Application, System.currentTimeMillis())
                    StorageHelper.incrementRateUsShows(context.applicationContext as Application)
                }
                rateUsDialog.show(parentFragmentManager, "rateUsDialog")
                dialog = rateUsDialog
            }
        }

        /**
         * Every condition must hold: enabled, not completed, fewer shows than totalShows, and more
         * than the interval since both the last show and the install time; example: with
         * totalShows 3 and shows 2 the prompt can appear once more, after which shows reaches 3
         * and the cap check fails.
         */
        private fun shouldShowRateUs(application: Application, rateUsConfig: RateUsConfig): Boolean {
            if (rateUsConfig.forceShow) return true
            val enabled = StorageHelper.getRateUsEnabled(application)
            val completed = StorageHelper.getRateUsCompleted(application)
            val totalShows = StorageHelper.getRateUsTotalShows(application)
            val freshInstall = StorageHelper.getFreshInstall(application)
            val shows = StorageHelper.getRateUsShows(application)
            val interval = StorageHelper.getRateUsInterval(application)
            val lastShow = StorageHelper.getRateUsLastShown(application)
            // The stored interval is in days: 86,400,000 ms per day, so an interval of 3 gives
            // 259,200,000 ms.
            val intervalMillis = TimeUnit.DAYS.toMillis(1) * interval
            val now = System.currentTimeMillis()

            // First run only records the install time
            if (freshInstall == 0L) {
                StorageHelper.setFreshInstall(application)
                return false
            }

            // Debug logs of every input and each condition; they don't change the result.
            Log.d(TAG, "RateUSManager - enabled: $enabled completed: $completed totalShows: $totalShows shows: $shows interval: $interval lastShow: $lastShow intervalMillis: $intervalMillis now: $now freshInstall $freshInstall")
            Log.d(TAG, "enabled: $enabled not completed: ${!completed} totalShows < shows: ${totalShows > shows} intervalMillis + lastShow < now: ${(intervalMillis + lastShow) < now} freshInsall + intervalMillis < now: ${(freshInstall + intervalMillis) < now}")
            Log.d(TAG, "should show: ${enabled && !completed && totalShows > shows && (intervalMillis + lastShow) < now && (freshInstall + intervalMillis) < now}")

            return enabled && !completed && totalShows > shows && (intervalMillis + lastShow) < now && (freshInstall + intervalMillis) < now
        }

        /**
         * The suppression covers FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET, which the platform marks
         * deprecated.
         */
        @Suppress("DEPRECATION")
        internal fun openReview(context: Context) {

            val appPackageName = context.packageName
            try {
                safedk_ContextCompat_startActivity(context, Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")).apply {
                    // NEW_DOCUMENT with MULTIPLE_TASK starts the store page as a separate task,
                    // and NO_HISTORY keeps it from staying in the back stack once the user leaves
                    // it.
                    addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET or Intent.FLAG_ACTIVITY_NEW_DOCUMENT or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                }, null)
            } catch (err: ActivityNotFoundException) {
                // Play Store app missing: fall back to the web listing
                safedk_ContextCompat_startActivity(context, Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=$appPackageName")), null)
            }
        }

        // Logs the call through SafeDK and skips a null intent
        fun safedk_ContextCompat_startActivity(context: Context, intent: Intent?, options: Bundle?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/core/content/ContextCompat;->startActivity(Landroid/content/Context;Landroid/content/Intent;Landroid/os/Bundle;)V")
            if (intent == null) return
            ContextCompat.startActivity(context, intent, options)
        }
    }
}
