/*
 * Maps one shopping list row for ORMLite and adds two helpers that look beyond the row. isOwner
 * decides ownership from the stored flag, the stored owner name and the signed-in user. itemsLeft
 * builds its own item data source, counts matching ShoppingListItem rows by this list's local id,
 * and closes that source again. A list carries three identities (the local key, the server id and
 * a GUID from createGuid), plus version, status and dirty columns.
 */
package com.calmera.db.entities;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.calmera.db.ShoppingListItemDataSource;
import com.calmera.user.UserInfo;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.Date;
import java.util.UUID;

/**
 * One row of "shopping_lists" (Migration001, extended by Migration008). The local `_id` is
 * assigned by SQLite; `serverId` is the server's id (0 until the list is synced).
 */
@DatabaseTable(tableName = ShoppingList.TABLE_NAME)
public class ShoppingList {
    public static final String TABLE_NAME = "shopping_lists";
    public static final String FIELD_ID = "_id";
    public static final String FIELD_ACTIVE = "active";
    public static final String FIELD_CREATED_AT = "createdAt";
    public static final String FIELD_DIRTY = "dirty";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_OWNED_BY_ME = "ownedByMe";
    public static final String FIELD_OWNER = "owner";
    public static final String FIELD_PROGRAM_ID = "programId";
    public static final String FIELD_RETAILER_ID = "retailerId";
    public static final String FIELD_SERVER_ID = "serverId";
    public static final String FIELD_SHARED_ON = "sharedOn";
    public static final String FIELD_SHARED_WITH = "sharedWith";
    public static final String FIELD_SORT_TYPE = "sortType";
    public static final String FIELD_UPDATED_AT = "updatedAt";
    public static final String FIELD_GUID = "guid";
    public static final String FIELD_VERSION = "version";
    public static final String FIELD_STATUS = "status";
    public static final String FIELD_SHARE_URL = "shareUrl";
    public static final String FIELD_LAST_NOTIFICATION_AT = "lastNotificationAt";

    /**
     * An id of 0 lets SQLite assign the key; a non-zero id overwrites that row.
     */
    @DatabaseField(columnName = FIELD_ID, generatedId = true, allowGeneratedIdInsert = true)
    private long id;

    /**
     * A plain flag on the list. itemsLeft filters items on their own active column, not on this
     * one.
     */
    @DatabaseField(columnName = FIELD_ACTIVE)
    private boolean active;

    /**
     * Uses ORMLite's default Date mapping, like updatedAt and sharedOn. lastNotificationAt is
     * instead forced to epoch milliseconds, so the two kinds of date column cannot be compared
     * directly in SQL.
     */
    @DatabaseField(columnName = FIELD_CREATED_AT)
    private Date createdAt;

    /**
     * A plain boolean here, unlike ShoppingListItem's dirty column, which goes through
     * DirtyPersister so it can also be compared with numbers.
     */
    @DatabaseField(columnName = FIELD_DIRTY)
    private boolean dirty;

    @DatabaseField(columnName = FIELD_NAME)
    private String name;

    @DatabaseField(columnName = FIELD_OWNED_BY_ME)
    private boolean ownedByMe;

    /**
     * May be null or empty. isOwner treats both cases as the user's own list.
     */
    @DatabaseField(columnName = FIELD_OWNER)
    private String owner;

    /**
     * Plain long ids with no foreign mapping. They are 0 when never set.
     */
    @DatabaseField(columnName = FIELD_PROGRAM_ID)
    private long programId;

    @DatabaseField(columnName = FIELD_RETAILER_ID)
    private long retailerId;

    @DatabaseField(columnName = FIELD_SERVER_ID)
    private long serverId;

    @DatabaseField(columnName = FIELD_SHARED_ON)
    private Date sharedOn;

    @DatabaseField(columnName = FIELD_SHARED_WITH)
    private String sharedWith;

    @DatabaseField(columnName = FIELD_SORT_TYPE)
    private String sortType;

    /**
     * Not updated by any setter here; it changes only when a caller sets it.
     */
    @DatabaseField(columnName = FIELD_UPDATED_AT)
    private Date updatedAt;

    /**
     * Not filled automatically. A new list holds null until a caller sets it, for example from
     * createGuid.
     */
    @DatabaseField(columnName = FIELD_GUID)
    private String guid;

    /**
     * A plain counter column that starts at 0. Nothing in this class increments it.
     */
    @DatabaseField(columnName = FIELD_VERSION)
    private long version;

    @DatabaseField(columnName = FIELD_STATUS)
    private String status;

    @DatabaseField(columnName = FIELD_SHARE_URL)
    private String shareUrl;

    /**
     * The column is BIGINT, so the date is stored as epoch milliseconds.
     */
    @DatabaseField(columnName = FIELD_LAST_NOTIFICATION_AT, dataType = DataType.DATE_LONG)
    private Date lastNotificationAt;

    /**
     * Returns a random type-4 UUID in its 36-character text form, so each call gives a new value.
     */
    public static String createGuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * A list counts as the user's own when it was marked so, when it names no owner yet (not
     * synced), or when its owner (the server's owner_name, see ShoppingListApiToDb) is the signed-in
     * user; others' lists show "by <owner>" and can't be shared (AllListsAdapter).
     */
    public boolean isOwner() {
        // The isEmpty test runs first, so a null owner never reaches equalsIgnoreCase. Example:
        // owner "Ann" with user name "ann" counts as the owner. If getUserName returns null,
        // equalsIgnoreCase returns false, and the result rests on ownedByMe or an empty owner.
        return ownedByMe || TextUtils.isEmpty(owner) || owner.equalsIgnoreCase(UserInfo.getInstance().getUserName());
    }

    /**
     * Number of active items of this list that are not checked off; 0 when the count fails.
     */
    public long itemsLeft(Context context) {
        // A new data source is built on each call and is closed in the finally block, whether the
        // count succeeds or throws.
        ShoppingListItemDataSource itemDataSource = new ShoppingListItemDataSource(context);
        try {
            // Issues a COUNT query keyed on this object's local id, so an unsaved list with id 0
            // counts items whose list id is 0. Example: four items of this list with (active,
            // completed) = (true, false), (true, false), (true, true), (false, false) give 2.
            return itemDataSource.getDao().queryBuilder().where()
                    .eq(ShoppingListItem.FIELD_SHOPPING_LIST_ID, id)
                    .and().eq(ShoppingListItem.FIELD_ACTIVE, true)
                    .and().eq(ShoppingListItem.FIELD_COMPLETED, false)
                    .countOf();
        } catch (SQLException e) {
            Log.e("ShoppingList", "itemsLeft failed", e);
            // On failure this returns 0, the same value as a list with nothing left, so callers
            // cannot tell the two apart.
            return 0;
        } finally {
            // Runs after the return value is computed and also on the failure path. A later call
            // therefore always gets a fresh source.
            itemDataSource.close();
        }
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isOwnedByMe() {
        return ownedByMe;
    }

    public void setOwnedByMe(boolean ownedByMe) {
        this.ownedByMe = ownedByMe;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public long getProgramId() {
        return programId;
    }

    public void setProgramId(long programId) {
        this.programId = programId;
    }

    public long getRetailerId() {
        return retailerId;
    }

    public void setRetailerId(long retailerId) {
        this.retailerId = retailerId;
    }

    public long getServerId() {
        return serverId;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public Date getSharedOn() {
        return sharedOn;
    }

    public void setSharedOn(Date sharedOn) {
        this.sharedOn = sharedOn;
    }

    public String getSharedWith() {
        return sharedWith;
    }

    public void setSharedWith(String sharedWith) {
        this.sharedWith = sharedWith;
    }

    public String getSortType() {
        return sortType;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public Date getLastNotificationAt() {
        return lastNotificationAt;
    }

    public void setLastNotificationAt(Date lastNotificationAt) {
        this.lastNotificationAt = lastNotificationAt;
    }
}
