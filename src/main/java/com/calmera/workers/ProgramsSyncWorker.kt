/*
 * Keeps the local programs database up to date through a WorkManager job that runs one of three
 * actions: SYNC, IMPORT or DELETE. The companion's start methods decide whether an action is
 * needed, using the last sync timestamp or the database versions. scheduleWorker then enqueues it
 * as unique work, so a newer request replaces a pending one. doWork dispatches on the action
 * stored in the input data to a handler. The sync and import handlers store the new version and
 * timestamp only on success, and the handlers post an import or sync event to the application bus.
 */
package com.calmera.workers

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.util.Log

import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.ForegroundInfo
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.ralnebex.kring.google.zxing.client.android.R
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.calmera.api.ProgramsApi
import com.calmera.bus.ApplicationBus
import com.calmera.bus.events.ProgramsImportEvent
import com.calmera.bus.events.ProgramsSyncEvent
import com.calmera.db.ProgramsDatabaseManager
import com.calmera.db.ProgramsDatabaseReader
import com.calmera.home.HomeActivity
import com.calmera.syncer.ContextInjection
import com.calmera.syncer.ProgramsSyncer
import com.calmera.syncer.syncers.FollowableRetailerSyncer
import com.calmera.utilities.NotificationUtil

import dagger.android.ContributesAndroidInjector

import java.util.Date
import java.util.concurrent.TimeUnit

class ProgramsSyncWorker(appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams) {

    init {
        ContextInjection.inject(this, appContext)
    }

    companion object {
        const val TAG = "ProgramsSyncWorker"

        /**
         * Input data key under which the action name travels from scheduleWorker to doWork.
         */
        private const val ACTION = "ACTION"
        const val SYNC: String = "SYNC"
        private const val IMPORT = "IMPORT"
        private const val DELETE = "DELETE"

        /**
         * Schedules this worker to perform the given action, replacing any pending work of
         * this worker.
         */
        fun scheduleWorker(action: String, applicationContext: Context) {
            val dataBuilder = Data.Builder()
            dataBuilder.putString(ACTION, action)

            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            // Expedited when quota allows and otherwise run as ordinary work; the job still waits
            // for a network connection.
            val programsSyncWorkerBuilder =
                OneTimeWorkRequest.Builder(ProgramsSyncWorker::class.java)
                    .addTag(TAG)
                    .setConstraints(constraints)
                    .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                    .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 2000, TimeUnit.MILLISECONDS)

            val programsSyncWorker = programsSyncWorkerBuilder
                .setInputData(dataBuilder.build())
                .build()

            // Unique work named by TAG with REPLACE, so a new request cancels any pending or
            // running request of this worker and takes its place.
            WorkManager.getInstance(applicationContext)
                .enqueueUniqueWork(TAG, ExistingWorkPolicy.REPLACE, programsSyncWorker)
        }

        /**
         * 5 * 60 * 1000 = 300,000 ms.
         */
        private const val INTERVAL: Long = 5 * 60 * 1000 // 5 minutes

        /**
         * Schedules the Sync action unless the last sync happened less than INTERVAL ago.
         */
        fun startActionSyncPrograms(applicationContext: Context) {
            val lastSync: Long = ProgramsDatabaseManager.getLastSyncTimestamp(applicationContext)
            val now = Date().time
            // With lastSync = 1,000,000 and now = 1,200,000, the check is 900,000 < 1,000,000, so
            // sync is skipped. With now = 1,300,000, the check is 1,000,000 < 1,000,000, which is
            // false, so the sync is scheduled.
            if (now - INTERVAL < lastSync) { // it hasn't been 5 minutes since the last sync
                Log.i(TAG, String.format("Not syncing programs because it's not time yet (last=%s, current=%s, interval=%s)", lastSync, now, INTERVAL))
                return
            }
            Log.i(TAG, String.format("Syncing (last=%s, current=%s, interval=%s)", lastSync, now, INTERVAL))
            scheduleWorker(SYNC, applicationContext)
        }

        /**
         * Schedules the Import action if the packaged database is newer than the current one.
         */
        fun startActionImportPrograms(applicationContext: Context) {
            val currentVersion = ProgramsDatabaseManager.getVersion(applicationContext)
            val packagedVersion: Long = ProgramsDatabaseManager.getPackagedDatabaseVersion()
            // Imports only when the bundled database is strictly newer; equal versions do nothing.
            if (packagedVersion > currentVersion) {
                scheduleWorker(IMPORT, applicationContext)
            }
        }

        /**
         * Schedules the Delete action.
         */
        fun startActionClearDeletedPrograms(applicationContext: Context) {
            scheduleWorker(DELETE, applicationContext)
        }
    }

    val notificationId: Int = 515322
    /**
     * WorkManager can ask for this notification when it runs the expedited request as a foreground
     * job.
     */
    override fun getForegroundInfo(): ForegroundInfo {
        val activityIntent = Intent(applicationContext, HomeActivity::class.java)
        val resultPendingIntent: PendingIntent =
            PendingIntent.getActivity(
                applicationContext,
                0,
                activityIntent,
                PendingIntent.FLAG_IMMUTABLE
            )

        val notification: Notification = NotificationUtil.getNotification(
            applicationContext,
            applicationContext.resources.getString(R.string.sync_notif_title), null, android.R.drawable.stat_notify_sync_noanim, resultPendingIntent, 0, 0, "com.dalsavik.SYNC")

        return ForegroundInfo(notificationId, notification)
    }

    /**
     * Sync and import failures still return success, because the handlers report them through bus
     * events and Crashlytics; only a missing or unknown action returns failure, which WorkManager
     * does not retry.
     */
    override fun doWork(): Result {
        FirebaseCrashlytics.getInstance().log("ClientRetailersWorker")

        val action: String? = inputData.getString(ACTION)
        when (action) {
            SYNC -> {
                handleActionSyncPrograms()
                return Result.success()
            }
            IMPORT -> {
                handleActionImportPrograms()
                // The import of followable retailers runs after the import of programs and is not
                // affected by its outcome.
                handleActionImportFollowableRetailers()
                return Result.success()
            }
            DELETE -> {
                handleActionDeletePrograms()
                return Result.success()
            }
        }
        Log.i(TAG, "Unknown action requested.")
        return Result.failure()
    }

    private fun handleActionSyncPrograms() {
        Log.d(TAG, "handleActionSyncPrograms")
        // The stored version tells the syncer where to continue from; the syncer returns the new
        // version, or SYNC_FAILED.
        val currentVersion: Long = ProgramsDatabaseManager.getVersion(applicationContext)
        val newVersion: Long = ProgramsSyncer.sync(applicationContext, currentVersion)
        Log.d(TAG, "handleActionSyncPrograms currentVersion=" + currentVersion + ", newVersion=" + newVersion)
        // On failure the stored version and timestamp stay the same, so the next
        // startActionSyncPrograms call is not held back by INTERVAL.
        if (ProgramsSyncer.SYNC_FAILED == newVersion) {
            val e = Exception("Programs sync failed")
            FirebaseCrashlytics.getInstance().recordException(e)
            postProgramsSyncEvent(false)
        } else {
            ProgramsDatabaseManager.setVersion(applicationContext, newVersion)
            ProgramsDatabaseManager.setLastSyncTimestamp(applicationContext)
            postProgramsSyncEvent(true)
        }

    }

    private fun handleActionImportPrograms() {
        // Reads the programs bundled with the app from the packaged programs.json asset.
        val programs = ProgramsDatabaseReader.getPackagedPrograms(applicationContext, "programs.json")

        val newVersion: Long = ProgramsSyncer.syncProgramsData(applicationContext, programs)
        if (ProgramsSyncer.SYNC_FAILED == newVersion) {
            val e = Exception("Programs sync failed")
            FirebaseCrashlytics.getInstance().recordException(e)
            postProgramsImportEvent(false)
        } else {
            ProgramsDatabaseManager.setVersion(applicationContext, newVersion)
            // Import also counts as a sync, so a sync request within the next five minutes is
            // skipped.
            ProgramsDatabaseManager.setLastSyncTimestamp(applicationContext)
            postProgramsImportEvent(true)
        }
    }

    private fun handleActionImportFollowableRetailers() {
        val followableRetailers = ProgramsDatabaseReader.getPackagedFollowableRetailers(
            applicationContext,
            "followable_retailers.json"
        )
        val newVersion: Long =
            FollowableRetailerSyncer.syncFollowableRetailerData(
                applicationContext,
                followableRetailers
            )
        // A failure here is only recorded and logged; no event is posted and the job result does
        // not change.
        if (FollowableRetailerSyncer.SYNC_FAILED == newVersion) {
            val e = Exception("FollowableRetailer sync failed")
            FirebaseCrashlytics.getInstance().recordException(e)
            Log.d(TAG, "ImportFollowableRetailers failed.")
        } else {
            Log.d(TAG, "ImportFollowableRetailers succeeded.")
        }
    }

    private fun handleActionDeletePrograms() {
        // The result may be null, and it is passed on to deleteProgramsData as it is.
        val programs: ProgramsApi.DeletedPrograms? = ProgramsDatabaseReader.getDeletedPrograms(applicationContext, "deleted_programs.json")
        ProgramsSyncer.deleteProgramsData(applicationContext, programs)

        // Always posts a successful sync event after the delete, so listeners refresh the same way
        // they do after a sync.
        postProgramsSyncEvent(true)
    }

    /**
     * Hands the import outcome to the application bus on the main thread.
     */
    private fun postProgramsImportEvent(success: Boolean) {
        val event = ProgramsImportEvent(success)
        ApplicationBus.postOnMainThread(event)
    }


    private fun postProgramsSyncEvent(success: Boolean) {
        // Sync and delete outcomes both use this event type.
        ApplicationBus.postOnMainThread(ProgramsSyncEvent(success))
    }

    /**
     * Dagger module whose ContributesAndroidInjector method generates the injector for this
     * worker.
     */
    @dagger.Module
    interface Module {
        @ContributesAndroidInjector
        fun worker(): ProgramsSyncWorker?
    }
}
