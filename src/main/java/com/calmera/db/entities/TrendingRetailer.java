/*
 * Maps one row of the trending retailers table through ORMLite annotations. Each private field is
 * bound to a column whose name is one of the public constants, so queries and migrations can name
 * columns through these constants rather than string literals. Plain getters and setters move
 * values between a loaded row and its callers.
 */
package com.calmera.db.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One row of "trending_retailers" (Migration004). The id is set by the caller to the client
 * retailer id; rows carry the page, next page url and version of the page they came from.
 */
@DatabaseTable(tableName = TrendingRetailer.TABLE_NAME)
public class TrendingRetailer {
    public static final String TABLE_NAME = "trending_retailers";
    /**
     * The primary-key column, which shares its name with the other tables' "_id" column.
     */
    public static final String FIELD_ID = "_id";
    public static final String FIELD_ACTIVE = "active";
    public static final String FIELD_CLIENT_RETAILER_ID = "clientRetailerId";
    public static final String FIELD_DELETED = "deleted";
    public static final String FIELD_DISPLAY_ORDER = "displayOrder";
    public static final String FIELD_NEXT_PAGE_URL = "nextPageUrl";
    public static final String FIELD_PAGE = "page";
    public static final String FIELD_VERSION = "version";

    /**
     * With allowGeneratedIdInsert, a non-zero id set before insert is stored as given, while an id
     * left at 0 makes the database assign one. A caller that forgets setId therefore gets a
     * generated key instead of the client retailer id.
     */
    @DatabaseField(columnName = FIELD_ID, generatedId = true, allowGeneratedIdInsert = true)
    private long id;

    @DatabaseField(columnName = FIELD_ACTIVE)
    private boolean active;

    @DatabaseField(columnName = FIELD_CLIENT_RETAILER_ID)
    private long clientRetailerId;

    @DatabaseField(columnName = FIELD_DELETED)
    private boolean deleted;

    @DatabaseField(columnName = FIELD_DISPLAY_ORDER)
    private int displayOrder;

    /**
     * The only column that can hold null; the primitive fields read back false or 0 when unset.
     */
    @DatabaseField(columnName = FIELD_NEXT_PAGE_URL)
    private String nextPageUrl;

    @DatabaseField(columnName = FIELD_PAGE)
    private int page;

    @DatabaseField(columnName = FIELD_VERSION)
    private long version;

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

    public long getClientRetailerId() {
        return clientRetailerId;
    }

    public void setClientRetailerId(long clientRetailerId) {
        this.clientRetailerId = clientRetailerId;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public String getNextPageUrl() {
        return nextPageUrl;
    }

    public void setNextPageUrl(String nextPageUrl) {
        this.nextPageUrl = nextPageUrl;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }
}
