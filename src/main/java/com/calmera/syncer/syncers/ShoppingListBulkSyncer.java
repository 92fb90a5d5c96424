package com.calmera.syncer.syncers;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.calmera.db.KeyRingDatabase;
import com.calmera.db.entities.ShoppingList;
import com.calmera.db.entities.ShoppingListItem;
import com.calmera.shoppinglists.ImageDownloadWorker;
import com.calmera.syncer.converters.BulkDataConverters;
import com.calmera.syncer.converters.ShoppingListApiToDb;
import com.calmera.syncer.converters.ShoppingListItemApiToDb;
import com.calmera.utilities.AppConstants;
import com.calmera.utilities.LogTag;
import com.calmera.utilities.StringUtils;
import com.dalsavik.api.ShoppingListsApi;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Merges the server's shopping lists and items into the local database, keeps dirty local rows,
 * and deletes rows the server no longer sends.
 */
public class ShoppingListBulkSyncer {

    private static final String TAG = LogTag.LOG_TAG("ShoppingListBulkSyncer");

    private final KeyRingDatabase keyRingDatabase;
    final Context context;

    // Local entries whose guids are in here are treated as synced, i.e. no longer dirty.
    final List<String> syncedShoppingListGuids;
    final List<String> syncedShoppingListItemGuids;
    // The JSON of the rows as sent. A row changed again while the request was out is not the one
    // sent: it stays dirty, so the server copy does not replace it and the next sync sends it.
    final String sentData;
    private final Gson gson = new Gson();

    public ShoppingListBulkSyncer(Context context,
                                  KeyRingDatabase keyRingDatabase, List<String> syncedShoppingListGuids,
                                  List<String> syncedShoppingListItemGuids, String sentData) {
        this.context = context;
        this.keyRingDatabase = keyRingDatabase;
        this.syncedShoppingListGuids = syncedShoppingListGuids;
        this.syncedShoppingListItemGuids = syncedShoppingListItemGuids;
        this.sentData = sentData;
    }

    /**
     * A null payload or a null list deletes nothing, while an empty list deletes every active list
     * that has a server id.
     */
    public void sync(ShoppingListsApi.ShoppingLists shoppingLists) {
        if (shoppingLists == null) return;

        if (shoppingLists.shopping_lists != null) {
            // Sync & delete.
            Set<Long> shoppingListServerIdsToBeDeleted =
                    new HashSet<>(keyRingDatabase.getAllActiveShoppingListServerIds());

            // Every id sent by the server is removed from the delete set, and the rest are
            // deleted; for example, local {1,2,3} with server lists 1 and 3 deletes list 2.
            for (ShoppingListsApi.ShoppingList apiShoppingList : shoppingLists.shopping_lists) {
                sync(apiShoppingList);

                shoppingListServerIdsToBeDeleted.remove(apiShoppingList.id);
            }

            Log.d(TAG, "shoppingListServerIdsToBeDeleted: "
                    + TextUtils.join(",", shoppingListServerIdsToBeDeleted));
            keyRingDatabase.deleteShoppingListsWithServerIds(shoppingListServerIdsToBeDeleted);
        }

    }

    /**
     * Creates a missing list; an existing list is overwritten only when it is not dirty, and a
     * guid found in syncedShoppingListGuids counts as clean while the list is as it was sent.
     */
    private void sync(ShoppingListsApi.ShoppingList apiShoppingList) {
        ShoppingList shoppingList = ShoppingListApiToDb.convert(apiShoppingList);
        ShoppingList existingShoppingList =
                keyRingDatabase.findShoppingListByServerId(apiShoppingList.id);

        if (existingShoppingList == null) { // Create if it doesn't exist locally.

            keyRingDatabase.createOrUpdate(shoppingList);

        } else { // Update if safe.

            // Reusing the local id makes createOrUpdate overwrite the existing row instead of
            // adding a second one, and the items below join that row even when it stays dirty.
            shoppingList.setId(existingShoppingList.getId());
            // Clearing dirty here lets a list whose changes were just synced take the server copy.
            if (wasSynced(existingShoppingList)) existingShoppingList.setDirty(false);
            if (!existingShoppingList.isDirty()) {

                keyRingDatabase.createOrUpdate(shoppingList);
            }
        }

        // Items follow the same pattern: the list's active item server ids that are absent from
        // the response are deleted, and a null item list deletes all of them.
        List<Long> shoppingListItemServerIdsToBeDeleted =
                keyRingDatabase.getActiveShoppingListItemServerIds(shoppingList.getServerId());

        if (apiShoppingList.shopping_list_items != null) { // Sync & delete.

            for (ShoppingListsApi.ShoppingListItem apiShoppingListItem : apiShoppingList.shopping_list_items) {
                syncShoppingListItem(shoppingList, apiShoppingListItem);

                // Boxing to Long selects List.remove(Object), so the matching id value is removed
                // rather than the element at that index.
                shoppingListItemServerIdsToBeDeleted.remove(Long.valueOf(apiShoppingListItem.id));
            }
        }

        Log.d(TAG, "shoppingListItemServerIdsToBeDeleted: "
                + TextUtils.join(",", shoppingListItemServerIdsToBeDeleted));
        keyRingDatabase.deleteShoppingListItemsWithServerIds(shoppingListItemServerIdsToBeDeleted);
    }

    /**
     * Items are matched by guid, not by server id, and are attached to the list's local id.
     */
    private void syncShoppingListItem(ShoppingList shoppingList,
                                      ShoppingListsApi.ShoppingListItem apiShoppingListItem) {
        ShoppingListItem shoppingListItem = ShoppingListItemApiToDb.convert(apiShoppingListItem);
        shoppingListItem.setShoppingListId(shoppingList.getId());

        ShoppingListItem existingShoppingListItem =
                keyRingDatabase.findShoppingListItemByGuid(shoppingListItem.getGuid());

        if (existingShoppingListItem == null) { // Create if it doesn't exist locally.

            // An item that is new locally came from the server, so there is no photo to upload.
            shoppingListItem.setPhotoNeedsUpload(false);

        } else { // Update if safe.

            // Dirty items keep their local edits until they are sent; a guid listed as synced
            // counts as clean while the item is as it was sent.
            if (wasSynced(existingShoppingListItem)) existingShoppingListItem.setDirty(false);
            if (existingShoppingListItem.isDirty()) {
                Log.d(TAG, "syncShoppingListItem: Not syncing shopping list item because it's dirty.");
                return;
            }

            shoppingListItem.setId(existingShoppingListItem.getId());
            // Keeps a pending upload flag from the local row so the server copy does not cancel
            // it.
            shoppingListItem.setPhotoNeedsUpload(existingShoppingListItem.photoNeedsUpload());

            // Delete the cached photo when the server's photo url is missing or differs from the local one.
            if (!shoppingListItem.photoNeedsUpload()) {
                String serverImageUrl = shoppingListItem.getPhotoUrl();
                String localImageUrl = existingShoppingListItem.getPhotoUrl();
                if (StringUtils.isEmpty(serverImageUrl) || !StringUtils.equals(serverImageUrl, localImageUrl)) {
                    String filename = ShoppingListItem.getImageFilename(existingShoppingListItem.getId());
                    new File("data/data/com.ralnebex.kring.google.zxing.client.android/images", filename).delete();
                    new File("data/data/com.ralnebex.kring.google.zxing.client.android/images",
                            filename + "thumb").delete();
                }
            }
        }

        keyRingDatabase.createOrUpdateByServerId(shoppingListItem);

        // Runs after the save because the image file name comes from the item's id.
        updateImage(shoppingListItem);
    }

    /**
     * Schedules a download only when no upload is pending, the photo url is non-empty (a null url
     * counts as empty) and the image file does not yet exist.
     */
    private void updateImage(ShoppingListItem shoppingListItem) {

        if (shoppingListItem.photoNeedsUpload()) return;

        String imageUrl = (shoppingListItem.getPhotoUrl() != null) ? shoppingListItem.getPhotoUrl() : "";
        if (imageUrl.length() > 0) {
            File imageFile = new File(AppConstants.getImageDirectory(),
                    ShoppingListItem.getImageFilename(shoppingListItem.getId()));
            if (!imageFile.exists()) {
                ImageDownloadWorker.Companion.scheduleWorker(imageUrl, imageFile.getPath(),
                        context.getApplicationContext());
            }
        }
    }

    /**
     * True when this list's guid appears in the synced guids passed to the constructor and the list
     * is as it was sent.
     */
    private boolean wasSynced(ShoppingList shoppingList) {
        return syncedShoppingListGuids.contains(shoppingList.getGuid())
                && sentData.contains(gson.toJson(BulkDataConverters.ShoppingListDbToApi.convert(shoppingList)));
    }

    private boolean wasSynced(ShoppingListItem shoppingListItem) {
        return syncedShoppingListItemGuids.contains(shoppingListItem.getGuid())
                && sentData.contains(gson.toJson(BulkDataConverters.ShoppingListItemDbToApi.convert(shoppingListItem)));
    }
}
