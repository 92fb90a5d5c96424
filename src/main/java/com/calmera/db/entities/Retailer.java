/*
 * Maps one row of the retailers table through ORMLite, with each column-name constant feeding a
 * @DatabaseField annotation and plain getters and setters for every field. Two identifiers are
 * kept: id, the table's own key, and clientRetailerId, an ordinary column with the same name as
 * the key of RecommendedRetailer. toString returns the name so the object can be shown directly
 * wherever its string form is used.
 */
package com.calmera.db.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = Retailer.TABLE_NAME)
public class Retailer {

    public static final String FIELD_ID = "_id";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_LOGO_URL = "logoUrl";
    public static final String FIELD_VIEW_URL = "viewUrl";
    public static final String FIELD_CLIENT_RETAILER_ID = "clientRetailerId";
    public static final String FIELD_SIGN_UP_LINK = "signUpLink";
    public static final String FIELD_SIGN_UP_TEXT = "signUpText";
    public static final String FIELD_WHAT_IS_LINK = "whatIsLink";
    public static final String FIELD_WHAT_IS_TEXT = "whatIsText";

    public static final String TABLE_NAME = "retailers";

    /**
     * The database assigns id when it is 0 at insert; a non-zero id set beforehand is inserted as
     * given because allowGeneratedIdInsert is on.
     */
    @DatabaseField(columnName = FIELD_ID, generatedId = true, allowGeneratedIdInsert = true)
    private long id;

    @DatabaseField(columnName = FIELD_NAME)
    private String name;

    @DatabaseField(columnName = FIELD_LOGO_URL)
    private String logoUrl;

    @DatabaseField(columnName = FIELD_VIEW_URL)
    private String viewUrl;

    /**
     * Not a key in this table, so nothing here stops two rows from sharing a clientRetailerId; it
     * is a plain long that stays 0 when unset.
     */
    @DatabaseField(columnName = FIELD_CLIENT_RETAILER_ID)
    private long clientRetailerId;

    @DatabaseField(columnName = FIELD_SIGN_UP_LINK)
    private String signUpLink;

    @DatabaseField(columnName = FIELD_SIGN_UP_TEXT)
    private String signUpText;

    @DatabaseField(columnName = FIELD_WHAT_IS_LINK)
    private String whatIsLink;

    @DatabaseField(columnName = FIELD_WHAT_IS_TEXT)
    private String whatIsText;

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

    public String getViewUrl() {
        return viewUrl;
    }

    public void setViewUrl(String viewUrl) {
        this.viewUrl = viewUrl;
    }

    public long getClientRetailerId() {
        return clientRetailerId;
    }

    public void setClientRetailerId(long clientRetailerId) {
        this.clientRetailerId = clientRetailerId;
    }

    public String getSignUpLink() {
        return signUpLink;
    }

    public void setSignUpLink(String signUpLink) {
        this.signUpLink = signUpLink;
    }

    public String getSignUpText() {
        return signUpText;
    }

    public void setSignUpText(String signUpText) {
        this.signUpText = signUpText;
    }

    public String getWhatIsLink() {
        return whatIsLink;
    }

    public void setWhatIsLink(String whatIsLink) {
        this.whatIsLink = whatIsLink;
    }

    public String getWhatIsText() {
        return whatIsText;
    }

    public void setWhatIsText(String whatIsText) {
        this.whatIsText = whatIsText;
    }

    @Override
    public String toString() {
        return name;
    }

    public boolean hasSavings() {
        return true;
    }
}
