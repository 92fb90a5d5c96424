/*
 * Retailer entry whose boxed interested flag stays null when the key is missing.
 */
package com.calmera.api.models;

public class ExpressRetailer {
      
     public Long id;
     public Boolean interested;
     public String name;
     public String image_url;
}
