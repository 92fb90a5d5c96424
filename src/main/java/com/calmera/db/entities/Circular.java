/*
 * Maps one row of the circulars table through ORMLite: a name, an image URL, an expiry time, a
 * data-source string, a client-retailer id and an active flag, each with a matching column-name
 * constant.
 */
package com.calmera.db.entities;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.joda.time.DateTime;

@DatabaseTable(tableName = Circular.TABLE_NAME)
public class Circular {

    public static final String TABLE_NAME = "circulars";

    public static final String FIELD_ID    = "_id";
    public static final String FIELD_NAME  = "name";
    public static final String FIELD_IMAGE_URL = "imageUrl";
    public static final String FIELD_EXPIRES    = "expires";
    public static final String FIELD_DATA_SOURCE = "data_source";
    public static final String FIELD_CLIENT_RETAILER_ID = "clientRetailerId";
    public static final String FIELD_ACTIVE = "active";

    /**
     * When id is left at 0, SQLite assigns it on create; with allowGeneratedIdInsert, a non-zero
     * id set beforehand is inserted as given, so a caller can keep an id it already has.
     */
    @DatabaseField(columnName = FIELD_ID, generatedId = true, allowGeneratedIdInsert = true)
    private long id;

    @DatabaseField(columnName = FIELD_NAME)
    private String name;

    @DatabaseField(columnName = FIELD_IMAGE_URL)
    private String imageUrl;

    /**
     * DataType.DATE_TIME makes ORMLite store the Joda DateTime through its Joda persister; without
     * it ORMLite has no persister for this type.
     */
    @DatabaseField(columnName = FIELD_EXPIRES, dataType = DataType.DATE_TIME)
    private DateTime expires;

    @DatabaseField(columnName = FIELD_DATA_SOURCE)
    private String dataSource;

    /**
     * A plain long column, not an ORMLite foreign field, so no related row is loaded along with a
     * circular.
     */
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public DateTime getExpires() {
        return expires;
    }

    public void setExpires(DateTime expires) {
        this.expires = expires;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public long getClientRetailerId() {
        return clientRetailerId;
    }

    public void setClientRetailerId(long clientRetailerId) {
        this.clientRetailerId = clientRetailerId;
    }
}
