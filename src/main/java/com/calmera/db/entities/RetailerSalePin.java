/*
 * Maps one pin of a retailer's sale for ORMLite: a point given by x and y with a radius, a target
 * GUID, an image, an update URL and a title. The pin belongs to a retailer only through the plain
 * retailerId value. The deleted flag marks a pin without removing its row.
 */
package com.calmera.db.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One row of "retailer_sale_pins" (Migration007). The id is the server id and must be set before
 * create.
 */
@DatabaseTable(tableName = RetailerSalePin.TABLE_NAME)
public class RetailerSalePin {
    public static final String TABLE_NAME = "retailer_sale_pins";
    public static final String FIELD_ID = "_id";
    public static final String FIELD_TARGET_GUID = "targetGuid";
    public static final String FIELD_X = "x";
    public static final String FIELD_Y = "y";
    public static final String FIELD_RADIUS = "radius";
    public static final String FIELD_UPDATE_URL = "updateUrl";
    public static final String FIELD_IMAGE_URL = "imageUrl";
    public static final String FIELD_TITLE = "title";
    public static final String FIELD_RETAILER_ID = "retailerId";
    public static final String FIELD_DELETED = "deleted";

    /**
     * With id = true and no generation, ORMLite inserts this value as given. A duplicate id on
     * create fails on the key, and createOrUpdate replaces the row with that id.
     */
    @DatabaseField(columnName = FIELD_ID, id = true)
    private long id;

    @DatabaseField(columnName = FIELD_TARGET_GUID)
    private String targetGuid;

    /**
     * x, y and radius are floats with no unit or origin fixed by this class. They are stored
     * exactly as the caller sets them, with no range checks.
     */
    @DatabaseField(columnName = FIELD_X)
    private float x;

    @DatabaseField(columnName = FIELD_Y)
    private float y;

    /**
     * Not tied to Geofence's radius; the two are separate columns in separate tables.
     */
    @DatabaseField(columnName = FIELD_RADIUS)
    private float radius;

    /**
     * Stored as given. This class never fetches or follows the URL.
     */
    @DatabaseField(columnName = FIELD_UPDATE_URL)
    private String updateUrl;

    @DatabaseField(columnName = FIELD_IMAGE_URL)
    private String imageUrl;

    @DatabaseField(columnName = FIELD_TITLE)
    private String title;

    /**
     * Not a foreign field, so no retailer row is loaded or checked. A pin whose retailerId matches
     * no retailer still loads.
     */
    @DatabaseField(columnName = FIELD_RETAILER_ID)
    private long retailerId;

    /**
     * New objects start with false. A row read back takes its stored value, since ORMLite sets
     * fields after construction.
     */
    @DatabaseField(columnName = FIELD_DELETED)
    private boolean deleted = false;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTargetGuid() {
        return targetGuid;
    }

    public void setTargetGuid(String targetGuid) {
        this.targetGuid = targetGuid;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getRetailerId() {
        return retailerId;
    }

    public void setRetailerId(long retailerId) {
        this.retailerId = retailerId;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }
}
