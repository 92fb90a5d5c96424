/*
 * Sound and notification settings together with the retailers and their interest flags.
 */
package com.calmera.api.models;

import java.util.List;

public class ExpressRetailerInterests {
      
     public Boolean sounds_enabled;
     public Boolean notifications_enabled;
     public List<ExpressRetailer> retailers;

}
