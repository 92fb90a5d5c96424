/*
 * Gets one accurate device location in the background and saves it to the location preferences.
 * doWork starts high-accuracy fused location updates delivered on the main looper, then blocks its
 * own thread on a one-count latch. Main-thread callbacks keep the most accurate fix, store it and
 * post an update event, and release the latch with success once accuracy reaches 100 m. A
 * five-minute timeout, or a failure to start the request, releases the latch with retry instead.
 * The companion schedules the worker only when the cached fix is missing or older than that
 * timeout.
 */
package com.calmera.workers

import android.Manifest
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.ForegroundInfo
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.ralnebex.kring.google.zxing.client.android.R
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.calmera.bus.ApplicationBus
import com.calmera.bus.events.LocationUpdateEvent
import com.calmera.home.HomeActivity
import com.calmera.location.LocationData
import com.calmera.location.LocationPreferenceStore
import com.calmera.syncer.ContextInjection
import com.calmera.utilities.AppConstants
import com.calmera.utilities.NotificationUtil
import dagger.android.ContributesAndroidInjector
import java.util.Locale
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * This class is used to update the current user location and save it to the local location
 * preferences
 */
class CurrentLocationWorker(appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams) {

    /**
     * Counted down by complete or reschedule after they set result; the latch's happens-before
     * guarantee lets doWork read that value after await returns.
     */
    private val jobCompleteLatch = CountDownLatch(1)
    /**
     * Returned unchanged when doWork exits without either callback setting it, as after a
     * SecurityException.
     */
    var result: Result = Result.failure()

    /**
     * These are assigned at the start of doWork, and the timeout runnable, location callbacks and
     * cancelRequest all use them.
     */
    lateinit var handler: Handler
    lateinit var client: FusedLocationProviderClient
    lateinit var locationCallback: LocationCallback
    /**
     * Holds the fix with the smallest accuracy radius seen so far in this run.
     */
    var bestLocation: Location? = null

    init {
        ContextInjection.inject(this, appContext)
    }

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

        // The main looper carries the timeout and the location callbacks, so they can run while
        // the worker thread is blocked.
        handler = Handler(Looper.getMainLooper())
        // Posted before client and locationCallback are assigned; this works because the runnable
        // reads them only after the five-minute delay.
        handler.postDelayed(onTimeout, LOCATION_UPDATE_TIMEOUT)

        client = LocationServices.getFusedLocationProviderClient(applicationContext)

        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                super.onLocationResult(locationResult)
                onLocationChanged(locationResult.lastLocation)
            }
        }

        val request = LocationRequest.create()
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)

        try {
            val permissionCheck = ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.ACCESS_FINE_LOCATION)
            // Without the permission no request is made, and only the timeout releases the latch,
            // after five minutes, with retry.
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                // The failure listener removes the pending timeout first, so it cannot fire after
                // onRequestError has already released the latch.
                client.requestLocationUpdates(request, locationCallback, handler.looper).addOnFailureListener { exception ->
                    handler.removeCallbacks(onTimeout)
                    onRequestError(exception)
                }
            }

            // If the wait is interrupted, doWork returns result as it stands, which is still
            // failure unless a callback already set it.
            try {
                // Returns on countdown, which the posted timeout guarantees.
                jobCompleteLatch.await()
            } catch (e: InterruptedException) {
                // Unclear why await() would be interrupted.
                // Rather than speculate wildly, just treat it same as if timeout occurred.
            }
        } catch (e: SecurityException) {
            // The request throws this when the location permission is missing. result stays
            // failure.
            FirebaseCrashlytics.getInstance().recordException(e)
            Log.e(TAG, "FusedLocationProviderClient.requestLocationUpdates failed", e)
        }

        return result
    }

    /**
     * Runs on the main looper for each location update. In the log line a null fix shows as zeros.
     */
    fun onLocationChanged(location: Location?) {
        // Log
        val message = String.format(
            Locale.getDefault(), "LocationListener.onLocationChanged lat: %f lon: %f accuracy: %f timestamp: %d",
            location?.latitude ?: 0.0, location?.longitude ?: 0.0, location?.accuracy ?: 0f, System.currentTimeMillis())
        AppConstants.log(message, applicationContext)
        val latencyData: MutableMap<String?, String?> = HashMap<String?, String?>()
        latencyData["accuracy"] = (location?.accuracy ?: 0f).toInt().toString()

        if (location == null) {
            // do not consider a null location a candidate for better
            return
        }

        // Replace our best location if this one isn't null and it's better.
        if (bestLocation == null || bestLocation!!.accuracy > location.accuracy) {
            bestLocation = location
            // Stored at once, so a later timeout still leaves the best fix found so far saved.
            LocationPreferenceStore(applicationContext).putLocation(null, bestLocation, null)

            // Posted for every improvement, not only the final fix.
            notifyUpdatedLocation()

            // Cancel this job if this location is good enough
            if (bestLocation!!.accuracy <= LOCATION_DESIRED_ACCURACY) {
                cancelRequest()
                complete()
            }
        }
    }

    /**
     * Stops the updates, then releases the latch with retry.
     */
    private val onTimeout = Runnable {
        client.removeLocationUpdates(locationCallback)
        this.onRequestTimeout()
    }

    private fun onRequestTimeout() {
        AppConstants.log("CurrentLocationJob timed out waiting for accurate location", applicationContext)
        Log.d(TAG, "CurrentLocationJob timed out waiting for accurate location")
        reschedule()
    }

    private fun onRequestError(e: Exception) {
        AppConstants.log("CurrentLocationJob failed starting request: ${e.message}", applicationContext)
        Log.d(TAG, "CurrentLocationJob failed starting request: ${e.message}")
        val latencyData = HashMap<String?, String?>()
        latencyData["result"] = e.message.toString()
        reschedule()
    }

    /**
     * Retry makes WorkManager run the work again with exponential backoff starting at 2000 ms.
     */
    private fun reschedule() {
        result = Result.retry()
        jobCompleteLatch.countDown()
    }

    /**
     * Both the timeout and the updates must stop once success is reached, or the timeout would
     * later overwrite success with retry.
     */
    private fun cancelRequest() {
        handler.removeCallbacks(onTimeout)
        client.removeLocationUpdates(locationCallback)
    }

    private fun complete() {
        result = Result.success()
        jobCompleteLatch.countDown()
    }

    /**
     * Posted to run after the current callback returns, rather than inside it.
     */
    private fun notifyUpdatedLocation() {
        handler.post {
            Log.d(TAG, "Location update notified.")
            ApplicationBus.getBus().post(LocationUpdateEvent())
        }
    }

    @dagger.Module
    interface Module {
        @ContributesAndroidInjector
        fun worker(): CurrentLocationWorker
    }

    companion object {
        const val TAG = "CurrentLocationWorker"

        /**
         * 300000 ms is five minutes. The same value is also the cache age that triggers a new fix
         * in requestLocationUpdate.
         */
        private const val LOCATION_UPDATE_TIMEOUT: Long = 300000 // 5-min in millis

        private const val LOCATION_DESIRED_ACCURACY: Long = 100 // Meters

        /**
         * Unlike the retailer worker, this request is not expedited. REPLACE restarts any pending
         * or running location work.
         */
        fun scheduleWorker(applicationContext: Context) {
            val networkConstraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            val workRequest = OneTimeWorkRequest.Builder(CurrentLocationWorker::class.java)
                .addTag(TAG)
                .setConstraints(networkConstraints)
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 2000L, TimeUnit.MILLISECONDS)
                .build()

            WorkManager.getInstance(applicationContext)
                .enqueueUniqueWork(TAG, ExistingWorkPolicy.REPLACE, workRequest)
        }

        fun requestLocationUpdate(context: Context) {
            val locationData = getCachedLocationData(context)
            val location = locationData.location

            // For example, a cached fix taken six minutes ago is 360000 ms old, which exceeds
            // 300000, so the worker is scheduled.
            if (location == null || System.currentTimeMillis() - location.time > LOCATION_UPDATE_TIMEOUT ) {
                scheduleWorker(context)
            }
        }

        fun getCachedLocationData(context: Context): LocationData {
            val locationPrefs = LocationPreferenceStore(context)
            val location = locationPrefs.location
            val address = locationPrefs.address
            return LocationData(location, address)
        }
    }

    /**
     * The same fixed notification id that ClientRetailersWorker uses.
     */
    fun getNotificationId(): Int {
        return 515322
    }
}
