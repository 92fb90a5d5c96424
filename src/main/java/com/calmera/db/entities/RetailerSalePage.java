/*
 * Maps one sale page of a retailer to the retailer_sale_pages table through ORMLite; column-name
 * constants feed the annotations and getters and setters copy values in and out. Rows are keyed by
 * a caller-supplied guid string and tied to a retailer only through the plain retailerId column.
 * Two flags start with defaults, active true and deleted false, so a page built in code is active
 * and not deleted until told otherwise.
 */
package com.calmera.db.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = RetailerSalePage.TABLE_NAME)
public class RetailerSalePage {

    public static final String FIELD_GUID = "guid";
    public static final String FIELD_RETAILER_ID = "retailerId";
    public static final String FIELD_TITLE = "title";
    public static final String FIELD_IMAGE_URL = "imageUrl";
    public static final String FIELD_TAP_TARGET_URL = "tapTargetUrl";
    public static final String FIELD_PIN_URL = "pinUrl";
    public static final String FIELD_IMPRESSION_URL = "impressionUrl";
    public static final String FIELD_END_DATE = "endDate";
    public static final String FIELD_EXPIRATION_TEXT = "expirationText";
    public static final String FIELD_DISPLAY_ORDER = "displayOrder";
    public static final String FIELD_ACTIVE = "active";
    public static final String FIELD_DELETED = "deleted";

    public static final String TABLE_NAME = "retailer_sale_pages";

    /**
     * A string primary key: the guid must be set before the page is saved, since nothing here
     * generates one, and two pages with the same guid map to the same row.
     */
    @DatabaseField(columnName = FIELD_GUID, id = true)
    private String guid;

    @DatabaseField(columnName = FIELD_RETAILER_ID)
    private long retailerId;

    @DatabaseField(columnName = FIELD_TITLE)
    private String title;

    @DatabaseField(columnName = FIELD_IMAGE_URL)
    private String imageUrl;

    @DatabaseField(columnName = FIELD_TAP_TARGET_URL)
    private String tapTargetUrl;

    @DatabaseField(columnName = FIELD_PIN_URL)
    private String pinUrl;

    @DatabaseField(columnName = FIELD_IMPRESSION_URL)
    private String impressionUrl;

    /**
     * Kept as raw text; no date parsing or comparison happens in this class, so callers must
     * interpret the format themselves.
     */
    @DatabaseField(columnName = FIELD_END_DATE)
    private String endDate;

    @DatabaseField(columnName = FIELD_EXPIRATION_TEXT)
    private String expirationText;

    /**
     * Plain int, 0 when unset, so pages never given an order share the same value.
     */
    @DatabaseField(columnName = FIELD_DISPLAY_ORDER)
    private int displayOrder;

    /**
     * These initial values only apply to objects created in code; when ORMLite reads a row it
     * overwrites them with the stored column values.
     */
    @DatabaseField(columnName = FIELD_ACTIVE)
    private boolean active = true;

    @DatabaseField(columnName = FIELD_DELETED)
    private boolean deleted = false;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTapTargetUrl() {
        return tapTargetUrl;
    }

    public void setTapTargetUrl(String tapTargetUrl) {
        this.tapTargetUrl = tapTargetUrl;
    }

    public String getPinUrl() {
        return pinUrl;
    }

    public void setPinUrl(String pinUrl) {
        this.pinUrl = pinUrl;
    }

    public String getImpressionUrl() {
        return impressionUrl;
    }

    public void setImpressionUrl(String impressionUrl) {
        this.impressionUrl = impressionUrl;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getExpirationText() {
        return expirationText;
    }

    public void setExpirationText(String expirationText) {
        this.expirationText = expirationText;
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
