/*
 * Holds one row of the legacy card table as plain mutable fields with getters and setters.
 * CCRecordMgmt.createCardFromCursor fills an instance column by column, and LegacyMigrator reads
 * it to build the API card. Two derived checks, isGiftCard and hasBarcode, answer their questions
 * from the stored strings rather than from stored flags.
 */
package com.calmera.db.legacy;

public class CCRecord {
	
	/**
	 * Category codes stored in the category column; the provider's default sort puts lower codes
	 * first, so favorites (1000) list before cards (2000) and gift cards (3000).
	 */
	public static final int FAVORITE_CATEGORY = 1000;
	public static final int CARDS_CATEGORY = 2000;
	public static final int GIFT_CARDS_CATEGORY = 3000;
	/**
	 * A record built in code counts as an ordinary card until setCategory changes it.
	 */
	private int category = CARDS_CATEGORY;
	
	private String barcode;
	private String storeName;
	private String storeType;
	private String logo;
	private String personalNote;
	private String image;
	private String hasImage;
	private String barcodeType;
	/**
	 * Starts empty rather than null, unlike pin and the other text fields that the constructors
	 * leave unset.
	 */
	private String balance = "";
	private String pin;
	private int _ID;
	private int fkClubCards;
	private int prevfkClubCards;

	/**
	 * -1 marks an unknown value; createCardFromCursor stores it when the database column is null,
	 * so a stored 0 stays distinct.
	 */
	private int hasPhysicalCard = -1;
	private String logoURL;
	
	private String prevRetailerName;

	/**
	 * Counts of leading and trailing barcode digits; LegacyMigrator copies them to trim_front and
	 * trim_back.
	 */
	private int hideFirstDigits;
	private int hideLastDigits;

	private int cardId;
	
	
	public CCRecord(){
		
	}

	/**
	 * Sets every text field it touches to an empty string, while barcodeType, pin and logoURL stay
	 * null, so hasBarcode returns false until a barcode type is set.
	 */
	public CCRecord(String p_barcode){
		this.barcode = p_barcode;
		this.storeName = "";
		this.personalNote = "";
		this.logo = "";
		this.storeType = "";
		this.image = "";
		this.hasImage = "";
	}
	
	public CCRecord(String p_barcode, String p_storeName, String p_note, String p_logo, String p_storeType, String p_image, String p_hasImage){
		
		this.barcode = p_barcode;
		this.storeName = p_storeName;
		this.personalNote = p_note;
		this.logo = p_logo;
		this.storeType = p_storeType;
		this.image = p_image;
		this.hasImage = p_hasImage;
		
	}
	
	public String getBarcode(){
		
		return barcode;
		
	}
	
	public String getStoreName(){
		
		return storeName;
		
	}
	
	public String getStoreType(){
		
		return storeType;
		
	}
	
	public String getLogo(){
		
		return logo;
		
	}
	
	public String getPersonalNote(){
		
		return personalNote;
		
	}
	
	public void setBarcode(String p_barcode){
		
		barcode = p_barcode;
		
	}
	
	public void setStoreName(String p_storeName){
		
		storeName = p_storeName;
		
	}
	
	public void setStoreType(String p_storeType){
		
		storeType = p_storeType;
		
	}
	
	public void setLogo(String p_logo){
		
		logo = p_logo;
		
	}
	
	public void setPersonalNote(String p_personalNote){
		
		personalNote = p_personalNote;
		
	}
	
	public String getBarcodeimage() {
		return image;
	}
	public void setBarcodeimage(String image) {
		this.image = image;
	}
	
	public String HasImage() {
		return hasImage;
	}
	public void setHasImage(String hasImage) {
		this.hasImage = hasImage;
	}
	
	public int get_ID()
	{
		return _ID;
	}
	public void set_ID(int _ID)
	{
		this._ID = _ID;
	}
	
	public int getFkClubCards()
	{
		return fkClubCards;
	}
	public void setFkClubCards(int fkClubCards)
	{
		this.fkClubCards = fkClubCards;
	}

	public String getPrevoiousRetailerName()
	{
		return prevRetailerName;
	}
	public void setPreviousRetailerName(String previousRetailerName)
	{
		this.prevRetailerName = previousRetailerName;
	}


	public int getPreviousFkClubCards()
	{
		return prevfkClubCards;
	}
	public void setPreviousFkClubCards( int preFkClubCards)
	{
		this.prevfkClubCards = preFkClubCards;
	}
	
	public String getBarcodeType() {
		return barcodeType;
	}
	
	public void setBarcodeType(String barcodeType) {
		this.barcodeType = barcodeType;		
	}
	
	public int getHideFirstDigits() {
		return hideFirstDigits;
	}

	public void setHideFirstDigits(int hide) {
		hideFirstDigits = hide;		
	}
	public int getHideLastDigits() {
		return hideLastDigits;
	}

	public void setHideLastDigits(int hide) {
		hideLastDigits = hide;		
	}
	
	public int getCardId() {
		return cardId;
	}

	public void setCardId(int id) {
		cardId = id;
	}
	
	public int getHasPhysicalCard() {
		return hasPhysicalCard;
	}

	public void setHasPhysicalCard(int val) {
		hasPhysicalCard = val;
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
	 * Decided by the pin alone, not by category: pin "1234" gives true, while a record in
	 * GIFT_CARDS_CATEGORY with a null or empty pin gives false.
	 */
	public boolean isGiftCard() {
		if (pin != null && pin.length() > 0) {
			return true;
		}
		return false;
	}

	public String getLogoURL() {
		return logoURL;
	}

	public void setLogoURL(String url) {
		logoURL = url;
	}
	/**
	 * Needs a non-empty barcode and a non-empty type other than "NONE"; the comparison is
	 * case-sensitive, so a type of "none" still counts as having a barcode.
	 */
	public boolean hasBarcode() {
		if (barcode != null && barcode.length() > 0 &&
				barcodeType != null && barcodeType.length() > 0 &&
						!barcodeType.equals("NONE")) {
			return true;
		}
		return false;
	}

}
