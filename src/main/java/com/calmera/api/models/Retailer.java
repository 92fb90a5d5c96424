/*
 * Retailer identity with logo, view url and text and link pairs; only id and name survive
 * CircularListing's parcel form.
 */
package com.calmera.api.models;

public class Retailer {
	public long id;
	public String name;
	public String logo_url;
	public String view_url;
	public String what_is_text;
	public String what_is_link;
    public String signup_text;
	public String signup_link;
}
