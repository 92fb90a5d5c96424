/*
 * Runs shopping list synchronization as a WorkManager job in one of two modes, chosen by the
 * ACTION input. A bulk sync fills in missing GUIDs, uploads pending item photos, fetches metadata,
 * and then exchanges all dirty lists and items with the server in one blocking request. A live
 * sync refreshes a single list by its server id. The companion scheduling methods write the ACTION
 * and EXTRA_ID keys that doWork reads, and enqueue unique work under TAG. Server data is merged
 * into the local database by syncShoppingList and syncShoppingListItem, which leave dirty local
 * rows alone and schedule image downloads; a 401 from any call sets the application's login prompt
 * flag.
 */
package com.calmera.syncer

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.text.TextUtils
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
import com.google.common.base.Preconditions
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.calmera.application.MainApplication
import com.calmera.bus.ApplicationBus
import com.calmera.db.KeyRingDatabase
import com.calmera.db.entities.ShoppingList
import com.calmera.db.entities.ShoppingListItem
import com.calmera.home.HomeActivity
import com.calmera.settings.KeyRingSettings
import com.calmera.shoppinglists.ImageDownloadWorker
import com.calmera.syncer.converters.BulkDataConverters
import com.calmera.syncer.converters.ShoppingListApiToDb
import com.calmera.syncer.converters.ShoppingListItemApiToDb
import com.calmera.syncer.syncers.ShoppingListBulkSyncer
import com.calmera.syncer.syncers.ShoppingListMetaDataSyncer
import com.calmera.utilities.AppConstants
import com.calmera.utilities.NotificationUtil
import com.calmera.utilities.StringUtils
import com.dalsavik.api.ShoppingListsApi
import dagger.android.ContributesAndroidInjector
import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Instance state is the three injected collaborators plus the bulkSyncFailed flag. Only the
 * blocking bulk request sets that flag, and doWork reads it after onHandleBulkSync returns to
 * decide whether to retry.
 */
class ShoppingListSyncWorker(appContext: Context,
                             workerParams: WorkerParameters) : Worker(appContext, workerParams) {
    /**
     * Filled through ContextInjection in init. doWork checks this field and the next two for null
     * before any other work, so the later !! accesses rely on that check.
     */
    @set:Inject
    var keyRingDatabase: KeyRingDatabase? = null

    @set:Inject
    var keyRingSettings: KeyRingSettings? = null

    @set:Inject
    var shoppingListsApi: ShoppingListsApi? = null

    /**
     * Stays false unless bulkSyncShoppingLists catches an IOException or gets a status of 500 or
     * more. A 401 or any other refusal leaves it false, so the run is reported as success.
     */
    private var bulkSyncFailed = false

    /**
     * Supplies the notification WorkManager shows when it runs this request as foreground work,
     * such as expedited work. Tapping the notification opens HomeActivity, and FLAG_IMMUTABLE
     * stops receivers from altering the wrapped intent.
     */
    override fun getForegroundInfo(): ForegroundInfo {
        val contentIntent = PendingIntent.getActivity(
            applicationContext, 0 /* request code */,
            Intent(applicationContext, HomeActivity::class.java),
            PendingIntent.FLAG_IMMUTABLE)
        val notif: Notification = NotificationUtil.getNotification(
            applicationContext,
            applicationContext.resources.getString(R.string.sync_notif_title),
            null,
            android.R.drawable.stat_notify_sync_noanim,
            contentIntent,
            0,
            0,
            "com.dalsavik.SYNC")
        // Uses the fixed id from getNotificationId, so each run shows the same notification slot
        // rather than adding another.
        return ForegroundInfo(getNotificationId(), notif)
    }

    init {
        ContextInjection.inject(this, appContext)
    }

    /**
     * Only BULK_SYNC can return retry, and only when bulkSyncFailed was set. LIVE_SYNC always
     * returns success, because its network call is enqueued and finishes after doWork has already
     * returned. A missing or unknown action fails without retry.
     */
    override fun doWork(): Result {
        FirebaseCrashlytics.getInstance()
            .log("ClientRetailersWorker")
        Preconditions.checkNotNull(keyRingDatabase)
        Preconditions.checkNotNull(keyRingSettings)
        Preconditions.checkNotNull(shoppingListsApi)
        val action = inputData.getString(ACTION)
        if (BULK_SYNC == action) {
            // The default of -1 marks a request without an id, and onHandleBulkSync then posts no
            // completion event. Ids from the companion counter start at 0, so 0 is a valid id.
            val requestId = inputData.getLong(EXTRA_ID, -1)
            onHandleBulkSync(requestId)
            if (bulkSyncFailed) return Result.retry()
        } else if (LIVE_SYNC == action) {
            // The default of 0 makes onHandleLiveSync return at once, so a live request without an
            // id does nothing and still succeeds.
            val shoppingListServerId = inputData.getLong(EXTRA_ID, 0)
            onHandleLiveSync(shoppingListServerId, applicationContext)
        } else {
            Log.i(TAG, "Unknown action requested.")
            return Result.failure()
        }
        return Result.success()
    }

    /**
     * Order matters here: GUIDs are filled first because the bulk upload records dirty rows by
     * guid. The photo upload and metadata calls are only enqueued, so their responses may arrive
     * during or after the blocking bulk request. The completion event is posted even when the bulk
     * request failed.
     */
    private fun onHandleBulkSync(requestId: Long) {
        Log.d(TAG, "onHandleBulkSync() called with: requestId = [$requestId]")
        fixMissingGuids()
        uploadDirtyShoppingListItemPhotos()
        syncShoppingListMetadata()
        bulkSyncShoppingLists()
        if (requestId >= 0) {
            postCompleteEvent(requestId)
        }
    }

    private fun onHandleLiveSync(shoppingListServerId: Long, context: Context) {
        Log.d(
            TAG,
            "onHandleLiveSync() called with: shoppingListServerId = [$shoppingListServerId]")
        if (0L == shoppingListServerId) {
            return
        }

        // Upload dirty items
        uploadDirtyShoppingListItemPhotos()

        // Update list contents
        val shoppingList: ShoppingList? = keyRingDatabase!!.findShoppingListByServerId(
            shoppingListServerId)
        // Live sync only refreshes lists already stored under this server id; an unknown id is
        // dropped without any request.
        if (shoppingList == null) return
        val shoppingListVersion = shoppingList.version
        shoppingListsApi!!.getShoppingList(shoppingListServerId, shoppingListVersion)
            .enqueue(object : Callback<ShoppingListsApi.WrappedShoppingList> {
                // Runs on Retrofit's callback executor, after the worker may have finished, so the
                // database writes below happen on that thread. A 401 only raises the login prompt
                // flag, and an empty body or a body without a list is ignored.
                override fun onResponse(
                    call: Call<ShoppingListsApi.WrappedShoppingList?>,
                    response: Response<ShoppingListsApi.WrappedShoppingList?>) {
                    if (response.code() == 401) {
                        Log.d("LOGIN_PROMPT_DIALOG",
                            "response: " + response.code())
                        MainApplication.getMainApplication(context).setShouldShowLoginPrompt(true)
                        return
                    }
                    val wrappedShoppingList = response.body()
                    var shoppingList: ShoppingListsApi.ShoppingList? = null
                    if (wrappedShoppingList != null) shoppingList = wrappedShoppingList.shopping_list
                    Log.d(TAG,
                        "onNext() called with: shoppingList = [$shoppingList]")
                    if (shoppingList != null) {
                        // Merges the server list and its items into the database, then posts the
                        // live sync event for this server id on the bus.
                        ShoppingListSyncWorker.syncShoppingList(shoppingList,
                            keyRingDatabase!!,
                            context)
                        postShoppingListLiveSyncCompleteEvent(shoppingListServerId)
                    }
                }

                // Network failures are only logged. They cannot trigger a retry because the
                // worker's Result was already decided.
                override fun onFailure(
                    call: Call<ShoppingListsApi.WrappedShoppingList?>,
                    t: Throwable) {
                    Log.e(
                        "LIVE_SYNC",
                        "Sync failed: " + t.stackTraceToString())
                }
            })
    }

    /**
     * Assigns a fresh guid to every list and every item that lacks one, saving each row. Items are
     * later matched by guid in syncShoppingListItem, and bulk sync records sent rows by guid.
     */
    private fun fixMissingGuids() {
        Log.d(TAG, "fixMissingGuids()")
        val shoppingListsWithoutGuids: MutableList<ShoppingList> = keyRingDatabase!!.findAllShoppingListsWithMissingGuids()
        for (shoppingList in shoppingListsWithoutGuids) {
            shoppingList.guid = ShoppingList.createGuid()
            keyRingDatabase!!.update(shoppingList)
            Log.d(TAG, "fixMissingGuids: Fixed shopping list " + shoppingList.id)
        }
        val shoppingListItemsWithoutGuids: MutableList<ShoppingListItem> = keyRingDatabase!!.findAllShoppingListItemsWithMissingGuids()
        for (shoppingListItem in shoppingListItemsWithoutGuids) {
            shoppingListItem.guid = ShoppingListItem.createGuid()
            keyRingDatabase!!.update(shoppingListItem)
            Log.d(
                TAG,
                "fixMissingGuids: Fixed shopping list item " + shoppingListItem.id)
        }
    }

    /**
     * Each flagged item is paired with its list through the item's shoppingListServerId, because
     * the upload response handler needs that list to merge the returned item.
     */
    private fun uploadDirtyShoppingListItemPhotos() {
        val shoppingListItemsWherePhotoNeedsUpload: List<ShoppingListItem?> = keyRingDatabase!!.findAllShoppingListItemsWherePhotoNeedsUpload()
        for (shoppingListItem in shoppingListItemsWherePhotoNeedsUpload) {
            // An item whose list is not found by server id is skipped; its upload is retried on
            // a later run.
            val shoppingList: ShoppingList = keyRingDatabase!!.findShoppingListByServerId(
                shoppingListItem!!.shoppingListServerId) ?: continue
            uploadDirtyShoppingListItemPhoto(shoppingList, shoppingListItem)
        }
    }

    /**
     * Uploads only when the item's image file exists on disk and its upload flag is still set. An
     * item whose file is missing keeps the flag and is found again by later syncs.
     */
    private fun uploadDirtyShoppingListItemPhoto(
        shoppingList: ShoppingList,
        shoppingListItem: ShoppingListItem) {
        // The name is derived from the local item id, the same name syncShoppingListItem deletes
        // when the photo url changes.
        val imageFilename = ShoppingListItem.getImageFilename(shoppingListItem.id)
        val imageFile = File("data/data/com.ralnebex.kring.google.zxing.client.android/images", imageFilename)
        val imageFileExists = imageFile.exists()
        val photoNeedsUpload = shoppingListItem.photoNeedsUpload()
        if (imageFileExists && photoNeedsUpload) {
            uploadDirtyShoppingListItemPhoto(shoppingList, shoppingListItem, imageFile)
        }
    }

    /**
     * Sends the file as a multipart part for the item's server id. A returned item is merged with
     * photoWasUploaded true, which clears the local upload flag; a null body or item leaves the
     * flag set for the next run.
     */
    private fun uploadDirtyShoppingListItemPhoto(
        shoppingList: ShoppingList,
        shoppingListItem: ShoppingListItem,
        imageFile: File) {
        shoppingListsApi!!.patchShoppingListItemPhoto(shoppingListItem.serverId,
            ShoppingListsApi.Helper.filePart(imageFile))
            .enqueue(object : Callback<ShoppingListsApi.WrappedShoppingListItem> {
                override fun onResponse(
                    call: Call<ShoppingListsApi.WrappedShoppingListItem?>,
                    response: Response<ShoppingListsApi.WrappedShoppingListItem?>) {
                    if (response.code() == 401) {
                        Log.d("LOGIN_PROMPT_DIALOG",
                            "response: " + response.code())
                        MainApplication.getMainApplication(applicationContext).setShouldShowLoginPrompt(true)
                        return
                    }
                    val wrappedShoppingListItem = response.body()
                    if (wrappedShoppingListItem != null) {
                        val shoppingListItem = wrappedShoppingListItem.shopping_list_item
                        if (shoppingListItem != null) {
                            syncShoppingListItem(shoppingList,
                                shoppingListItem,
                                true,
                                keyRingDatabase!!,
                                applicationContext)
                        }
                    }
                }

                override fun onFailure(
                    call: Call<ShoppingListsApi.WrappedShoppingListItem?>,
                    t: Throwable) {
                    logException("patchShoppingListItemPhoto onError: ", t)
                }
            })
    }

    /**
     * Asks for metadata newer than the version stored in settings and hands the body to
     * ShoppingListMetaDataSyncer. With Retrofit that body is null on an unsuccessful status other
     * than 401, and the syncer receives it as null.
     */
    private fun syncShoppingListMetadata() {
        val metadataSyncer = ShoppingListMetaDataSyncer(keyRingDatabase!!, keyRingSettings!!)
        val shoppingListMetadataVersion = keyRingSettings!!.shoppingListMetadataVersion
        shoppingListsApi!!.getMetadata(shoppingListMetadataVersion)
            .enqueue(object : Callback<ShoppingListsApi.Metadata> {
                override fun onResponse(
                    call: Call<ShoppingListsApi.Metadata?>,
                    response: Response<ShoppingListsApi.Metadata?>) {
                    if (response.code() == 401) {
                        Log.d("LOGIN_PROMPT_DIALOG",
                            "response: " + response.code())
                        MainApplication.getMainApplication(applicationContext).setShouldShowLoginPrompt(true)
                        return
                    }
                    metadataSyncer.sync(response.body())
                }

                override fun onFailure(
                    call: Call<ShoppingListsApi.Metadata?>,
                    t: Throwable) {
                    logException("getAllShoppingLists onError()", t)
                }
            })
    }

    /**
     * Builds one request carrying every dirty list and item in API form, plus the active server
     * ids joined by commas. For example, ids 12 and 40 give "12,40", and no ids give an empty
     * string. The guids of the rows sent, together with the JSON text, are handed to
     * ShoppingListBulkSyncer.
     */
    private fun bulkSyncShoppingLists() {
        val activeListServerIds: List<Long?>? = keyRingDatabase!!.allActiveShoppingListServerIds
        val serverIdsAsString = TextUtils.join(",", activeListServerIds!!)
        val dirtyListGuids: MutableList<String> = ArrayList()
        val dirtyItemGuids: MutableList<String> = ArrayList()

        // Collect dirty shopping lists and items
        val dirtyShoppingLists: List<ShoppingList> = keyRingDatabase!!.allDirtyShoppingLists
        val dirtyShoppingListItems: List<ShoppingListItem> = keyRingDatabase!!.allDirtyShoppingListItems
        // outgoingData collects the converted rows, but only its JSON string is placed in
        // outgoingJson.data, so the payload travels as text inside the body.
        val outgoingJson = ShoppingListsApi.BulkSyncData()
        val outgoingData = ShoppingListsApi.BulkSyncData.Data()
        for (list in dirtyShoppingLists) {
            dirtyListGuids.add(list.guid)
            outgoingData.shopping_lists.add(BulkDataConverters.ShoppingListDbToApi.convert(list))
        }
        for (item in dirtyShoppingListItems) {
            dirtyItemGuids.add(item.guid)
            outgoingData.shopping_list_items.add(
                BulkDataConverters.ShoppingListItemDbToApi.convert(item))
        }
        val data = outgoingData.toJsonString()
        val shoppingListBulkSyncer = ShoppingListBulkSyncer(applicationContext,
            keyRingDatabase!!,
            dirtyListGuids,
            dirtyItemGuids,
            data)
        outgoingJson.data = data
        // execute() blocks this worker thread. Only IOException is caught; it and a server error
        // (5xx) make the worker retry with backoff; another refusal would only come back.
        try {
            val result = shoppingListsApi!!.bulkSyncAllShoppingLists(serverIdsAsString,
                outgoingJson).execute()
            if (result.isSuccessful) {
                shoppingListBulkSyncer.sync(result.body())
            } else if (result.code() == 401) {
                Log.d("LOGIN_PROMPT_DIALOG",
                    "response: " + result.code())
                MainApplication.getMainApplication(applicationContext).setShouldShowLoginPrompt(true)
            } else {
                Log.e(TAG, "bulkSyncAllShoppingLists failed: " + result.code())
                // For example, a 503 sets the flag and doWork returns retry, while a 404 leaves it
                // false and the work counts as done.
                bulkSyncFailed = result.code() >= 500
            }
        } catch (e: IOException) {
            bulkSyncFailed = true
            Log.e(TAG, "bulkSyncAllShoppingLists failed", e)
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Posts on the main thread through ApplicationBus, carrying the id that was passed when the
     * bulk sync was scheduled, so a listener can tell which request finished.
     */
    private fun postCompleteEvent(requestId: Long) {
        val event = ShoppingListSyncComplete()
        event.requestId = requestId
        ApplicationBus.postOnMainThread(event)
    }

    private fun logException(msg: String, e: Throwable) {
        Log.e(TAG, msg, e)
        FirebaseCrashlytics.getInstance().recordException(e)
    }

    /**
     * Fixed id shared by every run of this worker, so a new run updates the existing sync
     * notification instead of adding one.
     */
    fun getNotificationId(): Int {
        return 515322
    }

    @dagger.Module
    interface Module {
        @ContributesAndroidInjector
        fun worker(): ShoppingListSyncWorker?
    }

    companion object {
        const val TAG = "ShoppingListSyncWorker"

        /**
         * Held in the companion object, so it is shared by every caller in the process and starts
         * again at 0 after a process restart; ids are distinct only within one process lifetime.
         */
        private var mNextRequestId = 0

        /**
         * Each read returns the current value and then advances the counter, so successive reads
         * give 0, 1, 2.
         */
        val requestId: Long
            get() = mNextRequestId++.toLong()

        private const val ACTION = "ACTION"
        private const val BULK_SYNC = "BULK_SYNC"
        private const val LIVE_SYNC = "LIVE_SYNC"
        private const val EXTRA_ID = "EXTRA_ID"

        // --- Bulk sync
        fun scheduleBulkSyncWorker(applicationContext: Context) {
            // Takes a fresh id from the counter, so the completion event always carries a
            // non-negative id.
            scheduleBulkSyncWorker(requestId, applicationContext)
        }

        fun scheduleBulkSyncWorker(
            requestId: Long,
            applicationContext: Context) {
            scheduleWorker(BULK_SYNC, requestId, applicationContext)
        }

        // --- Live sync
        fun scheduleLiveSyncWorker(
            shoppingListServerId: Long,
            applicationContext: Context) {
            scheduleWorker(LIVE_SYNC, shoppingListServerId, applicationContext)
        }

        /**
         * Live and bulk work share one request shape. It needs a connected network and runs
         * expedited, or as normal work once the expedited quota is used up. Retries back off
         * exponentially from 2000 ms, so the first waits about 2 s, then about 4 s, then 8 s.
         */
        fun scheduleWorker(
            action: String,
            id: Long,
            applicationContext: Context) {
            val inputData = Data.Builder()
                .putString(ACTION, action)
                .putLong(EXTRA_ID, id)
                .build()
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            val workRequest: OneTimeWorkRequest = OneTimeWorkRequest.Builder(
                ShoppingListSyncWorker::class.java)
                .addTag(ShoppingListSyncWorker.Companion.TAG)
                .setConstraints(constraints)
                .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 2000,
                    TimeUnit.MILLISECONDS)
                .setInputData(inputData)
                .build()
            val manager: WorkManager =
                WorkManager.getInstance(applicationContext)
            // Unique work under TAG with APPEND_OR_REPLACE runs one sync at a time: a bulk or live
            // request made while another is queued or running runs after it instead of being
            // dropped. One queued behind a sync that fails fails with it; a later one starts anew.
            manager
                .enqueueUniqueWork(ShoppingListSyncWorker.Companion.TAG,
                    ExistingWorkPolicy.APPEND_OR_REPLACE, workRequest)
        }

        /**
         * Fetches and merges one list outside the worker, then reports the stored list to the
         * listener. Unlike live sync, it does not require the list to be stored locally already.
         */
        fun getShoppingList(
            shoppingListServerId: Long,
            context: Context?,
            shoppingListsApi: ShoppingListsApi,
            keyRingDatabase: KeyRingDatabase?,
            listener: Listener) {
            shoppingListsApi.getShoppingList(shoppingListServerId,
                AppConstants.getVersionCode(
                    context).toLong())
                .enqueue(object : Callback<ShoppingListsApi.WrappedShoppingList> {
                    override fun onResponse(
                        call: Call<ShoppingListsApi.WrappedShoppingList?>,
                        response: Response<ShoppingListsApi.WrappedShoppingList?>) {
                        if (response.code() == 401) {
                            Log.d("LOGIN_PROMPT_DIALOG",
                                "response: " + response.code())
                            MainApplication.getMainApplication(context).setShouldShowLoginPrompt(true)
                            return
                        }
                        val wrappedShoppingList = response.body()
                        var shoppingList: ShoppingListsApi.ShoppingList? = null
                        if (wrappedShoppingList != null) shoppingList = wrappedShoppingList.shopping_list
                        Log.d(TAG,
                            "onNext() called with: shoppingList = [$shoppingList]")
                        if (shoppingList != null) {
                            // Without a context or a database, nothing is merged, and neither the
                            // bus event nor the listener fires.
                            if (context != null && keyRingDatabase != null) {
                                val dbList = syncShoppingList(shoppingList, keyRingDatabase,
                                    context.applicationContext)
                                postShoppingListLiveSyncCompleteEvent(shoppingListServerId)
                                // dbList is null only when the server reports an inactive list
                                // that is not stored locally. In that case the listener is
                                // skipped, although the bus event was already posted.
                                if (dbList != null) {
                                    listener.onListSynced(dbList)
                                }
                            }
                        }
                    }

                    override fun onFailure(
                        call: Call<ShoppingListsApi.WrappedShoppingList?>,
                        t: Throwable) {
                        Log.e("LIST_SYNC", "ERROR: " + t.localizedMessage)
                    }
                })
        }

        /**
         * Posted on the main thread after a server list is merged, whether through live sync or
         * getShoppingList.
         */
        fun postShoppingListLiveSyncCompleteEvent(shoppingListServerId: Long) {
            val event = ShoppingListLiveSyncComplete()
            event.shoppingListServerId = shoppingListServerId
            ApplicationBus.postOnMainThread(event)
        }

        /**
         * A list the server reports inactive that is not stored locally is skipped, and null is
         * returned. A stored list keeps its local id; unless it holds local changes not yet sent
         * (dirty), which the bulk sync sends, the server copy replaces its fields, marked clean.
         */
        fun syncShoppingList(shoppingList: ShoppingListsApi.ShoppingList,
                             keyRingDatabase: KeyRingDatabase,
                             applicationContext: Context): ShoppingList? {
            val dbList: ShoppingList = ShoppingListApiToDb.convert(shoppingList)
            var existingList = keyRingDatabase.findShoppingListByServerId(shoppingList.id)
            if (null == existingList) {
                if (!dbList.isActive) {
                    // Inactive lists that are not stored locally are skipped
                    return null
                }
                keyRingDatabase.createOrUpdate(dbList)
                // Read again so that existingList carries the id given on insert, which the items
                // below receive as their shopping list id.
                existingList = keyRingDatabase.findShoppingListByServerId(dbList.serverId)
            } else {
                // The server copy takes the stored row's id, so the returned list refers to the
                // local row even when a dirty row is left unwritten.
                dbList.id = existingList!!.id
                dbList.isDirty = false
                if (!existingList.isDirty) keyRingDatabase.createOrUpdate(dbList)
            }
            // Items are merged even when the stored list is dirty; each item is still skipped on
            // its own if it is dirty.
            if (existingList != null) {
                if (shoppingList.shopping_list_items != null) {
                    for (shoppingListItem in shoppingList.shopping_list_items!!) {
                        syncShoppingListItem(existingList, shoppingListItem, false,
                            keyRingDatabase, applicationContext)
                    }
                }
            }
            // Returns the converted server copy in both branches, not the row read back from the
            // database.
            return dbList
        }

        /**
         * Merges one server item into the given local list, matching the stored item by guid. A
         * dirty stored item is left as it is. photoWasUploaded is true only from the photo upload
         * response, and it forces the upload flag off.
         */
        private fun syncShoppingListItem(
            dbList: ShoppingList,
            item: ShoppingListsApi.ShoppingListItem,
            photoWasUploaded: Boolean,
            keyRingDatabase: KeyRingDatabase,
            applicationContext: Context) {
            val dbItem: ShoppingListItem = ShoppingListItemApiToDb.convert(item)
            dbItem.setShoppingListId(dbList.id)

            // Assign the photoNeedsUpload field from the existing db item.
            val existingItem = keyRingDatabase.findShoppingListItemByGuid(dbItem.guid)
            if (existingItem != null) {
                if (existingItem.isDirty) {
                    Log.d(TAG,
                        "syncShoppingListItem: Not syncing shopping list item because it's dirty.")
                    return
                }
                dbItem.id = existingItem.id
                // The server copy does not decide the upload flag; it carries over from the stored
                // item, so an item still waiting to upload stays flagged.
                dbItem.setPhotoNeedsUpload(existingItem.photoNeedsUpload())
                if (photoWasUploaded) {
                    dbItem.setPhotoNeedsUpload(false)
                }
                if (!dbItem.photoNeedsUpload()) {
                    // If the photo url is empty or has changed, burn the old files from disk.
                    val newPhotoUrl = dbItem.photoUrl
                    val existingPhotoUrl = existingItem.photoUrl
                    // For example, a stored "a.jpg" against a server "b.jpg" deletes the files,
                    // the same url keeps them, and an empty or null server url deletes them.
                    if (StringUtils.isEmpty(newPhotoUrl)
                        || !StringUtils.equals(newPhotoUrl, existingPhotoUrl)) {
                        val imageFilename: String = ShoppingListItem.getImageFilename(existingItem.id)
                        // Removes both the full image and its file with the "thumb" suffix.
                        // delete() returns false without error when a file is absent.
                        File("data/data/com.ralnebex.kring.google.zxing.client.android/images", imageFilename).delete()
                        File("data/data/com.ralnebex.kring.google.zxing.client.android/images",
                            imageFilename + "thumb").delete()
                    }
                }
            }

            // Stored by server id. updateImage then fetches the new photo, since the old file may
            // have just been deleted.
            keyRingDatabase.createOrUpdateByServerId(dbItem)
            updateImage(dbItem, applicationContext)
        }

        /**
         * Schedules a download only when the item is not waiting to upload, its photo url is
         * non-empty, and no file with its name exists yet in the image directory. A null url
         * counts as empty.
         */
        private fun updateImage(
            dbItem: ShoppingListItem,
            applicationContext: Context) {
            if (dbItem.photoNeedsUpload()) {
                // Its photo is dirty waiting to be uploaded, don't whack it yet
                return
            }
            var newPhotoUrl = dbItem.photoUrl
            if (newPhotoUrl == null) {
                newPhotoUrl = ""
            }
            if (newPhotoUrl!!.isNotEmpty()) {
                val imageFilename = ShoppingListItem.getImageFilename(dbItem.id)
                val targetFile = File(AppConstants.getImageDirectory(), imageFilename)
                if (!targetFile.exists()) {
                    // Schedule a job to fetch the image
                    ImageDownloadWorker.Companion.scheduleWorker(newPhotoUrl, targetFile.path,
                        applicationContext)
                }
            }
        }

        /**
         * Used by getShoppingList, which calls it only with a non-null list even though the
         * parameter allows null.
         */
        interface Listener {
            fun onListSynced(shoppingList: ShoppingList?)
        }

        /**
         * Carries the server id of the list just merged; the default of 0 is always overwritten
         * before posting.
         */
        class ShoppingListLiveSyncComplete {
            var shoppingListServerId: Long = 0
        }

        /**
         * Holds the id the bulk sync was scheduled with, which is always 0 or more when the event
         * is posted.
         */
        class ShoppingListSyncComplete {
            var requestId: Long = 0
        }
    }
}
