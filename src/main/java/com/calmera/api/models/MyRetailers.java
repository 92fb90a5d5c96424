/*
 * Wraps the retailer list so it matches a JSON object with a retailers key.
 */
package com.calmera.api.models;

import java.util.List;

public class MyRetailers {
      
     public List<ClientRetailer> retailers;

}
