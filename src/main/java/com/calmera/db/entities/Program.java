/*
 * Maps one row of the programs table through ORMLite: each column-name constant feeds a
 * @DatabaseField annotation, and plain getters and setters move values in and out of the fields.
 * The id is normally assigned by the database but may be supplied on insert. The id also drives
 * display: isGeneric compares it with GENERIC_PROGRAM_ID, and toString uses that test to choose
 * between GENERIC_NAME and the stored name.
 */
package com.calmera.db.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = Program.TABLE_NAME)
public class Program {

    /**
     * Column names are public constants so the annotations below and any query built against this
     * table share one spelling; changing a value renames the mapped column.
     */
    public static final String FIELD_ID = "_id";
    public static final String FIELD_RETAILER_ID = "retailerId";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_CDN_LOGO = "cdnLogo";
    public static final String FIELD_BARCODE_FORMAT = "barcodeFormat";
    public static final String FIELD_PIN_LABEL = "pinLabel";
    public static final String FIELD_PIN_REQUIRED = "pinRequired";
    public static final String FIELD_DESCRIPTION_LABEL = "descriptionLabel";
    public static final String FIELD_DESCRIPTION_REQUIRED = "descriptionRequired";
    public static final String FIELD_TRIM_FRONT = "trimFront";
    public static final String FIELD_TRIM_BACK = "trimBack";
    public static final String FIELD_ACTIVE = "active";
    public static final String FIELD_GIFT_CARD = "giftCard";

    public static final String TABLE_NAME = "programs";

    /**
     * The single id treated as the generic program; isGeneric and toString depend on it, so a row
     * must carry exactly this id to get the generic label.
     */
    public static final long GENERIC_PROGRAM_ID = 534;
    public static final String GENERIC_NAME = "Other Store Not Listed";

    /**
     * With allowGeneratedIdInsert, an object whose id is already non-zero is inserted with that
     * id, while an id of 0 lets the database assign one.
     */
    @DatabaseField(columnName = FIELD_ID, generatedId = true, allowGeneratedIdInsert = true)
    private long id;

    @DatabaseField(columnName = FIELD_RETAILER_ID)
    private long retailerId;

    @DatabaseField(columnName = FIELD_NAME)
    private String name;

    @DatabaseField(columnName = FIELD_CDN_LOGO)
    private String cdnLogo;

    @DatabaseField(columnName = FIELD_BARCODE_FORMAT)
    private String barcodeFormat;

    @DatabaseField(columnName = FIELD_PIN_LABEL)
    private String pinLabel;

    @DatabaseField(columnName = FIELD_PIN_REQUIRED)
    private boolean pinRequired;

    @DatabaseField(columnName = FIELD_DESCRIPTION_LABEL)
    private String descriptionLabel;

    @DatabaseField(columnName = FIELD_DESCRIPTION_REQUIRED)
    private boolean descriptionRequired;

    @DatabaseField(columnName = FIELD_TRIM_FRONT)
    private int trimFront;

    @DatabaseField(columnName = FIELD_TRIM_BACK)
    private int trimBack;

    @DatabaseField(columnName = FIELD_ACTIVE)
    private boolean active;

    @DatabaseField(columnName = FIELD_GIFT_CARD)
    private boolean giftCard;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCdnLogo() {
        return cdnLogo;
    }

    public void setCdnLogo(String cdnLogo) {
        this.cdnLogo = cdnLogo;
    }

    public String getBarcodeFormat() {
        return barcodeFormat;
    }

    public void setBarcodeFormat(String barcodeFormat) {
        this.barcodeFormat = barcodeFormat;
    }

    public String getPinLabel() {
        return pinLabel;
    }

    public void setPinLabel(String pinLabel) {
        this.pinLabel = pinLabel;
    }

    public boolean isPinRequired() {
        return pinRequired;
    }

    public void setPinRequired(boolean pinRequired) {
        this.pinRequired = pinRequired;
    }

    public String getDescriptionLabel() {
        return descriptionLabel;
    }

    public void setDescriptionLabel(String descriptionLabel) {
        this.descriptionLabel = descriptionLabel;
    }

    public boolean isDescriptionRequired() {
        return descriptionRequired;
    }

    public void setDescriptionRequired(boolean blah) {
        this.descriptionRequired = blah;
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

    public boolean isGiftCard() {
        return giftCard;
    }

    public void setGiftCard(boolean giftCard) {
        this.giftCard = giftCard;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * True only when this object's id equals GENERIC_PROGRAM_ID; the name field plays no part, so
     * a row with id 534 counts as generic whatever its name.
     */
    public boolean isGeneric() {
        return GENERIC_PROGRAM_ID == getId();
    }

    @Override
    public String toString() {
        return isGeneric() ? GENERIC_NAME : getName();
    }
}
