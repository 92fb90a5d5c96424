/*
 * Card data for a retailer program, with barcode, photos and trim values. active starts true; Gson
 * runs that initializer through the implicit no-argument constructor, so a response without active
 * leaves it true.
 */
package com.calmera.api.models;

public class Card {
	public long id;
	public String title;
	public String description;
	public String user_description;
	public String barcode;
	public String barcode_type;
	public String front_photo;
	public String back_photo;
	public String pin;
	public String logo_url;
	public long retailer_id;
	public long program_id;
	public boolean active = true;
	public int trim_front;
	public int trim_back; 
    public boolean gift_card;
    public String mopub_keywords;
    public String view_url;
}
