/*
 * Runs shopping-list synchronisation as a background job. Static methods queue a job request whose
 * extras carry an action and an id, and onRunJob reads them back to choose a bulk or a live sync.
 * A bulk sync fills in missing guids, uploads pending item photos and pulls list metadata. It then
 * sends every dirty list and item in one request, hands the reply to ShoppingListBulkSyncer, and
 * posts a completion event when the request id is non-negative. A live sync uploads pending
 * photos, then fetches one list by server id and writes it and its items to the database. Each
 * network call is an Observable on Schedulers.immediate(), so every step, database writes
 * included, finishes on the job's thread before the next begins; syncShoppingList and
 * getShoppingList are static so code outside a job can reuse the same write path.
 */
package com.calmera.syncer;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.google.common.base.Preconditions;
import com.calmera.application.MainApplication;
import com.calmera.bus.ApplicationBus;
import com.calmera.db.KeyRingDatabase;
import com.calmera.db.entities.ShoppingList;
import com.calmera.db.entities.ShoppingListItem;
import com.calmera.rx.EndlessObserver;
import com.calmera.settings.KeyRingSettings;
import com.calmera.shoppinglists.ImageDownloadWorker;
import com.calmera.syncer.converters.BulkDataConverters;
import com.calmera.syncer.converters.ShoppingListApiToDb;
import com.calmera.syncer.converters.ShoppingListItemApiToDb;
import com.calmera.syncer.syncers.ShoppingListBulkSyncer;
import com.calmera.syncer.syncers.ShoppingListMetaDataSyncer;
import com.calmera.utilities.AppConstants;
import com.calmera.utilities.StringUtils;
import com.dalsavik.api.ShoppingListsApi;
import com.dalsavik.api.rx.UnwrapResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ShoppingListSyncJob extends Job {

    /**
     * Serves both as the tag of every job request and as the log tag.
     */
    public static final String TAG = "ShoppingListSyncJob";

    /**
     * Keys of the job extras, plus the two values stored under ACTION; scheduleJob writes them and
     * onRunJob reads them back.
     */
    private static final String ACTION = "ACTION";
    private static final String EXTRA_ID = "EXTRA_ID";
    private static final String BULK_SYNC = "BULK_SYNC";
    private static final String LIVE_SYNC = "LIVE_SYNC";

    /**
     * Bulk-sync request id counter, starting at 0 in each process; only getRequestId reads and
     * advances it.
     */
    private static int mNextRequestId = 0;

    /**
     * Takes the next id from getRequestId without returning it; a caller that must match the
     * completion event should get an id first and call the overload below.
     */
    public static void scheduleBulkSyncJob() {
        scheduleBulkSyncJob(getRequestId());
    }

    /**
     * A non-negative id comes back in ShoppingListSyncComplete; a negative id runs the sync
     * without posting that event.
     */
    public static void scheduleBulkSyncJob(long requestId) {
        scheduleJob(BULK_SYNC, requestId);
    }

    /**
     * The server id travels in EXTRA_ID; a value of 0 makes onHandleLiveSync return without doing
     * anything.
     */
    public static void scheduleLiveSyncJob(long shoppingListServerId) {
        scheduleJob(LIVE_SYNC, shoppingListServerId);
    }

    /**
     * Every request uses the same TAG. A bulk sync uses setUpdateCurrent(true), so it replaces a
     * pending job of either kind; a live sync is added alongside pending jobs. It runs 50 to 1000
     * ms later, only with a network connection, and backs off from 2000 ms on retry.
     */
    private static void scheduleJob(String action, long extraId) {
        PersistableBundleCompat extras = new PersistableBundleCompat();
        extras.putString(ACTION, action);
        extras.putLong(EXTRA_ID, extraId);

        new JobRequest.Builder(TAG)
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .setRequirementsEnforced(true)
                .setUpdateCurrent(BULK_SYNC.equals(action))
                .setExecutionWindow(50, 1000)
                .setBackoffCriteria(2000, JobRequest.BackoffPolicy.EXPONENTIAL)
                .setExtras(extras)
                .build()
                .schedule();
    }


    /**
     * Returns the current value and then increments it, so successive calls give 0, 1, 2 and so
     * on.
     */
    public static long getRequestId() {
        return mNextRequestId++;
    }

    /**
     * The three injected fields are null until ShoppingListSyncJob_MembersInjector or the factory
     * assigns them.
     */
    @Inject
    KeyRingDatabase keyRingDatabase;

    @Inject
    KeyRingSettings keyRingSettings;

    @Inject
    ShoppingListsApi shoppingListsApi;

    /**
     * Empty constructor marked for injection, so the factory can create the job and then assign
     * the three fields.
     */
    @Inject
    public ShoppingListSyncJob() {
    }

    /**
     * Bulk sync reads EXTRA_ID with a default of -1, which suppresses the completion event; live
     * sync uses a default of 0, which makes it a no-op. Both paths return SUCCESS once their calls
     * return; only an unrecognised action returns FAILURE.
     */
    @Override
    protected Result onRunJob(Params params) {

        // Each check throws a NullPointerException when injection did not happen before the job
        // ran.
        Preconditions.checkNotNull(keyRingDatabase);
        Preconditions.checkNotNull(keyRingSettings);
        Preconditions.checkNotNull(shoppingListsApi);

        Log.d(TAG, "onCreate: shoppingListsApi=" + shoppingListsApi);

        // scheduleJob always stores ACTION, so requests it built reach one of the two cases below.
        String action = params.getExtras().getString(ACTION, null);
        switch (action) {
            case BULK_SYNC:
                onHandleBulkSync(params.getExtras().getLong(EXTRA_ID, -1));
                break;
            case LIVE_SYNC:
                onHandleLiveSync(params.getExtras().getLong(EXTRA_ID, 0));
                break;
            default:
                Log.i(TAG, "Unknown action requested.");
                return Result.FAILURE;
        }

        return Result.SUCCESS;
    }

    /**
     * Guids are filled in first, so every dirty row collected for the bulk payload has a guid.
     * Because all calls run on the immediate scheduler, each step completes before the next one
     * starts.
     */
    private void onHandleBulkSync(long requestId) {
        Log.d(TAG, "onHandleBulkSync() called with: requestId = [" + requestId + "]");
        fixMissingGuids();
        uploadDirtyShoppingListItemPhotos();
        syncShoppingListMetadata();
        bulkSyncShoppingLists();
        // -1 is the default when EXTRA_ID is absent, so no event is posted in that case.
        if (requestId >= 0) {
            postCompleteEvent(requestId);
        }
    }

    /**
     * Does nothing for id 0 or for a list not stored locally. The list's stored version is sent
     * with the request. A null wrapper or list in the reply is ignored; otherwise the list and its
     * items are written and ShoppingListLiveSyncComplete is posted.
     */
    private void onHandleLiveSync(final long shoppingListServerId) {
        Log.d(TAG, "onHandleLiveSync() called with: shoppingListServerId = [" + shoppingListServerId + "]");

        if (0 == shoppingListServerId) {
            return;
        }

        // Each successful upload writes the server's copy of that item back with its upload flag
        // cleared, before the list is fetched.
        uploadDirtyShoppingListItemPhotos();

        ShoppingList shoppingList = keyRingDatabase.findShoppingListByServerId(shoppingListServerId);
        if (null == shoppingList) {
            return; // nothing to do.
        }

        long versionCode = shoppingList.getVersion();

        // The call object is built here, but execute only runs once subscribe is called below. It
        // runs synchronously, so the whole chain completes before this method returns.
        Observable.fromCallable(shoppingListsApi.getShoppingList(shoppingListServerId, versionCode)::execute)
                .subscribeOn(Schedulers.immediate())
                .observeOn(Schedulers.immediate())
                .map(new UnwrapResponse<ShoppingListsApi.WrappedShoppingList>())
                .map(new Func1<ShoppingListsApi.WrappedShoppingList, ShoppingListsApi.ShoppingList>() {
                    @Override
                    public ShoppingListsApi.ShoppingList call(ShoppingListsApi.WrappedShoppingList wrappedShoppingList) {
                        return wrappedShoppingList != null ? wrappedShoppingList.shopping_list : null;
                    }
                })
                .subscribe(new EndlessObserver<ShoppingListsApi.ShoppingList>() {

                    @Override
                    public void onNext(ShoppingListsApi.ShoppingList shoppingList) {
                        Log.d(TAG, "onNext() called with: shoppingList = [" + shoppingList + "]");

                        if (shoppingList != null) {
                            syncShoppingList(shoppingList, keyRingDatabase);

                            postShoppingListLiveSyncCompleteEvent(shoppingListServerId);
                        }
                    }
                });
    }

    private void postCompleteEvent(long requestId) {
        ShoppingListSyncComplete syncComplete = new ShoppingListSyncComplete();
        syncComplete.requestId = requestId;
        ApplicationBus.postOnMainThread(syncComplete);
    }

    /**
     * Public and static so getShoppingList, which runs without a job instance, can post the same
     * event.
     */
    public static void postShoppingListLiveSyncCompleteEvent(long shoppingListServerId) {
        ShoppingListLiveSyncComplete syncComplete = new ShoppingListLiveSyncComplete();
        syncComplete.shoppingListServerId = shoppingListServerId;
        ApplicationBus.postOnMainThread(syncComplete);
    }

    /**
     * Event for a finished bulk sync; requestId is the id passed to scheduleBulkSyncJob.
     */
    public static class ShoppingListSyncComplete {
        public long requestId;
    }

    /**
     * Event for one list refreshed by live sync or by getShoppingList; its field is
     * package-private, so only code in this package can read it.
     */
    public static class ShoppingListLiveSyncComplete {

        long shoppingListServerId;

    }

    /**
     * Sends the stored metadata version and lets ShoppingListMetaDataSyncer apply the reply. A
     * failure is only logged and reported, and bulkSyncShoppingLists still runs after it.
     */
    private void syncShoppingListMetadata() {
        final ShoppingListMetaDataSyncer syncer = new ShoppingListMetaDataSyncer(keyRingDatabase, keyRingSettings);
        long versionCode = keyRingSettings.getShoppingListMetadataVersion();
        Observable.fromCallable(shoppingListsApi.getMetadata(versionCode)::execute)
                .subscribeOn(Schedulers.immediate())
                .observeOn(Schedulers.immediate())
                .map(new UnwrapResponse<ShoppingListsApi.Metadata>())
                .subscribe(new EndlessObserver<ShoppingListsApi.Metadata>() {

                    @Override
                    public void onError(Throwable e) {
                        logException("getAllShoppingLists onError()", e);
                    }

                    @Override
                    public void onNext(ShoppingListsApi.Metadata metadata) {
                        syncer.sync(metadata);
                    }
                });
    }

    private void bulkSyncShoppingLists() {
        // Comma-joined server ids of active lists: ids 12 and 40 give "12,40", and no active lists
        // give an empty string.
        String keep = TextUtils.join(",", keyRingDatabase.getAllActiveShoppingListServerIds());

        // Each guid is added in the same loop step as its payload row; ShoppingListBulkSyncer
        // receives both guid lists together with the reply.
        List<String> dirtyShoppingListGuids = new ArrayList<>();
        List<String> dirtyShoppingListItemGuids = new ArrayList<>();
        List<ShoppingList> dirtyShoppingLists = keyRingDatabase.getAllDirtyShoppingLists();
        List<ShoppingListItem> dirtyShoppingListItems = keyRingDatabase.getAllDirtyShoppingListItems();

        ShoppingListsApi.BulkSyncData bulkSyncData = new ShoppingListsApi.BulkSyncData();
        ShoppingListsApi.BulkSyncData.Data data = new ShoppingListsApi.BulkSyncData.Data();

        for (ShoppingList dirtyShoppingList : dirtyShoppingLists) {
            dirtyShoppingListGuids.add(dirtyShoppingList.getGuid());
            data.shopping_lists.add(BulkDataConverters.ShoppingListDbToApi.convert(dirtyShoppingList));
        }

        for (ShoppingListItem dirtyShoppingListItem : dirtyShoppingListItems) {
            dirtyShoppingListItemGuids.add(dirtyShoppingListItem.getGuid());
            data.shopping_list_items.add(BulkDataConverters.ShoppingListItemDbToApi.convert(dirtyShoppingListItem));
        }

        // Built before the request so it holds the guid lists and rows captured at send time.
        bulkSyncData.data = data.toJsonString();
        final ShoppingListBulkSyncer bulkSyncer = new ShoppingListBulkSyncer(getContext(), keyRingDatabase, dirtyShoppingListGuids, dirtyShoppingListItemGuids, bulkSyncData.data);

        // On failure, bulkSyncer.sync is not called, and this method changes no rows itself.
        Observable.fromCallable(shoppingListsApi.bulkSyncAllShoppingLists(keep, bulkSyncData)::execute)
                .subscribeOn(Schedulers.immediate())
                .observeOn(Schedulers.immediate())
                .map(new UnwrapResponse<ShoppingListsApi.ShoppingLists>())
                .subscribe(new EndlessObserver<ShoppingListsApi.ShoppingLists>() {

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "bulkSyncAllShoppingLists failed", e);
                        Crashlytics.logException(e);
                    }

                    @Override
                    public void onNext(ShoppingListsApi.ShoppingLists shoppingLists) {
                        bulkSyncer.sync(shoppingLists);
                    }
                });
    }

    /**
     * A list unknown locally is created only when it is active; an inactive one returns null and
     * its items are skipped. A known list keeps its local id, is marked not dirty and is
     * overwritten. Items are synced only when the server sent an item array.
     */
    public static ShoppingList syncShoppingList(ShoppingListsApi.ShoppingList shoppingList, KeyRingDatabase keyRingDatabase) {
        ShoppingList serverShoppingList = ShoppingListApiToDb.convert(shoppingList);
        ShoppingList existingShoppingList = keyRingDatabase.findShoppingListByServerId(shoppingList.id);
        if (existingShoppingList == null) {
            if (!serverShoppingList.isActive()) {
                return null;
            }
            // it doesn't exist. create it.
            keyRingDatabase.createOrUpdate(serverShoppingList);
            // Re-read by server id to get the stored row and its local id, which
            // syncShoppingListItem needs as the parent id of each item; if the read returns null,
            // the items are skipped.
            existingShoppingList = keyRingDatabase.findShoppingListByServerId(serverShoppingList.getServerId());
        } else {
            serverShoppingList.setId(existingShoppingList.getId());
            serverShoppingList.setDirty(false);
            keyRingDatabase.createOrUpdate(serverShoppingList);
        }

        // sync all the shopping list items.
        if (existingShoppingList != null && shoppingList.shopping_list_items != null) {
            for (ShoppingListsApi.ShoppingListItem item : shoppingList.shopping_list_items) {
                syncShoppingListItem(existingShoppingList, item, false, keyRingDatabase);
            }
        }
        return serverShoppingList;
    }

    /**
     * Items are matched by guid, and a dirty local match wins, so nothing is written. A clean
     * match keeps its local id and photo-upload flag. The row is then saved by server id, and a
     * photo download is scheduled when needed.
     */
    private static void syncShoppingListItem(ShoppingList existingShoppingList, ShoppingListsApi.ShoppingListItem shoppingListItem, boolean uploadedPhoto, KeyRingDatabase keyRingDatabase) {
        ShoppingListItem serverShoppingListItem = ShoppingListItemApiToDb.convert(shoppingListItem);
        serverShoppingListItem.setShoppingListId(existingShoppingList.getId());
        ShoppingListItem existingShoppingListItem = keyRingDatabase.findShoppingListItemByGuid(serverShoppingListItem.getGuid());
        if (existingShoppingListItem != null) {
            if (existingShoppingListItem.isDirty()) {
                Log.d(TAG, "syncShoppingListItem: Not syncing shopping list item because it's dirty.");
                return; // don't stomp on dirty things.
            }
            serverShoppingListItem.setId(existingShoppingListItem.getId());
            // be careful with flags. preserve them.
            serverShoppingListItem.setPhotoNeedsUpload(existingShoppingListItem.photoNeedsUpload());
            // Example: a local item with a pending upload keeps that flag even though the server
            // copy says otherwise, unless this call follows that item's own upload.
            if (uploadedPhoto) {
                serverShoppingListItem.setPhotoNeedsUpload(false);
            }
            if (!serverShoppingListItem.photoNeedsUpload()) {
                String newPhotoUrl = serverShoppingListItem.getPhotoUrl();
                String existingPhotoUrl = existingShoppingListItem.getPhotoUrl();
                // Example: a stored URL that changes to a different one, or a new URL that is
                // empty, deletes both cached files; an identical URL keeps them.
                if (StringUtils.isEmpty(newPhotoUrl) || !StringUtils.equals(newPhotoUrl, existingPhotoUrl)) {
                    // photo was removed or has changed; drop the cached image and thumbnail.
                    String imageFileName = ShoppingListItem.getImageFilename(existingShoppingListItem.getId());
                    File imageFile = new File("data/data/com.ralnebex.kring.google.zxing.client.android/images", imageFileName);
                    // File.delete returns false when the file is absent, and the result is
                    // ignored, so a missing cache file is not an error.
                    imageFile.delete();
                    File thumbnailFile = new File("data/data/com.ralnebex.kring.google.zxing.client.android/images", imageFileName + "thumb");
                    thumbnailFile.delete();
                }
            }
        }

        keyRingDatabase.createOrUpdateByServerId(serverShoppingListItem);
        // Runs for new items as well as matched ones, so a newly seen item with a photo URL gets
        // its image fetched.
        updateImage(serverShoppingListItem);
    }

    /**
     * Schedules a download only when no upload is pending, the URL is non-empty and no file with
     * the item's image name exists in AppConstants.getImageDirectory(). A null URL counts as
     * empty.
     */
    private static void updateImage(ShoppingListItem shoppingListItem) {
        if (shoppingListItem.photoNeedsUpload()) {
            return;
        }
        String imageUrl = shoppingListItem.getPhotoUrl() != null ? shoppingListItem.getPhotoUrl() : "";

        if (imageUrl.length() > 0) {
            File imageFile = new File(AppConstants.getImageDirectory(), ShoppingListItem.getImageFilename(shoppingListItem.getId()));
            if (!imageFile.exists()) {
                ImageDownloadWorker.Companion.scheduleWorker(imageUrl, imageFile.getPath(), MainApplication.getContext());
            }
        }
    }

    /**
     * Logs locally and also sends the exception to Crashlytics as a non-fatal report.
     */
    private void logException(String message, Throwable e) {
        Log.e(TAG, message, e);
        Crashlytics.logException(e);
    }

    /**
     * An item whose list is not found by server id is skipped; its upload is retried on a later
     * run.
     */
    private void uploadDirtyShoppingListItemPhotos() {
        List<ShoppingListItem> shoppingListItems = keyRingDatabase.findAllShoppingListItemsWherePhotoNeedsUpload();
        for (ShoppingListItem shoppingListItem : shoppingListItems) {
            ShoppingList shoppingList = keyRingDatabase.findShoppingListByServerId(shoppingListItem.getShoppingListServerId());
            if (shoppingList == null) {
                continue;
            }
            uploadDirtyShoppingListItemPhoto(shoppingList, shoppingListItem);
        }
    }

    /**
     * Uploads only when the cached image file exists and the flag is still set. An item whose
     * image file is missing is skipped and keeps its flag, so it is checked again on every run.
     */
    private void uploadDirtyShoppingListItemPhoto(final ShoppingList shoppingList, final ShoppingListItem shoppingListItem) {
        File imageFile = new File("data/data/com.ralnebex.kring.google.zxing.client.android/images", ShoppingListItem.getImageFilename(shoppingListItem.getId()));
        boolean needsUpload = imageFile.exists() && shoppingListItem.photoNeedsUpload();
        if (needsUpload) {
            uploadDirtyShoppingListItemPhoto(shoppingList, shoppingListItem, imageFile);
        }
    }

    /**
     * Sends the image as a file part to the item's server id. On success, the returned item is
     * written back with uploadedPhoto true, which clears the pending-upload flag. On failure,
     * nothing changes the flag, so a later sync tries the upload again.
     */
    private void uploadDirtyShoppingListItemPhoto(final ShoppingList shoppingList, final ShoppingListItem shoppingListItem, File imageFile) {
        Observable.fromCallable(shoppingListsApi.patchShoppingListItemPhoto(shoppingListItem.getServerId(), ShoppingListsApi.Helper.filePart(imageFile))::execute)
                .subscribeOn(Schedulers.immediate())
                .observeOn(Schedulers.immediate())
                .map(new UnwrapResponse<ShoppingListsApi.WrappedShoppingListItem>())
                .map(new Func1<ShoppingListsApi.WrappedShoppingListItem, ShoppingListsApi.ShoppingListItem>() {
                    @Override
                    public ShoppingListsApi.ShoppingListItem call(ShoppingListsApi.WrappedShoppingListItem wrappedShoppingListItem) {
                        return wrappedShoppingListItem.shopping_list_item;
                    }
                })
                .subscribe(new EndlessObserver<ShoppingListsApi.ShoppingListItem>() {

                    @Override
                    public void onError(Throwable e) {
                        logException("patchShoppingListItemPhoto onError: ", e);
                    }

                    @Override
                    public void onNext(ShoppingListsApi.ShoppingListItem shoppingListItem) {
                        // We got a response from the server with the updated list item.
                        // Sync down the item.
                        syncShoppingListItem(shoppingList, shoppingListItem, true, keyRingDatabase);
                    }
                });
    }

    /**
     * Gives each list and item that lacks a guid a new one and saves it, so guid lookups and the
     * bulk payload can identify every row.
     */
    private void fixMissingGuids() {
        Log.d(TAG, "fixMissingGuids()");
        List<ShoppingList> shoppingListsWithoutGuids = keyRingDatabase.findAllShoppingListsWithMissingGuids();
        for (ShoppingList shoppingList : shoppingListsWithoutGuids) {
            shoppingList.setGuid(ShoppingList.createGuid());
            keyRingDatabase.update(shoppingList);
            Log.d(TAG, "fixMissingGuids: Fixed shopping list " + shoppingList.getId());
        }

        List<ShoppingListItem> shoppingListItemsWithoutGuids = keyRingDatabase.findAllShoppingListItemsWithMissingGuids();
        for (ShoppingListItem shoppingListItem : shoppingListItemsWithoutGuids) {
            shoppingListItem.setGuid(ShoppingListItem.createGuid());
            keyRingDatabase.update(shoppingListItem);
            Log.d(TAG, "fixMissingGuids: Fixed shopping list item " + shoppingListItem.getId());
        }
    }

    /**
     * Callback for getShoppingList. It receives the row returned by syncShoppingList, which is
     * null when the server list is inactive and not stored locally.
     */
    public static interface Listener {
        void onListSynced(ShoppingList shoppingList);
    }

    /**
     * Unlike onHandleLiveSync, this sends AppConstants.getVersionCode(context) as the version, not
     * the list's stored version. The live-sync event is posted after the list is written, and
     * only when the server returns a list.
     */
    public static void getShoppingList(final long shoppingListServerId, Context context, ShoppingListsApi shoppingListsApi, final KeyRingDatabase keyRingDatabase, final Listener listener) {
        long versionCode = AppConstants.getVersionCode(context);

        Observable.fromCallable(shoppingListsApi.getShoppingList(shoppingListServerId, versionCode)::execute)
                .subscribeOn(Schedulers.immediate())
                .observeOn(Schedulers.immediate())
                .map(new UnwrapResponse<ShoppingListsApi.WrappedShoppingList>())
                .map(new Func1<ShoppingListsApi.WrappedShoppingList, ShoppingListsApi.ShoppingList>() {
                    @Override
                    public ShoppingListsApi.ShoppingList call(ShoppingListsApi.WrappedShoppingList wrappedShoppingList) {
                        return wrappedShoppingList != null ? wrappedShoppingList.shopping_list : null;
                    }
                })
                .subscribe(new EndlessObserver<ShoppingListsApi.ShoppingList>() {

                    @Override
                    public void onNext(ShoppingListsApi.ShoppingList shoppingList) {
                        Log.d(TAG, "onNext() called with: shoppingList = [" + shoppingList + "]");
                        if (shoppingList != null) {
                            ShoppingList dbList = ShoppingListSyncJob.syncShoppingList(shoppingList, keyRingDatabase);
                            ShoppingListSyncJob.postShoppingListLiveSyncCompleteEvent(shoppingListServerId);
                            // Called after the event is posted; dbList can be null in the inactive
                            // case described on Listener.
                            listener.onListSynced(dbList);
                        }
                    }
                });
    }

}
