/*
 * Pushes one local shopping-list item to the server and merges the reply back, using the item's
 * dirty value so that local edits made during the request are not overwritten. push records dirty
 * before the call, creates or updates the item on the server, and writes the reply into the row
 * only where dirty is still at most the recorded value. It then uploads a local photo if the item
 * had no image URL, clears dirty under the same condition, and starts a download of the server
 * image when no local file exists. Each guarded write is a single ORMLite UPDATE, so the check and
 * the write happen in one SQL statement.
 */
package com.calmera.syncer;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.calmera.api.ShoppingListsApi;
import com.calmera.db.ShoppingListCategoryDataSource;
import com.calmera.db.ShoppingListDataSource;
import com.calmera.db.ShoppingListItemDataSource;
import com.calmera.db.entities.ShoppingList;
import com.calmera.db.entities.ShoppingListCategory;
import com.calmera.db.entities.ShoppingListItem;
import com.calmera.shoppinglists.ShoppingListItemImageDownloader;
import com.calmera.utilities.AppConstants;

import java.io.File;
import java.sql.SQLException;
import java.util.Date;

import org.joda.time.DateTime;

import retrofit.RetrofitError;

public class ShoppingListItemSyncer {
    private final Context mContext;

    public ShoppingListItemSyncer(Context context) {
        mContext = context.getApplicationContext();
    }

    public void push(ShoppingListItem item) {
        // Every guarded update below compares against this snapshot. For example, with 3 recorded
        // here, a row whose dirty rises above 3 during the request matches no WHERE clause and
        // keeps its local values.
        int dirty = item.getDirty();
        ShoppingListItemDataSource itemDataSource = new ShoppingListItemDataSource(mContext);

        try {
            ShoppingListsApi.Client api = new ShoppingListsApi.Client(mContext);
            ShoppingListsApi.ShoppingListItem apiItem;

            // A positive server id means the server already has the item, so it is updated. Zero
            // or a negative value creates it.
            if (item.getServerId() > 0) {
                apiItem = api.putShoppingListItem(itemToApiItem(item));
            } else {
                apiItem = api.postShoppingListItem(itemToApiItem(item));
            }

            if (!updateWithResponse(itemDataSource, apiItem, item.getId(), dirty)) {
                // The server id is still kept so a later push updates the item instead of creating it again.
                storeServerId(itemDataSource, item.getId(), apiItem.id);
                return;
            }

            /* Upload the local photo when the item had no image URL before the update. */
            String existingImageUrl = item.getImageUrl();
            // existingImageUrl was read before this refresh. After the refresh the entity holds
            // the columns just written from the reply, including imageUrl, and the later download
            // step reads that value.
            itemDataSource.getDao().refresh(item);
            // The local image file name is derived from the local id, not the server id.
            File imageFile = new File(AppConstants.imgPath, ShoppingListItem.getImageFilename(item.getId()));
            if (imageFile.exists() && (existingImageUrl == null || existingImageUrl.length() == 0)) {
                api.putShoppingListItemPhoto(apiItem.id, imageFile);
            }

            // If dirty rose after the merge, push stops here, leaving the item dirty for a later
            // push and starting no download.
            if (!clearDirtyField(itemDataSource, item.getId(), dirty)) {
                return;
            }

            String imageUrl = item.getImageUrl();
            if (imageUrl != null && imageUrl.length() > 0) {
                File destinationFile = new File(AppConstants.imgPath, ShoppingListItem.getImageFilename(item.getId()));
                // A photo uploaded just above already exists on disk, so no download is started
                // for it.
                if (!destinationFile.exists()) {
                    Intent intent = new Intent(mContext, ShoppingListItemImageDownloader.class);
                    intent.putExtra("url", imageUrl);
                    intent.putExtra("destination_path", destinationFile.getPath());
                    mContext.startService(intent);
                }
            }

        } catch (RetrofitError e) {
            // Only RetrofitError is caught. Other exceptions leave push, but the finally block
            // still closes the data source.
            Log.e("KR", String.format("Failed pushing list item %s %d %d", item.getTitle(), item.getServerId(), item.getId()));
        } finally {
            itemDataSource.close();
        }
    }

    /**
     * Null becomes an empty string. SelectArg sends the value as a bound query argument instead of
     * inlining it into the SQL text.
     */
    private SelectArg wrapStringArg(String string) {
        if (string == null) {
            string = "";
        }

        return new SelectArg(string);
    }

    private boolean updateWithResponse(ShoppingListItemDataSource dataSource,
                                       ShoppingListsApi.ShoppingListItem apiItem,
                                       long id, int dirty) {
        boolean updated = false;

        try {
            UpdateBuilder<ShoppingListItem, Long> updateBuilder = dataSource.getDao().updateBuilder();
            // The update matches only the item's own row, and only while its dirty value is at
            // most the one recorded at push time.
            updateBuilder.where().eq("_id", id).and().le("dirty", dirty);

            updateBuilder.updateColumnValue("serverId", apiItem.id);
            updateBuilder.updateColumnValue("title", wrapStringArg(apiItem.title));
            updateBuilder.updateColumnValue("notes", wrapStringArg(apiItem.notes));
            updateBuilder.updateColumnValue("imageUrl", wrapStringArg(apiItem.photo_url));
            updateBuilder.updateColumnValue("position", apiItem.position);
            updateBuilder.updateColumnValue("cardId", apiItem.card_id);
            updateBuilder.updateColumnValue("programId", apiItem.program_id);
            updateBuilder.updateColumnValue("couponId", apiItem.coupon_id);

            // retailerId keeps its old value when the reply has no retailer, but retailerName is
            // reset to an empty string in that case.
            if (apiItem.retailer != null) {
                updateBuilder.updateColumnValue("retailerId", apiItem.retailer.id);
            }
            String retailerName = "";
            if (apiItem.retailer != null && apiItem.retailer.name != null) {
                retailerName = apiItem.retailer.name;
            }

            updateBuilder.updateColumnValue("retailerName", wrapStringArg(retailerName));

            updateBuilder.updateColumnValue("active", apiItem.active);
            updateBuilder.updateColumnValue("completed", apiItem.completed);

            String completedBy = "";
            if (apiItem.completed_by != null && apiItem.completed_by.email != null) {
                completedBy = apiItem.completed_by.email;
            }
            updateBuilder.updateColumnValue("completedBy", wrapStringArg(completedBy));

            updateBuilder.updateColumnValue("attachmentData", wrapStringArg(apiItem.attachment_data));
            updateBuilder.updateColumnValue("attachmentId", wrapStringArg(apiItem.attachment_id));
            updateBuilder.updateColumnValue("attachmentType", wrapStringArg(apiItem.attachment_type));

            // A missing timestamp in the reply leaves the stored date unchanged.
            if (apiItem.completed_at != null) {
                updateBuilder.updateColumnValue("completedAt", apiItem.completed_at.toDate());
            }
            if (apiItem.created_at != null) {
                updateBuilder.updateColumnValue("createdAt", apiItem.created_at.toDate());
            }
            if (apiItem.updated_at != null) {
                updateBuilder.updateColumnValue("updatedAt", apiItem.updated_at.toDate());
            }

            // The reply names its category and list by server id. These are mapped to local ids,
            // and an unknown server id leaves the column unchanged.
            ShoppingListCategoryDataSource categoryDataSource = new ShoppingListCategoryDataSource(mContext);
            try {
                ShoppingListCategory category = categoryDataSource.findByServerId(apiItem.shopping_category_id);
                if (category != null) {
                    updateBuilder.updateColumnValue("category_id", category.getId());
                }
            } finally {
                categoryDataSource.close();
            }

            ShoppingListDataSource shoppingListDataSource = new ShoppingListDataSource(mContext);
            try {
                ShoppingList shoppingList = shoppingListDataSource.findByServerId(apiItem.shopping_list_id);
                if (shoppingList != null) {
                    updateBuilder.updateColumnValue("shoppingList_id", shoppingList.getId());
                }
            } finally {
                shoppingListDataSource.close();
            }

            // A count of zero means the row is gone or failed the dirty check, and push then only
            // stores the server id.
            updated = updateBuilder.update() > 0;
        } catch (SQLException e) {
            Log.e("KR", "Failed updating shopping list item: " + e);
        }

        return updated;
    }

    /**
     * This write is not guarded by dirty, so the id from a create survives even when the merge was
     * skipped.
     */
    private void storeServerId(ShoppingListItemDataSource dataSource, long id, long serverId) {
        try {
            UpdateBuilder<ShoppingListItem, Long> updateBuilder = dataSource.getDao().updateBuilder();
            updateBuilder.where().eq("_id", id);
            updateBuilder.updateColumnValue("serverId", serverId);
            updateBuilder.update();
        } catch (SQLException e) {
            Log.e("KR", "Failed storing server id: " + e);
        }
    }

    /**
     * The same dirty condition as the merge applies, so edits made after the snapshot keep the row
     * dirty.
     */
    private boolean clearDirtyField(ShoppingListItemDataSource dataSource, long id, int dirty) {
        boolean updated = false;

        try {
            UpdateBuilder<ShoppingListItem, Long> updateBuilder = dataSource.getDao().updateBuilder();
            updateBuilder.where().eq("_id", id).and().le("dirty", dirty);
            updateBuilder.updateColumnValue("dirty", 0);
            updated = updateBuilder.update() > 0;
        } catch (SQLException e) {
            Log.e("KR", "Failed clearing dirty field: " + e);
        }

        return updated;
    }

    /**
     * The item's shopping list is dereferenced here and must be present. The list's server id
     * becomes the list reference the server sees.
     */
    private ShoppingListsApi.ShoppingListItem itemToApiItem(ShoppingListItem item) {
        ShoppingListsApi.ShoppingListItem apiItem = new ShoppingListsApi.ShoppingListItem();
        apiItem.id = item.getServerId();
        apiItem.shopping_list_id = item.getShoppingList().getServerId();
        apiItem.title = item.getTitle();
        apiItem.notes = item.getNotes();
        apiItem.quantity = item.getQuantity();
        apiItem.photo_url = item.getImageUrl();
        apiItem.position = item.getPosition();
        apiItem.card_id = item.getCardId();
        apiItem.program_id = item.getProgramId();
        apiItem.coupon_id = item.getCouponId();
        // A retailer object is always sent, holding whatever id and name the item has locally.
        apiItem.retailer = new ShoppingListsApi.ShoppingListRetailer();
        apiItem.retailer.id = item.getRetailerId();
        apiItem.retailer.name = item.getRetailerName();
        apiItem.active = item.isActive();
        apiItem.completed = item.isCompleted();

        Date created = item.getCreatedAt();
        if (created != null) {
            apiItem.created_at = new DateTime(created);
        }

        Date updated = item.getUpdatedAt();
        if (updated != null) {
            apiItem.updated_at = new DateTime(updated);
        }

        apiItem.attachment_data = item.getAttachmentData();
        apiItem.attachment_id = item.getAttachmentId();
        apiItem.attachment_type = item.getAttachmentType();

        ShoppingListCategory category = item.getCategory();
        if (category != null) {
            ShoppingListCategoryDataSource categoryDataSource = new ShoppingListCategoryDataSource(mContext);
            try {
                // The category is reloaded from its table so that its server id reflects the
                // stored row.
                categoryDataSource.getDao().refresh(category);
                long categoryServerId = category.getServerId();
                // A category not yet known to the server leaves shopping_category_id unset.
                if (categoryServerId > 0) {
                    apiItem.shopping_category_id = categoryServerId;
                }
            } finally {
                categoryDataSource.close();
            }
        }

        return apiItem;
    }
}
