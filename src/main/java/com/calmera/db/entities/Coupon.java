/*
 * Maps one row of the coupons table through ORMLite: title, description, fine print, expiry time,
 * image URL, retailer and client-retailer ids and an active flag. The id is generated on create
 * unless a non-zero value is set first.
 */
package com.calmera.db.entities;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.joda.time.DateTime;

/**
 * The table name is the literal "coupons" here, with no TABLE_NAME constant as the other entities
 * have, so code building queries must spell it the same way.
 */
@DatabaseTable(tableName = "coupons")
public class Coupon {

    public static final String FIELD_ID           = "_id";
    public static final String FIELD_TITLE        = "title";
    public static final String FIELD_DESCRIPTION  = "description";
    public static final String FIELD_FINE_PRINT   = "finePrint";
    public static final String FIELD_EXPIRES      = "expires";
    public static final String FIELD_IMAGE_URL    = "imageUrl";
    public static final String FIELD_RETAILER_ID  = "retailerId";
    public static final String FIELD_CLIENT_RETAILER_ID = "clientRetailerId";
    public static final String FIELD_ACTIVE       = "active";

    /**
     * With allowGeneratedIdInsert, a non-zero id set before create is kept, and an id of 0 lets
     * SQLite assign the next one.
     */
    @DatabaseField(columnName = FIELD_ID, generatedId = true, allowGeneratedIdInsert = true)
    private long id;

    @DatabaseField(columnName = FIELD_TITLE)
    private String title;

    @DatabaseField(columnName = FIELD_DESCRIPTION)
    private String description;

    @DatabaseField(columnName = FIELD_FINE_PRINT)
    private String finePrint;
    
    /**
     * DATE_TIME makes ORMLite persist the Joda DateTime with its Joda persister rather than
     * treating it as an unknown type.
     */
    @DatabaseField(columnName = FIELD_EXPIRES, dataType = DataType.DATE_TIME)
    private DateTime expires;
    
    @DatabaseField(columnName = FIELD_IMAGE_URL)
    private String imageUrl;

    /**
     * retailerId and clientRetailerId are separate plain long columns with no link between them,
     * so each must be set on its own.
     */
    @DatabaseField(columnName = FIELD_RETAILER_ID)
    private long retailerId;

    @DatabaseField(columnName = FIELD_CLIENT_RETAILER_ID)
    private long clientRetailerId;

    @DatabaseField(columnName = FIELD_ACTIVE)
    private boolean active;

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFinePrint() {
        return finePrint;
    }

    public void setFinePrint(String finePrint) {
        this.finePrint = finePrint;
    }

    public DateTime getExpires() {
        return expires;
    }

    public void setExpires(DateTime expires) {
        this.expires = expires;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public long getRetailerId() {
        return retailerId;
    }

    public void setRetailerId(long retailerId) {
        this.retailerId = retailerId;
    }

    public long getClientRetailerId() {
        return clientRetailerId;
    }

    public void setClientRetailerId(long clientRetailerId) {
        this.clientRetailerId = clientRetailerId;
    }
}
