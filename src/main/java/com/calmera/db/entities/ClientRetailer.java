/*
 * Maps one row of the client_retailers table through ORMLite, holding per-retailer flags (generic,
 * favorite, followed, can-follow, can-unfollow, enrollment required) and display text such as
 * distance, savings text, description, custom title and custom logo URL. The id is generated
 * unless a caller sets one, and several fields start with non-zero defaults that a new instance
 * carries until changed. Accessors read and write the fields directly with no checks.
 */
package com.calmera.db.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = ClientRetailer.TABLE_NAME)
public class ClientRetailer {

    public static final String TABLE_NAME = "client_retailers";

    public static final String FIELD_ID              = "_id";
    public static final String FIELD_RETAILER_ID     = "retailerId";
    public static final String FIELD_GENERIC         = "generic";
    public static final String FIELD_FAVORITE        = "favorite";
    public static final String FIELD_DISTANCE        = "distance";
    public static final String FIELD_SAVINGS_TEXT    = "savingsText";
    public static final String FIELD_FOLLOWED        = "followed";
    public static final String FIELD_CAN_FOLLOW      = "canFollow";
    public static final String FIELD_CAN_UNFOLLOW    = "canUnfollow";
    public static final String FIELD_ENROLLMENT_REQUIRED = "enrollmentRequired";
    public static final String FIELD_ENROLLMENT_VIEW_URL = "enrollmentViewUrl";
    public static final String FIELD_DESCRIPTION         = "description";
    public static final String FIELD_CUSTOM_TITLE        = "customTitle";
    public static final String FIELD_CUSTOM_LOGO_URL     = "customLogoUrl";

    /**
     * Left at 0, the id is assigned by SQLite on create; set to a non-zero value first, that value
     * is inserted as the key.
     */
    @DatabaseField(columnName = FIELD_ID, generatedId = true, allowGeneratedIdInsert = true)
    private long id;

    /**
     * retailerId is a plain long column, so loading this row never loads a retailer row with it.
     */
    @DatabaseField(columnName = FIELD_RETAILER_ID)
    private long retailerId;

    @DatabaseField(columnName = FIELD_GENERIC)
    private boolean generic;

    @DatabaseField(columnName = FIELD_FAVORITE)
    private boolean favorite;

    /**
     * These initializers describe a new, unsaved instance: not followed, able to follow and
     * unfollow, no enrollment needed. ORMLite builds loaded rows with the no-arg constructor and
     * then writes each column, so for rows read from the table the stored values replace these
     * defaults.
     */
    @DatabaseField(columnName = FIELD_FOLLOWED)
    private boolean followed = false;

    @DatabaseField(columnName = FIELD_CAN_FOLLOW)
    private boolean canFollow = true;

    @DatabaseField(columnName = FIELD_CAN_UNFOLLOW)
    private boolean canUnfollow = true;

    @DatabaseField(columnName = FIELD_ENROLLMENT_REQUIRED)
    private boolean enrollmentRequired = false;

    @DatabaseField(columnName = FIELD_ENROLLMENT_VIEW_URL)
    private String enrollmentViewUrl;

    /**
     * Distance is kept as text, not a number, so SQL ordering on this column compares strings and
     * "10" sorts before "9".
     */
    @DatabaseField(columnName = FIELD_DISTANCE)
    private String distance;

    @DatabaseField(columnName = FIELD_DESCRIPTION)
    private String description;

    /**
     * Starts as an empty string rather than null, so a new instance returns "" from getSavingsText
     * until set; setSavingsText stores whatever it is given, null included.
     */
    @DatabaseField(columnName = FIELD_SAVINGS_TEXT)
    private String savingsText = "";

    @DatabaseField(columnName = FIELD_CUSTOM_TITLE)
    private String customTitle;

    @DatabaseField(columnName = FIELD_CUSTOM_LOGO_URL)
    private String customLogoUrl;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getRetailerId() {
        return retailerId;
    }

    public void setRetailerId(long retailerId) {
        this.retailerId = retailerId;
    }

    public boolean isGeneric() {
        return generic;
    }

    public void setGeneric(boolean generic) {
        this.generic = generic;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public String getSavingsText() {
        return savingsText;
    }

    public void setSavingsText(String savingsText) {
        this.savingsText = savingsText;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    /**
     * Named canFollow rather than isCanFollow; ORMLite reads and writes the field itself, not this
     * accessor, so the method name has no effect on what is persisted.
     */
    public boolean canFollow() {
        return canFollow;
    }

    public void setCanFollow(boolean canFollow) {
        this.canFollow = canFollow;
    }

    public boolean canUnfollow() {
        return canUnfollow;
    }

    public void setCanUnfollow(boolean canUnfollow) {
        this.canUnfollow = canUnfollow;
    }

    public boolean isEnrollmentRequired() {
        return enrollmentRequired;
    }

    public void setEnrollmentRequired(boolean enrollmentRequired) {
        this.enrollmentRequired = enrollmentRequired;
    }

    public String getEnrollmentViewUrl() {
        return enrollmentViewUrl;
    }

    public void setEnrollmentViewUrl(String enrollmentViewUrl) {
        this.enrollmentViewUrl = enrollmentViewUrl;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCustomTitle() {
        return customTitle;
    }

    public void setCustomTitle(String customTitle) {
        this.customTitle = customTitle;
    }

    public String getCustomLogoUrl() {
        return customLogoUrl;
    }

    public void setCustomLogoUrl(String customLogoUrl) {
        this.customLogoUrl = customLogoUrl;
    }
}
