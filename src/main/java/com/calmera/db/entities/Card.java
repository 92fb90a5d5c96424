/*
 * Maps one row of the cards table through ORMLite, with a column-name constant for each persisted
 * field so queries can name columns without repeating string literals. Unlike most of the other
 * entity tables here, the primary key is not generated: the caller sets it through setId or
 * setServerId before the card is saved. Besides plain accessors, the class offers a shared
 * NOT_FOUND placeholder and hasBarcode, which works out from two fields whether the card has a
 * usable barcode.
 */
package com.calmera.db.entities;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The table name comes from TABLE_NAME, so code that builds queries can use the same constant
 * instead of the literal.
 */
@DatabaseTable(tableName = Card.TABLE_NAME)
public class Card {

    public static final String TABLE_NAME = "cards";

    public static final int SIDE_FRONT = 0;
    public static final int SIDE_BACK = 1;

    /**
     * Shared placeholder instance: the static block gives it id 0 and the title "Not Found", and
     * every other field keeps its Java default (null strings, 0 ids, false flags), so hasBarcode
     * on it returns false. Every caller holds this one object, so its setters are not meant to be
     * used outside that block.
     */
    public static final Card NOT_FOUND = new Card();
    static {
        NOT_FOUND.setId(0);
        NOT_FOUND.setTitle("Not Found");
    }

    /**
     * The ORMLite annotations below refer to these constants, so a constant and its column always
     * agree. Some names are camelCase and some snake_case (barcode_type, trim_front, trim_back),
     * and the schema holds these strings, not the Java field names.
     */
    public static final String FIELD_ID                 = "_id";
    public static final String FIELD_MOPUB_KEYWORDS     = "mopubKeywords";
    public static final String FIELD_PROGRAM_ID         = "programId";
    public static final String FIELD_RETAILER_ID        = "retailerId";
    public static final String FIELD_TITLE              = "title";
    public static final String FIELD_DESCRIPTION        = "description";
    public static final String FIELD_BARCODE            = "barcode";
    public static final String FIELD_BARCODE_TYPE       = "barcode_type";
    public static final String FIELD_LOGO_URL           = "logoUrl";
    public static final String FIELD_GIFT_CARD          = "giftCard";
    public static final String FIELD_PIN                = "pin";
    public static final String FIELD_TRIM_FRONT         = "trim_front";
    public static final String FIELD_TRIM_BACK          = "trim_back";
    public static final String FIELD_FRONT_PHOTO        = "frontPhoto";
    public static final String FIELD_BACK_PHOTO         = "backPhoto";
    public static final String FIELD_VIEW_URL           = "viewUrl";
    public static final String FIELD_CLIENT_RETAILER_ID = "clientRetailerId";
    public static final String FIELD_ACTIVE             = "active";

    /**
     * With id = true and no generation, the value set before create is stored as the key exactly
     * as given, and a card whose id was never set is saved with 0.
     */
    @DatabaseField(columnName = FIELD_ID, id = true)
    private long id;

    @DatabaseField(columnName = FIELD_MOPUB_KEYWORDS)
    private String mopubKeywords;

    /**
     * programId, retailerId and clientRetailerId are plain long columns, not ORMLite foreign
     * fields, so loading a card never loads any related row.
     */
    @DatabaseField(columnName = FIELD_PROGRAM_ID)
    private long programId;

    @DatabaseField(columnName = FIELD_RETAILER_ID)
    private long retailerId;

    @DatabaseField(columnName = FIELD_TITLE)
    private String title;

    @DatabaseField(columnName = FIELD_DESCRIPTION)
    private String description;

    @DatabaseField(columnName = FIELD_BARCODE)
    private String barcode;

    @DatabaseField(columnName = FIELD_BARCODE_TYPE)
    private String barcodeType;

    @DatabaseField(columnName = FIELD_LOGO_URL)
    private String logoUrl;

    @DatabaseField(columnName = FIELD_GIFT_CARD)
    private boolean giftCard;

    @DatabaseField(columnName = FIELD_PIN)
    private String pin;

    @DatabaseField(columnName = FIELD_TRIM_FRONT)
    private int trimFront;

    @DatabaseField(columnName = FIELD_TRIM_BACK)
    private int trimBack;

    @DatabaseField(columnName = FIELD_FRONT_PHOTO)
    private String frontPhoto;

    @DatabaseField(columnName = FIELD_BACK_PHOTO)
    private String backPhoto;

    @DatabaseField(columnName = FIELD_VIEW_URL)
    private String viewUrl;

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

    /**
     * The key is the server's card id, so this sets the id.
     */
    public void setServerId(long serverId) {
        this.id = serverId;
    }

    public String getMopubKeywords() {
        return mopubKeywords;
    }

    public void setMopubKeywords(String keywords) {
        mopubKeywords = keywords;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean isActive) {
        this.active = isActive;
    }

    public long getProgramId() {
        return programId;
    }

    public void setProgramId(long programId) {
        this.programId = programId;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getBarcodeType() {
        return barcodeType;
    }

    public void setBarcodeType(String barcodeType) {
        this.barcodeType = barcodeType;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public boolean isGiftCard() {
        return giftCard;
    }

    public void setGiftCard(boolean isGiftCard) {
        this.giftCard = isGiftCard;
    }

    public int getTrimFront() {
        return trimFront;
    }

    public void setTrimFront(int trimFront) {
        this.trimFront = trimFront;
    }

    public int getTrimBack() {
        return trimBack;
    }

    public void setTrimBack(int trimBack) {
        this.trimBack = trimBack;
    }

    public String getFrontPhoto() {
        return frontPhoto;
    }

    public void setFrontPhoto(String frontPhoto) {
        this.frontPhoto = frontPhoto;
    }

    public String getBackPhoto() {
        return backPhoto;
    }

    public void setBackPhoto(String backPhoto) {
        this.backPhoto = backPhoto;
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

    /**
     * True only when barcode and barcodeType are both non-null and non-empty and the type is not
     * exactly "NONE". TextUtils.isEmpty treats null as empty, so equals is never called on a null
     * type. The comparison is case-sensitive: barcode "12345" with type "NONE" gives false, with
     * type "none" gives true, and with a null type gives false.
     */
    public boolean hasBarcode() {
        return !TextUtils.isEmpty(barcode) && !TextUtils.isEmpty(barcodeType) && !barcodeType.equals("NONE");
    }
}
