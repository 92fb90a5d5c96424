/*
 * Retailer as seen by the current user: the embedded Retailer plus follow, favourite and
 * enrollment flags, text overrides, and its circulars, coupons and cards. Primitive flags read
 * false when their keys are absent.
 */
package com.calmera.api.models;

import java.util.List;

public class ClientRetailer {

    public long id;
    public boolean generic;
    public boolean active;
    public boolean can_follow;
    public boolean can_unfollow;
    public boolean followed;
    public boolean favorite;
    public String distance;
    public String custom_logo_url;
    public String custom_title;
	public String description;
    public String savings_text;
	public boolean enrollment_required;
	public String enrollment_view_url;
    public List<Circular> circulars;
    public List<Coupon> coupons;
    public List<Card> cards;
    public Retailer retailer;

}
