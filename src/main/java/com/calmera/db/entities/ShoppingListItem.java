/*
 * Maps one shopping list item row for ORMLite. It holds the item's text, quantity, position,
 * completion state, attachment, photo, retailer and coupon data, alongside its local, server and
 * GUID identities. The list and the category are foreign fields, and id-based getters and setters
 * let callers work with bare ids by building placeholder objects. The dirty flag goes through the
 * nested DirtyPersister, which writes it as 1/0 and lets queries test it as a boolean or as a
 * number. Paired int accessors map any positive count onto that flag.
 */
package com.calmera.db.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.field.types.BooleanIntegerType;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;
import java.util.UUID;

/**
 * One row of "shopping_list_items" (Migration001, extended by Migration008). The list and the
 * category are stored as their ids in `shoppingList_id` and `category_id`; a loaded item carries
 * list and category objects with only the id filled in.
 */
@DatabaseTable(tableName = ShoppingListItem.TABLE_NAME)
public class ShoppingListItem {
    public static final String TABLE_NAME = "shopping_list_items";
    public static final String FIELD_ID = "_id";
    public static final String FIELD_ACTIVE = "active";
    public static final String FIELD_ATTACHMENT_DATA = "attachmentData";
    public static final String FIELD_ATTACHMENT_ID = "attachmentId";
    public static final String FIELD_ATTACHMENT_TYPE = "attachmentType";
    public static final String FIELD_CARD_ID = "cardId";
    public static final String FIELD_CATEGORY_ID = "category_id";
    public static final String FIELD_COMPLETED = "completed";
    public static final String FIELD_COMPLETED_AT = "completedAt";
    public static final String FIELD_COMPLETED_BY = "completedBy";
    public static final String FIELD_COUPON_ID = "couponId";
    public static final String FIELD_CREATED_AT = "createdAt";
    public static final String FIELD_DIRTY = "dirty";
    public static final String FIELD_GUID = "guid";
    public static final String FIELD_IMAGE_URL = "imageUrl";
    public static final String FIELD_NOTES = "notes";
    public static final String FIELD_PHOTO_ACTION_URL = "photoActionUrl";
    public static final String FIELD_PHOTO_NEEDS_UPLOAD = "photoNeedsUpload";
    public static final String FIELD_POSITION = "position";
    public static final String FIELD_PROGRAM_ID = "programId";
    public static final String FIELD_QUANTITY = "quantity";
    public static final String FIELD_RETAILER_ID = "retailerId";
    public static final String FIELD_RETAILER_NAME = "retailerName";
    public static final String FIELD_SERVER_ID = "serverId";
    public static final String FIELD_SHOPPING_LIST_ID = "shoppingList_id";
    public static final String FIELD_SHOPPING_LIST_GUID = "shoppingListGuid";
    public static final String FIELD_SHOPPING_LIST_SERVER_ID = "shoppingListServerId";
    public static final String FIELD_SHOPPING_PRODUCT_ID = "shoppingProductId";
    public static final String FIELD_TITLE = "title";
    public static final String FIELD_UPDATED_AT = "updatedAt";

    /**
     * Used only by getImageFilename. The file name is this prefix plus the local id, so changing
     * the prefix would make existing photo file names stop matching.
     */
    private static final String IMAGE_FILENAME_PREFIX = "list_item_photo_";

    /**
     * An id of 0 lets SQLite assign the key; a non-zero id overwrites that row.
     */
    @DatabaseField(columnName = FIELD_ID, generatedId = true, allowGeneratedIdInsert = true)
    private long id;

    /**
     * foreign = true stores only the list's _id in shoppingList_id. With no auto-refresh, a loaded
     * item's list holds just that id, and its other fields stay at their defaults until refreshed.
     * A null list is stored as a null column.
     */
    @DatabaseField(columnName = FIELD_SHOPPING_LIST_ID, foreign = true)
    private ShoppingList shoppingList;

    /**
     * Mapped the same way as the list: only the category's id is written. A loaded item's category
     * has only its id filled in.
     */
    @DatabaseField(columnName = FIELD_CATEGORY_ID, foreign = true)
    private ShoppingListCategory category;

    /**
     * Set when the item has local changes that the server has not seen yet. The INTEGER column
     * is compared both with booleans (current code) and with counts (older code), see
     * DirtyPersister.
     */
    @DatabaseField(columnName = FIELD_DIRTY, persisterClass = DirtyPersister.class)
    private boolean dirty;

    /**
     * The photo URL; older code calls it the image URL.
     */
    @DatabaseField(columnName = FIELD_IMAGE_URL)
    private String imageUrl;

    /**
     * A plain flag, separate from dirty. An item can need a photo upload while its other fields
     * are clean, or the reverse.
     */
    @DatabaseField(columnName = FIELD_PHOTO_NEEDS_UPLOAD)
    private boolean photoNeedsUpload;

    @DatabaseField(columnName = FIELD_ACTIVE)
    private boolean active;

    /**
     * The three attachment columns are free strings stored as given, with no link between them
     * checked here.
     */
    @DatabaseField(columnName = FIELD_ATTACHMENT_DATA)
    private String attachmentData;

    @DatabaseField(columnName = FIELD_ATTACHMENT_ID)
    private String attachmentId;

    @DatabaseField(columnName = FIELD_ATTACHMENT_TYPE)
    private String attachmentType;

    /**
     * cardId and couponId are plain longs, 0 when never set. Nothing here checks that they point
     * to existing rows.
     */
    @DatabaseField(columnName = FIELD_CARD_ID)
    private long cardId;

    /**
     * ShoppingList.itemsLeft counts the active items where this is false.
     */
    @DatabaseField(columnName = FIELD_COMPLETED)
    private boolean completed;

    /**
     * setCompleted does not touch this field or completedBy, so callers must set all three
     * together themselves.
     */
    @DatabaseField(columnName = FIELD_COMPLETED_AT)
    private Date completedAt;

    @DatabaseField(columnName = FIELD_COMPLETED_BY)
    private String completedBy;

    @DatabaseField(columnName = FIELD_COUPON_ID)
    private long couponId;

    @DatabaseField(columnName = FIELD_CREATED_AT)
    private Date createdAt;

    @DatabaseField(columnName = FIELD_NOTES)
    private String notes;

    /**
     * No uniqueness or range is enforced, so two items of a list may share a position.
     */
    @DatabaseField(columnName = FIELD_POSITION)
    private int position;

    @DatabaseField(columnName = FIELD_PROGRAM_ID)
    private long programId;

    /**
     * Stored as given; zero or negative quantities are not rejected here.
     */
    @DatabaseField(columnName = FIELD_QUANTITY)
    private int quantity;

    @DatabaseField(columnName = FIELD_RETAILER_ID)
    private long retailerId;

    @DatabaseField(columnName = FIELD_RETAILER_NAME)
    private String retailerName;

    /**
     * 0 until a caller sets it. Nothing here ties it to the local _id.
     */
    @DatabaseField(columnName = FIELD_SERVER_ID)
    private long serverId;

    @DatabaseField(columnName = FIELD_TITLE)
    private String title;

    @DatabaseField(columnName = FIELD_UPDATED_AT)
    private Date updatedAt;

    /**
     * Not filled automatically. A new item holds null until set, for example from createGuid.
     */
    @DatabaseField(columnName = FIELD_GUID)
    private String guid;

    /**
     * Copies of the list's server id, and of its GUID below, kept on the item itself apart from
     * the foreign shoppingList. Nothing here keeps them in step with the list row.
     */
    @DatabaseField(columnName = FIELD_SHOPPING_LIST_SERVER_ID)
    private long shoppingListServerId;

    @DatabaseField(columnName = FIELD_SHOPPING_LIST_GUID)
    private String shoppingListGuid;

    /**
     * A plain string kept apart from imageUrl. None of the photo accessors read or write it.
     */
    @DatabaseField(columnName = FIELD_PHOTO_ACTION_URL)
    private String photoActionUrl;

    /**
     * A plain long, 0 when never set, with no foreign mapping.
     */
    @DatabaseField(columnName = FIELD_SHOPPING_PRODUCT_ID)
    private long shoppingProductId;

    /**
     * Name of the local photo file of the item with this local id (its thumbnail adds "thumb").
     */
    public static String getImageFilename(long id) {
        // Example: local id 42 gives "list_item_photo_42". An unsaved item with id 0 gives
        // "list_item_photo_0", a name that every unsaved item would share.
        return IMAGE_FILENAME_PREFIX + id;
    }

    public static String createGuid() {
        // Returns a random type-4 UUID string, a new value on each call.
        return UUID.randomUUID().toString();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public ShoppingList getShoppingList() {
        return shoppingList;
    }

    public void setShoppingList(ShoppingList shoppingList) {
        this.shoppingList = shoppingList;
    }

    public long getShoppingListId() {
        // Returns 0 when no list is set, the same as for an unsaved list, so 0 does not tell the
        // two apart.
        return shoppingList == null ? 0 : shoppingList.getId();
    }

    public void setShoppingListId(long shoppingListId) {
        // Builds a placeholder ShoppingList that holds only the id, which is all ORMLite writes to
        // the foreign column. Any list object set earlier is replaced, so its other fields are
        // lost from this item.
        ShoppingList list = new ShoppingList();
        list.setId(shoppingListId);
        this.shoppingList = list;
    }

    public ShoppingListCategory getCategory() {
        return category;
    }

    public void setCategory(ShoppingListCategory category) {
        this.category = category;
    }

    public long getCategoryId() {
        // Returns 0 both when no category is set and when the category has id 0.
        return category == null ? 0 : category.getId();
    }

    public void setCategoryId(long categoryId) {
        // A placeholder category carrying only the id, built the same way as setShoppingListId. It
        // replaces any category object set before.
        ShoppingListCategory shoppingListCategory = new ShoppingListCategory();
        shoppingListCategory.setId(categoryId);
        this.category = shoppingListCategory;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        // The boolean and int setters write the same field, so the last call of either kind wins.
        this.dirty = dirty;
    }

    /**
     * Older code counts edits; the column only keeps whether there are any.
     */
    public int getDirty() {
        return dirty ? 1 : 0;
    }

    public void setDirty(int dirty) {
        // Example: setDirty(3) stores true, so getDirty() then returns 1 and the count is lost.
        // setDirty(0), or any negative count, clears the flag.
        this.dirty = dirty > 0;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * The photo and image accessors share the imageUrl field, so setting either one changes both
     * getters.
     */
    public String getPhotoUrl() {
        return imageUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.imageUrl = photoUrl;
    }

    /**
     * Read by this name, with no "is" or "get" prefix, which matters to any code that looks up
     * accessors by name.
     */
    public boolean photoNeedsUpload() {
        return photoNeedsUpload;
    }

    public void setPhotoNeedsUpload(boolean photoNeedsUpload) {
        this.photoNeedsUpload = photoNeedsUpload;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getAttachmentData() {
        return attachmentData;
    }

    public void setAttachmentData(String attachmentData) {
        this.attachmentData = attachmentData;
    }

    public String getAttachmentId() {
        return attachmentId;
    }

    public void setAttachmentId(String attachmentId) {
        this.attachmentId = attachmentId;
    }

    public String getAttachmentType() {
        return attachmentType;
    }

    public void setAttachmentType(String attachmentType) {
        this.attachmentType = attachmentType;
    }

    public long getCardId() {
        return cardId;
    }

    public void setCardId(long cardId) {
        this.cardId = cardId;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public Date getCompletedAt() {
        return completedAt;
    }

    public void setCompletedAt(Date completedAt) {
        this.completedAt = completedAt;
    }

    public String getCompletedBy() {
        return completedBy;
    }

    public void setCompletedBy(String completedBy) {
        this.completedBy = completedBy;
    }

    public long getCouponId() {
        return couponId;
    }

    public void setCouponId(long couponId) {
        this.couponId = couponId;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public long getProgramId() {
        return programId;
    }

    public void setProgramId(long programId) {
        this.programId = programId;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public long getRetailerId() {
        return retailerId;
    }

    public void setRetailerId(long retailerId) {
        this.retailerId = retailerId;
    }

    public String getRetailerName() {
        return retailerName;
    }

    public void setRetailerName(String retailerName) {
        this.retailerName = retailerName;
    }

    public long getServerId() {
        return serverId;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public long getShoppingListServerId() {
        return shoppingListServerId;
    }

    public void setShoppingListServerId(long shoppingListServerId) {
        this.shoppingListServerId = shoppingListServerId;
    }

    public String getShoppingListGuid() {
        return shoppingListGuid;
    }

    public void setShoppingListGuid(String shoppingListGuid) {
        this.shoppingListGuid = shoppingListGuid;
    }

    public String getPhotoActionUrl() {
        return photoActionUrl;
    }

    public void setPhotoActionUrl(String photoActionUrl) {
        this.photoActionUrl = photoActionUrl;
    }

    public long getShoppingProductId() {
        return shoppingProductId;
    }

    public void setShoppingProductId(long shoppingProductId) {
        this.shoppingProductId = shoppingProductId;
    }

    /**
     * Stores the dirty flag as 1/0 and lets queries compare the column with either a boolean or a
     * number (e.g. dirty > 0); any non-zero value reads as dirty.
     */
    public static class DirtyPersister extends BooleanIntegerType {
        /**
         * Shared instance. ORMLite looks up a persisterClass through a static getSingleton method,
         * so this method and its name must stay as they are.
         */
        private static final DirtyPersister singleton = new DirtyPersister();

        public static DirtyPersister getSingleton() {
            return singleton;
        }

        @Override
        public Object javaToSqlArg(FieldType fieldType, Object javaObject) {
            // Number arguments, such as the 0 in a dirty > 0 test, pass through as their int value
            // instead of going through the boolean conversion. Example: a Long 2 becomes the int
            // 2. A Boolean true falls through to the parent, which yields 1.
            if (javaObject instanceof Number) {
                return ((Number) javaObject).intValue();
            }
            return super.javaToSqlArg(fieldType, javaObject);
        }

        @Override
        public Object sqlArgToJava(FieldType fieldType, Object sqlArg, int columnPos) {
            // Any non-zero integer reads as true. Example: a row written by count-based code with
            // 2 or 5 loads as dirty, and only 0 loads as clean.
            return ((Number) sqlArg).intValue() != 0;
        }
    }
}
