/*
 * Refreshes the local database's client retailer records from the retailers API as background
 * work. On the first run, before any sync has been stamped, it first builds retailers from legacy
 * records and packaged programs and syncs those. doWork then sends the active client retailer ids
 * and card ids, and passes the returned MyRetailers to the same private sync routine. That routine
 * writes through MyRetailerSyncer, stamps the last sync time and posts a ClientRetailerSyncEvent.
 * The companion enqueues the work as one unique, expedited request that needs a network
 * connection.
 */
package com.calmera.workers

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.ForegroundInfo
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.ralnebex.kring.google.zxing.client.android.R
import com.google.common.base.Preconditions
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.calmera.api.KeyRingApiException
import com.calmera.api.RetailersApi
import com.calmera.api.models.MyRetailers
import com.calmera.application.MainApplication
import com.calmera.bus.ApplicationBus
import com.calmera.bus.events.ClientRetailerSyncEvent
import com.calmera.db.KeyRingDatabase
import com.calmera.db.ProgramsDatabaseReader
import com.calmera.db.legacy.CCRecordMgmt
import com.calmera.db.legacy.LegacyMigrator
import com.calmera.home.HomeActivity
import com.calmera.settings.KeyRingSettings
import com.calmera.syncer.ContextInjection
import com.calmera.syncer.syncers.MyRetailerSyncer
import com.calmera.utilities.NotificationUtil
import dagger.android.ContributesAndroidInjector
import java.util.Date
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * This class manages the updating of the ClientRetailers objects in the local database
 */
class ClientRetailersWorker(appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams) {
    /**
     * Both injected fields start null; doWork fails fast through Preconditions if either is still
     * unset when work begins.
     */
    @set:Inject
    var keyRingDatabase: KeyRingDatabase? = null

    @set:Inject
    var keyRingSettings: KeyRingSettings? = null

    init {
        ContextInjection.inject(this, appContext)
    }

    /**
     * Builds the notification WorkManager shows when it runs this work in the foreground; tapping
     * it opens HomeActivity.
     */
    override fun getForegroundInfo(): ForegroundInfo {
        val intent = Intent(applicationContext, HomeActivity::class.java)
        val pendingIntent = PendingIntent.getActivity(applicationContext, 0, intent, PendingIntent.FLAG_IMMUTABLE)
        val notification = NotificationUtil.getNotification(
            applicationContext,
            applicationContext.resources.getString(R.string.sync_notif_title),
            null,
            android.R.drawable.stat_notify_sync_noanim,
            pendingIntent!!,
            0,
            0,
            "com.dalsavik.SYNC"
        )
        return ForegroundInfo(getNotificationId(), notification)
    }

    override fun doWork(): Result {
        FirebaseCrashlytics.getInstance().log("ClientRetailersWorker")

        // checkNotNull throws NullPointerException, so an uninjected worker fails before any
        // database or network access.
        Preconditions.checkNotNull(keyRingDatabase)
        Preconditions.checkNotNull(keyRingSettings)

        // Runs before the id reads below, so retailers written by the migration are included in
        // the request.
        performLegacyUpgradeIfNecessary()

        val currentClientRetailerIds = keyRingDatabase!!.activeMyRetailerClientRetailerIds
        val currentCardIds = keyRingDatabase!!.allActiveCardIds

        Log.d("MY_RETAILERS", "Size: " + currentClientRetailerIds.size.toString())


        val retailersApi = RetailersApi.Client(applicationContext)

        try {
            // A blocking call, which is acceptable because doWork runs off the main thread.
            val response = retailersApi.getMyRetailers(currentClientRetailerIds, currentCardIds).execute()

            // A 401 also raises the login flag; any other missing body only fails the work, and
            // failure is not retried.
            if (response.body() == null) {
                // if response code has an error raise flag to send user to login
                if (response.code() == 401) {
                    val app = MainApplication.getMainApplication(applicationContext)
                    app.setShouldShowLoginPrompt(true)
                }

                return Result.failure()
            }

            // Reached only with a non-null body.
            response.body()?.let { sync(it) }

        } catch (exception: KeyRingApiException) {
            FirebaseCrashlytics.getInstance().recordException(exception)
            exception.printStackTrace()
            // Records the underlying Retrofit error as well as the wrapping exception.
            val retrofitError = exception.retrofitError
            FirebaseCrashlytics.getInstance().recordException(retrofitError)
            retrofitError.printStackTrace()

            return Result.failure()
        }

        // Re-read after the sync only for this log line.
        val syncedClientRetailerIds = keyRingDatabase!!.activeMyRetailerClientRetailerIds
        Log.d("MY_RETAILERS", "Size: $syncedClientRetailerIds")
        return Result.success()
    }

    private fun performLegacyUpgradeIfNecessary() {
        // Zero means no sync has ever been stamped, as on a fresh install. Any completed sync,
        // whether legacy or from the API, stores a nonzero time and turns this branch off for
        // good.
        if (0L != keyRingSettings!!.timeOfLastMyRetailersSync) {
            // Only do this migration logic once; after the first successful sync we don't need to
            // worry about performing migration of any legacy data.
            return
        }

        Log.d(TAG, "Attempting migration:")

        // Null when the packaged programs can't be loaded; the stamp then stays zero, so migration
        // is tried again on the next run.
        val myRetailers = buildMigratedMyRetailers()
        if (null != myRetailers) {
            sync(myRetailers)
        }
    }

    private fun buildMigratedMyRetailers(): MyRetailers? {
        // The migrator needs the packaged program list to interpret legacy records.
        val programs = ProgramsDatabaseReader.getPackagedPrograms(applicationContext, "programs.json")
        if (programs == null) {
            Log.e(TAG, "Can't migrate because can't load programs")
            return null
        }

        val ccRecordMgmt = CCRecordMgmt()
        return LegacyMigrator(applicationContext, ccRecordMgmt, programs).buildMyRetailers()
    }

    /**
     * Used by both the migration path and the API path. The order is write, then stamp, then
     * notify, so listeners see data that is already stored.
     */
    private fun sync(myRetailers: MyRetailers) {
        MyRetailerSyncer(keyRingDatabase!!).sync(myRetailers)
        // Stamped only after MyRetailerSyncer.sync returns, so a sync that throws leaves the legacy
        // migration pending.
        keyRingSettings!!.timeOfLastMyRetailersSync = Date().time
        Log.d("MY_RETAILER", "Retailers synced: ${Date().time}")
        ApplicationBus.postOnMainThread(ClientRetailerSyncEvent())
    }

    /**
     * dagger-android generates an injector for this worker from this method.
     */
    @dagger.Module
    interface Module {
        @ContributesAndroidInjector
        fun worker(): ClientRetailersWorker
    }

    /**
     * A fixed id for this worker's foreground notification.
     */
    fun getNotificationId(): Int {
        return 515322
    }

    companion object {
        const val TAG: String = "ClientRetailersWorker"

        fun scheduleWorker(applicationContext: Context) {

            val networkConstraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            // Expedited work falls back to ordinary work when the app is out of expedited quota.
            // Retries back off exponentially from 2000 ms.
            val workRequest = OneTimeWorkRequest.Builder(ClientRetailersWorker::class.java)
                    .addTag(TAG)
                    .setConstraints(networkConstraints)
                    .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                    .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 2000L, TimeUnit.MILLISECONDS)
                    .build()

            // REPLACE cancels any pending or running request with this unique name before
            // enqueuing the new one.
            WorkManager.getInstance(applicationContext)
                .enqueueUniqueWork(TAG, ExistingWorkPolicy.REPLACE, workRequest)
        }
    }
}
