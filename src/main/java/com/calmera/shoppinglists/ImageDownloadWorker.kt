/*
 * Downloads one shopping list item image in the background through WorkManager and writes a PNG
 * thumbnail beside it. scheduleWorker enqueues a one-time request that carries the URL and the
 * destination path. startWork wraps a listener-driven future around doDownload, which runs
 * downloadFile and then createThumbnail on a coroutine before calling the listener. The field
 * downloadFailed is the only state shared between that coroutine and the listener: an I/O failure
 * sets it, and the listener then reports retry instead of success. getForegroundInfoAsync supplies
 * a sync notification that opens HomeActivity.
 */
package com.calmera.shoppinglists

import android.content.Context
import android.content.Intent
import android.app.PendingIntent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.util.Log

import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ForegroundInfo
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters

import com.ralnebex.kring.google.zxing.client.android.R
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.SettableFuture
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.calmera.bus.ApplicationBus
import com.calmera.bus.events.ShoppingListItemDownloadEvent
import com.calmera.home.HomeActivity
import com.calmera.syncer.ContextInjection
import com.calmera.utilities.NotificationUtil

import dagger.android.ContributesAndroidInjector

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ImageDownloadWorker(
    appContext: Context,
    workerParams: WorkerParameters
) :
    ListenableWorker(appContext, workerParams) {

    init {
        // Runs inside the constructor, so injection is finished before WorkManager can call
        // startWork.
        ContextInjection.inject(this, appContext)
    }

    /**
     * Written only by the download coroutine and read by the listener that the same coroutine
     * calls afterwards, so the read sees this run's outcome.
     */
    private var downloadFailed = false

    override fun getForegroundInfoAsync(): ListenableFuture<ForegroundInfo> {
        val resultIntent = Intent(applicationContext, HomeActivity::class.java)
        // Tapping the notification opens HomeActivity, and FLAG_IMMUTABLE keeps the intent from
        // being changed by whoever sends it.
        val resultPendingIntent = PendingIntent.getActivity(
            applicationContext,
            0,
            resultIntent,
            PendingIntent.FLAG_IMMUTABLE
        )
        val notification = NotificationUtil.getNotification(
            applicationContext,
            applicationContext.resources.getString(R.string.sync_notif_title),
            null,
            android.R.drawable.stat_notify_sync_noanim,
            resultPendingIntent,
            0,
            0,
            "com.dalsavik.SYNC"
        )
        val foreground = ForegroundInfo(notificationId, notification)
        // Hand the already available foreground info back as a completed future.
        val future: SettableFuture<ForegroundInfo> = SettableFuture.create()
        future.set(foreground)

        return future
    }

    override fun startWork(): ListenableFuture<Result> {
        // The future ends only when the completer is set in workerFinished below. The callback
        // that the lambda returns serves only as the future's debug label.
        return CallbackToFutureAdapter.getFuture { completer: CallbackToFutureAdapter.Completer<Result> ->
            if (ShoppingListActivity.isListening()) {
                // If the shopping list screen has a listener registered, that listener is told
                // workerFinished when the work starts, before any download happens.
                ShoppingListActivity.getListener().workerFinished()
            }
            // Completes the work once the download has finished
            val callback: ImageDownloadWorkerListener = object : ImageDownloadWorkerListener {
                override fun workerFinished() {
                    // This is the only place the future is completed; an I/O failure during the
                    // download completes it as retry.
                    completer.set(if (downloadFailed) Result.retry() else Result.success())
                }
            }

            // doDownload returns at once. The download runs on a coroutine that calls
            // callback.workerFinished() when it is done.
            doDownload(callback)
            callback
        }
    }

    // Start doing downloading in background
    private fun doDownload(callback: ImageDownloadWorkerListener) {
        FirebaseCrashlytics.getInstance().log("ClientRetailersWorker")

        val urlString = inputData.getString("url")
        val destinationToDownloadTo = inputData.getString("destination_path")

        // The Default dispatcher runs the blocking network and file I/O off the thread that called
        // startWork.
        CoroutineScope(Dispatchers.Default).launch {
            if (urlString != null) {
                // downloadFile logs its failures and rethrows only I/O errors, which mark the
                // work for a retry.
                try {
                    downloadFile(urlString, destinationToDownloadTo)
                } catch (e: IOException) {
                    downloadFailed = true
                }
                // The thumbnail step runs even after a failed download. That failure deleted the
                // partial file, so decodeFile finds nothing and createThumbnail returns without
                // writing.
                if (destinationToDownloadTo != null) {
                    createThumbnail(destinationToDownloadTo)

                    // Announce on the main thread that the shopping list image download finished.
                    val handler = Handler(Looper.getMainLooper())
                    handler.post { ApplicationBus.getBus().post(ShoppingListItemDownloadEvent()) }
                }
            }
            // The work finishes also when an input key is missing, so it never stays running.
            callback.workerFinished()
        }
    }

    /**
     * A fixed id shared by every run, so repeated downloads show and update one notification.
     */
    val notificationId: Int
        get() = 515322

    @dagger.Module
    interface Module {
        @ContributesAndroidInjector
        fun worker(): ImageDownloadWorker
    }

    companion object {
        /**
         * These keys must match the literal keys that doDownload reads from inputData ("url" and
         * "destination_path").
         */
        const val EXTRA_IMAGE_URL = "url"
        const val EXTRA_DESTINATION_PATH = "destination_path"

        const val TAG = "ImageDownloadWorker"

        /**
         * Downloads the file at urlString into the file at destinationPath
         */
        private fun downloadFile(urlString: String, destinationPath: String?) {
            Log.i(
                TAG,
                String.format("Downloading from %s to %s", urlString, destinationPath)
            )

            // A null path means nothing can be written. It is reported to Crashlytics, and because
            // nothing is thrown, the work finishes as success.
            if (destinationPath == null) {
                val message =
                    "Trying to download shopping list item image to null destination path. urlString=" + urlString
                FirebaseCrashlytics.getInstance().recordException(Exception(message))
                return
            }
            val destinationFile = File(destinationPath)

            // No need to download if the file already exists
            if (destinationFile.exists()) {
                return
            }

            // Make the directories that we're going to write the file to if it doesn't exist
            val destinationFolder = destinationFile.parent
            // A path with no parent, for example a bare "a.jpg", has no folder to create, so the
            // download is skipped.
            if (destinationFolder == null) {
                Log.e(
                    TAG,
                    String.format("Couldn't get parent from destination %s", destinationFile)
                )
                return
            }
            // mkdirs returns false both when the folders already exist and when creation fails, so
            // only a first creation is logged. A real failure surfaces later as an IOException
            // from FileOutputStream.
            if (File(destinationFolder).mkdirs()) {
                Log.d(
                    TAG,
                    String.format("Created parent directories for %s", destinationFolder)
                )
            }

            // Close errors are only logged, so they never replace an exception that is already
            // propagating from the try block.
            fun closeStream(stream: BufferedOutputStream?) {
                try {
                    stream?.close()
                } catch (e: IOException) {
                    Log.e(TAG, String.format("Failed closing output stream: %s", e))
                }
            }

            // Do the connection and download
            var urlConnection: HttpURLConnection? = null
            var writeStream: BufferedOutputStream? = null
            try {
                // A malformed string throws MalformedURLException here. Connection failures from
                // connect throw IOException.
                urlConnection = URL(urlString).openConnection() as HttpURLConnection
                urlConnection!!.setRequestMethod("GET")
                urlConnection!!.connect()

                writeStream = BufferedOutputStream(FileOutputStream(destinationFile))

                // Copy the input stream to the destination file
                val readStream = urlConnection!!.getInputStream()
                // Copies in 1024-byte chunks. read returns -1 at the end of the stream, which ends
                // the loop.
                val buffer = ByteArray(1024)
                while (true) {
                    val read = readStream.read(buffer)
                    if (read <= 0) break
                    writeStream.write(buffer, 0, read)
                }
            } catch (e: MalformedURLException) {
                // MalformedURLException is a subclass of IOException and is caught first. A bad
                // URL is therefore only logged, and the work ends as success without a retry.
                Log.e(
                    TAG,
                    String.format(
                        "Bad shopping list item URL: %s Exception: %s",
                        urlString,
                        e
                    )
                )
            } catch (e: IOException) {
                Log.e(
                    TAG,
                    String.format(
                        "Failed getting shopping list item image: %s Exception: %s", urlString, e
                    )
                )
                // Remove the incomplete file so a later run downloads it again; finally closes the
                // stream.
                destinationFile.delete()
                // Rethrowing lets doDownload set downloadFailed, so the work returns
                // Result.retry().
                throw e
            } finally {
                // Runs on every path, including the rethrow, so the file stream and the connection
                // are released before the exception leaves.
                closeStream(writeStream)

                if (urlConnection != null) {
                    urlConnection!!.disconnect()
                }
            }
        }

        /** Writes a PNG copy of the image at imagePath to imagePath + "thumb". */
        private fun createThumbnail(imagePath: String) {
            // Return if the thumbnail already exists
            val thumbnailPath = imagePath + "thumb"
            // An existing thumbnail is never regenerated, even if the image file changes. For
            // example, "/x/a.jpg" maps to "/x/a.jpgthumb".
            if (File(thumbnailPath).exists()) {
                return
            }

            // Decode the downloaded image
            val imageBitmap = BitmapFactory.decodeFile(imagePath) ?: return

            fun closeStream(stream: BufferedOutputStream?) {
                try {
                    stream?.close()
                } catch (e: IOException) {
                    Log.e(TAG, "Failed closing thumbnail stream: " + e)
                }
            }

            // Write the thumbnail image to disk
            var thumbnailStream: BufferedOutputStream? = null
            try {
                thumbnailStream = BufferedOutputStream(FileOutputStream(thumbnailPath))
                // PNG is lossless, so the quality value 100 has no effect on the output.
                imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, thumbnailStream)
            } catch (e: FileNotFoundException) {
                Log.e(
                    TAG,
                    String.format(
                        "Failed creating thumbnail image: %s exception: %s", thumbnailPath, e
                    )
                )
            } finally {
                // The bitmap is recycled only when the output stream was opened.
                if (thumbnailStream != null) {
                    closeStream(thumbnailStream)
                    imageBitmap.recycle()
                }
            }
        }

        /**
         * The request waits for a connected network. Each retry is delayed by exponential backoff
         * from 2000 ms, roughly 2 s, then 4 s, then 8 s.
         */
        fun scheduleWorker(
            url: String,
            destinationPath: String,
            applicationContext: Context
        ) {
            val inputDataBuilder = Data.Builder()
            inputDataBuilder.putString(EXTRA_IMAGE_URL, url)
            inputDataBuilder.putString(EXTRA_DESTINATION_PATH, destinationPath)
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            val worker = OneTimeWorkRequest.Builder(ImageDownloadWorker::class.java)
                .addTag(TAG)
                .setConstraints(constraints)
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 2000L, TimeUnit.MILLISECONDS)
            val data = inputDataBuilder.build()
            worker.setInputData(data)
            // Every call enqueues a new request. A later request for a path that already exists
            // returns early in downloadFile.
            WorkManager.getInstance(applicationContext).enqueue(worker.build())
        }
    }
}
