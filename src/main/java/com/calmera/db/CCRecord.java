/*
 * A mutable value object for one stored card: its barcode and barcode type, store name, type and
 * logo, personal note, image fields, server link ids, gift card pin and balance, list category and
 * digit-hiding settings. Callers fill it through a constructor or the setters and read it back
 * through the getters. Only isGiftCard and hasBarcode derive anything: the first from pin, the
 * second from barcode plus barcodeType. Fields no constructor sets keep Java defaults (null or 0),
 * except hasPhysicalCard (-1), category (CARDS_CATEGORY) and balance ("").
 */
package com.calmera.db;

/**
 * This object is key class to take the data over from the data base to the UI
 * and back
 */
public class CCRecord {

	/* basics */
	private String barcode;
	private String storeName;
	private String storeType;
	private String logo;
	private String personalNote;
	private String image;
	private String hasImage;
	private int _ID;

	/* server info */
	private int retailerId;
	private String logoURL;

	private int fkClubCards;

	private int prevfkClubCards;
	private String prevRetailerName;

	/**
	 * Starts at -1 rather than 0, so a record never given a value can be told apart from one
	 * explicitly set to 0.
	 */
	private int hasPhysicalCard = -1; // has a reference card
	
	/**
	 * The provider's default query order sorts by the category column ascending, so favorites
	 * (1000) list before cards (2000) and gift cards (3000).
	 */
	public static final int FAVORITE_CATEGORY = 1000;
	public static final int CARDS_CATEGORY = 2000;
	public static final int GIFT_CARDS_CATEGORY = 3000;
	
	/**
	 * Same value the database upgrade uses as the default for the category column, so new objects
	 * and migrated rows agree.
	 */
	private int category = CARDS_CATEGORY; // i.e. Cards, Favorites, Gift Cards

	// Gift Card support
	private String balance = "";
	private String pin;

	private String barcodeType;

	/* hide digits advanced option */
	private int hideFirstDigits;
	private int hideLastDigits;

	/* server card id */
	private int cardId; // cc_card_id in db

	public CCRecord() {
	}

	/**
	 * Sets the text fields to "" so their getters return empty strings rather than null;
	 * barcodeType, pin and logoURL still stay null.
	 */
	public CCRecord(String barcode) {
		this.barcode = barcode;
		this.storeName = "";
		this.personalNote = "";
		this.logo = "";
		this.storeType = "";
		this.image = "";
		this.hasImage = "";
	}

	/**
	 * Stores each argument as given, nulls included; the server, gift card and digit-hiding fields
	 * keep their defaults.
	 */
	public CCRecord(String bcode, String sname, String pnote, String logo,
			String stype, String img, String hImg) {
		barcode = bcode;
		storeName = sname;
		personalNote = pnote;
		this.logo = logo;
		storeType = stype;
		image = img;
		hasImage = hImg;
	}

	public String getBarcode() {
		return barcode;
	}

	public String getStoreName() {
		return storeName;
	}

	public String getStoreType() {
		return storeType;
	}

	public String getLogo() {
		return logo;
	}

	public String getPersonalNote() {
		return personalNote;
	}

	public void setBarcode(String bcode) {
		barcode = bcode;
	}

	public void setStoreName(String sname) {
		storeName = sname;
	}

	public void setStoreType(String stype) {
		storeType = stype;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setPersonalNote(String pnote) {
		personalNote = pnote;
	}

	public String getBarcodeimage() {
		return image;
	}

	public void setBarcodeimage(String img) {
		image = img;
	}

	public String HasImage() {
		return hasImage;
	}

	public void setHasImage(String hImg) {
		hasImage = hImg;
	}

	public int get_ID() {
		return _ID;
	}

	public void set_ID(int _ID) {
		this._ID = _ID;
	}

	public int getFkClubCards() {
		return fkClubCards;
	}

	public void setFkClubCards(int fkClubCards) {
		this.fkClubCards = fkClubCards;
	}

	public String getPrevoiousRetailerName() {
		return prevRetailerName;
	}

	public void setPreviousRetailerName(String prevRetailerName) {
		this.prevRetailerName = prevRetailerName;
	}

	public int getPreviousFkClubCards() {
		return prevfkClubCards;
	}

	public void setPreviousFkClubCards(int prevfkClubCards) {
		this.prevfkClubCards = prevfkClubCards;
	}

	public String getBarcodeType() {
		return barcodeType;
	}

	public void setBarcodeType(String barcodeType) {
		this.barcodeType = barcodeType;
	}

	// Advanced Settings
	public int getHideFirstDigits() {
		return hideFirstDigits;
	}

	public void setHideFirstDigits(int hideFirstDigits) {
		this.hideFirstDigits = hideFirstDigits;
	}

	public int getHideLastDigits() {
		return hideLastDigits;
	}

	public void setHideLastDigits(int hideLastDigits) {
		this.hideLastDigits = hideLastDigits;
	}

	// server card id
	public int getCardId() {
		return cardId;
	}

	public void setCardId(int cardId) {
		this.cardId = cardId;
	}

	public int getHasPhysicalCard() {
		return hasPhysicalCard;
	}

	public void setHasPhysicalCard(int hasPhysicalCard) {
		this.hasPhysicalCard = hasPhysicalCard;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public String getPin() {
		return pin;
	}

	public void setPin(String pin) {
		this.pin = pin;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	/**
	 * A card counts as a gift card only when the pin is non-null and non-empty; category and
	 * balance play no part, so a card in GIFT_CARDS_CATEGORY with no pin returns false.
	 */
	public boolean isGiftCard() {
		return pin != null && pin.length() > 0;
	}

	public String getLogoURL() {
		return logoURL;
	}

	public void setLogoURL(String logoURL) {
		this.logoURL = logoURL;
	}

	public boolean hasBarcode() {
		// All three checks must hold: barcode non-empty, barcodeType non-empty, and barcodeType
		// not the literal "NONE". For example, barcode "123" with type "NONE" gives false, and so
		// does barcode "123" with a null type.
		return barcode != null && barcode.length() > 0 && barcodeType != null && barcodeType.length() > 0 && !barcodeType.equals("NONE");
	}
}
