/*
 * Maps one sale retailer row for ORMLite: its name, logo, pin and data-source URLs, a display
 * order, and active and deleted flags. RetailerSaleDataSource.markAllAsDeleted sets the deleted
 * column on every row at once and leaves the rows in place.
 */
package com.calmera.db.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One row of "retailer_sales" (Migration007). The id is the server id and must be set before
 * create; new objects start active and not deleted, like the column defaults.
 */
@DatabaseTable(tableName = RetailerSale.TABLE_NAME)
public class RetailerSale {
    public static final String TABLE_NAME = "retailer_sales";
    public static final String FIELD_ID = "_id";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_LOGO_URL = "logoUrl";
    public static final String FIELD_PINS_URL = "pinsUrl";
    public static final String FIELD_DATA_SOURCE_URL = "dataSourceUrl";
    public static final String FIELD_ACTIVE = "active";
    public static final String FIELD_DISPLAY_ORDER = "displayOrder";
    public static final String FIELD_DELETED = "deleted";

    /**
     * With id = true and no generation, ORMLite inserts exactly this value. Creating a second
     * object with the same id fails on the key, while createOrUpdate overwrites the row that has
     * that id.
     */
    @DatabaseField(columnName = FIELD_ID, id = true)
    private long id;

    @DatabaseField(columnName = FIELD_NAME)
    private String name;

    @DatabaseField(columnName = FIELD_LOGO_URL)
    private String logoUrl;

    @DatabaseField(columnName = FIELD_PINS_URL)
    private String pinsUrl;

    @DatabaseField(columnName = FIELD_DATA_SOURCE_URL)
    private String dataSourceUrl;

    /**
     * The initializer only applies to objects built in Java. A row read from the table takes its
     * stored value, because ORMLite sets fields after the no-arg constructor runs.
     */
    @DatabaseField(columnName = FIELD_ACTIVE)
    private boolean active = true;

    /**
     * Defaults to 0 when never set, so sales whose order was not given all share 0.
     */
    @DatabaseField(columnName = FIELD_DISPLAY_ORDER)
    private int displayOrder;

    /**
     * Written for every row by markAllAsDeleted. Readers that should hide deleted sales must test
     * FIELD_DELETED themselves, since nothing here filters on it.
     */
    @DatabaseField(columnName = FIELD_DELETED)
    private boolean deleted = false;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getPinsUrl() {
        return pinsUrl;
    }

    public void setPinsUrl(String pinsUrl) {
        this.pinsUrl = pinsUrl;
    }

    public String getDataSourceUrl() {
        return dataSourceUrl;
    }

    public void setDataSourceUrl(String dataSourceUrl) {
        this.dataSourceUrl = dataSourceUrl;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }
}
