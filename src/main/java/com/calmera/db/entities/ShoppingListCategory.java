/*
 * Maps one category row through OrmLite annotations; the FIELD_ constants give the column names
 * for queries. OrmLite uses the no-argument constructor when it builds rows read from the table.
 */
package com.calmera.db.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One row of "shopping_list_categories" (Migration001). The current sync stores the server's
 * category id as `id`; the older sync kept it in `serverId`.
 */
@DatabaseTable(tableName = ShoppingListCategory.TABLE_NAME)
public class ShoppingListCategory {
    public static final String TABLE_NAME = "shopping_list_categories";
    public static final String FIELD_ID = "id";
    public static final String FIELD_ACTIVE = "active";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_ORDER = "order";
    public static final String FIELD_SERVER_ID = "serverId";

    /**
     * generatedId lets the database assign the id on insert, while allowGeneratedIdInsert keeps an
     * id already set, so a row can be stored under the server's id; an id left at 0 is assigned by
     * the database.
     */
    @DatabaseField(columnName = FIELD_ID, generatedId = true, allowGeneratedIdInsert = true)
    private long id;

    @DatabaseField(columnName = FIELD_ACTIVE)
    private boolean active;

    @DatabaseField(columnName = FIELD_NAME)
    private String name;

    @DatabaseField(columnName = FIELD_ORDER)
    private int order;

    @DatabaseField(columnName = FIELD_SERVER_ID)
    private long serverId;

    public ShoppingListCategory() {
    }

    /**
     * Builds an unsaved row from the older API model, keeping the server id in serverId.
     */
    public ShoppingListCategory(com.calmera.api.models.ShoppingListCategory category) {
        this.serverId = category.id;
        this.active = category.active;
        this.name = category.name;
        // The order is copied as given, with no check of its range.
        this.order = category.order;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public long getServerId() {
        return serverId;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }
}
