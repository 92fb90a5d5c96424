/*
 * Maps one row of the my_retailers table through ORMLite: a client-retailer id, an integer display
 * order and an active flag, keyed by a generated id that a caller may also set.
 */
package com.calmera.db.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = MyRetailer.TABLE_NAME)
public class MyRetailer {

    public static final String TABLE_NAME = "my_retailers";

    public static final String FIELD_ID = "_id";
    public static final String FIELD_CLIENT_RETAILER_ID = "clientRetailerId";
    public static final String FIELD_DISPLAY_ORDER = "displayOrder";
    public static final String FIELD_ACTIVE = "active";

    @DatabaseField(columnName = FIELD_ID, generatedId = true, allowGeneratedIdInsert = true)
    private long id;

    @DatabaseField(columnName = FIELD_CLIENT_RETAILER_ID)
    private long clientRetailerId;

    /**
     * A plain int with no range or uniqueness rule here, so two rows can share an order value;
     * sorting by it is left to queries.
     */
    @DatabaseField(columnName = FIELD_DISPLAY_ORDER)
    private int displayOrder;

    /**
     * Unlike the active flags on cards, coupons and circulars, this one starts true, so a new
     * instance counts as active until setActive(false) is called.
     */
    @DatabaseField(columnName = FIELD_ACTIVE)
    private boolean active = true;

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

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }
}
