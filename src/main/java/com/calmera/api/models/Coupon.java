/*
 * Retailer coupon with text, an image and an expiry held as a Joda DateTime, which
 * AbstractClient's adapter parses.
 */
package com.calmera.api.models;

import org.joda.time.DateTime;

public class Coupon {
      
     public long id;
     public boolean active;
     public String title;
     public String description;
     public String fine_print;
     public String image_url;
     public DateTime expires;
     public long retailer_id;
}
