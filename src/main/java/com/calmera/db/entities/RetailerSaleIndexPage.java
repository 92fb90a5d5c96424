/*
 * Maps one index page of a retailer's sale for ORMLite. The page is tied to the retailer only by
 * the retailerId value, with no foreign-key mapping. Each page carries a title, an image, a target
 * GUID, a type string, a display order, and active and deleted flags.
 */
package com.calmera.db.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One row of "retailer_sale_index_pages" (Migration007). The table has no key column, so rows are
 * only added and found by their columns; createOrUpdate always inserts.
 */
@DatabaseTable(tableName = RetailerSaleIndexPage.TABLE_NAME)
public class RetailerSaleIndexPage {
    public static final String TABLE_NAME = "retailer_sale_index_pages";
    public static final String FIELD_RETAILER_ID = "retailerId";
    public static final String FIELD_TITLE = "title";
    public static final String FIELD_TARGET_GUID = "targetGuid";
    public static final String FIELD_IMAGE_URL = "imageUrl";
    public static final String FIELD_TYPE = "type";
    public static final String FIELD_DISPLAY_ORDER = "displayOrder";
    public static final String FIELD_ACTIVE = "active";
    public static final String FIELD_DELETED = "deleted";

    /**
     * A plain long and not a foreign field, so loading a page never loads a retailer, and nothing
     * checks that the id exists.
     */
    @DatabaseField(columnName = FIELD_RETAILER_ID)
    private long retailerId;

    @DatabaseField(columnName = FIELD_TITLE)
    private String title;

    /**
     * Stored as given. The value is not checked here against any pin's or other row's targetGuid.
     */
    @DatabaseField(columnName = FIELD_TARGET_GUID)
    private String targetGuid;

    @DatabaseField(columnName = FIELD_IMAGE_URL)
    private String imageUrl;

    /**
     * A free string stored as is. No set of allowed values is enforced here.
     */
    @DatabaseField(columnName = FIELD_TYPE)
    private String type;

    /**
     * Defaults to 0 when never set, so pages whose order was not given tie.
     */
    @DatabaseField(columnName = FIELD_DISPLAY_ORDER)
    private int displayOrder;

    /**
     * Objects built in Java start as active, and also as not deleted below. Rows read back keep
     * whatever values are stored.
     */
    @DatabaseField(columnName = FIELD_ACTIVE)
    private boolean active = true;

    /**
     * No method in this class looks at this flag. Queries that should skip deleted pages must
     * compare FIELD_DELETED themselves.
     */
    @DatabaseField(columnName = FIELD_DELETED)
    private boolean deleted = false;

    public long getRetailerId() {
        return retailerId;
    }

    public void setRetailerId(long retailerId) {
        this.retailerId = retailerId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTargetGuid() {
        return targetGuid;
    }

    public void setTargetGuid(String targetGuid) {
        this.targetGuid = targetGuid;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }
}
