/*
 * Holds one program's fields as read from the programs table or from a server JSON object, plus an
 * active flag that only the JSON path sets and the table does not store; categories holds a
 * comma-separated list that isGiftCard splits to test for one category.
 */
package com.calmera.db;

public class ProgramModel {
    /**
     * Local row id from the table; stays 0 for models built from JSON.
     */
    private long _id;
    /**
     * Server-side program id; updateProgram matches table rows on it.
     */
    private long program_id;
    private long retailer_id;
    private String name;
    private String cdn_logo;
    private String barcode_format;
    private String pin_label;
    private boolean pin_required;
    private String description_label;
    private boolean description_required;
    /**
     * Held as long, though both jsonToProgram and the row reader pass int values.
     */
    private long trim_front;
    private long trim_back;
    private String categories;
    private boolean active;

    public long getId() {
        return _id;
    }

    public void setId(long id) {
        this._id = id;
    }

    public long getProgramId() {
        return program_id;
    }

    public void setProgramId(long program_id) {
        this.program_id = program_id;
    }

    public long getRetailerId() {
        return retailer_id;
    }

    public void setRetailerId(long retailer_id) {
        this.retailer_id = retailer_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCdnLogo() {
        return cdn_logo;
    }

    public void setCdnLogo(String cdn_logo) {
        this.cdn_logo = cdn_logo;
    }

    public String getBarcodeFormat() {
        return barcode_format;
    }

    public void setBarcodeFormat(String barcode_format) {
        this.barcode_format = barcode_format;
    }

    public String getPinLabel() {
        return pin_label;
    }

    public void setPinLabel(String pin_label) {
        this.pin_label = pin_label;
    }

    public boolean isPinRequired() {
        return pin_required;
    }

    public void setPinRequired(boolean pin_required) {
        this.pin_required = pin_required;
    }

    public String getDescriptionLabel() {
        return description_label;
    }

    public void setDescriptionLabel(String description_label) {
        this.description_label = description_label;
    }

    public boolean isDescriptionRequired() {
        return description_required;
    }

    public void setDescriptionRequired(boolean description_required) {
        this.description_required = description_required;
    }

    public long getTrimFront() {
        return trim_front;
    }

    public void setTrimFront(long trim_front) {
        this.trim_front = trim_front;
    }

    public long getTrimBack() {
        return trim_back;
    }

    public void setTrimBack(long trim_back) {
        this.trim_back = trim_back;
    }

    public String getCategories() {
    	return categories;
    }
    
    public void setCategories(String categories) {
    	this.categories = categories;
    }
    
    /**
     * Splits categories on commas, trims each part and compares it exactly, case included, with
     * "Gift Card". "Food, Gift Card" gives true, while "gift card" or null categories give false.
     */
    public boolean isGiftCard() {
    	boolean yesItIsAGiftCard = false;
    	
    	if (categories != null) {
    		String[] catSplit = categories.split(",");
    		String cat;
    		for (int i = 0; i < catSplit.length && !yesItIsAGiftCard; i++) {
    			cat = catSplit[i].trim();
    			if ("Gift Card".equals(cat)) {
    				yesItIsAGiftCard = true;
    			}
    		}
    	}
    	
    	return yesItIsAGiftCard;
    }
    
	/**
	 * True only for models built by jsonToProgram with active set; updateProgram deletes or skips
	 * the inactive ones.
	 */
	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
    
    @Override
    public String toString() {
    	// Returns the name, which is null until it is set.
    	return getName();
    }
}
