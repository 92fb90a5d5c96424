/*
 * Registers a push registration token with the Key Ring server from a background WorkManager job.
 * scheduleWorker puts the token into the job's input data and enqueues a one-time request that
 * waits for a network connection. When the job runs, doWork reads the token back and sends it,
 * together with the device id from the injected settings, through the devices API. The job's
 * result is held in an AtomicReference that the error callback can set to failure. The injected
 * fields must be set by ContextInjection in the constructor before doWork uses them.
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
import androidx.work.ForegroundInfo
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.ralnebex.kring.google.zxing.client.android.R
import com.google.common.base.Preconditions
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.calmera.home.HomeActivity
import com.calmera.settings.KeyRingSettings
import com.calmera.syncer.ContextInjection
import com.calmera.utilities.NotificationUtil
import com.dalsavik.api.DevicesApi
import com.calmera.rx.EndlessObserver

import dagger.android.ContributesAndroidInjector

import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

import javax.inject.Inject

import retrofit2.Response

class FirebaseRegistrationWorker(appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams) {

    /**
     * Set through injection in init rather than passed in the constructor, so the field starts as
     * null; doWork checks it before use.
     */
    @set:Inject var keyRingSettings: KeyRingSettings? = null
    @set:Inject var devicesApi: DevicesApi? = null

    init {
        ContextInjection.inject(this, appContext)
    }

    /**
     * Id of the foreground notification; ProgramsSyncWorker uses the same value.
     */
    val notificationId: Int = 515322
    /**
     * Builds the ongoing sync notification WorkManager shows if this job runs in the foreground;
     * tapping it opens HomeActivity through an immutable PendingIntent.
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

    override fun doWork(): Result {
        FirebaseCrashlytics.getInstance().log("ClientRetailersWorker")

        val registrationToken: String? = inputData.getString(REGISTRATION_TOKEN)
        // Starts as success so that a request with no error keeps that result; an AtomicReference
        // lets the observer callback, which may run on another thread, store a failure this method
        // reads at the end.
        val workResult: AtomicReference<Result> = AtomicReference(Result.success())

        if (registrationToken != null) {
            Log.i(TAG, "Registering with Key Ring server")
            // Send off to Key Ring server to store the registration token
            Preconditions.checkNotNull(keyRingSettings)
            // These checks throw a NullPointerException right away if injection left either field
            // null, before the !! dereferences below.
            Preconditions.checkNotNull(devicesApi)
            // Patches the stored registration info for this device id with the new token.
            devicesApi!!.patchGcmRegistrationInfo(keyRingSettings!!.deviceId, DevicesApi.RegistrationInfo(registrationToken))
                .subscribe(object : EndlessObserver<Response<Void>>() {
                    override fun onNext(response: Response<Void>) {
                        Log.i(TAG, "Registered with Key Ring server: $response")
                    }

                    // Logs the error and marks the job as failed.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        Log.e(TAG, "Failed to register with Key Ring server.", e)
                        workResult.set(Result.failure())
                    }
                })
        } else {
            Log.e(TAG, "No registration token found!")
            // A job started without a token cannot do anything, so it fails; WorkManager does not
            // retry a failure result.
            workResult.set(Result.failure())
        }

        return workResult.get()
    }

    companion object {
        const val TAG = "FirebaseRegWorker"

        private const val REGISTRATION_TOKEN = "REGISTRATION_TOKEN"

        /**
         * Each call enqueues a new independent request, since plain enqueue does not replace
         * earlier ones; the 2000 ms exponential backoff applies only when the job asks to be
         * retried.
         */
        fun scheduleWorker(registrationToken: String, applicationContext: Context) {
            val dataBuilder = Data.Builder()
            dataBuilder.putString(REGISTRATION_TOKEN, registrationToken)

            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            val firebaseRegWorkerBuilder =
                OneTimeWorkRequest.Builder(FirebaseRegistrationWorker::class.java)
                    .addTag(TAG)
                    .setConstraints(constraints)
                    .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 2000, TimeUnit.MILLISECONDS)

            val firebaseRegWorker = firebaseRegWorkerBuilder
                .setInputData(dataBuilder.build())
                .build()

            WorkManager.getInstance(applicationContext)
                .enqueue(firebaseRegWorker)
        }
    }

    /**
     * Dagger module whose ContributesAndroidInjector method generates the injector that can fill
     * this worker's fields.
     */
    @dagger.Module
    interface Module {
        @ContributesAndroidInjector
        fun worker(): FirebaseRegistrationWorker?
    }
}
